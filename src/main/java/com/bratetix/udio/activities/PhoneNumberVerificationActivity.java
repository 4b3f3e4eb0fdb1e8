/*
 * Collects a verification code typed across four text fields and submits it for checking. The
 * phone number, country code and login type come from the launching intent's extras. They are
 * passed with the code to AuthenticationService, which also handles requests to resend the code.
 * onCreate finds the views first, then builds the helper services, then wires the listeners.
 * Typing one character into each of the first three fields moves focus to the next field. The
 * lifecycle callbacks keep the public isActivityVisible flag true from onStart/onResume until
 * onPause, onStop or onDestroy.
 */
package com.bratetix.udio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratetix.udio.R;
import com.bratetix.udio.services.AuthenticationService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;

public class PhoneNumberVerificationActivity extends AppCompatActivity {

    private TextView codeVerificationInfo, lbl_resend_code, lbl_error;
    private AuthenticationService authenticationService;
    private ImageView back;
    private Button btnDone;
    private CheckPermission checkPermission;
    /**
     * Each field holds one part of the code; submitForm joins them in order 1 to 4.
     */
    private EditText txt_code1, txt_code2, txt_code3, txt_code4;

    private SharedPreferenceReader sharedPreferenceReader;
    private DialogService dialogService;
    private String TAG = "CZ-PhoneNoVerification";

    /**
     * Read from the intent extras in initConfig and left null when the activity is launched
     * without extras. The same values go unchanged to both the resend and the verify requests.
     */
    private String phoneNumber, countryCode, loginType;

