/*
 * Fetches detour and luggage-capacity lookup lists and paged notifications from the API base URI
 * with GET requests, parses the JSON replies into model lists, and hands them to the matching
 * screen through that screen's static instance field when it is set. Each request puts the stored
 * general token into a Bearer header. It shows the progress dialog before sending and hides it
 * when a response or error arrives. getDeTours calls getLuggageCapacities after a non-null detour
 * response, so one call fills both lists. A constructor must run initConfig before any request,
 * because every fetch uses the helpers it builds.
 */
package com.bratetix.udio.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bratetix.udio.R;
import com.bratetix.udio.activities.AddSpecialNotesActivity;
import com.bratetix.udio.activities.NotificationActivity;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.DeTourModel;
import com.bratetix.udio.models.LuggageCapacityModel;
import com.bratetix.udio.models.NotificationModel;
import com.bratetix.udio.requestService.OnServiceRequestListner;
import com.bratetix.udio.requestService.RequestService;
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
import org.json.JSONException;
import org.json.JSONObject;

public class UtilityService {

    private UtilityService utilityService;
    /**
     * Holds the ShowProgress instance last fetched by showProgressLoading; hideProgressLoading
     * acts only through this field, so before the first show it does nothing.
     */
    private ShowProgress showProgress;
    private DialogService dialogService;
    private SharedPreferenceReader sharedPreference;
    private Utilities util;
    private Context mContext;
    /**
     * Stays null when the one-argument constructor is used; then no progress dialog is shown, and
     * startActivity needs the two-argument constructor.
     */
    private Activity mActivity;
    /**
     * Overwritten by each detour and luggage call; getNotifications reads the token into its own
     * local variable instead.
     */
    private String token;
    private RequestService requestService;
    private String TAG = "CZ-UtilityService";
    /**
     * Rebuilt on every call from util.getApiBaseUri(), so a changed base URI applies to the next
     * request.
     */
    private String URL_GET_DETOURS, URL_GET_LUGGAGE_CAPACITIES;
    private SharedPreferenceReader sharedPreferenceReader;

    public UtilityService(Context mContext) {
        this.mContext = mContext;
        initConfig();
    }

