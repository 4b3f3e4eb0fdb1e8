/*
 * Collects a verification code for a phone number and hands it to AuthenticationService. The phone
 * number and country code arrive as intent extras. On submit, the code must be exactly six
 * characters and a network must be connected. A single leading zero is then dropped from the
 * number before the request is sent. The lifecycle callbacks keep isActivityVisible true from
 * start or resume until the screen pauses.
 */
package com.bratetix.udio.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bratetix.udio.R;
import com.bratetix.udio.requestService.RequestService;
import com.bratetix.udio.services.AuthenticationService;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;

public class PasswordVerificationActivity extends AppCompatActivity {
    private EditText code;
    private String URL_VALIDATECODE;
    private String phoneNumber, countryCode;
    private TextView submit, message;
    private ImageView back, inputCodeImage;
    private Utilities util;
    private MaterialDialog md;
    private AuthenticationService authenticationService;
    private DialogService dialogService;
    private RequestService webServiceRequest;
    private String token;
    private SharedPreferenceReader sharedPreference;

    public boolean isActivityVisible = false;
    private String TAG = "CZ-PasswordVerification";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Executing onCreate");
        setContentView(R.layout.activity_password_verification);
        // uiInit looks up the submit and back views, and the listeners below attach to them, so it
        // must come first.
        uiInit();
        initConfig();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void uiInit() {
        Log.d(TAG, "Executing uiInit");
        code = (EditText) findViewById(R.id.txt_code);
        submit = (TextView) findViewById(R.id.btn_verify);
        message = (TextView) findViewById(R.id.lbl_verfy_infor);
        back = (ImageView) findViewById(R.id.img_back);

        FontStyle style = new FontStyle(getApplicationContext());
        code.setTypeface(style.poppins_reg);
        submit.setTypeface(style.poppins_bold);
        message.setTypeface(style.poppins_reg);

    }

    public void initConfig() {
        Log.d(TAG, "Executing initConfig");
        util = new Utilities(getApplicationContext(), this);
        sharedPreference = new SharedPreferenceReader(getApplicationContext());
        authenticationService = new AuthenticationService(getApplicationContext(), this);
        Bundle extras = getIntent().getExtras();
        dialogService = new DialogService(getApplicationContext(), this);
        // Without extras, phoneNumber and countryCode stay null. submitForm reads the first
        // character of phoneNumber, so it expects a non-empty number here.
        if (extras != null) {
            phoneNumber = extras.getString(Constant.KEY_PHONE_NUMBER);
            countryCode = extras.getString(Constant.KEY_COUNTRY_CODE);
        }
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, and the null check turns that
     * into false instead of a crash. A true result means a network is connected, not that a
     * particular server can be reached.
     */
    public boolean isNetworkAvailable() {
        Log.d(TAG, "Executing isNetworkAvailable");
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }

    private void submitForm() {
        Log.d(TAG, "Executing submitForm");
        // Validation comes first, so an invalid code shows its dialog and never reaches the
        // connectivity check or the request.
        if (!validateCode()) {
            return;
        }

        if (isNetworkAvailable()) {
            // Strip a leading zero from the local phone number
            String phoneNumberTemp = phoneNumber;
            // Only one leading zero is removed: "0123" becomes "123" and "00123" becomes "0123".
            // The country code is passed separately and is not changed.
            if (phoneNumberTemp.charAt(0) == '0') {
                phoneNumberTemp = phoneNumber.substring(1, phoneNumber.length());
            }
            authenticationService.sendCodeVerificationRequest(countryCode, phoneNumberTemp, code.getText().toString());
        } else {
            Toast.makeText(PasswordVerificationActivity.this, "Internet Connection Error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows an indeterminate progress dialog. autoDismiss(false) and
     * setCanceledOnTouchOutside(false) keep it open through button presses and outside touches,
     * and the dialog is kept in md.
     */
    public void showLoading() {
        md = new MaterialDialog.Builder(this)
                .content("Loading... Please wait")
                .contentColor(getResources().getColor(R.color.colorBlack))
                .widgetColor(getResources().getColor(R.color.color_loading))
                .progress(true, 0)
                .autoDismiss(false)
                .show();

        md.setCanceledOnTouchOutside(false);
    }

    /**
     * The OK listener is empty, so pressing OK only closes the dialog as AlertDialog does by
     * default. Because the dialog is cancelable, the back key closes it too.
     */
    private void showErrorDialog(String title, String message) {
        Log.d(TAG, "Executing showErrorDialog");
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(true);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    private boolean validateCode() {
        Log.d(TAG, "Executing validateCode");
        // The trim check rejects text that is only whitespace. The length check counts the
        // untrimmed text, though, and no character is checked to be a digit, so any six characters
        // pass: "12345" fails and "123456" passes.
        if (code.getText().toString().trim().isEmpty() || code.getText().toString().length() != 6) {
            dialogService.showInfoDialog(getString(R.string.err_msg_pin_number));
            requestFocus(code);
            return false;
        }

        return true;
    }

    /**
     * When attached to txt_code, it revalidates after every edit, so each change that leaves the
     * text at a length other than 6 opens the info dialog again. The switch ignores every other
     * view id.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.txt_code:
                    validateCode();
                    break;
            }
        }
    }

    /**
     * The soft keyboard is forced visible only when the view actually accepts focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button finishes the screen, but the event is still passed to super and its
        // result is returned.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart");
        // Set true here and in onResume, and false from onPause on, so a paused but partly visible
        // screen reads as not visible.
        isActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "Executing onStop");
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Executing onDestroy");
        isActivityVisible = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "Executing onPause");
        isActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Executing onResume");
        isActivityVisible = true;
    }

}
