/*
 * Wraps the rider endpoints of the app's REST API. Each public method reads the stored bearer
 * token, builds its URL from the base URI, shows the progress dialog and sends one request through
 * webRequestService with an anonymous listener. Replies are parsed from JSON into model objects.
 * Timestamps are sliced, reformatted and passed through Utilities.gmttoLocalDate, and money values
 * are rounded to two decimals. Results are pushed straight into whichever screen's static instance
 * is non-null and, in most cases, flagged visible; nothing is returned to callers, and parsed data
 * is dropped when no matching screen is found. showProgressLoading and hideProgressLoading share
 * the showProgress field, so every request and every callback goes through that one dialog
 * reference.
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
import com.bratetix.udio.activities.DriverProfileActivity;
import com.bratetix.udio.activities.DriverReviewActivity;
import com.bratetix.udio.activities.EndTripActivity;
import com.bratetix.udio.activities.HomeActivity;
import com.bratetix.udio.activities.MyFinanceActivity;
import com.bratetix.udio.activities.PassengerEndTripActivity;
import com.bratetix.udio.activities.PassengerProfileActivity;
import com.bratetix.udio.activities.PaymentCategoryActivity;
import com.bratetix.udio.activities.PendingRideActivity;
import com.bratetix.udio.activities.RideRequestDetailActivity;
import com.bratetix.udio.activities.RideRequestsActivity;
import com.bratetix.udio.activities.UpcomingRideActivity;
import com.bratetix.udio.fragments.CompletedTripsFragment;
import com.bratetix.udio.models.FinanceModel;
import com.bratetix.udio.models.FinanceSummaryModel;
import com.bratetix.udio.models.PassengerModel;
import com.bratetix.udio.models.PendingTripModel;
import com.bratetix.udio.models.PreferenceModel;
import com.bratetix.udio.models.ReviewModel;
import com.bratetix.udio.models.RideRequestModel;
import com.bratetix.udio.models.RiderModel;
import com.bratetix.udio.models.RiderSummaryModel;
import com.bratetix.udio.models.TotalFinanceSummary;
import com.bratetix.udio.models.TripModel;
import com.bratetix.udio.models.VehicleImageModel;
import com.bratetix.udio.models.VehicleModel;
import com.bratetix.udio.models.VerificationModel;
import com.bratetix.udio.requestService.OnServiceRequestListner;
import com.bratetix.udio.requestService.RequestService;
import com.bratetix.udio.requestService.webRequestService;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.ShowProgress;
import com.bratetix.udio.utilities.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds a Context and Activity pair fixed at construction. The Activity hosts the progress dialog
 * and starts and finishes screens, so an instance stays tied to the screen that created it. Every
 * request method follows the same order: read token, build URL, show progress, build headers,
 * send, then hide progress first thing in each callback.
 */
public class RiderService {

    /**
     * Log tag used by every method's entry trace and by the progress helpers, so the whole request
     * lifecycle can be filtered in logcat with one tag.
     */
    private String TAG = "CZ-RiderService";
    /**
     * Each URL_ field only holds the URL built by the latest call of its own method. It is rebuilt
     * on every call, so no value carries over between calls and the fields are never read back
     * outside their method.
     */
    private String URL_SKIP_RATING;
    private String URL_GET_RIDER_INFO;
    private String URL_GET_VERIFICATIONS;
    private String URL_PAYMENT_VERIFIED;
    private String URL_LAST_TRIP_UNRATED;
    private String URL_GET_MY_FINANCE;
    /**
     * Re-read from shared preferences at the start of every request method, so a token saved after
     * this object was constructed is used by the next call without recreating the service.
     */
    private String token;
    private Context mContext;
    private Activity mActivity;
    /**
     * Created once in the constructor from the context and reused by every request to fetch the
     * token.
     */
    private SharedPreferenceReader sharedPreferenceReader;
    /**
     * Supplies the API base URI for every URL and, in several error callbacks, extracts the
     * Message field from a failed response.
     */
    private Utilities util;
    private String URL_RATE;
    private String URL_VIEW_RIDE_REQUEST;
    private String URL_CANCEL_TRIP;
    private String URL_RIDER_REVIEWS;
    private String URL_RIDE_REQUETS;
    /**
     * Bound to the constructor's context and activity; all success, info and error dialogs in this
     * class go through it, some with a target activity class to open afterwards.
     */
    private DialogService dialogService;
    private String URL_PENDING_RIDES;
    private String URL_GET_RIDER_SUMMARY;
    private String URL_GET_MY_RIDER_SUMMARY;
    private String URL_COMPLETED_TRIPS;
    /**
     * Replaced by each request method before sendRequest; the listener handed to sendRequest is
     * what later receives the reply or the error.
     */
    private RequestService webServiceRequest;
    /**
     * Null until the first showProgressLoading call; hideProgressLoading checks for null so it can
     * run on any path, including callbacks of requests that never showed a dialog.
     */
    private ShowProgress showProgress;

    /**
     * The context builds the preference reader, utilities and dialog service; the activity is kept
     * for starting screens, finishing and hosting the progress dialog. Neither is replaced later,
     * so every request made by this instance uses the same pair.
     */
    public RiderService(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        sharedPreferenceReader = new SharedPreferenceReader(mContext);
        util = new Utilities(mContext, mActivity);
        dialogService = new DialogService(mContext, mActivity);
    }

    /**
     * Loads a driver's public profile, with ranking and vehicle data, and binds one RiderModel to
     * the driver profile screen, the driver review screen, or both when both are visible.
     */
    public void getRiderInfo(final String userId){
        Log.d(TAG,"Executing getRiderInfo");
        // The id is concatenated into the query string as given, without URL encoding.
        URL_GET_RIDER_INFO = util.getApiBaseUri() + "api/Rider/Info?tripId=" + userId;
        token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        // Shown before the request is built so the user sees progress for the whole round trip;
        // each callback below hides it again.
        showProgressLoading();

        Map<String, String> headerParams = new HashMap<>();
        // Every request in this class sends the same two headers. A null token is concatenated as
        // the text null, so the header still goes out, just with that literal value.
        headerParams.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headerParams.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        // GET with an empty parameter map; all inputs travel in the URL.
        webServiceRequest = new webRequestService(mContext, Request.Method.GET, URL_GET_RIDER_INFO, headerParams, new HashMap<String, String>());
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the dialog closes; no screen is notified, so both profile
                // screens keep whatever they showed before.
                hideProgressLoading();
            }

