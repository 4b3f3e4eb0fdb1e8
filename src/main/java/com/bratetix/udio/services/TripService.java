/*
 * Wraps the backend's trip endpoints for the app's screens. Each request method reads the stored
 * token, builds its URL from util.getApiBaseUri(), sends the request through a new
 * webRequestService with bearer and app-identifier headers, and handles the reply in an anonymous
 * listener. List and detail replies are parsed from JSON into TripModel, LocationPointModel and
 * PassengerModel objects. They are handed straight to whichever activity or fragment has a
 * non-null static instance marked visible, after time strings are cut by position, parsed, passed
 * through Utilities.gmttoLocalDate and reformatted. Action replies for join, accept, reject,
 * start, pickup, drop, end, get-down and cancel lead to dialogs or to the next activity on
 * mActivity. The paging lists depend on counters held by the receiving screens, so pages must be
 * requested in order, and one progress handle is shared by showProgressLoading and
 * hideProgressLoading within an instance.
 */
package com.bratetix.udio.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bratetix.udio.R;
import com.bratetix.udio.activities.DetailMapActivity;
import com.bratetix.udio.activities.EndTripActivity;
import com.bratetix.udio.activities.FindTripActivity;
import com.bratetix.udio.activities.HomeActivity;
import com.bratetix.udio.activities.JoinTripDetailActivity;
import com.bratetix.udio.activities.OfferRideActivity;
import com.bratetix.udio.activities.OnTripActivity;
import com.bratetix.udio.activities.PassengerEndTripActivity;
import com.bratetix.udio.activities.PassengerOnTripActivity;
import com.bratetix.udio.activities.PassengerOnWayActivity;
import com.bratetix.udio.activities.PendingRideDetailActivity;
import com.bratetix.udio.activities.PickupLocationMapActivity;
import com.bratetix.udio.activities.TripInfoDetailActivity;
import com.bratetix.udio.activities.UpcomingRideActivity;
import com.bratetix.udio.fragments.CompletedRideFragment;
import com.bratetix.udio.fragments.ReceivedRideFragment;
import com.bratetix.udio.fragments.RequestRideFragment;
import com.bratetix.udio.models.LocationPointModel;
import com.bratetix.udio.models.PassengerModel;
import com.bratetix.udio.models.TripModel;
import com.bratetix.udio.requestService.OnServiceJsonRequestListener;
import com.bratetix.udio.requestService.OnServiceRequestListner;
import com.bratetix.udio.requestService.RequestService;
import com.bratetix.udio.requestService.webRequestService;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.ShowProgress;
import com.bratetix.udio.utilities.Utilities;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripService {
    private String TAG = "CZ-TripService";
    private Context mContext;
    /**
     * mContext builds the intents and helper objects. mActivity hosts the spinner and every
     * navigation, and it is finished after a successful start, pickup, drop, end or get-down so
     * the next screen replaces it.
     */
    private Activity mActivity;
    /**
     * Holds the ShowProgress fetched by the last showProgressLoading. hideProgressLoading works
     * only through this field, so on an instance that never called showProgressLoading it does
     * nothing.
     */
    private ShowProgress showProgress;
    /**
     * Replaced by every request method with a fresh webRequestService, so this field refers only
     * to the most recently sent request.
     */
    private RequestService requestService;
    /**
     * There are two readers over the same context. sharedPreference supplies the token for every
     * call, and sharedPreferenceReader supplies the company id used by the company-only search in
     * getTrips.
     */
    private SharedPreferenceReader sharedPreference;
    private SharedPreferenceReader sharedPreferenceReader;
    private Utilities util;
    private UtilityService utilityService;
    private DialogService dialogService;
    /**
     * Re-read from preferences at the start of every request and sent as "Bearer " plus its value,
     * so a token stored after this object was built is picked up by the next call.
     */
    private String token;

    /**
     * Each URL field is rebuilt from util.getApiBaseUri() by the method that uses it, just before
     * sending. URL_GET_TRIPS is shared by getTrips and both offered-trip loaders, which all post
     * to api/Trip/Find.
     */
    private String URL_ADD_TRIP;
    private String URL_GET_TRIPS;
    private String URL_GET_UPCOMING_TRIPS;
    private String URL_GET_TRIP_BY_TRIP_ID;
    private String URL_CANCEL_TRIP;
    private String URL_JOIN_TRIP;
    private String URL_REJECT_TRIP;
    private String URL_ACCEPT_TRIP;
    private String URL_START_TRIP;
    private String URL_PICK_PASSENGER;
    private String URL_DROP_PASSENGER;
    private String URL_END_TRIP;
    private String URL_GET_DOWN_PASSENGER;
    private String URL_IS_LADIES_ONLY;

    /**
     * Stores both references before initConfig runs, because the helpers created there take them
     * at construction. Methods that navigate call mActivity directly, so callers that trigger
     * those need a non-null activity; showProgressLoading is the only method that checks it.
     */
    public TripService(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        initConfig();
    }

    /**
     * Creates the preference readers, Utilities and DialogService from the stored context and
     * activity. It does not read the token, which each request fetches for itself. Calling it
     * again swaps these helpers for new ones.
     */
    public void initConfig() {
        sharedPreference = new SharedPreferenceReader(mContext);
        util = new Utilities(mContext, mActivity);
        dialogService = new DialogService(mContext, mActivity);
        sharedPreferenceReader = new SharedPreferenceReader(mContext);
    }

    /**
     * Sends the caller's trip JSON as the body of a JSON-object request to api/Trip/Add. The
     * string is parsed before anything is sent, so malformed JSON throws a JSONException into the
     * outer catch and no request goes out. A non-null reply opens the success dialog with
     * HomeActivity.class as its target; the reply's contents are not inspected.
     */
    public void addTrip(String json) {
        Log.d(TAG, "Executing addTrip");
        try {

            URL_ADD_TRIP = util.getApiBaseUri() + "api/Trip/Add";
            token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
            showProgressLoading();

            // Every request in this class sends this same pair of headers: the bearer token and
            // the fixed app identifier value from Constant.
            Map<String, String> headers = new HashMap<String, String>();
            headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
            headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

            JSONObject object = new JSONObject(json);

            // This constructor takes no HTTP method or form map, unlike the ones used by the other
            // calls, and carries the parsed object as the request body.
            requestService = new webRequestService(mContext, mActivity, URL_ADD_TRIP, headers, object);

            requestService.sendJsonObjectRequest(new OnServiceJsonRequestListener() {
                @Override
                public void onResponse(JSONObject j) {

                    // The spinner is closed before the null check, so a null reply also ends
                    // loading but shows nothing.
                    hideProgressLoading();
                    if (j != null) {
                        try {
                            dialogService.showRegisteredSuccessDialog("Your trip has been scheduled successfully.", HomeActivity.class);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                    hideProgressLoading();
                    // Showing the failure is left to util.getNetworkResponseError, which receives
                    // the raw network response and the key "Message"; no dialog is opened from
                    // this listener itself.
                    util.getNetworkResponseError(error.networkResponse, "Message");
                    String responseBody = "";
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // When no response reached the client, networkResponse is null. The
                        // exception that follows lands in the catch.
                        String s = new String(error.networkResponse.data);
                        jsonObject = new JSONObject(s);

                        jsonArray = jsonObject.getJSONObject("Message").getJSONArray("");

                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                responseBody = responseBody + jsonArray.getString(i);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public String parseNetworkResponse(NetworkResponse response) {
                    return null;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Searches trips on api/Trip/Find with form parameters built from the search inputs, then
     * fills FindTripActivity one page at a time. Each reply with results advances the activity's
     * pageNo and totalPages, so calls must run in page order: the first page goes through
     * setupPagination, and later pages are handed over by posting tripCallback after one second.
     * Apart from being sent, the page argument only decides whether an empty result shows the "not
     * available" dialog.
     */
    public void getTrips(String from_address, String to_address, String on_time, List<Double> start_location, List<Double> end_location, boolean is_ladies_only, boolean is_company_only, String radius, int page) {
        Log.d(TAG, "Executing getTrips");
        try {

            URL_GET_TRIPS = util.getApiBaseUri() + "api/Trip/Find";
            token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
            // The spinner opens before the request goes out and is closed from the listener, both
            // inside the parse branch and again after it, so a reply that fails to parse still
            // ends loading.
            showProgressLoading();

            Map<String, String> headers = new HashMap<String, String>();
            headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
            headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

            Map<String, String> params = new HashMap<String, String>();
            params.put(Constant.KEY_FIND_TRIP_START_ADDRESS, from_address);
            params.put(Constant.KEY_FIND_TRIP_END_ADDRESS, to_address);
            params.put(Constant.KEY_FIND_TRIP_TIME, on_time);

            // Coordinates are sent as indexed keys in list order, so a start_location of [79.8,
            // 6.9] gives KEY_START_LOCATION[0]="79.8" and KEY_START_LOCATION[1]="6.9". An empty
            // list still sends the [0] key, with an empty value.
            int i = 0;
            if (start_location.size() > 0) {
                for (Double locations : start_location) {
                    params.put(Constant.KEY_START_LOCATION + "[" + i + "]", String.valueOf(locations));
                    i++;
                }
            } else {
                params.put(Constant.KEY_START_LOCATION + "[0]", "");
            }


            // End coordinates follow the same indexed scheme under KEY_END_LOCATION. The counter
            // is separate from the one above, so both lists start at index 0 whatever their
            // lengths.
            int j = 0;
            if (end_location.size() > 0) {
                for (Double locations : end_location) {
                    params.put(Constant.KEY_END_LOCATION + "[" + j + "]", String.valueOf(locations));
                    j++;
                }
            } else {
                params.put(Constant.KEY_END_LOCATION + "[0]", "");
            }

            // Booleans go out as "true" or "false" through String.valueOf, and page as its decimal
            // text. The radius string is passed through as given.
            params.put(Constant.KEY_FIND_TRIP_IS_LADIES_ONLY, String.valueOf(is_ladies_only));
            params.put(Constant.KEY_FIND_TRIP_RADIUS, radius);
            params.put(Constant.KEY_FIND_TRIP_PAGE, String.valueOf(page));


            // Company filtering is added only when requested: the flag and the company id stored
            // in preferences are both sent. With false, neither key is present at all, rather than
            // a false value being sent.
            if (is_company_only) {
                String companyId = sharedPreferenceReader.getConfiguration(Constant.KEY_COMPANYID);
                params.put(Constant.KEY_FIND_TRIP_IS_CCMPANY_ONLY, String.valueOf(is_company_only));
                params.put(Constant.KEY_COMPANYID, companyId);
            }


            // Sent as a POST with the form map. The same endpoint also serves the two offered-trip
            // loaders, which send a different set of keys.
            requestService = new webRequestService(mContext, Request.Method.POST, URL_GET_TRIPS, headers, params);

            requestService.sendRequest(new OnServiceRequestListner() {
                @Override
                public void onResponse(String response) {

                    // Parsing runs only for a non-null reply. A null reply skips straight to the
                    // hide call after this branch, leaving FindTripActivity untouched.
                    if (response != null) {
                        hideProgressLoading();
                        try {
                            List<TripModel> tripList = new ArrayList<>();
                            // The reply must be a top-level JSON array of trip objects. Any other
                            // shape throws into the catch below, and the screen and its page
                            // counters are left unchanged.
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = new JSONObject();
                            JSONObject jsonRoute = new JSONObject();
                            JSONObject jsonStart = new JSONObject();
                            JSONObject jsonEnd = new JSONObject();
                            JSONObject jsonBounds = new JSONObject();
                            JSONArray jsonLegs = new JSONArray();
                            JSONArray jsonStartLocation = new JSONArray();
                            JSONArray jsonEndLocation = new JSONArray();
                            JSONArray jsonNorthEast = new JSONArray();
                            JSONArray jsonSouthWest = new JSONArray();
                            JSONObject jsonSteps = new JSONObject();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);

                                String Id = jsonObject.getString("Id");
                                // Time is cut by position, not parsed as a whole: characters 0–9
                                // give the date and 11–15 give hour and minute. A value like
                                // yyyy-MM-ddT14:30:00 therefore yields "yyyy-MM-dd" and "14:30". A
                                // Time shorter than 16 characters throws, and the whole page is
                                // discarded.
                                String on_date = jsonObject.getString("Time").substring(0, 10);
                                String on_time = jsonObject.getString("Time").substring(11, 16);

                                try {

                                    SimpleDateFormat pstFormat = new SimpleDateFormat("yyyy/MM/dd hh:mma", Locale.ENGLISH);
                                    SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);

                                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                                    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                                    // Dashes become slashes to match utcFormat. If parsing or
                                    // conversion fails, the catch keeps these partly converted
                                    // values, so that trip shows its date as yyyy/MM/dd with the
                                    // 24-hour time unchanged.
                                    on_date = on_date.replace("-", "/");
                                    String new_on_datetime = on_date + " " + on_time;
                                    // utcFormat has no time zone set, so it reads the text in the
                                    // device's default zone. The resulting Date is then passed
                                    // through Utilities.gmttoLocalDate before both output formats
                                    // are applied.
                                    Date on_utcDate = utcFormat.parse(new_on_datetime);
                                    on_utcDate = Utilities.gmttoLocalDate(on_utcDate);

                                    // Output is 12-hour with an English AM/PM marker, so a
                                    // converted 14:30 becomes "02:30 PM". The date is written as
                                    // MM/dd/yyyy. Locale.ENGLISH keeps the marker the same
                                    // whatever the device language.
                                    on_time = timeFormat.format(on_utcDate);
                                    on_date = dateFormat.format(on_utcDate);
                                    on_time = on_time.substring(0, on_time.length());


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }


                                // Every field read below is required. A missing key, or a value
                                // that cannot be read as the requested type, throws, and one bad
                                // trip discards the whole page rather than just that entry.
                                String RiderName = jsonObject.getString("RiderName");
                                String RiderProfilePic = jsonObject.getString("RiderProfilePic");
                                String UserId = jsonObject.getString("UserId");
                                int Rating = jsonObject.getInt("Rating");
                                String Rank = jsonObject.getString("Rank");
                                int SeatCount = jsonObject.getInt("SeatCount");
                                double TotalPrice = jsonObject.getDouble("TotalPrice");
                                int VehicleId = jsonObject.getInt("VehicleId");
                                String VehicleModel = jsonObject.getString("VehicleModel");
                                boolean IsLadiesOnly = jsonObject.getBoolean("IsLadiesOnly");
                                String StartAddress_route = jsonObject.getString("StartAddress");
                                String EndAddressroute = jsonObject.getString("EndAddress");
                                String RouteInfo = jsonObject.getString("RouteInfo");
                                String country1 = jsonObject.getString("Country");
                                boolean IsMyRide = jsonObject.getBoolean("IsMyRide");

                                // The trip Id is passed both first and last. The fixed strings
                                // "New Trip is Requested.." and "Join" set these search results
                                // apart from the offered-trip lists, which pass "" and "START" in
                                // those places.
                                TripModel model = new TripModel(Id, UserId, RiderName, Rank, "", RiderProfilePic,
                                        VehicleId, "", VehicleModel, StartAddress_route, EndAddressroute, "", on_date, on_time,
                                        TotalPrice, SeatCount, Rating, 2, 1, "New Trip is Requested..", "Join", IsLadiesOnly, IsMyRide, Id);

                                tripList.add(model);
                            }

                            // Results are delivered only through the static FindTripActivity
                            // instance while it is marked visible. Otherwise the parsed list is
                            // dropped without any message.
                            if (FindTripActivity.findTripActivity != null && FindTripActivity.findTripActivity.isHomeActivityVisible) {

                                if (tripList.size() > 0) {

                                    // driverRequestList is replaced, not appended to, so it holds
                                    // only the latest page; setupPagination or the posted
                                    // tripCallback takes it from there.
                                    FindTripActivity.findTripActivity.driverRequestList = tripList;
                                    FindTripActivity.findTripActivity.totalPages += 1;
                                    // The activity's own pageNo, not the page argument, picks the
                                    // path here. pageNo is bumped only after the hand-off, so the
                                    // reply that arrives while it is 1 builds the paginator, and
                                    // later replies are fed through tripCallback.
                                    if (FindTripActivity.findTripActivity.pageNo == 1) {
                                        FindTripActivity.findTripActivity.setupPagination(tripList);
                                    } else {
                                        FindTripActivity.findTripActivity.handler.postDelayed(FindTripActivity.findTripActivity.tripCallback, 1000);
                                    }
                                    FindTripActivity.findTripActivity.pageNo += 1;
                                } else {
                                    // An empty page stops the paginator from asking for more.
                                    // paginate is checked for null first, because it may not have
                                    // been set up yet.
                                    if (FindTripActivity.findTripActivity.paginate != null) {
                                        FindTripActivity.findTripActivity.paginate.setHasMoreDataToLoad(false);
                                    }

                                    // Only a first-page search with no trips tells the user. An
                                    // empty later page just ends pagination quietly.
                                    if (tripList.isEmpty() && page == 1) {
                                        dialogService.showInfoDialog("Trips not Available... !");
                                    }
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    hideProgressLoading();
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                    hideProgressLoading();
                    // On a network error FindTripActivity's list and page counters are left as
                    // they were, so the same page can be requested again.
                    util.getNetworkResponseError(error.networkResponse, "Message");
                    String responseBody = "";
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String s = new String(error.networkResponse.data);
                        jsonObject = new JSONObject(s);

                        jsonArray = jsonObject.getJSONObject("Message").getJSONArray("");

                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                responseBody = responseBody + jsonArray.getString(i);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public String parseNetworkResponse(NetworkResponse response) {
                    return null;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads trips from the same api/Trip/Find endpoint, filtered only by the show-mine and
     * show-completed flags and the page, and feeds CompletedRideFragment with the same paging
     * hand-off as getTrips. No spinner is opened here, so the hide calls in the listeners act only
     * if this instance opened one earlier.
     */
    public void getCompletedOfferedTrips(boolean showMytrips, boolean showCompletedTrips, int page) {
        Log.d(TAG, "Executing getCompletedOfferedTrips");
        try {

            URL_GET_TRIPS = util.getApiBaseUri() + "api/Trip/Find";
            token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);

            Map<String, String> headers = new HashMap<String, String>();
            headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
            headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

            Map<String, String> params = new HashMap<String, String>();
            params.put(Constant.KEY_SHOW_MY_TRIPS, String.valueOf(showMytrips));
            params.put(Constant.KEY_SHOW_COMPLETED_TRIPS, String.valueOf(showCompletedTrips));
            // Only these three keys are sent. There are no addresses, coordinates, radius or
            // ladies-only flag, unlike the search call to the same endpoint.
            params.put(Constant.KEY_FIND_TRIP_PAGE, String.valueOf(page));

            requestService = new webRequestService(mContext, Request.Method.POST, URL_GET_TRIPS, headers, params);

            requestService.sendRequest(new OnServiceRequestListner() {
                @Override
                public void onResponse(String response) {

                    hideProgressLoading();

                    if (response != null) {

                        try {
                            List<TripModel> tripList = new ArrayList<>();
                            // Each element is read with the same keys and the same time conversion
                            // as in getTrips, and has the same rule that one malformed trip
                            // discards the page. Only the fixed strings passed to TripModel
                            // differ.
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = new JSONObject();
                            JSONObject jsonRoute = new JSONObject();
                            JSONObject jsonStart = new JSONObject();
                            JSONObject jsonEnd = new JSONObject();
                            JSONObject jsonBounds = new JSONObject();
                            JSONArray jsonLegs = new JSONArray();
                            JSONArray jsonStartLocation = new JSONArray();
                            JSONArray jsonEndLocation = new JSONArray();
                            JSONArray jsonNorthEast = new JSONArray();
                            JSONArray jsonSouthWest = new JSONArray();
                            JSONObject jsonSteps = new JSONObject();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);

                                String Id = jsonObject.getString("Id");
                                String on_date = jsonObject.getString("Time").substring(0, 10);
                                String on_time = jsonObject.getString("Time").substring(11, 16);

                                try {


                                    SimpleDateFormat pstFormat = new SimpleDateFormat("yyyy/MM/dd hh:mma", Locale.ENGLISH);
                                    SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);

                                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                                    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                                    on_date = on_date.replace("-", "/");
                                    String new_on_datetime = on_date + " " + on_time;
                                    Date on_utcDate = utcFormat.parse(new_on_datetime);
                                    on_utcDate = Utilities.gmttoLocalDate(on_utcDate);

                                    on_time = timeFormat.format(on_utcDate);
                                    on_date = dateFormat.format(on_utcDate);
                                    on_time = on_time.substring(0, on_time.length());


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                String RiderName = jsonObject.getString("RiderName");
                                String RiderProfilePic = jsonObject.getString("RiderProfilePic");
                                String UserId = jsonObject.getString("UserId");
                                int Rating = jsonObject.getInt("Rating");
                                String Rank = jsonObject.getString("Rank");
                                int SeatCount = jsonObject.getInt("SeatCount");
                                double TotalPrice = jsonObject.getDouble("TotalPrice");
                                int VehicleId = jsonObject.getInt("VehicleId");
                                String VehicleModel = jsonObject.getString("VehicleModel");
                                boolean IsLadiesOnly = jsonObject.getBoolean("IsLadiesOnly");
                                String StartAddress_route = jsonObject.getString("StartAddress");
                                String EndAddressroute = jsonObject.getString("EndAddress");
                                String RouteInfo = jsonObject.getString("RouteInfo");
                                String country1 = jsonObject.getString("Country");
                                boolean IsMyRide = jsonObject.getBoolean("IsMyRide");

                                TripModel model = new TripModel(Id, UserId, RiderName, Rank, "", RiderProfilePic,
                                        VehicleId, "", VehicleModel, StartAddress_route, EndAddressroute, "", on_date, on_time,
                                        TotalPrice, SeatCount, Rating, 2, 1, "", "START", IsLadiesOnly, IsMyRide, Id);

                                tripList.add(model);
                            }


                            // Only CompletedRideFragment's static instance receives results, and
                            // only while isActivityVisible is set. Unlike the search, an empty
                            // first page opens no dialog.
                            if (CompletedRideFragment.completedRideFragment != null && CompletedRideFragment.completedRideFragment.isActivityVisible) {

                                if (tripList.size() > 0) {

                                    // trips holds just this page. totalPages and pageNo advance
                                    // together on every non-empty reply, so overlapping calls each
                                    // advance them.
                                    CompletedRideFragment.completedRideFragment.trips = tripList;
                                    CompletedRideFragment.completedRideFragment.totalPages += 1;

                                    if (CompletedRideFragment.completedRideFragment.pageNo == 1) {
                                        CompletedRideFragment.completedRideFragment.setupPagination(tripList);
                                    } else {
                                        CompletedRideFragment.completedRideFragment.handler.postDelayed(CompletedRideFragment.completedRideFragment.tripCallback, 1000);
                                    }
                                    CompletedRideFragment.completedRideFragment.pageNo += 1;
                                } else if (CompletedRideFragment.completedRideFragment.paginate != null) {
                                    CompletedRideFragment.completedRideFragment.paginate.setHasMoreDataToLoad(false);
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {

                    // On error the fragment keeps its current trips and counters; the failure is
                    // reported only through util.getNetworkResponseError.
                    hideProgressLoading();
                    util.getNetworkResponseError(error.networkResponse, "Message");
                    String responseBody = "";
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String s = new String(error.networkResponse.data);
                        jsonObject = new JSONObject(s);

                        jsonArray = jsonObject.getJSONObject("Message").getJSONArray("");

                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                responseBody = responseBody + jsonArray.getString(i);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public String parseNetworkResponse(NetworkResponse response) {
                    return null;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests one page of trips from api/Trip/Find with only the show-mine flag, rounds each
     * price to two decimals, and feeds RequestRideFragment. On the first page with results it may
     * also move UpcomingRideActivity's pager to its second tab. That depends on a flag set by
     * getUpcomingTrips, so the order in which these two replies arrive decides which tab the user
     * sees.
     */
    public void getUpcomingOfferedTrips(boolean showMytrips, int page) {
        Log.d(TAG, "Executing getTrips");
        try {

            URL_GET_TRIPS = util.getApiBaseUri() + "api/Trip/Find";
            token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);

            Map<String, String> headers = new HashMap<String, String>();
            headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
            headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

            Map<String, String> params = new HashMap<String, String>();
            // Only the show-mine flag and the page go out; there is no show-completed key, unlike
            // getCompletedOfferedTrips.
            params.put(Constant.KEY_SHOW_MY_TRIPS, String.valueOf(showMytrips));
            params.put(Constant.KEY_FIND_TRIP_PAGE, String.valueOf(page));

            requestService = new webRequestService(mContext, Request.Method.POST, URL_GET_TRIPS, headers, params);

            requestService.sendRequest(new OnServiceRequestListner() {
                @Override
                public void onResponse(String response) {

                    hideProgressLoading();

                    if (response != null) {


                        try {
                            List<TripModel> tripList = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = new JSONObject();
                            JSONObject jsonRoute = new JSONObject();
                            JSONObject jsonStart = new JSONObject();
                            JSONObject jsonEnd = new JSONObject();
                            JSONObject jsonBounds = new JSONObject();
                            JSONArray jsonLegs = new JSONArray();
                            JSONArray jsonStartLocation = new JSONArray();
                            JSONArray jsonEndLocation = new JSONArray();
                            JSONArray jsonNorthEast = new JSONArray();
                            JSONArray jsonSouthWest = new JSONArray();
                            JSONObject jsonSteps = new JSONObject();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);

                                String Id = jsonObject.getString("Id");
                                String on_date = jsonObject.getString("Time").substring(0, 10);
                                String on_time = jsonObject.getString("Time").substring(11, 16);

                                try {
                                    SimpleDateFormat pstFormat = new SimpleDateFormat("yyyy/MM/dd hh:mma", Locale.ENGLISH);
                                    SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);

                                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                                    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                                    on_date = on_date.replace("-", "/");
                                    String new_on_datetime = on_date + " " + on_time;
                                    Date on_utcDate = utcFormat.parse(new_on_datetime);
                                    on_utcDate = Utilities.gmttoLocalDate(on_utcDate);

                                    on_time = timeFormat.format(on_utcDate);
                                    on_date = dateFormat.format(on_utcDate);
                                    on_time = on_time.substring(0, on_time.length());


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                String RiderName = jsonObject.getString("RiderName");
                                String RiderProfilePic = jsonObject.getString("RiderProfilePic");
                                String UserId = jsonObject.getString("UserId");
                                int Rating = jsonObject.getInt("Rating");
                                String Rank = jsonObject.getString("Rank");
                                int SeatCount = jsonObject.getInt("SeatCount");
                                // Worked example: TotalPrice 12.346 becomes 1234.6, Math.round
                                // gives the long 1235, and the double cast before dividing gives
                                // 12.35. Without the cast the long division would give 12.
                                double ptotal = jsonObject.getDouble("TotalPrice");
                                // rounded to two decimals
                                double round = (double) Math.round(ptotal * 100) / 100;
                                int VehicleId = jsonObject.getInt("VehicleId");
                                String VehicleModel = jsonObject.getString("VehicleModel");
                                boolean IsLadiesOnly = jsonObject.getBoolean("IsLadiesOnly");
                                String StartAddress_route = jsonObject.getString("StartAddress");
                                String EndAddressroute = jsonObject.getString("EndAddress");
                                String RouteInfo = jsonObject.getString("RouteInfo");
                                String country1 = jsonObject.getString("Country");
                                boolean IsMyRide = jsonObject.getBoolean("IsMyRide");

                                TripModel model = new TripModel(Id, UserId, RiderName, Rank, "", RiderProfilePic,
                                        VehicleId, "", VehicleModel, StartAddress_route, EndAddressroute, "", on_date, on_time,
                                        round, SeatCount, Rating, 2, 1, "", "START", IsLadiesOnly, IsMyRide, Id);

                                tripList.add(model);

                            }


                            // Results are dropped unless RequestRideFragment's static instance is
                            // set and visible. The tab switch below is attempted only inside this
                            // check.
                            if (RequestRideFragment.requestRideFragment != null
                                    && RequestRideFragment.requestRideFragment.isActivityVisible) {

                                if (tripList.size() > 0) {


                                    // The switch happens only for page 1 and only while
                                    // receivedTripsExist is false. getUpcomingTrips sets that flag
                                    // when received trips arrive, so if this reply lands first the
                                    // pager moves to item 1 even when received trips come in
                                    // later.
                                    if (UpcomingRideActivity.upcomingRideActivity != null && page == 1) {
                                        if (UpcomingRideActivity.upcomingRideActivity.receivedTripsExist == false) {
                                            UpcomingRideActivity.upcomingRideActivity.viewPager.setCurrentItem(1);
                                        }
                                    }

                                    // This is the same hand-off as the other lists: replace trips,
                                    // bump totalPages, send the first page through setupPagination
                                    // and later ones through tripCallback after 1000 ms, then bump
                                    // pageNo.
                                    RequestRideFragment.requestRideFragment.trips = tripList;
                                    RequestRideFragment.requestRideFragment.totalPages += 1;

                                    if (RequestRideFragment.requestRideFragment.pageNo == 1) {
                                        RequestRideFragment.requestRideFragment.setupPagination(tripList);
                                    } else {
                                        RequestRideFragment.requestRideFragment.handler.postDelayed(RequestRideFragment.requestRideFragment.tripCallback, 1000);
                                    }
                                    RequestRideFragment.requestRideFragment.pageNo += 1;
                                } else if (RequestRideFragment.requestRideFragment.paginate != null) {
                                    RequestRideFragment.requestRideFragment.paginate.setHasMoreDataToLoad(false);
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                    // A failed request leaves both the fragment and the pager position untouched.
                    hideProgressLoading();
                    util.getNetworkResponseError(error.networkResponse, "Message");
                    String responseBody = "";
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String s = new String(error.networkResponse.data);
                        jsonObject = new JSONObject(s);

                        jsonArray = jsonObject.getJSONObject("Message").getJSONArray("");

                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                responseBody = responseBody + jsonArray.getString(i);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public String parseNetworkResponse(NetworkResponse response) {
                    return null;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches page page_no of api/Rider/UpcomingRides with a GET and fills ReceivedRideFragment.
     * Entries use a different schema from api/Trip/Find: "_id", "StartTime", "FullName", "Amount",
     * "Start", "End", leg numbers and a respond-before time. A non-empty reply also sets
     * receivedTripsExist on UpcomingRideActivity, which getUpcomingOfferedTrips reads when
     * choosing a tab.
     */
    public void getUpcomingTrips(int page_no) {
        Log.d(TAG, "Executing getUpcomingTrips");
        try {

            // The page goes in the URL rather than in a parameter, so page_no 2 requests
            // UpcomingRides?page=2 and the params map stays empty.
            URL_GET_UPCOMING_TRIPS = util.getApiBaseUri() + "api/Rider/UpcomingRides?page=" + page_no;
            token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
            showProgressLoading();

            Map<String, String> headers = new HashMap<String, String>();
            headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
            headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

            Map<String, String> params = new HashMap<String, String>();

            requestService = new webRequestService(mContext, Request.Method.GET, URL_GET_UPCOMING_TRIPS, headers, params);

            requestService.sendRequest(new OnServiceRequestListner() {
                @Override
                public void onResponse(String response) {

                    hideProgressLoading();

                    if (response != null) {


                        try {
                            List<TripModel> tripList = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = new JSONObject();
                            JSONObject jsonRoute = new JSONObject();
                            JSONObject jsonStart = new JSONObject();
                            JSONObject jsonEnd = new JSONObject();
                            JSONObject jsonBounds = new JSONObject();
                            JSONArray jsonLegs = new JSONArray();
                            JSONArray jsonStartLocation = new JSONArray();
                            JSONArray jsonEndLocation = new JSONArray();
                            JSONArray jsonNorthEast = new JSONArray();
                            JSONArray jsonSouthWest = new JSONArray();
                            JSONObject jsonSteps = new JSONObject();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);

                                // Two ids are kept for each entry: "_id" becomes the model's last
                                // argument, while "TripId", read below, is passed first as the
                                // trip id.
                                String Id = jsonObject.getString("_id");
                                String on_date = jsonObject.getString("StartTime").substring(0, 10);
                                String on_time = jsonObject.getString("StartTime").substring(11, 16);

                                try {

                                    SimpleDateFormat pstFormat = new SimpleDateFormat("yyyy/MM/dd hh:mma", Locale.ENGLISH);
                                    SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);

                                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                                    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                                    on_date = on_date.replace("-", "/");
                                    String new_on_datetime = on_date + " " + on_time;
                                    Date on_utcDate = utcFormat.parse(new_on_datetime);
                                    on_utcDate = Utilities.gmttoLocalDate(on_utcDate);

                                    on_time = timeFormat.format(on_utcDate);
                                    on_date = dateFormat.format(on_utcDate);
                                    on_time = on_time.substring(0, on_time.length());


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                String RiderName = jsonObject.getString("FullName");
                                String RiderProfilePic = jsonObject.getString("ProfilePicUrl");
                                String UserId = jsonObject.getString("UserId");
                                String tripId = jsonObject.getString("TripId");
                                int Rating = jsonObject.getInt("Rating");
                                String Rank = jsonObject.getString("Rank");
                                String RankCode = jsonObject.getString("RankCode");
                                int SeatCount = jsonObject.getInt("SeatCount");
                                // Amount is rounded the same way as TotalPrice in the offered
                                // lists: for example 7.004 becomes 700.4, which rounds to 700 and
                                // gives 7.0.
                                double ptotal = jsonObject.getDouble("Amount");
                                // rounded to two decimals
                                double round = (double) Math.round(ptotal * 100) / 100;
                                int VehicleId = jsonObject.getInt("VehicleId");
                                String VehicleModel = jsonObject.getString("VehicleModel");
                                boolean IsLadiesOnly = jsonObject.getBoolean("IsLadiesOnly");
                                String StartAddress_route = jsonObject.getString("Start");
                                String EndAddressroute = jsonObject.getString("End");
                                String CurrentStatus = jsonObject.getString("CurrentStatus");
                                String RouteStatus = jsonObject.getString("TripStatus");
                                // StartLeg and EndLeg are passed to TripModel as plain numbers.
                                // Here they are not checked against any list of legs.
                                int startLeg = jsonObject.getInt("StartLeg");
                                int endLeg = jsonObject.getInt("EndLeg");
                                // RespondBefore is cut by position like StartTime, so it also
                                // needs at least 16 characters, or the whole page is discarded.
                                String respond_on_date = jsonObject.getString("RespondBefore").substring(0, 10);
                                String respond_on_time = jsonObject.getString("RespondBefore").substring(11, 16);


                                // This second conversion has its own catch. A bad RespondBefore
                                // leaves only the deadline as yyyy/MM/dd with 24-hour time, while
                                // the start time already converted above is kept.
                                try {

                                    SimpleDateFormat pstFormat = new SimpleDateFormat("yyyy/MM/dd hh:mma", Locale.ENGLISH);
                                    SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);

                                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                                    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                                    respond_on_date = respond_on_date.replace("-", "/");
                                    String new_respond_on_datetime = respond_on_date + " " + respond_on_time;
                                    Date respond_on_utcDate = utcFormat.parse(new_respond_on_datetime);
                                    respond_on_utcDate = Utilities.gmttoLocalDate(respond_on_utcDate);

                                    respond_on_time = timeFormat.format(respond_on_utcDate);
                                    respond_on_date = dateFormat.format(respond_on_utcDate);

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }


                                // The deadline reaches the model as one string, date then time
                                // joined by a space, such as "MM/dd/yyyy 02:30 PM" after
                                // conversion. TripStatus is passed where the other lists pass a
                                // fixed label.
                                TripModel model = new TripModel(tripId, UserId, RiderName, Rank, "", RiderProfilePic,
                                        VehicleId, "", VehicleModel, StartAddress_route, EndAddressroute, "", on_date, on_time,
                                        round, SeatCount, Rating, 2, 1, "", RouteStatus, IsLadiesOnly, false, startLeg, endLeg,
                                        respond_on_date + " " + respond_on_time, RankCode, CurrentStatus, Id);

                                tripList.add(model);

                            }


                            // As with the other lists, nothing reaches the fragment unless its
                            // static instance is set and visible.
                            if (ReceivedRideFragment.receivedRideFragment != null
                                    && ReceivedRideFragment.receivedRideFragment.isActivityVisible) {

                                if (tripList.size() > 0) {

                                    // This requires UpcomingRideActivity.upcomingRideActivity to
                                    // be set whenever this fragment is visible. A null instance
                                    // throws into the catch below before the fragment is updated.
                                    UpcomingRideActivity.upcomingRideActivity.receivedTripsExist = true;

                                    ReceivedRideFragment.receivedRideFragment.trips = tripList;
                                    ReceivedRideFragment.receivedRideFragment.totalPages += 1;

                                    if (ReceivedRideFragment.receivedRideFragment.pageNo == 1) {
                                        ReceivedRideFragment.receivedRideFragment.setupPagination(tripList);
                                    } else {
                                        ReceivedRideFragment.receivedRideFragment.handler.postDelayed(ReceivedRideFragment.receivedRideFragment.tripCallback, 1000);
                                    }

                                    ReceivedRideFragment.receivedRideFragment.pageNo += 1;
                                } else if (ReceivedRideFragment.receivedRideFragment.paginate != null) {
                                    ReceivedRideFragment.receivedRideFragment.paginate.setHasMoreDataToLoad(false);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }


                @Override
                public void onErrorResponse(VolleyError error) {

                    // On error neither the fragment nor receivedTripsExist changes, so a later
                    // offered-trips reply still sees the flag's previous value.
                    hideProgressLoading();
                    util.getNetworkResponseError(error.networkResponse, "Message");
                    String responseBody = "";
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String s = new String(error.networkResponse.data);
                        jsonObject = new JSONObject(s);

                        jsonArray = jsonObject.getJSONObject("Message").getJSONArray("");

                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                responseBody = responseBody + jsonArray.getString(i);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public String parseNetworkResponse(NetworkResponse response) {
                    return null;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads one trip's full details from api/Trip/ById. The id, both addresses and the
     * extended-info flag go in the query string, with an empty POST body. The reply becomes the
     * route's legs as LocationPointModel drop-off points, the passengers with their pickup data,
     * the converted trip and start times and the latest history status, all packed into one
     * TripModel. That result is pushed to every detail, map and on-trip screen whose static
     * instance is visible, so one call can refresh several screens.
     */
    public void getTripById(String id, String from_address, String to_address, boolean showExtendedInfo) {
        Log.d(TAG, "Executing getTrips");
        try {

            // Addresses are URL-encoded as UTF-8 form text, so spaces become "+" and commas "%2C":
            // "A B, C" becomes "A+B%2C+C". The id is appended exactly as given.
            String uriEncodedFromAddress = URLEncoder.encode(from_address, "utf-8");
            String uriEncodedtoAddress = URLEncoder.encode(to_address, "utf-8");

            // The boolean is concatenated directly, giving showExtendedInfo=true or
            // showExtendedInfo=false.
            URL_GET_TRIP_BY_TRIP_ID = util.getApiBaseUri() + "api/Trip/ById?id=" + id +
                    "&startAddress=" + uriEncodedFromAddress + "&endAddress=" + uriEncodedtoAddress + "&showExtendedInfo=" + showExtendedInfo;

            token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
            showProgressLoading();

            Map<String, String> headers = new HashMap<String, String>();
            headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
            headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

            Map<String, String> params = new HashMap<String, String>();

            requestService = new webRequestService(mContext, Request.Method.POST, URL_GET_TRIP_BY_TRIP_ID, headers, params);

            requestService.sendRequest(new OnServiceRequestListner() {
                @Override
                public void onResponse(String response) {

                    hideProgressLoading();

                    if (response != null) {


                        try {
                            List<TripModel> tripList = new ArrayList<>();
                            List<LocationPointModel> dropOffPoints = new ArrayList<>();
                            List<PassengerModel> passengerList = new ArrayList<>();
                            // Unlike the list calls, this reply is a single JSON object describing
                            // one trip.
                            JSONObject mainObject = new JSONObject(response);
                            JSONObject jsonObject = new JSONObject();
                            JSONObject jsonRoute = new JSONObject();
                            JSONObject jsonStart = new JSONObject();
                            JSONObject jsonEnd = new JSONObject();
                            JSONArray jsonLegs = new JSONArray();
                            JSONArray jsonStartLocation = new JSONArray();
                            JSONArray jsonEndLocation = new JSONArray();
                            JSONObject jsonSteps = new JSONObject();

                            // Points is read here for the pickup map and again later into Points1
                            // for the model; both come from the same key.
                            String points = mainObject.getString("Points");
                            jsonObject = mainObject.getJSONObject("Route");
                            // Route and its Bounds with both NorthEast and SouthWest arrays must
                            // be present. getJSONObject and getJSONArray throw otherwise, and
                            // nothing is delivered to any screen.
                            jsonRoute = jsonObject.getJSONObject("Bounds");

                            JSONArray jsonNorthEast = jsonRoute.getJSONArray("NorthEast");
                            JSONArray jsonSouthWest = jsonRoute.getJSONArray("SouthWest");

                            // The four coordinates start at 0.0 and keep that value when Legs is
                            // empty. The map screens then receive 0.0 for all of them, and the
                            // passenger city lookup below is skipped.
                            double startLatitude = 0.0;
                            double startLongitude = 0.0;
                            double endLatitude = 0.0;
                            double endLongitude = 0.0;
                            int startLeg = 0;
                            int endLeg = 0;

                            jsonLegs = jsonObject.getJSONArray("Legs");
                            for (int i = 0; i < jsonLegs.length(); i++) {
                                jsonStartLocation = new JSONArray();
                                jsonEndLocation = new JSONArray();

                                jsonObject = jsonLegs.getJSONObject(i);

                                // startLeg only ever receives 0, and endLeg ends up as the last
                                // index. Three legs give startLeg 0 and endLeg 2; a single leg
                                // leaves both at 0.
                                if (i == 0) {
                                    startLeg = i;
                                } else {
                                    endLeg = i;
                                }

                                int Id = jsonObject.getInt("LegId");
                                int Distance = jsonObject.getInt("Distance");
                                int Duration = jsonObject.getInt("Duration");
                                String StartAddress = jsonObject.getString("StartAddress");
                                String EndAddress = jsonObject.getString("EndAddress");
                                int price = jsonObject.getInt("Price");
                                jsonStartLocation = jsonObject.getJSONArray("StartLocation");
                                jsonEndLocation = jsonObject.getJSONArray("EndLocation");

                                // locations are [longitude, latitude]
                                double sLat = jsonStartLocation.getDouble(1);
                                double sLong = jsonStartLocation.getDouble(0);
                                double eLat = jsonEndLocation.getDouble(1);
                                double eLong = jsonEndLocation.getDouble((0));

                                if (i == 0) {
                                    startLatitude = jsonStartLocation.getDouble(1);
                                    startLongitude = jsonStartLocation.getDouble(0);
                                }
                                if (i == (jsonLegs.length()) - 1) {
                                    endLatitude = jsonEndLocation.getDouble(1);
                                    endLongitude = jsonEndLocation.getDouble(0);
                                }


                                // Each drop-off point is keyed by its 0-based position i rather
                                // than by LegId, and StartAddress is passed in two places. The
                                // passenger loop below indexes this list by leg number.
                                LocationPointModel points1 = new LocationPointModel(i, StartAddress, EndAddress, StartAddress, price, Duration,
                                        sLat, sLong, eLat, eLong);

                                dropOffPoints.add(points1);
                            }

                            String Id = mainObject.getString("Id");
                            jsonStartLocation = new JSONArray();
                            List<String> pickUpList = new ArrayList<>();
                            // A missing Passengers key throws and aborts the whole detail parse.
                            // An empty array just yields no passengers.
                            JSONArray pickUpArray = mainObject.getJSONArray("Passengers");

                            for (int k = 0; k < pickUpArray.length(); k++) {

                                List<String> pickupLocationList = new ArrayList<>();
                                JSONObject pickupPoint = pickUpArray.getJSONObject(k);

                                String userId = pickupPoint.getString("UserId");
                                String passengerId = pickupPoint.getString("Id");
                                int startLeg1 = pickupPoint.getInt("StartLeg");
                                int endLeg1 = pickupPoint.getInt("EndLeg");
                                String passengerRank = pickupPoint.getString("Rank");
                                String passengerRiderStatus = pickupPoint.getString("CurrentStatus");
                                String passengerName = pickupPoint.getString("FullName");
                                String passenderImage = pickupPoint.getString("ProfilePicUrl");
                                boolean isCurrentUser = pickupPoint.getBoolean("IsCurrentUser");
                                String pickupLocationText = null;
                                String passengerPhone = null;
                                // a passenger without a pickup location gets an empty one
                                jsonStartLocation = new JSONArray();
                                // The three optional reads share one try, in this order. A missing
                                // PickupLocationText therefore also skips Phone and
                                // PickupLocation, and a missing Phone skips PickupLocation. Values
                                // that are not reached stay null or empty.
                                try {
                                    pickupLocationText = pickupPoint.getString("PickupLocationText");
                                    passengerPhone = pickupPoint.getString("Phone");
                                    jsonStartLocation = pickupPoint.getJSONArray("PickupLocation");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                int passengerRating = pickupPoint.getInt("Rating");
                                String startLastPickedupLocation = "";
                                String endLastPickedupLocation = "";

                                // Pickup coordinates are copied as strings in array order through
                                // toString, so 6.9 becomes "6.9". An empty or missing array gives
                                // an empty list for this passenger.
                                for (int ii = 0; ii < jsonStartLocation.length(); ii++) {

                                    String pickuoPointll = jsonStartLocation.get(ii).toString();
                                    pickupLocationList.add(pickuoPointll);

                                }


                                // Passenger legs are 1-based against this 0-based list. StartLeg 1
                                // and EndLeg 3 take the start city of dropOffPoints[0] and the end
                                // city of dropOffPoints[2]. A leg of 0 or beyond the leg count
                                // throws and abandons the whole parse; with no legs at all, both
                                // cities stay empty.
                                if (dropOffPoints.size() > 0) {
                                    LocationPointModel startLocationPoint = dropOffPoints.get(startLeg1 - 1);
                                    LocationPointModel endtLocationPoint = dropOffPoints.get(endLeg1 - 1);
                                    startLastPickedupLocation = startLocationPoint.getStartCity();
                                    endLastPickedupLocation = endtLocationPoint.getEndCity();
                                }

                                // Id here is the trip id read above, so every passenger model
                                // carries the trip it belongs to.
                                passengerList.add(new PassengerModel(passengerId, userId, passengerName, passengerRank, startLastPickedupLocation, endLastPickedupLocation,
                                        passenderImage, passengerRating, passengerRiderStatus, 1200.0, pickupLocationText, pickupLocationList, Id, passengerPhone, false, isCurrentUser, ""));

                            }

                            // Time and TripStartTime are converted independently, each with its
                            // own catch. One malformed value keeps only that pair in its raw
                            // yyyy/MM/dd and 24-hour form.
                            String on_date = mainObject.getString("Time").substring(0, 10);
                            String on_time = mainObject.getString("Time").substring(11, 16);

                            try {

                                SimpleDateFormat pstFormat = new SimpleDateFormat("yyyy/MM/dd hh:mma", Locale.ENGLISH);
                                SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);

                                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                                on_date = on_date.replace("-", "/");
                                String new_on_datetime = on_date + " " + on_time;
                                Date on_utcDate = utcFormat.parse(new_on_datetime);
                                on_utcDate = Utilities.gmttoLocalDate(on_utcDate);

                                on_time = timeFormat.format(on_utcDate);
                                on_date = dateFormat.format(on_utcDate);
                                on_time = on_time.substring(0, on_time.length());


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            String onTripDate = mainObject.getString("TripStartTime").substring(0, 10);
                            String onTripTime = mainObject.getString("TripStartTime").substring(11, 16);

                            try {

                                SimpleDateFormat pstFormat = new SimpleDateFormat("yyyy/MM/dd hh:mma", Locale.ENGLISH);
                                SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);

                                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                                onTripDate = onTripDate.replace("-", "/");
                                String new_on_datetime = onTripDate + " " + onTripTime;
                                Date on_utcDate = utcFormat.parse(new_on_datetime);
                                on_utcDate = Utilities.gmttoLocalDate(on_utcDate);

                                onTripTime = timeFormat.format(on_utcDate);
                                onTripDate = dateFormat.format(on_utcDate);
                                onTripTime = onTripTime.substring(0, onTripTime.length());


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // History must be present. An empty array leaves the status as an
                            // empty string, which is then passed to the model as is.
                            JSONArray jsonArray2 = mainObject.getJSONArray("History");
                            jsonObject = new JSONObject();

                            // the last history entry holds the current status
                            String trip_status = "";
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                jsonObject = jsonArray2.getJSONObject(i);
                                trip_status = jsonObject.getString("Status");


                            }

                            // All these top-level keys are required. One missing key discards the
                            // whole detail, including the legs and passengers already parsed.
                            String RiderName = mainObject.getString("RiderName");
                            String RiderProfilePic = mainObject.getString("RiderProfilePic");
                            String UserId = mainObject.getString("UserId");
                            int Rating = mainObject.getInt("Rating");
                            String Rank = mainObject.getString("Rank");
                            String RankCode = mainObject.getString("RankCode");
                            int SeatCount = mainObject.getInt("SeatCount");
                            double ptotal = mainObject.getDouble("TotalPrice");
                            // rounded to two decimals
                            double round = (double) Math.round(ptotal * 100) / 100;
                            int VehicleId = mainObject.getInt("VehicleId");
                            // Detour and Luggage arrive both as integers and as the display
                            // strings DetourString and LuggageString, and TripModel receives both
                            // forms.
                            int Detour = mainObject.getInt("Detour");
                            int Luggage = mainObject.getInt("Luggage");
                            String VehicleModel = mainObject.getString("VehicleModel");
                            boolean IsLadiesOnly = mainObject.getBoolean("IsLadiesOnly");
                            String StartAddress_route = mainObject.getString("StartAddress");
                            String EndAddressroute = mainObject.getString("EndAddress");
                            String RouteInfo = mainObject.getString("RouteInfo");
                            String notes = mainObject.getString("Notes");
                            String luggage_text = mainObject.getString("LuggageString");
                            String detour_text = mainObject.getString("DetourString");
                            String country1 = mainObject.getString("Country");
                            String Points1 = mainObject.getString("Points");
                            String Phone = mainObject.getString("Phone");
                            String bookingCode = mainObject.getString("BookingCode");
                            boolean IsMyRide = mainObject.getBoolean("IsMyRide");


                            // The formatted trip time goes in twice, once joined as "date time"
                            // and once split into date and time. The trip start time is joined the
                            // same way and passed last.
                            TripModel model = new TripModel(Id, UserId, RiderName, Rank, RankCode, RiderProfilePic,
                                    VehicleId, VehicleModel, VehicleModel, StartAddress_route, EndAddressroute, on_date + " " + on_time, on_date, on_time,
                                    round, SeatCount, Rating, Detour, Luggage, luggage_text, detour_text, notes, trip_status, dropOffPoints, passengerList,
                                    IsLadiesOnly, RouteInfo, Points1, IsMyRide, startLeg, endLeg, "", Phone, bookingCode, onTripDate + " " + onTripTime);

                            tripList.add(model);

                            // Each visible screen gets what it needs. The join screen also
                            // receives the Legs array as parsed, and the map screens get
                            // coordinates with either the drop-off points or the Points string.
                            // The driver's on-trip and end screens get the passenger list.
                            if (JoinTripDetailActivity.joinTripDetailActivity != null &&
                                    JoinTripDetailActivity.joinTripDetailActivity.isActivityVisible) {

                                JoinTripDetailActivity.joinTripDetailActivity.setProfileContent(tripList, jsonLegs);
                            }

                            if (PendingRideDetailActivity.pendingRideDetailActivity != null &&
                                    PendingRideDetailActivity.pendingRideDetailActivity.isActivityVisible) {

                                PendingRideDetailActivity.pendingRideDetailActivity.setProfileContent(tripList);
                            }

                            // TripInfoDetailActivity and the three passenger screens receive the
                            // single model in tripList, fetched with get(0).
                            if ((TripInfoDetailActivity.tripInfoDetailActivity != null &&
                                    TripInfoDetailActivity.tripInfoDetailActivity.isActivityVisible) && tripList.size() > 0) {

                                TripInfoDetailActivity.tripInfoDetailActivity.setProfileContent(tripList.get(0));
                            }

                            if (DetailMapActivity.detailMapActivity != null && DetailMapActivity.detailMapActivity.isActivityVisible) {
                                DetailMapActivity.detailMapActivity.setDropOffPoints(dropOffPoints, startLatitude, startLongitude, endLatitude, endLongitude);
                            }

                            if (PickupLocationMapActivity.picupLocationMapActivity != null && PickupLocationMapActivity.picupLocationMapActivity.isActivityVisible) {

                                PickupLocationMapActivity.picupLocationMapActivity.setLocationPoints(startLatitude, startLongitude, endLatitude, endLongitude, points);
                            }

                            if (OnTripActivity.onTripActivity != null && OnTripActivity.onTripActivity.isActivityVisible) {
                                OnTripActivity.onTripActivity.setTripPassengerList(passengerList);
                            }

                            if (EndTripActivity.endTripActivity != null && EndTripActivity.endTripActivity.isActivityVisible) {
                                EndTripActivity.endTripActivity.setTripPassengerList(passengerList);
                            }

                            if ((PassengerOnWayActivity.passengerOnWayActivity != null &&
                                    PassengerOnWayActivity.passengerOnWayActivity.isActivityVisible) && tripList.size() > 0) {
                                PassengerOnWayActivity.passengerOnWayActivity.setTripPassengerList(tripList.get(0));
                            }

                            if ((PassengerOnTripActivity.passengerOnTripActivity != null &&
                                    PassengerOnTripActivity.passengerOnTripActivity.isActivityVisible) && tripList.size() > 0) {
                                PassengerOnTripActivity.passengerOnTripActivity.setTripPassengerList(tripList.get(0));
                            }

                            if ((PassengerEndTripActivity.passengerEndTripActivity != null &&
                                    PassengerEndTripActivity.passengerEndTripActivity.isActivityVisible) && tripList.size() > 0) {
                                PassengerEndTripActivity.passengerEndTripActivity.setTripPassengerList(tripList.get(0));
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {

                    // On error no screen is updated, so any visible detail screen keeps what it
                    // showed before.
                    hideProgressLoading();
                    util.getNetworkResponseError(error.networkResponse, "Message");
                    String responseBody = "";
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String s = new String(error.networkResponse.data);
                        jsonObject = new JSONObject(s);

                        jsonArray = jsonObject.getJSONObject("").getJSONArray("");

                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                responseBody = responseBody + jsonArray.getString(i);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public String parseNetworkResponse(NetworkResponse response) {
                    return null;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks to join a trip for the given legs, seats and amount through api/Trip/Join. The reply is
     * expected as a quoted string. "SUCCESS" in any letter case opens the success dialog with
     * HomeActivity.class, and any other text is only logged. This method has no outer try, so an
     * exception while building the request reaches the caller.
     */
    public void joinTrip(String trip_id, String passenger_id, String start_address, String end_address,
                         int start_leg, int end_leg, int seat_count, double amount, String respond_before,
                         String pickup_location_text, List<String> pickup_locations) {
        Log.d(TAG, "Executing joinTrip");

        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        URL_JOIN_TRIP = util.getApiBaseUri() + "api/Trip/Join";
        showProgressLoading();

        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        Map<String, String> params = new HashMap<>();
        params.put("TripId", trip_id);
        params.put("UserId", passenger_id);
        params.put("Start", start_address);
        params.put("End", end_address);
        // Numbers go out as decimal text, and amount always carries a fraction: 150 becomes
        // "150.0" through String.valueOf(double).
        params.put("StartLeg", String.valueOf(start_leg));
        params.put("EndLeg", String.valueOf(end_leg));
        params.put("SeatCount", String.valueOf(seat_count));
        params.put("Amount", String.valueOf(amount));
        // String.valueOf passes a String through unchanged but turns a null respond_before into
        // the text "null". The other string values are put exactly as given.
        params.put("RespondBefore", String.valueOf(respond_before));
        params.put("PickupLocationText", pickup_location_text);

        // Pickup coordinates go out as PickupLocation[0], PickupLocation[1] and so on, in list
        // order. An empty list sends no such key, and a null list throws here.
        int j = 0;
        for (String ii : pickup_locations) {
            params.put("PickupLocation[" + j + "]", ii);
            j++;
        }

        requestService = new webRequestService(mContext, Request.Method.POST, URL_JOIN_TRIP, headers, params);

        requestService.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {

                if (response != null) {

                    // strip the surrounding quotes
                    String response_new = response.substring(1, response.length() - 1);

                    // A body of "SUCCESS" in quotes gives SUCCESS after the trim, and "Success"
                    // also matches; any other text, such as "FAILED", only reaches the log.
                    if (response_new.equalsIgnoreCase("SUCCESS")) {
                        dialogService.showRegisteredSuccessDialog("You have joined the trip. Please wait until driver accept your request!", HomeActivity.class);
                    }

                    Log.d(TAG, response_new);

                    // The spinner is closed inside the non-null branch, after the dialog and the
                    // log.
                    hideProgressLoading();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed join opens no dialog from here; the failure is shown through
                // util.getNetworkResponseError.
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
     * Accepts a pending request through api/Trip/Accept with the request id and respond-before
     * time. The reply is a JSON object whose IsSuccess picks between the success dialog with
     * HomeActivity.class and an info dialog showing the server's Message. Both keys are read
     * before the branch, so a reply missing either ends in the catch with no dialog.
     */
    public void acceptTrip(String trip_id, String respond_before) {
        Log.d(TAG, "Executing acceptTrip");

        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        URL_ACCEPT_TRIP = util.getApiBaseUri() + "api/Trip/Accept";
        showProgressLoading();

        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        Map<String, String> params = new HashMap<>();
        params.put("Id", trip_id);
        params.put("RespondBefore", String.valueOf(respond_before));

        requestService = new webRequestService(mContext, Request.Method.POST, URL_ACCEPT_TRIP, headers, params);

        requestService.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {

                hideProgressLoading();
                if (response != null) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        String message = jsonObject.getString("Message");

                        if (isSuccess) {
                            dialogService.showRegisteredSuccessDialog("Great! Your passenger will notified for payment.", HomeActivity.class);

                        } else {
                            dialogService.showInfoDialog(message);
                        }

                        Log.d(TAG, response);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {

                // A network failure only closes the spinner and hands the response to
                // util.getNetworkResponseError; no navigation happens.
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
     * Rejects through api/Trip/Reject, sending the id both in the query string and as the Id
     * parameter. The JSON reply is read as in acceptTrip, but success goes straight to
     * HomeActivity through startActivity, with no dialog and without finishing the current screen.
     */
    public void rejectTrip(String trip_id) {
        Log.d(TAG, "Executing rejectTrip");

        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        URL_REJECT_TRIP = util.getApiBaseUri() + "api/Trip/Reject?id=" + trip_id;
        showProgressLoading();

        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        Map<String, String> params = new HashMap<>();
        params.put("Id", trip_id);

        requestService = new webRequestService(mContext, Request.Method.POST, URL_REJECT_TRIP, headers, params);

        requestService.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {

                if (response != null) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        String message = jsonObject.getString("Message");

                        if (isSuccess) {
                            startActivity(mContext, HomeActivity.class);
                        } else {
                            dialogService.showInfoDialog(message);
                        }

                        Log.d(TAG, response);

                        // The spinner is closed inside the try, after the navigation or the info
                        // dialog; the error listener closes it when the request itself fails.
                        hideProgressLoading();
                    } catch (Exception ex) {
                        ex.printStackTrace();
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
     * Starts a trip through api/Trip/Start with the id in the query string and no form values. A
     * quoted SUCCESS opens OnTripActivity with the trip id and both city names and finishes the
     * current activity, so the new screen replaces it rather than stacking on it. Any other reply
     * shows "Trip Starting Failed". No transition animation is applied here, unlike pickup, drop,
     * end and get-down.
     */
    public void startTrip(String trip_id, String start_city, String end_city) {
        Log.d(TAG, "Executing startTrip");

        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        URL_START_TRIP = util.getApiBaseUri() + "api/Trip/Start?id=" + trip_id;
        showProgressLoading();

        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        Map<String, String> params = new HashMap<>();

        requestService = new webRequestService(mContext, Request.Method.POST, URL_START_TRIP, headers, params);

        requestService.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {

                hideProgressLoading();
                if (response != null) {

                    try {


                        // A reply shorter than two characters makes substring throw. The catch
                        // below takes it, and nothing is shown.
                        String response_new = response.substring(1, response.length() - 1);

                        if (response_new.equalsIgnoreCase("SUCCESS")) {

                            Intent i = new Intent(mContext, OnTripActivity.class);
                            i.putExtra(Constant.KEY_TRIP_ID, trip_id);
                            i.putExtra(Constant.KEY_START_LOCATION_CITY, start_city);
                            i.putExtra(Constant.KEY_END_LOCATION_CITY, end_city);
                            mActivity.startActivity(i);
                            mActivity.finish();
                        } else {
                            dialogService.showInfoDialog("Trip Starting Failed");
                        }

                        Log.d(TAG, response_new);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {

                // The error path leaves the current screen in place; only the spinner is closed.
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
     * Posts a passenger pickup to api/Trip/Pickup with the id, trip id, passenger id, booking code
     * and pickup location fields. Its parameter order differs from dropPassenger and
     * getDownPassenger, which take trip_id first and id sixth, so each call must match its own
     * signature. A quoted SUCCESS reopens OnTripActivity for the same trip and finishes the
     * current screen; the two addresses are only passed on as extras.
     */
    public void pickPassenger(String id, String tripId, String passenger_id, List<String> list, String pickup_location_text,
                              String bookingCode, String trip_start_address, String trip_end_address) {
        Log.d(TAG, "Executing pickPassenger");

        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        URL_PICK_PASSENGER = util.getApiBaseUri() + "api/Trip/Pickup";
        showProgressLoading();

        Map<String, String> headers = new HashMap<String, String>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.KEY_ID, id);
        params.put(Constant.KEY_TRIP_ID, tripId);
        params.put(Constant.KEY_PASSENGER_ID, passenger_id);
        params.put(Constant.KEY_BOOKING_CODE, bookingCode);
        params.put("PickupLocationText", pickup_location_text);


        // Location strings go out as PickupLocation[0] through PickupLocation[n-1], in list order,
        // the same scheme joinTrip uses.
        int j = 0;
        for (String ii : list) {
            params.put("PickupLocation[" + j + "]", ii);
            j++;
        }

        requestService = new webRequestService(mContext, Request.Method.POST, URL_PICK_PASSENGER, headers, params);

        requestService.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                hideProgressLoading();
                if (response != null) {

                    try {

                        String response_new = response.substring(1, response.length() - 1);

                        if (response_new.equalsIgnoreCase("SUCCESS")) {

                            Intent i = new Intent(mContext, OnTripActivity.class);
                            i.putExtra(Constant.KEY_TRIP_ID, tripId);
                            i.putExtra(Constant.KEY_START_LOCATION_CITY, trip_start_address);
                            i.putExtra(Constant.KEY_END_LOCATION_CITY, trip_end_address);
                            mActivity.startActivity(i);
                            mActivity.finish();
                            // overridePendingTransition is called right after finish(), so the
                            // entrance and exit animations apply to this switch of screens.
                            mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
                        } else {
                            dialogService.showInfoDialog("Trip Starting Failed");
                        }

                        Log.d(TAG, response_new);

                    } catch (Exception ex) {
                        ex.printStackTrace();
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
     * Posts to api/Trip/Drop with the same parameter set as pickPassenger, and on a quoted SUCCESS
     * it likewise reopens OnTripActivity and finishes the current screen. The argument order is
     * trip_id, passenger_id, location list, text, booking_code, then id.
     */
    public void dropPassenger(String trip_id, String passenger_id, List<String> list, String pickup_location_text,
                              String booking_code, String id, String trip_start_address, String trip_end_address) {
        Log.d(TAG, "Executing dropPassenger");

        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        URL_DROP_PASSENGER = util.getApiBaseUri() + "api/Trip/Drop";
        showProgressLoading();

        Map<String, String> headers = new HashMap<String, String>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.KEY_ID, id);
        params.put(Constant.KEY_TRIP_ID, trip_id);
        params.put(Constant.KEY_PASSENGER_ID, passenger_id);
        params.put(Constant.KEY_BOOKING_CODE, booking_code);
        params.put("PickupLocationText", pickup_location_text);

        int j = 0;
        for (String ii : list) {
            params.put("PickupLocation[" + j + "]", ii);
            j++;
        }

        requestService = new webRequestService(mContext, Request.Method.POST, URL_DROP_PASSENGER, headers, params);

        requestService.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                hideProgressLoading();
                if (response != null) {

                    try {

                        String response_new = response.substring(1, response.length() - 1);

                        // The failure text is the same "Trip Starting Failed" string that
                        // startTrip uses.
                        if (response_new.equalsIgnoreCase("SUCCESS")) {

                            Intent i = new Intent(mContext, OnTripActivity.class);
                            i.putExtra(Constant.KEY_TRIP_ID, trip_id);
                            i.putExtra(Constant.KEY_START_LOCATION_CITY, trip_start_address);
                            i.putExtra(Constant.KEY_END_LOCATION_CITY, trip_end_address);
                            mActivity.startActivity(i);
                            mActivity.finish();
                            mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
                        } else {
                            dialogService.showInfoDialog("Trip Starting Failed");
                        }

                        Log.d(TAG, response_new);

                    } catch (Exception ex) {
                        ex.printStackTrace();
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
     * Ends the trip at api/Trip/End, sending only the trip id and the pickup location fields. A
     * quoted SUCCESS opens EndTripActivity with the id and both addresses and finishes the current
     * screen; other replies show "Trip Starting Failed".
     */
    public void endTrip(String trip_id, List<String> list, String pickup_location_text, String trip_start_address, String trip_end_address) {
        Log.d(TAG, "Executing endTrip");

        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        URL_END_TRIP = util.getApiBaseUri() + "api/Trip/End";
        showProgressLoading();

        Map<String, String> headers = new HashMap<String, String>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.KEY_TRIP_ID, trip_id);
        params.put("PickupLocationText", pickup_location_text);

        // The driver's current location strings are indexed exactly as in pickPassenger, starting
        // at 0.
        int j = 0;
        for (String ii : list) {
            params.put("PickupLocation[" + j + "]", ii);
            j++;
        }

        requestService = new webRequestService(mContext, Request.Method.POST, URL_END_TRIP, headers, params);

        requestService.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                hideProgressLoading();
                if (response != null) {

                    try {

                        String response_new = response.substring(1, response.length() - 1);

                        if (response_new.equalsIgnoreCase("SUCCESS")) {

                            Intent i = new Intent(mContext, EndTripActivity.class);
                            i.putExtra(Constant.KEY_TRIP_ID, trip_id);
                            i.putExtra(Constant.KEY_START_LOCATION_CITY, trip_start_address);
                            i.putExtra(Constant.KEY_END_LOCATION_CITY, trip_end_address);
                            mActivity.startActivity(i);
                            mActivity.finish();
                            mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
                        } else {
                            dialogService.showInfoDialog("Trip Starting Failed");
                        }

                        Log.d(TAG, response_new);

                    } catch (Exception ex) {
                        ex.printStackTrace();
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
     * Posts to api/Trip/GetDown with the same parameters and argument order as dropPassenger. A
     * quoted SUCCESS opens PassengerEndTripActivity instead of OnTripActivity, with the trip id
     * and both addresses, and finishes the current screen.
     */
    public void getDownPassenger(String trip_id, String passenger_id, List<String> list, String pickup_location_text,
                                 String bookingCode, String id, String trip_start_address, String trip_end_address) {
        Log.d(TAG, "Executing getDownPassenger");

        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        URL_GET_DOWN_PASSENGER = util.getApiBaseUri() + "api/Trip/GetDown";
        showProgressLoading();

        Map<String, String> headers = new HashMap<String, String>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.KEY_ID, id);
        params.put(Constant.KEY_TRIP_ID, trip_id);
        params.put(Constant.KEY_PASSENGER_ID, passenger_id);
        params.put(Constant.KEY_BOOKING_CODE, bookingCode);
        params.put("PickupLocationText", pickup_location_text);

        int j = 0;
        for (String ii : list) {
            params.put("PickupLocation[" + j + "]", ii);
            j++;
        }

        requestService = new webRequestService(mContext, Request.Method.POST, URL_GET_DOWN_PASSENGER, headers, params);

        requestService.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                hideProgressLoading();
                if (response != null) {

                    try {

                        String response_new = response.substring(1, response.length() - 1);

                        if (response_new.equalsIgnoreCase("SUCCESS")) {

                            Intent i = new Intent(mContext, PassengerEndTripActivity.class);
                            i.putExtra(Constant.KEY_TRIP_ID, trip_id);
                            i.putExtra(Constant.KEY_START_LOCATION_CITY, trip_start_address);
                            i.putExtra(Constant.KEY_END_LOCATION_CITY, trip_end_address);
                            mActivity.startActivity(i);
                            mActivity.finish();
                            mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
                        } else {
                            dialogService.showInfoDialog("Trip Starting Failed");
                        }

                        Log.d(TAG, response_new);

                    } catch (Exception ex) {
                        ex.printStackTrace();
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
     * Cancels through api/Trip/Cancel, with the id in the query string and again as lowercase
     * "id", where rejectTrip uses "Id". Message is read as an int before IsSuccess is checked, so
     * even a failed cancellation must carry a numeric Message to reach the info dialog, which then
     * shows that number as text.
     */
    public void cancelTrip(String trip_id) {
        Log.d(TAG, "Executing cancelTrip");

        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        URL_CANCEL_TRIP = util.getApiBaseUri() + "api/Trip/Cancel?id=" + trip_id;
        showProgressLoading();

        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        Map<String, String> params = new HashMap<>();
        params.put("id", trip_id);

        requestService = new webRequestService(mContext, Request.Method.POST, URL_CANCEL_TRIP, headers, params);

        requestService.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {

                if (response != null) {

                    // The spinner is closed here and again after the dialog. The second call does
                    // nothing once the dialog is gone, because hideProgressLoading checks
                    // isShowing.
                    hideProgressLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        // the message carries the cancellation fee
                        int message = jsonObject.getInt("Message");

                        if (isSuccess) {

                            // Message is read with getInt, so a non-numeric Message throws. The
                            // catch below takes it, and no dialog is shown. A fee of 150 shows
                            // "Rs.150" and leads to
                            // HomeActivity. A fee of 0 shows the plain notice that leads to
                            // UpcomingRideActivity.
                            if (message != 0) {
                                dialogService.showRegisteredSuccessDialog("Your trip has been cancelled successfully!. you will be charged Rs." + message + " in your next trip as a cancellation and processing fee, since there were paid passengers.", HomeActivity.class);
                            } else {
                                dialogService.showInfoDialog("Trip Cancelled Successfully.", UpcomingRideActivity.class);
                            }


                        } else {
                            dialogService.showInfoDialog(String.valueOf(message));
                        }

                        Log.d(TAG, response);
                        hideProgressLoading();
                    } catch (Exception ex) {
                        ex.printStackTrace();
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
     * Asks api/Trip/LadiesOnlyPossible, with an empty POST body, whether the ladies-only option
     * applies, then shows or hides OfferRideActivity's ladies-only checkbox and preference view. A
     * quoted True in any letter case shows both. Any other text, such as False, sets them to GONE
     * so they take no layout space. On a network error only the spinner is closed, and the views
     * keep their current visibility.
     */
    public void getIsLadiesOnlyRequest() {

        Log.d(TAG, "Executing getIsLadiesOnlyRequest");

        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        URL_IS_LADIES_ONLY = util.getApiBaseUri() + "api/Trip/LadiesOnlyPossible";
        showProgressLoading();

        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        Map<String, String> params = new HashMap<>();

        requestService = new webRequestService(mContext, Request.Method.POST, URL_IS_LADIES_ONLY, headers, params);

        requestService.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {

                if (response != null) {

                    try {
                        String response_new = response.substring(1, response.length() - 1);

                        if (response_new.equalsIgnoreCase("True")) {
                            // The views are changed only while the static OfferRideActivity
                            // instance is set and visible; otherwise the answer is just logged.
                            if (OfferRideActivity.offerRideActivity != null && OfferRideActivity.offerRideActivity.isActivityVisible) {
                                OfferRideActivity.offerRideActivity.cbk_is_only_ladies.setVisibility(View.VISIBLE);
                                OfferRideActivity.offerRideActivity.preference.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (OfferRideActivity.offerRideActivity != null && OfferRideActivity.offerRideActivity.isActivityVisible) {
                                OfferRideActivity.offerRideActivity.cbk_is_only_ladies.setVisibility(View.GONE);
                                OfferRideActivity.offerRideActivity.preference.setVisibility(View.GONE);
                            }
                        }

                        Log.d(TAG, response_new);

                        hideProgressLoading();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {

                hideProgressLoading();

            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });

    }

    /**
     * Starts activity_class on top of mActivity with the entrance and exit animations. The given
     * context is used only to build the Intent, and the current activity is not finished.
     */
    public void startActivity(Context context, Class<?> activity_class) {
        Intent intent = new Intent(context, activity_class);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    /**
     * Any spinner this instance still has open is closed before ShowProgress.getInstance() is
     * fetched. The new spinner is shown only when an activity is present, but the handle is stored
     * either way, and hideProgressLoading later checks that handle.
     */
    public void showProgressLoading() {
        Log.d(TAG, "showProgressLoading: ");
        hideProgressLoading();
        showProgress = ShowProgress.getInstance();
        if (showProgress != null && mActivity != null) {
            showProgress.showProgress(mActivity);
        }
    }

    /**
     * Acts only when this instance holds a ShowProgress whose mDialog exists and is showing.
     * Otherwise it does nothing, so listeners can call it whether or not a spinner was opened.
     */
    public void hideProgressLoading() {
        Log.d(TAG, "hideProgressLoading: ");
        if (showProgress != null && showProgress.mDialog != null) {
            if (showProgress.mDialog.isShowing()) {
                showProgress.hideProgress();
            }
        }
    }
}
