/*
 * Runs the app's account flows against a REST backend: Facebook and password login, stored-token
 * checks, phone number checks, registration, Facebook linking, password reset and change, and
 * logout. Each public request method builds its URL from util.getApiBaseUri(), fills a header map
 * (always the app identifier, plus a Bearer token read from shared preferences for signed-in
 * calls) and a form-parameter map, and sends both through a new webRequestService whose anonymous
 * listener handles the reply. The listeners save tokens through SharedPreferenceReader, move the
 * user between screens through the held Activity, and report errors through DialogService. Several
 * flows chain together: registration calls sendTokenRequest, which may call
 * tokenValidationRequest, and each successful login calls sendRegistrationToServer to report the
 * device's notification token. Every request method opens the progress dialog first, and most
 * callbacks hide it before acting on the reply.
 */
package com.bratetix.udio.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bratetix.udio.R;
import com.bratetix.udio.activities.AddSocialMediaActivity;
import com.bratetix.udio.activities.DriverRegisterActivity;
import com.bratetix.udio.activities.FaceBookRegisterActivity;
import com.bratetix.udio.activities.HomeActivity;
import com.bratetix.udio.activities.LoginActivity;
import com.bratetix.udio.activities.LoginTypeActivity;
import com.bratetix.udio.activities.PasswordVerificationActivity;
import com.bratetix.udio.activities.PersonalPreferenceActivity;
import com.bratetix.udio.activities.PhoneNumberVerificationActivity;
import com.bratetix.udio.activities.ResetPasswordActivity;
import com.bratetix.udio.requestService.OnServiceRequestListner;
import com.bratetix.udio.requestService.RequestService;
import com.bratetix.udio.requestService.webRequestService;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.ShowProgress;
import com.bratetix.udio.utilities.Utilities;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is bound to a single Activity. Every navigation helper starts the next screen from
 * it, and all but one finish it, so the Activity passed in must be the screen that the flow
 * replaces.
 */
public class AuthenticationService {

    /**
     * Log tag written by the debug output of every request method and of the progress helpers.
     */
    private String TAG = "BRATETIX-SPLASH_SCREEN";
    /**
     * Used to build Toasts and Intents and to read string resources. Navigation and the progress
     * dialog go through mActivity instead.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * Reassigned by each request method, so it refers to whichever request was sent most recently.
     */
    private RequestService webServiceRequest;
    /**
     * Created only when a Facebook sign-up validation returns NEW, just before the profile request
     * is made.
     */
    private FacebookService facebookService;
    private SharedPreferenceReader sharedPreference;
    private Utilities util;
    private DialogService dialogService;
    /**
     * Set by showProgressLoading from ShowProgress.getInstance(). hideProgressLoading checks it
     * for null, so a hide before the first show does nothing.
     */
    private ShowProgress showProgress;
    private UserService userService;
    private ConnectivityManager cm;
    private LocationManager mLocationManager;

    //Authentication Urls
    private String URL_VALIDATE_FB_TOKEN;
    /**
     * Each URL field is rebuilt from util.getApiBaseUri() at the start of its request method, so a
     * field only holds a value after that method has run once.
     */
    private String URL_FB_REGISTER;
    private String URL_GENERAL_REGISTER;
    private String URL_GET_TOKEN;
    private String URL_VALIDATE_TOKEN;
    private String URL_ADD_EXTERNAL_FB;
    private String URL_VALIDATE_PHONE_NUMBER;
    private String URL_PHONE_NUMBER_VALIDATE_TOKEN;
    private String URL_FORGETPASSWORD;
    private String URL_VALIDATECODE;
    private String URL_RESETPASSWORD;
    private String URL_CHECK_BOOKING_STATUS;
    private String URL_CHANGE_PASSWORD;
    private String URL_LOG_OUT;
    /**
     * Bearer token most recently read from KEY_GENERAL_TOKEN. Each signed-in request reloads it
     * before building its header, so a token saved by a login is picked up by the next call.
     */
    private String token;
    private String KEY_HIRE_ID="KEY_HIRE_ID";

    /**
     * applicationContext backs Toasts, Intents and resources, while activity is the screen that
     * navigation starts from. initConfig runs here so the helper objects exist before any request
     * method uses them.
     */
    public AuthenticationService(Context applicationContext, Activity activity) {
        this.mContext = applicationContext;
        this.mActivity = activity;
        initConfig();
    }

    /**
     * Builds the preference reader, utilities, dialog and user helpers that every request and
     * sendRegistrationToServer dereference. Calling it again replaces them with fresh instances
     * bound to the same context and activity.
     */
    public void initConfig() {
        sharedPreference = new SharedPreferenceReader(mContext);
        util = new Utilities(mContext, mActivity);
        dialogService = new DialogService(mContext, mActivity);
        userService = new UserService(mContext, mActivity);
    }

