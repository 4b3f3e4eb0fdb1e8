/*
 * Handles the driver's trip list and screen changes. getScheduledTrips reads the stored token,
 * posts to the trip summary endpoint with bearer and app identifier headers, and turns each
 * element of the returned JSON array into a TripModel. The progress dialog is shown before sending
 * and hidden in both callbacks, using the same show-then-hide pair as the other services.
 * startActivityFinish swaps the current screen for another, applying the shared entrance and exit
 * animations.
 */
package com.bratetix.udio.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bratetix.udio.R;
import com.bratetix.udio.models.TripModel;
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
import org.json.JSONObject;

public class DriverService {
    private Context mContext;
    private SharedPreferenceReader sharedPreference;
    private RequestService webServiceRequest;
    private Utilities util;
    private ConnectivityManager cm;
    private LocationManager mLocationManager;
    /**
     * URL fields are rebuilt on each call from the current API base URI.
     */
    private String URL_SCHEDULED_TRIPS, URL_ADD_VEHICLE_IMAGE, URL_REMOVE_VEHICLE_IMAGE, URL_ADD_VEHICLE, URL_REMOVE_VEHICLE;
    private FacebookService facebookService;
    private ShowProgress showProgress;
    private String TAG = "CZ-DRIVERSERVICE";
    /**
     * Refreshed from preferences on every request rather than cached at construction.
     */
    private String token;
    private Activity mActivity;
    private DialogService dialogService;

    /**
     * Only sets up helpers; no request is made here.
     */
    public DriverService(Context mContext, Activity mActivity) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        sharedPreference = new SharedPreferenceReader(mContext);
        util = new Utilities(mContext, mActivity);
        dialogService = new DialogService(mContext, mActivity);

    }

    /*-----------------------------------------METHOD TO GET SCHEDULED TRIPS------------------------------------------*/

    public void getScheduledTrips() {
        Log.d(TAG, "Executing getScheduledTrips");
        // The endpoint path is used exactly as written, spelling included; it must match the
        // server route.
        URL_SCHEDULED_TRIPS = util.getApiBaseUri() + "api/Trip/GetTripSummeryList";
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        // Opened before the request so either callback can close it.
        showProgressLoading();
        Map<String, String> headerParams;
        headerParams = new HashMap<>();
        headerParams.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headerParams.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        Map<String, String> bodyparams = new HashMap<>();
        bodyparams.put(Constant.KEY_START_LOCATION_CORDINATES, "");
        bodyparams.put(Constant.KEY_END_LOCATION_CORDINATES, "");
        bodyparams.put(Constant.KEY_PICK_UP_DATE_TIME, "");

        // The request goes out as a POST with an empty body map, not the bodyparams built above.
        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_SCHEDULED_TRIPS, headerParams, new HashMap<String, String>());
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String result) {
                // Hidden before parsing, so the dialog closes even if the JSON turns out to be
                // invalid.
                hideProgressLoading();
                if (result != null) {
                    try {
                        List<TripModel> tripModels = new ArrayList<>();
                        // Throws if the reply is not a JSON array, for example an object carrying
                        // an error message.
                        JSONArray jsonArray = new JSONArray(result);
                        JSONObject jsonObject = new JSONObject();

                        String Id,
                                CreatedDate, Description, VehicleModal;
                        JSONObject jsonObjectLocationStartCoordinates = new JSONObject();
                        JSONObject jsonObjectLocationEndCoordinates = new JSONObject();
                        JSONObject jsonMake = new JSONObject();
                        JSONObject jsonModel = new JSONObject();

                        Double StartLocationLatitudePoint = 0d, StartLocationLongitudePoint = 0d,
                                EndLocationLatitudePoint = 0d, EndLocationLongitudePoint = 0d;
                        String DriveRating, PickUpDateTime;
                        int SeatCount = 0;
                        double SeatPrice = 0;
                        // Each element maps to one TripModel in array order. The loop index i is
                        // passed both as a string id and as an int field, so the first trip gets
                        // "0" and 0.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            jsonObject = jsonArray.getJSONObject(i);
                            Id = jsonObject.getString("Id");

                            jsonObjectLocationStartCoordinates = jsonObject.getJSONObject("StartLocationCoordinates");
                            StartLocationLatitudePoint = jsonObjectLocationStartCoordinates.getDouble("Latitude");
                            StartLocationLongitudePoint = jsonObjectLocationStartCoordinates.getDouble("Longitude");

                            jsonObjectLocationEndCoordinates = jsonObject.getJSONObject("EndLocationCoordinates");
                            EndLocationLatitudePoint = jsonObjectLocationEndCoordinates.getDouble("Latitude");
                            EndLocationLongitudePoint = jsonObjectLocationEndCoordinates.getDouble("Longitude");


                            DriveRating = jsonObject.getString("DriverRating");
                            SeatCount = jsonObject.getInt("SeatCount");
                            SeatPrice = jsonObject.getDouble("SeatPrice");

                            PickUpDateTime = jsonObject.getString("PickUpDateTime");
                            CreatedDate = jsonObject.getString("CreatedDate");


                            jsonMake = jsonObject.getJSONObject("Make");
                            // The make's Description and the model's Description are read from two
                            // separate nested objects and passed as two separate constructor
                            // arguments.
                            Description = jsonMake.getString("Description");
                            jsonModel = jsonObject.getJSONObject("Model");
                            VehicleModal = jsonModel.getString("Description");

                            tripModels.add(new TripModel("" + Id,
                                    i + "",
                                    "Marco Polaris",
                                    "Standard",
                                    "",
                                    "",
                                    i,
                                    Description,
                                    VehicleModal,
                                    "Colombo",
                                    "Kandy",
                                    CreatedDate,
                                    "31-07-2017",
                                    "06:30 PM",
                                    SeatPrice,
                                    SeatCount,
                                    5,
                                    2,
                                    1,
                                    "New Trip is Requested..",
                                    "Join",
                                    false,
                                    false,
                                    ""

                            ));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors only close the progress dialog; no message is shown.
                hideProgressLoading();
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {

                return null;
            }
        });


    }


    /**
     * Starts cls from mActivity, applies the entrance and exit animations, then finishes mActivity
     * so Back does not return to it. The mContext parameter shadows the field and is used only to
     * build the Intent.
     */
    public void startActivityFinish(Context mContext, Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
        mActivity.finish();
    }

    private void showErrorDialog(String title, String errorMessage) {
        dialogService.showErrorDialog(errorMessage);
    }

    /**
     * Closes any dialog still open before showing a new one, so repeated calls never stack
     * overlays. It shows only when an activity is present.
     */
    public void showProgressLoading() {
        Log.d(TAG, "showProgressLoading: ");
        hideProgressLoading();
        showProgress = showProgress.getInstance();
        if (showProgress != null && mActivity != null)
            showProgress.showProgress(mActivity);
    }


    public void hideProgressLoading() {
        Log.d(TAG, "hideProgressLoading: ");
        // Does nothing unless a dialog exists and is on screen, so it can be called freely from
        // callbacks.
        if (showProgress != null && showProgress.mDialog != null && showProgress.mDialog.isShowing()) {
            showProgress.hideProgress();
        }
    }
}
