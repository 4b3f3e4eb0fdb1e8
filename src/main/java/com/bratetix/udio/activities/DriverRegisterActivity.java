/*
 * Runs the driver sign-up screen. It collects name, email, NIC or passport, phone, gender,
 * password and an optional company, and checks them in a fixed order in submitForm. When every
 * check passes, the values go to AuthenticationService.generalRegisterRequest. initConfig asks
 * UserService for the company list, and setCompanies rebuilds the spinner from the shared
 * DataList.companyList. The profile image comes from the camera (request 226) or the gallery
 * (request 425), with gallery picks then cropped (PIC_CROP). The image is shown in uploadImage and
 * sets isProfilePicUploaded, which submitProfilePic checks before uploading.
 */
package com.bratetix.udio.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.bratetix.udio.R;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.Company;
import com.bratetix.udio.requestService.AppHelper;
import com.bratetix.udio.requestService.OnServiceMultipartRequestListener;
import com.bratetix.udio.requestService.RequestService;
import com.bratetix.udio.requestService.VolleyMultipartRequest;
import com.bratetix.udio.requestService.webRequestService;
import com.bratetix.udio.services.AuthenticationService;
import com.bratetix.udio.services.UserService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.hbb20.CountryCodePicker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements View.OnClickListener only for the profile image; every other view gets its own
 * anonymous listener in onCreate.
 */