    // Method to validate the user's FB access token and log in with it
    public void fbTokenValidationRequest(final String fbToken) {
        // Posts the Facebook access token with the provider set to Facebook. Only the app
        // identifier header is sent, because no general token exists until this call succeeds.
        Log.d(TAG, "Executing fbTokenValidationRequest");
        showProgressLoading();
        URL_VALIDATE_FB_TOKEN = util.getApiBaseUri()+"api/Account/ValidateExternalToken";
        Map<String, String> params = new HashMap<>();
        params.put(Constant.KEY_PROVIDER, "Facebook");
        params.put(Constant.KEY_EXTERNAL_ACCESS_TOKEN, fbToken);
        Map<String, String> header = new HashMap<>();
        header.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_VALIDATE_FB_TOKEN,header, params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {

            @Override
            public void onResponse(String response) {
                if(response != null) {
                    Log.d(TAG, "FB token validation response received");
                    hideProgressLoading();
                    // The body is either a quoted status word or a JSON object. Dropping the first
                    // and last character turns a quoted "NEW" into NEW. For an object body such as
                    // {"Result":{...}}, the stripped text matches neither word, so the else branch
                    // parses the full response. A body shorter than two characters makes substring
                    // throw.
                    String status = response.substring(1, response.length() - 1);
                    // In this login variant, both NEW and INVALID send the user back to the login
                    // type screen, so no account is created from here.
                    if(status.equalsIgnoreCase("NEW")) {
                        startActivityFinish(mContext,LoginTypeActivity.class );
                    } else if(status.equalsIgnoreCase("INVALID")) {
                        startActivityFinish(mContext,LoginTypeActivity.class );
                    } else {
                        try {
                            // Result.access_token becomes the general token that later signed-in
                            // calls send as Bearer. The Facebook token is saved as well; after
                            // registration, its presence decides between the AddSocialMedia and
                            // PersonalPreference screens.
                            JSONObject result = new JSONObject(response);
                            JSONObject jsonResultObject = new JSONObject();
                            jsonResultObject = result.getJSONObject("Result");
                            String token = jsonResultObject.getString("access_token");
                            sharedPreference.setConfiguration(Constant.KEY_FB_TOKEN, fbToken);
                            sharedPreference.setConfiguration(Constant.KEY_GENERAL_TOKEN, token);
                            Toast.makeText(mContext, "Logged in successfully.", Toast.LENGTH_LONG).show();
                            startActivityFinish(mContext, HomeActivity.class);
                            // Called with null so sendRegistrationToServer reuses the notification
                            // token already stored. It runs after Home has been started and
                            // catches its own exceptions, so a failure there does not undo the
                            // login.
                            sendRegistrationToServer(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(mContext, "FB Token Invalid", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                // Both kinds of failure lead back to the login type screen. Only the case with no
                // server response at all adds a connection toast.
                if(error.networkResponse != null) {
                    startActivityFinish(mContext,LoginTypeActivity.class );
                } else {
                    Toast.makeText(mContext, "Can't connect to server", Toast.LENGTH_LONG).show();
                    startActivityFinish(mContext,LoginTypeActivity.class );
                }
            }
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    // Method to validate the user's FB access token; new users continue to FB registration
    public void fbTokenValidationRequestSignUp(final LoginResult loginResult, final String fbToken) {
        // Same request as fbTokenValidationRequest. The LoginResult is kept so that a new account
        // can continue to Facebook registration instead of being sent back.
        Log.d(TAG, "Executing fbTokenValidationRequest");
        showProgressLoading();
        URL_VALIDATE_FB_TOKEN = util.getApiBaseUri()+"api/Account/ValidateExternalToken";
        Map<String, String> params = new HashMap<>();
        params.put(Constant.KEY_PROVIDER, "Facebook");
        params.put(Constant.KEY_EXTERNAL_ACCESS_TOKEN, fbToken);
        Map<String, String> header = new HashMap<>();
        header.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_VALIDATE_FB_TOKEN, header, params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {

            @Override
            public void onResponse(String response) {
                if(response != null) {
                    Log.d(TAG, "FB token validation response received");
                    hideProgressLoading();
                    // Status words are stripped from the body as in fbTokenValidationRequest. A
                    // JSON object body falls through to the token branch.
                    String status = response.substring(1, response.length() - 1);
                    // For a new account, FacebookService fetches the profile details with the
                    // LoginResult. The current screen is not finished here, so what follows is
                    // left to that service.
                    if(status.equalsIgnoreCase("NEW")) {
                        facebookService = new FacebookService(mContext, mActivity);
                        facebookService.sendFbGraphRequestWithDetails(loginResult);
                    } else if(status.equalsIgnoreCase("INVALID")) {
                        Toast.makeText(mContext, "FB Token Invalid", Toast.LENGTH_LONG).show();
                        startActivityFinish(mContext, LoginTypeActivity.class);
                    } else {
                        try {
                            JSONObject result = new JSONObject(response);
                            JSONObject jsonResultObject = new JSONObject();
                            jsonResultObject = result.getJSONObject("Result");
                            String token = jsonResultObject.getString("access_token");
                            sharedPreference.setConfiguration(Constant.KEY_FB_TOKEN, fbToken);
                            sharedPreference.setConfiguration(Constant.KEY_GENERAL_TOKEN, token);
                            // An existing account is signed in: Home opens, as for the login variant.
                            startActivityFinish(mContext, HomeActivity.class);
                            sendRegistrationToServer(null);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(mContext, "FB Token Invalid", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                // Failures end on the login type screen, as in the login variant.
                if(error.networkResponse != null) {
                    startActivityFinish(mContext, LoginTypeActivity.class);
                } else {
                    Toast.makeText(mContext, "Can't connect to server", Toast.LENGTH_LONG).show();
                    startActivityFinish(mContext, LoginTypeActivity.class);
                }
            }
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    // Method to check if the user has access token , if yes check its validity
    public void tokenValidationRequest(final String validationToken) {
        Log.d(TAG, "Executing tokenValidationRequest");
        // The argument is not read. The Bearer header carries the general token saved in
        // preferences, for example the one sendTokenRequest has just stored before calling this
        // method.
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        showProgressLoading();
        URL_VALIDATE_TOKEN = util.getApiBaseUri()+"api/Account/ValidateUser";
        Map<String,String> header = new HashMap<>();
        header.put(Constant.KEY_AUTHORIZATION, "Bearer "+token);
        header.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        Map<String,String> params = new HashMap<>();
        // No form parameters are sent, only the Bearer and app identifier headers.
        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_VALIDATE_TOKEN, header, params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                if(response != null) {
                    Log.d(TAG, response);
                    hideProgressLoading();
                    String status = response.substring(1, response.length() - 1);
                    // Only SUCCESS leads on: the device registration is sent, then Home replaces
                    // the current screen. Any other status word hides the dialog and leaves the
                    // user where they are.
                    if(status.equalsIgnoreCase("SUCCESS")) {
                        sendRegistrationToServer(null);
                        startActivityFinish(mContext, HomeActivity.class);
                    }
                } else {
                    Toast.makeText(mContext, "FB_Token Invalid", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                // Every failure sends the user to the password login screen, whether the token was
                // rejected or no connection was made.
                startActivityFinish(mContext, LoginActivity.class);
            }
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    // Method to validate if phone number exists
    public void phoneNumberValidationRequest(final String phoneNumber, final String loginType, final String countryCode) {
        Log.d(TAG, "Executing phoneNumberValidationRequest");
        showProgressLoading();
        URL_VALIDATE_PHONE_NUMBER = util.getApiBaseUri()+"api/Account/ValidatePhoneNumber";
        Map<String,String> header = new HashMap<>();
        Map<String,String> params = new HashMap<>();
        // Numbers are sent as a plus sign, then the country code, then the local digits. For
        // example, countryCode 12 and phoneNumber 3456789 give +123456789. Every phone-based
        // request in this class builds the number this way.
        params.put(Constant.KEY_PHONE_NUMBER, "+" + countryCode + phoneNumber);
        header.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_VALIDATE_PHONE_NUMBER,header, params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {

            @Override
            public void onResponse(String response) {
                if(response != null) {
                    Log.d(TAG, response);
                    hideProgressLoading();
                    // Any non-null reply counts as success. The verification screen receives the
                    // local number, the country code and the login type as separate extras. It is
                    // opened without finishing the current screen, which stays underneath.
                    startActivityFinishWithPhoneNumber(mActivity,PhoneNumberVerificationActivity.class, phoneNumber, loginType, countryCode);
                } else {
                    Toast.makeText(mActivity, "Access Token Error", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                // Only a 400 whose JSON body has a Message field shows the server's text. Other
                // statuses that carry a body show nothing, and a missing response shows the
                // connection message.
                if(error.networkResponse != null && error.networkResponse.data != null) {
                    if(error.networkResponse.statusCode == 400) {
                        try {
                            String errorBody = new String(error.networkResponse.data);
                            JSONObject jsonObjectRoot = new JSONObject(errorBody);
                            String detailMessage = jsonObjectRoot.getString("Message");
                            showErrorDialog("Phone Number Verification Failed", detailMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    showErrorDialog("Phone Number Verification Failed", "Can't connect to server.");
                }
            }
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    // Method to verify a phone number
    public void phoneTokenVerificationRequest(final String phoneNumber, String verificationCode, final String loginType, final String countryCode) {
        Log.d(TAG, "Executing phoneTokenVerificationRequest");
        showProgressLoading();
        URL_PHONE_NUMBER_VALIDATE_TOKEN = util.getApiBaseUri()+"api/Account/GetPhoneNumberToken";
        Map<String,String> header = new HashMap<>();
        Map<String,String> params = new HashMap<>();
        // Resends the number in the same plus-prefixed format used by
        // phoneNumberValidationRequest, together with the code the user typed.
        params.put(Constant.KEY_PHONE_NUMBER, "+" + countryCode + phoneNumber);
        params.put(Constant.KEY_PHONE_VERIFICATION_CODE, verificationCode);
        header.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_PHONE_NUMBER_VALIDATE_TOKEN, header, params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {

            @Override
            public void onResponse(String response) {
                if(response != null) {
                    Log.d(TAG, response);
                    hideProgressLoading();
                    // The body is stripped to a status word. On SUCCESS, loginType is compared
                    // without regard to case: General opens driver registration and Facebook opens
                    // Facebook registration. Any other value only shows the toast and stays on the
                    // current screen.
                    String status = response.substring(1, response.length() - 1);
                    if(status.equalsIgnoreCase("SUCCESS")) {
                        Toast.makeText(mActivity, "Phone Number Verified Successfully", Toast.LENGTH_LONG).show();
                        if(loginType.equalsIgnoreCase("General")) {
                            startActivityFinish(mContext, DriverRegisterActivity.class);
                        } else if(loginType.equalsIgnoreCase("Facebook")) {
                            startActivityFinish(mContext, FaceBookRegisterActivity.class);
                        }
                    } else {
                        Toast.makeText(mActivity, "Access Token Error", Toast.LENGTH_LONG).show();
                    }
                } else
                    Toast.makeText(mActivity, "Access Token Error", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                // Error handling matches phoneNumberValidationRequest: only a 400 with a Message
                // field shows the server's text.
                if(error.networkResponse != null && error.networkResponse.data != null) {
                    if(error.networkResponse.statusCode == 400) {
                        try {
                            String errorBody = new String(error.networkResponse.data);
                            JSONObject jsonObjectRoot = new JSONObject(errorBody);
                            String detailMessage = jsonObjectRoot.getString("Message");
                            showErrorDialog("Phone Number Verification Failed", detailMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showErrorDialog("Phone Number Verification Failed", "Can't connect to server.");
                }
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    // Method to register a new general user
    public void generalRegisterRequest(final String email, final String fullName, final String gender, final String nicPassport, final String countryCode, final String phoneNumber, final String password, final String companyId) {
        Log.d(TAG, "Executing generalRegisterRequest");
        showProgressLoading();
        // Registers a password account, sending the password under both the password key and the
        // confirm-password key so that the two always match.
        URL_GENERAL_REGISTER = util.getApiBaseUri()+"api/Account/Register";
        Map<String,String> header;
        Map<String,String> params = new HashMap<>();
        params.put(Constant.KEY_GEN_EMAIL, email);
        params.put(Constant.KEY_GEN_FULL_NAME, fullName);
        params.put(Constant.KEY_GEN_GENDER, gender);
        params.put(Constant.KEY_GEN_NIC_PASSPORT, nicPassport);
        params.put(Constant.KEY_COMPANYID, companyId);
        params.put(Constant.KEY_GEN_PHONE_NUMBER, "+"+countryCode+phoneNumber);
        params.put(Constant.KEY_GEN_PASSWORD, password);
        params.put(Constant.KEY_GEN_CONFIRM_PASSWORD, password);
        params.put(Constant.KEY_GEN_CONFIRM_PASSWORD, password);
        header = new HashMap<String, String>();
        header.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_GENERAL_REGISTER,header, params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {

            @Override
            public void onResponse(String response) {
                hideProgressLoading();
                if(response != null) {
                    Log.d(TAG, response);
                    // On success, the NIC or passport, the company id and the full name are
                    // stored. Then the same email and password go to sendTokenRequest with
                    // isValidateToken false, so the new account is signed in and the success
                    // dialog comes from that token reply.
                    sharedPreference.setConfiguration(Constant.KEY_GEN_NIC_PASSPORT, nicPassport);
                    sharedPreference.setConfiguration(Constant.KEY_COMPANYID, companyId);
                    sharedPreference.setConfiguration(Constant.KEY_GEN_FULL_NAME, fullName);
                    sendTokenRequest(email, password, false);
                } else {
                    showErrorDialog("Registration Failed", "Please enter valid details");
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                String errorMessage = "";
                if(error.networkResponse != null && error.networkResponse.data != null) {
                    if(error.networkResponse.statusCode == 400) {
                        try {
                            errorMessage = "";
                            String errorBody = new String(error.networkResponse.data);
                            // A 400 body is read as ModelState, and the messages in its array
                            // under the empty key are joined with no separator. For example,
                            // ["Email taken.","Weak password."] gives Email taken.Weak password.
                            // If ModelState or that array is missing, the lookup throws and the
                            // catch only prints, so no dialog appears.
                            JSONArray jsonModelList = new JSONArray();
                            JSONObject jsonStateObj = new JSONObject();
                            JSONObject jsonObjectRoot = new JSONObject(errorBody);
                            jsonStateObj = jsonObjectRoot.getJSONObject("ModelState");
                            jsonModelList = jsonStateObj.getJSONArray("");
                            if(jsonModelList != null) {
                                for(int i=0; i< jsonModelList.length(); i++) {
                                    errorMessage += jsonModelList.getString(i);
                                }
                                showErrorDialog("Register Failed", errorMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showErrorDialog("Registration Failed", "Can't connect to server.");
                }
            }
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    // Method to register new user via fb
    public void fbRegisterRequest(String email, String fullName, String gender, final String nicPassport, String countryCode, String phoneNumber, String facebookToken, final String companyId) {
        Log.d(TAG, "Executing fbRegisterRequest");
        showProgressLoading();
        // Registers through Facebook, sending the Facebook token and provider with the profile
        // fields. The reply signs the user in directly, so no separate token request follows.
        URL_FB_REGISTER = util.getApiBaseUri()+"api/Account/RegisterExternalToken";
        Map<String,String> header;
        Map<String,String> params = new HashMap<>();
        params.put(Constant.KEY_REG_FB_EMAIL, email);
        params.put(Constant.KEY_REG_FB_FULL_NAME, fullName);
        params.put(Constant.KEY_REG_FB_GENDER, gender);
        params.put(Constant.KEY_REG_FB_NIC_PASSPORT, nicPassport);
        params.put(Constant.KEY_REG_FB_PHONE_NUMBER, "+"+countryCode+phoneNumber);
        params.put(Constant.KEY_REG_FB_TOKEN, facebookToken);
        params.put(Constant.KEY_COMPANYID, companyId);
        params.put(Constant.KEY_PROVIDER,"Facebook");
        header = new HashMap<String, String>();
        header.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_FB_REGISTER,header, params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                hideProgressLoading();
                if(response != null) {
                    Log.d(TAG, "FB register response received");
                    try {
                        // The reply nests the access token under Result. It is saved as the
                        // general token so that the profile picture upload and later signed-in
                        // calls can use it, and the NIC or passport is saved alongside it.
                        JSONObject result = new JSONObject(response);
                        JSONObject jsonResultObject = new JSONObject();
                        jsonResultObject = result.getJSONObject("Result");
                        String token = jsonResultObject.getString("access_token");
                        sharedPreference.setConfiguration(Constant.KEY_GENERAL_TOKEN, token);
                        sharedPreference.setConfiguration(Constant.KEY_GEN_NIC_PASSPORT, nicPassport);
                        // The picture is submitted only while the Facebook registration screen,
                        // reached through its static reference, is still visible.
                        if (FaceBookRegisterActivity.faceBookRegisterActivity != null && FaceBookRegisterActivity.faceBookRegisterActivity.isActivityVisible) {
                            FaceBookRegisterActivity.faceBookRegisterActivity.submitProfilePic();
                        }
                        // With no Facebook token stored, the success dialog leads to
                        // AddSocialMediaActivity; otherwise it leads to
                        // PersonalPreferenceActivity. sendTokenRequest applies the same rule.
                        if(sharedPreference.getConfiguration(Constant.KEY_FB_TOKEN) == null) {
                            dialogService.showRegisteredSuccessDialog(mContext.getString(R.string.register_successful_msg), AddSocialMediaActivity.class);
                        } else {
                            dialogService.showRegisteredSuccessDialog(mContext.getString(R.string.register_successful_msg), PersonalPreferenceActivity.class);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    showErrorDialog("Registration Failed", "Please enter valid details");
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                String errorMessage = "";
                if(error.networkResponse != null && error.networkResponse.data != null) {
                    if(error.networkResponse.statusCode == 400) {
                        try {
                            errorMessage = "";
                            String errorBody = new String(error.networkResponse.data);
                            // A 400 body is parsed exactly as in generalRegisterRequest:
                            // ModelState messages are joined, and a missing ModelState shows
                            // nothing.
                            JSONArray jsonModelList = new JSONArray();
                            JSONObject jsonStateObj = new JSONObject();
                            JSONObject jsonObjectRoot = new JSONObject(errorBody);
                            jsonStateObj = jsonObjectRoot.getJSONObject("ModelState");
                            jsonModelList = jsonStateObj.getJSONArray("");
                            if(jsonModelList != null) {
                                for(int i=0; i< jsonModelList.length(); i++) {
                                    errorMessage += jsonModelList.getString(i);
                                }
                                showErrorDialog("Register Failed", errorMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showErrorDialog("Registration Failed", "Can't connect to server.");
                }
            }
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    // Method to get access token
    public void sendTokenRequest(final String username, final String password, final boolean isValidateToken) {
        Log.d(TAG, "Executing sentTokenRequest");
        showProgressLoading();
        // Requests a token at the token endpoint of the base URI. Login calls it with
        // isValidateToken true, and generalRegisterRequest calls it with false.
        URL_GET_TOKEN = util.getApiBaseUri()+"token";
        Map<String,String> header = new HashMap<String, String>();
        Map<String,String> params = new HashMap<String, String>();
        // These are the form fields of an OAuth 2.0 password grant: grant_type password, with the
        // username and the password.
        params.put(Constant.KEY_GRANT_TYPE, "password");
        params.put(Constant.KEY_USERNAME, username);
        params.put(Constant.KEY_PASSWORD, password);
        header = new HashMap<String, String>();
        header.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_GET_TOKEN,header, params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {

            @Override
            public void onResponse(String response) {
                hideProgressLoading();
                if(response != null) {
                    Log.d(TAG, "Token response received");
                    try {
                        // This reply carries access_token at the top level, whereas the Facebook
                        // calls find it under Result.
                        JSONObject result = new JSONObject(response);
                        String token = result.getString("access_token");
                        sharedPreference.setConfiguration(Constant.KEY_GENERAL_TOKEN, token);
                        // The driver registration screen uploads its profile picture only after
                        // the token exists, and only while that screen is still visible.
                        if (DriverRegisterActivity.driverRegisterActivity != null && DriverRegisterActivity.driverRegisterActivity.isActivityVisible) {
                            DriverRegisterActivity.driverRegisterActivity.submitProfilePic();
                        }
                        // True is the login path: the new token is checked by
                        // tokenValidationRequest, which opens Home on SUCCESS. False is the
                        // post-registration path, which shows the success dialog chosen by whether
                        // a Facebook token is stored.
                        if(isValidateToken) {
                            tokenValidationRequest(username);
                        } else {
                            if(sharedPreference.getConfiguration(Constant.KEY_FB_TOKEN) == null) {
                                dialogService.showRegisteredSuccessDialog(mContext.getString(R.string.register_successful_msg), AddSocialMediaActivity.class);
                            } else {
                                dialogService.showRegisteredSuccessDialog(mContext.getString(R.string.register_successful_msg), PersonalPreferenceActivity.class);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    showErrorDialog("Login Credentials Invalid", "Please enter a valid username and password");
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                String errorMessage = "";
                if(error.networkResponse != null && error.networkResponse.data != null) {
                    if(error.networkResponse.statusCode == 400) {
                        try {
                            errorMessage = "";
                            String errorBody = new String(error.networkResponse.data);
                            JSONArray jsonModelList = new JSONArray();
                            JSONObject jsonStateObj = new JSONObject();
                            JSONObject jsonObjectRoot = new JSONObject(errorBody);
                            // ModelState and error_description are both optional. Take a body
                            // {"error_description":"Bad password"}: errorMessage becomes Bad
                            // password, jsonStateObj stays the empty object, getJSONArray throws,
                            // and the catch shows Login Failed with that text. When ModelState is
                            // present, its messages are appended after error_description.
                            if(!jsonObjectRoot.isNull("ModelState")) {
                                jsonStateObj = jsonObjectRoot.getJSONObject("ModelState");
                            }
                            if(!jsonObjectRoot.isNull("error_description")) {
                                errorMessage = jsonObjectRoot.getString("error_description");
                            }
                            jsonModelList = jsonStateObj.getJSONArray("");
                            if(jsonModelList != null) {
                                for(int i=0; i< jsonModelList.length(); i++) {
                                    errorMessage += jsonModelList.getString(i);
                                }
                                showErrorDialog("Login Failed", errorMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog("Login Failed", errorMessage);
                        }
                    }
                } else {
                    // No response at all is reported as invalid credentials. A non-400 status that
                    // carries a body shows nothing.
                    showErrorDialog("Login Failed", "Invalid Credentials");
                }
            }
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    // Method to link a FB token with a general account
    public void linkedFbRequest(final String fbToken) {
        Log.d(TAG, "Executing linkedFbRequest");
        showProgressLoading();
        // Linking needs the signed-in account, so the stored general token goes in the Bearer
        // header next to the Facebook token parameter.
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        URL_ADD_EXTERNAL_FB = util.getApiBaseUri()+"api/Account/AddExternalLogin";
        Map<String,String> header = new HashMap<String, String>();
        header.put(Constant.KEY_AUTHORIZATION, "Bearer "+token);
        header.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        Map<String,String> params = new HashMap<String, String>();
        params.put(Constant.KEY_PROVIDER, "Facebook");
        params.put(Constant.KEY_EXTERNAL_ACCESS_TOKEN, fbToken);
        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_ADD_EXTERNAL_FB, header, params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                if(response != null) {
                    Log.d(TAG, response);
                    hideProgressLoading();
                    String status = response.substring(1, response.length() - 1);
                    // SUCCESS opens AddSocialMediaActivity with KEY_IS_FB_VERIFIED set to true and
                    // finishes the current screen.
                    if(status.equalsIgnoreCase("SUCCESS")) {
                        Toast.makeText(mContext, "Facebook Verified Successfully.", Toast.LENGTH_LONG).show();
                        startActivitySocialMedia(mContext, AddSocialMediaActivity.class);
                    } else if(status.equalsIgnoreCase("INVALID")) {

                    }
                } else {
                    Toast.makeText(mContext, "FB Authentication Denied", Toast.LENGTH_LONG).show();
                }
            }
            // A connection failure or a rejected bearer token gets its own message; other errors
            // are reported as the account already being linked.
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                if(error.networkResponse == null) {
                    showErrorDialog("Facebook Link Failed", "Can't connect to server.");
                } else if(error.networkResponse.statusCode == 401) {
                    showErrorDialog("Facebook Link Failed", "Your session has expired. Please log in again.");
                } else {
                    dialogService.showErrorDialog("Facebook account already linked with another user.");
                    Toast.makeText(mContext, "Facebook account already linked with another user.", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    // Method to request a password reset code for a phone number
    public void sendPhoneNumberValidation(final String phoneNumber, final String countryCode) {
        Log.d(TAG, "Executing sendPhoneNumberValidation");
        showProgressLoading();
        // Asks the server to send a reset code to the plus-prefixed number. No token is needed
        // because the user cannot sign in.
        URL_FORGETPASSWORD=util.getApiBaseUri()+"api/Account/ForgotPassword";
        Map<String,String> header;
        Map<String,String> params = new HashMap<String, String>();
        params.put(Constant.KEY_PHONE_NUMBER, "+"+countryCode+phoneNumber);
        header = new HashMap<String, String>();
        header.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        webServiceRequest = new webRequestService(mContext,Request.Method.POST,URL_FORGETPASSWORD,header,params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {

            @Override
            public void onResponse(String response) {
                hideProgressLoading();
                if(response != null) {
                    // Any non-null reply opens PasswordVerificationActivity, with the local number
                    // and the country code as separate extras. The current screen is not finished,
                    // so going back returns to it.
                    Intent intent = new Intent(mContext,PasswordVerificationActivity.class);
                    intent.putExtra(Constant.KEY_PHONE_NUMBER, phoneNumber);
                    intent.putExtra(Constant.KEY_COUNTRY_CODE, countryCode);
                    mActivity.startActivity(intent);

                } else {
                    showErrorDialog("Server Error", "Can't connect to server");
                }
            }

            // Errors close the progress dialog and show the server's message or a connection message.
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                // The message starts as the connection text. A server response replaces it with a
                // generic reset text, which the body's Message field overrides when the body
                // parses. A null body makes the String constructor throw, so the generic text is
                // kept.
                String errorMessage = "Can't connect to server";
                if(error.networkResponse != null) {
                    errorMessage = "Can't send the reset code";
                    try {
                        errorMessage = new JSONObject(new String(error.networkResponse.data)).getString("Message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showErrorDialog("Password Reset Failed", errorMessage);

            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    // Method to send security code verification
    public void sendCodeVerificationRequest(final String countryCode, final String phoneNumber, final String code) {
        Log.d(TAG, "Executing sendResetNicRequest");
        // Checks the reset code against the number before the password form is shown. No token is
        // sent.
        URL_VALIDATECODE = util.getApiBaseUri()+"api/Account/ValidateToken";
        showProgressLoading();
        Map<String,String> params = new HashMap<String, String>();
        params.put(Constant.KEY_PHONE_NUMBER,  "+"+countryCode+phoneNumber);
        params.put(Constant.KEY_PHONE_VERIFICATION_CODE, code);
        Map<String, String> header = new HashMap<String, String>();
        header.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_VALIDATECODE, header, params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                hideProgressLoading();
                if(response != null) {
                    String status = response.substring(1, response.length() - 1);
                    if(status.equalsIgnoreCase("SUCCESS")) {
                        // The code goes on to ResetPasswordActivity together with the number and
                        // the country code, so that sendResetPasswordRequest can send the same
                        // code again. The verification screen is finished, so going back skips it.
                        Intent i = new Intent(mContext, ResetPasswordActivity.class);
                        i.putExtra(Constant.KEY_PHONE_NUMBER, phoneNumber);
                        i.putExtra(Constant.KEY_COUNTRY_CODE, countryCode);
                        i.putExtra(Constant.KEY_PHONE_VERIFICATION_CODE, code);
                        mActivity.startActivity(i);
                        mActivity.finish();
                    } else {
                        showErrorDialog("CODE VERIFICATION FAILED", "Can't reset your password");
                    }
                } else {
                    showErrorDialog("Server Error", "Can't connect to server");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                String errorMessage;
                // Only a 400 shows the server's Message. Other statuses that carry a body show
                // nothing, and a missing response shows the generic verification text.
                if(error.networkResponse != null && error.networkResponse.data != null) {
                    if(error.networkResponse.statusCode == 400) {
                        try {
                            errorMessage = "";
                            String errorBody = new String(error.networkResponse.data);
                            JSONObject jsonObjectRoot = new JSONObject(errorBody);
                            errorMessage = jsonObjectRoot.getString("Message");
                            showErrorDialog("Password Reset Failed", errorMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showErrorDialog("Verification Failed", "Can't reset the password");

                }
            }
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    // Method to send reset password request
    public void sendResetPasswordRequest(final String countryCode, final String phoneNumber, final String code, final String newPassword, final String confirmPassword) {
        Log.d(TAG, "Executing sendResetPasswordRequest");
        URL_RESETPASSWORD = util.getApiBaseUri()+"api/Account/ResetPassword";
        showProgressLoading();
        Map<String,String> params = new HashMap<String, String>();
        // Here the number goes under KEY_GEN_PHONE_NUMBER, the key used by registration, while the
        // forgot-password and code-check requests use KEY_PHONE_NUMBER.
        params.put(Constant.KEY_GEN_PHONE_NUMBER, "+"+countryCode+phoneNumber);
        params.put(Constant.KEY_PHONE_VERIFICATION_CODE, code);
        params.put(Constant.KEY_NEW_PASSWORD, newPassword);
        params.put(Constant.KEY_GEN_CONFIRM_PASSWORD, confirmPassword);
        Map<String,String> header = new HashMap<String,String>();
        header.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_RESETPASSWORD,header, params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                hideProgressLoading();
                if(response != null) {
                    Log.d(TAG, response);
                    String status = response.substring(1, response.length() - 1);
                    // SUCCESS shows the success dialog leading to LoginActivity. Any other status
                    // word shows the reset failure message.
                    if(status.equalsIgnoreCase("SUCCESS")) {
                        dialogService.showRegisteredSuccessDialog("Password changed successfully.", LoginActivity.class);
                    } else {
                        showErrorDialog("RESET FAILED", "Can't reset your password");
                    }
                } else {
                    showErrorDialog("Server Error", "Can't connect to server");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                String errorMessage;
                if(error.networkResponse != null && error.networkResponse.data != null) {
                    if(error.networkResponse.statusCode == 400) {
                        try {
                            errorMessage = "";
                            String errorBody = new String(error.networkResponse.data);
                            JSONObject jsonObjectRoot = new JSONObject(errorBody);
                            errorMessage = jsonObjectRoot.getString("Message");
                            showErrorDialog("Password Reset Failed", errorMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showErrorDialog("Registration Failed", "Can't connect to server.");
                }
            }
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    // Method to send change password request
    public void sendChangePasswordRequest(final String oldPassword, final String newPassword, final String confirmPassword) {
        Log.d(TAG, "Executing sendChangePasswordRequest");
        URL_CHANGE_PASSWORD = util.getApiBaseUri()+"api/Account/ChangePassword";
        showProgressLoading();
        // Changing the password needs the signed-in account, so the stored general token is sent
        // as Bearer with the old, new and confirm values.
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        Map<String,String> header = new HashMap<String, String>();
        header.put(Constant.KEY_AUTHORIZATION, "Bearer "+token);
        header.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        Map<String,String> params = new HashMap<String, String>();
        params.put(Constant.KEY_OLD_PASSWORD, oldPassword);
        params.put(Constant.KEY_NEW_PASSWORD, newPassword);
        params.put(Constant.KEY_GEN_CONFIRM_PASSWORD, confirmPassword);
        webServiceRequest = new webRequestService(mContext, Request.Method.POST,URL_CHANGE_PASSWORD, header,params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                hideProgressLoading();
                if(response != null) {
                    Log.d(TAG, response);
                    // Any non-null reply counts as success, and the info dialog leads to
                    // HomeActivity.
                    dialogService.showInfoDialog("Password changed successfully.", HomeActivity.class);
                } else {
                    showErrorDialog("PASSWORD CHANGE FAILED", "Can't change your password");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                String errorMessage;
                if(error.networkResponse != null && error.networkResponse.data != null) {
                    if(error.networkResponse.statusCode == 400) {
                        try {
                            errorMessage = "";
                            String errorBody = new String(error.networkResponse.data);
                            JSONObject jsonObjectRoot = new JSONObject(errorBody);
                            errorMessage = jsonObjectRoot.getString("Message");
                            showErrorDialog("Password Reset Failed", errorMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    showErrorDialog("Registration Failed", "Can't connect to server.");
                }
            }
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    // Method to log out from the app
    public void sendLogOutRequest() {
        Log.d(TAG, "Executing sendLogOutRequest");
        URL_LOG_OUT = util.getApiBaseUri()+"api/Account/Logout";
        showProgressLoading();
        // Logout sends only the Bearer and app identifier headers, with an empty parameter map.
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        Map<String,String> header = new HashMap<String, String>();
        header.put(Constant.KEY_AUTHORIZATION, "Bearer "+token);
        header.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        Map<String,String> param = new HashMap<>();
        webServiceRequest = new webRequestService(mContext, Request.Method.POST,URL_LOG_OUT,header, param);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                hideProgressLoading();
                if(response != null) {
                    Log.d(TAG, response);
                    // The Intent is built with the Facebook SDK's application context. Starting
                    // the screen and finishing the current one still go through mActivity, as in
                    // every startActivityFinish call.
                    startActivityFinish(FacebookSdk.getApplicationContext(), LoginActivity.class);
                } else {
                    dialogService.showInfoDialog("Ooops some problem with server.");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                // The login screen is opened before any error is examined, so every error ends on
                // the login screen. The failure dialogs below are raised afterwards through the
                // same dialogService.
                startActivityFinish(FacebookSdk.getApplicationContext(), LoginActivity.class);
                String errorMessage;
                if(error.networkResponse != null && error.networkResponse.data != null) {
                    if(error.networkResponse.statusCode == 400) {
                        try {
                            errorMessage = "";
                            String errorBody = new String(error.networkResponse.data);
                            JSONObject jsonObjectRoot = new JSONObject(errorBody);
                            errorMessage = jsonObjectRoot.getString("Message");
                            showErrorDialog("Log Out Failed", errorMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showErrorDialog("Log Out Failed", "Can't connect to server.");
                }
            }
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    // Method to start an activity and finish the current one
    public void startActivityFinish(Context context, Class<?> cls) {
        // The context only seeds the Intent. The held Activity starts the target, applies the
        // entrance and exit animations, and finishes itself, so the replaced screen leaves the
        // back stack.
        Intent intent = new Intent(context, cls);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
        mActivity.finish();
    }

    public void startActivityFinishWithLoginType(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Marks the login type as Facebook whatever target class is given, then finishes like
        // startActivityFinish.
        intent.putExtra(Constant.KEY_LOGIN_TYPE, "Facebook");
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
        mActivity.finish();
    }

    public void startActivitySocialMedia(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Flags the target with KEY_IS_FB_VERIFIED true. linkedFbRequest uses this helper after a
        // successful link.
        intent.putExtra(Constant.KEY_IS_FB_VERIFIED, true);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
        mActivity.finish();
    }

    public void startActivityFinishWithPhoneNumber(Context context, Class<?> cls, String phoneNumber, String loginType, String countryCode) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(Constant.KEY_PHONE_NUMBER, phoneNumber);
        intent.putExtra(Constant.KEY_COUNTRY_CODE, countryCode);
        intent.putExtra(Constant.KEY_LOGIN_TYPE, loginType);
        // This is the only helper here that does not finish the current Activity, so the screen
        // that asked for the number stays under the verification screen.
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
    }
    // Method service to show an error dialog
    private void showErrorDialog(String title, String error) {
        // Only the message reaches dialogService; the title argument is not passed on.
        dialogService.showErrorDialog(error);
    }

    // Method service to save the device notification token to server
    private void sendRegistrationToServer(String token) {
        try {
            // A non-null token is first stored as the new notification token. Null means the
            // stored one is reused, which is what every call in this class does.
            if (token != null) {
                sharedPreference.setConfiguration(Constant.KEY_NEW_NOTIFICATION_TOKEN, token);
            } else {
                token = sharedPreference.getConfiguration(Constant.KEY_NEW_NOTIFICATION_TOKEN);
            }

            String deviceManufacturer = util.getDeviceManufacturer();
            String deviceModel = util.getDeviceModel();
            String deviceId = "Unknown";
            try {
                // deviceId keeps the value Unknown when reading the IMEI throws, and the rest of
                // the registration still goes ahead.
                deviceId = util.getDeviceImei();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String appVersion = util.getAppVersion();
            // The token reported last time is sent as oldToken. After the call it is replaced by
            // the current token, so the next registration reports this one as the old token.
            String oldToken = sharedPreference.getConfiguration(Constant.KEY_NOTIFICATION_TOKEN);
            Date currentTime = Calendar.getInstance().getTime();
            // The time-zone field is fixed at "0". The timestamp is passed through
            // Utilities.localToGMT and formatted with two-digit month and day, a four-digit year
            // and a 24-hour clock, and Locale.US keeps the digits in the Latin form.
            String timeZone = String.valueOf(0);
            DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
            String dateIsoString = dateFormat.format(Utilities.localToGMT(currentTime));

            String lastTokenSyncDate = dateIsoString;

            // Device details, the sync time, the app version and both tokens go to UserService,
            // which sends the registration itself.
            userService.registerDeviceNotification(
                    token,
                    deviceId,
                    deviceManufacturer,
                    deviceModel,
                    timeZone,
                    lastTokenSyncDate,
                    appVersion,
                    oldToken);
            // Runs only if registerDeviceNotification returned without throwing; otherwise the
            // catch below skips it and the old token stays stored.
            sharedPreference.setConfiguration(Constant.KEY_NOTIFICATION_TOKEN, token);
        } catch (Exception ex) {
            // A failure here is printed and stays inside this method, so it does not break the
            // login navigation that surrounds the call.
            ex.printStackTrace();
        }
    }

    public void showProgressLoading() {
        Log.d(TAG, "showProgressLoading: ");
        // Any dialog still open from an earlier request is hidden before a new one is shown, so
        // chained calls such as registration followed by the token request do not stack dialogs.
        // Nothing is shown when the instance or the held Activity is null.
        hideProgressLoading();
        showProgress = ShowProgress.getInstance();
        if(showProgress != null && mActivity != null){
            showProgress.showProgress(mActivity);
        }
    }

    public void hideProgressLoading() {
        Log.d(TAG, "hideProgressLoading: ");
        // Nothing happens before the first show or when the dialog has already closed, so
        // callbacks can call this more than once.
        if(showProgress != null && showProgress.mDialog != null){
            if(showProgress.mDialog.isShowing()){
                showProgress.hideProgress();
            }
        }
    }

}
