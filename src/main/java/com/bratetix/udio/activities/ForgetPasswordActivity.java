/*
 * Collects a phone number and country code for a password reset and passes them to
 * AuthenticationService. onCreate inflates the layout and calls uiInit to bind the views and build
 * the helper services. It then wires the listeners: submit runs submitResetForm, back closes the
 * screen, and the country picker keeps countryCode up to date. submitResetForm checks connectivity
 * and a non-empty number before calling sendPhoneNumberValidation. The lifecycle callbacks keep
 * isActivityVisible true from onStart/onResume until onPause, onStop or onDestroy.
 */
package com.bratetix.udio.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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
import com.hbb20.CountryCodePicker;

public class ForgetPasswordActivity extends AppCompatActivity {

    /**
     * Log tag for every debug line written by this activity.
     */
    private String TAG                      = "CZ-ForgetPassword";

    private String URL_FORGETPASSWORD;
    private TextView submit;
    private EditText phoneNumber;
    private TextView message;

    private MaterialDialog md;
    private String token;
    private AuthenticationService authenticationService;
    private SharedPreferenceReader sharedPreference;
    private DialogService dialogService;
    /**
     * Public so other code holding this activity can test whether it is in the foreground. It is
     * set true in onStart and onResume and false in onPause, onStop and onDestroy.
     */
    public boolean isActivityVisible =false;

    private ImageView back;
    private String value;
    private RequestService webServiceRequest;

    private CountryCodePicker countryCodePicker;
    /**
     * Dialing code sent with the number. uiInit seeds it from the picker's default, and the
     * country listener replaces it on every selection.
     */
    private String countryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
       // Must run before the listeners below, which dereference the views and the picker that
       // uiInit binds.
       uiInit();



        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResetForm();

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // The picker reports the chosen code here, so a submit always uses the most
                // recently selected country.
                countryCode = countryCodePicker.getSelectedCountryCode();
            }
        });

    }


    /**
     * Binds the views and creates the helper services. authenticationService must be set here
     * because submitResetForm calls it without a null check.
     */
    private void uiInit(){
        Log.d(TAG,"Executing uiInit");
        submit     = (TextView) findViewById(R.id.btn_verify);
        phoneNumber       = (EditText) findViewById(R.id.txt_mobile);
        message    = (TextView) findViewById(R.id.validation_info);
        back        = (ImageView) findViewById(R.id.img_back);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.ccp);

        Utilities utilities = new Utilities(getApplicationContext(),this);
        sharedPreference = new SharedPreferenceReader(getApplicationContext());
        authenticationService = new AuthenticationService(getApplicationContext(),this);
        dialogService = new DialogService(getApplicationContext(),this);
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        submit.setTypeface(fontStyle.poppins_bold);
        phoneNumber.setTypeface(fontStyle.poppins_reg);
        message.setTypeface(fontStyle.poppins_reg);


        // Gives countryCode a value before the user touches the picker, so a submit without any
        // country change still sends a code.
        countryCode = countryCodePicker.getDefaultCountryCode();
    }

    /**
     * Checks locally before any request is made. With no network it shows a toast, with an empty
     * field it shows a different toast, and otherwise it normalises the number and hands it to the
     * authentication service.
     */
    private void submitResetForm(){
        Log.d(TAG,"Executing submitResetForm");
        if (isNetworkAvailable()) {
            String phone = phoneNumber.getText().toString();

            // Only an exactly empty field is rejected; any other text, including spaces, is passed
            // on.
            if (!phone.equalsIgnoreCase("")) {
                // Removes a single leading zero. For example, "0712345678" becomes "712345678",
                // while "00712" becomes "0712" because only the first character is checked.
                if (phone.charAt(0) == '0') {
                    phone = phone.substring(1, phone.length());
                }

                authenticationService.sendPhoneNumberValidation(phone,countryCode);

            } else {
                Toast.makeText(ForgetPasswordActivity.this, "Enter a valid phone number", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(ForgetPasswordActivity.this, "Internet Connection Error", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     * getActiveNetworkInfo returns null when there is no active network, and the null check
     * handles that case.
     */
    public boolean isNetworkAvailable() {
        Log.d(TAG,"Executing isNetworkAvailable");
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }





    /**
     * Shows an indeterminate progress dialog and keeps it in md. autoDismiss(false) and
     * setCanceledOnTouchOutside(false) stop taps from closing it, so it stays up until dismissed
     * in code.
     */
    public void showLoading() {
        md = new MaterialDialog.Builder(ForgetPasswordActivity.this)
                .content("Loading... Please wait")
                .contentColor(getResources().getColor(R.color.colorBlack))
                .widgetColor(getResources().getColor(R.color.color_loading))
                .progress(true, 0)
                .autoDismiss(false)
                .show();

        md.setCanceledOnTouchOutside(false);

    }



    /**
     * Builds a cancellable alert with one OK button. The button's handler adds nothing beyond the
     * default dismissal.
     */
    private void showErrorDialog(String title, String message) {
        Log.d(TAG, "Executing showErrorDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }

                });


        builder.show();

    }




    /**
     *  Common methods for all the Activities
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the screen. The item is still passed to super whatever its
        // id.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG,"Executing onStart");
        isActivityVisible =true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG,"Executing onStop");
        isActivityVisible =false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"Executing onDestroy");
        isActivityVisible =false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG,"Executing onPause");
        isActivityVisible =false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"Executing onResume");
        isActivityVisible =true;
    }


}