            @Override
            public void onResponse(String response) {
                // Hidden before parsing so a parse failure below cannot leave the dialog on
                // screen.
                hideProgressLoading();
                // The whole parse sits inside one try: any required key that is missing throws a
                // JSONException, the catch logs it and no screen is updated.
                if (response != null) {
                    try{
                        List<PreferenceModel> preferences = new ArrayList<>();
                        List<RiderModel> models = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(response);

                        // UserId, FullName and ProfilePicUrl are required; getString throws if any
                        // is absent.
                        String userId = jsonObject.getString("UserId");
                        String fullName = jsonObject.getString("FullName");
                        String profilePicUrl = jsonObject.getString("ProfilePicUrl");

                        // Preferences is optional. If it is absent, getJSONArray throws, the inner
                        // catch keeps this empty array and the loop below runs zero times.
                        JSONArray preferencesJsonArray = new JSONArray();
                        try {
                            preferencesJsonArray = jsonObject.getJSONArray("Preferences");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Each preference object must carry Id, Code and Description; one
                        // incomplete entry aborts the whole profile, not just that preference.
                        for (int j = 0; j < preferencesJsonArray.length(); j++) {
                            JSONObject objjson = preferencesJsonArray.getJSONObject(j);

                            int id = objjson.getInt("Id");
                            String code = objjson.getString("Code");
                            String description = objjson.getString("Description");

                            // Only id, code and description come from the server; the last two
                            // PreferenceModel fields are always empty strings here.
                            preferences.add(new PreferenceModel(id, code, description, "", ""));
                        }

                        // Rank and RankCode are read after preferences but are still required; a
                        // missing one throws before the vehicle is read.
                        String rank = jsonObject.getString("Rank");
                        String rankCode = jsonObject.getString("RankCode");

                        // Vehicle and its Images array are required; unlike Preferences, a missing
                        // one throws out of the outer try and nothing is bound.
                        JSONObject vehicleJsonObj = jsonObject.getJSONObject("Vehicle");

                        int vehicleId = vehicleJsonObj.getInt("Id");
                        String vehicleModel = vehicleJsonObj.getString("Model");
                        // Rating is read with getInt, which returns the integer value of a numeric
                        // JSON value and drops any fraction.
                        int vehicleRating = vehicleJsonObj.getInt("Rating");
                        String regNo = vehicleJsonObj.getString("RegistrationNo");

                        JSONArray vechicleImageJsonArray = vehicleJsonObj.getJSONArray("Images");
                        List<VehicleImageModel> vehicles = new ArrayList<>();
                        ArrayList<String> vehicleImages = new ArrayList<>();

                        // Each Images entry is a plain string, wrapped in its own
                        // VehicleImageModel in server order; an empty array yields an empty list.
                        for (int i = 0; i < vechicleImageJsonArray.length(); i++) {
                            VehicleImageModel vehicle = new VehicleImageModel(vechicleImageJsonArray.getString(i));
                            vehicles.add(vehicle);
                        }

                        int noOfShares = jsonObject.getInt("NoOfShares");
                        int noOfSubscribers = jsonObject.getInt("NoOfSubscribers");
                        // The NoOfReviews key is read into noOfRatings and passed in that position
                        // of RiderModel.
                        int noOfRatings = jsonObject.getInt("NoOfReviews");
                        double rating = jsonObject.getDouble("Rating");


                        // models only ever holds this single element, so the size checks below are
                        // true whenever execution reaches them.
                        models.add(new RiderModel(userId,fullName,profilePicUrl, preferences, rank, rankCode, new VehicleModel(vehicleId,vehicleModel,regNo,vehicleRating,vehicleImages), noOfShares,noOfSubscribers, noOfRatings, rating, vehicles));

                        // isDriverActivityVisible gates binding, so an instance that still exists
                        // but is in the background is not updated.
                        if(DriverProfileActivity.driverProfileActivity != null && DriverProfileActivity.driverProfileActivity.isDriverActivityVisible){
                            if(models.size() > 0){
                                DriverProfileActivity.driverProfileActivity.bindModel(models.get(0));
                            }
                        }
                        // Checked independently of the driver profile screen; when both are
                        // visible, both receive the same RiderModel instance.
                        if(DriverReviewActivity.driverReviewActivity != null && DriverReviewActivity.driverReviewActivity.isActivityVisible){
                            if(models.size() > 0){
                                DriverReviewActivity.driverReviewActivity.bindModel(models.get(0));
                            }
                        }
                    } catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Loads another user's rider summary (ride counts, reviews and rating) and binds it to the
     * passenger profile screen, the driver review screen, or both.
     */
    public void getRiderSummary(final String userId){
        Log.d(TAG,"Executing getRiderSummary");
        URL_GET_RIDER_SUMMARY = util.getApiBaseUri() + "api/Rider/Summary?userId=" + userId;
        token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        showProgressLoading();

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headerParams.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        webServiceRequest = new webRequestService(mContext, Request.Method.GET, URL_GET_RIDER_SUMMARY, headerParams, new HashMap<String, String>());
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
            }

            @Override
            public void onResponse(String response) {
                // Dialog closed before parsing, matching the other handlers, so a parse failure
                // leaves no spinner.
                hideProgressLoading();
                if (response != null) {
                    try{
                        List<PreferenceModel> preferences = new ArrayList<>();
                        // This empty placeholder is replaced below once parsing succeeds; if
                        // parsing throws first, the placeholder is discarded and nothing is bound.
                        RiderSummaryModel model = new RiderSummaryModel();
                        JSONObject jsonObject = new JSONObject(response);

                        String userId = jsonObject.getString("UserId");
                        String fullName = jsonObject.getString("FullName");
                        String profilePicUrl = jsonObject.getString("ProfilePicUrl");

                        JSONArray preferencesJsonArray = new JSONArray();
                        try {
                            // Same optional-array rule as in getRiderInfo: a missing Preferences
                            // leaves the list empty without aborting.
                            preferencesJsonArray = jsonObject.getJSONArray("Preferences");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        for (int j = 0; j < preferencesJsonArray.length(); j++) {
                            JSONObject objjson = preferencesJsonArray.getJSONObject(j);

                            int id = objjson.getInt("Id");
                            String code = objjson.getString("Code");
                            String description = objjson.getString("Description");

                            preferences.add(new PreferenceModel(id, code, description, "", ""));
                        }

                        String rank = jsonObject.getString("Rank");
                        String rankCode = jsonObject.getString("RankCode");

                        int noOfRidesTaken = jsonObject.getInt("NoOfRidesTaken");
                        // The key is read exactly as written here; getInt throws if the reply
                        // lacks it, which aborts binding for both screens.
                        int noOfRidesOffered = jsonObject.getInt("NofRidesOffered");
                        int noOfReviews = jsonObject.getInt("NoOfReviews");
                        int noOfRatings = jsonObject.getInt("NoOfRatings");
                        // Rating is read as a double here, so fractional averages reach the model
                        // intact.
                        double rating = jsonObject.getDouble("Rating");

                        // All fields are passed at once; the model is not partially filled if a
                        // later key fails, since every read happens before this line.
                        model = new RiderSummaryModel(userId, fullName, profilePicUrl, preferences, rank, rankCode, noOfRidesTaken, noOfRidesOffered, noOfReviews, noOfRatings, rating);

                        // Both screens are checked separately; each visible one receives the same
                        // model instance.
                        if(PassengerProfileActivity.passengerProfileActivity != null && PassengerProfileActivity.passengerProfileActivity.isActivityVisible){
                            PassengerProfileActivity.passengerProfileActivity.bindData(model);
                        }
                        if(DriverReviewActivity.driverReviewActivity != null && DriverReviewActivity.driverReviewActivity.isActivityVisible){
                            DriverReviewActivity.driverReviewActivity.bindData(model);
                        }
                    } catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Loads the signed-in user's dashboard counters for HomeActivity and then chains into the
     * driver preference request. isHome suppresses the progress dialog so the home screen can
     * refresh without a spinner.
     */
    public void getMyRiderSummary(final boolean isHome){
        Log.d(TAG,"Executing getMyRiderSummary");
        URL_GET_MY_RIDER_SUMMARY = util.getApiBaseUri() + "api/Rider/MyRideSummary";
        token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        // The dialog is only shown when isHome is false; the success path below mirrors this check
        // before hiding.
        if(!isHome){
            showProgressLoading();
        }

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headerParams.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        webServiceRequest = new webRequestService(mContext, Request.Method.GET, URL_GET_MY_RIDER_SUMMARY, headerParams, new HashMap<String, String>());
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs whether or not isHome was set; when no dialog was shown for this call, it
                // only closes one this instance left open, or does nothing.
                hideProgressLoading();
            }

            @Override
            public void onResponse(String response) {
                // Hidden only when it was shown, matching the check before the request.
                if(!isHome){
                    hideProgressLoading();
                }
                if (response != null) {
                    try{
                        JSONObject jsonObject = new JSONObject(response);
                        // All eight counters are required; if any is missing, HomeActivity
                        // receives nothing and the preference request is never started.
                        int PendingRides = jsonObject.getInt("PendingRides");
                        int RideRequests = jsonObject.getInt("RideRequests");
                        int UpcomingRides = jsonObject.getInt("UpcomingRides");
                        int RidesOffered = jsonObject.getInt("RidesOffered");
                        int RidesTaken = jsonObject.getInt("RidesTaken");
                        int NumberOfReviews = jsonObject.getInt("NumberOfReviews");
                        int NumberOfRatings = jsonObject.getInt("NumberOfRatings");
                        double Rating = jsonObject.getDouble("Rating");

                        // Only the null check applies here, with no visibility flag, so
                        // HomeActivity is updated even while in the background.
                        if(HomeActivity.homeActivity != null){
                            HomeActivity.homeActivity.bindData(PendingRides, RideRequests, UpcomingRides, RidesOffered, RidesTaken, NumberOfReviews, NumberOfRatings, Rating);
                            // The preference request starts only after a successful parse and
                            // bind, so from here the two calls run one after the other; false is
                            // passed as its first argument and isHome is forwarded as its second.
                            HomeActivity.homeActivity.userService.getDriverPreference(false, isHome);
                        }
                    } catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches one page of pending trips. pageNo is sent to the server and is also checked after
     * parsing to decide whether the screen gets its first list or an empty-list dialog.
     */
    public void getPendingRides(final int pageNo) {
        Log.d(TAG,"Executing getPendingRides");
        // The page number goes in the query string; the screen's own pageNo counter is advanced
        // separately in the response handler.
        URL_PENDING_RIDES = util.getApiBaseUri() + "api/Rider/Pending?page=" + pageNo;
        token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        showProgressLoading();
        final Map<String, String> headerParams = new HashMap<>();
        headerParams.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headerParams.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        webServiceRequest = new webRequestService(mContext, Request.Method.GET, URL_PENDING_RIDES, headerParams, new HashMap<String, String>());
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
            }

            @Override
            public void onResponse(String response) {
                // Dialog closed before parsing so a malformed page cannot leave it showing.
                hideProgressLoading();
                if (response != null) {
                    try {
                        // The reply must be a bare JSON array; an object reply throws here and
                        // neither the list nor the dialog is shown.
                        JSONArray jsonArray = new JSONArray(response);

                        List<PendingTripModel> tripModels = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject();

                        for (int i = 0; i < jsonArray.length(); i++) {

                            // A single JSONObject variable is reused for every element, while each
                            // iteration builds its own model from the values read.
                            jsonObject = jsonArray.getJSONObject(i);

                            String id = jsonObject.getString("_id");
                            boolean isLadiesOnly = jsonObject.getBoolean("IsLadiesOnly");
                            int vehicleId = jsonObject.getInt("VehicleId");
                            String strDate = jsonObject.getString("StartTime");

                            String strDate1 = jsonObject.getString("StartTime");
                            // The date is taken from the first ten characters and the hour and
                            // minute from characters 11 to 15, skipping the separator at index 10
                            // and anything after the minutes. A StartTime shorter than 16
                            // characters throws here, outside the inner try, and aborts the whole
                            // page.
                            String date = strDate1.substring(0, 10);
                            String time = strDate1.substring(11, 16);

                            try{
                                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd hh:mma", Locale.ENGLISH);
                                inputFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
                                SimpleDateFormat outputDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                                SimpleDateFormat outputTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                                // Dashes become slashes so the text fits the yyyy/MM/dd HH:mm
                                // pattern actually used for parsing.
                                date = date.replace("-","/");

                                // Parsed as a 24-hour value, passed through gmttoLocalDate, then
                                // printed as MM/dd/yyyy and hh:mm a; a parsed 14:05 left unchanged
                                // by that step prints as 02:05 PM.
                                Date finalDate = inputFormat.parse(date+" "+time);
                                finalDate = Utilities.gmttoLocalDate(finalDate);


                                time = outputTimeFormat.format(finalDate);
                                date = outputDateFormat.format(finalDate);
                            } catch (Exception ex){
                                ex.printStackTrace();
                            }
                            String currentStatus = jsonObject.getString("CurrentStatus");
                            String fullName = jsonObject.getString("FullName");
                            String profilePicUrl = jsonObject.getString("ProfilePicUrl");
                            // Rating is read as an int here; a fractional value in the reply is
                            // reduced to its integer part.
                            int rating = jsonObject.getInt("Rating");
                            String rank = jsonObject.getString("Rank");
                            String rankCode = jsonObject.getString("RankCode");
                            String vehicleModel = jsonObject.getString("VehicleModel");
                            String tripId = jsonObject.getString("TripId");
                            String userId = jsonObject.getString("UserId");
                            String start = jsonObject.getString("Start");
                            String end = jsonObject.getString("End");
                            int startLeg = jsonObject.getInt("StartLeg");
                            int endLeg = jsonObject.getInt("EndLeg");
                            int seatCount = jsonObject.getInt("SeatCount");
                            // Amount is required; the rounding below works on whatever double
                            // getDouble returns.
                            double amount = jsonObject.getDouble("Amount");

                            long rounded=0;
                            try {
                                // Rounds to two decimals by scaling to cents: 7.456 becomes 745.6,
                                // Math.round gives 746, and dividing by 100 yields 7.46. Halves
                                // round toward positive infinity, so -0.125 becomes -12.5, then
                                // -12, then -0.12.
                                double actualAmount=amount*100;
                                rounded= Math.round(actualAmount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            double finalAmount=rounded;
                            amount=finalAmount/100;

                            // RespondBefore goes through the same slicing and conversion as
                            // StartTime and is then joined into one date and time string for the
                            // model.
                            String respondBefore = jsonObject.getString("RespondBefore");
                            String rdate = respondBefore.substring(0, 10);
                            String rtime = respondBefore.substring(11, 16);
                            try{
                                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd hh:mma", Locale.ENGLISH);
                                inputFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
                                SimpleDateFormat outputDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                                SimpleDateFormat outputTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                                rdate = rdate.replace("-","/");

                                Date finalDate = inputFormat.parse(rdate+" "+rtime);
                                finalDate = Utilities.gmttoLocalDate(finalDate);


                                rtime = outputTimeFormat.format(finalDate);
                                rdate = outputDateFormat.format(finalDate);
                            } catch (Exception ex){
                                ex.printStackTrace();
                            }
                            // The formatted time is passed right after vehicleId and the formatted
                            // date as the last argument, while RespondBefore arrives as one joined
                            // string.
                            tripModels.add(new PendingTripModel(id, isLadiesOnly, vehicleId, time, currentStatus, fullName, profilePicUrl, rating, rank, rankCode, vehicleModel, tripId, userId, start, end, startLeg, endLeg, seatCount, amount, rdate + " " + rtime, date));

                        }

                        // Drives incremental paging: each non-empty page replaces pendingTripList
                        // and bumps totalPages. The screen then either sets up its paginator or
                        // posts tripCallback, and its pageNo is advanced. An empty page tells an
                        // existing paginator there is nothing more to load.
                        if (PendingRideActivity.pendingRideActivity != null && PendingRideActivity.pendingRideActivity.isActivityVisible) {
                            if (tripModels.size() > 0) {
                                PendingRideActivity.pendingRideActivity.pendingTripList = tripModels;
                                PendingRideActivity.pendingRideActivity.totalPages++;
                                // Compares the screen's pageNo before the increment below, so the
                                // increment must stay after this test for the first page to reach
                                // setupPagination.
                                if (PendingRideActivity.pendingRideActivity.pageNo == 1) {
                                    PendingRideActivity.pendingRideActivity.setupPagination(tripModels);
                                } else {
                                    // Later pages are handed over through tripCallback on the
                                    // screen's handler after 1000 ms, with pendingTripList already
                                    // set to this page.
                                    PendingRideActivity.pendingRideActivity.handler.postDelayed(PendingRideActivity.pendingRideActivity.tripCallback, 1000);
                                }
                                PendingRideActivity.pendingRideActivity.pageNo++;
                            } else {
                                // Null-checked because an empty first page arrives before
                                // setupPagination has ever run.
                                if (PendingRideActivity.pendingRideActivity.paginate != null) {
                                    PendingRideActivity.pendingRideActivity.paginate.setHasMoreDataToLoad(false);
                                }
                            }
                        }
                        // Uses the method's own pageNo, not the screen's, so on a first page with
                        // data both setupPagination and setPendingTrips run. Only an empty first
                        // page shows the dialog; empty later pages only stop pagination above.
                        if (PendingRideActivity.pendingRideActivity != null) {
                            if(pageNo == 1 && PendingRideActivity.pendingRideActivity.isActivityVisible){
                                if (tripModels.size() > 0) {
                                    PendingRideActivity.pendingRideActivity.setPendingTrips(tripModels);
                                } else {
                                   // Shown through the dialog service with HomeActivity as its
                                   // target class.
                                   dialogService.showInfoDialog("No Pending Trips!", HomeActivity.class);
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same request, parse and paging flow as getPendingRides, for incoming ride requests. It also
     * reads TripStart and TripEnd and passes the start date and time joined into one string.
     */
    public void getRideRequests(final int pageNo) {
        Log.d(TAG,"Executing getRideRequests");
        URL_RIDE_REQUETS = util.getApiBaseUri() + "api/Rider/RideRequests?page=" + pageNo;
        token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        showProgressLoading();
        final Map<String, String> headerParams = new HashMap<>();
        headerParams.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headerParams.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        webServiceRequest = new webRequestService(mContext, Request.Method.GET, URL_RIDE_REQUETS, headerParams, new HashMap<String, String>());
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
            }

            @Override
            public void onResponse(String response) {
                // Dialog closed before parsing, as in the other list loaders.
                hideProgressLoading();
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);

                        List<RideRequestModel> tripModels = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject();

                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Each element is parsed in full before it is added; one element
                            // missing a required key aborts the whole page.
                            jsonObject = jsonArray.getJSONObject(i);

                            String id = jsonObject.getString("_id");
                            boolean isLadiesOnly = jsonObject.getBoolean("IsLadiesOnly");
                            int vehicleId = jsonObject.getInt("VehicleId");
                            String strDate = jsonObject.getString("StartTime");
                            String strDate1 = jsonObject.getString("StartTime");
                            String date = strDate1.substring(0, 10);
                            // Same fixed-position slicing as in getPendingRides: date from
                            // characters 0 to 9, time from 11 to 15, and a shorter string throws
                            // outside the inner try.
                            String time = strDate1.substring(11, 16);
                            try{
                                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd hh:mma", Locale.ENGLISH);
                                inputFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
                                SimpleDateFormat outputDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                                SimpleDateFormat outputTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                                date = date.replace("-","/");

                                Date finalDate = inputFormat.parse(date+" "+time);
                                finalDate = Utilities.gmttoLocalDate(finalDate);


                                time = outputTimeFormat.format(finalDate);
                                date = outputDateFormat.format(finalDate);
                            } catch (Exception ex){
                                ex.printStackTrace();
                            }
                            String currentStatus = jsonObject.getString("CurrentStatus");
                            String fullName = jsonObject.getString("FullName");
                            String profilePicUrl = jsonObject.getString("ProfilePicUrl");
                            int rating = jsonObject.getInt("Rating");
                            String rank = jsonObject.getString("Rank");
                            String rankCode = jsonObject.getString("RankCode");
                            String vehicleModel = jsonObject.getString("VehicleModel");
                            String tripId = jsonObject.getString("TripId");
                            String userId = jsonObject.getString("UserId");
                            String start = jsonObject.getString("Start");
                            String end = jsonObject.getString("End");
                            // TripStart and TripEnd are required here, unlike in the pending list;
                            // a missing one aborts the page.
                            String tripStart = jsonObject.getString("TripStart");
                            String tripEnd = jsonObject.getString("TripEnd");
                            int startLeg = jsonObject.getInt("StartLeg");
                            int endLeg = jsonObject.getInt("EndLeg");
                            int seatCount = jsonObject.getInt("SeatCount");
                            double amount = jsonObject.getDouble("Amount");

                            long rounded=0;
                            try {
                                double actualAmount=amount*100;
                                rounded= Math.round(actualAmount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            double finalAmount=rounded;
                            // Same cent rounding as the pending list, e.g. 7.456 becomes 7.46.
                            amount=finalAmount/100;

                            String respondBefore = jsonObject.getString("RespondBefore");
                            String rdate = respondBefore.substring(0, 10);
                            String rtime = respondBefore.substring(11, 16);
                            try{
                                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd hh:mma", Locale.ENGLISH);
                                inputFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
                                SimpleDateFormat outputDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                                SimpleDateFormat outputTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                                rdate = rdate.replace("-","/");

                                Date finalDate = inputFormat.parse(rdate+" "+rtime);
                                finalDate = Utilities.gmttoLocalDate(finalDate);


                                rtime = outputTimeFormat.format(finalDate);
                                rdate = outputDateFormat.format(finalDate);
                            } catch (Exception ex){
                                ex.printStackTrace();
                            }
                            // Unlike PendingTripModel, the start date and time are joined into one
                            // string in the sixth position, and TripStart and TripEnd lead the
                            // argument list.
                            tripModels.add(new RideRequestModel(tripStart, tripEnd, id, isLadiesOnly, vehicleId, date + " " + time, currentStatus, fullName, profilePicUrl, rating, rank, rankCode, vehicleModel, tripId, userId, start, end, startLeg, endLeg, seatCount, amount, rdate + " " + rtime));

                        }

                        // Paging handshake with RideRequestsActivity: set rideRequestList, bump
                        // totalPages, set up or post tripCallback after 1000 ms, then advance
                        // pageNo.
                        if (RideRequestsActivity.rideRequestsActivty != null && RideRequestsActivity.rideRequestsActivty.isActivityVisible) {
                            if (tripModels.size() > 0) {
                                RideRequestsActivity.rideRequestsActivty.rideRequestList = tripModels;
                                RideRequestsActivity.rideRequestsActivty.totalPages++;
                                // Reads the screen's pageNo before the increment below, so only
                                // the screen's first page reaches setupPagination.
                                if (RideRequestsActivity.rideRequestsActivty.pageNo == 1) {
                                    RideRequestsActivity.rideRequestsActivty.setupPagination(tripModels);
                                } else {
                                    RideRequestsActivity.rideRequestsActivty.handler.postDelayed(RideRequestsActivity.rideRequestsActivty.tripCallback, 1000);
                                }
                                RideRequestsActivity.rideRequestsActivty.pageNo++;
                            } else {
                                // Null-checked since an empty first page can arrive before
                                // setupPagination ever created the paginator.
                                if (RideRequestsActivity.rideRequestsActivty.paginate != null) {
                                    RideRequestsActivity.rideRequestsActivty.paginate.setHasMoreDataToLoad(false);
                                }
                            }
                        }
                        // Uses the requested pageNo, so the first non-empty page also reaches
                        // setRideRequestTrips, and an empty first page shows the info dialog
                        // targeting HomeActivity.
                        if (RideRequestsActivity.rideRequestsActivty != null) {
                            if(pageNo == 1 && RideRequestsActivity.rideRequestsActivty.isActivityVisible){
                                if (tripModels.size() > 0) {
                                    RideRequestsActivity.rideRequestsActivty.setRideRequestTrips(tripModels);
                                } else {
                                    dialogService.showInfoDialog("No Ride Requests!", HomeActivity.class);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Loads one page of reviews about userId and feeds them to the driver review screen and the
     * passenger profile screen, each with its own list, counters and callback.
     */
    public void getUsereviews(final String userId, final int page) {
        Log.d(TAG,"Executing getUsereviews");
        // userId and page are concatenated into the query string unencoded.
        URL_RIDER_REVIEWS = util.getApiBaseUri() + "api/Rider/Reviews?userId=" + userId + "&page=" + page;
        token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        showProgressLoading();

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        headerParams.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);

        webServiceRequest = new webRequestService(mContext, Request.Method.GET, URL_RIDER_REVIEWS, headerParams, new HashMap<String, String>());
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
            }

            @Override
            public void onResponse(String response) {
                // Dialog closed before parsing, as in the other loaders.
                hideProgressLoading();
                if (response != null) {
                    try {

                        // The reply must be a bare array of review objects; an object reply throws
                        // and neither screen is updated.
                        JSONArray jsonArray = new JSONArray(response);
                        JSONObject reviewsJson = new JSONObject();
                        List<ReviewModel> reviews = new ArrayList<>();


                        for (int i = 0; i < jsonArray.length(); i++) {

                            reviewsJson = jsonArray.getJSONObject(i);

                            // Id, TripId and UserId are required strings; a missing one aborts the
                            // whole page.
                            String id = reviewsJson.getString("Id");
                            String tripId = reviewsJson.getString("TripId");
                            String revUserId = reviewsJson.getString("UserId");

                            String startTime = reviewsJson.getString("Date");

                            String date = reviewsJson.getString("Date");
                            date = date.substring(0, 10);
                            // Date is sliced twice into date and time at fixed positions, like the
                            // trip timestamps; a value shorter than 16 characters throws outside
                            // the inner try.
                            String time = reviewsJson.getString("Date");
                            time = time.substring(11, 16);
                            try{
                                // These formats carry no Locale, so the AM/PM marker in the output
                                // follows the device's default locale, unlike the English-pinned
                                // formats in the trip loaders.
                                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                                SimpleDateFormat outputDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                SimpleDateFormat outputTimeFormat = new SimpleDateFormat("hh:mm a");

                                date = date.replace("-","/");

                                Date finalDate = inputFormat.parse(date+" "+time);
                                finalDate = Utilities.gmttoLocalDate(finalDate);


                                time = outputTimeFormat.format(finalDate);
                                date = outputDateFormat.format(finalDate);
                            } catch (Exception ex){
                                ex.printStackTrace();
                            }
                            // Review text, role flag, rater and profile fields are all required;
                            // getBoolean also throws if IsDriver is not a boolean or boolean-like
                            // string.
                            String description = reviewsJson.getString("Review");
                            boolean isDriver = reviewsJson.getBoolean("IsDriver");
                            String ratedBy = reviewsJson.getString("RatedBy");
                            String fullname = reviewsJson.getString("FullName");
                            String profilePic = reviewsJson.getString("ProfilePicUrl");
                            int rating = reviewsJson.getInt("Rating");
                            // The key is read exactly as spelled; getBoolean throws if it is
                            // absent, which drops the whole page.
                            boolean isAnonymous = reviewsJson.getBoolean("IsAnnonymous");

                            // ratedBy is passed twice, in the third and the last positions, with
                            // fullname just before the second one.
                            reviews.add(new ReviewModel(id, date+" "+time, ratedBy, description, rating, profilePic, tripId, revUserId, isAnonymous, isDriver, fullname, ratedBy));
                        }

                        // Paging handshake for the driver review screen: set reviewList, bump
                        // totalPages, set up or post reviewCallback after 1000 ms, then advance
                        // pageNo.
                        if (DriverReviewActivity.driverReviewActivity != null && DriverReviewActivity.driverReviewActivity.isActivityVisible) {
                            if (reviews.size() > 0) {
                                DriverReviewActivity.driverReviewActivity.reviewList = reviews;
                                DriverReviewActivity.driverReviewActivity.totalPages++;
                                if (DriverReviewActivity.driverReviewActivity.pageNo == 1) {
                                    DriverReviewActivity.driverReviewActivity.setupPagination(reviews);
                                } else {
                                    DriverReviewActivity.driverReviewActivity.handler.postDelayed(DriverReviewActivity.driverReviewActivity.reviewCallback, 1000);
                                }
                                DriverReviewActivity.driverReviewActivity.pageNo++;
                            } else {
                                // Compares the requested page, not the screen's pageNo, so only an
                                // empty first page disables the review section; empty later pages
                                // only stop loading.
                                if(page == 1){
                                    DriverReviewActivity.driverReviewActivity.setReviewDisable();
                                }
                                // Null-checked because an empty first page arrives before any
                                // paginator was set up.
                                if (DriverReviewActivity.driverReviewActivity.paginate != null) {
                                    DriverReviewActivity.driverReviewActivity.paginate.setHasMoreDataToLoad(false);
                                }
                            }
                        }

                        // The passenger profile screen gets the same paging steps independently;
                        // when both screens are visible, both receive the same list.
                        if(PassengerProfileActivity.passengerProfileActivity != null && PassengerProfileActivity.passengerProfileActivity.isActivityVisible){
                            if (reviews.size() > 0) {
                                PassengerProfileActivity.passengerProfileActivity.reviewList = reviews;
                                PassengerProfileActivity.passengerProfileActivity.totalPages++;
                                if (PassengerProfileActivity.passengerProfileActivity.pageNo == 1) {
                                    PassengerProfileActivity.passengerProfileActivity.setupPagination(reviews);
                                } else {
                                    PassengerProfileActivity.passengerProfileActivity.handler.postDelayed(PassengerProfileActivity.passengerProfileActivity.reviewCallback, 1000);
                                }
                                PassengerProfileActivity.passengerProfileActivity.pageNo++;
                            } else {
                                // Called without a null check, so the passenger screen's paginate
                                // must exist before an empty page arrives; otherwise the exception
                                // is caught below and handling ends there.
                                PassengerProfileActivity.passengerProfileActivity.paginate.setHasMoreDataToLoad(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches full details of one ride request plus the requester's profile and binds them, with
     * pickup coordinates, to the request detail screen. Sent as POST with an empty body; the id
     * travels in the query string.
     */
    public void viewRideRequest(String id) {
        Log.d(TAG,"Executing viewRideRequest");
        URL_VIEW_RIDE_REQUEST = util.getApiBaseUri() + "api/Rider/ViewRideRequest?id=" + id;
        token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        showProgressLoading();
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        headerParams.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);

        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_VIEW_RIDE_REQUEST, headerParams, new HashMap<String, String>());
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
            }

            @Override
            public void onResponse(String response) {
                // Dialog closed before parsing, so a failure below leaves the detail screen
                // unchanged without a spinner.
                hideProgressLoading();
                if (response != null) {
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        // Request holds the trip fields and UserInfo further down holds the
                        // requester's counters and preferences; both objects are required.
                        JSONObject reqJsonObject = jsonObject.getJSONObject("Request");

                        String tripStart = reqJsonObject.getString("TripStart");
                        String tripEnd = reqJsonObject.getString("TripEnd");
                        String tripId = reqJsonObject.getString("_id");
                        boolean isLadiesOnly = reqJsonObject.getBoolean("IsLadiesOnly");
                        int vehicleId = reqJsonObject.getInt("VehicleId");

                        // TripStartTime and StartTime are converted separately. The first ends up
                        // as the model's last argument, the second as its start date and time
                        // argument.
                        String tripStartDate = reqJsonObject.getString("TripStartTime");
                        String date = tripStartDate.substring(0, 10);
                        // Fixed-position slicing: a TripStartTime shorter than 16 characters
                        // throws outside the inner try and aborts the whole bind.
                        String time = tripStartDate.substring(11, 16);
                        try{
                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd hh:mma", Locale.ENGLISH);
                            inputFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
                            SimpleDateFormat outputDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                            SimpleDateFormat outputTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                            date = date.replace("-","/");

                            Date finalDate = inputFormat.parse(date+" "+time);
                            finalDate = Utilities.gmttoLocalDate(finalDate);


                            time = outputTimeFormat.format(finalDate);
                            date = outputDateFormat.format(finalDate);
                            int pos = time.length();
                            time = time.substring(0, pos);
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }

                        // StartTime goes through the identical slicing and conversion into date1
                        // and time1, independently of the TripStartTime values above.
                        String strDate1 = reqJsonObject.getString("StartTime");
                        String date1 = strDate1.substring(0, 10);
                        String time1 = strDate1.substring(11, 16);
                        try{
                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd hh:mma", Locale.ENGLISH);
                            inputFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
                            SimpleDateFormat outputDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                            SimpleDateFormat outputTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                            date1 = date1.replace("-","/");

                            Date finalDate = inputFormat.parse(date1+" "+time1);
                            finalDate = Utilities.gmttoLocalDate(finalDate);


                            time1 = outputTimeFormat.format(finalDate);
                            date1 = outputDateFormat.format(finalDate);
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                        // All these Request fields are required; a missing one skips binding
                        // entirely.
                        String currentStatus = reqJsonObject.getString("CurrentStatus");
                        String fullName = reqJsonObject.getString("FullName");
                        String profilePicUrl = reqJsonObject.getString("ProfilePicUrl");
                        int rating = reqJsonObject.getInt("Rating");
                        String rank = reqJsonObject.getString("Rank");
                        String rankCode = reqJsonObject.getString("RankCode");
                        String vehicleModel = reqJsonObject.getString("VehicleModel");
                        // TripId from the request is kept as requestId, while _id was read as
                        // tripId; the model receives them in those separate positions.
                        String requestId = reqJsonObject.getString("TripId");
                        String userId = reqJsonObject.getString("UserId");
                        String start = reqJsonObject.getString("Start");
                        String end = reqJsonObject.getString("End");
                        int startLeg = reqJsonObject.getInt("StartLeg");
                        int endLeg = reqJsonObject.getInt("EndLeg");
                        int seatCount = reqJsonObject.getInt("SeatCount");
                        // Amount is rounded to cents below, e.g. 7.456 becomes 7.46.
                        double amount = reqJsonObject.getDouble("Amount");

                        long rounded=0;
                        try {
                            double actualAmount=amount*100;
                            rounded= Math.round(actualAmount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        double finalAmount=rounded;
                        amount=finalAmount/100;

                        // Pickup data is optional: the defaults are null text and 0.0 for both
                        // coordinates. If PickupLocationText is missing, the exception skips the
                        // rest of the try, so the array is not read either.
                        String pickupLocationText = null;
                        double pickupLatitude = 0.0;
                        double pickupLongitude = 0.0;
                        try {
                            pickupLocationText = reqJsonObject.getString("PickupLocationText");
                            JSONArray pickupJsonArray = reqJsonObject.getJSONArray("PickupLocation");
                            // The array is read as longitude at index 0 and latitude at index 1;
                            // elements past index 1 are ignored, and a one-element array leaves
                            // latitude at 0.0.
                            for (int k = 0; k < pickupJsonArray.length(); k++) {
                                if (k == 0) {
                                    pickupLongitude = pickupJsonArray.getDouble(0);
                                }
                                if (k == 1) {
                                    pickupLatitude = pickupJsonArray.getDouble(1);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // RespondBefore is required and converted like the start times, then
                        // joined into one string for the model.
                        String respondBefore = reqJsonObject.getString("RespondBefore");
                        String rdate = respondBefore.substring(0, 10);
                        String rtime = respondBefore.substring(11, 16);
                        try{
                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd hh:mma", Locale.ENGLISH);
                            inputFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
                            SimpleDateFormat outputDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                            SimpleDateFormat outputTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                            rdate = rdate.replace("-","/");

                            Date finalDate = inputFormat.parse(rdate+" "+rtime);
                            finalDate = Utilities.gmttoLocalDate(finalDate);


                            rtime = outputTimeFormat.format(finalDate);
                            rdate = outputDateFormat.format(finalDate);
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                        List<PreferenceModel> preferences = new ArrayList<>();
                        List<RideRequestModel> requests = new ArrayList<>();

                        // Every UserInfo key read below is required: getString and getInt throw if
                        // one is missing, and nothing is bound.
                        JSONObject userInfoJsonObject = jsonObject.getJSONObject("UserInfo");

                        String UserId = userInfoJsonObject.getString("UserId");
                        String UserName = userInfoJsonObject.getString("FullName");
                        String ProfilePicUrl = userInfoJsonObject.getString("ProfilePicUrl");
                        String Rank = userInfoJsonObject.getString("Rank");
                        String RankCode = userInfoJsonObject.getString("RankCode");
                        int NoofRidesTaken = userInfoJsonObject.getInt("NoOfRidesTaken");
                        int NoofRidesOffered = userInfoJsonObject.getInt("NofRidesOffered");
                        int NoOfReviews = userInfoJsonObject.getInt("NoOfReviews");
                        int NoOfRatings = userInfoJsonObject.getInt("NoOfRatings");
                        int Rating = userInfoJsonObject.getInt("Rating");


                        // Preferences under UserInfo is optional, handled as in the profile
                        // loaders: an absent array leaves the list empty.
                        JSONArray preferencesJsonArray = new JSONArray();
                        try {
                            preferencesJsonArray = userInfoJsonObject.getJSONArray("Preferences");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Each preference still needs Id, Code and Description; one incomplete
                        // entry aborts the bind.
                        for (int j = 0; j < preferencesJsonArray.length(); j++) {
                            JSONObject objjson = preferencesJsonArray.getJSONObject(j);

                            int id = objjson.getInt("Id");
                            String code = objjson.getString("Code");
                            String description = objjson.getString("Description");

                            preferences.add(new PreferenceModel(id, code, description, "", ""));
                        }

                        // The list holds exactly this one model; the requester's four counters and
                        // preferences travel inside it together with the pickup text.
                        requests.add(new RideRequestModel(tripStart, tripEnd, tripId, isLadiesOnly, vehicleId, date1 + " " + time1, currentStatus, fullName, profilePicUrl, rating, rank, rankCode, vehicleModel, requestId, userId, start, end, startLeg, endLeg, seatCount, amount, rdate + " " + rtime, NoofRidesTaken, NoofRidesOffered, NoOfReviews, NoOfRatings, preferences, pickupLocationText, date + " " + time));


                        // bindModel receives the pickup latitude and longitude as separate
                        // arguments, in that order, which is the reverse of their order in the
                        // JSON array.
                        if (RideRequestDetailActivity.rideRequestDetailActivity != null && RideRequestDetailActivity.rideRequestDetailActivity.isActivityVisible) {
                            if (requests.size() > 0) {
                                RideRequestDetailActivity.rideRequestDetailActivity.bindModel(requests.get(0), pickupLatitude, pickupLongitude);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Cancels a ride request by id and shows either a success dialog leading to HomeActivity or
     * the server's own message.
     */
    public void cancelTrip(final String id, final boolean isPending) {
        Log.d(TAG,"Executing cancelTrip");
        token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        // The id is sent twice, once in the query string and once as the id form parameter built
        // below.
        URL_CANCEL_TRIP = util.getApiBaseUri() + "api/Rider/CancelRequest?id=" + id;
        showProgressLoading();
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        headerParams.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);

        Map<String, String> params = new HashMap<>();
        params.put("id", id);

        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_CANCEL_TRIP, headerParams, params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                String json = null;
                // Reads the Message field from the error response through the utilities; no dialog
                // is shown for errors, so the user stays on the current screen.
                json = util.getNetworkResponseError(error.networkResponse, "Message");
            }

            @Override
            public void onResponse(String response) {
                // Dialog closed before parsing, so a malformed reply still clears the spinner.
                hideProgressLoading();
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // IsSuccess and Message are both required; a reply missing Message throws
                        // even after a successful cancel, so no dialog appears.
                        boolean issuccess = jsonObject.getBoolean("IsSuccess");
                        String message = jsonObject.getString("Message");

                        // Both isPending branches show the same success dialog with HomeActivity
                        // as its target class.
                        if (issuccess) {
                            if (isPending) {
                                dialogService.showRegisteredSuccessDialog("You have cancelled the trip request!", HomeActivity.class);
                            } else {
                                dialogService.showRegisteredSuccessDialog("You have cancelled the trip request!", HomeActivity.class);
                            }
                        } else {
                            // On a refusal the server's Message text is shown as is, with no
                            // target activity.
                            dialogService.showInfoDialog(message);
                        }

                        // Logged only when both fields parsed; a failed parse ends in the catch
                        // before this.
                        Log.d(TAG,response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts a rating for one trip participant and then routes the user: back to an end-trip screen
     * while passengers remain to be rated, otherwise to HomeActivity. The remaining passengers are
     * kept in a list held by Constant and shared across screens.
     */
    public void ratePassenger(final String tripId, final String userId, String description, final int rating, final boolean isDriver, boolean isAnnonymous, final int index, final String start, final String end, final boolean isCurrentRating) {
        Log.d(TAG,"Executing ratePassenger");
        token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        URL_RATE = util.getApiBaseUri() + "api/Rider/Rate";
        showProgressLoading();

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headerParams.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        Map<String, String> bodyParams = new HashMap<>();
        // All body values are sent as strings; the booleans become the text true or false and
        // rating its decimal digits.
        bodyParams.put(Constant.KEY_TRIP_ID, tripId);
        bodyParams.put(Constant.KEY_USER_ID, userId);
        bodyParams.put(Constant.KEY_REVIEW, description);
        bodyParams.put(Constant.KEY_RATING, String.valueOf(rating));
        bodyParams.put(Constant.KEY_IS_DRIVER, String.valueOf(isDriver));
        bodyParams.put(Constant.KEY_IS_ANNONYMOUS, String.valueOf(isAnnonymous));

        // POST with the form body built above; the reply is a bare quoted word rather than JSON.
        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_RATE, headerParams, bodyParams);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                util.getNetworkResponseError(error.networkResponse, "Message");
            }

            @Override
            public void onResponse(String response) {
                // Dialog closed before navigation starts, so the finishing activity does not leave
                // it showing.
                hideProgressLoading();
                if (response != null) {
                    try {
                        boolean isLast = false;
                        // Strips the first and last characters, so a quoted SUCCESS reply compares
                        // equal. A reply shorter than two characters makes substring throw; the
                        // catch swallows it and no dialog or navigation happens.
                        response = response.substring(1, response.length() - 1);
                        if (response.equalsIgnoreCase("SUCCESS")) {
                           List<PassengerModel> passengerModels =Constant.getPassengers();
                            // When rating a passenger, the entry at index is removed from the
                            // shared list and stored back; index must point into that list or
                            // remove throws and the catch ends handling. Rating the driver leaves
                            // the list alone and sets isLast.
                            if(!isDriver) {
                                passengerModels.remove(index);
                                Constant.setPassengers(passengerModels);
                            } else{
                                isLast = true;
                            }
                            // Example: with three passengers, rating one leaves two, so the user
                            // returns to an end-trip screen; after the last removal the size is 0
                            // and HomeActivity opens. A driver rating keeps the size unchanged.
                            if (passengerModels.size() > 0){
                                // isCurrentRating picks the screen: EndTripActivity when false,
                                // PassengerEndTripActivity when true; the latter is also told
                                // through KEY_IS_DRIVER_INVISIBLE whether the driver was just
                                // rated.
                                if(!isCurrentRating){
                                    Intent intent = new Intent(mContext, EndTripActivity.class);
                                    intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                                    intent.putExtra(Constant.KEY_START_LOCATION_CITY,start);
                                    intent.putExtra(Constant.KEY_END_LOCATION_CITY,end);
                                    intent.putExtra(Constant.KEY_IS_VIEWED, true);
                                    // CLEAR_TOP reuses an instance of the target already in the
                                    // task by clearing the activities above it, and finish closes
                                    // the rating screen in either case.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mActivity.startActivity(intent);
                                    mActivity.finish();
                                } else{
                                    Intent intent = new Intent(mContext, PassengerEndTripActivity.class);
                                    intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                                    intent.putExtra(Constant.KEY_START_LOCATION_CITY,start);
                                    intent.putExtra(Constant.KEY_END_LOCATION_CITY,end);
                                    intent.putExtra(Constant.KEY_IS_VIEWED, true);
                                    intent.putExtra(Constant.KEY_IS_DRIVER_INVISIBLE, isLast);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mActivity.startActivity(intent);
                                    mActivity.finish();
                                }
                            } else {
                                Intent intent = new Intent(mContext, HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mActivity.startActivity(intent);
                                mActivity.finish();
                            }
                            // Requested after navigation has started, through the dialog service
                            // bound to the activity that is finishing.
                            dialogService.showSuccessDialog("You have completed the trip successfully");
                        } else {
                            // Any reply other than SUCCESS, compared case-insensitively after
                            // stripping, lands here, including an empty string from a
                            // two-character reply.
                            dialogService.showInfoDialog("An Error occured while rating the passenger.");
                        }

                        // Logs the stripped reply, not the raw one.
                        Log.d(TAG,response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Loads a user's verification checklist and binds the same list to whichever of the passenger
     * and driver profile screens is visible.
     */
    public void getVerificationsByUserId(final String userId){
        Log.d(TAG,"Executing getVerificationsByUserId");
        URL_GET_VERIFICATIONS = util.getApiBaseUri() + "api/Rider/VerificationChecklist?userId=" + userId;
        token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        showProgressLoading();

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        headerParams.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);

        // GET with the userId in the query string and an empty body map.
        webServiceRequest = new webRequestService(mContext, Request.Method.GET, URL_GET_VERIFICATIONS, headerParams, new HashMap<String, String>());
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
            }

            @Override
            public void onResponse(String response) {
                // Dialog closed before parsing, so a malformed checklist still clears the spinner.
                hideProgressLoading();
                if (response != null) {
                    try {
                        List<VerificationModel> models = new ArrayList<>();
                        List<VerificationModel> dlModels = new ArrayList<>();

                        JSONArray jsonArray = new JSONArray(response);
                        JSONObject verificationJson = new JSONObject();


                        // The reply must be a bare array; each item needs Code, Description and
                        // IsVerified, and one incomplete item drops the whole list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            verificationJson = jsonArray.getJSONObject(i);

                            String code = verificationJson.getString("Code");
                            String description = verificationJson.getString("Description");
                            boolean isVerified = verificationJson.getBoolean("IsVerified");

                            // The third constructor argument is always an empty string; items keep
                            // the server's order.
                            models.add(new VerificationModel(code, description, "", isVerified));
                        }

                        // Both screens are checked on their own flags; when both are visible, both
                        // receive the same list instance.
                        if(PassengerProfileActivity.passengerProfileActivity != null && PassengerProfileActivity.passengerProfileActivity.isActivityVisible){
                            PassengerProfileActivity.passengerProfileActivity.bindVerificationModel(models);
                        }

                        if(DriverProfileActivity.driverProfileActivity != null && DriverProfileActivity.driverProfileActivity.isDriverActivityVisible){
                            DriverProfileActivity.driverProfileActivity.bindVerificationModel(models);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Loads one page of completed rides into CompletedTripsFragment using the same paging
     * handshake as the activity lists. The outer try covers only building and sending the request;
     * parse failures are caught inside onResponse.
     */
    public void getCompletedTrips(final int pageNo) {
        Log.d(TAG,"Executing getCompletedTrips");
        try{
            // Created per call and captured by the listener, so each page starts from an empty
            // list and is handed to the fragment whole.
            final List<TripModel> trips = new ArrayList<>();

            // The page number is appended to the query string; the fragment's own pageNo is
            // advanced separately after parsing.
            URL_COMPLETED_TRIPS = util.getApiBaseUri() + "api/Rider/CompletedRides?page=" + pageNo;
            token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);
            showProgressLoading();

            final Map<String, String> headerParams = new HashMap<>();
            headerParams.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
            headerParams.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);

            webServiceRequest = new webRequestService(mContext, Request.Method.GET, URL_COMPLETED_TRIPS, headerParams, new HashMap<String, String>());
            webServiceRequest.sendRequest(new OnServiceRequestListner() {
                @Override
                public String parseNetworkResponse(NetworkResponse response) {
                    return null;
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgressLoading();
                    util.getNetworkResponseError(error.networkResponse, "Message");
                    String message = "";
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();

                    try {
                        // Volley leaves networkResponse null when no response arrived, for example
                        // on a timeout or with no connection. The resulting exception is caught
                        // below.
                        String jsonString = new String(error.networkResponse.data);
                        jsonObject = new JSONObject(jsonString);

                        jsonArray = jsonObject.getJSONObject("Message").getJSONArray("");

                        if(jsonArray != null){
                            for (int i = 0; i < jsonArray.length(); i++) {
                                message += jsonArray.getString(i);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(String response) {
                    // Dialog closed before parsing, so an empty or malformed page still clears the
                    // spinner.
                    hideProgressLoading();
                    if (response != null) {
                        try {
                            JSONObject tripJson = new JSONObject();
                            JSONObject alreadyReportedJson = new JSONObject();
                            JSONObject isPaymentReceivedJson = new JSONObject();
                            JSONObject isPaymentSentJson = new JSONObject();
                            JSONObject statusJson = new JSONObject();

                            // The reply must be a bare array; an object reply throws and the
                            // fragment is left unchanged.
                            JSONArray jsonArray = new JSONArray(response);

                            for(int i = 0; i < jsonArray.length(); i++){
                                tripJson = jsonArray.getJSONObject(i);

                                // _id is required and is passed last to TripModel, separate from
                                // TripId.
                                String id = tripJson.getString("_id");

                                String strDate = tripJson.getString("StartTime");
                                String date = strDate.substring(0, 10);
                                // Fixed-position slicing as elsewhere: a StartTime shorter than 16
                                // characters throws outside the inner try and aborts the page.
                                String time = strDate.substring(11, 16);

                                try{
                                    // No Locale here, so the AM/PM marker follows the device's
                                    // default locale, while the pending and request lists pin
                                    // English.
                                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                                    SimpleDateFormat outputDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                    SimpleDateFormat outputTimeFormat = new SimpleDateFormat("hh:mm a");

                                    date = date.replace("-","/");

                                    Date finalDate = inputFormat.parse(date+" "+time);
                                    finalDate = Utilities.gmttoLocalDate(finalDate);


                                    time = outputTimeFormat.format(finalDate);
                                    date = outputDateFormat.format(finalDate);

                                    int pos= time.length();
                                    time=time.substring(0,pos);

                                } catch (Exception ex){
                                    ex.printStackTrace();
                                }

                                String fullName = tripJson.getString("FullName");
                                String profilePicUrl = tripJson.getString("ProfilePicUrl");
                                String userId = tripJson.getString("UserId");
                                String tripId = tripJson.getString("TripId");
                                int rating = tripJson.getInt("Rating");
                                String rank = tripJson.getString("Rank");
                                String rankCode = tripJson.getString("RankCode");
                                int seatCount = tripJson.getInt("SeatCount");
                                // Amount is rounded to cents below, e.g. 7.456 becomes 7.46.
                                double amount = tripJson.getDouble("Amount");

                                long rounded=0;
                                try {
                                    double actualAmount=amount*100;
                                    rounded= Math.round(actualAmount);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                double finalAmount=rounded;
                                amount=finalAmount/100;

                                int vehicleId = tripJson.getInt("VehicleId");
                                String vehicleModel = tripJson.getString("VehicleModel");
                                boolean isLadiesOnly = tripJson.getBoolean("IsLadiesOnly");
                                String start = tripJson.getString("Start");
                                String end = tripJson.getString("End");
                                String currentStatus = tripJson.getString("CurrentStatus");
                                String tripStatus = tripJson.getString("TripStatus");
                                int startLeg = tripJson.getInt("StartLeg");
                                int endLeg = tripJson.getInt("EndLeg");
                                // RespondBefore is required and converted like StartTime, then
                                // joined into one string.
                                String respondBefore = tripJson.getString("RespondBefore");

                                String rdate = respondBefore.substring(0, 10);
                                String rtime = respondBefore.substring(11, 16);
                                try{
                                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                                    SimpleDateFormat outputDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                    SimpleDateFormat outputTimeFormat = new SimpleDateFormat("hh:mm a");

                                    rdate = rdate.replace("-","/");

                                    Date finalDate = inputFormat.parse(rdate+" "+rtime);
                                    finalDate = Utilities.gmttoLocalDate(finalDate);


                                    rtime = outputTimeFormat.format(finalDate);
                                    rdate = outputDateFormat.format(finalDate);
                                } catch (Exception ex){
                                    ex.printStackTrace();
                                }
                                // Fields the endpoint does not supply are passed as constants or
                                // empty strings; date and time go in as separate strings,
                                // RespondBefore as one joined string, and _id last.
                                trips.add(new TripModel(tripId, userId, fullName, rank, "", profilePicUrl, vehicleId, "", vehicleModel, start, end, "", date, time, amount, seatCount, rating, 2, 1, "", tripStatus, isLadiesOnly, false, startLeg, endLeg, rdate+" "+rtime, rankCode, currentStatus, id));
                            }

                            // Unlike the pending and request lists, there is no separate
                            // first-page bind or empty-list dialog: an empty page only stops
                            // further loading, even on page 1.
                            if (CompletedTripsFragment.completedTripsFragment != null && CompletedTripsFragment.completedTripsFragment.isActivityVisible) {
                                if (trips.size() > 0) {
                                    CompletedTripsFragment.completedTripsFragment.trips = trips;
                                    CompletedTripsFragment.completedTripsFragment.totalPages++;
                                    // Tests the fragment's pageNo before the increment below, so
                                    // only its first page reaches setupPagination; later pages go
                                    // through tripCallback after 1000 ms.
                                    if (CompletedTripsFragment.completedTripsFragment.pageNo == 1) {
                                        CompletedTripsFragment.completedTripsFragment.setupPagination(trips);
                                    } else {
                                        CompletedTripsFragment.completedTripsFragment.handler.postDelayed(CompletedTripsFragment.completedTripsFragment.tripCallback, 1000);
                                    }
                                    CompletedTripsFragment.completedTripsFragment.pageNo++;
                                }else {
                                    // Null-checked because an empty first page arrives before
                                    // setupPagination ever created the paginator.
                                    if (CompletedTripsFragment.completedTripsFragment.paginate != null) {
                                        CompletedTripsFragment.completedTripsFragment.paginate.setHasMoreDataToLoad(false);
                                    }
                                }
                            }
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Asks the server to validate payment for requestId, then uses the info dialog to send the
     * user to UpcomingRideActivity on success or PaymentCategoryActivity otherwise.
     */
    public void getIsPaymentVerified(final String requestId) {
        Log.d(TAG,"Executing getIsPaymentVerified");
        token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        // requestId goes both in the query string and as the requestId form parameter built below.
        URL_PAYMENT_VERIFIED = util.getApiBaseUri() + "api/Rider/ValidatePayment?requestId=" + requestId;
        showProgressLoading();
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        headerParams.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);

        Map<String, String> params = new HashMap<>();
        params.put("requestId", requestId);

        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_PAYMENT_VERIFIED, headerParams, params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                // On error only the progress dialog closes; no navigation happens, so the user
                // stays on the current screen.
                util.getNetworkResponseError(error.networkResponse, "Message");
            }

            @Override
            public void onResponse(String response) {
                // Dialog closed before the result dialog opens, so the two never overlap.
                hideProgressLoading();
                if (response != null) {
                    try {
                        // Quotes are stripped as in ratePassenger. Only a case-insensitive True
                        // counts as verified; any other text, including an empty one from a
                        // two-character reply, leads to the failure dialog, and a shorter reply
                        // throws and shows nothing.
                        response = response.substring(1, response.length() - 1);

                        if (response.equalsIgnoreCase("True")) {
                            dialogService.showInfoDialog("Your payment has been updated successfully. you can see your confirmed trip in Home > Upcoming Trips.", UpcomingRideActivity.class);
                        } else {
                            dialogService.showInfoDialog("Payment Failed", PaymentCategoryActivity.class);
                        }

                        // Logs the stripped value after the dialog has been requested.
                        Log.d(TAG,response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Checks whether the user has a finished trip without a rating and, if HomeActivity is
     * visible, asks it to show the rating prompt.
     */
    public void getLastTripUnRated() {
        Log.d(TAG,"Executing getLastTripUnRated");
        token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        URL_LAST_TRIP_UNRATED = util.getApiBaseUri() + "api/Rider/LastTripUnrated";
        showProgressLoading();

        final Map<String, String> headerParams = new HashMap<>();
        headerParams.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        headerParams.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);

        // POST with an empty body; the endpoint needs only the bearer token.
        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_LAST_TRIP_UNRATED, headerParams, new HashMap<String, String>());
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                util.getNetworkResponseError(error.networkResponse, "Message");
            }

            @Override
            public void onResponse(String response) {
                // Dialog closed first, so an empty reply, meaning nothing to rate, still clears
                // the spinner.
                hideProgressLoading();
                if (response != null) {
                    try{
                        // An empty reply means no unrated trip, and a reply without TripId is also
                        // ignored. Once TripId exists, RequestId, Start, End and UserId must all
                        // be present or the prompt is skipped.
                        if (!response.equalsIgnoreCase("")) {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("TripId")) {
                                String requestId = jsonObject.getString("RequestId");
                                String tripId = jsonObject.getString("TripId");

                                String start = jsonObject.getString("Start");

                                String end = jsonObject.getString("End");

                                String userId = jsonObject.getString("UserId");

                                // Checked for visibility so the prompt only appears over the home
                                // screen the user is looking at.
                                if (HomeActivity.homeActivity != null && HomeActivity.homeActivity.isActivityVisible)
                                    HomeActivity.homeActivity.showLastTripUnRatedDialog(tripId, requestId, start, end, userId);


                            }
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Marks the given request's rating as skipped on the server. The reply body is not read:
     * success and failure both only close the progress dialog, so callers get no confirmation.
     */
    public void skipRating(String requestId){
        Log.d(TAG,"Executing skipRating");
        token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        // requestId travels only in the query string; the POST body map is empty.
        URL_SKIP_RATING = util.getApiBaseUri() + "api/Rider/SkipRating?requestId=" + requestId;
        showProgressLoading();

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        headerParams.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);

        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_SKIP_RATING, headerParams, new HashMap<String, String>());
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                util.getNetworkResponseError(error.networkResponse, "Message");
            }

            @Override
            public void onResponse(String response) {
                hideProgressLoading();
            }
        });
    }

    /**
     * Loads the balance and the dated transaction groups for MyFinanceActivity. The reply is one
     * object with UserId, Balance and TotalEntries at the top, then Finances, each entry holding a
     * Date and its Details list.
     */
    public void getMyFinance() {
        Log.d(TAG,"Executing getMyFinance");
        token = sharedPreferenceReader.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        URL_GET_MY_FINANCE = util.getApiBaseUri() + "api/Rider/MyFinance";
        showProgressLoading();

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        headerParams.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);

        // POST with an empty body; the user is identified by the bearer token alone.
        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_GET_MY_FINANCE, headerParams, new HashMap<String, String>());
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                util.getNetworkResponseError(error.networkResponse, "Message");
            }

            @Override
            public void onResponse(String response) {
                // Dialog closed before parsing, so a malformed summary still clears the spinner.
                hideProgressLoading();
                if (response != null) {
                    try {
                        Log.d(TAG,response);
                        List<FinanceSummaryModel> summaryModels = new ArrayList<>();
                        TotalFinanceSummary finance = new TotalFinanceSummary();

                        JSONObject financeJson = new JSONObject(response);

                        String userId = financeJson.getString("UserId");
                        // Balance is rounded to cents like the trip amounts, e.g. 7.456 becomes
                        // 7.46.
                        double amount = financeJson.getDouble("Balance");
                        long rounded=0;
                        try {
                            double actualAmount=amount*100;
                            rounded= Math.round(actualAmount);
                            } catch (Exception e) {
                            e.printStackTrace();
                            }
                            double finalAmount=rounded;
                            amount=finalAmount/100;
                        int totalEntries = financeJson.getInt("TotalEntries");

                        // Finances and each Details array are required; one missing Details aborts
                        // the whole summary and nothing is shown.
                        JSONArray financesJsonArray = financeJson.getJSONArray("Finances");
                        JSONObject summaryJson = new JSONObject();

                        for (int i = 0; i < financesJsonArray.length(); i++) {
                            summaryJson = financesJsonArray.getJSONObject(i);

                            String date = summaryJson.getString("Date");

                            // Each group's Date is sliced and converted with the English-pinned
                            // formats; only the formatted date is passed into the group model.
                            String strDate1 = summaryJson.getString("Date");
                            String date1 = strDate1.substring(0, 10);
                            // A Date shorter than 16 characters throws here, outside the inner
                            // try, and aborts the whole summary.
                            String time1 = strDate1.substring(11, 16);
                            try{
                                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd hh:mma", Locale.ENGLISH);
                                inputFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
                                SimpleDateFormat outputDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                                SimpleDateFormat outputTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                                date1 = date1.replace("-","/");

                                Date finalDate = inputFormat.parse(date1+" "+time1);
                                finalDate = Utilities.gmttoLocalDate(finalDate);


                                time1 = outputTimeFormat.format(finalDate);
                                date1 = outputDateFormat.format(finalDate);

                                int len = time1.length();
                                time1 = time1.substring(0,len);
                            } catch (Exception ex){
                                ex.printStackTrace();
                            }

                            // Details of this date only
                            List<FinanceModel> models = new ArrayList<>();
                            JSONArray detailsJsonArray = summaryJson.getJSONArray("Details");
                            JSONObject detailJson = new JSONObject();
                            for (int j = 0; j < detailsJsonArray.length(); j++) {
                                detailJson = detailsJsonArray.getJSONObject(j);

                                int id = detailJson.getInt("Id");
                                String description = detailJson.getString("Description");
                                String pUserId = detailJson.getString("UserId");
                                // Detail dates are passed through as raw strings, without the
                                // reformatting applied to group dates.
                                String pDate = detailJson.getString("Date");
                                // Each detail amount is rounded to cents independently of the
                                // balance, e.g. 7.456 becomes 7.46.
                                double pAmount = detailJson.getDouble("Amount");
                                long roundeddetails=0;
                                try {
                                    double actualAmount=pAmount*100;
                                    roundeddetails= Math.round(actualAmount);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                double finalAmountdetails=roundeddetails;
                                pAmount=finalAmountdetails/100;
                                // TransactionType is required and passed on as an int.
                                int pTransactionType = detailJson.getInt("TransactionType");

                                models.add(new FinanceModel(id, description, pDate, pAmount, pUserId, pTransactionType));
                            }

                            // One FinanceSummaryModel per Finances entry, in server order; an
                            // entry with an empty Details array still appears with an empty list.
                            summaryModels.add(new FinanceSummaryModel(date1, models));
                        }

                        // Built only after every group has parsed, so the screen never gets a
                        // partial summary; the empty placeholder above is replaced.
                        finance = new TotalFinanceSummary(userId, amount, totalEntries, summaryModels);

                        // Only delivered while the finance screen is visible; otherwise the parsed
                        // summary is dropped.
                        if (MyFinanceActivity.myFinanceActivity != null && MyFinanceActivity.myFinanceActivity.isActivityVisible){
                            MyFinanceActivity.myFinanceActivity.setFinanceSummary(finance);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Opens activityClass with the entrance and exit animations and finishes the held activity.
     * The context argument only builds the Intent; mActivity starts it.
     */
    public void startActivityFinish(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        mActivity.startActivity(intent);
        // overridePendingTransition applies to the transition started just before it, so it has to
        // follow startActivity.
        mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
        // Finishing after the transition is set closes the current screen, so back does not return
        // to it.
        mActivity.finish();
    }

    private void showErrorDialog(String title, String message) {
        // Only the message reaches the dialog; title is not shown.
        dialogService.showErrorDialog(message);
    }

    /*
     * Show Progress Loading
     * */
    public void showProgressLoading() {
        Log.d(TAG, "showProgressLoading: ");
        // Hiding first means back-to-back requests close the previous dialog before opening a new
        // one, instead of stacking them.
        hideProgressLoading();
        showProgress = ShowProgress.getInstance();
        // With a null mActivity nothing is shown, but showProgress is still assigned, so a later
        // hide behaves normally.
        if (showProgress != null && mActivity != null)
            showProgress.showProgress(mActivity);
    }

    /*
     * hide Progress Loading
     * */
    public void hideProgressLoading() {
        Log.d(TAG, "hideProgressLoading: ");
        // Does nothing before the first show or when the dialog is already gone, so success and
        // error paths can both call it without tracking state.
        if (showProgress != null &&
                showProgress.mDialog != null && showProgress.mDialog.isShowing()) {
            showProgress.hideProgress();
        }
    }
}
