/*
 * Runs a four-tab screen where the user edits general profile details, an NIC or passport number
 * with photos, a driving licence number with photos, and a bank account. onCreate binds the views,
 * builds the helper services and starts the user info request. Public methods such as
 * setUserDetails, setBankDetails, setCompanies and convertToArrayList take loaded data and fill
 * the fields and spinners, and the static updateProfileActivity field exposes this instance to
 * other code. Snapshot strings and change flags decide whether a tab click switches panels or asks
 * to save first. Photos come back through onActivityResult, matched by request code, and set the
 * uploaded flags that the submit methods check before sending anything.
 */
package com.bratetix.udio.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bratetix.udio.R;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.database.DatabaseHandler;
import com.bratetix.udio.models.BankModel;
import com.bratetix.udio.models.BranchModel;
import com.bratetix.udio.models.Company;
import com.bratetix.udio.models.UserModel;
import com.bratetix.udio.services.BankService;
import com.bratetix.udio.services.CompressImage;
import com.bratetix.udio.services.UserService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.hbb20.CountryCodePicker;
import com.stfalcon.frescoimageviewer.ImageViewer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick method handles the tabs, the save button, the image views, the date field and the
 * back arrow, telling them apart by comparing the clicked view with each field. The remaining
 * views get their own anonymous listeners in onCreate.
 */
