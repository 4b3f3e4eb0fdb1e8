/*
 * Collects a phone number and a country calling code, asks the user to confirm them, and then
 * starts verification through AuthenticationService. The Next button opens the confirm dialog. Its
 * Done button strips one leading zero and calls submitForm, which validates the length, saves the
 * number and country code to shared preferences, and sends the request when a connection is
 * available. countryCode starts as the picker's default and is replaced each time the user picks a
 * country. loginType comes from the launching Intent and is forwarded unchanged.
 */
package com.bratetix.udio.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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
import com.bratetix.udio.utilities.Utilities;
import com.hbb20.CountryCodePicker;

public class PhoneNumberValidationActivity extends AppCompatActivity{

    private Utilities util;
    private EditText txt_phoneNumber;
    private DialogService dialogService;
    private SharedPreferenceReader sharedPreferenceReader;
    private TextView btnNext;
    private AuthenticationService authenticationService;
    private CheckPermission checkPermission;
    private TextView lbl_phoneNumberInfo;
    private ImageView img_back;
    /**
     * Read from the KEY_LOGIN_TYPE extra. It stays null when the activity is started without
     * extras and is passed to the request as it is.
     */
    private String loginType;
    private CountryCodePicker countryCodePicker;
    /**
     * Country calling code without the plus sign. The dialog prepends "+" when it shows the
     * number.
     */
    private String countryCode;
    public boolean isActivityVisible=false;
    private String TAG="CZ-PhoneNoValidation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number_validation);
        initUi();
        initConfig();

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneNumberValidation(txt_phoneNumber.getText().toString());
            }
        });


        // Keeps countryCode in step with the picker so that the dialog and submitForm use the
        // country chosen last.
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                Toast.makeText(getApplicationContext(), "Updated " + countryCodePicker.getSelectedCountryName(), Toast.LENGTH_SHORT).show();
                countryCode = countryCodePicker.getSelectedCountryCode();
            }
        });


        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public void initUi(){
        Log.d(TAG, "Executing initUi...");
        lbl_phoneNumberInfo =(TextView)findViewById(R.id.validation_info);
        img_back = (ImageView)findViewById(R.id.img_back);
        btnNext = (TextView) findViewById(R.id.btn_verify);
        txt_phoneNumber = (EditText) findViewById(R.id.txt_mobile);
        countryCodePicker=(CountryCodePicker)findViewById(R.id.ccp);
        setFontStyle();
    }

    public void setFontStyle() {
        Log.d(TAG, "Executing setFontStyle...");
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        lbl_phoneNumberInfo.setTypeface(fontStyle.poppins_reg);
        txt_phoneNumber.setTypeface(fontStyle.poppins_reg);
        btnNext.setTypeface(fontStyle.poppins_bold);
    }

    /**
     * Must run after initUi, because the default country code is read from the picker view found
     * there.
     */
    public void initConfig(){
        Log.d(TAG, "Executing initConfig...");
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        util = new Utilities(getApplicationContext(), this);
        checkPermission = new CheckPermission(getApplicationContext(),this);
        authenticationService = new AuthenticationService(getApplicationContext(),this);
        dialogService = new DialogService(getApplicationContext(),this);
        Bundle intent = getIntent().getExtras();
        if(intent != null) {
            loginType = intent.getString(Constant.KEY_LOGIN_TYPE);
        }
        countryCode=countryCodePicker.getDefaultCountryCode();
    }




    /**
     * Submitting the form
     */

    private void submitForm(String phoneNumber) {
        Log.d(TAG, "Executing submitForm...");
        if (!validatePhoneNumber(phoneNumber)) {
            return;
        }

        if(checkPermission.internetConfig()) {
            sharedPreferenceReader.setConfiguration(Constant.KEY_PHONE_NUMBER,phoneNumber);
            sharedPreferenceReader.setConfiguration(Constant.KEY_COUNTRY_CODE, countryCode);
            authenticationService.phoneNumberValidationRequest(phoneNumber, loginType,countryCode);
        } else {
            startActivity(getApplicationContext(), InternetErrorActivity.class);
        }
    }

    /**
     * Check Phone Number and validate
     */

    private boolean validatePhoneNumber(String phoneNumber) {
        Log.d(TAG, "Executing validatePhoneNumber...");
        if (phoneNumber.trim().isEmpty() || phoneNumber.length() < 8 || phoneNumber.length() > 12) {
            dialogService.showInfoDialog(getString(R.string.err_msg_phone_number));
            requestFocus(txt_phoneNumber);
            return false;
        }
        return true;
    }

    /**
     * Focusing on particular edit text view
     */

    private void requestFocus(View view) {
        Log.d(TAG, "Executing requestFocus...");
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Builds the confirm text from countryCode and the number with one leading zero dropped. For
     * example, "0771234567" with code "94" shows "+94771234567". Only the first zero is removed,
     * so "00..." keeps one zero.
     */
    public void showPhoneNumberValidation(String mobileNo){
        Log.d(TAG, "Executing showPhoneNumberValidation...");
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(PhoneNumberValidationActivity.this);
        final View mView = getLayoutInflater().inflate(R.layout.show_phone_number_validation_dialog, null);
        mBuilder.setView(mView);
        TextView btnDone = (TextView) mView.findViewById(R.id.btnDone);
        TextView btnCancel = (TextView) mView.findViewById(R.id.btnCancel);
        TextView lbl_mobileNumber =(TextView)mView.findViewById(R.id.lbl_mobileNumber);

        FontStyle fontStyle = new FontStyle(getApplicationContext());
        btnDone.setTypeface(fontStyle.poppins_bold);
        btnCancel.setTypeface(fontStyle.poppins_bold);
        lbl_mobileNumber.setTypeface(fontStyle.poppins_reg);
        String phoneNumber;
        if(mobileNo != null && mobileNo.length() > 0 && mobileNo.charAt(0) == '0') {
            phoneNumber = mobileNo.substring(1,mobileNo.length());
        }else{
            phoneNumber = mobileNo;
        }

        phoneNumber=countryCode+phoneNumber;

        lbl_mobileNumber.setText("Are you sure +"+phoneNumber+" is your number?");


        final AlertDialog dialog = mBuilder.create();
        dialog.show();
        // The number is stripped again from mobileNo here because the displayed string includes
        // the country code. submitForm receives the national part only. The null branch is reached
        // only when a caller passes null directly.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    String phoneNumber = mobileNo;
                    if (phoneNumber != null) {
                        //remove zero at the starting of the number
                        if (phoneNumber.length() > 0 && phoneNumber.charAt(0) == '0') {
                            phoneNumber = phoneNumber.substring(1, phoneNumber.length());
                        }
                        submitForm(phoneNumber);
                    } else {
                        dialogService.showInfoDialog("Enter a valid phone number");
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }


    /**
     * CLEAR_TOP brings an existing instance of the target to the front and drops the activities
     * above it; this screen is then finished.
     */
    public void startActivityFinish(Context context, Class<?> activityName) {
        Log.d(TAG, "Executing startActivityFinish...");
        Intent intent = new Intent(context, activityName);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    public void startActivity(Context context, Class<?> activityName) {
        Log.d(TAG, "Executing startActivity...");
        Intent intent = new Intent(context, activityName);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart...");
        // isActivityVisible is true between onStart/onResume and the next
        // onPause/onStop/onDestroy.
        isActivityVisible=true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "Executing onStop...");
        isActivityVisible=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Executing onDestroy...");
        isActivityVisible=false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "Executing onPause...");
        isActivityVisible=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Executing onResume...");
        isActivityVisible=true;
    }
}
