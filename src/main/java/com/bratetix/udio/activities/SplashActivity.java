/*
 * Launch screen that waits three seconds and then sends the user on. When offline it goes to
 * LoginActivity. When online and both location and telephone permissions are granted, it goes to
 * HomeActivity if an API token is stored and to LoginTypeActivity if not. onCreate first runs
 * initConfig, which loads the stored tokens that the delayed runnable reads, logs the app's
 * signing-certificate digests, and copies the fields of any notification message in the launching
 * Intent into shared preferences for later screens. onStop cancels the pending runnable and
 * onRestart posts it again. Permission results either relaunch this screen or fall through to
 * login.
 */
package com.bratetix.udio.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;

import com.bratetix.udio.R;
import com.bratetix.udio.services.AuthenticationService;
import com.bratetix.udio.services.UserService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.messaging.FirebaseMessaging;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    private String TAG = "CZ-SPLASH";
    private CheckPermission checkPermission;
    private SharedPreferenceReader sharedPreferenceReader;
    private AuthenticationService authenticationService;
    private DialogService dialogService;
    private Utilities util;
    /**
     * Set to the current instance in initConfig and never cleared in this class, so it keeps
     * pointing at the most recently created splash screen.
     */
    public static SplashActivity splashScreenActivity;
    private UserService userService;
    /**
     * Read once from shared preferences in initConfig, so the delayed routing uses the values as
     * they were at that moment and ignores later changes.
     */
    private String fbToken,token,userEmail;
    private Handler handler;
    /**
     * Kept so that onStop can cancel the same task and onRestart can post it again; set to null
     * once it has run.
     */
    private Runnable splashRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Executing onCreate...");
        FirebaseCrash.log(TAG + "created");
        setContentView(R.layout.activity_splash);
        // initConfig must run before the runnable is posted, because it creates checkPermission
        // and loads the tokens the runnable reads.
        initConfig();


        handler = new Handler();
        handler.postDelayed(splashRunnable = new Runnable() {
            @Override
            public void run() {
                // Done once, so onRestart does not post it again.
                splashRunnable = null;
                // When online but either permission is missing, no branch starts an activity, so
                // the screen stays until onRequestPermissionsResult moves on.
                if (checkPermission.internetConfig()) {
                    if (checkPermission.isLocationPermissionGranted()&&checkPermission.isTelephonePermissionGranted()) {
                        // Only null is checked, so any stored value, even an empty one, counts as
                        // signed in. A Facebook token counts only with the API token (it is stored
                        // before a Facebook sign-up is finished); with neither, the user goes to
                        // LoginTypeActivity.
                        if (fbToken != null && token != null) {
                            startActivityFinish(getApplicationContext(), HomeActivity.class);
                        }else if (token != null) {
                            startActivityFinish(getApplicationContext(), HomeActivity.class);
                        } else {
                            startActivityFinish(getApplicationContext(), LoginTypeActivity.class);
                        }
                    }
                } else {
                    // Offline always goes to LoginActivity, without looking at permissions or
                    // stored tokens.
                    startActivityFinish(getApplicationContext(), LoginActivity.class);
                }

            }
        }, 3000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the delayed routing while the screen is not visible, so it cannot open another
        // activity from the background.
        handler.removeCallbacks(splashRunnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A non-null runnable has not fired yet, so it is posted again with the full 3000 ms
        // delay, not the time that was left.
        if (splashRunnable != null)
            handler.postDelayed(splashRunnable, 3000);
    }

    /**
     * Basic initializations
     */
    public void initConfig() {
        Log.d(TAG, "Executing initConfig...");

        checkPermission = new CheckPermission(getApplicationContext(), this);
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        authenticationService = new AuthenticationService(getApplicationContext(), this);
        dialogService = new DialogService(getApplicationContext(), this);
        util = new Utilities(getApplicationContext(), this);
        splashScreenActivity = this;
        userService = new UserService(getApplicationContext(),this);

        fbToken = sharedPreferenceReader.getConfiguration(Constant.KEY_FB_TOKEN);
        token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        userEmail = sharedPreferenceReader.getConfiguration(Constant.KEY_EMAIL);
        try {
            // Looks up this app's own package and computes a SHA digest of each signing
            // certificate. Each digest is logged Base64-encoded; flags 0 is Base64.DEFAULT, which
            // wraps the output and ends it with a line break. Any failure here is only logged and
            // does not stop the rest of initConfig.
            PackageInfo info = getPackageManager().getPackageInfo("com.bratetix.udio", android.content.pm.PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("hash key", new String(android.util.Base64.encode(md.digest(), 0)));                }

        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }

        //Get token from fcm
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        //get information through notification
        String tripId="";
        String type="";
        String status="";
        String requestId="";
        String start="";
        String end="";
        String fullName="";
        String rankCode="";
        String profilePicUrl="";
        String pickUpLocation="";
        String respondBefore="";
        String date="";
        String time="";

        try {
            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                Log.d(TAG, "Bundle: " + bundle.toString());

                // Only the message extra is read, and it is parsed as a JSON object. If it is not
                // valid JSON, the outer catch swallows the error and nothing is saved.
                String message = bundle.getString("message");
                if (message != null) {
                    JSONObject messageBody = new JSONObject(message);
                    if (messageBody.has("TripId")){
                        tripId = messageBody.getString("TripId");
                    }
                    if (messageBody.has("Type")){
                        type = messageBody.getString("Type");
                    }
                    if (messageBody.has("Status")){
                        status = messageBody.getString("Status");
                    }
                    if (messageBody.has("RequestId")){
                        requestId = messageBody.getString("RequestId");
                    }
                    if (messageBody.has("Start")){
                        start = messageBody.getString("Start");
                    }
                    if (messageBody.has("End")){
                        end = messageBody.getString("End");
                    }
                    if (messageBody.has("FullName")){
                        fullName = messageBody.getString("FullName");
                    }
                    if (messageBody.has("RankCode")){
                        rankCode = messageBody.getString("RankCode");
                    }
                    if (messageBody.has("ProfilePicUrl")){
                        profilePicUrl = messageBody.getString("ProfilePicUrl");
                    }
                    if (messageBody.has("PickupLocationText")){
                        pickUpLocation = messageBody.getString("PickupLocationText");
                    }

                    if (messageBody.has("RespondBefore")){

                        respondBefore = messageBody.getString("RespondBefore");
                        // keep the raw value if it cannot be converted
                        date = respondBefore;
                        if (respondBefore!=null && !respondBefore.equalsIgnoreCase("")) {
                            try {
                                // Expects an ISO-like value. Characters 0-9 hold year, month and
                                // day with dashes, which become slashes to match yyyy/MM/dd.
                                // Characters 11-15 hold HH:mm, skipping the separator at index 10.
                                // The parsed date goes through Utilities.gmttoLocalDate and is
                                // reformatted as MM/dd/yyyy plus a 12-hour hh:mm a time. If any
                                // step throws, date and time keep whatever they held at that
                                // point.
                                date=respondBefore.substring(0,10);
                                time = messageBody.getString("RespondBefore");
                                time=time.substring(11,16);
                                SimpleDateFormat sdfCom = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                                SimpleDateFormat sdfMon = new SimpleDateFormat("MM/dd/yyyy");
                                SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm a");//12 hour format

                                date=  date.replace("-","/");
                                Date sdfBeforeT = sdfCom.parse(date +" "+ time);

                                Date sdfAfterT = Utilities.gmttoLocalDate(sdfBeforeT);

                                time = sdfTime.format(sdfAfterT);
                                date = sdfMon.format(sdfAfterT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    //save new tripResponse in shared preference
                    sharedPreferenceReader.setConfiguration(Constant.KEY_NOTIFICATION_TRIP_ID, tripId);
                    sharedPreferenceReader.setConfiguration(Constant.KEY_NOTIFICATION_TYPE, type);
                    sharedPreferenceReader.setConfiguration(Constant.KEY_NOTIFICATION_STATUS, status);
                    sharedPreferenceReader.setConfiguration(Constant.KEY_NOTIFY_REQUEST_ID, requestId);
                    sharedPreferenceReader.setConfiguration(Constant.KEY_NOTIFICATION_START, start);
                    sharedPreferenceReader.setConfiguration(Constant.KEY_NOTIFICATION_END, end);
                    sharedPreferenceReader.setConfiguration(Constant.KEY_NOTIFICATION_FULL_NAME, fullName);
                    sharedPreferenceReader.setConfiguration(Constant.KEY_NOTIFICATION_RANK_CODE, rankCode);
                    sharedPreferenceReader.setConfiguration(Constant.KEY_NOTIFICATION_PROFILE_PIC_URL, profilePicUrl);
                    sharedPreferenceReader.setConfiguration(Constant.KEY_NOTIFICATION_PICK_UP_LOCATION, pickUpLocation);

                    // With no RespondBefore key, both parts stay empty and the stored value is a
                    // single space.
                    String requestBeforeTime=date+" "+time;
                    sharedPreferenceReader.setConfiguration(Constant.KEY_NOTIFICATION_RESPOND_BEFORE, requestBeforeTime);
                    Log.d(TAG, "notification: "+tripId+type+status+requestId+start+end+fullName+rankCode+fullName + rankCode+profilePicUrl+pickUpLocation+date+time);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param newNotificationToken the new notification token, stored in the shared preferences
     */
    public void sendRegisterDeviceRequest(String newNotificationToken) {
        Log.d(TAG, "Executing sendRegisterDeviceRequest");
        try {
            // Only stores the token; if storing fails, the error is printed and not passed on to
            // the caller.
            sharedPreferenceReader.setConfiguration(Constant.KEY_NEW_NOTIFICATION_TOKEN, newNotificationToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context  This contains the current context also contains the target activity.
     * @param activity This contains the target activity that is intended to visit. this method starts a new activity and finishes the current activity
     */
    public void startActivityFinish(Context context, Class<?> activity) {
        // The Intent is built from the given context but started by this activity, so an
        // application context works here without a new-task flag. The animations must be set right
        // after the start call. finish removes the splash from the back stack so that back does
        // not return to it.
        Intent intent = new Intent(context, activity);
        this.startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        this.finish();
    }

    /**
     * @param context  This contains the current context also contains the target activity.
     * @param activity This contains the target activity that is intended to visit. all this called method is used to starting a new activity without finishing the current activity
     */
    public void startActivity(Context context, Class<?> activity) {
        // Same as startActivityFinish, but this activity stays running, so back returns to it.
        Intent intent = new Intent(context, activity);
        this.startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Codes 1 to 3 share one rule on a grant: SplashActivity is relaunched in place of this
        // instance, so the delayed routing runs again with the new permission state. An empty
        // result array, as on cancel, counts as a denial. Any other request code goes straight to
        // LoginActivity.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityFinish(getApplicationContext(),SplashActivity.class);
                }else {
                    // After a denial for request 1 the telephone check is run again; once that
                    // is granted, login opens, as after the other denials.
                    if (checkPermission.isTelephonePermissionGranted()) {
                        startActivityFinish(getApplicationContext(), LoginActivity.class);
                    }
                }
                break;
            }
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityFinish(getApplicationContext(), SplashActivity.class);
                }else {
                    startActivityFinish(getApplicationContext(),LoginActivity.class);
                }
                break;
            }
            case 3: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityFinish(getApplicationContext(),SplashActivity.class);
                }else {
                    startActivityFinish(getApplicationContext(),LoginActivity.class);
                }
                break;
            }
            default:
                startActivityFinish(getApplicationContext(), LoginActivity.class);
                break;
        }
    }

}
