/*
 * Entry screen that offers three ways in: Facebook login, a link to the existing-account login
 * screen and phone-number sign-up. onCreate binds views and fonts in initUi, then builds the
 * helper services in initConfig, which also registers the Facebook login callback on a
 * CallbackManager. A Facebook login started from the button returns through onActivityResult,
 * which must forward the result to that CallbackManager for the callback to fire. On success the
 * token is saved to shared preferences and passed to AuthenticationService. The public static
 * loginTypeActivity and isActivityVisible track the live instance and whether it is on screen.
 */
package com.bratetix.udio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.services.AuthenticationService;
import com.bratetix.udio.services.FacebookService;
import com.bratetix.udio.services.UserService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class LoginTypeActivity extends AppCompatActivity {
    private String TAG = "CZ-LoginType";
    private SharedPreferenceReader sharedPreferenceReader;
    private FacebookService facebookService;
    private AuthenticationService authenticationService;
    private Utilities util;
    private CheckPermission checkPermission;
    private UserService userService;
    /**
     * Points at the most recently configured instance; set in initConfig and cleared in onDestroy
     * only if it still refers to the instance being destroyed.
     */
    public static LoginTypeActivity loginTypeActivity;
    private Button btnSignUp, btnFbLogin;
    /**
     * Receives Facebook login results forwarded from onActivityResult; created in initConfig
     * before the login callback is registered on it.
     */
    private CallbackManager callbackManager;
    private URL profile_pic;
    /**
     * True from onStart/onResume until the next onPause, onStop or onDestroy, so it reflects
     * whether this screen is in the foreground.
     */
    public boolean isActivityVisible = false;
    private TextView lbl_already_have_account,lbl_click_here_to_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_type);
        // initUi runs first so the buttons exist before listeners are attached below; the
        // listeners use checkPermission, which initConfig sets before any click can arrive.
        initUi();
        initConfig();

        btnFbLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the Facebook login only when the internet check passes, asking for
                // profile, email and friends read permissions; the outcome arrives later through
                // onActivityResult. Without connectivity the user is sent to InternetErrorActivity
                // instead.
                if(checkPermission.internetConfig()){
                    LoginManager.getInstance().logInWithReadPermissions(LoginTypeActivity.this,
                            Arrays.asList("public_profile", "email","user_friends"));
                }else{
                    startActivity(getApplicationContext(),InternetErrorActivity.class);
                }
            }
        });

        lbl_click_here_to_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the non-finishing overload, so this screen stays on the back stack beneath
                // the login screen.
                startActivity(getApplicationContext(),LoginActivity.class);
            }
        });

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(getApplicationContext(), PhoneNumberValidationActivity.class);
            }
        });
    }

    public void initUi(){
        Log.d(TAG,"Executing initUi...");
        btnSignUp = (Button)findViewById(R.id.btnSignUp);
        btnFbLogin = (Button)findViewById(R.id.btnSignUpFacebook);
        lbl_already_have_account=(TextView)findViewById(R.id.lbl_have_account);
        lbl_click_here_to_login=(TextView)findViewById(R.id.lbl_click_here_to_login);
        setFontStyle();
    }
    public void setFontStyle(){
        Log.d(TAG,"Executing setFontStyle");
        FontStyle fontStyle=new FontStyle(getApplicationContext());
        lbl_already_have_account.setTypeface(fontStyle.poppins_reg);
        lbl_click_here_to_login.setTypeface(fontStyle.poppins_bold);
    }

    public void initConfig(){
        Log.d(TAG,"Executing initConfig");
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        facebookService = new FacebookService(getApplicationContext(), this);
        authenticationService = new AuthenticationService(getApplicationContext(), this);
        util = new Utilities(getApplicationContext(), this);
        loginTypeActivity = this;
        checkPermission = new CheckPermission(getApplicationContext(), this);
        userService = new UserService(getApplicationContext(), this);
        // The SDK is initialized before the CallbackManager is created and the login callback
        // registered, since both rely on it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // Resets the social-media-link editable flag to false each time this screen is set up.
        if (sharedPreferenceReader != null) {
            sharedPreferenceReader.setConfigurationBoolean(Constant.KEY_IS_LINK_SOCIAL_MEDIA_EDITABLE, false);
        }
        fbGetAccessToken();
        // External storage permission is requested during setup, whichever login route the user
        // later takes.
        util.requestExternalStoragePermission();
    }

    /**
     * Collects manufacturer, model, IMEI, app version and the stored notification token, stamps
     * the current time and sends them with the given FCM token to
     * UserService.registerDeviceNotification. It is not called from within this class.
     */
    public void sendRegisterDeviceRequest(String fcmToken) {
        Log.d(TAG,"Executing sendRegisterDeviceRequest");
        try {
            String manufacturer = util.getDeviceManufacturer();
            String modelNumber = util.getDeviceModel();
            String imeiNumber = util.getDeviceImei();
            String version = util.getAppVersion();
            String androidId = sharedPreferenceReader.getConfiguration(Constant.KEY_NOTIFICATION_TOKEN);
            Date today = new Date();
            String firstDate = "MM/dd/yyyy HH:mm:ss";
            SimpleDateFormat formatter1 = new SimpleDateFormat(firstDate);
            today = Calendar.getInstance().getTime();
            // The current time is shifted to GMT by Utilities.localToGMT and then formatted as
            // two-digit month, day and four-digit year followed by 24-hour hours, minutes and
            // seconds.
            today = Utilities.localToGMT(today);
            String formattedDate = formatter1.format(today);
            userService.registerDeviceNotification(fcmToken,imeiNumber, manufacturer, modelNumber, "0", formattedDate, version, androidId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fbGetAccessToken() {
        Log.d(TAG,"Executing fbGetAccessToken");
        // Binds the handler to this instance's callbackManager, so only results forwarded from
        // this instance's onActivityResult reach it.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG,"Executing onSuccess...");
                        // The token is stored under KEY_FB_TOKEN before AuthenticationService
                        // validates it for sign-up, so the saved value is present whatever the
                        // validation outcome.
                        String accessToken = loginResult.getAccessToken().getToken();
                        sharedPreferenceReader.setConfiguration(Constant.KEY_FB_TOKEN, accessToken);
                        authenticationService.fbTokenValidationRequestSignUp(loginResult, accessToken);
                    }
                    @Override
                    public void onCancel() {
                        Log.d(TAG,"Executing onCancel...");
                        // Cancel and error both reopen this same screen with CLEAR_TOP and finish
                        // the current instance, leaving the user on a fresh login-type screen.
                        startActivityFinish(getApplicationContext(), LoginTypeActivity.class);
                    }
                    @Override
                    public void onError(FacebookException exception) {
                        Log.d(TAG,"Executing onError...");
                        startActivityFinish(getApplicationContext(), LoginTypeActivity.class);
                    }
                });
    }

    /**
     * Opens the target with KEY_LOGIN_TYPE set to "General", uses FLAG_ACTIVITY_CLEAR_TOP to drop
     * any activities above an existing instance of the target, applies the entrance/exit animation
     * and finishes this activity.
     */
    public void startActivityFinish(Context activityNameContext, Class<?> nameOfClass) {
        Log.d(TAG,"Executing startActivityFinish");
        Intent ActivityLink = new Intent(activityNameContext, nameOfClass);
        ActivityLink.putExtra(Constant.KEY_LOGIN_TYPE, "General");
        ActivityLink.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(ActivityLink);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    /**
     * Same as startActivityFinish but keeps this activity and the back stack; it overloads
     * Activity.startActivity and delegates to the Intent version.
     */
    public void startActivity(Context activityNameContext, Class<?> nameOfClass) {
        Log.d(TAG,"Executing startActivity");
        Intent ActivityLink = new Intent(activityNameContext, nameOfClass);
        ActivityLink.putExtra(Constant.KEY_LOGIN_TYPE, "General");
        startActivity(ActivityLink);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    @Override  protected void onActivityResult(int requestCode, int resultCode, Intent data)
    { super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG,"Executing onActivityResult");
        // Without this forwarding the callback registered in fbGetAccessToken would never receive
        // Facebook login results.
        callbackManager.onActivityResult(requestCode, resultCode, data); }

    @Override protected void onStart() {
        super.onStart();
        Log.d(TAG,"Executing onStart");
        isActivityVisible = true;
    }

    // Called when the activity is no longer visible.
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG,"Executing onStop");
        isActivityVisible = false;
    }

    // Called just before the activity is destroyed.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"Executing onDestroy");
        isActivityVisible = false;
        // Clearing only when the field still points here protects a newer instance: if onCancel
        // reopened this screen and the new copy set the field in its initConfig before this old
        // copy was destroyed, the field keeps the new copy.
        if (loginTypeActivity == this) {
            loginTypeActivity = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG,"Executing onPause");
        isActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"Executing onResume");
        isActivityVisible = true;
    }
}
