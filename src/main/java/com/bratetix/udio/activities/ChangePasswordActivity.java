/*
 * Shows a change-password form, checks the new and confirm fields locally, and hands all three
 * values to AuthenticationService only when a network connection is present. onCreate runs initUi
 * before initConfig and before wiring the clicks, because the listeners and the validation read
 * the views that initUi looks up. A submit goes through submitForm, which calls validatePassword
 * first; that stops at the first failing field with an info dialog. The old password is passed on
 * with no local check. isActivityVisible follows the lifecycle: it is true after onStart or
 * onResume and false after onPause, onStop or onDestroy.
 */
package com.bratetix.udio.activities;

import android.content.Context;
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
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;

public class ChangePasswordActivity extends AppCompatActivity {

    // Log tag
    private String TAG = "CZ-CHANGE-PASSWORD";
    /**
     * Public so other code can ask whether this screen is in front; only the lifecycle callbacks
     * below change it.
     */
    public boolean isActivityVisible = false;
    private Utilities util;
    private RequestService webServiceRequest;
    private SharedPreferenceReader sharedPreference;
    private DialogService dialogService;
    private AuthenticationService authenticationService;
    private String URL_CHANGE_PASSWORD;
    private EditText oldPassword, newPassword, confirmPassword;
    private TextView submit;
    /**
     * Holds the progress dialog built by showLoading; each call replaces it with a new dialog.
     */
    private MaterialDialog md;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // initUi has to come first, because the click listeners below dereference submit and back,
        // which are null until it runs.
        initUi();
        initConfig();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes this screen; no request is sent and the typed fields go away
                // with the activity.
                finish();
            }
        });

    }

    /***************
     * Method for initializing views
     *****************/
    public void initUi() {
        Log.d(TAG, "Executing initUi");

        submit = (TextView) findViewById(R.id.btnSubmit);
        oldPassword = (EditText) findViewById(R.id.txt_olPassword);
        newPassword = (EditText) findViewById(R.id.txt_password);
        confirmPassword = (EditText) findViewById(R.id.txt_confirmPassword);
        back = (ImageView) findViewById(R.id.img_back);

        FontStyle fontStyle = new FontStyle(getApplicationContext());
        submit.setTypeface(fontStyle.poppins_bold);

        oldPassword.setTypeface(fontStyle.poppins_reg);
        newPassword.setTypeface(fontStyle.poppins_reg);
        confirmPassword.setTypeface(fontStyle.poppins_reg);
    }

    /******************
     * Method to initialize config variables
     **************/
    public void initConfig() {
        Log.d(TAG, "Executing initConfig");
        // These services are created once per onCreate, and submitForm and validatePassword rely
        // on dialogService and authenticationService being set here.
        util = new Utilities(getApplicationContext(), ChangePasswordActivity.this);
        sharedPreference = new SharedPreferenceReader(getApplicationContext());
        dialogService = new DialogService(getApplicationContext(), ChangePasswordActivity.this);

        authenticationService = new AuthenticationService(getApplicationContext(), ChangePasswordActivity.this);
    }

    /*********
     * Checking Network Connection
     *******/
    public boolean isNetworkAvailable() {
        Log.d(TAG, "Executing isNetworkAvailable");
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a network that exists but is not
        // connected also returns false.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Validating form
     */
    private void submitForm() {
        Log.d(TAG, "Executing submitForm...");

        // A failed check has already shown its own dialog, so this just stops without a toast.
        if (!validatePassword()) {
            return;
        }

        if (isNetworkAvailable()) {
            // The raw text of each field is sent without trimming, in the order old, new, confirm.
            authenticationService.sendChangePasswordRequest(oldPassword.getText().toString(),
                    newPassword.getText().toString(), confirmPassword.getText().toString());
        } else {
            // An offline submit is only reported in a toast; nothing is queued or retried.
            Toast.makeText(ChangePasswordActivity.this, "Internet Connection Error", Toast.LENGTH_LONG).show();
        }

    }

    // Show loading at the center of screen
    public void showLoading() {
        // Indeterminate progress with autoDismiss off, so the dialog stays up until code dismisses
        // md.
        md = new MaterialDialog.Builder(this)
                .content("Loading... Please wait")
                .contentColor(getResources().getColor(R.color.colorBlack))
                .widgetColor(getResources().getColor(R.color.color_loading))
                .progress(true, 0)
                .autoDismiss(false).show();
        // Tapping outside the dialog also leaves it open.
        md.setCanceledOnTouchOutside(false);

    }

    /**
     * Stops at the first failing field, showing one dialog and focusing that field. The
     * confirmation must match the new password exactly, including letter case.
     */
    private boolean validatePassword() {
        Log.d(TAG, "Executing validatePassword...");
        // Trim catches a field of only spaces, while the length test counts the untrimmed text:
        // "abc12" (5 chars) fails, and "   abc" (6 chars) passes.
        if (newPassword.getText().toString().trim().isEmpty() || newPassword.getText().toString().length() < 6) {
            dialogService.showInfoDialog(getString(R.string.err_msg_password));
            requestFocus(newPassword);
            return false;
        }

        // If confirm password is empty, too short or not the same as the password
        if (confirmPassword.getText().toString().trim().isEmpty() ||
                confirmPassword.getText().toString().length() < 6 ||
                !confirmPassword.getText().toString().equals(newPassword.getText().toString())) {
            // Reached, for example, with new "secret1" and confirm "Secret1": both are long
            // enough, but equals fails on the letter case.
            dialogService.showInfoDialog(getString(R.string.err_msg_confirmPassword));
            requestFocus(confirmPassword);
            return false;

        }

        return true;
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart...");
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
        isActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Executing onResume...");
        isActivityVisible = true;
    }


    /**
     * Form Input field validation
     */
    private class MyTextWatcher implements TextWatcher {

        /**
         * The field this watcher is attached to; its id picks the branch in afterTextChanged.
         */
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence sequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void afterTextChanged(Editable editable) {
            Log.d(TAG, "Executing afterTextChanged...");
            // Either password field runs the full validatePassword, so typing in the confirm field
            // can still raise the dialog for the new password first. Other views fall through the
            // switch and nothing runs.
            switch (view.getId()) {
                case R.id.txt_password:
                    validatePassword();
                    break;
                case R.id.txt_confirmPassword:
                    validatePassword();
                    break;
            }
        }
    }


}
