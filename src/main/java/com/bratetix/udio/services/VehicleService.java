/*
 * Wraps the vehicle endpoints of the app's backend API. Each public method builds a URL from the
 * API base URI, reads the bearer token from shared preferences, adds authorization and
 * app-identifier headers, and sends the request through webRequestService with an anonymous
 * listener. Parsed results go either to the static instance of an activity that is non-null and
 * flagged visible, or into shared preferences. Add and update call uploadVehicleImage once per
 * image after the server answers SUCCESS, and a vehicle removal calls getVehicles to reload the
 * list. The URL, token and request fields are overwritten on every call, so they only ever hold
 * the values of the latest request.
 */
package com.bratetix.udio.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bratetix.udio.R;
import com.bratetix.udio.activities.AddVehicleActivity;
import com.bratetix.udio.activities.HomeActivity;
import com.bratetix.udio.activities.OfferRideActivity;
import com.bratetix.udio.activities.VehicleListingActivity;
import com.bratetix.udio.adapters.VehicleAdapter;
import com.bratetix.udio.models.VehicleImageSelectionModel;
import com.bratetix.udio.models.VehicleModel;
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

/**
 * One instance belongs to one Activity. That activity hosts the shared progress dialog, the upload
 * ProgressDialog and the screen switch in startActivityFinish, so it must stay valid while
 * callbacks are still pending.
 */
public class VehicleService {
    private Context mContext;
    private Activity mActivity;
    private String TAG = "EXAMPLECO-VEHICLESERVICE";
    private LocationManager mLocationManager;
    private ConnectivityManager cm;
    private SharedPreferenceReader sharedPreference;
    private Utilities util;
    private DialogService dialogService;
    /**
     * Shared by the four GET methods; each call overwrites it before sending, so it holds the URL
     * of the most recent read.
     */
    private String URL_GET_VEHICLE_INFO;
    private RequestService webServiceRequest;
    /**
     * Re-read from preferences at the start of every request, so a token stored after construction
     * is picked up by the next call.
     */
    private String token;
    private FacebookService facebookService;
    /**
     * Built empty in the constructor; the only use in this class is notifyDataSetChanged after a
     * vehicle is removed.
     */
    private VehicleAdapter vehicleAdapter;
    /**
     * Stays null until showProgressLoading first runs, so any hideProgressLoading call made before
     * that does nothing.
     */
    private ShowProgress showProgress;
    private String URL_ADD_VEHICLE;
    private String URL_REMOVE_VEHICLE;
    private String URL_REMOVE_VEHICLE_IMAGE;
    private String URL_ADD_VEHICLE_IMAGE;


    /**
     * The context feeds the preference reader, helpers and requests, while the activity is what
     * dialogs and transitions attach to; both are needed by the helpers built here.
     */
    public VehicleService(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        sharedPreference = new SharedPreferenceReader(mContext);
        util = new Utilities(mContext, mActivity);
        dialogService = new DialogService(mContext,mActivity);
        vehicleAdapter = new VehicleAdapter();
    }

