/*
 * Greets the user with their name and profile photo. initConfig publishes the instance in a static
 * field. If CheckPermission.internetConfig reports true, it asks UserService for the user's info;
 * otherwise it opens InternetErrorActivity on top of this screen. The public setFullName and
 * setProfilePic fill the views, and the skip button replaces the screen with HomeActivity.
 */
package com.bratetix.udio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bratetix.udio.R;
import com.bratetix.udio.services.UserService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;

import de.hdodenhof.circleimageview.CircleImageView;

public class WelcomeActivity extends AppCompatActivity {

    private TextView lbl_full_name, lbl_welcome, lbl_welcome_info, btnSkip;
    private CircleImageView profilePic;
    private UserService userService;
    private SharedPreferenceReader sharedPreferenceReader;
    /**
     * Static handle to the current instance, assigned in initConfig.
     */
    public static WelcomeActivity welcomeActivity;
    private CheckPermission checkPermission;
    /**
     * True from onStart/onResume until onPause/onStop/onDestroy, so it reads false while the
     * screen is paused or hidden.
     */
    public boolean isActivityVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // uiInit must run first because setFontStyle and the public setters use the views it
        // finds.
        uiInit();
        initConfig();
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivityFinish(getApplicationContext(), HomeActivity.class);
            }
        });
    }

    public void uiInit() {

        lbl_full_name = findViewById(R.id.lbl_userName);
        lbl_welcome = findViewById(R.id.lbl_welcome);
        lbl_welcome_info = findViewById(R.id.lbl_welcome_info);
        btnSkip = findViewById(R.id.finish);
        profilePic = findViewById(R.id.img_profile);

        setFontStyle();
    }

    public void initConfig() {

        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());

        userService = new UserService(getApplicationContext(), this);

        welcomeActivity = this;

        checkPermission = new CheckPermission(getApplicationContext(), WelcomeActivity.this);

        if (checkPermission.internetConfig()) {

            // Only requested when the connectivity check passes; the other branch makes no
            // user-info request.
            userService.getUserInfo(false);

        } else {

            // Not finished, so leaving the error screen returns to this welcome screen.
            startActivity(getApplicationContext(), InternetErrorActivity.class);
        }
    }

    public void setFullName(String fullName) {
        // A null name leaves the label as it was.
        if (fullName != null) {
            lbl_full_name.setText(fullName);
        }
    }

    public void setProfilePic(String profilePic) {

        if (profilePic != null) {
            // Glide loads the given path or URL asynchronously into the circular view. Because it
            // uses the application context, the request is not tied to this activity's lifecycle.
            Glide.with(getApplicationContext()).load(profilePic).into(this.profilePic);
        }
    }

    public void setFontStyle() {
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        lbl_full_name.setTypeface(fontStyle.poppins_reg);
        lbl_welcome.setTypeface(fontStyle.poppins_reg);
        lbl_welcome_info.setTypeface(fontStyle.poppins_reg);
        btnSkip.setTypeface(fontStyle.poppins_bold);
    }

    /**
     * CLEAR_TOP removes anything above an existing HomeActivity in the task, and finish drops this
     * screen so back does not return to it.
     */
    public void startActivityFinish(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    public void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityVisible = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