    public UtilityService(Context mContext, Activity mActivity) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        initConfig();
    }

    /**
     * Builds the helpers from mContext and mActivity, so both constructors assign those fields
     * before calling it.
     */
    public void initConfig() {
        sharedPreference = new SharedPreferenceReader(mContext);
        util = new Utilities(mContext, mActivity);
        dialogService = new DialogService(mContext, mActivity);
        sharedPreferenceReader = new SharedPreferenceReader(mContext);
    }

    public void getDeTours() {
        Log.d(TAG, "Executing getDeTours");
        URL_GET_DETOURS = util.getApiBaseUri() + "api/Utility/GetDeTours";

        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);

        // showProgressLoading first hides any dialog already open, so back-to-back calls leave a
        // single dialog.
        showProgressLoading();

        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        // A GET with no parameters, so the body map is empty and only the headers carry the token
        // and app identifier.
        requestService = new webRequestService(mContext, Request.Method.GET, URL_GET_DETOURS, headers, new HashMap<String, String>());
        requestService.sendRequest(new OnServiceRequestListner() {
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            public void onResponse(String response) {
                // Hidden before parsing so the dialog closes even when the parse below throws.
                hideProgressLoading();
                if (response != null) {
                    try {
                        List<DeTourModel> deToursList = new ArrayList<>();
                        // Expects a top-level array of objects with Id, Code and Description, e.g.
                        // [{"Id":1,"Code":"A","Description":"x"}] yields one DeTourModel(1, "A",
                        // "x"). A missing key or non-integer Id throws, and the partly built list
                        // is dropped.
                        JSONArray responseJsonArray = new JSONArray(response);
                        for (int index = 0; index < responseJsonArray.length(); index++) {
                            JSONObject jsonObject = responseJsonArray.getJSONObject(index);

                            int id = jsonObject.getInt("Id");
                            String code = jsonObject.getString("Code");
                            String description = jsonObject.getString("Description");

                            DeTourModel model = new DeTourModel(id, code, description);
                            deToursList.add(model);
                        }

                        // The list reaches the screen only when its instance exists and is flagged
                        // visible; otherwise it is silently dropped. An empty array delivers an
                        // empty list.
                        if (AddSpecialNotesActivity.addSpecialNotesActivity != null && AddSpecialNotesActivity.addSpecialNotesActivity.isActivityVisible)
                            AddSpecialNotesActivity.addSpecialNotesActivity.setDeTourList(deToursList);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse failure ends in this toast; the screen keeps whatever list it
                        // had before.
                        Toast.makeText(mContext, "Server connection error", Toast.LENGTH_SHORT).show();
                    }
                    // Luggage capacities are fetched after detours are parsed, or after a
                    // detour parse failure. An error response skips this call, so neither list
                    // reaches the screen.
                    getLuggageCapacities();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
            }
        });
    }

    public void getLuggageCapacities() {
        Log.d(TAG, "Executing getLuggageCapacities");
        URL_GET_LUGGAGE_CAPACITIES = util.getApiBaseUri() + "api/Utility/GetLuggageCapacities";

        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);

        // Called from the detour callback after that dialog was hidden, so the chained fetch opens
        // a fresh dialog of its own.
        showProgressLoading();

        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        requestService = new webRequestService(mContext, Request.Method.GET, URL_GET_LUGGAGE_CAPACITIES, headers, new HashMap<String, String>());
        requestService.sendRequest(new OnServiceRequestListner() {
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            public void onResponse(String response) {
                hideProgressLoading();
                // A null response is ignored here without a toast, unlike getNotifications.
                if (response != null) {
                    try {
                        List<LuggageCapacityModel> luggageCapacityList = new ArrayList<>();
                        JSONArray responseJsonArray = new JSONArray(response);
                        for (int index = 0; index < responseJsonArray.length(); index++) {
                            JSONObject jsonObject = responseJsonArray.getJSONObject(index);

                            // Same record shape as detours: an int Id plus string Code and
                            // Description per array element.
                            int id = jsonObject.getInt("Id");
                            String code = jsonObject.getString("Code");
                            String description = jsonObject.getString("Description");

                            LuggageCapacityModel model = new LuggageCapacityModel(id, code, description);
                            luggageCapacityList.add(model);
                        }

                        // Same visibility check as for detours, so a hidden or closed screen never
                        // receives the list.
                        if (AddSpecialNotesActivity.addSpecialNotesActivity != null && AddSpecialNotesActivity.addSpecialNotesActivity.isActivityVisible)
                            AddSpecialNotesActivity.addSpecialNotesActivity.setLuggageCapacityList(luggageCapacityList);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "Server connection error", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
            }
        });
    }

    /**
     * pageNo only goes into the query string; the branch below uses the activity's own pageNo
     * field, not this argument.
     */
    public void getNotifications(final int pageNo) {
        Log.d(TAG, "Executing getNotifications");
        showProgressLoading();
        try {
            String URL_NOTIFICATION = util.getApiBaseUri() + "api/public/notifications?page=" + pageNo;
            String token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);
            Map<String, String> headers = new HashMap<>();
            headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
            // This request sends app version and device type headers instead of the app identifier
            // header used by the lookup fetches.
            headers.put(Constant.KEY_APP_VERSION, DataList.APP_VERSION);
            headers.put(Constant.KEY_DEVICE_TYPE, DataList.DEVICE_TYPE);

            requestService = new webRequestService(mContext, Request.Method.GET, URL_NOTIFICATION, headers, new HashMap<String, String>());
            requestService.sendRequest(new OnServiceRequestListner() {
                @Override
                public String parseNetworkResponse(NetworkResponse response) {
                    return null;
                }

                @Override
                public void onResponse(String response) {

                    hideProgressLoading();
                    if (response != null) {
                        try {
                            List<NotificationModel> notificationDataModels = new ArrayList<>();
                            // Expects an object with an Items array; each item's Id, Title and
                            // Message are read as strings, and the fourth model field is always
                            // empty.
                            JSONObject jobj = new JSONObject(response);
                            JSONArray jarr = jobj.getJSONArray("Items");
                            JSONObject obj = new JSONObject();
                            for (int i = 0; i < jarr.length(); i++) {
                                obj = jarr.getJSONObject(i);
                                NotificationModel notificationModel = new NotificationModel(obj.getString("Id"), obj.getString("Title"), obj.getString("Message"), "");
                                notificationDataModels.add(notificationModel);
                            }
                            // Non-empty page, traced from activity pageNo 1: the list is stored,
                            // totalPages is incremented, setupPagination runs, and pageNo becomes
                            // 2. The next non-empty page posts notificationCallback after 1000 ms
                            // instead, and pageNo becomes 3.
                            if (NotificationActivity.notificationActivity != null) {
                                if (notificationDataModels.size() > 0) {
                                    NotificationActivity.notificationActivity.notificationList = notificationDataModels;
                                    NotificationActivity.notificationActivity.totalPages = NotificationActivity.notificationActivity.totalPages + 1;
                                    if (NotificationActivity.notificationActivity.pageNo == 1) {
                                        NotificationActivity.notificationActivity.setupPagination(notificationDataModels);
                                    } else {
                                        NotificationActivity.notificationActivity.handler.postDelayed(NotificationActivity.notificationActivity.notificationCallback, 1000);
                                    }
                                    NotificationActivity.notificationActivity.pageNo = NotificationActivity.notificationActivity.pageNo + 1;
                                } else if (NotificationActivity.notificationActivity.paginate != null) {
                                    NotificationActivity.notificationActivity.paginate.setHasMoreDataToLoad(false);
                                }
                            }
                        } catch (JSONException error) {
                            error.printStackTrace();
                            Toast.makeText(mContext, "Server connection error", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // A null response gets a toast here, unlike the lookup fetches, which stay
                        // silent.
                        Toast.makeText(mContext, "Server connection error", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgressLoading();
                }
            });
        } catch (Exception e) {
            // Failures while building or sending the request are only printed, with no toast.
            e.printStackTrace();
        }
    }

    public void startActivity(Context currntContext, Class<?> targetClass) {

        // currntContext is used only to build the Intent; the launch and the transition go through
        // mActivity, so this needs the two-argument constructor.
        Intent intent = new Intent(currntContext, targetClass);
        mActivity.startActivity(intent);
        // Replaces the default transition with the entrance and exit animation resources.
        mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    public void showProgressLoading() {
        Log.d(TAG, "showProgressLoading: ");
        // Closing any open dialog first keeps overlapping requests from stacking dialogs.
        hideProgressLoading();
        showProgress = ShowProgress.getInstance();
        // Without an Activity the instance is still stored, but no dialog is shown.
        if (showProgress != null && mActivity != null)
            showProgress.showProgress(mActivity);
    }

    public void hideProgressLoading() {
        Log.d(TAG, "hideProgressLoading: ");
        // Hides only a dialog that exists and is showing, so repeated calls, or a call before any
        // show, do nothing.
        if (showProgress != null && showProgress.mDialog != null) {
            if (showProgress.mDialog.isShowing()) {
                showProgress.hideProgress();
            }
        }
    }
}