    /**
     * Public, so code outside this activity can read it; it is set only by the lifecycle callbacks
     * below.
     */
    public boolean isActivityVisible = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number_verification);

        // initUi must run before any listener is attached, because the listeners are set on the
        // views it looks up. initConfig creates checkPermission, authenticationService and
        // dialogService, which the click handlers use.
        initUi();
        initConfig();

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });

        lbl_resend_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A resend request is sent only when the connectivity check passes; otherwise a
                // dialog is shown and nothing is sent.
                if (checkPermission.internetConfig()) {
                    authenticationService.phoneNumberValidationRequest(phoneNumber, loginType, countryCode);
                } else {
                    dialogService.showErrorDialog("Internet connection error!.");
                }
            }
        });

        txt_code1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Focus moves forward as soon as the field holds exactly one character. Clearing a
                // field does not move focus back.
                if (txt_code1.getText().toString().length() == 1)     //size as per your requirement
                {
                    txt_code2.requestFocus();
                    txt_code2.setFocusable(true);
                }
            }
        });

        txt_code2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (txt_code2.getText().toString().length() == 1)     //size as per your requirement
                {
                    txt_code3.requestFocus();
                    txt_code3.setFocusable(true);
                }
            }
        });
        txt_code3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The chain ends at the fourth field, which has no watcher, so submitting still
                // needs a tap on the Done button.
                if (txt_code3.getText().toString().length() == 1)     //size as per your requirement
                {
                    txt_code4.requestFocus();
                    txt_code4.setFocusable(true);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneNumberVerificationActivity.this.finish();
            }
        });

    }

    public void initUi() {
        btnDone = (Button) findViewById(R.id.btn_verify);
        back = (ImageView) findViewById(R.id.img_back);
        codeVerificationInfo = (TextView) findViewById(R.id.lbl_verfy_infor);
        lbl_resend_code = (TextView) findViewById(R.id.lbl_resend);
        lbl_error = (TextView) findViewById(R.id.lbl_error);
        txt_code1 = (EditText) findViewById(R.id.txt_code1);
        txt_code2 = (EditText) findViewById(R.id.txt_code2);
        txt_code3 = (EditText) findViewById(R.id.txt_code3);
        txt_code4 = (EditText) findViewById(R.id.txt_code4);

        // Wraps the resend label's existing text in an underline span that covers the whole
        // string, from 0 to its length.
        SpannableString content = new SpannableString(lbl_resend_code.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, lbl_resend_code.getText().toString().length(), 0);
        lbl_resend_code.setText(content);

        // Runs after every view lookup, since it sets typefaces on views assigned above.
        setFontStyle();
    }

    public void initConfig() {
        Log.d(TAG, "Executing initConfig...");
        checkPermission = new CheckPermission(getApplicationContext(), this);
        authenticationService = new AuthenticationService(getApplicationContext(), this);
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        dialogService = new DialogService(getApplicationContext(), this);
        Bundle intentData = getIntent().getExtras();
        if (intentData != null) {
            phoneNumber = intentData.getString(Constant.KEY_PHONE_NUMBER);
            countryCode = intentData.getString(Constant.KEY_COUNTRY_CODE);
            loginType = intentData.getString(Constant.KEY_LOGIN_TYPE);
        }
    }

    //set text font style
    public void setFontStyle() {
        Log.d(TAG, "Executing setFontStyle...");
        FontStyle font = new FontStyle(getApplicationContext());
        codeVerificationInfo.setTypeface(font.poppins_reg);
        lbl_error.setTypeface(font.poppins_reg);
        lbl_resend_code.setTypeface(font.poppins_reg);
        btnDone.setTypeface(font.poppins_reg);
    }

    /**
     * Validating form
     */
    private void submitForm() {
        Log.d(TAG, "Executing submitForm...");
        // Empty fields add nothing, so fields "1", "2", "" and "4" give the token "124", which has
        // length 3 and is rejected below.
        String token = txt_code1.getText().toString() + txt_code2.getText().toString() + txt_code3.getText().toString() + txt_code4.getText().toString();
        if (!validateCode(token)) {
            return;
        }
        // The token is sent only after it validates and the connectivity check passes; a failed
        // check shows a toast instead of a dialog.
        if (checkPermission.internetConfig()) {
            authenticationService.phoneTokenVerificationRequest(phoneNumber, token, loginType, countryCode);
        } else {
            Toast.makeText(PhoneNumberVerificationActivity.this, "Internet Connection Error", Toast.LENGTH_LONG).show();
        }
    }


    private boolean validateCode(String code) {
        Log.d(TAG, "Executing validateCode...");
        // Accepts only a four-character token. For example, "12 4" (with a space in the middle)
        // passes because trim only strips the ends, while "" and "123" fail.
        if (code.trim().isEmpty() || code.length() != 4) {
            lbl_error.setText(getString(R.string.err_msg_code));
            lbl_error.setVisibility(View.VISIBLE);
            // Sends the user back to the first field so the whole code can be re-entered.
            requestFocus(txt_code1);
            return false;
        } else {
            // INVISIBLE hides the error while keeping its layout space, so the other views do not
            // shift when it shows again.
            lbl_error.setVisibility(View.INVISIBLE);
        }
        return true;
    }


    private void requestFocus(View view) {
        Log.d(TAG, "Executing requestFocus...");
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    //start activity and finish current
    public void startActivityFinish(Context context, Class<?> className) {
        Log.d(TAG, "Executing startActivityFinish...");
        Intent intent = new Intent(context, className);
        // CLEAR_TOP removes any activities above an existing instance of the target in the task.
        // finish then removes this activity, so back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Called right after startActivity so the entrance/exit animations replace the default
        // transition.
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    //start activity
    public void startActivity(Context context, Class<?> className) {
        Log.d(TAG, "Executing startActivity...");
        Intent intent = new Intent(context, className);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart...");
        // Set true here and in onResume; both run when the activity becomes visible again.
        isActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "Executing onStop...");
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Executing onDestroy...");
        isActivityVisible = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "Executing onPause...");
        // Cleared on pause as well as stop, so the flag is false whenever the activity is not in
        // the foreground.
        isActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Executing onResume...");
        isActivityVisible = true;
    }

}