    /**
     * Loads the lookup data for the add-vehicle form. One GET returns both vehicle types and
     * makes, and the same body is handed to AddVehicleActivity twice with different keys.
     */
    public void getVehicleInfoList(){
        Log.d(TAG, "Executing getVehicleInfoList");
        URL_GET_VEHICLE_INFO = util.getApiBaseUri() + "api/Vehicle/GetVehicleInfoList";
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        showProgressLoading();

        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        Map<String,String> params = new HashMap<>();

        webServiceRequest = new webRequestService(mContext, Request.Method.GET,
                URL_GET_VEHICLE_INFO, headers, params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                // The spinner is hidden before the body is examined, so it closes even when the
                // body is null or parsing throws.
                hideProgressLoading();
                if(response != null){
                    try {
                        // The static reference can be null or point to a screen that is not
                        // showing; in that case the response is dropped and nothing is retried.
                        if (AddVehicleActivity.addVehicleActivity != null && AddVehicleActivity.addVehicleActivity.isActivityVisible) {

                            // Each convertToArrayList call receives the whole raw response and
                            // picks out one top-level array by key, first "Types" and then
                            // "Makes".
                            String objectKey = "Types";
                            AddVehicleActivity.addVehicleActivity.convertToArrayList(response, objectKey);
                            objectKey = "Makes";
                            AddVehicleActivity.addVehicleActivity.convertToArrayList(response, objectKey);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                // The error is handed to the shared utility with the field name "Message". The
                // reads here use getNetworkResponseError, while the write requests use
                // getNetworkResponseErrorFormat2.
                util.getNetworkResponseError(error.networkResponse,"Message");
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                // No custom parsing is supplied; onResponse receives its string from the request
                // wrapper.
                return null;
            }
        });
    }

    /**
     * Fetches the models for one make. The argument is appended unchanged as the makeCode query
     * value, so "ABC" gives .../api/Vehicle/GetModels?makeCode=ABC. No spinner is shown, so
     * neither callback hides one.
     */
    public void getVehicleModelList(final String type){
        Log.d(TAG, "Executing getVehicleMakeList");
        URL_GET_VEHICLE_INFO = util.getApiBaseUri() + "api/Vehicle/GetModels" + "?makeCode=" + type;
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);

        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        Map<String,String> params = new HashMap<>();

        webServiceRequest = new webRequestService(mContext, Request.Method.GET,
                URL_GET_VEHICLE_INFO, headers, params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response != null) {
                        if (AddVehicleActivity.addVehicleActivity != null && AddVehicleActivity.addVehicleActivity.isActivityVisible) {
                            String objectKey = "Models";
                            // Results reach AddVehicleActivity under the key "Models" only while
                            // that screen is visible.
                            AddVehicleActivity.addVehicleActivity.getMakeList(response, objectKey);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                util.getNetworkResponseError(error.networkResponse,"Message");
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    /**
     * The flag decides two things: whether the spinner is shown, and whether HomeActivity receives
     * the list. Home refreshes pass true and get no spinner, while other callers pass false.
     */
    public void getVehicles(boolean isHomeVisible) {
        Log.d(TAG, "Executing getVehicles");
        URL_GET_VEHICLE_INFO = util.getApiBaseUri() + "api/Vehicle/GetVehicles";
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        if(!isHomeVisible){
            showProgressLoading();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        Map<String,String> params = new HashMap<>();

        webServiceRequest = new webRequestService(mContext, Request.Method.GET,
                URL_GET_VEHICLE_INFO, headers, params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                // The hide mirrors the conditional show above. The error path hides
                // unconditionally, which is harmless because hideProgressLoading checks whether a
                // dialog is showing.
                if(!isHomeVisible){
                    hideProgressLoading();
                }
                if(response != null){
                    try {
                        List<VehicleModel> vehicleModelList = new ArrayList<>();
                        List<String> vehicleImageList = new ArrayList<>();
                        // The body must be a top-level JSON array. Any other shape, or any vehicle
                        // missing one of the keys read below, throws into the catch. Because
                        // delivery happens only after the loop, one bad entry means no screen gets
                        // any list.
                        JSONArray jsonArray = new JSONArray(response);
                        // This placeholder is replaced on the first iteration; with an empty array
                        // the loop never runs and an empty list is delivered.
                        JSONObject jsonObject = new JSONObject();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            int id = jsonObject.getInt("Id");
                            String regNo = jsonObject.getString("RegistrationNo");
                            String make = jsonObject.getString("MakeDescription");
                            String type = jsonObject.getString("VehicleTypeDescription");
                            String model = jsonObject.getString("ModelDescription");
                            String makeYear = jsonObject.getString("Year");
                            // getBoolean accepts a JSON boolean or the strings "true"/"false" and
                            // throws on anything else.
                            boolean isPrimary = jsonObject.getBoolean("IsPrimary");

                            JSONArray vehicleImageArray = jsonObject.getJSONArray("Pictures");
                            JSONObject vehicleImageObject = new JSONObject();
                            // Collects every ImageUrl of this vehicle's Pictures array, in server
                            // order, into the current image list.
                            for (int j = 0; j < vehicleImageArray.length(); j++) {
                                vehicleImageObject = vehicleImageArray.getJSONObject(j);
                                vehicleImageList.add(vehicleImageObject.getString("ImageUrl"));

                            }
                            vehicleModelList.add(new VehicleModel(id, make,type, model, regNo,
                                    makeYear, isPrimary, vehicleImageList));

                            // A new list is started so the next vehicle's URLs are not appended to
                            // the list just given to this vehicle. For example, vehicles with 2
                            // and 1 pictures end up with lists of 2 and 1 URLs rather than 2 and
                            // 3.
                            vehicleImageList = new ArrayList<>();
                        }

                        // Each of the three screens is checked on its own, so the same list can
                        // reach several visible screens. The listing screen is gated by its
                        // isAddVehicleActivityVisible flag rather than isActivityVisible.
                        if (VehicleListingActivity.vehicleListingActivity != null && VehicleListingActivity.vehicleListingActivity.isAddVehicleActivityVisible) {
                            VehicleListingActivity.vehicleListingActivity.setVehicles(vehicleModelList);
                        }
                        if(OfferRideActivity.offerRideActivity != null && OfferRideActivity.offerRideActivity.isActivityVisible){
                                OfferRideActivity.offerRideActivity.setVehicles(vehicleModelList);
                        }
                        // Home only gets the list when the caller passed true. It then starts the
                        // rider summary load, so that load always follows a successful vehicle
                        // fetch.
                        if(HomeActivity.homeActivity != null && isHomeVisible){
                            HomeActivity.homeActivity.setVehicleList(vehicleModelList);
                            HomeActivity.homeActivity.riderService.getMyRiderSummary(isHomeVisible);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                util.getNetworkResponseError(error.networkResponse,"Message");
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    /**
     * Fetches a single vehicle and keeps only two values from its nested "Model" object, saving
     * them to preferences for later readers. For example, SeatCount 4 and RatePerKm 12.5 are
     * stored as the strings "4" and "12.5".
     */
    public void getVehiclebyId(int vehicleId) {
        Log.d(TAG, "Executing getVehiclebyId");
        URL_GET_VEHICLE_INFO = util.getApiBaseUri() + "api/Vehicle/GetVehicleById" + "?vehicleId=" + vehicleId;
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);
        showProgressLoading();

        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        Map<String,String> params = new HashMap<>();

        webServiceRequest = new webRequestService(mContext, Request.Method.GET,
                URL_GET_VEHICLE_INFO, headers, params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                hideProgressLoading();
                if(response != null){
                    try {
                            List<VehicleModel> vehicleModelList = new ArrayList<>();
                            List<String> vehicleImageList = new ArrayList<>();
                            JSONObject jsonArray = new JSONObject(response);
                            // Throws, and stores nothing, if the body has no "Model" object or
                            // either numeric field is missing.
                            JSONObject jsonEntity = jsonArray.getJSONObject("Model");
                        double ratePerKM = jsonEntity.getDouble("RatePerKm");
                        int seatCount = jsonEntity.getInt("SeatCount");
                        sharedPreference.setConfiguration(Constant.KEY_SEAT_COUNT, String.valueOf(seatCount));
                        sharedPreference.setConfiguration(Constant.KEY_RATE_PER_KM, String.valueOf(ratePerKM));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the spinner is closed; no message is shown and the previously
                // stored seat count and rate are left as they were.
                hideProgressLoading();
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    /**
     * Creates a vehicle from form fields, then uploads its photos once the server returns SUCCESS.
     * The vehicleImage list only decides whether uploads happen; the loop itself walks ivImage.
     */
    public void addVehicleRequest(String vehicleRegNo, String vehicleModel, String vehicleType, String vehicleMake, String vehicleMakeYear, boolean isActive, final ArrayList<ImageView> ivImage, ArrayList<String> vehicleImage, boolean isAddVehicleActivity) {
        Log.d(TAG, "Executing addVehicleRequest");

        showProgressLoading();
        URL_ADD_VEHICLE = util.getApiBaseUri() + "api/Vehicle/Add";
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);

        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        Map<String, String> params = new HashMap<>();
        params.put(Constant.KEY_VEHICLE_REG_NO, vehicleRegNo);
        params.put(Constant.KEY_VEHICLE_MODEL, vehicleModel);
        params.put(Constant.KEY_VEHICLE_TYPE, vehicleType);
        params.put(Constant.KEY_VEHICLE_MAKE, vehicleMake);
        params.put(Constant.KEY_VEHICLE_MAKE_YEAR, vehicleMakeYear);
        // The boolean is sent as the text "true" or "false" under the primary-vehicle key.
        params.put(Constant.KEY_IS_PRIMARY, String.valueOf(isActive));


        webServiceRequest = new webRequestService(mContext, Request.Method.POST,
                URL_ADD_VEHICLE, headers, params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                hideProgressLoading();
                if (response != null) {
                    try {
                        Log.d(TAG, response);
                        JSONObject jsonObject = new JSONObject(response);
                        // The Id field is read as a string and parsed. A missing or non-numeric Id
                        // throws into the catch, so no dialog appears even if the vehicle was
                        // created.
                        int vehicleId = Integer.parseInt(jsonObject.getString("Id"));
                        String message = jsonObject.getString("Message");
                        // An empty or missing message leads to no dialog and no upload.
                        if(message != null && !message.isEmpty()){
                            // The comparison ignores case, so "success" also counts. Any other
                            // text is shown to the user as an error.
                            if(message.equalsIgnoreCase("SUCCESS")){
                                if(vehicleImage!= null && vehicleImage.size()>0) {
                                    // Each ImageView with a drawable gets its own upload, and its
                                    // position is passed as the index. For example, 3 views with
                                    // the middle one empty upload indices 0 and 2.
                                    for (int i = 0; i < ivImage.size(); i++) {

                                        if (ivImage.get(i).getDrawable() != null)
                                            uploadVehicleImage(ivImage.get(i), vehicleId, i, vehicleImage, isAddVehicleActivity);
                                    }
                                }else {
                                    if(isAddVehicleActivity) {
                                        // Used when no photos are supplied; the dialog is given
                                        // VehicleListingActivity as its target screen.
                                        dialogService.showRegisteredSuccessDialog("Vehicle Added Successfully.", VehicleListingActivity.class);
                                    }else{
                                        String firstName = sharedPreference.getConfiguration(Constant.KEY_FB_TOKEN);
                                    }
                                }

                            }else{
                                dialogService.showErrorDialog(message);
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
                util.getNetworkResponseErrorFormat2(error.networkResponse,"Message");
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });

    }

    /**
     * Updates an existing vehicle with the same fields as add plus its id. Afterwards it uploads
     * only the photos whose positions are listed in vehicleImageIndex.
     */
    public void updateVehicleRequest(int vehicleId, String vehicleRegNo, String vehicleModel, String vehicleType, String vehicleMake, String vehicleMakeYear, boolean isActive, final ArrayList<ImageView> ivImage, ArrayList<String> vehicleImage, final List<VehicleImageSelectionModel> vehicleImageIndex) {
        Log.d(TAG, "Executing updateVehicleRequest");
        showProgressLoading();
        URL_ADD_VEHICLE = util.getApiBaseUri() + "api/Vehicle/Update";
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);

        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        Map<String, String> params = new HashMap<>();
        params.put(Constant.KEY_VEHICLE_ID,String.valueOf(vehicleId));
        params.put(Constant.KEY_VEHICLE_REG_NO, vehicleRegNo);
        params.put(Constant.KEY_VEHICLE_MODEL, vehicleModel);
        params.put(Constant.KEY_VEHICLE_TYPE, vehicleType);
        params.put(Constant.KEY_VEHICLE_MAKE, vehicleMake);
        params.put(Constant.KEY_VEHICLE_MAKE_YEAR, vehicleMakeYear);
        params.put(Constant.KEY_IS_PRIMARY, String.valueOf(isActive));


        webServiceRequest = new webRequestService(mContext, Request.Method.POST,
                URL_ADD_VEHICLE, headers, params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                hideProgressLoading();
                if (response != null) {
                    try {
                        Log.d(TAG, response);
                        JSONObject jsonObject = new JSONObject(response);
                        // This local shadows the vehicleId parameter, so the uploads below use the
                        // id returned by the server.
                        int vehicleId = Integer.parseInt(jsonObject.getString("Id"));
                        String message = jsonObject.getString("Message");
                        if(message != null && !message.isEmpty()) {
                            if (message.equalsIgnoreCase("SUCCESS")) {
                                // An empty selection list skips uploading entirely and just
                                // confirms the update.
                                if(vehicleImageIndex.size() != 0) {
                                    for (int i = 0; i < vehicleImageIndex.size(); i++) {
                                        // Each entry's getIndex selects an ImageView. For example,
                                        // indices [1, 3] upload views 1 and 3 if they hold
                                        // drawables, and each is passed its own index. An index
                                        // beyond ivImage throws into the catch, which stops the
                                        // remaining uploads.
                                        if (ivImage.get(vehicleImageIndex.get(i).getIndex()).getDrawable() != null)
                                            uploadVehicleImage(ivImage.get(vehicleImageIndex.get(i).getIndex()), vehicleId, vehicleImageIndex.get(i).getIndex(), vehicleImage, true);
                                    }
                                }else{
                                    dialogService.showSuccessDialog("Vehicle Updated Successfully.");
                                }

                            } else {
                                dialogService.showErrorDialog(message);
                            }
                        }

                    } catch (Exception e) {
                        // The spinner was already hidden at the top of onResponse;
                        // hideProgressLoading checks isShowing, so calling it again does nothing.
                        hideProgressLoading();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                util.getNetworkResponseErrorFormat2(error.networkResponse,"Message");
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });

    }

    /**
     * Deletes a vehicle. The id goes in the query string of a POST with an empty body.
     */
    public void removeVehicleRequest(int vehicleId,RecyclerView recyclerView) {
        Log.d(TAG, "Executing removeVehicleRequest");

        showProgressLoading();
        URL_REMOVE_VEHICLE = util.getApiBaseUri() + "api/Vehicle/Delete" + "?vehicleId=" + vehicleId;
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);

        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);
        Map<String, String> params = new HashMap<>();

        webServiceRequest = new webRequestService(mContext, Request.Method.POST,
                URL_REMOVE_VEHICLE, headers, params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                hideProgressLoading();
                if (response != null) {
                    try {
                        // Any non-null body counts as success; the body is never inspected.
                        dialogService.showSuccessDialog("Removed Vehicle Successfully.");
                        vehicleAdapter.notifyDataSetChanged();
                        recyclerView.invalidate();
                        // Reloads the list with the spinner shown. The fresh list goes to
                        // whichever listing or offer screen is visible, but not to home, because
                        // false is passed.
                        getVehicles(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressLoading();
                util.getNetworkResponseErrorFormat2(error.networkResponse,"Message");
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    /**
     * Deletes one stored image, identified by vehicle id and its file URI. The URI is appended
     * unchanged as the fileUri query value, and no spinner is shown.
     */
    public void removeVehicleImageRequest(final int vehicleId, String uri, final int index, final boolean isEditable) {
        Log.d(TAG, "Executing removeVehicleImageRequest");

        URL_REMOVE_VEHICLE_IMAGE = util.getApiBaseUri() + "api/Vehicle/DeleteImage" + "?vehicleId=" + vehicleId +"&fileUri=" + uri;
        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);

        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        Map<String, String> params = new HashMap<>();
        webServiceRequest = new webRequestService(mContext, Request.Method.POST,
                URL_REMOVE_VEHICLE_IMAGE, headers, params);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {

                        Toast.makeText(mContext, "Removed Image Successfully.", Toast.LENGTH_SHORT).show();
                        if(isEditable) {
                            if(AddVehicleActivity.addVehicleActivity != null
                                    && AddVehicleActivity.addVehicleActivity.isActivityVisible) {
                                // The index is removed before the refresh so that the redrawn
                                // images already reflect the deletion; the screen is only touched
                                // when isEditable is set and it is visible.
                                AddVehicleActivity.addVehicleActivity.removeVehicleIMageIndex(index);
                                AddVehicleActivity.addVehicleActivity.refreshVehicleImages();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                util.getNetworkResponseErrorFormat2(error.networkResponse,"Message");
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    /**
     * Uploads one ImageView's drawable as a multipart file. Each call opens its own non-cancelable
     * ProgressDialog, so the loops in add and update open one dialog per photo.
     */
    public void uploadVehicleImage(final ImageView vehicleImage, final int vehicleId, final int index,final ArrayList<String> vehicleImageIndex, final boolean isAddVehicleActivity) {

        token = sharedPreference.getConfiguration(Constant.KEY_GENERAL_TOKEN);

        URL_ADD_VEHICLE_IMAGE = util.getApiBaseUri() + "api/Vehicle/AddImage"+"?vehicleId=" + vehicleId;

        final ProgressDialog loading = ProgressDialog.show(mActivity, "Uploading...", "Please wait...", false, false);


        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.KEY_AUTHORIZATION, "Bearer " + token);
        headers.put(Constant.KEY_APP_IDENTIFIER_HEADER, Constant.KEY_APP_IDENTIFIER_VALUE);

        Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
        // The drawable is turned into bytes by AppHelper and sent as the part "avatar", with a
        // fixed file name and the image/jpeg content type.
        params.put("avatar", new VolleyMultipartRequest.DataPart("file_avatar.jpg", AppHelper.getFileDataFromDrawable(mContext, vehicleImage.getDrawable()), "image/jpeg"));

        // This overload takes the activity as well and is sent with sendMultipartRequest, unlike
        // the form requests above.
        webServiceRequest = new webRequestService(mContext, mActivity, Request.Method.POST,
                URL_ADD_VEHICLE_IMAGE, headers, params);
        webServiceRequest.sendMultipartRequest(new OnServiceMultipartRequestListener() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // The dialog is dismissed before any other handling, so an exception later in
                    // this block does not leave it blocking the screen.
                    if (loading != null && loading.isShowing())
                        loading.dismiss();
                    String jsonString = new String(response.data);

                    // Compares this upload's index with the last position of the string list. With
                    // 3 entries only index 2 qualifies; responses may arrive out of order, so this
                    // depends on the index, not on which upload finishes last.
                    if (index == vehicleImageIndex.size()-1) {
                        if (!isAddVehicleActivity) {
                                String firstName = sharedPreference.getConfiguration(Constant.KEY_FB_TOKEN);
                        } else {
                            dialogService.showRegisteredSuccessDialog("Vehicle Image Uploaded Successfully.",VehicleListingActivity.class);
                        }
                    }
                    // This dialog is shown after every upload response, whatever the index.
                    dialogService.showRegisteredSuccessDialog("Vehicle Updated Successfully.",VehicleListingActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is also dismissed on failure before the error is reported, so the
                // screen is not left locked.
                if (loading != null && loading.isShowing())
                    loading.dismiss();
                NetworkResponse networkResponse = error.networkResponse;
                util.getNetworkResponseErrorFormat2(networkResponse,"Message");
            }
        });
    }

    /**
     * Replaces the current screen. The transition is set right after startActivity so it applies
     * to that launch, and then the current activity is finished.
     */
    public void startActivityFinish(Context packageContext, Class<?> activityClass){
        Intent intent = new Intent(packageContext, activityClass);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
        mActivity.finish();
    }

    private void showErrorDialog(String title,String message) {
        dialogService.showErrorDialog(message);
    }

    /**
     * Any dialog already showing is hidden first, so repeated calls do not stack. The singleton is
     * kept in showProgress so that hideProgressLoading can reach it; with a null activity nothing
     * is shown.
     */
    public void showProgressLoading() {
        Log.d(TAG, "showProgressLoading: ");
        hideProgressLoading();
        showProgress = ShowProgress.getInstance();
        if (showProgress != null) {
            if (mActivity != null) {
                showProgress.showProgress(mActivity);
            }
        }
    }

    /**
     * Safe to call repeatedly or before any show, because each reference and the isShowing state
     * are checked first.
     */
    public void hideProgressLoading() {
        Log.d(TAG, "hideProgressLoading: ");
        if (showProgress != null && showProgress.mDialog != null && showProgress.mDialog.isShowing()) {
            showProgress.hideProgress();
        }
    }

}
