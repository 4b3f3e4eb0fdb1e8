/*
 * Requests a route from a directions web service for an origin, a destination and waypoints, then
 * reshapes the response into the ride offer stored in shared preferences. getGoogleDirections
 * builds the request URL, shows a progress dialog and sends a GET request. Its callback hides the
 * dialog, merges the route bounds, the legs, the endpoints and the encoded polyline into the
 * stored offer JSON, saves it back and opens DropOffPointPriceActivity through startActivity. The
 * showProgress field ties showProgressLoading to hideProgressLoading. A network error, an empty
 * route list or a parse failure ends in an error dialog.
 */
package com.bratetix.udio.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bratetix.udio.R;
import com.bratetix.udio.activities.DropOffPointPriceActivity;
import com.bratetix.udio.requestService.OnServiceRequestListner;
import com.bratetix.udio.requestService.RequestService;
import com.bratetix.udio.requestService.webRequestService;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.ShowProgress;
import com.bratetix.udio.utilities.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleService {
    private Context mContext = null;
    private Activity mActivity = null;
    private String URL_GET_DIRECTIONS;
    private RequestService requestService;
    private Utilities util;
    private String token;
    private SharedPreferenceReader sharedPreference;
    private DialogService dialogService;
    /**
     * Stays null until showProgressLoading runs, so hideProgressLoading does nothing before the
     * first show.
     */
    private ShowProgress showProgress;
    private String TAG = "BRATETIX-GoogleService";
    private SharedPreferenceReader sharedPreferenceReader;

    public GoogleService(Context context){
        mContext = context;
        initConfig();
    }

    /**
     * The only constructor that sets mActivity. Without it, no progress dialog appears and
     * startActivity fails when the route is ready.
     */
    public GoogleService(Context context, Activity activity){
        mContext = context;
        mActivity = activity;
        initConfig();
    }

    /**
     * Must run after mContext and mActivity are assigned, because Utilities and DialogService
     * receive them when built; both constructors call it last.
     */
    public void initConfig() {
        sharedPreference = new SharedPreferenceReader(mContext);
        util = new Utilities(mContext, mActivity);
        dialogService = new DialogService(mContext, mActivity);
        sharedPreferenceReader = new SharedPreferenceReader(mContext);
    }

    /**
     * fromLat becomes the origin parameter, fromLong the destination and wp1 the waypoints
     * parameter of the request URL.
     */
    public void getGoogleDirections(String fromLat, String fromLong, String wp1){
        Log.d(TAG,"Executing getGoogleDirections");
        try {
            // URLEncoder writes spaces as '+', and a literal '+' as %2B. If encoding throws, the
            // catch only prints the trace and any value not yet encoded goes into the URL
            // unchanged.
            wp1 = URLEncoder.encode(wp1, "utf-8");
            fromLat = URLEncoder.encode(fromLat, "utf-8");
            fromLong = URLEncoder.encode(fromLong, "utf-8");
            fromLat = fromLat.replaceAll("\\u002B", " ");
            fromLong = fromLong.replaceAll("\\u002B", " ");
            fromLat = fromLat.replaceAll(" ", "%20");
            fromLong = fromLong.replaceAll(" ", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        URL_GET_DIRECTIONS = mContext.getString(R.string.google_api_base_uri) + "maps/api/directions/json?origin=" + fromLat +
                "&destination=" + fromLong
                + "&waypoints=" + wp1
                + "&key=YOUR_GOOGLE_MAPS_API_KEY";
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        // Shown before sending; both callback paths hide it first.
        showProgressLoading();
        Map<String, String> postParam = new HashMap<String, String>();
        Map<String, String> header = new HashMap<String, String>();
        // The maps are empty, so the request carries everything in its URL.
        requestService = new webRequestService(mContext, Request.Method.GET, URL_GET_DIRECTIONS,
                postParam, header);
        requestService.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                hideProgressLoading();
                // A null response skips everything: the stored offer is not updated and no screen
                // opens.
                if (response != null) {
                    try {
                        String vehicleId = sharedPreference.getConfiguration(Constant.KEY_SELECTED_VEHICLE_ID);
                        String offerRideJsonText = sharedPreferenceReader.getConfiguration(Constant.KEY_OFFER_RIDE_JSON);
                        // If the stored offer-ride JSON is missing or not valid JSON, this throws,
                        // the catch below reports it, and nothing is saved or opened.
                        JSONObject offerRideJsonObj = new JSONObject(offerRideJsonText);

                        // These edits only reach storage through the save at the end, so a later
                        // failure leaves the stored offer unchanged.
                        offerRideJsonObj.put(Constant.KEY_COUNTRY, "Srilanka");
                        offerRideJsonObj.put(Constant.KEY_VEHICLEID, vehicleId);
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray routes = jsonObject.getJSONArray("routes");
                        // With no routes, the method returns before anything is saved or opened.
                        if (routes.length() == 0) {
                            dialogService.showErrorDialog("No route found...");
                            return;
                        }
                        JSONObject route = new JSONObject();
                        JSONArray startLocation = new JSONArray();
                        JSONArray endLocation = new JSONArray();
                        JSONArray waypointOrder = new JSONArray();
                        JSONArray ancestors = new JSONArray();
                        // These containers are created once, outside the route loop, so each route
                        // adds its bounds corners and legs to the same arrays.
                        JSONObject routeObject = new JSONObject();
                        JSONArray northeast = new JSONArray();
                        JSONArray southwest = new JSONArray();
                        JSONObject boundsObject = new JSONObject();
                        JSONArray legs = new JSONArray();
                        JSONObject leg = new JSONObject();
                        JSONArray legStartLocation = new JSONArray();
                        JSONArray legEndLocation = new JSONArray();
                        JSONArray legAncestors = new JSONArray();
                        List<String> legAncestorsList = new ArrayList<String>();
                        List<String> legStartAddressList = new ArrayList<String>();
                        List<String> legEndAddressList = new ArrayList<String>();

                        String legStartAddress = "";
                        String legEndAddress = "";
                        // start address of the previous leg, used as ancestor of the following legs
                        String previousLegStartAddress = "";
                        // Filled from the first and last legs below. They stay 0 if a route has no
                        // legs.
                        double startLat = 0, startLong = 0, endLat = 0, endLong = 0;
                        // Parsing json
                        for (int i = 0; i < routes.length(); i++) {
                            JSONObject singleRoute = routes.getJSONObject(i);
                            // get route bounds
                            JSONObject bounds = singleRoute.getJSONObject("bounds");
                            JSONObject northEast = bounds.getJSONObject("northeast");
                            JSONObject southWest = bounds.getJSONObject("southwest");
                            double northEastlat = northEast.getDouble("lat");
                            double northEastLng = northEast.getDouble("lng");
                            double southWestLat = southWest.getDouble("lat");
                            double southWestLng = southWest.getDouble("lng");

                            // Coordinates are stored longitude first. A northeast corner of lat
                            // 6.95 and lng 79.86 becomes [79.86, 6.95].
                            northeast.put(northEastLng);
                            northeast.put(northEastlat);
                            southwest.put(southWestLng);
                            southwest.put(southWestLat);
                            boundsObject.put(Constant.KEY_NORTHEAST, northeast);
                            boundsObject.put(Constant.KEY_SOUTHWEST, southwest);
                            routeObject.put(Constant.KEY_BOUNDS, boundsObject);

                            // get direction legs
                            JSONArray JsonLegs = singleRoute.getJSONArray("legs");
                            for (int j = 0; j < JsonLegs.length(); j++) {
                                JSONObject JsonLeg = JsonLegs.getJSONObject(j);
                                // Leg ids start at 1, so j = 0 gives id 1.
                                leg.put(Constant.KEY_LEG_ID, j+1);

                                JSONObject distance = JsonLeg.getJSONObject("distance");
                                JSONObject duration = JsonLeg.getJSONObject("duration");
                                double dis = distance.getDouble("value");
                                leg.put(Constant.KEY_DISTANCE, dis);
                                // Duration is read as an int and widened to double, while distance
                                // is read directly as a double.
                                double dur = duration.getInt("value");
                                leg.put(Constant.KEY_DURATION, dur);
                                // Every leg gets the same fixed price, 300.0.
                                leg.put(Constant.KEY_PRICE, 300.0);

                                JSONObject start_location = JsonLeg.getJSONObject("start_location");
                                JSONObject end_location = JsonLeg.getJSONObject("end_location");

                                legStartAddress = JsonLeg.getString("start_address");
                                // Keeps only the text before the first comma, or the whole
                                // address if it has no comma.
                                legStartAddress = legStartAddress.split(",", 2)[0];
                                legEndAddress = JsonLeg.getString("end_address");
                                legEndAddress = legEndAddress.split(",", 2)[0];

                                leg.put(Constant.KEY_START_ADDRESS, legStartAddress);
                                leg.put(Constant.KEY_END_ADDRESS, legEndAddress);

                                // With a single leg, both this branch and the last-leg branch run
                                // when j = 0.
                                if(j == 0){
                                    startLat = start_location.getDouble("lat");
                                    startLong = start_location.getDouble("lng");
                                }

                                if(j == JsonLegs.length()-1){
                                    endLat = end_location.getDouble("lat");
                                    endLong = end_location.getDouble("lng");
                                }

                                double slongs = start_location.getDouble("lat");
                                double slats = start_location.getDouble("lng");
                                double elats = end_location.getDouble("lat");
                                double elongs = end_location.getDouble("lng");

                                // Both arrays end up with longitude then latitude, the same order
                                // as the bounds and endpoint arrays.
                                legStartLocation.put(slats);
                                legStartLocation.put(slongs);
                                legEndLocation.put(elongs);
                                legEndLocation.put(elats);

                                leg.put(Constant.KEY_START_LOCATION, legStartLocation);
                                leg.put(Constant.KEY_END_LOCATION, legEndLocation);

                                // The ancestor list grows across legs, so leg j lists the start
                                // addresses of all earlier legs. For legs A→B, B→C and C→D, leg 2
                                // has no ancestors, leg 2's successor gets [A] and the third leg
                                // gets [A, B].
                                if(j > 0){
                                    legAncestorsList.add(previousLegStartAddress);
                                    for(int k=0; k<legAncestorsList.size();k++){
                                        legAncestors.put(legAncestorsList.get(k));
                                    }
                                }
                                leg.put(Constant.KEY_ANCESTORS, legAncestors);
                                legs.put(leg);
                                // Fresh objects after each append keep each stored leg's arrays
                                // separate; reusing them would make every leg share one set.
                                leg = new JSONObject();
                                legStartLocation = new JSONArray();
                                legEndLocation = new JSONArray();
                                legAncestors = new JSONArray();
                                previousLegStartAddress = legStartAddress;
                            }
                            routeObject.put(Constant.KEY_LEGS, legs);

                            // Saved as [startLong, startLat] and [endLong, endLat]. With several
                            // routes, later routes append more values to these arrays.
                            startLocation.put(startLong);
                            startLocation.put(startLat);
                            endLocation.put(endLong);
                            endLocation.put(endLat);
                            offerRideJsonObj.put(Constant.KEY_START_LOCATION, startLocation);
                            offerRideJsonObj.put(Constant.KEY_END_LOCATION, endLocation);

                            // get direction overview_polyline
                            JSONObject overview_polyline = singleRoute.getJSONObject("overview_polyline");
                            String overview_polylinePoints = overview_polyline.getString("points");
                            // The encoded polyline is stored as received, and a later route
                            // overwrites it.
                            offerRideJsonObj.put(Constant.KEY_POINTS, overview_polylinePoints);

                            // get direction waypoint
                            JSONArray wayPointOrder = singleRoute.getJSONArray("waypoint_order");
                        }
                        offerRideJsonObj.put(Constant.KEY_ROUTE, routeObject);

                        // Saved before the next screen starts.
                        sharedPreferenceReader.setConfiguration(Constant.KEY_OFFER_RIDE_JSON, offerRideJsonObj.toString());
                        startActivity(mContext,DropOffPointPriceActivity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        dialogService.showErrorDialog("Could not load the route...");
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network failure shows the same message, whatever the status.
                hideProgressLoading();
                dialogService.showErrorDialog("Cant connect to server...");
            }

            @Override
            public String parseNetworkResponse(NetworkResponse networkResponse) {
                return null;
            }
        });
    }

    /**
     * Uses mActivity, which must be non-null. Called from onResponse, a null activity throws
     * inside the try and is reported by its catch.
     */
    public void startActivity(Context mContext, Class<?> classTo) {
        Intent startActivity = new Intent(mContext, classTo);
        mActivity.startActivity(startActivity);
        // Called right after startActivity so that the animation applies to this transition.
        mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    public void showProgressLoading() {
        Log.d(TAG, "showProgressLoading: ");
        // Hiding first stops two dialogs from stacking when the method is called twice.
        hideProgressLoading();
        showProgress = ShowProgress.getInstance();
        if (showProgress != null) {
            // Without an activity no dialog is shown, but showProgress is still set.
            if (mActivity != null) {
                showProgress.showProgress(mActivity);
            }
        }
    }

    public void hideProgressLoading() {
        Log.d(TAG, "hideProgressLoading: ");
        // Both checks make a call with nothing showing do nothing.
        if (showProgress != null && showProgress.mDialog != null) {
            if (showProgress.mDialog.isShowing()) {
                showProgress.hideProgress();
            }
        }
    }
}
