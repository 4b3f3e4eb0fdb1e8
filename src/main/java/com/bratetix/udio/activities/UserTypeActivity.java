/*
 * Lets the user pick the driver or passenger role and routes them onward. Each choice stores the
 * role in shared preferences under KEY_USER_TYPE. It then opens AddSocialMediaActivity when
 * nothing is stored under KEY_FB_TOKEN, or PersonalPreferenceActivity otherwise. In both cases the
 * role is passed as an extra and this screen is closed.
 */
package com.bratetix.udio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;

public class UserTypeActivity extends AppCompatActivity {

    private ImageView ll_passenger, ll_driver;
    private TextView lbl_driver, lbl_passenger, lbl_driverInfo, lbl_passengerInfo;
    private SharedPreferenceReader sharedPreferenceReader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_type);

        // initUi must come first, since its font setup uses the labels it looks up. initConfig
        // then creates the preference reader that both click handlers rely on.
        initUi();
        initConfig();

        ll_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saved before the token check, so the role is stored whichever screen comes next.
                sharedPreferenceReader.setConfiguration(Constant.KEY_USER_TYPE, Constant.DRIVER);

                // A null result, meaning nothing is stored under the key, routes to
                // AddSocialMediaActivity; any stored value leads to PersonalPreferenceActivity.
                if (sharedPreferenceReader.getConfiguration(Constant.KEY_FB_TOKEN) == null) {
                    startActivityFinish(getApplicationContext(), AddSocialMediaActivity.class, Constant.DRIVER);

                } else
                    startActivityFinish(getApplicationContext(), PersonalPreferenceActivity.class, Constant.DRIVER);

            }
        });

        ll_passenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sharedPreferenceReader.setConfiguration(Constant.KEY_USER_TYPE, Constant.PASSENGER);

                if (sharedPreferenceReader.getConfiguration(Constant.KEY_FB_TOKEN) == null) {
                    startActivityFinish(getApplicationContext(), AddSocialMediaActivity.class, Constant.PASSENGER);

                } else
                    startActivityFinish(getApplicationContext(), PersonalPreferenceActivity.class, Constant.PASSENGER);

            }
        });

    }

    public void initUi() {
        ll_passenger = findViewById(R.id.customer_bg);
        ll_driver = findViewById(R.id.driver_bg);
        lbl_driver = findViewById(R.id.lbl_continue_as_driver);
        lbl_driverInfo = findViewById(R.id.driver_info);
        lbl_passenger = findViewById(R.id.continue_as_customer);
        lbl_passengerInfo = findViewById(R.id.customer_info);

        setFontStyle();

    }

    public void initConfig() {
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
    }

    public void setFontStyle() {
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        lbl_driver.setTypeface(fontStyle.poppins_bold);
        lbl_driverInfo.setTypeface(fontStyle.poppins_reg);
        lbl_passenger.setTypeface(fontStyle.poppins_bold);
        lbl_passengerInfo.setTypeface(fontStyle.poppins_reg);
    }

    /**
     * Opens cls and puts the role under KEY_USER_TYPE; the driver parameter carries whichever role
     * was picked. FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of the
     * target in the task. The transition is set right after startActivity, and finish removes this
     * chooser from the back stack.
     */
    public void startActivityFinish(Context context, Class<?> cls, String driver) {
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Constant.KEY_USER_TYPE, driver);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    /**
     * Same launch and animation without finishing, so this screen stays underneath the new one.
     */
    public void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
