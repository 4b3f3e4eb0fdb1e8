/*
 * Lets the user set a new password after a phone verification step. The country code, phone number
 * and verification code arrive as extras on the launching intent and are read once in initConfig.
 * Tapping the submit text runs submitForm, which validates both password fields, checks
 * connectivity and then hands all five values to AuthenticationService.sendResetPasswordRequest.
 * showLoading, showErrorDialog and showSuccessDialog give progress and result feedback. The
 * success dialog's OK button leads on to LoginActivity and closes this screen.
 */
package com.bratetix.udio.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

public class ResetPasswordActivity extends AppCompatActivity {

    private TextView reset;
    private EditText newPassword, confirmPassword;
    private ImageView newPasswordImage, confirmPasswordImage, back;
    private Utilities util;
    private SharedPreferenceReader sharedPreference;
    private AuthenticationService authenticationService;
    private DialogService dialogService;
    private RequestService webServiceRequest;
    /**
     * verifyCode, countryCode and phoneNumber are filled only from the intent extras in
     * initConfig, so they stay null when the activity is started without extras.
     */
    private String URL_RESETPASSWORD, verifyCode, countryCode, phoneNumber, token;
    private MaterialDialog md;
    private String TAG = "CZ-ResetPassword";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        // initUi must run before the listener is attached below, because reset is only bound by
        // findViewById there; reversing the order would throw a NullPointerException.
        initUi();
        initConfig();

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
    }

    public void initUi() {
        Log.d(TAG, "Executing initUi...");
        reset = (TextView) findViewById(R.id.btnSubmit);
        newPassword = (EditText) findViewById(R.id.txt_password);
        confirmPassword = (EditText) findViewById(R.id.txt_confirmPassword);
        back = (ImageView) findViewById(R.id.img_back);
        // The back arrow in the layout is hidden, so this screen shows no in-layout way to go
        // back.
        back.setVisibility(View.GONE);
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        reset.setTypeface(fontStyle.poppins_bold);
        newPassword.setTypeface(fontStyle.poppins_reg);
        confirmPassword.setTypeface(fontStyle.poppins_reg);
    }

    public void initConfig() {
        Log.d(TAG, "Executing initConfig...");
        util = new Utilities(getApplicationContext(), this);
        sharedPreference = new SharedPreferenceReader(getApplicationContext());
        authenticationService = new AuthenticationService(getApplicationContext(), this);
        dialogService = new DialogService(getApplicationContext(), this);

        //getting data from previous activity
        Bundle bundle = this.getIntent().getExtras();
        // Without extras the three codes remain null and are still passed on by submitForm.
        if (bundle != null) {
            verifyCode = bundle.getString(Constant.KEY_PHONE_VERIFICATION_CODE);
            countryCode = bundle.getString(Constant.KEY_COUNTRY_CODE);
            phoneNumber = bundle.getString(Constant.KEY_PHONE_NUMBER);
        }
    }

    public boolean isNetworkAvailable() {
        Log.d(TAG, "Executing isNetworkAvailable...");
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false both when there is no active network at all and when one exists but is not
        // yet connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void submitForm() {
        Log.d(TAG, "Executing submitForm...");
        // validatePassword has already shown a dialog and focused the bad field, so a failed check
        // just stops here without a request.
        if (!validatePassword()) {
            return;
        }

        if (isNetworkAvailable()) {
            // The raw, untrimmed text of both fields is sent; trimming is only used inside
            // validatePassword to detect blank input.
            authenticationService.sendResetPasswordRequest(countryCode, phoneNumber,
                    verifyCode, newPassword.getText().toString(), confirmPassword.getText().toString());
        } else {
            Toast.makeText(ResetPasswordActivity.this, "Internet Connection Error",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void showLoading() {
        Log.d(TAG, "Executing showLoading...");
        // progress(true, 0) makes an indeterminate spinner, and autoDismiss(false) keeps the
        // dialog open until code dismisses the stored dialog.
        md = new MaterialDialog.Builder(this)
                .content("Loading... Please wait")
                .contentColor(this.getResources().getColor(R.color.colorBlack))
                .widgetColor(this.getResources().getColor(R.color.color_loading))
                .progress(true, 0)
                .autoDismiss(false)
                .show();
        // Touches outside the dialog do not close it, so the spinner stays up while work is
        // pending.
        md.setCanceledOnTouchOutside(false);
    }

    private void showErrorDialog(String title, String message) {
        Log.d(TAG, "Executing showErrorDialog...");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(true);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK only closes the dialog; the user stays on this screen and can retry.
                return;
            }
        });
        alertDialog.show();
    }

    private void showSuccessDialog(String message) {

        Log.d(TAG, "Executing showSuccessDialog...");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(true);
        alertDialog.setMessage(message);
        // This later call overrides the earlier setCancelable(true), so the back key cannot
        // dismiss the dialog and OK is the only way out.
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // OK opens LoginActivity and finishes this activity, so pressing back from login
                // does not return to the reset form.
                Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(in);
                finish();
            }
        });
        alertDialog.show();
    }

    //password validation
    private boolean validatePassword() {
        Log.d(TAG, "Executing validatePassword...");
        // The new password must be non-blank and at least 6 characters long. The length check uses
        // the untrimmed text: "abc12" (5 characters) fails, six spaces fail as blank, but " abcde"
        // (space plus 5) passes.
        if (newPassword.getText().toString().trim().isEmpty() ||
                newPassword.getText().toString().length() < 6) {
            dialogService.showInfoDialog(getString(R.string.err_msg_password));
            requestFocus(newPassword);
            return false;
        }

        // The confirmation must meet the same rules and match the new password exactly, including
        // case and spaces, so "secret1" against "secret1 " fails.
        if (confirmPassword.getText().toString().trim().isEmpty() ||
                confirmPassword.getText().toString().length() < 6 ||
                !confirmPassword.getText().toString().equals(newPassword.getText().toString())) {
            dialogService.showInfoDialog(getString(R.string.err_msg_confirmPassword));
            requestFocus(confirmPassword);
            return false;
        }

        // Only the first failing field is reported, so each call shows at most one dialog.
        return true;
    }

    /**
     * Re-runs the full password check after every edit of either password field; it holds the view
     * it was created for to tell them apart.
     */
    private class MyTextWatcher implements TextWatcher {

        private View myView;

        private MyTextWatcher(View view) {
            this.myView = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // Both field IDs trigger the same full check, and any other view ID does nothing.
            switch (myView.getId()) {

                case R.id.txt_password:
                    validatePassword();
                    break;
                case R.id.txt_confirmPassword:
                    validatePassword();
                    break;
            }
        }
    }

    private void requestFocus(View view) {
        Log.d(TAG, "Executing requestFocus...");
        // The soft keyboard is forced visible only when the view actually accepted focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