public class UpdateProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "CZ-UpdateProfile";

    // UI Controls
    private EditText txtFullName, txtEmail, txtMobile, txtNic, txtPassport, txtDrivingLicenseNo, txtAccountNo, txtAccountName;
    private TextView txtDob, lblMale, lblFemale, lbl_gender_error, lbl_profile, lbl_nicPassport, lbl_driving_license, lbl_bank_details, lbl_changePassword;
    private ImageView cbkMale, cbkFemale, profileTabIcon, nicPassportTabIcon, drivingLicenseTabIcon, back, bankTabIcon;
    private android.support.v7.widget.Toolbar mToolbar;
    private ImageView btnSave, passportImagePrimary;
    private CountryCodePicker countryCodePicker;
    private Button btnNic, btnPassport;
    private LinearLayout ll_nic_layout, ll_passport_layout, ll_profile_tab, ll_nicPassport_tab, ll_drivingLicense_tab, ll_bank_details_tab, ll_profile, ll_nicPassport, ll_drivingLicense, ll_bank_details;
    private Spinner mSpinner, bankSpinner, branchSpinner;
    public ImageView nicImagePrimary, nicImageSecondary, drivingLicenseImagePrimary, drivingLicenseImageSecondary;
    private CircleImageView btnEditProfilePic;
    private ImageView uploadProfileImage;
    private View border_passport, border_nic;

    // Variables
    private List<String> countryCodeList;
    private DatabaseHandler db;
    /**
     * bankValue and branchValue hold codes, not display names: the selection listeners fill them
     * through getBankCodeByName and getBranchCodeByName, setSelection compares them with
     * getCode(), and submitBankDetails sends them to addUserAccount.
     */
    private String countryCode, bankName, branchName, bankValue, branchValue;
    /**
     * comId is the user's company id from setUserDetails and is used to preselect the company
     * spinner. updtComId is the id chosen in the spinner, found by getId and sent by submitForm.
     */
    String comId, companyName, updtComId;
    private int bankIdValue, branchIdValue;
    /**
     * The gender click handlers always set one of these true and the other false. uiInit starts
     * with male checked, so genderConfig returns an empty string only if both are cleared some
     * other way.
     */
    private boolean isMaleChecked = false, isFemaleChecked = false;
    private String format = "";
    private String filterDate = "";
    /**
     * Marks the visible tab. The tab handlers and the dialog "no" handlers set exactly one of
     * these true, and the save button in onClick uses it to choose which section to submit.
     */
    private boolean isProfileTabClicked = true, isNicPassportTabClicked = false, isDrivingLicenseClicked = false, isBankDetailsClicked = false;
    /**
     * Set by the onActivityResult image setters once a new picture is shown in the matching view.
     * submitNicPassport, submitUploadNIC and submitUploadDrivingLicense upload only the images
     * whose flag is set, so unchanged server images are not sent back.
     */
    private boolean isNicPrimaryImageUploaded = false, isNicSecondaryImageUploaded = false, isPassportPrimaryImageUploaded = false;

    private int PICK_IMAGE_REQUEST = 1;

    /**
     * Crop request codes passed to util.performCrop and matched again in the image setters. They
     * must stay different from the camera codes 226 to 231 and the gallery codes 425 to 430 used
     * in onClick, because every setter sees every result code.
     */
    final int
            PIC_CROP_PRIMARY = 2,
            PIC_CROP_SECONDARY = 3,
            PASSPORT_PIC_CROP_PRIMARY = 4,
            LICENSE_PIC_CROP_PRIMARY = 5,
            LICENSE_PIC_CROP_SECONDARY = 6,
            USER_PROFILE_PIC_CROP_SECONDARY = 7;

    /**
     * Indexes into the stored bank and branch lists, found by setSelection. The listeners add one
     * to get a spinner position, because position 0 is the "Select ..." placeholder.
     */
    private int bankPosition = 0, branchPosition = 0;

    /**
     * isEdited is set by setSelection so that the next selection event in BankSelectedListener or
     * BranchSelectedListener applies the saved position once and then clears it.
     */
    private boolean isEdited = false, isDrivingLicensePrimaryImageUploaded = false, isDrivingLicenseSecondaryImageUploaded = false, isUserProfileImageUploaded = false;

    // Declarations

    Bitmap profilePic;
    private DialogService dialogService;
    private SharedPreferenceReader sharedPreferenceReader;
    private DataList dataList;
    /**
     * Uri of the last gallery pick, handed to util.performCrop and decoded for the preview.
     */
    private Uri picUri;
    private UserService userService;
    private BankService bankService;
    private Utilities util;
    private CheckPermission checkPermission;
    private List<String> spinnerListdata;

    /**
     * Assigned in initConfig, so it refers to the most recently created instance of this activity.
     */
    public static UpdateProfileActivity updateProfileActivity;
    /**
     * True from onStart or onResume until onPause, onStop or onDestroy, so it is false while the
     * activity is paused even if it is still partly on screen.
     */
    public boolean isActivityVisible = false;

    private String userType = "";
    CompressImage compressBitmap;
    /**
     * Remote URL of the current profile image from setUserDetails. The full-screen viewer opened
     * from uploadProfileImage shows this URL, not a newly picked bitmap.
     */
    private String profilePicUrl = "";

    /**
     * Unsaved-change flags. The image setters and the tab-switch checks in onClick set them, and
     * the confirmation dialogs clear them. While any of them is true, a tab click shows a save
     * dialog instead of switching panels.
     */
    private boolean isProfileChanged = false,
            isNicDetailsChanged = false,
            isDrivingDetailsChanged = false;
    public boolean isBankDetailsChanged = false;

    /**
     * Snapshots of field text taken when data loads. Each tab click compares the fields against
     * them to detect edits, and then moves the snapshot forward so the same edit is not counted
     * twice.
     */
    private String fullNameChange = "",
            dobChange = "",
            accountNoChange = "",
            accountNameChange = "";

    /**
     * Only read in this class. convertToArrayList and setSelection restore the saved bank and
     * branch selection only when it is true.
     */
    public boolean isUserAccountExist = false;

    // Validation patterns
    private Pattern nicPattern1;
    private Pattern nicPattern2;
    private Pattern passportPattern;
    private Matcher matcher;
    private Pattern pattern;
    private Pattern drivingLicensePattern;

    /**
     * Nine digits followed by one ASCII letter. matches() needs the whole input to fit, so
     * "123456789x" passes while "123456789" and "123456789xy" fail.
     */
    private static String NIC_PATTERN1 = "[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][a-zA-Z]";
    /**
     * Exactly twelve digits; with matches() an eleven- or thirteen-digit string fails.
     */
    private static String NIC_PATTERN2 = "[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]";
    /**
     * A first character from the class [N,n] followed by seven digits, eight characters in all.
     * The ^ anchor adds nothing, since matches() already covers the whole string.
     */
    private static String PASSPORT_PATTERN = "^[N,n][0-9][0-9][0-9][0-9][0-9][0-9][0-9]";
    /**
     * Uses the same expression as PASSPORT_PATTERN, so the same eight-character inputs pass both
     * checks.
     */
    private static String DRIVING_LICESNSE_PATTERN = "^[N,n][0-9][0-9][0-9][0-9][0-9][0-9][0-9]";
    /**
     * A local part built from letters, digits and the listed punctuation, an @, and then one or
     * more dot-separated labels of letters, digits and hyphens. For example "a.b@x-y.z" matches,
     * while "a@b..c" fails because a label cannot be empty.
     */
    private static final String EMAIL_PATTERN =
            "^[a-zA-Z0-9#_~!$&'()*+,;=:.\"(),:;<>@\\[\\]\\\\]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$";

    private static final String PASSWORD_PATTERN =
            "[a-zA-Z0-9]{6,20}";

    /**
     * Compiles the patterns once per instance, so each validate...Pattern call only builds a new
     * Matcher.
     */
    public UpdateProfileActivity() {
        nicPattern1 = Pattern.compile(NIC_PATTERN1);
        nicPattern2 = Pattern.compile(NIC_PATTERN2);
        passportPattern = Pattern.compile(PASSPORT_PATTERN);
        pattern = Pattern.compile(EMAIL_PATTERN);
        drivingLicensePattern = Pattern.compile(DRIVING_LICESNSE_PATTERN);
    }

    /**
     * setContentView must run before uiInit, otherwise every findViewById returns null. uiInit
     * runs before initConfig so the views exist before the user info request starts and before any
     * loaded data is written into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        uiInit();
        initConfig();

        // Set on click listeners
        btnSave.setOnClickListener(this);
        txtDob.setOnClickListener(this);
        countryCodePicker.setOnClickListener(this);
        ll_profile_tab.setOnClickListener(this);
        ll_nicPassport_tab.setOnClickListener(this);
        ll_drivingLicense_tab.setOnClickListener(this);
        ll_bank_details_tab.setOnClickListener(this);
        nicImagePrimary.setOnClickListener(this);
        nicImageSecondary.setOnClickListener(this);
        passportImagePrimary.setOnClickListener(this);
        drivingLicenseImagePrimary.setOnClickListener(this);
        drivingLicenseImageSecondary.setOnClickListener(this);
        uploadProfileImage.setOnClickListener(this);
        btnEditProfilePic.setOnClickListener(this);
        back.setOnClickListener(this);

        // Each listener records its spinner's selected item as firstItem when it is constructed,
        // before this class sets an adapter on the spinner. Later events whose item text equals
        // that string are ignored.
        bankSpinner.setOnItemSelectedListener(new UpdateProfileActivity.BankSelectedListener());
        branchSpinner.setOnItemSelectedListener(new UpdateProfileActivity.BranchSelectedListener());

        // Listeners
        // NIC Button single click event
        btnNic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ll_passport_layout.setVisibility(View.GONE);
                ll_nic_layout.setVisibility(View.VISIBLE);
                btnPassport.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                btnPassport.setTextColor(getResources().getColor(R.color.colorBlack));

                btnNic.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                btnNic.setTextColor(getResources().getColor(R.color.colorPink_bg));

                border_nic.setVisibility(View.VISIBLE);
                border_passport.setVisibility(View.GONE);

            }
        });

        // Passport Button single click event
        btnPassport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ll_nic_layout.setVisibility(View.GONE);
                ll_passport_layout.setVisibility(View.VISIBLE);
                btnPassport.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                btnPassport.setTextColor(getResources().getColor(R.color.colorPink_bg));

                btnNic.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                btnNic.setTextColor(getResources().getColor(R.color.colorBlack));

                border_nic.setVisibility(View.GONE);
                border_passport.setVisibility(View.VISIBLE);

            }
        });

        // Company selection only updates updtComId through getId. Nothing is sent until the
        // profile is saved.
        mSpinner.setOnItemSelectedListener(new UpdateProfileActivity.UserCompanyName());

        // Keeps countryCode in step with the picker whenever its country changes.
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                countryCode = countryCodePicker.getSelectedCountryCode();
            }
        });

        // The label and the icon of each gender option have identical handlers, so tapping either
        // one selects it. Each handler keeps the two flags mutually exclusive, which genderConfig
        // and validateGender rely on.
        lblMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isMaleChecked = true;
                isFemaleChecked = false;
                cbkMale.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_on));
                cbkFemale.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_off));
            }
        });

        lblFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFemaleChecked = true;
                isMaleChecked = false;
                cbkMale.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_off));
                cbkFemale.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_on));
            }
        });

        cbkMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isMaleChecked = true;
                isFemaleChecked = false;
                cbkMale.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_on));
                cbkFemale.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_off));
            }
        });

        cbkFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFemaleChecked = true;
                isMaleChecked = false;
                cbkMale.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_off));
                cbkFemale.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_on));
            }
        });

        // Calls this class's two-argument startActivity, which adds the entrance and exit
        // animation. This activity is not finished, so returning from the password screen comes
        // back here.
        lbl_changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(getApplicationContext(), ChangePasswordActivity.class);
            }
        });
    }

    // User registration UI Initialization Block
    public void uiInit() {

        // Binds the bank tab inputs first; validateBank, validateBranch and the account validators
        // read these directly.
        txtAccountName = (EditText) findViewById(R.id.txt_accountName);
        txtAccountNo = (EditText) findViewById(R.id.txt_account_number);
        bankSpinner = (Spinner) findViewById(R.id.bank);
        branchSpinner = (Spinner) findViewById(R.id.branch);

        lbl_profile = (TextView) findViewById(R.id.lbl_profile);
        lbl_driving_license = (TextView) findViewById(R.id.lbl_driving_license);
        lbl_bank_details = (TextView) findViewById(R.id.lbl_bank_details);
        lbl_nicPassport = (TextView) findViewById(R.id.lbl_nicPassport);
        lbl_gender_error = (TextView) findViewById(R.id.lbl_gender_error);
        lbl_changePassword = (TextView) findViewById(R.id.lbl_changePassword);
        btnEditProfilePic = (CircleImageView) findViewById(R.id.uploadIcon);

        btnSave = (ImageView) findViewById(R.id.btnSave);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.ccp);
        ll_profile_tab = (LinearLayout) findViewById(R.id.profile_tab);
        ll_nicPassport_tab = (LinearLayout) findViewById(R.id.nicPassport_tab);
        ll_drivingLicense_tab = (LinearLayout) findViewById(R.id.driving_license_tab);
        ll_bank_details_tab = (LinearLayout) findViewById(R.id.bank_details_tab);

        uploadProfileImage = (ImageView) findViewById(R.id.profilePic);

        back = (ImageView) findViewById(R.id.img_back);

        profileTabIcon = (ImageView) findViewById(R.id.profileTabIcon);
        nicPassportTabIcon = (ImageView) findViewById(R.id.nicPassportTabIcon);
        drivingLicenseTabIcon = (ImageView) findViewById(R.id.drivingLicenseTabIcon);
        bankTabIcon = (ImageView) findViewById(R.id.bankDetailsTabIcon);

        ll_profile = (LinearLayout) findViewById(R.id.ll_editUserDetails);
        ll_nicPassport = (LinearLayout) findViewById(R.id.ll_nicPasport);
        ll_drivingLicense = (LinearLayout) findViewById(R.id.ll_drivingLicesne);
        ll_bank_details = (LinearLayout) findViewById(R.id.ll_bankDetails);

        // initialize vars
        txtFullName = (EditText) findViewById(R.id.txt_fullName);
        txtEmail = (EditText) findViewById(R.id.txt_email);
        txtMobile = (EditText) findViewById(R.id.txt_mobile);
        txtDob = (TextView) findViewById(R.id.txt_dob);
        cbkMale = (ImageView) findViewById(R.id.img_male);
        cbkFemale = (ImageView) findViewById(R.id.img_female);
        lblMale = (TextView) findViewById(R.id.lbl_male);
        lblFemale = (TextView) findViewById(R.id.lbl_female);
        txtNic = (EditText) findViewById(R.id.txt_nic);
        btnNic = (Button) findViewById(R.id.btnNic);
        btnPassport = (Button) findViewById(R.id.btnPassport);
        ll_nic_layout = (LinearLayout) findViewById(R.id.ll_nic_layout);
        ll_passport_layout = (LinearLayout) findViewById(R.id.ll_passport_layout);
        nicImagePrimary = (ImageView) findViewById(R.id.nicImagePrimary);
        nicImageSecondary = (ImageView) findViewById(R.id.nicImageSecondary);
        passportImagePrimary = (ImageView) findViewById(R.id.passportImage);
        txtPassport = (EditText) findViewById(R.id.txt_passport);
        mSpinner = (Spinner) findViewById(R.id.work_list);
        border_passport = (View) findViewById(R.id.border_passport);
        border_nic = (View) findViewById(R.id.border_nic);

        txtDrivingLicenseNo = (EditText) findViewById(R.id.txt_drivingLicense);
        drivingLicenseImagePrimary = (ImageView) findViewById(R.id.drivingLicenseImagePrimary);
        drivingLicenseImageSecondary = (ImageView) findViewById(R.id.drivingLicenseImageSecondary);


        // Initial NIC/passport state: NIC text pink with its border shown, passport text black
        // with its border hidden. The passport input is hidden further down, so the screen opens
        // as if btnNic had been clicked.
        btnPassport.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        btnPassport.setTextColor(getResources().getColor(R.color.colorBlack));

        btnNic.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        btnNic.setTextColor(getResources().getColor(R.color.colorPink_bg));
        border_nic.setVisibility(View.VISIBLE);
        border_passport.setVisibility(View.GONE);

        // bringToFront keeps the toolbar drawn above sibling views that overlap it in the layout.
        mToolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        mToolbar.bringToFront();

        // Mobile and email can be seen but not edited here. submitForm still validates both and
        // writes the email to shared preferences.
        txtMobile.setEnabled(false);
        txtEmail.setEnabled(false);

        // Set font style
        setFontStyle();

        ll_passport_layout.setVisibility(View.GONE);

        // With the picker not clickable, the user cannot change the country; setUserDetails sets
        // it through setCountryForPhoneCode.
        countryCodePicker.setCcpClickable(false);
        // Default gender, used when the loaded profile has no gender or one other than "Male" or
        // "Female".
        isMaleChecked = true;

        // Applies the underline span from index 0 to the full length, so the whole label is
        // underlined.
        SpannableString content = new SpannableString(getString(R.string.change_password));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        lbl_changePassword.setText(content);
    }


    // Initialize configuration
    public void initConfig() {

        // Every service helper gets both the application context and this activity, so they can
        // show dialogs or call back into this screen.
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());

        util = new Utilities(getApplicationContext(), this);
        checkPermission = new CheckPermission(getApplicationContext(), this);
        dialogService = new DialogService(getApplicationContext(), this);
        userService = new UserService(getApplicationContext(), this);
        bankService = new BankService(getApplicationContext(), this);
        updateProfileActivity = this;
        spinnerListdata = new ArrayList<>();
        db = new DatabaseHandler(getApplicationContext());
        countryCodeList = new ArrayList<>();
        dataList = new DataList();
        compressBitmap = new CompressImage();
        // Fresco must be initialized before the ImageViewer used for the profile picture is shown,
        // because that viewer draws through Fresco.
        Fresco.initialize(UpdateProfileActivity.this);

        // setUserDetails matches phone number prefixes against this list, so it has to be filled
        // before user data arrives.
        countryCodeList = dataList.initializecountryCodesList();

        // Without a connection, the error activity is opened on top of this one and the form stays
        // empty, because getUserInfo is never called.
        if (checkPermission.internetConfig()) {
            userService.getUserInfo(false);
        } else startActivity(getApplicationContext(), InternetErrorActivity.class);

    }

    // Fetch company list
    public void setCompanies(List<Company> companyList) {
        Log.d(TAG, "setCompanies: ");
        getCompanies();
    }

    // Fetch bank details
    public void setBankDetails(String accountNo, String accountName, int bankId, int branchId, String accountBank, String accountBranch) {
        if (accountNo != null && !accountNo.equalsIgnoreCase("null")) {
            txtAccountNo.setText(accountNo);
            accountNoChange = accountNo;
        }

        if (accountName != null && !accountName.equalsIgnoreCase("null")) {
            txtAccountName.setText(accountName);
            accountNameChange = accountName;
        }
        bankIdValue = bankId;
        branchIdValue = branchId;
        bankValue = accountBank;
        branchValue = accountBranch;
    }

    // Get company id from company name
    public String getId(String data) {
        for (int i = 0; i < DataList.companyList.size(); i++) {
            Company model = DataList.companyList.get(i);

            if (data.equals(model.getName())) {
                updtComId = model.getId();
            }
        }
        return updtComId;
    }


    // Pre-fill user account details
    public void setUserDetails(UserModel userData) {
        if (userData != null) {
            // Full name
            if (userData.getFullName() != null && !userData.getFullName().equalsIgnoreCase("null")) {
                txtFullName.setText(userData.getFullName());
            }

            // Email address
            if (userData.getEmail() != null && !userData.getEmail().equalsIgnoreCase("null")) {
                txtEmail.setText(userData.getEmail());
            }


            if (userData.getPhone() != null && !userData.getPhone().equalsIgnoreCase("null")) {
                String phone = userData.getPhone();

                // comId is stored here so that getCompanies, called later from setCompanies, can
                // preselect the user's company.
                if (userData.getCompanyID() != null) {
                    comId = userData.getCompanyID();
                }

                // The country code is found by trying prefixes of 2, 3 and then 4 characters
                // against countryCodeList and dropping the first character before parsing.
                // Example: for "+12345678", if "+1" is in the list, countryCode becomes "1" and
                // the field shows "2345678". A longer prefix is tried only when the shorter ones
                // miss, so the phone must have at least four characters then, or substring throws.
                // If no prefix matches, the whole string goes into the field.
                String cc1 = phone.substring(0, 2);
                boolean isCodeExisted = false;


                for (int i = 0; i < countryCodeList.size(); i++) {
                    if (countryCodeList.get(i).equalsIgnoreCase(cc1)) {
                        countryCode = cc1.substring(1, 2);
                        countryCodePicker.setCountryForPhoneCode(Integer.parseInt(countryCode));
                        phone = phone.substring(2, phone.length());
                        isCodeExisted = true;
                    }
                }

                if (!isCodeExisted) {
                    String cc2 = phone.substring(0, 3);
                    for (int i = 0; i < countryCodeList.size(); i++) {
                        if (countryCodeList.get(i).equalsIgnoreCase(cc2)) {
                            countryCode = cc2.substring(1, 3);
                            countryCodePicker.setCountryForPhoneCode(Integer.parseInt(countryCode));
                            phone = phone.substring(3, phone.length());
                            isCodeExisted = true;
                        }
                    }
                }

                if (!isCodeExisted) {
                    String cc3 = phone.substring(0, 4);
                    for (int i = 0; i < countryCodeList.size(); i++) {
                        if (countryCodeList.get(i).equalsIgnoreCase(cc3)) {
                            countryCode = cc3.substring(1, 4);
                            countryCodePicker.setCountryForPhoneCode(Integer.parseInt(countryCode));
                            phone = phone.substring(4, phone.length());
                        }
                    }
                }
                txtMobile.setText(phone);
            }

            // Keeps the first ten characters, the same yyyy-MM-dd length the calendar dialog
            // writes. The value must be at least ten characters long or substring throws.
            if (userData.getDateOfBirth() != null && !userData.getDateOfBirth().equalsIgnoreCase("null")) {
                String date = userData.getDateOfBirth().substring(0, 10);
                txtDob.setText(date);
            }

            // A gender other than "Male" or "Female", compared without case, leaves the selection
            // made earlier.
            if (userData.getGender() != null && !userData.getGender().equalsIgnoreCase("null")) {
                if (userData.getGender().equalsIgnoreCase("Male")) {
                    isMaleChecked = true;
                    isFemaleChecked = false;
                    cbkMale.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_on));
                    cbkFemale.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_off));
                } else if (userData.getGender().equalsIgnoreCase("Female")) {
                    isMaleChecked = false;
                    isFemaleChecked = true;
                    cbkMale.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_off));
                    cbkFemale.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_on));
                }
            }

            // A leading digit means NIC: the number goes to the NIC field and both NIC images are
            // loaded. Anything else goes to the passport field, and only its single image is
            // loaded. The value must be non-empty because charAt(0) is read.
            if (userData.getNicPassport() != null && !userData.getNicPassport().equalsIgnoreCase("null")) {

                if (Character.isDigit(userData.getNicPassport().charAt(0))) {
                    txtNic.setText(userData.getNicPassport());
                    if (userData.getNicPassportImagePrimary() != null && !userData.getNicPassportImagePrimary().equalsIgnoreCase("null")) {
                        Glide.with(getApplicationContext()).load(userData.getNicPassportImagePrimary()).into(nicImagePrimary);
                    }
                    if (userData.getNicPassportImageSecondary() != null && !userData.getNicPassportImageSecondary().equalsIgnoreCase("null")) {
                        Glide.with(getApplicationContext()).load(userData.getNicPassportImageSecondary()).into(nicImageSecondary);
                    }
                } else {
                    txtPassport.setText(userData.getNicPassport());
                    if (userData.getNicPassportImagePrimary() != null && !userData.getNicPassportImagePrimary().equalsIgnoreCase("null")) {
                        Glide.with(getApplicationContext()).load(userData.getNicPassportImagePrimary()).into(passportImagePrimary);
                    }
                }
            }

            if (userData.getDrivingLicenseNo() != null && !userData.getDrivingLicenseNo().equalsIgnoreCase("null")) {
                txtDrivingLicenseNo.setText(userData.getDrivingLicenseNo());
                if (userData.getDrivingLicenseImagePrimary() != null && !userData.getDrivingLicenseImagePrimary().equalsIgnoreCase("null")) {
                    Glide.with(getApplicationContext()).load(userData.getDrivingLicenseImagePrimary()).into(drivingLicenseImagePrimary);
                }
                if (userData.getDrivingLicenseImageSecondary() != null && !userData.getDrivingLicenseImageSecondary().equalsIgnoreCase("null")) {
                    Glide.with(getApplicationContext()).load(userData.getDrivingLicenseImageSecondary()).into(drivingLicenseImageSecondary);
                }
            }

            // The second image getter is used only when the first is absent. profilePicUrl follows
            // whichever URL was loaded, so the viewer opened from uploadProfileImage shows the
            // same image.
            if (userData.getProfileImage() != null && !userData.getProfileImage().equalsIgnoreCase("null")) {
                Glide.with(getApplicationContext()).load(userData.getProfileImage()).into(uploadProfileImage);
                profilePicUrl = userData.getProfileImage();
            } else {
                if (userData.getProfileFacebookImage() != null && !userData.getProfileFacebookImage().equalsIgnoreCase("null")) {
                    Glide.with(getApplicationContext()).load(userData.getProfileFacebookImage()).into(uploadProfileImage);
                    profilePicUrl = userData.getProfileFacebookImage();
                }
            }
        }

        // Keep the initial values to detect changes
        fullNameChange = txtFullName.getText().toString();
        dobChange = txtDob.getText().toString();
        accountNoChange = txtAccountNo.getText().toString();
        accountNameChange = txtAccountName.getText().toString();

        // The bank list is requested only after user details are applied. convertToArrayList then
        // fills the spinner and may restore the saved selection.
        bankService.getBanks();
    }


    // Convert string to bitmap
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Returns the first position whose item text equals myString, ignoring case. If nothing
     * matches it returns 0, which in these spinners is the "Select ..." placeholder.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }

    // Get company list from database and display them in the dropdown
    public void getCompanies() {
        Log.d(TAG, "getCompanies: ");

        // Spinner Drop down elements
        Log.d(TAG, "addItemsOnSpinner2: ");
        List<String> companies = new ArrayList<String>();
        companies.add("Select Company");

        if (DataList.companyList != null) {
            for (int i = 0; i < DataList.companyList.size(); i++) {
                Company model = DataList.companyList.get(i);
                companies.add(model.getName());
            }
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, companies);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mSpinner.setAdapter(dataAdapter);

        // A company is preselected only when comId is a real value. getUserCompany falls back to
        // the id itself when no company matches; getIndex then finds no such item and returns 0,
        // which selects the placeholder.
        try {
            if (comId != null && !comId.equalsIgnoreCase("null") && !comId.equalsIgnoreCase("")) {
                companyName = getUserCompany(comId);
                if (companyName != null && companyName.equalsIgnoreCase("") || companyName != null) {
                    mSpinner.setSelection(getIndex(mSpinner, companyName));
                } else mSpinner.setSelection(getIndex(mSpinner, "Select Company"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Set company name in the dropdown based on search
    public String getUserCompany(String id) {
        String name = id;

        for (int i = 0; i < DataList.companyList.size(); i++) {
            Company model = DataList.companyList.get(i);
            if (id.equals(model.getId())) {
                name = model.getName();
            }
        }
        return name;
    }

    // Set font style
    public void setFontStyle() {
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        lbl_bank_details.setTypeface(fontStyle.poppins_reg);
        lbl_driving_license.setTypeface(fontStyle.poppins_reg);
        lbl_bank_details.setTypeface(fontStyle.poppins_reg);
        lbl_changePassword.setTypeface(fontStyle.poppins_bold);
        lbl_profile.setTypeface(fontStyle.poppins_reg);
        lbl_nicPassport.setTypeface(fontStyle.poppins_reg);
        txtFullName.setTypeface(fontStyle.poppins_reg);
        txtEmail.setTypeface(fontStyle.poppins_reg);
        txtMobile.setTypeface(fontStyle.poppins_reg);
        txtDob.setTypeface(fontStyle.poppins_reg);
        txtNic.setTypeface(fontStyle.poppins_reg);
        txtDrivingLicenseNo.setTypeface(fontStyle.poppins_reg);
    }

    // Expand animation
    public void expand(final View v) {

        v.measure(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        final int targtetHeight = v.getMeasuredHeight();

        if (!v.isShown()) {

            v.getLayoutParams().height = 0;
            v.setVisibility(View.VISIBLE);
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime,
                                                   Transformation t) {
                    v.getLayoutParams().height = interpolatedTime == 1 ? LinearLayout.LayoutParams.WRAP_CONTENT
                            : (int) (targtetHeight * interpolatedTime);
                    v.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            a.setDuration(targtetHeight);
            v.startAnimation(a);

        }
    }

    // Collapse animation
    public void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight
                            - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }

            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(v.getLayoutParams().height + 500);
        v.startAnimation(a);
    }

    // Update profile - general information
    private void submitForm() {

        lbl_gender_error.setVisibility(View.INVISIBLE);

        String mobile = txtMobile.getText().toString();

        if (!validateFullName()) {
            return;
        }

        if (!validateEmail()) {
            return;
        }

        if (!validateMobile(mobile)) {
            return;
        }

        if (!validateGender()) {
            return;
        }

        if (updtComId == null || updtComId.equalsIgnoreCase("Select Company")) {
            updtComId = "";
        }

        if (checkPermission.internetConfig()) {
            if (sharedPreferenceReader != null) {
                sharedPreferenceReader.setConfiguration(Constant.KEY_EMAIL, txtEmail.getText().toString());
            }
            userService.updateUserProfileRequest(txtFullName.getText().toString(), txtDob.getText().toString(), genderConfig(), updtComId);
            if (isUserProfileImageUploaded) {
                userService.uploadProfilePic(uploadProfileImage);
            }
        } else
            dialogService.showErrorDialog("Connection Error!, Please connect to the internet.");
    }

    // Start activity finish on success
    public void startActivityFinish(Context packageContext, Class<?> cls) {
        Intent intent = new Intent(packageContext, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    // Start activity on success
    public void startActivity(Context packageContext, Class<?> cls) {
        Intent intent = new Intent(packageContext, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    /**
     * A non-empty NIC field takes priority. If NIC text is present but no new primary NIC image
     * was set, nothing is sent, even when a passport number is filled. The passport path likewise
     * needs a new passport image. No number format is checked here.
     */
    public void submitNicPassport() {
        if (checkPermission.internetConfig()) {
            if (!txtNic.getText().toString().isEmpty()) {
                if (isNicPrimaryImageUploaded) {
                    submitUploadNIC();
                }
            } else {
                if (!txtPassport.getText().toString().isEmpty()) {
                    if (isPassportPrimaryImageUploaded) {
                        submitUploadPasport();
                    }
                }
            }
        } else
            dialogService.showErrorDialog("Connection Error!, Please connect to the internet.");
    }

    /**
     * Only the number length is checked before upload. Each new image is sent separately with the
     * licence number and side index 1 or 2. If neither image changed, no request is made and no
     * message appears.
     */
    public void submitUploadDrivingLicense() {
        if (!validateDrivingLicense()) {
            return;
        }
        String licenseNo = txtDrivingLicenseNo.getText().toString();

        if (checkPermission.internetConfig()) {

            if (isDrivingLicensePrimaryImageUploaded) {
                userService.uploadDrivingLicenseImage(drivingLicenseImagePrimary, licenseNo, 1, true);
            }

            if (isDrivingLicenseSecondaryImageUploaded) {
                userService.uploadDrivingLicenseImage(drivingLicenseImageSecondary, licenseNo, 2, true);
            }

        } else
            dialogService.showErrorDialog("Connection Error!, Please connect to the internet.");
    }

    /**
     * The checks run in order: bank chosen, branch chosen, account number of at least 6
     * characters, account name of at least 4. The snapshots are updated before the connection
     * check, so a later tab click does not flag these values again even if sending fails.
     */
    public void submitBankDetails() {
        if (!validateBank()) {
            return;
        }
        if (!validateBranch()) {
            return;
        }

        if (!validateAccountNumber()) {
            return;
        }

        if (!validateAccountName()) {
            return;
        }

        String accountname = txtAccountName.getText().toString();
        String accountno = txtAccountNo.getText().toString();

        accountNameChange = accountname;
        accountNoChange = accountno;

        if (checkPermission.internetConfig()) {
            if (!isUserAccountExist) {
                bankService.addUserAccount(bankValue, branchValue, accountno, accountname);
            } else {
                bankService.addUserAccount(bankValue, branchValue, accountno, accountname);
            }

        } else
            dialogService.showErrorDialog("Connection Error!, Please connect to the internet.");
    }

    /**
     * Sends each changed NIC image as its own request with side index 1 or 2. Both calls pass "0"
     * and true, while submitUploadPasport passes "1" and false.
     */
    public void submitUploadNIC() {

        String nicValue = txtNic.getText().toString();

        if (isNicPrimaryImageUploaded) {
            userService.uploadNicPassportImage(nicImagePrimary, nicValue, "0", 1, true, userType);
        }

        if (isNicSecondaryImageUploaded) {
            userService.uploadNicPassportImage(nicImageSecondary, nicValue, "0", 2, true, userType);
        }
    }

    /**
     * Sends the single passport image with side index 1. The caller has already checked
     * isPassportPrimaryImageUploaded.
     */
    public void submitUploadPasport() {

        String passportValue = txtPassport.getText().toString();
        userService.uploadNicPassportImage(passportImagePrimary, passportValue, "1", 1, false, userType);
    }

    /**
     * Fails when the placeholder "Select Bank" is selected, and puts the error on the selected
     * row's TextView so it shows on the spinner itself. The spinner needs an adapter with a
     * selected item, since getSelectedItem().toString() is called directly.
     */
    public boolean validateBank() {
        Log.d(TAG, "Executing validateBank...");
        if (bankSpinner.getSelectedItem().toString().trim().equals("Select Bank")) {
            View selectedView = bankSpinner.getSelectedView();
            if (selectedView != null && selectedView instanceof TextView) {
                TextView selectedTextView = (TextView) selectedView;
                selectedTextView.setError(selectedTextView.getResources().getString(R.string.error_msg_bank));
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same check as validateBank, for the branch placeholder "Select Branch".
     */
    public boolean validateBranch() {
        Log.d(TAG, "Executing validateBranch...");
        if (branchSpinner.getSelectedItem().toString().trim().equals("Select Branch")) {
            View selectedView = branchSpinner.getSelectedView();
            if (selectedView != null && selectedView instanceof TextView) {
                TextView selectedTextView = (TextView) selectedView;
                selectedTextView.setError(selectedTextView.getResources().getString(R.string.error_msg_branch));
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns "Male" or "Female" to match the strings setUserDetails compares against, or an empty
     * string if neither flag is set.
     */
    public String genderConfig() {
        String gender = "";
        if (isMaleChecked) {
            gender = "Male";
        } else if (isFemaleChecked) {
            gender = "Female";
        }
        return gender;
    }

    /**
     * Whitespace-only names fail because of trim(). The error text goes on the shared
     * lbl_gender_error label, and focus moves to the name field.
     */
    private boolean validateFullName() {
        if (txtFullName.getText().toString().trim().isEmpty()) {
            lbl_gender_error.setError(getString(R.string.err_msg_fullName));
            lbl_gender_error.setVisibility(View.VISIBLE);
            requestFocus(txtFullName);
            return false;
        } else {
            lbl_gender_error.setVisibility(View.GONE);
        }
        return true;
    }

    private boolean validateEmail() {
        if (txtEmail.getText().toString().trim().isEmpty() && !validateEmailPattern(txtEmail.getText().toString())) {
            lbl_gender_error.setError(getString(R.string.err_msg_email));
            lbl_gender_error.setVisibility(View.VISIBLE);
            requestFocus(txtEmail);
            return false;
        } else {
            lbl_gender_error.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Accepts input matching either NIC form or the passport form. Empty input fails first with
     * the same message. Example: "123456789x" passes the first NIC pattern, "123456789012" the
     * second, and "n1234567" the passport pattern.
     */
    private boolean validatenicPassport() {
        boolean nicVal1 = validateNicPattern1(txtNic.getText().toString());
        boolean nicVal2 = validateNicPattern2(txtNic.getText().toString());
        boolean passportVal = validatePassportPattern(txtNic.getText().toString());
        if (txtNic.getText().toString().trim().isEmpty()) {
            lbl_gender_error.setError(getString(R.string.err_msg_nicPassport));
            lbl_gender_error.setVisibility(View.VISIBLE);
            requestFocus(txtNic);
            return false;
        } else {
            if (nicVal1) {
                lbl_gender_error.setVisibility(View.GONE);
            } else if (nicVal2) {
                lbl_gender_error.setVisibility(View.GONE);
            } else if (passportVal) {
                lbl_gender_error.setVisibility(View.GONE);
            } else {
                lbl_gender_error.setError(getString(R.string.err_msg_nicPassport));
                lbl_gender_error.setVisibility(View.VISIBLE);
                requestFocus(txtNic);
                return false;
            }

        }
        return true;
    }

    /**
     * Reuses the shared matcher field. The result reflects only this call.
     */
    public boolean validateDrivingLicensePattern(String driving) {
        matcher = drivingLicensePattern.matcher(driving);
        return matcher.matches();
    }

    /**
     * Only the length is checked, and the driving licence pattern is not applied. "A123" (4
     * characters) fails and shows the dialog, while any 5-character text passes.
     */
    private boolean validateDrivingLicense() {
        if (txtDrivingLicenseNo.getText().toString().length() < 5) {
            dialogService.showErrorDialog(getString(R.string.err_msg_driving_licesne));
            requestFocus(txtDrivingLicenseNo);
            return false;
        }
        return true;
    }

    /**
     * Needs at least six characters of any kind; "12345" fails and "123456" passes.
     */
    private boolean validateAccountNumber() {
        if (txtAccountNo.getText().toString().length() < 6) {
            dialogService.showErrorDialog(getString(R.string.error_msg_account_number));
            requestFocus(txtAccountNo);
            return false;
        }
        return true;
    }

    /**
     * Needs at least four characters of any kind, including spaces.
     */
    private boolean validateAccountName() {
        if (txtAccountName.getText().toString().length() < 4) {
            dialogService.showErrorDialog(getString(R.string.error_msg_account_name));
            requestFocus(txtAccountName);
            return false;
        }
        return true;
    }

    /**
     * Each of these wrappers assigns the shared matcher and returns whether the whole input
     * matches its compiled pattern.
     */
    public boolean validateNicPattern1(String nic) {
        matcher = nicPattern1.matcher(nic);
        return matcher.matches();
    }

    public boolean validateNicPattern2(String nic) {
        matcher = nicPattern2.matcher(nic);
        return matcher.matches();
    }

    public boolean validatePassportPattern(String passport) {
        matcher = passportPattern.matcher(passport);
        return matcher.matches();
    }

    public boolean validateEmailPattern(String email) {
        matcher = pattern.matcher(email);
        return matcher.matches();
    }


    /**
     * Only emptiness is checked; the field is disabled, so its text comes from setUserDetails.
     */
    private boolean validateMobile(String mobile) {
        if (mobile.isEmpty()) {
            lbl_gender_error.setError(getString(R.string.err_msg_phone_number));
            lbl_gender_error.setVisibility(View.VISIBLE);
            requestFocus(txtMobile);
            return false;
        } else {
            lbl_gender_error.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Uses INVISIBLE on success, so the label keeps its space in the layout.
     */
    private boolean validateGender() {
        Log.d(TAG, "Executing validateGender");
        if (isMaleChecked) {
            lbl_gender_error.setVisibility(View.INVISIBLE);
        } else if (isFemaleChecked) {
            lbl_gender_error.setVisibility(View.INVISIBLE);
        } else {
            lbl_gender_error.setError(getString(R.string.err_msg_gender));
            lbl_gender_error.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    /**
     * The keyboard is forced visible only when the view actually took focus. The soft input mode
     * stays set on the window after that.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // Display calendar pop up
    public void showCalendarDialog() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.calendar_popup, null);
        builder.setView(layout);

        TextView btnCancel = (TextView) layout.findViewById(R.id.cancel);
        TextView btnOk = (TextView) layout.findViewById(R.id.ok);
        final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.dateOfBirth);

        final android.app.AlertDialog dialog = builder.create();
        dialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePicker != null) {

                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                    cal.set(Calendar.MONTH, datePicker.getMonth());
                    cal.set(Calendar.YEAR, datePicker.getYear());

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // The deprecated Date constructor takes years since 1900 and a zero-based
                    // month. That is why 1900 is subtracted from the picker year while
                    // DatePicker's month, already zero-based, is passed unchanged.
                    String selectedDate = simpleDateFormat.format(new Date(datePicker.getYear() - 1900, datePicker.getMonth(),
                            datePicker.getDayOfMonth()));

                    txtDob.setText(selectedDate);

                    dialog.dismiss();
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
     * Each tab branch recolours all labels and icons for the target tab first, so they show the
     * target even when a save dialog appears instead of the panel.
     */
    @Override
    public void onClick(View v) {
        if (v == txtDob) {
            showCalendarDialog();

        } else if (v == ll_profile_tab) {
            lbl_profile.setTextColor(getResources().getColor(R.color.colorPink_bg));
            lbl_nicPassport.setTextColor(getResources().getColor(R.color.colorGrey));
            lbl_driving_license.setTextColor(getResources().getColor(R.color.colorGrey));
            lbl_bank_details.setTextColor(getResources().getColor(R.color.colorGrey));

            profileTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.profile_pink));
            nicPassportTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.id_card_grey));
            drivingLicenseTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.driving_license_grey));
            bankTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.museum_grey));

            // Detect unsaved changes
            if (!fullNameChange.equalsIgnoreCase(txtFullName.getText().toString())) {
                isProfileChanged = true;
                fullNameChange = txtFullName.getText().toString();
            } else if (!dobChange.equalsIgnoreCase(txtDob.getText().toString())) {
                isProfileChanged = true;
                dobChange = txtDob.getText().toString();
            } else if (!accountNoChange.equalsIgnoreCase(txtAccountNo.getText().toString())) {
                isBankDetailsChanged = true;
                accountNoChange = txtAccountNo.getText().toString();
            } else if (!accountNameChange.equalsIgnoreCase(txtAccountName.getText().toString())) {
                isBankDetailsChanged = true;
                accountNameChange = txtAccountName.getText().toString();
            }

            // Any pending change flag, including image changes, opens the save dialog for this
            // tab. Only with no flags set are the panels and tab flags switched here.
            if (isProfileChanged) {
                showProfileSaveConfirmation();
            } else if (isNicDetailsChanged) {
                showProfileSaveConfirmation();
            } else if (isDrivingDetailsChanged) {
                showProfileSaveConfirmation();
            } else if (isBankDetailsChanged) {
                showProfileSaveConfirmation();
            } else {
                ll_nicPassport.setVisibility(View.GONE);
                ll_drivingLicense.setVisibility(View.GONE);
                ll_profile.setVisibility(View.VISIBLE);
                ll_bank_details.setVisibility(View.GONE);

                isProfileTabClicked = true;
                isNicPassportTabClicked = false;
                isDrivingLicenseClicked = false;
                isBankDetailsClicked = false;

                profileTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.profile_pink));
                nicPassportTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.id_card_grey));
                drivingLicenseTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.driving_license_grey));
                bankTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.museum_grey));
            }

        } else if (v == ll_nicPassport_tab) {
            lbl_profile.setTextColor(getResources().getColor(R.color.colorGrey));
            lbl_nicPassport.setTextColor(getResources().getColor(R.color.colorPink_bg));
            lbl_driving_license.setTextColor(getResources().getColor(R.color.colorGrey));
            lbl_bank_details.setTextColor(getResources().getColor(R.color.colorGrey));

            profileTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.profile_grey));
            nicPassportTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.id_card_pink));
            drivingLicenseTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.driving_license_grey));
            bankTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.museum_grey));

            // Detect unsaved changes
            if (!fullNameChange.equalsIgnoreCase(txtFullName.getText().toString())) {
                isProfileChanged = true;
                fullNameChange = txtFullName.getText().toString();
            } else if (!dobChange.equalsIgnoreCase(txtDob.getText().toString())) {
                isProfileChanged = true;
                dobChange = txtDob.getText().toString();
            } else if (!accountNoChange.equalsIgnoreCase(txtAccountNo.getText().toString())) {
                isBankDetailsChanged = true;
                accountNoChange = txtAccountNo.getText().toString();
            } else if (!accountNameChange.equalsIgnoreCase(txtAccountName.getText().toString())) {
                isBankDetailsChanged = true;
                accountNameChange = txtAccountName.getText().toString();
            }

            if (isProfileChanged) {
                showNicPassportSaveConfirmation();
            } else if (isNicDetailsChanged) {
                showNicPassportSaveConfirmation();
            } else if (isDrivingDetailsChanged) {
                showNicPassportSaveConfirmation();
            } else if (isBankDetailsChanged) {
                showNicPassportSaveConfirmation();
            } else {
                ll_profile.setVisibility(View.GONE);
                ll_drivingLicense.setVisibility(View.GONE);
                ll_nicPassport.setVisibility(View.VISIBLE);
                ll_bank_details.setVisibility(View.GONE);

                isProfileTabClicked = false;
                isNicPassportTabClicked = true;
                isDrivingLicenseClicked = false;
                isBankDetailsClicked = false;

                profileTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.profile_grey));
                nicPassportTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.id_card_pink));
                drivingLicenseTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.driving_license_grey));
                bankTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.museum_grey));
            }

        } else if (v == ll_drivingLicense_tab) {
            lbl_profile.setTextColor(getResources().getColor(R.color.colorGrey));
            lbl_nicPassport.setTextColor(getResources().getColor(R.color.colorGrey));
            lbl_driving_license.setTextColor(getResources().getColor(R.color.colorPink_bg));
            lbl_bank_details.setTextColor(getResources().getColor(R.color.colorGrey));

            profileTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.profile_grey));
            nicPassportTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.id_card_grey));
            drivingLicenseTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.driving_license_pink));
            bankTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.museum_grey));

            // Detect unsaved changes
            if (!fullNameChange.equalsIgnoreCase(txtFullName.getText().toString())) {
                isProfileChanged = true;
                fullNameChange = txtFullName.getText().toString();
            } else if (!dobChange.equalsIgnoreCase(txtDob.getText().toString())) {
                isProfileChanged = true;
                dobChange = txtDob.getText().toString();
            } else if (!accountNoChange.equalsIgnoreCase(txtAccountNo.getText().toString())) {
                isBankDetailsChanged = true;
                accountNoChange = txtAccountNo.getText().toString();
            } else if (!accountNameChange.equalsIgnoreCase(txtAccountName.getText().toString())) {
                isBankDetailsChanged = true;
                accountNameChange = txtAccountName.getText().toString();
            }

            if (isProfileChanged) {
                showDrivingSaveConfirmation();
            } else if (isNicDetailsChanged) {
                showDrivingSaveConfirmation();
            } else if (isDrivingDetailsChanged) {
                showDrivingSaveConfirmation();
            } else if (isBankDetailsChanged) {
                showDrivingSaveConfirmation();
            } else {
                ll_nicPassport.setVisibility(View.GONE);
                ll_profile.setVisibility(View.GONE);
                ll_drivingLicense.setVisibility(View.VISIBLE);
                ll_bank_details.setVisibility(View.GONE);

                isProfileTabClicked = false;
                isNicPassportTabClicked = false;
                isDrivingLicenseClicked = true;
                isBankDetailsClicked = false;

                profileTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.profile_grey));
                nicPassportTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.id_card_grey));
                drivingLicenseTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.driving_license_pink));
                bankTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.museum_grey));
            }

        } else if (v == ll_bank_details_tab) {
            lbl_profile.setTextColor(getResources().getColor(R.color.colorGrey));
            lbl_nicPassport.setTextColor(getResources().getColor(R.color.colorGrey));
            lbl_driving_license.setTextColor(getResources().getColor(R.color.colorGrey));
            lbl_bank_details.setTextColor(getResources().getColor(R.color.colorPink_bg));

            profileTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.profile_grey));
            nicPassportTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.id_card_grey));
            drivingLicenseTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.driving_license_grey));
            bankTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.museum_pink));

            // Detect unsaved changes
            if (!fullNameChange.equalsIgnoreCase(txtFullName.getText().toString())) {
                isProfileChanged = true;
                fullNameChange = txtFullName.getText().toString();
            } else if (!dobChange.equalsIgnoreCase(txtDob.getText().toString())) {
                isProfileChanged = true;
                dobChange = txtDob.getText().toString();
            } else if (!accountNoChange.equalsIgnoreCase(txtAccountNo.getText().toString())) {
                isBankDetailsChanged = true;
                accountNoChange = txtAccountNo.getText().toString();
            } else if (!accountNameChange.equalsIgnoreCase(txtAccountName.getText().toString())) {
                isBankDetailsChanged = true;
                accountNameChange = txtAccountName.getText().toString();
            }

            if (isProfileChanged) {
                showBankDetailsConfirmation();
            } else if (isNicDetailsChanged) {
                showBankDetailsConfirmation();
            } else if (isDrivingDetailsChanged) {
                showBankDetailsConfirmation();
            } else if (isBankDetailsChanged) {
                showBankDetailsConfirmation();
            } else {
                ll_nicPassport.setVisibility(View.GONE);
                ll_profile.setVisibility(View.GONE);
                ll_drivingLicense.setVisibility(View.GONE);
                ll_bank_details.setVisibility(View.VISIBLE);

                isProfileTabClicked = false;
                isNicPassportTabClicked = false;
                isDrivingLicenseClicked = false;
                isBankDetailsClicked = true;

                profileTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.profile_grey));
                nicPassportTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.id_card_grey));
                drivingLicenseTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.driving_license_grey));
                bankTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.museum_pink));
            }
        } else if (v == btnSave) {
            if (isProfileTabClicked) {
                submitForm();
            } else if (isNicPassportTabClicked) {
                submitNicPassport();
            } else if (isDrivingLicenseClicked) {
                submitUploadDrivingLicense();
            } else if (isBankDetailsClicked) {
                submitBankDetails();
            }
        } else if (v == nicImagePrimary) {
            new android.app.AlertDialog.Builder(this)
                    .setTitle("Attach NIC Photo (Front)")
                    .setMessage("Do you want to capture a photo? or choose from Gallery?")
                    .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Any failure while starting the camera is printed and ignored, so
                                // the user sees nothing happen.
                                dispatchTakePictureIntent(226);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            util.launchGallery(425);
                        }
                    }).show();
        } else if (v == nicImageSecondary) {

            new android.app.AlertDialog.Builder(this)
                    .setTitle("Attach NIC Photo (Back)")
                    .setMessage("Do you want to capture a photo? or choose from Gallery?")
                    .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dispatchTakePictureIntent(227);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            util.launchGallery(426);
                        }
                    }).show();

        } else if (v == passportImagePrimary) {

            new android.app.AlertDialog.Builder(this)
                    .setTitle("Attach Passport Photo")
                    .setMessage("Do you want to capture a photo? or choose from Gallery?")
                    .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dispatchTakePictureIntent(228);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            util.launchGallery(427);
                        }
                    }).show();

        } else if (v == drivingLicenseImagePrimary) {
            new android.app.AlertDialog.Builder(this)
                    .setTitle("Attach DrivingLicense Photo (Front)")
                    .setMessage("Do you want to capture a photo? or choose from Gallery?")
                    .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dispatchTakePictureIntent(229);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            util.launchGallery(428);
                        }
                    }).show();
        } else if (v == drivingLicenseImageSecondary) {

            new android.app.AlertDialog.Builder(this)
                    .setTitle("Attach DrivingLicense Photo (Back)")
                    .setMessage("Do you want to capture a photo? or choose from Gallery?")
                    .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dispatchTakePictureIntent(230);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            util.launchGallery(429);
                        }
                    }).show();
        } else if (v == uploadProfileImage) {
            // Opens the full-screen viewer on profilePicUrl, so a newly picked but unsaved picture
            // is not what it shows.
            try {
                View overlayView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.layout_image_overlay, null);
                List<String> imagesList = new ArrayList<>();
                imagesList.add(profilePicUrl);
                ImageViewer.Builder viewBuilder = new ImageViewer.Builder(this, imagesList).setStartPosition(0)
                        .hideStatusBar(false).setOverlayView(overlayView);
                viewBuilder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == btnEditProfilePic) {

            new android.app.AlertDialog.Builder(this)
                    .setTitle("Attach Profile Photo")
                    .setMessage("Do you want to capture a photo? or choose from Gallery?")
                    .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dispatchTakePictureIntent(231);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            util.launchGallery(430);
                        }
                    }).show();
        } else if (v == back) {
            // Returns to HomeActivity with CLEAR_TOP and closes this screen; unsaved edits are
            // dropped without a prompt.
            startActivityFinish(getApplicationContext(), HomeActivity.class);
        }
    }

    /**
     * "No" discards: it shows the NIC panel and clears all change flags. The snapshots were
     * already moved forward, so the edited text stays in the fields but is no longer counted as a
     * change. "Yes" saves only the first flagged section in the order profile, NIC, driving, bank,
     * and clears just that flag, even when the submit stops on validation. The panel does not
     * switch, so the next tab click can ask again for the remaining flags.
     */
    public void showNicPassportSaveConfirmation() {

        Log.d(TAG, "Executing showNicPassportSaveConfirmation...");
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.reject_trip_confirmation, null);
        builder.setView(layout);

        TextView yes = (TextView) layout.findViewById(R.id.yes);
        TextView no = (TextView) layout.findViewById(R.id.no);
        TextView message = (TextView) layout.findViewById(R.id.cancelMessage);
        ImageView circle = (ImageView) layout.findViewById(R.id.editDestination);
        circle.setImageDrawable(getResources().getDrawable(R.drawable.udio_circle));

        FontStyle fontStyle = new FontStyle(getApplicationContext());

        yes.setTypeface(fontStyle.poppins_bold);
        no.setTypeface(fontStyle.poppins_bold);
        message.setText(R.string.save_info);
        message.setTypeface(fontStyle.poppins_reg);

        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ll_profile.setVisibility(View.GONE);
                ll_drivingLicense.setVisibility(View.GONE);
                ll_nicPassport.setVisibility(View.VISIBLE);

                isProfileTabClicked = false;
                isNicPassportTabClicked = true;
                isDrivingLicenseClicked = false;
                isBankDetailsClicked = false;

                profileTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.profile_grey));
                nicPassportTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.id_card_pink));
                drivingLicenseTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.driving_license_grey));
                bankTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.museum_grey));


                isProfileChanged = false;
                isNicDetailsChanged = false;
                isDrivingDetailsChanged = false;
                isBankDetailsChanged = false;
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (checkPermission.internetConfig()) {
                    if (isProfileChanged) {
                        submitForm();
                        isProfileChanged = false;
                    } else if (isNicDetailsChanged) {
                        submitNicPassport();
                        isNicDetailsChanged = false;
                    } else if (isDrivingDetailsChanged) {
                        submitUploadDrivingLicense();
                        isDrivingDetailsChanged = false;
                    } else if (isBankDetailsChanged) {
                        submitBankDetails();
                        isBankDetailsChanged = false;
                    }
                } else {
                    dialogService.showErrorDialog("Connection Error! , Please connect to the internet.");
                }
            }
        });
    }

    /**
     * Same dialog and save rules as showNicPassportSaveConfirmation. The only difference is that
     * "no" opens the profile panel and selects the profile tab.
     */
    public void showProfileSaveConfirmation() {
        Log.d(TAG, "Executing showProfileSaveConfirmation...");
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.reject_trip_confirmation, null);
        builder.setView(layout);

        TextView yes = (TextView) layout.findViewById(R.id.yes);
        TextView no = (TextView) layout.findViewById(R.id.no);
        TextView message = (TextView) layout.findViewById(R.id.cancelMessage);
        ImageView circle = (ImageView) layout.findViewById(R.id.editDestination);
        circle.setImageDrawable(getResources().getDrawable(R.drawable.udio_circle));

        FontStyle fontStyle = new FontStyle(getApplicationContext());

        yes.setTypeface(fontStyle.poppins_bold);
        no.setTypeface(fontStyle.poppins_bold);
        message.setText(R.string.save_info);
        message.setTypeface(fontStyle.poppins_reg);

        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ll_nicPassport.setVisibility(View.GONE);
                ll_drivingLicense.setVisibility(View.GONE);
                ll_profile.setVisibility(View.VISIBLE);

                isProfileTabClicked = true;
                isNicPassportTabClicked = false;
                isDrivingLicenseClicked = false;
                isBankDetailsClicked = false;

                profileTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.profile_pink));
                nicPassportTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.id_card_grey));
                drivingLicenseTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.driving_license_grey));
                bankTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.museum_grey));


                isProfileChanged = false;
                isNicDetailsChanged = false;
                isDrivingDetailsChanged = false;
                isBankDetailsChanged = false;
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (checkPermission.internetConfig()) {
                    if (isProfileChanged) {
                        submitForm();
                        isProfileChanged = false;
                    } else if (isNicDetailsChanged) {
                        submitNicPassport();
                        isNicDetailsChanged = false;
                    } else if (isDrivingDetailsChanged) {
                        submitUploadDrivingLicense();
                        isDrivingDetailsChanged = false;
                    } else if (isBankDetailsChanged) {
                        submitBankDetails();
                        isBankDetailsChanged = false;
                    }
                } else {
                    dialogService.showErrorDialog("Connection Error! , Please connect to the internet.");
                }
            }
        });
    }

    /**
     * Same dialog and save rules as showNicPassportSaveConfirmation. Here "no" opens the driving
     * licence panel and selects that tab.
     */
    public void showDrivingSaveConfirmation() {
        Log.d(TAG, "Executing showDrivingSaveConfirmation...");
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.reject_trip_confirmation, null);
        builder.setView(layout);

        TextView yes = (TextView) layout.findViewById(R.id.yes);
        TextView no = (TextView) layout.findViewById(R.id.no);
        TextView message = (TextView) layout.findViewById(R.id.cancelMessage);
        ImageView circle = (ImageView) layout.findViewById(R.id.editDestination);
        circle.setImageDrawable(getResources().getDrawable(R.drawable.udio_circle));

        FontStyle fontStyle = new FontStyle(getApplicationContext());

        yes.setTypeface(fontStyle.poppins_bold);
        no.setTypeface(fontStyle.poppins_bold);
        message.setText(R.string.save_info);
        message.setTypeface(fontStyle.poppins_reg);

        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ll_nicPassport.setVisibility(View.GONE);
                ll_profile.setVisibility(View.GONE);
                ll_drivingLicense.setVisibility(View.VISIBLE);

                isProfileTabClicked = false;
                isNicPassportTabClicked = false;
                isDrivingLicenseClicked = true;
                isBankDetailsClicked = false;

                profileTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.profile_grey));
                nicPassportTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.id_card_grey));
                drivingLicenseTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.driving_license_pink));
                bankTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.museum_grey));

                isProfileChanged = false;
                isNicDetailsChanged = false;
                isDrivingDetailsChanged = false;
                isBankDetailsChanged = false;
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (checkPermission.internetConfig()) {
                    if (isProfileChanged) {
                        submitForm();
                        isProfileChanged = false;
                    } else if (isNicDetailsChanged) {
                        submitNicPassport();
                        isNicDetailsChanged = false;
                    } else if (isDrivingDetailsChanged) {
                        submitUploadDrivingLicense();
                        isDrivingDetailsChanged = false;
                    } else if (isBankDetailsChanged) {
                        submitBankDetails();
                        isBankDetailsChanged = false;
                    }
                } else {
                    dialogService.showErrorDialog("Connection Error! , Please connect to the internet.");
                }
            }
        });
    }

    /**
     * Same dialog and save rules as showNicPassportSaveConfirmation. Here "no" opens the bank
     * panel, and it is the only one of the four that also makes ll_bank_details visible.
     */
    public void showBankDetailsConfirmation() {
        Log.d(TAG, "Executing showBankDetailsConfirmation...");
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.reject_trip_confirmation, null);
        builder.setView(layout);

        TextView yes = (TextView) layout.findViewById(R.id.yes);
        TextView no = (TextView) layout.findViewById(R.id.no);
        TextView message = (TextView) layout.findViewById(R.id.cancelMessage);
        ImageView circle = (ImageView) layout.findViewById(R.id.editDestination);
        circle.setImageDrawable(getResources().getDrawable(R.drawable.udio_circle));

        FontStyle fontStyle = new FontStyle(getApplicationContext());

        yes.setTypeface(fontStyle.poppins_bold);
        no.setTypeface(fontStyle.poppins_bold);
        message.setText(R.string.save_info);
        message.setTypeface(fontStyle.poppins_reg);

        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ll_nicPassport.setVisibility(View.GONE);
                ll_profile.setVisibility(View.GONE);
                ll_drivingLicense.setVisibility(View.GONE);
                ll_bank_details.setVisibility(View.VISIBLE);

                isProfileTabClicked = false;
                isNicPassportTabClicked = false;
                isDrivingLicenseClicked = false;
                isBankDetailsClicked = true;

                profileTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.profile_grey));
                nicPassportTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.id_card_grey));
                drivingLicenseTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.driving_license_grey));
                bankTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.museum_pink));

                isProfileChanged = false;
                isNicDetailsChanged = false;
                isDrivingDetailsChanged = false;
                isBankDetailsChanged = false;
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (checkPermission.internetConfig()) {
                    if (isProfileChanged) {
                        submitForm();
                        isProfileChanged = false;
                    } else if (isNicDetailsChanged) {
                        submitNicPassport();
                        isNicDetailsChanged = false;
                    } else if (isDrivingDetailsChanged) {
                        submitUploadDrivingLicense();
                        isDrivingDetailsChanged = false;
                    } else if (isBankDetailsChanged) {
                        submitBankDetails();
                        isBankDetailsChanged = false;
                    }
                } else {
                    dialogService.showErrorDialog("Connection Error! , Please connect to the internet.");
                }
            }
        });
    }

    /**
     * name selects the list: "Banks" or "Branches", ignoring case. Any other value still builds an
     * adapter but attaches it to neither spinner. A company request, or the connection error
     * screen, is started first on every call. Then the stored rows for that list are cleared and
     * rebuilt from the JSON array.
     */
    public void convertToArrayList(String data, String name) {
        Log.d(TAG, "Executing convertToArrayList...");
        if (checkPermission.internetConfig()) {
            userService.getUserCompany();
        } else {
            startActivity(getApplicationContext(), InternetErrorActivity.class);
        }

        try {
            spinnerListdata = new ArrayList<>();
            if (name.equalsIgnoreCase("Banks")) {
                spinnerListdata.add("Select Bank");
                db.removeBanks();
            } else if (name.equalsIgnoreCase("Branches")) {
                spinnerListdata.add("Select Branch");
                db.removeBranches();
            }

            // Each element must have Id, Code and Name. Id is read as text and parsed as an int. A
            // missing key or a non-numeric Id throws into the outer catch, leaving the rows added
            // so far stored and the spinner adapter unchanged.
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int id = Integer.parseInt(jsonObject.getString("Id"));
                String code = jsonObject.getString("Code");
                String dataName = jsonObject.getString("Name");

                if (name.equalsIgnoreCase("Banks")) {
                    // The local row number is the array position plus one; the server id, code and
                    // name are stored with it.
                    db.addBankModel(new BankModel((i + 1), id, code, dataName));
                } else if (name.equalsIgnoreCase("Branches")) {
                    db.addBranchModel(new BranchModel((i + 1), id, code, dataName));
                }
                spinnerListdata.add(dataName);
            }

            // The placeholder is taken out, the names are sorted, and the placeholder is put back
            // at position 0. Example: "Zeta", "Alpha" becomes "Select Bank", "Alpha", "Zeta".
            // Collections.sort compares case-sensitively, so "beta" would come after "Zeta".
            if (name.equalsIgnoreCase("Banks")) {
                spinnerListdata.remove(0);
                Collections.sort(spinnerListdata);
                spinnerListdata.add(0, "Select Bank");
            } else if (name.equalsIgnoreCase("Branches")) {
                spinnerListdata.remove(0);
                Collections.sort(spinnerListdata);
                spinnerListdata.add(0, "Select Branch");
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(),
                    R.layout.spinner_item, spinnerListdata);
            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            if (name.equalsIgnoreCase("Banks")) {
                bankSpinner.setAdapter(dataAdapter);
            } else if (name.equalsIgnoreCase("Branches")) {
                branchSpinner.setAdapter(dataAdapter);
            }

            // Only the bank list triggers the user account request. The branch list is filled
            // later, after getBranches is called with a bank code.
            if (name.equalsIgnoreCase("Banks")) {
                bankService.getUserAccount(true);
            } else if (name.equalsIgnoreCase("Branches")) {
            }

            // With a saved account, the branch selection is restored on both the bank and the
            // branch call.
            if (isUserAccountExist) {
                setSelection("Branches");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only acts for users with a saved account. It sets isEdited so the next spinner selection
     * event applies the stored position once more. For banks it looks for the entry whose code
     * equals bankValue (the last match wins), selects that index plus one, and requests that
     * bank's branches. If no code matches, index 0 plus one selects the first real row.
     */
    public void setSelection(String name) {

        try {
            if (isUserAccountExist) {
                isEdited = true;
                if (name.equalsIgnoreCase("Banks")) {
                    int value = 0;
                    List<BankModel> bankModelList = db.getAllBanks();

                    for (int i = 0; i < bankModelList.size(); i++) {
                        if (bankModelList.get(i).getCode().equalsIgnoreCase(bankValue)) {
                            bankPosition = i;
                            value = i;
                        }
                    }

                    if (bankModelList.size() > 0) {
                        bankSpinner.setSelection(value + 1);
                    }
                    bankService.getBranches(bankValue);

                } else if (name.equalsIgnoreCase("Branches")) {
                    // Same lookup for the branch code in branchValue. Nothing is selected when no
                    // branches are stored.
                    int branchValueSelected = 0;
                    List<BranchModel> branchModelList = db.getAllBranches();

                    for (int i = 0; i < branchModelList.size(); i++) {
                        if (branchModelList.get(i).getCode().equalsIgnoreCase(branchValue)) {
                            branchPosition = i;
                            branchValueSelected = i;
                        }
                    }

                    if (branchModelList.size() > 0) {
                        branchSpinner.setSelection(branchValueSelected + 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Ignores selections whose text equals the item captured at construction. Otherwise any choice
     * except the placeholder sets updtComId through getId.
     */
    private class UserCompanyName implements AdapterView.OnItemSelectedListener {

        String firstItem = String.valueOf(mSpinner.getSelectedItem());

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            Log.d(TAG, "Executing userCompany...");

            if (firstItem.equals(String.valueOf(mSpinner.getSelectedItem()))) {
            } else {

                String fullname = String.valueOf(mSpinner.getSelectedItem());
                if (!fullname.equalsIgnoreCase("Select Company") && fullname != null) {
                    getId(fullname);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }


    }

    /**
     * Skips events whose item equals the text captured at construction. Choosing the placeholder
     * clears bankName. Choosing a bank looks up its code into bankValue and requests that bank's
     * branches. Any event that gets past the first check sets isBankDetailsChanged, so a tab click
     * afterwards opens the save dialog.
     */
    private class BankSelectedListener implements AdapterView.OnItemSelectedListener {

        String firstItem = String.valueOf(bankSpinner.getSelectedItem());

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            Log.d(TAG, "Executing BankSelectedListener...");

            try {
                if (firstItem.equals(String.valueOf(bankSpinner.getSelectedItem()))) {

                } else {
                    bankName = String.valueOf(bankSpinner.getSelectedItem());

                    if (bankName.equalsIgnoreCase("Select Bank")) {
                        bankName = "";
                    } else {
                        db.getAllBanks();
                        bankValue = db.getBankCodeByName(bankName);
                        bankService.getBranches(bankValue);
                    }

                    // After setSelection restored an account, the first event re-applies the
                    // stored bank position and clears isEdited, so later user choices are not
                    // overridden.
                    if (isEdited) {
                        try {
                            bankSpinner.setSelection(bankPosition + 1);
                            isEdited = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    isBankDetailsChanged = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }


    }

    /**
     * Same flow as BankSelectedListener for branches: the placeholder clears branchName, and a
     * real branch sets branchValue to its code. No further request is made.
     */
    private class BranchSelectedListener implements AdapterView.OnItemSelectedListener {

        String firstItem = String.valueOf(branchSpinner.getSelectedItem());

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            Log.d(TAG, "Executing BranchSelectedListener...");

            try {
                if (firstItem.equals(String.valueOf(branchSpinner.getSelectedItem()))) {
                } else {
                    branchName = String.valueOf(branchSpinner.getSelectedItem());
                    if (branchName.equalsIgnoreCase("Select Branch")) {
                        branchName = "";
                    } else {
                        branchValue = db.getBranchCodeByName(branchName);
                    }

                    // Shares isEdited with the bank listener, so whichever listener fires first
                    // after setSelection clears it.
                    if (isEdited) {
                        try {
                            branchSpinner.setSelection(branchPosition + 1);
                            isEdited = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    isBankDetailsChanged = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }


    }

    /**
     * The first decode reads only the bounds into options, and the second decodes the full image.
     * The EXIF orientation tag chooses 90, 180 or 270 degrees; a missing tag or any other value
     * leaves 0. The rotation turns around the bitmap centre, and createBitmap uses the bounds from
     * the first pass, which match the full decode of the same file. Any exception, such as a file
     * that cannot be decoded, makes the method return null.
     */
    public Bitmap rotate(String photoPath) {

        Bitmap rotatedBitmap = null;
        try {
            // Read the image bounds, then decode the full jpeg file into a Bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoPath, options);

            Bitmap bitmap = BitmapFactory.decodeFile(photoPath, new BitmapFactory.Options());

            //Read the jpeg exif data
            ExifInterface exif = new ExifInterface(photoPath);
            String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

            int orientation = orientString != null ? Integer
                    .parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;

            int rotationAngle = 0;

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                rotationAngle = 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                rotationAngle = 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                rotationAngle = 270;
            //Rotate the bitmap

            Matrix matrix = new Matrix();
            matrix.setRotate(rotationAngle, (float) bitmap.getWidth() / 2,
                    (float) bitmap.getHeight() / 2);

            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    options.outWidth, options.outHeight, matrix, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rotatedBitmap;
    }

    /**
     * Cancelled or failed results are ignored, so the uploaded flags keep their old values. Every
     * setter gets every OK result and checks the code itself. A crop code is matched by both the
     * camera and the gallery setter of its image, so the cropped bitmap is applied twice. A single
     * try covers all setters, so an exception in one skips the rest.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            try {
                setNicPrimaryCameraImage(requestCode, data);
                setNicPrimaryGalleryImage(requestCode, data);

                setNicSecondaryCameraImage(requestCode, data);
                setNicSecondaryGalleryImage(requestCode, data);

                setPassportPrimaryCameraImage(requestCode, data);
                setPassportPrimaryGalleryImage(requestCode, data);

                setDrivingLicensePrimaryCameraImage(requestCode, data);
                setDrivingLicensePrimaryGalleryImage(requestCode, data);

                setDrivingLicenseSecondaryCameraImage(requestCode, data);
                setDrivingLicenseSecondaryGalleryImage(requestCode, data);

                setUserProfileCameraImage(requestCode, data);
                setUserProfileGalleryImage(requestCode, data);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The camera wrote to the file named by mCurrentPhotoPath. Uri.parse(...).getPath() drops the
     * "file:" scheme, so "file:/dir/a.jpg" becomes "/dir/a.jpg". If the file is missing,
     * isNicDetailsChanged is already true but the uploaded flag stays false. A crop result instead
     * reads the bitmap from the "data" extra.
     */
    public void setNicPrimaryCameraImage(int requestCode, Intent data) {
        if (requestCode == 226) {

            isNicDetailsChanged = true;
            Uri fileUri = Uri.parse(mCurrentPhotoPath);
            final File pictureFile = new File(fileUri.getPath());

            try {
                Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(pictureFile));

                Bitmap rotatedBitmap = util.rotate(pictureFile.getPath());
                nicImagePrimary.setImageBitmap(rotatedBitmap);
            } catch (FileNotFoundException e) {
                return;
            }
            isNicPrimaryImageUploaded = true;
        } else if (requestCode == PIC_CROP_PRIMARY) {

            isNicDetailsChanged = true;
            //get the returned data
            Bundle extras = data.getExtras();
            //get the cropped bitmap
            Bitmap thePic = extras.getParcelable("data");

            nicImagePrimary.setImageBitmap(thePic);
            isNicPrimaryImageUploaded = true;
        }

    }

    /**
     * A gallery pick starts the crop and, at the same time, shows the full picked image at once
     * and marks it uploaded. The crop result arrives later under PIC_CROP_PRIMARY and replaces the
     * preview. If the crop is cancelled, the full image stays and is still uploaded.
     */
    public void setNicPrimaryGalleryImage(int requestCode, Intent data) {
        if (requestCode == 425 && data != null && data.getData() != null) {
            isNicDetailsChanged = true;

            try {
                picUri = data.getData();

                util.performCrop(picUri, PIC_CROP_PRIMARY);

                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), picUri);

                nicImagePrimary.setImageBitmap(bitmap);
                isNicPrimaryImageUploaded = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (requestCode == PIC_CROP_PRIMARY) {
            isNicDetailsChanged = true;
            //get the returned data
            Bundle extras = data.getExtras();
            //get the cropped bitmap
            Bitmap bitmap = extras.getParcelable("data");

            nicImagePrimary.setImageBitmap(bitmap);
            isNicPrimaryImageUploaded = true;
        }


    }

    /**
     * Same flow as the primary NIC camera setter, except it calls this class's rotate instead of
     * util.rotate, so any failure there shows an empty image rather than throwing.
     */
    public void setNicSecondaryCameraImage(int requestCode, Intent data) {
        if (requestCode == 227) {
            isNicDetailsChanged = true;
            Uri fileUri = Uri.parse(mCurrentPhotoPath);
            final File pictureFile = new File(fileUri.getPath());

            try {
                Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(pictureFile));
                Bitmap rotatedBitmap = rotate(pictureFile.getPath());

                nicImageSecondary.setImageBitmap(rotatedBitmap);
            } catch (FileNotFoundException e) {
                return;
            }
            isNicSecondaryImageUploaded = true;
        } else if (requestCode == PIC_CROP_SECONDARY) {
            isNicDetailsChanged = true;
            //get the returned data
            Bundle extras = data.getExtras();
            //get the cropped bitmap
            Bitmap bitmap = extras.getParcelable("data");

            nicImageSecondary.setImageBitmap(bitmap);
            isNicSecondaryImageUploaded = true;

        }

    }

    /**
     * Gallery flow for the NIC back image, using crop code PIC_CROP_SECONDARY.
     */
    public void setNicSecondaryGalleryImage(int requestCode, Intent data) {
        if (requestCode == 426 && data != null && data.getData() != null) {
            isNicDetailsChanged = true;
            try {
                picUri = data.getData();

                util.performCrop(picUri, PIC_CROP_SECONDARY);

                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), picUri);
                nicImageSecondary.setImageBitmap(bitmap);
                isNicSecondaryImageUploaded = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (requestCode == PIC_CROP_SECONDARY) {
            isNicDetailsChanged = true;
            //get the returned data
            Bundle extras = data.getExtras();
            //get the cropped bitmap
            Bitmap bitmap = extras.getParcelable("data");

            nicImageSecondary.setImageBitmap(bitmap);
            isNicSecondaryImageUploaded = true;
        }

    }

    /**
     * Passport camera result, same steps as the NIC primary camera setter. It sets the passport
     * uploaded flag and isNicDetailsChanged, since passport and NIC share one tab.
     */
    public void setPassportPrimaryCameraImage(int requestCode, Intent data) {
        if (requestCode == 228) {
            isNicDetailsChanged = true;
            Uri fileUri = Uri.parse(mCurrentPhotoPath);
            final File pictureFile = new File(fileUri.getPath());

            try {
                Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(pictureFile));
                Bitmap rotatedBitmap = util.rotate(pictureFile.getPath());

                passportImagePrimary.setImageBitmap(rotatedBitmap);
            } catch (FileNotFoundException e) {
                return;
            }
            isPassportPrimaryImageUploaded = true;
        } else if (requestCode == PASSPORT_PIC_CROP_PRIMARY) {
            isNicDetailsChanged = true;
            //get the returned data
            Bundle extras = data.getExtras();
            //get the cropped bitmap
            Bitmap bitmap = extras.getParcelable("data");

            passportImagePrimary.setImageBitmap(bitmap);
            isPassportPrimaryImageUploaded = true;
        }

    }

    /**
     * Passport gallery result, cropped under PASSPORT_PIC_CROP_PRIMARY.
     */
    public void setPassportPrimaryGalleryImage(int requestCode, Intent data) {
        if (requestCode == 427 && data != null && data.getData() != null) {
            isNicDetailsChanged = true;
            try {
                picUri = data.getData();

                util.performCrop(picUri, PASSPORT_PIC_CROP_PRIMARY);

                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), picUri);

                passportImagePrimary.setImageBitmap(bitmap);
                isPassportPrimaryImageUploaded = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (requestCode == PASSPORT_PIC_CROP_PRIMARY) {
            isNicDetailsChanged = true;
            //get the returned data
            Bundle extras = data.getExtras();
            //get the cropped bitmap
            Bitmap bitmap = extras.getParcelable("data");

            passportImagePrimary.setImageBitmap(bitmap);
            isPassportPrimaryImageUploaded = true;
        }

    }

    /**
     * Licence front camera result. It marks isDrivingDetailsChanged so the tab checks prompt to
     * save.
     */
    public void setDrivingLicensePrimaryCameraImage(int requestCode, Intent data) {
        if (requestCode == 229) {
            isDrivingDetailsChanged = true;
            Uri fileUri = Uri.parse(mCurrentPhotoPath);
            final File pictureFile = new File(fileUri.getPath());

            try {
                Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(pictureFile));
                Bitmap rotatedBitmap = util.rotate(pictureFile.getPath());
                drivingLicenseImagePrimary.setImageBitmap(rotatedBitmap);
            } catch (FileNotFoundException e) {
                return;
            }
            isDrivingLicensePrimaryImageUploaded = true;
        } else if (requestCode == LICENSE_PIC_CROP_PRIMARY) {

            isDrivingDetailsChanged = true;
            //get the returned data
            Bundle extras = data.getExtras();
            //get the cropped bitmap
            Bitmap thePic = extras.getParcelable("data");

            drivingLicenseImagePrimary.setImageBitmap(thePic);
            isDrivingLicensePrimaryImageUploaded = true;
        }

    }

    /**
     * The outer catch handles OutOfMemoryError, which is an Error and so is not caught by the
     * inner catch (Exception) while the full gallery bitmap is decoded.
     */
    public void setDrivingLicensePrimaryGalleryImage(int requestCode, Intent data) {
        if (requestCode == 428 && data != null && data.getData() != null) {

            try {
                isDrivingDetailsChanged = true;
                try {
                    picUri = data.getData();

                    util.performCrop(picUri, LICENSE_PIC_CROP_PRIMARY);

                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), picUri);
                    drivingLicenseImagePrimary.setImageBitmap(bitmap);
                    isDrivingLicensePrimaryImageUploaded = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        } else if (requestCode == LICENSE_PIC_CROP_PRIMARY) {
            isDrivingDetailsChanged = true;
            //get the returned data
            Bundle extras = data.getExtras();
            //get the cropped bitmap
            Bitmap bitmap = extras.getParcelable("data");

            drivingLicenseImagePrimary.setImageBitmap(bitmap);
            isDrivingLicensePrimaryImageUploaded = true;
        }

    }

    /**
     * Licence back camera result, same steps as the licence front.
     */
    public void setDrivingLicenseSecondaryCameraImage(int requestCode, Intent data) {
        if (requestCode == 230) {
            isDrivingDetailsChanged = true;
            Uri fileUri = Uri.parse(mCurrentPhotoPath);
            final File pictureFile = new File(fileUri.getPath());

            try {
                Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(pictureFile));
                Bitmap rotatedBitmap = util.rotate(pictureFile.getPath());

                drivingLicenseImageSecondary.setImageBitmap(rotatedBitmap);
            } catch (FileNotFoundException e) {
                return;
            }
            isDrivingLicenseSecondaryImageUploaded = true;
        } else if (requestCode == LICENSE_PIC_CROP_SECONDARY) {

            isDrivingDetailsChanged = true;
            //get the returned data
            Bundle extras = data.getExtras();
            //get the cropped bitmap
            Bitmap thePic = extras.getParcelable("data");

            drivingLicenseImageSecondary.setImageBitmap(thePic);
            isDrivingLicenseSecondaryImageUploaded = true;
        }

    }

    /**
     * Licence back gallery result, with the same OutOfMemoryError handling as the front.
     */
    public void setDrivingLicenseSecondaryGalleryImage(int requestCode, Intent data) {
        if (requestCode == 429 && data != null && data.getData() != null) {
            try {
                try {
                    isDrivingDetailsChanged = true;
                    picUri = data.getData();

                    util.performCrop(picUri, LICENSE_PIC_CROP_SECONDARY);

                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), picUri);

                    drivingLicenseImageSecondary.setImageBitmap(bitmap);
                    isDrivingLicenseSecondaryImageUploaded = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        } else if (requestCode == LICENSE_PIC_CROP_SECONDARY) {

            isDrivingDetailsChanged = true;
            //get the returned data
            Bundle extras = data.getExtras();
            //get the cropped bitmap
            Bitmap bitmap = extras.getParcelable("data");

            drivingLicenseImageSecondary.setImageBitmap(bitmap);
            isDrivingLicenseSecondaryImageUploaded = true;
        }

    }

    /**
     * The rotated camera image is passed through getResizedBitmap with 1000 before it is shown.
     * The view's drawable is what uploadProfilePic later receives through the view, and
     * isProfileChanged makes a tab click prompt to save it.
     */
    public void setUserProfileCameraImage(int requestCode, Intent data) {
        if (requestCode == 231) {
            isProfileChanged = true;
            Uri fileUri = Uri.parse(mCurrentPhotoPath);
            final File pictureFile = new File(fileUri.getPath());

            try {
                Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(pictureFile));
                Bitmap rotatedBitmap = util.rotate(pictureFile.getPath());
                Bitmap resizedBitmap = compressBitmap.getResizedBitmap(rotatedBitmap, 1000);
                uploadProfileImage.setImageBitmap(resizedBitmap);
            } catch (FileNotFoundException e) {
                return;
            }
            isUserProfileImageUploaded = true;
        } else if (requestCode == USER_PROFILE_PIC_CROP_SECONDARY) {

            isProfileChanged = true;
            //get the returned data
            Bundle extras = data.getExtras();
            //get the cropped bitmap
            Bitmap thePic = extras.getParcelable("data");

            Bitmap resizedBitmap = compressBitmap.getResizedBitmap(thePic, 1000);
            uploadProfileImage.setImageBitmap(resizedBitmap);
            isUserProfileImageUploaded = true;
        }

    }

    /**
     * The gallery bitmap is resized before the preview is shown. The crop result under
     * USER_PROFILE_PIC_CROP_SECONDARY is shown without resizing in this setter.
     */
    public void setUserProfileGalleryImage(int requestCode, Intent data) {
        if (requestCode == 430 && data != null && data.getData() != null) {
            isProfileChanged = true;
            try {
                picUri = data.getData();

                util.performCrop(picUri, USER_PROFILE_PIC_CROP_SECONDARY);

                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), picUri);

                Bitmap resizedBitmap = compressBitmap.getResizedBitmap(bitmap, 1000);

                uploadProfileImage.setImageBitmap(resizedBitmap);
                isUserProfileImageUploaded = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (requestCode == USER_PROFILE_PIC_CROP_SECONDARY) {

            isProfileChanged = true;
            //get the returned data
            Bundle extras = data.getExtras();
            //get the cropped bitmap
            Bitmap bitmap = extras.getParcelable("data");

            uploadProfileImage.setImageBitmap(bitmap);
            isUserProfileImageUploaded = true;
        }

    }


    /**
     * Holds "file:" plus the absolute path of the last file made by createImageFile. The camera
     * setters read it when the result comes back. It is not written to the saved-instance bundle,
     * so it only lives as long as this instance.
     */
    String mCurrentPhotoPath;

    /**
     * createTempFile adds digits between the prefix and ".jpg", so names from the same second do
     * not clash. It throws IOException if the public DCIM/Camera directory is missing or cannot be
     * written.
     */
    private File createImageFile() throws IOException {
        // Create an image file name

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    private File output = null;

    /**
     * If no app can handle the capture intent, the method returns without starting anything. A
     * failure to create the file also returns silently.
     */
    private void dispatchTakePictureIntent(int code) throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();

            } catch (IOException ex) {
                return;
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // On API 24 and above, passing a file: URI in an intent raises
                // FileUriExposedException, so a FileProvider content URI is used instead. Its
                // authority string must match the provider declared in the manifest. Each branch
                // calls createImageFile again, so mCurrentPhotoPath names the file actually handed
                // to the camera.
                if (Build.VERSION.SDK_INT <= 23) {
                    Uri uri = Uri.fromFile(createImageFile());
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                } else {
                    Uri photoURI = FileProvider.getUriForFile(this,
                            "com.bratetix.udio.provider",
                            createImageFile());
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                }
                // The request code chosen in onClick comes back in onActivityResult and picks
                // which image view receives the photo.
                startActivityForResult(takePictureIntent, code);
            }
        }
    }

    /**
     * onStart and onResume set the visibility flag to true; onPause, onStop and onDestroy set it
     * to false. Any code reading isActivityVisible sees true only while the activity is resumed.
     */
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
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
    }
}