public class DriverRegisterActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * True from onStart/onResume until onPause/onStop, and false after onDestroy. It is public, so
     * other code can read it before touching this screen's views.
     */
    public boolean isActivityVisible = false;
    /**
     * Static handle to the live instance. initConfig sets it, and onDestroy clears it only while
     * it still points at the dying instance, so a newer instance keeps its reference.
     */
    public static DriverRegisterActivity driverRegisterActivity;
    private AuthenticationService authenticationService;
    private DialogService dialogService;
    private UserService userService;
    private SharedPreferenceReader sharedPreferenceReader;
    private Utilities util;
    private CheckPermission checkPermission;

    private TextView txt_fullName,txt_email,txt_password, txt_phoneNumber,txt_nicPassport,lbl_gender_error;
    private Button btnCreate;
    private ImageView back,img_male,img_female;
    private TextView lbl_male,lbl_female;
    private CountryCodePicker countryCodePicker;

    private Spinner mSpinner;

    private CircleImageView uploadImage;
    private RequestService requestService;
    private int PICK_IMAGE_REQUEST = 1;
    /**
     * Request code given to util.performCrop; onActivityResult reads the cropped bitmap from the
     * "data" extra when this code comes back.
     */
    final int PIC_CROP = 2;
    /**
     * Holds "file:" plus the absolute path, as set by createImageFile. onActivityResult parses it
     * as a Uri and uses getPath() to reopen the camera file for request 226.
     */
    String mCurrentPhotoPath;
    private Uri picUri;
    String userCompany;
    /**
     * Holds the last match found by getId and keeps it between calls, so a name with no match
     * returns the previous id (null before any match).
     */
    String comId;
    /**
     * Company id sent with the registration; an empty string stands for no company chosen.
     */
    String companyID;

    private String token;

    private String URL_UPLOAD_PROFILE_IMAGE;

    /**
     * Country dialling code read from preferences. It is parsed to an int for the picker and sent
     * unchanged as text to the register request.
     */
    private String countryCode;

    /**
     * Set only after a picture has been put into uploadImage; submitProfilePic uploads nothing
     * while it is false.
     */
    private boolean isProfilePicUploaded = false;

    /**
     * The two gender flags are kept mutually exclusive by the four gender listeners; initUi starts
     * with male set.
     */
    private boolean isMaleChecked = false;
    private boolean isFemaleChecked = false;

    /**
     * Whole-string match: one or more characters from the listed set, then "@", then domain labels
     * of letters, digits or hyphens joined by dots. No dot is required after "@", so "a@b"
     * matches.
     */
    private static final String EMAIL_PATTERN =
            "^[a-zA-Z0-9#_~!$&'()*+,;=:.\"(),:;<>@\\[\\]\\\\]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$";

    /**
     * Six to twenty ASCII letters or digits and nothing else.
     */
    private static final String PASSWORD_PATTERN =
            "[a-zA-Z0-9]{6,20}";

    /**
     * Nine digits followed by one letter, ten characters in all; for example "123456789V" matches.
     */
    private static String NIC_PATTERN1 =  "[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][a-zA-Z]";

    /**
     * Exactly twelve digits.
     */
    private static String NIC_PATTERN2 = "[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]";

    /**
     * The class [N,n] accepts 'N', 'n' or ',' as the first character, followed by exactly seven
     * digits, eight characters in all.
     */
    private static String PASSPORT_PATTERN =  "^[N,n][0-9][0-9][0-9][0-9][0-9][0-9][0-9]";

    private String TAG = "CZ-Register";

    /**
     * Shared by every validate*Pattern method and overwritten on each call, so it only ever holds
     * the latest match attempt.
     */
    private Matcher matcher;
    /**
     * Patterns are compiled once per instance, when the field is initialised, instead of on each
     * validation.
     */
    private Pattern nicPattern1 = Pattern.compile(NIC_PATTERN1);
    private Pattern nicPattern2 = Pattern.compile(NIC_PATTERN2);
    private Pattern passportPattern = Pattern.compile(PASSPORT_PATTERN);
    private Pattern pattern = Pattern.compile(EMAIL_PATTERN);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUi must run before initConfig, because initConfig writes the saved phone number and
        // country into views that initUi binds. Listeners are attached only after both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_register);
        Log.d(TAG,"Executing onCreate");

        initUi();
        initConfig();

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        uploadImage.setOnClickListener(this);

        // The listener captures firstItem when it is constructed here. At that point it is
        // whatever the spinner shows, or the text "null" if nothing is selected yet, because
        // String.valueOf is used.
        mSpinner.setOnItemSelectedListener(new UserCompanyName());

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to LoginTypeActivity with CLEAR_TOP and finishes this screen.
                startActivityFinish(getApplicationContext(), LoginTypeActivity.class);
            }
        });

        // Both the label and the radio image choose a gender. Each of the four listeners sets one
        // flag, clears the other and swaps the two drawables, so the flags and the images stay in
        // step.
        lbl_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMaleChecked = true;
                isFemaleChecked = false;

                img_male.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_on));
                img_female.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_off));
            }
        });

        lbl_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFemaleChecked = true;
                isMaleChecked = false;

                img_male.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_off));
                img_female.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_on));
            }
        });

        img_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMaleChecked = true;
                isFemaleChecked = false;

                img_male.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_on));
                img_female.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_off));
            }
        });

        img_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFemaleChecked = true;
                isMaleChecked = false;

                img_male.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_off));
                img_female.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_on));
            }
        });

    }

    /**
     * Rebuilds the spinner from the shared DataList.companyList; the list passed in is not read.
     */
    public void setCompanies(List<Company> companyList) {
        Log.d(TAG, "setCompanies: ");
        getCompanies();
    }

    /**
     * Puts the "Select Company" placeholder at index 0, then the company names in DataList order.
     * Spinner position p above 0 therefore maps to companyList.get(p - 1). It finishes by
     * selecting the placeholder.
     */
    public void getCompanies() {
        Log.d(TAG, "getCompanies: ");
        Log.d(TAG, "addItemsOnSpinner2: ");
        List<String> list = new ArrayList<String>();
        list.add("Select Company");
        for(int i = 0; i < DataList.companyList.size(); i++) {
            list.add(DataList.companyList.get(i).getName());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter( dataAdapter);

        // The placeholder was added first, so this lookup resolves to 0.
        int spinnerPosition = getIndex(mSpinner, "Select Company");
        mSpinner.setSelection(spinnerPosition);
    }
    /**
     * Linear scan that returns the first case-insensitive match. It also returns 0 when nothing
     * matches, so callers cannot tell "not found" from "first item".
     */
    private int getIndex(Spinner spinner, String myString) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Compares exact names across the whole list without stopping early, so with duplicate names
     * the last match wins. It then returns the comId field rather than a local value.
     */
    public String getId(String userCompany) {
        for(int i = 0; i < DataList.companyList.size(); i++) {
            Company company = DataList.companyList.get(i);
            if(userCompany.equals(company.getName())) {
                comId = company.getId();
            }
        }
        return comId;
    }


    /**
     * Binds every view used later. All later methods depend on these fields being set, so this
     * must run first. Gender defaults to male here.
     */
    public void initUi(){
        Log.d(TAG,"Executing initUi");
        btnCreate = (Button) findViewById(R.id. btn_createAccount);
        back  = (ImageView) findViewById(R.id.img_back);
        img_male = (ImageView) findViewById(R.id.img_male);
        img_female = (ImageView) findViewById(R.id.img_female);
        lbl_male = (TextView) findViewById(R.id.lbl_male);
        lbl_female = (TextView) findViewById(R.id.lbl_female);
        lbl_gender_error = (TextView) findViewById(R.id.lbl_gender_error);
        txt_fullName = (EditText) findViewById(R.id.txt_fullName);
        txt_email = (EditText) findViewById(R.id.txt_email);
        txt_phoneNumber = (EditText) findViewById(R.id.txt_mobile);
        mSpinner = (Spinner) findViewById(R.id.work_list);
        txt_password = (EditText) findViewById(R.id.txt_password);
        txt_nicPassport = (EditText) findViewById(R.id.txt_nicPassport);
        uploadImage = findViewById(R.id.img_profile);
        countryCodePicker = findViewById(R.id.ccp);
        isMaleChecked  = true;

        setFontStyle();
    }

    /**
     * Bold face for the button, regular face for the text fields and gender labels.
     */
    public void setFontStyle(){
        Log.d(TAG,"Executing setFontStyle");
        FontStyle fontStyle = new FontStyle(getApplicationContext());

        btnCreate.setTypeface(fontStyle.poppins_bold);
        txt_fullName.setTypeface(fontStyle.poppins_reg);
        txt_email.setTypeface(fontStyle.poppins_reg);
        txt_phoneNumber.setTypeface(fontStyle.poppins_reg);
        txt_password.setTypeface(fontStyle.poppins_reg);
        txt_nicPassport.setTypeface(fontStyle.poppins_reg);
        lbl_male.setTypeface(fontStyle.poppins_reg);
        lbl_female.setTypeface(fontStyle.poppins_reg);
    }

    /**
     * Builds the helper objects, records this instance in the static field and prefills the form
     * from preferences. Last, it requests the company list and storage permission.
     */
    public void initConfig(){
        Log.d(TAG,"Executing initConfig");
        checkPermission = new CheckPermission(getApplicationContext(), this);
        util = new Utilities(getApplicationContext(), this);

        authenticationService = new AuthenticationService(getApplicationContext(), this);
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        userService = new UserService(getApplicationContext(), this);
        dialogService = new DialogService(getApplicationContext(), this);

        this.driverRegisterActivity = this;

        // The picker is made non-interactive, so the country stays the one loaded from preferences
        // below.
        countryCodePicker.setEnabled(false);
        countryCodePicker.setCcpClickable(false);

        if (sharedPreferenceReader != null){
            // Prefills the phone and country from saved configuration when present.
            String phone = sharedPreferenceReader.getConfiguration(Constant.KEY_PHONE_NUMBER);
            if (phone != null){
                txt_phoneNumber.setText(phone);
            }
            countryCode = sharedPreferenceReader.getConfiguration(Constant.KEY_COUNTRY_CODE);
            if (countryCode != null){
                // The stored code must be plain digits such as "94"; a leading plus or any other
                // text makes parseInt throw.
                countryCodePicker.setCountryForPhoneCode(Integer.parseInt(countryCode));
            }
        }

        // Companies are requested only when the connectivity check passes. Otherwise
        // InternetErrorActivity opens on top of this screen, which stays in the back stack.
        if(checkPermission.internetConfig()){
            userService.getUserCompany();
        }
        else{
            startActivity(getApplicationContext(),InternetErrorActivity.class);
        }
        // Storage permission is requested up front because the camera flow writes its photo into
        // public DCIM storage.
        util.requestExternalStoragePermission();

    }

    /**
     * Each validator shows its own dialog and the method stops at the first failure, so the user
     * sees one error at a time, in field order. Registration is sent only when all checks pass and
     * the device is online.
     */
    private void submitForm(){
        Log.d(TAG,"Executing submitForm");
        lbl_gender_error.setVisibility(View.INVISIBLE);
        String phoneNumber = txt_phoneNumber.getText().toString();
        // Drop the leading zero of a local number
        if(!phoneNumber.isEmpty() && phoneNumber.charAt(0) == '0'){
            // Only one leading zero is removed. For example, "0771234567" (ten characters) becomes
            // "771234567" (nine), which passes validateMobile.
            phoneNumber = phoneNumber.substring(1,phoneNumber.length());
        }
        if (!validateFullName()) {
            return;
        }
        if (!validateEmail()) {
            return;
        }
        if (!validatenicPassport()) {
            return;
        }
        if (!validateMobile(phoneNumber)) {
            return;
        }
        if (!validateGender()){
            return;
        }
        if (!validatePassword()) {
            return;
        }

        // companyID is still null when no spinner selection has been handled. Both null and the
        // placeholder text become "" before sending.
        if (companyID == null || companyID.equalsIgnoreCase("Select Company")){
            companyID = "";
        }
        if(checkPermission.internetConfig()){
            if (sharedPreferenceReader != null){
                // The email is saved to preferences before the request is made, whatever the
                // result turns out to be.
                sharedPreferenceReader.setConfiguration(Constant.KEY_EMAIL, txt_email.getText().toString());
            }
            // Sends the phone without its leading zero, the country code as loaded from
            // preferences (null if none was stored), and the company id or "".
            authenticationService.generalRegisterRequest(txt_email.getText().toString(),txt_fullName.getText().toString(),genderConfig(),txt_nicPassport.getText().toString(),countryCode,phoneNumber,txt_password.getText().toString(), companyID);
        }
        else{
            startActivity(getApplicationContext(),InternetErrorActivity.class);
        }
    }

    /**
     * Male is checked first. The "" result, when neither flag is set, does not reach registration
     * because validateGender rejects that case beforehand.
     */
    public String genderConfig(){
        if(isMaleChecked){
            return "Male";
        }
        else if(isFemaleChecked){
            return "Female";
        }
        else
            return "";
    }


    private boolean validateFullName() {
        Log.d(TAG,"Executing validateFullName");
        // Trimming makes a name made only of spaces count as empty.
        if (txt_fullName.getText().toString().trim().isEmpty()) {
            dialogService.showInfoDialog(getString(R.string.err_msg_fullName));
            requestFocus(txt_fullName);
            return false;
        }
        return true;
    }

    private boolean validateEmail() {
        Log.d(TAG,"Executing validateEmail");
        // The empty check uses trimmed text but the pattern runs on the raw text, so a trailing
        // space fails the pattern.
        if (txt_email.getText().toString().trim().isEmpty() || !validateEmailPattern(txt_email.getText().toString())) {
            dialogService.showInfoDialog(getString(R.string.err_msg_email));
            requestFocus(txt_email);
            return false;
        }
        return true;
    }

    /**
     * The field is optional: empty or whitespace-only text passes. Any other value must fully
     * match the NIC letter form, the twelve-digit NIC form or the passport form. All three matches
     * run before the branch, on the untrimmed text.
     */
    private boolean validatenicPassport() {
        Log.d(TAG,"Executing validatenicPassport");
        boolean isNicPatternValid1 = validateNicPattern1(txt_nicPassport.getText().toString());
        boolean isNicPatternValid2 = validateNicPattern2(txt_nicPassport.getText().toString());
        boolean isPassportPatternValid = validatePassportPattern(txt_nicPassport.getText().toString());
        if ((txt_nicPassport.getText().toString().trim().isEmpty())) {

        }
        else if(isNicPatternValid1){
            Log.d(TAG,"isNicPatternValid1: "+isNicPatternValid1);
        }
        else if(isNicPatternValid2){
            Log.d(TAG,"isNicPatternValid2: "+isNicPatternValid2);
        }
        else if(isPassportPatternValid){
            Log.d(TAG,"isPassportPatternValid: "+isPassportPatternValid);
        }
        else{
            dialogService.showInfoDialog(getString(R.string.err_msg_nicPassport));
            requestFocus(txt_nicPassport);
            return false;
        }
        return true;
    }

    /**
     * matches() requires the whole string to fit the pattern, so surrounding spaces cause a
     * failure; the same holds for the other pattern helpers below.
     */
    public boolean validateNicPattern1(String s) {
        Log.d(TAG,"Executing validateNicPattern1");
        matcher = nicPattern1.matcher(s);
        return matcher.matches();
    }

    public boolean validateNicPattern2(String s) {
        Log.d(TAG,"Executing validateNicPattern2");
        matcher = nicPattern2.matcher(s);
        return matcher.matches();
    }

    public boolean validatePassportPattern(String s) {
        Log.d(TAG,"Executing validatePassportPattern");
        matcher = passportPattern.matcher(s);
        return matcher.matches();
    }

    public boolean validateEmailPattern(String s) {
        Log.d(TAG,"Executing validateEmailPattern");
        matcher = pattern.matcher(s);
        return matcher.matches();
    }
    private boolean validatePassword() {
        Log.d(TAG,"Executing validatePassword");
        // Only the length of the untrimmed text is checked (at least six characters, no upper
        // limit); any characters are allowed.
        if (txt_password.getText().toString().trim().isEmpty() || txt_password.getText().toString().length() < 6) {
            dialogService.showInfoDialog(getString(R.string.err_msg_password));
            requestFocus(txt_password);
            return false;
        }
        return true;
    }

    private boolean validateMobile(String mobile) {
        Log.d(TAG,"Executing validateMobile");
        // Receives the number after submitForm has removed a leading zero and requires exactly
        // nine characters. Only the length is checked, not which characters they are.
        if (mobile.trim().isEmpty() || mobile.length() != 9) {
            dialogService.showInfoDialog(getString(R.string.err_msg_phone_number));
            requestFocus(txt_phoneNumber);
            return false;
        }
        return true;
    }

    private boolean validateGender(){
        Log.d(TAG,"Executing validateGender");
        if(isMaleChecked){
            lbl_gender_error.setVisibility(View.INVISIBLE);
            return true;
        }
        else if(isFemaleChecked){
            lbl_gender_error.setVisibility(View.INVISIBLE);
            return true;
        }
        else{
            // setError puts the error indicator on the label, and the label is made visible next
            // to the gender choices.
            lbl_gender_error.setError(getString(R.string.err_msg_gender));
            lbl_gender_error.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * The soft keyboard is asked to show only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * CLEAR_TOP removes any activities above an existing instance of the target. Finishing
     * afterwards keeps this screen out of the back stack.
     */
    public void startActivityFinish(Context context, Class<?> cls){
        Log.d(TAG,"Executing startActivityFinish");
        Intent goIntent = new Intent(context,cls);
        goIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goIntent);
        overridePendingTransition(R.anim.entrance,R.anim.exit);
        finish();
    }

    /**
     * Same transition as startActivityFinish but without finishing, so this screen stays
     * underneath the new one.
     */
    public void startActivity(Context context, Class<?> cls){
        Log.d(TAG,"Executing startActivity");
        Intent intent = new Intent(context,cls);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance,R.anim.exit);
    }

    /**
     * Updates companyID from the spinner. Callbacks whose selected text equals firstItem are
     * ignored, which skips the initial selection event, and such a selection leaves companyID
     * unchanged. Choosing the placeholder resets companyID to "".
     */
    private class UserCompanyName implements AdapterView.OnItemSelectedListener {

        String firstItem = String.valueOf(mSpinner.getSelectedItem());

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
            Log.d(TAG, "Executing VehicleTypeSelectedListener...");

            if (!firstItem.equals(String.valueOf(mSpinner.getSelectedItem()))) {
                userCompany = String.valueOf(mSpinner.getSelectedItem());
                if (!userCompany.equalsIgnoreCase("Select Company") && userCompany != null){
                    companyID = getId(userCompany);
                }
                else
                    companyID = "";
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    @Override
    public void onClick(View v) {
        // Only the profile image is routed here. It offers camera capture (request 226) or a
        // gallery pick (request 425); the results come back in onActivityResult.
        if(v == uploadImage){
            new AlertDialog.Builder(this)
                    .setTitle("Attach Photo")
                    .setMessage("Do you want to capture a photo? or choose from Gallery?")
                    .setPositiveButton("Camera",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // Failures while preparing the camera intent are printed and the
                                // dialog simply closes.
                                dispatchTakePictureIntent(226);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("Gallery",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            util.launchGallery(425);
                        }
                    })
                    .show();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "Executing onActivityResult");
        // Results other than RESULT_OK fall through to super without changing the picture.
        if (resultCode == RESULT_OK) {
            try {
                Bitmap bitmap = null;
                try {
                    // Camera result: the file is reopened from mCurrentPhotoPath. The decoded
                    // bitmap is then replaced by util.rotate's bitmap built from the same path,
                    // and that is what gets displayed.
                    if (requestCode == 226) {
                        File file = null;
                        Uri imageUri = Uri.parse(mCurrentPhotoPath);
                        file = new File(imageUri.getPath());
                        InputStream ims = null;
                        try {
                            ims = new FileInputStream(file);
                            bitmap = BitmapFactory.decodeStream(ims);

                            bitmap = util.rotate(file.getPath());

                            uploadImage.setImageBitmap(bitmap);
                        } catch (FileNotFoundException e) {
                            // A missing photo file returns at once, leaving isProfilePicUploaded
                            // unchanged.
                            return;
                        } finally {
                            if (ims != null) {
                                try {
                                    ims.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        isProfilePicUploaded = true;

                    } else if (requestCode == PIC_CROP) {
                        // A cropped result carries its bitmap in the "data" extra.
                        bitmap = data.getExtras().getParcelable("data");
                        uploadImage.setImageBitmap(bitmap);
                        isProfilePicUploaded = true;
                    }

                    // Gallery result: starts the crop for the picked Uri, then shows the full
                    // image at once. The crop's own result arrives later as PIC_CROP and replaces
                    // it.
                    if (requestCode == 425 && data != null && data.getData() != null) {
                        try {
                            picUri = data.getData();
                            util.performCrop(picUri, PIC_CROP);
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), picUri);
                            uploadImage.setImageBitmap(bitmap);
                            isProfilePicUploaded = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (requestCode == PIC_CROP) {
                        bitmap = data.getExtras().getParcelable("data");
                        uploadImage.setImageBitmap(bitmap);
                        isProfilePicUploaded = true;
                    }

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // super runs for every result, including the ones not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * UserService receives the ImageView itself, so whatever bitmap is displayed at call time is
     * what gets uploaded.
     */
    public void submitProfilePic() {
        Log.d(TAG,"Executing submitProfilePic");
        if(isProfilePicUploaded){
            userService.uploadProfilePic(uploadImage);
        }
    }

    /**
     * Builds a multipart POST to the API base plus "api/user/ProfilePicture" with a Bearer token
     * taken from preferences. The single "avatar" part is a JPEG made from the image view's
     * current drawable. The non-cancelable progress dialog is dismissed in both the success and
     * the error callback.
     */
    private void uploadProfilePic() {
        Log.d(TAG,"Executing uploadProfilePic");
        token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        URL_UPLOAD_PROFILE_IMAGE = util.getApiBaseUri() + "api/user/ProfilePicture";
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
        params.put("avatar", new VolleyMultipartRequest.DataPart("file_avatar.jpg", AppHelper.getFileDataFromDrawable(getBaseContext(), uploadImage.getDrawable()), "image/jpeg"));
        requestService = new webRequestService(getApplicationContext(), DriverRegisterActivity.this, com.android.volley.Request.Method.POST, URL_UPLOAD_PROFILE_IMAGE, headers, params);
        requestService.sendMultipartRequest(new OnServiceMultipartRequestListener() {
            @Override
            public void onResponse(NetworkResponse response) {
                loading.dismiss();
                String resultResponse = new String(response.data);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                NetworkResponse response = error.networkResponse;
            }
        });
    }

    /**
     * File.createTempFile puts random characters between the timestamped prefix and ".jpg", so two
     * photos taken in the same second still get distinct names. It throws IOException if
     * DCIM/Camera cannot be written.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use in onActivityResult
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Does nothing when no app can handle image capture or the file cannot be created. The camera
     * writes straight into the file given as EXTRA_OUTPUT, which onActivityResult reopens through
     * mCurrentPhotoPath.
     */
    private void dispatchTakePictureIntent(int actionCode) throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile;
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {

                return;
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT <= 23) {
                    Uri imagePath = Uri.fromFile(photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
                } else {
                    Uri photoURI = FileProvider.getUriForFile(this,
                            "com.bratetix.udio.provider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                }
                startActivityForResult(takePictureIntent, actionCode);
            }
        }
    }


    /**
     * Returns false for every key without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // disable back button
        return false;
    }

    @Override
    protected void onStart() {
        // Visibility is set true here and in onResume, and false in onPause, onStop and onDestroy.
        super.onStart();
        Log.d(TAG, "Executing onStart");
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
        // Clears the static handle only if it still refers to this instance.
        if (driverRegisterActivity == this) {
            driverRegisterActivity = null;
        }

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
