/*
 * Drives the account-creation form shown after a Facebook login: it prefills name, email, gender,
 * photo and token from a JSON string in shared preferences, and it fills the phone number and
 * country code from stored settings. onCreate builds the views, then initConfig creates the helper
 * services, binds the stored data and asks UserService for companies; getCompanies later fills the
 * company spinner from DataList.companyList. Taps on the gender labels or images, the spinner
 * listener and the photo dialog update the shared fields isMaleChecked, isFemaleChecked, companyID
 * and isProfilePicUpdated. submitForm reads those fields, validates each input in turn, and sends
 * everything to AuthenticationService.fbRegisterRequest. onActivityResult handles the results of
 * the camera (226), gallery (425) and crop (PIC_CROP) requests and shows the chosen photo in
 * profileImage.
 */
package com.bratetix.udio.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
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

import com.bumptech.glide.Glide;
import com.bratetix.udio.R;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.Company;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FaceBookRegisterActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static handle to the live instance, set in initConfig so other classes can reach this
     * screen; onDestroy clears it only when it still points at this instance, so a newer
     * instance's reference survives an older one being destroyed.
     */
    public static FaceBookRegisterActivity faceBookRegisterActivity;
    private EditText txtFullName, txtEmail, txtMobileNumber, txtNicPassport;
    private TextView lbl_gender_error, lbl_male, lbl_female, title;
    private ImageView img_male, img_female, back;
    private Button btnCreate;
    private CircleImageView profileImage;
    private CheckPermission checkPermission;
    private AuthenticationService authenticationService;
    private SharedPreferenceReader sharedPreferenceReader;
    private Utilities util;
    private DialogService dialogService;
    private UserService userService;
    private CountryCodePicker countryCodePicker;
    private int PICK_IMAGE_REQUEST = 1;
    /**
     * Request code for the crop activity that util.performCrop starts; its result returns the
     * cropped bitmap in the "data" extra.
     */
    final int PIC_CROP = 2;
    /**
     * URI of the camera or gallery image that is passed to the crop step.
     */
    private Uri picUri;
    /**
     * Gates submitProfilePic: it becomes true once a Facebook picture URL is bound or a camera,
     * gallery or crop result sets a new image.
     */
    private boolean isProfilePicUpdated = false;
    /**
     * countryCode is the stored phone code string that is sent with the registration; fbToken is
     * read from the stored Facebook JSON in bindData.
     */
    private String countryCode,fbToken;
    /**
     * Public visibility flag that is true from onStart/onResume until onPause/onStop, so other
     * code can check it before touching this screen.
     */
    public boolean isActivityVisible = false;

    /**
     * Holds "file:" plus the absolute path of the camera output file; it is saved in
     * onSaveInstanceState and restored in onCreate, so the path survives if the activity is
     * rebuilt while the camera app is open.
     */
    String mCurrentPhotoPath;

    private Spinner mSpinner;
    /**
     * The click listeners always set these two flags as an exclusive pair; setFontStyle sets male
     * to true at startup, so a gender counts as chosen before the user taps anything.
     */
    private boolean isMaleChecked = false, isFemaleChecked = false;

    private String KEY_USERNAME = "KEY_USERNAME";
    private String KEY_EMAIL = "KEY_EMAIL";
    private String KEY_GENDER= "KEY_GENDER";
    private String KEY_FULLNAME= "KEY_FULLNAME";
    private String KEY_PROFILE_URL= "KEY_PROFILE_URL";

    //Logs
    private String TAG = "CZ-FB-Register";


    private static final String EMAIL_PATTERN = "^[a-zA-Z0-9#_~!$&'()*+,;=:.\"(),:;<>@\\[\\]\\\\]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$";
    private Pattern pattern;
    private Matcher matcher;

    /**
     * Ten characters: nine digits then one letter, for example "123456789V".
     */
    private static String NIC_PATTERN1 = "[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][a-zA-Z]";
    /**
     * Twelve digits, for example "200012345678".
     */
    private static String NIC_PATTERN2 = "[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]";
    private Pattern nicPattern1;
    private Pattern nicPattern2;

    /**
     * Eight characters: one character from the class [N,n] followed by seven digits, for example
     * "N1234567".
     */
    private static String PASSPORT_PATTERN = "^[N,n][0-9][0-9][0-9][0-9][0-9][0-9][0-9]";
    private Pattern passportPattern;

    private static final String PASSWORD_PATTERN = "[a-zA-Z0-9]{6,20}";


    /**
     * Compiles the regexes once per instance, so the validators reuse the compiled Pattern objects
     * instead of recompiling them on each submit.
     */
    public FaceBookRegisterActivity(){
        pattern = Pattern.compile(EMAIL_PATTERN);
        nicPattern1 = Pattern.compile(NIC_PATTERN1);
        nicPattern2 = Pattern.compile(NIC_PATTERN2);
        passportPattern = Pattern.compile(PASSPORT_PATTERN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_book_register);
        // Restores the camera file path after the activity is rebuilt, so the camera result
        // handler can still find the image that the camera app wrote.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("KEY_PHOTO_PATH");
        }
        Log.d(TAG, "onCreate: ");

        initUI();
        initConfig();

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        profileImage.setOnClickListener(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the login-type screen with CLEAR_TOP and finishes this one.
                startActivityFinish(getApplicationContext(),LoginTypeActivity.class);
            }
        });

        // Each gender control sets its own flag, clears the other one and swaps the two radio
        // images; the label and the image for a gender do the same thing.
        lbl_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMaleChecked = true;
                isFemaleChecked = false;
                img_male.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_on));
                img_female.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_off));

            }
        });
        // The listener captures the spinner's current item when it is built here, which affects
        // which later selections it ignores.
        mSpinner.setOnItemSelectedListener(new UserCompanyName());

        lbl_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFemaleChecked =true;
                isMaleChecked =false;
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
                isFemaleChecked =true;
                isMaleChecked =false;
                img_male.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_off));
                img_female.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_on));
            }
        });
    }


    //Initialize widgets and layouts
    public void initUI() {
        Log.d(TAG, "Executing initUI");

        btnCreate =  findViewById(R.id.btn_createAccount);
        back = findViewById(R.id.img_back);
        img_male =  findViewById(R.id.img_male);
        img_female =  findViewById(R.id.img_female);
        lbl_male =  findViewById(R.id.lbl_male);
        lbl_female =  findViewById(R.id.lbl_female);
        lbl_gender_error =  findViewById(R.id.lbl_gender_error);
        txtFullName =  findViewById(R.id.txt_fullName);
        txtEmail =  findViewById(R.id.txt_email);
        txtMobileNumber = findViewById(R.id.txt_mobile);
        txtNicPassport = findViewById(R.id.txt_nicPassport);
        profileImage = findViewById(R.id.img_profile);
        countryCodePicker =  findViewById(R.id.ccp);
        mSpinner  = findViewById(R.id.work_list);

        setFontStyle();
    }

    /**
     * Rebuilds the spinner by calling getCompanies; the list it shows comes from
     * DataList.companyList, not from the argument.
     */
    public void setCompanies(List<Company> companyList) {
        Log.d(TAG, "setCompanies: ");
        getCompanies();
    }

    /**
     * Builds the spinner entries with the placeholder "Select Company" at index 0, followed by the
     * company names in DataList.companyList order, so spinner position i maps to companyList index
     * i-1.
     */
    public void getCompanies() {
        Log.d(TAG, "getCompanies: ");
        Log.d(TAG, "addItemsOnSpinner2: ");

        List<String> list = new ArrayList<String>();
        list.add("Select Company");
        for(int i=0 ; i<DataList.companyList.size() ; i++){
            list.add(DataList.companyList.get(i).getName());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(dataAdapter);

        // The placeholder is added first, so getIndex finds it at 0 and the spinner starts on it.
        mSpinner.setSelection(getIndex(mSpinner, "Select Company"));
    }

    /**
     * Returns the first position whose item text equals myString ignoring case, or 0 when nothing
     * matches; with "Select Company" and two companies, the items are [Select Company, A, B] and
     * the result is 0.
     */
    private int getIndex(Spinner spinner, String myString){
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                return i;
            }
        }
        return 0;
    }

    /**
     * companyID is the value sent in the registration request ("" for no company), and userCompany
     * is the last selected spinner text.
     */
    String companyID,userCompany;

    String comId;

    /**
     * Scans every company and stores the id of each exact, case-sensitive name match in comId, so
     * when names repeat the last match wins; the result is the value of comId.
     */
    public String getId(String name) {
        for (int i = 0; i < DataList.companyList.size(); i++) {
            Company companyObj = DataList.companyList.get(i);
            if (name.equals(companyObj.getName())) {
                comId = companyObj.getId();
            }
        }

        return comId;
    }

    /**
     * Turns a spinner selection into companyID: the placeholder maps to an empty string, and any
     * other name goes through getId.
     */
    private class UserCompanyName implements AdapterView.OnItemSelectedListener {
        /**
         * Captured once when the listener is built; a selection whose text equals this string is
         * ignored, so companyID keeps its previous value.
         */
        String firstItem = String.valueOf(mSpinner.getSelectedItem());

        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            Log.d(TAG, "Executing VehicleTypeSelectedListener...");

            if (!firstItem.equals(String.valueOf(mSpinner.getSelectedItem()))) {
                userCompany = String.valueOf(mSpinner.getSelectedItem());

                // Choosing the placeholder again resets companyID to "", which submitForm sends as
                // "no company".
                if (userCompany.equalsIgnoreCase("Select Company") || userCompany == null){
                    companyID ="";
                }else {
                    companyID = getId(userCompany);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Fills the form from the Facebook JSON stored under Constant.KEY_FB_INFORMATION; it runs
     * inside initConfig after sharedPreferenceReader is created.
     */
    public void bindData(){
        Log.d(TAG, "Executing bindData");
        if(sharedPreferenceReader != null){
            String facebookInformation = sharedPreferenceReader.getConfiguration(Constant.KEY_FB_INFORMATION);
            if(facebookInformation != null){
                try {
                    // JSONObject.getString throws if a key is missing, and the catch below
                    // swallows it, so any fields after the missing key stay unbound (for example
                    // fbToken stays null if the gender key is absent).
                    JSONObject facebookInfoObj = new JSONObject(facebookInformation);
                    String facebookPersonName = facebookInfoObj.getString(Constant.KEY_FB_FULLNAME);
                    String facebookPersonEmail = facebookInfoObj.getString(Constant.KEY_FB_EMAIL);
                    String facebookPersonGender = facebookInfoObj.getString(Constant.KEY_FB_GENDER);
                    String facebookPictureURL = facebookInfoObj.getString(Constant.KEY_FB_PROFILE_URL);
                    // The token is kept only in this field and is sent later by submitForm.
                    fbToken = facebookInfoObj.getString(Constant.KEY_FB_TOKEN);

                    txtFullName.setText(facebookPersonName);

                    // A non-empty Facebook email is written in and locked; an empty one leaves the
                    // field editable so the user can type it in, and validateEmail will require
                    // it.
                    if(!facebookPersonEmail.equalsIgnoreCase("")){
                        txtEmail.setText(facebookPersonEmail);
                        txtEmail.setEnabled(false);
                    }else{
                        txtEmail.setEnabled(true);
                    }

                    // Glide loads the picture asynchronously, so profileImage may not hold the
                    // Facebook image yet when this method returns.
                    Glide.with(getApplicationContext())
                            .load(facebookPictureURL)
                            .into(profileImage);

                    profileImage.getDrawable();

                    // Marks the photo as set so that submitProfilePic uploads whatever
                    // profileImage shows.
                    if(facebookPictureURL != null){
                        isProfilePicUpdated = true;
                    }

                    // The match ignores case; any other value leaves the male default from
                    // setFontStyle in place.
                    if(facebookPersonGender.equalsIgnoreCase("MALE")){
                        isMaleChecked = true;
                        isFemaleChecked =false;
                        img_male.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_on));
                        img_female.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_off));
                    }else if (facebookPersonGender.equalsIgnoreCase("FEMALE")){
                        isMaleChecked = false;
                        isFemaleChecked = true;
                        img_male.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_off));
                        img_female.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_on));
                    }

                }catch (Exception e){
                    // A parse failure is only logged; the screen stays up with whatever fields
                    // were bound before the failing key.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Applies the regular font to the four text inputs.
     */
    public void setFontStyle() {
        Log.d(TAG, "Executing setFontStyle");
        FontStyle fontStyle = new FontStyle(getApplicationContext());

        txtFullName.setTypeface(fontStyle.poppins_reg);
        txtEmail.setTypeface(fontStyle.poppins_reg);
        txtMobileNumber.setTypeface(fontStyle.poppins_reg);
        txtNicPassport.setTypeface(fontStyle.poppins_reg);
        // Makes male the default gender; the radio images are not changed here.
        isMaleChecked = true;
    }

    /**
     * Creates every helper before bindData and before the phone settings are read, because those
     * steps use sharedPreferenceReader, and the spinner flow uses userService.
     */
    public void initConfig() {
        Log.d(TAG, "Executing initConfig");
        checkPermission = new CheckPermission(getApplicationContext(), this);
        util = new Utilities(getApplicationContext(), this);
        authenticationService = new AuthenticationService(getApplicationContext(),this);
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        userService = new UserService(getApplicationContext(),this);
        dialogService = new DialogService(getApplicationContext(), this);
        // Publishes this instance through the static field so that other classes can call its
        // public methods.
        faceBookRegisterActivity = this;

        // The country picker is locked; the code shown comes only from the stored KEY_COUNTRY_CODE
        // value.
        countryCodePicker.setEnabled(false);
        countryCodePicker.setCcpClickable(false);

        bindData();

        if(sharedPreferenceReader != null){
            String phoneNumber = sharedPreferenceReader.getConfiguration(Constant.KEY_PHONE_NUMBER);
            if(phoneNumber != null){
                txtMobileNumber.setText(phoneNumber);
            }

            countryCode = sharedPreferenceReader.getConfiguration(Constant.KEY_COUNTRY_CODE);
            if(countryCode != null) {
                // The stored code is parsed as a number, for example "94" becomes 94, which
                // selects that country in the picker.
                countryCodePicker.setCountryForPhoneCode(Integer.parseInt(countryCode));
            }
        }

        // The company list is requested only when online; otherwise the internet-error screen is
        // opened on top and this one stays on the back stack.
        if (checkPermission.internetConfig()) {
            userService.getUserCompany();
        } else {
            startActivity(getApplicationContext(),InternetErrorActivity.class);
        }

    }

    /**
     * Validates the fields in a fixed order (name, email, mobile, NIC/passport, gender); the first
     * failure shows its message and stops the submit, so only one error shows at a time.
     */
    private void submitForm() {
        Log.d(TAG, "Executing initConfig");

        // Clears any gender error left from an earlier submit before the checks run again.
        lbl_gender_error.setVisibility(View.INVISIBLE);

        String mobileNumber = this.txtMobileNumber.getText().toString();

        // Drops a single leading zero, so "0771234567" becomes "771234567"; the stripped value is
        // both validated and sent.
        if(!mobileNumber.isEmpty() && mobileNumber.charAt(0)=='0') {
            mobileNumber = mobileNumber.substring(1,mobileNumber.length());
        }

        if (!validateFullName()) {
            return;
        }

        if (!validateEmail()) {
            return;
        }

        if (!validateMobile(mobileNumber)) {
            return;
        }

        if (!validatenicPassport()) {
            return;
        }

        if (!validateGender()) {
            return;
        }

        // When no company was picked, companyID is normalised to an empty string, so the request
        // never carries null there.
        if (companyID == null || companyID.equalsIgnoreCase("Select Company")){
            companyID = "";
        }
        if (checkPermission.internetConfig()) {
            // The request sends the typed email and name, the gender text from genderConfig, the
            // raw NIC/passport text, the stored country code, the stripped mobile number, the
            // Facebook token and the company id.
            authenticationService.fbRegisterRequest(txtEmail.getText().toString(),txtFullName.getText().toString(),genderConfig(),txtNicPassport.getText().toString(),countryCode,mobileNumber,fbToken,companyID);
        } else {
            startActivity(getApplicationContext(),InternetErrorActivity.class);
        }
    }

    /**
     * Public entry point that uploads the bitmap shown in profileImage, but only when a picture
     * was bound or picked.
     */
    public void submitProfilePic(){
        Log.d(TAG, "Executing submitProfilePic");

        if(isProfilePicUpdated){
            userService.uploadProfilePic(profileImage);
        }
    }

    /**
     * Maps the flags to "Male" or "Female", with male checked first; it returns "" only when
     * neither flag is set.
     */
    public String genderConfig() {
        if (isMaleChecked) {
            return "Male";
        } else if (isFemaleChecked) {
            return "Female";
        }

        return "";
    }

    /**
     * Rejects a name that is empty or only whitespace, shows a dialog and moves focus to the name
     * field.
     */
    private boolean validateFullName() {
        Log.d(TAG, "Executing validateFullName");

        if (txtFullName.getText().toString().trim().isEmpty()) {
            dialogService.showInfoDialog(getString(R.string.err_msg_fullName));
            requestFocus(txtFullName);
            return false;
        }

        return true;
    }

    /**
     * Unlike the other validators, this one reports through the inline error label, not a dialog.
     */
    private boolean validateGender() {
        Log.d(TAG, "Executing validateGender");

        if (isMaleChecked) {
            lbl_gender_error.setVisibility(View.INVISIBLE);
            return true;
        } else if (isFemaleChecked) {
            lbl_gender_error.setVisibility(View.INVISIBLE);
            return true;
        } else {
            lbl_gender_error.setError(getString(R.string.err_msg_gender));
            lbl_gender_error.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Checks only that the email is not blank; the email field can be locked when Facebook
     * supplied an address.
     */
    private boolean validateEmail() {
        Log.d(TAG, "Executing validateEmail");

        if (txtEmail.getText().toString().trim().isEmpty()) {
            dialogService.showInfoDialog(getString(R.string.err_msg_email));
            requestFocus(txtEmail);
            return false;
        }

        return true;
    }

    /**
     * An empty field passes; any other text must fully match one of the two NIC patterns or the
     * passport pattern.
     */
    private boolean validatenicPassport() {
        Log.d(TAG, "Executing validatenicPassport");

        boolean checkNIC1 = validateNicPattern1(txtNicPassport.getText().toString());
        boolean checkNIC2 = validateNicPattern2(txtNicPassport.getText().toString());
        boolean checkPassport = validatePassportPattern(txtNicPassport.getText().toString());

        // The emptiness test uses trimmed text, but the pattern checks use untrimmed text, so "
        // 123456789V" with a leading space fails every pattern.
        if (!this.txtNicPassport.getText().toString().trim().isEmpty() && (checkNIC1 == false && checkNIC2 == false && checkPassport == false)) {
            dialogService.showInfoDialog(getString(R.string.err_msg_nicPassport));
            requestFocus(txtNicPassport);
            return false;
        }
        return true;
    }

    /**
     * Matcher.matches requires the whole string to match, so extra characters before or after the
     * pattern make it fail.
     */
    public boolean validateNicPattern1(final String nic1) {
        Log.d(TAG, "Executing validateNicPattern1");

        matcher = nicPattern1.matcher(nic1);
        return matcher.matches();
    }

    public boolean validateNicPattern2(final String nic2) {
        Log.d(TAG, "Executing validateNicPattern2");

        matcher = nicPattern2.matcher(nic2);
        return matcher.matches();
    }

    /**
     * For example, "N1234567" matches and "N12345678" does not, because the pattern allows exactly
     * seven digits.
     */
    public boolean validatePassportPattern(final String passport) {
        Log.d(TAG, "Executing validatePassportPattern");

        matcher = passportPattern.matcher(passport);
        return matcher.matches();
    }

    /**
     * Gets the number after the leading zero is stripped and requires exactly nine characters, so
     * "0771234567" passes as "771234567"; the characters are not checked to be digits here.
     */
    private boolean validateMobile(String mobile) {
        Log.d(TAG, "Executing validateMobile");

        if (mobile.trim().isEmpty() || mobile.length() != 9) {
            dialogService.showInfoDialog(getString(R.string.err_msg_phone_number));
            requestFocus(txtMobileNumber);
            return false;
        }

        return true;
    }

    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        Log.d(TAG, "Executing validateMobile");

        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Opens the target with CLEAR_TOP and then finishes this screen, so Back from the target does
     * not return here.
     */
    public void startActivityFinish(Context context, Class<?> destinationActivity) {
        Log.d(TAG, "Executing startActivityFinish");

        Intent intent2 = new Intent(context, destinationActivity);
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent2);
        this.overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    /**
     * Opens the target and keeps this screen on the back stack, with the same transition
     * animation.
     */
    public void startActivity(Context context, Class<?> destinationActivity) {
        Log.d(TAG, "Executing startActivity");

        Intent intent = new Intent(context, destinationActivity);
        startActivity(intent);
        this.overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    @Override
    public void onClick(View v) {

        // Only the profile image is registered with this listener; the dialog lets the user choose
        // between camera (request 226) and gallery (request 425).
        if(v == profileImage){
            new AlertDialog.Builder(this)
                    .setTitle("Attach Photo")
                    .setMessage("Do you want to capture a photo? or choose from Gallery?")
                    .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // On SDK 23 and lower the camera is started through Utilities; on
                            // newer versions the photo is written to a FileProvider file by
                            // dispatchTakePictureIntent.
                            if (Build.VERSION.SDK_INT <= 23) {
                                util.launchCamera(226);
                            } else {
                                try {
                                    dispatchTakePictureIntent(226);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The gallery result comes back to onActivityResult with request code
                            // 425.
                            util.launchGallery(425);
                        }
                    })
                    .show();
        }
    }

    /**
     * Ignores any result that is not RESULT_OK; an OutOfMemoryError from decoding a large bitmap
     * is caught so it cannot crash the screen.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "Executing onActivityResult");

        if(resultCode == Activity.RESULT_OK){

            try
            {
                //CAMERA
                if (requestCode == 226) {
                    if (Build.VERSION.SDK_INT <= 23) {
                        // On the older camera path the bitmap is read from the "data" extra and
                        // shown at once, while the crop step is started on the returned URI.
                        Bitmap photo = (Bitmap) data.getExtras().get("data");

                        picUri = data.getData();
                        util.performCrop(picUri, PIC_CROP);

                        profileImage.setImageBitmap(photo);
                    } else {

                        // The stored path has a "file:" prefix, so Uri.parse followed by getPath
                        // gives back the plain absolute path of the photo file.
                        Uri uri = Uri.parse(mCurrentPhotoPath);
                        File file = new File(uri.getPath());

                        FileInputStream fis = null;

                        try {
                            fis = new FileInputStream(file);
                            Bitmap bitmap = BitmapFactory.decodeStream(fis);

                            Bitmap rotatedBitmap = null;
                            // The image shown is the result of util.rotate on the file path, not
                            // the bitmap decoded just above.
                            rotatedBitmap = util.rotate(file.getPath());
                            profileImage.setImageBitmap(rotatedBitmap);

                        } catch (FileNotFoundException e) {
                            // A missing file returns at once, which skips the flag update and the
                            // super call below.
                            return;
                        } finally {
                            if (fis != null) {
                                try {
                                    fis.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    isProfilePicUpdated = true;

                }else if (requestCode == PIC_CROP) {
                    //get the returned data
                    Bundle extras = data.getExtras();
                    //get the cropped bitmap
                    Bitmap thePic = extras.getParcelable("data");
                    //retrieve a reference to the ImageView
                    profileImage.setImageBitmap(thePic);
                    isProfilePicUpdated = true;
                }


                // The gallery image is shown straight away, and a crop is started; when the crop
                // finishes, its bitmap replaces the image on the PIC_CROP branch.
                if (requestCode == 425 && data != null && data.getData() != null) {

                    try {

                        picUri = data.getData();
                        util.performCrop(picUri, PIC_CROP);

                        // Loads the full-size image through the content resolver; the catch below
                        // logs an IOException and leaves the flag unchanged.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), picUri);

                        profileImage.setImageBitmap(bitmap);
                        isProfilePicUpdated = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else if (requestCode == PIC_CROP) {
                    //get the returned data
                    Bundle extras = data.getExtras();
                    //get the cropped bitmap
                    Bitmap thePic = extras.getParcelable("data");
                    //retrieve a reference to the ImageView
                    profileImage.setImageBitmap(thePic);
                    isProfilePicUpdated = true;
                }
            }catch(OutOfMemoryError e){
                // The picture stays as it was before the failed decode.
                e.printStackTrace();
            }
        }
        // Passes the result on so that framework and fragment handling still runs after this
        // handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates an empty file named JPEG_yyyyMMdd_HHmmss_ plus the random digits that
     * File.createTempFile adds, ending in .jpg, in the public DCIM/Camera folder, and records its
     * path in mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");

        // createTempFile creates a new, empty file with a unique name, so two photos taken in the
        // same second do not collide.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The "file:" prefix lets onActivityResult rebuild the path with Uri.parse.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Starts the camera only if an app can handle ACTION_IMAGE_CAPTURE; the full-size photo is
     * written to a FileProvider URI, not returned as a thumbnail.
     */
    private void dispatchTakePictureIntent(int requestCode) throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                // When the file cannot be created, the user sees a dialog and no camera is
                // started.
                dialogService.showInfoDialog("Could not create a file for the photo.");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match the provider declared in the manifest, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.bratetix.udio.provider",
                        createImageFile());
                // EXTRA_OUTPUT makes the camera app write into the file, which onActivityResult
                // then reads through mCurrentPhotoPath.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, requestCode);
            }
        }
    }

    /**
     * Saves the camera file path, because the activity can be rebuilt while the camera app is in
     * front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KEY_PHOTO_PATH", mCurrentPhotoPath);
    }

    @Override
    protected void onStart() {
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
        // The reference is cleared only when it still points at this instance, so a newer instance
        // stays reachable.
        if (faceBookRegisterActivity == this) {
            faceBookRegisterActivity = null;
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

    // Key events skip the default handling, so Back does not leave this screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
