/*
 * Sends the signed-in user's profile, identity-document uploads, device registration, preference
 * and company requests to the web API, and pushes the parsed replies into whichever app screens
 * are open. Each request method reads the bearer token from shared preferences, builds its URL
 * from the API base URI, and hands headers and parameters to a fresh webRequestService. The reply
 * comes back through an anonymous listener, which hides the progress indicator, parses the JSON,
 * caches some values in shared preferences or the static DataList lists, and calls setters on
 * static activity instances only when they are non-null and marked visible. The shared progress
 * handle means showProgressLoading and hideProgressLoading are paired across methods. The
 * configuration objects must be built, as both constructors do, before any request runs.
 */
package com.bratetix.udio.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bratetix.udio.R;
import com.bratetix.udio.activities.AddSpecialNotesActivity;
import com.bratetix.udio.activities.DriverRegisterActivity;
import com.bratetix.udio.activities.FaceBookRegisterActivity;
import com.bratetix.udio.activities.HomeActivity;
import com.bratetix.udio.activities.OfferRidePreferenceActivity;
import com.bratetix.udio.activities.PersonalPreferenceActivity;
import com.bratetix.udio.activities.UpdateProfileActivity;
import com.bratetix.udio.activities.WelcomeActivity;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.Company;
import com.bratetix.udio.models.PreferenceModel;
import com.bratetix.udio.models.UserModel;
import com.bratetix.udio.requestService.AppHelper;
import com.bratetix.udio.requestService.OnServiceMultipartRequestListener;
import com.bratetix.udio.requestService.OnServiceRequestListner;
import com.bratetix.udio.requestService.RequestService;
import com.bratetix.udio.requestService.VolleyMultipartRequest;
import com.bratetix.udio.requestService.webRequestService;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.ShowProgress;
import com.bratetix.udio.utilities.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserService {

    /**
     * Log tag written at the start of every request method and by both progress helpers.
     */
    private String TAG = "BRATETIX-UserService";
    /**
     * Application or activity context, used to build the helpers, to read string resources and to
     * create each webRequestService.
     */
    private Context mContext;
    /**
     * Host activity for progress dialogs, activity launches and transitions; it stays null when
     * the single-argument constructor is used, so showProgressLoading then shows nothing and the
     * upload and navigation methods have no activity to use.
     */
    private Activity mActivity;

    /**
     * Each URL field is rebuilt from the current API base URI at the start of its method rather
     * than once in the constructor, so a change to the base URI is picked up by the next call.
     */
    private String URL_UPLOAD_PROFILE_IMAGE;
    private String URL_UPDATE_PROFILE;
    private String URL_GET_USER_INFO;
    private String URL_REGISTER_DEVICE;
    private String URL_GET_USER_PREFERENCE;
    private String URL_SET_USER_PREFERENCE;
    private String URL_GET_SELECTED_USER_PREFERENCE;

    /**
     * Bearer token re-read from shared preferences at the start of each request, so a token saved
     * after construction is still sent.
     */
    private String token;
    /**
     * Holds only the most recently created request service; each method overwrites it before
     * sending, and the listener closures do not depend on it.
     */
    private RequestService requestService;
    /**
     * Progress handle kept between calls so that a later hideProgressLoading, possibly from
     * another method's callback, can close what showProgressLoading opened.
     */
    private ShowProgress showProgress;
    private Utilities util;
    private DialogService dialogService;
    private SharedPreferenceReader sharedPreference;
    /**
     * Instance kept here, while the methods below read and write DataList's static lists directly.
     */
    private DataList dataList;

    //Initial The UserService with the Context
    public UserService (Context context) {
        // No activity is stored on this path, so only requests that do not need a dialog or
        // navigation fully work.
        mContext = context;
        initConfig();
    }

    //Initial The UserService with the Context & Activity
    public UserService (Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        initConfig();
    }

    /**
     * Builds the preference reader, utilities and dialog helpers from the current context and
     * activity; both constructors call it, so every request method can assume these objects exist.
     */
    public void initConfig () {
        sharedPreference = new SharedPreferenceReader(mContext);
        util = new Utilities(mContext, mActivity);
        dialogService = new DialogService(mContext, mActivity);
        dataList = new DataList();
    }

    //Upload Profile Image of user
    public void uploadProfilePic (final ImageView profileImage) {
        Log.d(TAG, "Executing uploadProfilePic");
        try {
            // The token is read here, inside the try, so a failure while reading it is caught and
            // printed like any other setup error.
            token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
            URL_UPLOAD_PROFILE_IMAGE = util.getApiBaseUri() + "api/user/ProfilePicture";
            // A blocking, non-cancelable dialog that needs a non-null activity; it is closed only
            // by the success or error callback below.
            final ProgressDialog loading = ProgressDialog.show(mActivity, "Uploading...", "Please wait...", false, false);

            Map<String, String> headers = new HashMap<>();
            // Only the authorization header is sent with this upload; the driving-license upload
            // and the JSON requests also add the app identifier header.
            headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);

            Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
            // file name could found file base or direct access from real path
            // for now just get bitmap data from ImageView
            params.put("avatar", new VolleyMultipartRequest.DataPart("file_avatar.jpg", AppHelper.getFileDataFromDrawable(mContext, profileImage.getDrawable()), "image/jpeg"));

            requestService = new webRequestService(mContext, mActivity, Request.Method.POST, URL_UPLOAD_PROFILE_IMAGE, headers, params);
            requestService.sendMultipartRequest(new OnServiceMultipartRequestListener() {
                @Override
                public void onResponse(NetworkResponse response) {
                    // The dialog is dismissed before anything else, so it closes even though the
                    // reply body is not used further.
                    loading.dismiss();
                    //Response body
                    String result = new String(response.data);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    //Response Error Code
                    NetworkResponse errorResponse = error.networkResponse;
                    // The error's network response may be null when no HTTP reply arrived (for
                    // example a timeout), and it is passed on as is to the shared error handler.
                    util.getNetworkResponseError(errorResponse, "Message");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Upload NIC or Passport (front and back) Image of user
    public void uploadNicPassportImage (final ImageView nicPassportImage, String nicPassport, String identityType, int page, final boolean isEditable, final String userType) {
        // Unlike uploadProfilePic, this method has no try/catch, so an exception while building
        // the request reaches the caller.
        Log.d(TAG, "Executing uploadNicPassportImage");
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        // Both text values are URL-encoded while the page number is appended as is; for example
        // nicPassport "AB 12", type "NIC" and page 2 give
        // "...NicPassport?nicPassport=AB%2012&identificationType=NIC&page=2".
        URL_UPLOAD_PROFILE_IMAGE = util.getApiBaseUri() + "api/user/NicPassport?nicPassport="+Uri.encode(nicPassport)+"&identificationType="+Uri.encode(identityType)+"&page="+page;
        final ProgressDialog loading = ProgressDialog.show(mActivity, "Uploading...", "Please wait...", false, false);

        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);

        Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
        // file name could found file base or direct access from real path
        // for now just get bitmap data from ImageView
        params.put("avatar", new VolleyMultipartRequest.DataPart("file_avatar.jpg", AppHelper.getFileDataFromDrawable(mContext, nicPassportImage.getDrawable()), "image/jpeg"));

        requestService = new webRequestService(mContext, mActivity, Request.Method.POST, URL_UPLOAD_PROFILE_IMAGE, headers, params);
        requestService.sendMultipartRequest(new OnServiceMultipartRequestListener() {
            @Override
            public void onResponse(NetworkResponse response) {
                loading.dismiss();
                //Response body
                String result = new String(response.data);
                // A success dialog appears only when isEditable is true, that is when the upload
                // comes from an editable screen; otherwise the reply produces no visible message.
                if (!isEditable) {
                    userType.equalsIgnoreCase(Constant.DRIVER);
                } else {
                    dialogService.showSuccessDialog(mContext.getString(R.string.upload_nic_passport_successful_msg));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                //Response Error Code
                NetworkResponse errorResponse = error.networkResponse;
                // Shows the server's error text through the shared utility, keyed by "Message".
                util.getNetworkResponseError(errorResponse, "Message");
            }
        });
    }

    /**
     * Starts the target screen with the custom transition and then finishes the current activity,
     * so Back does not return to it; the context argument is only used to build the intent, while
     * launching goes through mActivity.
     */
    public void startActivityFinish (Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
        mActivity.finish();
    }

    /**
     * Same launch and transition as startActivityFinish, but the current activity stays on the
     * back stack.
     */
    public void startActivity (Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    //Upload Driving License (front and back) Image of user
    public void uploadDrivingLicenseImage (final ImageView nicPassportImage, String nicPassport, int page, final boolean isEditable) {
        // Same upload pattern as the NIC/passport method, but without an identification type in
        // the query string.
        Log.d(TAG, "Executing uploadDrivingLicenseImage");
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        // The license number is URL-encoded and the page number appended unencoded; for example
        // "DL 7" with page 1 gives "...DrivingLicense?drivingLicenseNo=DL%207&page=1".
        URL_UPLOAD_PROFILE_IMAGE = util.getApiBaseUri() + "api/user/DrivingLicense?drivingLicenseNo="+Uri.encode(nicPassport)+"&page="+page;
        final ProgressDialog loading = ProgressDialog.show(mActivity, "Uploading...", "Please wait...", false, false);

        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        // This upload, unlike the other two, also sends the app identifier header.
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
        // file name could found file base or direct access from real path
        // for now just get bitmap data from ImageView
        params.put("avatar", new VolleyMultipartRequest.DataPart("file_avatar.jpg", AppHelper.getFileDataFromDrawable(mContext, nicPassportImage.getDrawable()), "image/jpeg"));

        requestService = new webRequestService(mContext, mActivity, Request.Method.POST, URL_UPLOAD_PROFILE_IMAGE, headers, params);
        requestService.sendMultipartRequest(new OnServiceMultipartRequestListener() {
            @Override
            public void onResponse(NetworkResponse response) {
                loading.dismiss();
                //Response body
                String result = new String(response.data);
                // A success message appears only on editable screens; otherwise nothing is shown
                // after the upload.
                if (isEditable) {
                    dialogService.showSuccessDialog("Driving License Uploaded Successfully.");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure this method only closes the dialog; no error message reaches the
                // user.
                loading.dismiss();
                //Response Error Code
                NetworkResponse errorResponse = error.networkResponse;
            }
        });
    }

    //Update User Personal Information Request
    public void updateUserProfileRequest (String fullName, String dob, String gender, final String companyId) {
        // No progress indicator is opened here, yet both callbacks call hideProgressLoading, which
        // closes any indicator still open from an earlier call.
        Log.d(TAG, "Executing updateUserProfileRequest");
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        URL_UPDATE_PROFILE = util.getApiBaseUri() + "api/user/UpdateBasicUserDetails";

        //Header for store authentication token for the request
        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        //Request body parameters
        Map<String, String> params = new HashMap<>();
        params.put(Constant.KEY_GEN_FULL_NAME, fullName);
        params.put(Constant.KEY_GEN_DOB, dob);
        params.put(Constant.KEY_GEN_GENDER, gender);
        // companyId is added even when null; how a null value is encoded is left to the request
        // service.
        params.put(Constant.KEY_COMPANYID, companyId);

        // The company id is stored locally before the request is sent, so the stored value does
        // not depend on the server's reply.
        if (companyId != null) {
            sharedPreference.setConfiguration(Constant.KEY_COMPANYID, companyId);
        }

        //sending request to webservice to process update profile
        requestService = new webRequestService(mContext, Request.Method.POST, URL_UPDATE_PROFILE, headers, params);
        requestService.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String strResult) {
                hideProgressLoading();
                if (strResult != null) {
                    // The reply is expected to be a quoted JSON string; dropping the first and
                    // last characters turns "\"SUCCESS\"" into SUCCESS, so the body must be at
                    // least two characters long.
                    String result = strResult.substring(1, strResult.length()-1);
                    // Compared without regard to case, and any other reply text produces no
                    // dialog.
                    if (result.equalsIgnoreCase("SUCCESS")) {
                        dialogService.showSuccessDialog("Updated Successfully.");
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                util.getNetworkResponseError(error.networkResponse, "Message");
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    //Post register device notification device model info to the httpService
    public void registerDeviceNotification (String deviceId, String emieNumber,
                                            String deviceMake, String deviceModel,
                                            String deviceType, String updatedTime,
                                            String appVersion, String expireDeviceId) {
        // The registration is sent without waiting on the outcome: neither callback below does
        // anything, so the caller gets no success or failure signal.
        Log.d(TAG, "Executing registerDeviceNotification");
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        URL_REGISTER_DEVICE = util.getApiBaseUri() + "api/user/RegisterDevice";

        //Header for store authentication token for the request
        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        //Request body parameters
        Map<String, String> params = new HashMap<>();
        // The id parameter is always sent as the string "1".
        params.put(Constant.KEY_ID, String.valueOf(1));
        // The user-id parameter is filled with the token read above.
        params.put(Constant.KEY_USER_ID, token);
        params.put(Constant.KEY_DEVICE_ID, deviceId);
        params.put(Constant.KEY_EMIE_NUMBER, emieNumber);
        params.put(Constant.KEY_DEVICE_MAKE, deviceMake);
        params.put(Constant.KEY_DEVICE_MODEL, deviceModel);
        params.put(Constant.KEY_DEVICE_TYPE, deviceType);
        params.put(Constant.KEY_UPDATED_TIME, updatedTime);
        params.put(Constant.KEY_APP_VERSION, appVersion);
        params.put(Constant.KEY_EXPIRED_DEVICEID, expireDeviceId);

        //sending request to webservice to register the device
        requestService = new webRequestService(mContext, Request.Method.POST, URL_REGISTER_DEVICE, headers, params);
        requestService.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String strResult) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    //Get user information
    public void getUserInfo (final boolean isHome) {
        // Opens the shared progress indicator; which callback closes it depends on isHome, as
        // explained in onResponse.
        Log.d(TAG, "Executing getUserInfo");
        URL_GET_USER_INFO = util.getApiBaseUri() + "api/user/GetUserInfo";
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        showProgressLoading();

        //Header for store authentication token for the request
        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        //Request parameters (none)
        Map<String, String> params = new HashMap<>();

        requestService = new webRequestService(mContext, Request.Method.GET, URL_GET_USER_INFO, headers, params);
        requestService.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String strResult) {
                // The indicator is closed here unless this is the home-screen load with a body and
                // a live HomeActivity; in that case it stays open while the home screen's vehicle
                // request, started further down, runs, and the catch below closes it if parsing
                // fails first.
                if (!isHome || strResult == null || HomeActivity.homeActivity == null) {
                    hideProgressLoading();
                }
                if (strResult != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(strResult);
                        String id, fullName, email, phoneNumber, nicPassport, drivingLicenseNo,
                                nicPassportImage1, nicPassportImage2, drivingLicenseNoImage1,
                                drivingLicenseNoImage2, profilePictureUrl, facebookProfileUrl,
                                dob, gender, companyId;

                        // getString throws when a key is missing, which sends control to the
                        // catch; a JSON null value comes back as the text "null", which is why the
                        // URL checks below compare against "null".
                        id = jsonObject.getString("Id");
                        fullName = jsonObject.getString("FullName");
                        email = jsonObject.getString("Email");
                        phoneNumber = jsonObject.getString("PhoneNumber");
                        nicPassport = jsonObject.getString("NicPassport");
                        drivingLicenseNo = jsonObject.getString("DrivingLicenseNo");
                        nicPassportImage1 = jsonObject.getString("NicPassportImage1");
                        nicPassportImage2 = jsonObject.getString("NicPassportImage2");
                        drivingLicenseNoImage1 = jsonObject.getString("DrivingLicenseNoImage1");
                        drivingLicenseNoImage2 = jsonObject.getString("DrivingLicenseNoImage2");
                        profilePictureUrl = jsonObject.getString("ProfilePictureUrl");
                        facebookProfileUrl = jsonObject.getString("FacebookProfileUrl");
                        dob = jsonObject.getString("DateOfBirth");
                        gender = jsonObject.getString("Gender");
                        // isNull is true both for a missing key and for JSON null, so either case
                        // leaves companyId as an empty string instead of the text "null".
                        if (!jsonObject.isNull("CompanyId")) {
                            companyId = jsonObject.getString("CompanyId");
                        } else {
                            companyId = "";
                        }

                        // The company name is cached only when present, so an earlier stored name
                        // is kept when the reply has none.
                        if (!jsonObject.isNull("CompanyName")) {
                            String  comapnyName = jsonObject.getString("CompanyName");
                            sharedPreference.setConfiguration(Constant.KEY_COMPANY_NAME, comapnyName);
                        }

                        // Each getBoolean throws if its field is missing or not boolean-like, so
                        // these lines require the three verification flags to be in the reply
                        // before the model is built.
                        jsonObject.getBoolean("IsFacebookVerified");
                        jsonObject.getBoolean("IsDrivingLicenseVerified");
                        jsonObject.getBoolean("IsNicPassPortVerified");

                        UserModel userModel = new UserModel(id, fullName, nicPassport, drivingLicenseNo, dob, email, phoneNumber,
                                nicPassportImage1, nicPassportImage2, drivingLicenseNoImage1, drivingLicenseNoImage2, profilePictureUrl,
                                facebookProfileUrl, gender, companyId);

                        // Pushed only to an update-profile screen that exists and is flagged
                        // visible, so a screen in the background is not refreshed.
                        if (UpdateProfileActivity.updateProfileActivity != null && UpdateProfileActivity.updateProfileActivity.isActivityVisible) {
                            UpdateProfileActivity.updateProfileActivity.setUserDetails(userModel);
                        }

                        if (fullName != null) {
                            sharedPreference.setConfiguration(Constant.KEY_GEN_FULL_NAME, fullName);
                        }

                        // companyId is always assigned above, so the stored id is either the
                        // server value or an empty string.
                        if (companyId != null) {
                            sharedPreference.setConfiguration(Constant.KEY_COMPANYID, companyId);
                        }

                        // The home-screen name, picture and vehicle refresh run only when the
                        // caller asked for the home flow and the home activity exists.
                        if (HomeActivity.homeActivity != null && isHome) {
                            HomeActivity.homeActivity.setDriverNmae(fullName, id);

                            // The Facebook picture wins over the uploaded one; for example
                            // FacebookProfileUrl "null" with a real ProfilePictureUrl uses the
                            // uploaded picture, and when both are "null" the picture is left
                            // unchanged.
                            if ((facebookProfileUrl != null) && (!facebookProfileUrl.equalsIgnoreCase("null"))) {
                                HomeActivity.homeActivity.setProfilePic(facebookProfileUrl);
                            } else if ((profilePictureUrl != null) && (!profilePictureUrl.equalsIgnoreCase("null"))) {
                                HomeActivity.homeActivity.setProfilePic(profilePictureUrl);
                            }
                            // Starts the vehicle fetch only after the name and picture are set,
                            // and only for the home flow.
                            HomeActivity.homeActivity.vehicleService.getVehicles(true);
                        }

                        // The welcome screen gets the same name and picture choice, Facebook
                        // picture first, whenever it is visible, whatever isHome says.
                        if (WelcomeActivity.welcomeActivity != null && WelcomeActivity.welcomeActivity.isActivityVisible) {
                            WelcomeActivity.welcomeActivity.setFullName(fullName);
                            if ((facebookProfileUrl != null) && (!facebookProfileUrl.equalsIgnoreCase("null"))) {
                                WelcomeActivity.welcomeActivity.setProfilePic(facebookProfileUrl);
                            } else if ((profilePictureUrl != null) && (!profilePictureUrl.equalsIgnoreCase("null"))) {
                                WelcomeActivity.welcomeActivity.setProfilePic(profilePictureUrl);
                            }
                        }
                    } catch (Exception e) {
                        // Closing the indicator here covers the home flow, where it was left open
                        // above and would otherwise stay on screen after a parse failure.
                        hideProgressLoading();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only close the indicator here; no message is shown for a failed user-info
                // request.
                hideProgressLoading();
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    //Get user preference list
    public void getDriverPreference (final boolean isEditable, boolean isHome) {
        // With isHome true no indicator is opened, but the response still calls
        // hideProgressLoading, which closes any indicator left open by an earlier call such as
        // getUserInfo.
        Log.d(TAG, "Executing getUserPreference");
        // The query value is fixed, so this always asks for the same preference set whatever
        // screen calls it.
        URL_GET_USER_PREFERENCE = util.getApiBaseUri() + "api/Preference/GetAllPreferencesByUserType?type=0";
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        if (!isHome) {
            showProgressLoading();
        }

        //Header for store authentication token for the request
        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        //Request parameters (none)
        Map<String, String> params = new HashMap<>();

        requestService = new webRequestService(mContext, Request.Method.GET, URL_GET_USER_PREFERENCE, headers, params);
        requestService.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String strResult) {
                hideProgressLoading();
                if (strResult != null) {
                    try {
                        List<PreferenceModel> preferenceList = new ArrayList<>();
                        //Assign Preference List to Array
                        JSONArray jsonArray = new JSONArray(strResult);

                        JSONObject childJSONObject = new JSONObject(); // json object

                        // Each element must carry all five fields; a missing one throws and
                        // abandons the whole list, leaving DataList.preferenceList as it was.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            childJSONObject = jsonArray.getJSONObject(i);
                            int id;
                            String code, description, graphicUrl, graphicChecksum;
                            id = childJSONObject.getInt("Id");
                            code = childJSONObject.getString("Code");
                            description = childJSONObject.getString("Description");
                            graphicUrl = childJSONObject.getString("GraphicUrl");
                            graphicChecksum = childJSONObject.getString("GraphicChecksum");

                            preferenceList.add(new PreferenceModel(id, code, description, graphicUrl, graphicChecksum));
                        }

                        // The full list is published to the static DataList before any screen is
                        // told, so screens that read DataList see the new list.
                        DataList.preferenceList = preferenceList;

                        // On editable screens the list is only cached, and the visible
                        // personal-preference screen is asked to fetch the user's selected
                        // preferences; on other screens the list itself is sent to each open
                        // screen.
                        if (isEditable) {
                            if (PersonalPreferenceActivity.personalPreferenceActivity != null && PersonalPreferenceActivity.personalPreferenceActivity.isPreferenceActivityVisible) {
                                PersonalPreferenceActivity.personalPreferenceActivity.getDriverSelectedPreferneces();
                            }
                        } else {
                            if (HomeActivity.homeActivity != null && isHome) {
                                // Only in the home flow is the list handed to the home activity
                                // for local storage.
                                HomeActivity.homeActivity.setPreferenceToDb(preferenceList);
                            }

                            if (PersonalPreferenceActivity.personalPreferenceActivity != null && PersonalPreferenceActivity.personalPreferenceActivity.isPreferenceActivityVisible) {
                                PersonalPreferenceActivity.personalPreferenceActivity.setPreferenfces(preferenceList);
                            }

                            // The offer-ride screen gets no list, only a prompt to fetch the
                            // user's selected preferences.
                            if (OfferRidePreferenceActivity.offerRidePreferenceActivity != null && OfferRidePreferenceActivity.offerRidePreferenceActivity.isPreferenceActivityVisible) {
                                OfferRidePreferenceActivity.offerRidePreferenceActivity.getDriverSelectedPreferneces();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                util.getNetworkResponseError(error.networkResponse, "Message");
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    //Set user preference list
    public void setDriverPreference (final List<String> preferenceArrayList, final boolean isEditable, final boolean isOfferRide) {
        Log.d(TAG, "Executing setUserPreference");
        // The indicator opens before the request is built, so it stays visible for the whole round
        // trip.
        showProgressLoading();
        URL_SET_USER_PREFERENCE = util.getApiBaseUri() + "api/Preference/SetPreferenceToUser";
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);

        //Header for store authentication token for the request
        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        //Preference codes sent as indexed list entries
        Map<String, String> params = new HashMap<>();
        // Codes are sent as indexed form keys in list order; for ["A", "B"] the keys are
        // KEY_PREFERENCE_CODE_LIST + "[0]" = A and KEY_PREFERENCE_CODE_LIST + "[1]" = B, and an
        // empty list sends no parameters at all.
        int i = 0;
        for (String element : preferenceArrayList) {
            params.put(Constant.KEY_PREFERENCE_CODE_LIST+"["+i+"]", element);
            i++;
        }

        requestService = new webRequestService(mContext, Request.Method.POST, URL_SET_USER_PREFERENCE, headers, params);
        requestService.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String strResult) {
                hideProgressLoading();
                if (strResult != null) {
                    try {
                        // Where the flow goes next depends on the flags: editable screens get a
                        // success dialog; in registration, the offer-ride flow opens the
                        // special-notes screen without finishing this one, and otherwise a
                        // registered-success dialog leads on to the welcome screen.
                        if (isEditable) {
                            dialogService.showSuccessDialog("Preferences Added Successfully.");
                        } else {
                            if (isOfferRide) {
                                startActivity(mContext, AddSpecialNotesActivity.class);
                            } else {
                                dialogService.showRegisteredSuccessDialog("Preferences Added Successfully.", WelcomeActivity.class);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A second hide causes no harm, because hideProgressLoading does nothing once the
                // dialog is no longer showing.
                hideProgressLoading();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                util.getNetworkResponseError(error.networkResponse, "Message");
                hideProgressLoading();
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    /**
     * No progress indicator is used here; the reply has the same element shape as
     * getDriverPreference and is sent as the selected set to whichever preference screens are
     * visible.
     */
    public void getDriverSelectedPreference () {
        Log.d(TAG, "Executing getDriverSelectedPreference");
        URL_GET_SELECTED_USER_PREFERENCE = util.getApiBaseUri() + "api/Preference/GetPreferenceForThisUser";
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);

        //Header for store authentication token for the request
        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        //Request parameters (none)
        Map<String, String> params = new HashMap<>();

        requestService = new webRequestService(mContext, Request.Method.GET, URL_GET_SELECTED_USER_PREFERENCE, headers, params);
        requestService.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String strResult) {
                if (strResult != null) {
                    try {
                        List<PreferenceModel> preferenceList = new ArrayList<>();
                        //Assign Preference List to Array
                        JSONArray jsonArray = new JSONArray(strResult);

                        JSONObject childJSONObject = new JSONObject(); // json object

                        // As in getDriverPreference, one element missing a field throws and no
                        // screen is updated.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            childJSONObject = jsonArray.getJSONObject(i);
                            int id;
                            String code, description, graphicUrl, graphicChecksum;
                            id = childJSONObject.getInt("Id");
                            code = childJSONObject.getString("Code");
                            description = childJSONObject.getString("Description");
                            graphicUrl = childJSONObject.getString("GraphicUrl");
                            graphicChecksum = childJSONObject.getString("GraphicChecksum");

                            preferenceList.add(new PreferenceModel(id, code, description, graphicUrl, graphicChecksum));
                        }

                        // The personal-preference and offer-ride screens are checked on their own,
                        // so either, both or neither may receive the selected set.
                        if (PersonalPreferenceActivity.personalPreferenceActivity != null && PersonalPreferenceActivity.personalPreferenceActivity.isPreferenceActivityVisible) {
                            PersonalPreferenceActivity.personalPreferenceActivity.setSelectedPreference(preferenceList);
                        }

                        if (OfferRidePreferenceActivity.offerRidePreferenceActivity != null && OfferRidePreferenceActivity.offerRidePreferenceActivity.isPreferenceActivityVisible) {
                            OfferRidePreferenceActivity.offerRidePreferenceActivity.setSelectedPreference(preferenceList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only show the server message, since no indicator was opened.
                util.getNetworkResponseError(error.networkResponse, "Message");
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    /**
     * Calls the same endpoint as getUserInfo, but only parses the body and reads the Facebook
     * verification flag, without updating any screen or stored value.
     */
    public void getUserIsFacebookVerified () {
        Log.d(TAG, "Executing getUserIsFacebookVerified");
        URL_GET_USER_INFO = util.getApiBaseUri() + "api/user/GetUserInfo";
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        showProgressLoading();

        //Header for store authentication token for the request
        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        //Request parameters (none)
        Map<String, String> params = new HashMap<>();

        requestService = new webRequestService(mContext, Request.Method.GET, URL_GET_USER_INFO, headers, params);
        requestService.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String strResult) {
                hideProgressLoading();
                if (strResult != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(strResult);
                        // A missing or non-boolean flag throws and is printed by the catch; the
                        // indicator was already closed above.
                        jsonObject.getBoolean("IsFacebookVerified");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                util.getNetworkResponseError(error.networkResponse, "Message");
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    public void getUserCompany () {
        Log.d(TAG, "Executing getUserIsFacebookVerified");
        // The companies URL is kept in the user-info URL field, so that field holds whichever of
        // the two endpoints was requested last.
        URL_GET_USER_INFO = util.getApiBaseUri() + "api/user/companies";
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        showProgressLoading();

        //Header for store authentication token for the request
        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        //Request parameters (none)
        Map<String, String> params = new HashMap<>();

        requestService = new webRequestService(mContext, Request.Method.GET, URL_GET_USER_INFO, headers, params);
        requestService.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String strResult) {
                hideProgressLoading();
                if (strResult != null) {
                    try {
                        // The static company list is replaced before parsing starts, so a parse
                        // failure part-way leaves it holding only the companies read up to that
                        // point.
                        DataList.companyList = new ArrayList<>();

                        JSONArray jsonArray = new JSONArray(strResult);
                        for (int i =0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String id, name;
                            // Each company needs both Id and Name; a missing one stops the loop
                            // and skips all the screen updates below.
                            id = jsonObject.getString("Id");
                            name = jsonObject.getString("Name");

                            DataList.companyList.add(new Company(id, name));
                        }

                        // The same list is handed to every registration or profile screen that is
                        // currently visible, so several screens can share one instance.
                        if (FaceBookRegisterActivity.faceBookRegisterActivity != null && FaceBookRegisterActivity.faceBookRegisterActivity.isActivityVisible) {
                            FaceBookRegisterActivity.faceBookRegisterActivity.setCompanies(DataList.companyList);
                        }

                        if (DriverRegisterActivity.driverRegisterActivity != null && DriverRegisterActivity.driverRegisterActivity.isActivityVisible) {
                            DriverRegisterActivity.driverRegisterActivity.setCompanies(DataList.companyList);
                        }

                        if (UpdateProfileActivity.updateProfileActivity != null && UpdateProfileActivity.updateProfileActivity.isActivityVisible) {
                            UpdateProfileActivity.updateProfileActivity.setCompanies(DataList.companyList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                util.getNetworkResponseError(error.networkResponse, "Message");
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    /**
     * Any indicator still open is closed first, so at most one is shown through this handle at a
     * time; nothing is shown when mActivity is null.
     */
    public void showProgressLoading () {
        Log.d(TAG, "showProgressLoading: ");
        hideProgressLoading();
        showProgress = ShowProgress.getInstance();
        if (showProgress != null && mActivity != null) {
            showProgress.showProgress(mActivity);
        }
    }

    /**
     * Safe to call repeatedly or before any show: it does nothing when no handle or dialog exists
     * or the dialog is already hidden, which is why callbacks call it even when their method never
     * opened an indicator.
     */
    public void hideProgressLoading () {
        Log.d(TAG, "hideProgressLoading: ");
        if (showProgress != null && showProgress.mDialog != null) {
            if (showProgress.mDialog.isShowing()) {
                showProgress.hideProgress();
            }
        }
    }
}
