/*
 * Lets the user pick a pickup point on a map or through an address search, and saves the chosen
 * latitude, longitude and address text to shared preferences when confirm is pressed. The point
 * can come from the last known device location once the Google API client connects, from an
 * autocomplete prediction resolved through the Places web API after typing pauses, from the map
 * center reverse-geocoded with Geocoder when the camera moves, or from a dragged marker. Most of
 * these paths write the same shared fields (the text field, pickUpLatitude, pickUpLongitude,
 * centerOfMap), so the one that runs last decides what confirm stores. The map does anything only
 * after onMapReady, which needs a location permission. From then on, updateDefaultMap installs the
 * camera listener that drives reverse-geocoding, and keepSelectedPlace lets a chosen place survive
 * one camera move.
 */
package com.bratetix.udio.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bratetix.udio.R;
import com.bratetix.udio.adapters.AutoCompleteAdapter;
import com.bratetix.udio.database.DatabaseHandler;
import com.bratetix.udio.models.PlacePredictions;
import com.bratetix.udio.requestService.OnServiceRequestListner;
import com.bratetix.udio.requestService.RequestService;
import com.bratetix.udio.requestService.webRequestService;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SupportErrorDialogFragment;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for choosing a pickup location. It is its own callback target for the Google API client,
 * location updates, marker drags, marker clicks, camera changes and map readiness.
 */
public class AddPickUpLocationActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleMap.OnMarkerDragListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraChangeListener, OnMapReadyCallback {

    private String TAG = "CZ-AddPickUp";

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOC = 30;
    private static final int UPDATE_INTERVAL = 5000;               // call the location-interface every 5 seconds
    private static final int FASTEST_UPDATE_INTERVAL = 3000;      // updates no more than once every 3 seconds


    /**
     * This field is used for typing search text and is also overwritten with every resolved
     * address. Each setText fires the TextWatcher below.
     */
    private EditText txt_pickUpLocation;

    private RequestService webServiceRequest;

    /**
     * Both URLs are rebuilt before each request and kept only until the next one.
     */
    private String URL_GET_ADDREESS_BY_PLACE_ID;
    private String URL_GET_PLACE_PREDICTION;
    private MaterialDialog md;
    private DialogService dialogService;

    private DatabaseHandler db;
    private SharedPreferenceReader sharedPreference;

    private GoogleApiClient mGoogleApiClient;

    private GoogleMap mMap;
    private SupportMapFragment mMapFragment;
    private LocationManager mLocationManager;
    /**
     * Static handle to the live instance. It is set in initConfig, and onDestroy clears it only
     * while it still points at this instance, so a newer instance's handle is not wiped.
     */
    public static AddPickUpLocationActivity addPickUpLocationActivity;
    private FragmentManager fragmentManager;

    public Button confirm;

    private LocationRequest mLocationRequest;
    private Location mCurrentLocation;
    private boolean isMapTouched = false;
    private CameraUpdate newCamera;

    public ImageView back;

    private TextView title;



    /**
     * Created on the first prediction response. Later responses clear and refill it instead of
     * replacing it.
     */
    private AutoCompleteAdapter mAutoCompleteAdapter;
    /**
     * Created lazily on the first qualifying text change. It is then reused so pending prediction
     * requests can be cancelled.
     */
    private Handler handler;

    private ListView mAutoCompleteListPickupLocation;

    /**
     * Becomes true once a prediction has been resolved into an address. While true, text changes
     * do not reopen the list. Clicking the field or the clear icon resets it.
     */
    public boolean isPickUpLocationSelected = false;
    private Utilities util;
    public ImageView clearPickUp;


    private String placeId;
    /**
     * Raw JSON of the last prediction response. It is kept next to the parsed predictions because
     * place_id is read from it by the same index as the list entry.
     */
    private String predictionString;
    private PlacePredictions predictions;

    /**
     * Autocomplete requests start only after the user has touched the field, so the text written
     * by geocoding at startup does not trigger a search. It stays true until a marker drag ends.
     */
    private boolean isPickupLocationTouched = false;

    /**
     * True from onStart until the next onPause or onStop, and again from each onResume.
     */
    public boolean isPickLocationVisible = false;

    static {
        // Lets vector drawables from resources be used through the compat library on older API
        // levels.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Both coordinates stay 0.0 until a location source sets them. Confirm stores whatever is
     * held, so it saves "0.0" if nothing ran.
     */
    private double pickUpLatitude,pickUpLongitude;

    /**
     * Target for updateDefaultMap. Callers must set it before calling that method, and
     * getPickUpAddress updates it from the camera.
     */
    private LatLng centerOfMap;

    /**
     * Pieces of the last geocoded address. getCompleteAddressString writes them from address
     * lines, and getPickUpAddress writes them again from the comma-joined string.
     */
    private String[] address;
    private String street, city, country;
    private String postalCode;

    /**
     * Set when the camera moves to a chosen place, so that move keeps the place text.
     */
    private boolean keepSelectedPlace = false;


    /**
     * Views are bound before any listener is attached, and helpers such as sharedPreference are
     * created before the confirm handler can use them. The API client is built before
     * requestLocation, so fetchLocation reuses it instead of building a second one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_pick_up_location);

        uiInit();
        initConfig();

        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously, so onMapReady can run before or after the location client
        // connects.
        mMapFragment.getMapAsync(this);

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        verifyPlayServiceUpdate();

        buildGoogleApiClient();

        locationRequestConfig();

        fragmentManager = getSupportFragmentManager();

        // This either connects right away or, on API 23 and above without the permission, waits
        // for onRequestPermissionsResult.
        requestLocation();


        txt_pickUpLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag lets the list reappear. It is shown only when the current
                // adapter holds more than one prediction, so a single prediction stays hidden.
                isPickUpLocationSelected = false;
                if (mAutoCompleteListPickupLocation.getAdapter() != null) {
                    if (mAutoCompleteListPickupLocation.getAdapter().getCount() > 1) {
                        mAutoCompleteListPickupLocation.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        txt_pickUpLocation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isPickupLocationTouched = true;
                // Returning false leaves the touch unconsumed, so the EditText still gets focus
                // and cursor handling.
                return false;
            }
        });

        txt_pickUpLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mAutoCompleteListPickupLocation.setVisibility(View.INVISIBLE);
                }
            }
        });

        mAutoCompleteListPickupLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every entry equal to the tapped one gets the place_id at the same index in the
                // raw JSON. For example, tapping position 2 of unique entries matches only i = 2
                // and sends one details request. Equal duplicates would send one request each.
                // This relies on the parsed list keeping the JSON array's order.
                for (int i = 0; i < predictions.getPlaces().size(); i++) {
                    if (predictions.getPlaces().get(i).equals(predictions.getPlaces().get(position))) {
                        try {
                            JSONObject jsonObject = new JSONObject(predictionString);
                            JSONArray jsonArray = jsonObject.getJSONArray("predictions");
                            placeId = jsonArray.getJSONObject(i).getString("place_id");

                            getAddressByPlaceId(placeId, "pickup");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                mAutoCompleteListPickupLocation.setVisibility(View.INVISIBLE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(txt_pickUpLocation.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        txt_pickUpLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The list is hidden before every change. onTextChanged decides whether it comes
                // back.
                mAutoCompleteListPickupLocation.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // For example, after a touch, typing "Col" (three characters) schedules a request,
                // while "Co" does nothing.
                if ((isPickupLocationTouched == true) && (txt_pickUpLocation.getText().length() > 2)) {

                    // Visibility here is based on the previous response's adapter, because the new
                    // results arrive at least one second later.
                    if (mAutoCompleteListPickupLocation.getAdapter() != null) {
                        if (mAutoCompleteListPickupLocation.getAdapter().getCount() > 1) {
                            if (!isPickUpLocationSelected) {
                                mAutoCompleteListPickupLocation.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mAutoCompleteListPickupLocation.setVisibility(View.INVISIBLE);
                        }
                    }
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            sendPlacesPredictionRequest("pickup");
                        }
                    };
                    // debounce: only the last change within one second sends a request
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    } else {
                        handler = new Handler();
                    }
                    handler.postDelayed(run, 1000);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        clearPickUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the TextWatcher, but a length of 0 sends no request.
                txt_pickUpLocation.setText("");
                isPickUpLocationSelected = false;

            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are stored as strings. For example, a latitude of 6.9271 is saved as
                // "6.9271", and the address is saved exactly as the field shows it.
                sharedPreference.setLocation(Constant.KEY_PICK_UP_LATITUDE, String.valueOf(pickUpLatitude));
                sharedPreference.setLocation(Constant.KEY_PICK_UP_LONGITUDE, String.valueOf(pickUpLongitude));
                sharedPreference.setLocation(Constant.KEY_PICK_UP_LOCATION, txt_pickUpLocation.getText().toString());

                finish();
            }
        });

    }

    /**
     * Must run before any listener setup in onCreate, since every view field is null until these
     * lookups run. It ends with setFontStyle, which needs title, the text field and confirm to be
     * bound.
     */
    public void uiInit() {
        txt_pickUpLocation = (EditText) findViewById(R.id.txtPickUpLocation);
        mAutoCompleteListPickupLocation = (ListView) findViewById(R.id.searchResultPickUp);
        confirm = (Button) findViewById(R.id.confirm);
        clearPickUp = (ImageView) findViewById(R.id.clearPickUpLocation);
        back = (ImageView) findViewById(R.id.img_back);

        title = (TextView) findViewById(R.id.title);

        //OVER RIDE - MAKE ALL THE CAPS
        title.setAllCaps(true);

        setFontStyle();
    }

    public void setFontStyle() {

        Log.d(TAG, "setFontStyle: ");

        // Title and confirm use the bold face, and the search field uses the regular one.
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        title.setTypeface(fontStyle.poppins_bold);
        txt_pickUpLocation.setTypeface(fontStyle.poppins_reg);
        confirm.setTypeface(fontStyle.poppins_bold);

    }


    public void initConfig() {
        // Helpers are built on the application context. DialogService also receives the activity.
        dialogService = new DialogService(getApplicationContext(), AddPickUpLocationActivity.this);
        util = new Utilities(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        sharedPreference = new SharedPreferenceReader(getApplicationContext());
        addPickUpLocationActivity = this;
    }

    /**
     * Builds a Place Details URL for the id and sends it as a GET through webRequestService with
     * two empty maps. On success it reads result.formatted_address and result.geometry.location.
     * For "pickup" it fills the field and the coordinates and recenters the map. Any other type
     * only hides the list.
     */
    public void getAddressByPlaceId(final String placeId, final String locationType) {

        Log.d(TAG, "Executing getAddressByPlaceId");

        URL_GET_ADDREESS_BY_PLACE_ID = getString(R.string.google_api_base_uri) + "maps/api/place/details/json?placeid=" + placeId
                + "&key=YOUR_GOOGLE_MAPS_API_KEY";

        webServiceRequest = new webRequestService(
                getApplicationContext(),
                Request.Method.GET,
                URL_GET_ADDREESS_BY_PLACE_ID,
                new HashMap<String, String>(),
                new HashMap<String, String>());

        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Log.d("PLACES RESULT:::", response);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String address = jsonObject.getJSONObject("result").getString("formatted_address");
                        // Every key is read before any field is written, so a missing key throws
                        // JSONException here and leaves the previous pickup unchanged.
                        JSONObject location = jsonObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");

                        double lat = location.getDouble("lat");
                        double lng = location.getDouble("lng");

                        if (locationType.equalsIgnoreCase("pickup")) {

                            txt_pickUpLocation.setText(address);

                            if (imm != null) {
                                imm.hideSoftInputFromWindow(txt_pickUpLocation.getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                            }

                            pickUpLatitude = lat;
                            pickUpLongitude = lng;


                            // Moving the camera fires the listener set in updateDefaultMap, which
                            // skips reverse-geocoding for this move so the chosen place text and
                            // coordinates are kept.
                            centerOfMap = new LatLng(pickUpLatitude, pickUpLongitude);
                            keepSelectedPlace = true;
                            updateDefaultMap();

                            isPickUpLocationSelected = true;

                        }

                        mAutoCompleteListPickupLocation.setVisibility(View.INVISIBLE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null body is treated as a server failure.
                    dialogService.showErrorDialog(getString(R.string.server_error));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (md != null) {
                    md.dismiss();
                }
                NetworkResponse errorRes = error.networkResponse;
                String stringData = "";
                String message = getString(R.string.server_error);
                // Only a 400 response with a body is parsed. Any other failure shows the generic
                // server error.
                if (errorRes != null && errorRes.data != null && errorRes.statusCode == 400) {
                    try {
                        stringData = new String(errorRes.data);
                        JSONObject responseObject = new JSONObject(stringData);
                        message = responseObject.getString("Message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dialogService.showErrorDialog(message);
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }


    /**
     * The URL is rebuilt only for "pickup". For any other type, the previous
     * URL_GET_PLACE_PREDICTION is sent again, or null if none was ever built.
     */
    public void sendPlacesPredictionRequest(final String locationType) {
        Log.d(TAG, "Executing sendPlacesPredictionRequest");
        if (locationType.equalsIgnoreCase("pickup")) {
            URL_GET_PLACE_PREDICTION = getPlaceAutoCompleteUrl(txt_pickUpLocation.getText().toString());
        }

        webServiceRequest = new webRequestService(
                getApplicationContext(),
                Request.Method.GET,
                URL_GET_PLACE_PREDICTION,
                new HashMap<String, String>(),
                new HashMap<String, String>());

        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {

                if (response != null) {
                    Log.d("PLACES RESULT:::", response);

                    Gson gson = new Gson();
                    if (locationType.equalsIgnoreCase("pickup")) {
                        // The raw text is kept for the place_id lookup by index in the item click
                        // handler.
                        predictionString = response;
                        predictions = gson.fromJson(response, PlacePredictions.class);

                        // The response itself never shows the list. It is shown on the next text
                        // change or field click, and is hidden here only when no predictions came
                        // back.
                        if (mAutoCompleteAdapter == null) {
                            mAutoCompleteAdapter = new AutoCompleteAdapter(getApplicationContext(), predictions.getPlaces(), AddPickUpLocationActivity.this);
                            mAutoCompleteListPickupLocation.setAdapter(mAutoCompleteAdapter);
                        } else {
                            mAutoCompleteAdapter.clear();
                            mAutoCompleteAdapter.addAll(predictions.getPlaces());
                            mAutoCompleteAdapter.notifyDataSetChanged();
                            mAutoCompleteListPickupLocation.invalidate();
                        }
                    }
                    if (mAutoCompleteAdapter != null) {
                        if (mAutoCompleteAdapter.isEmpty()) {
                            mAutoCompleteListPickupLocation.setVisibility(View.INVISIBLE);
                        }
                    }

                } else {
                    dialogService.showErrorDialog("Server Error, Can't connect to server");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse errorRes = error.networkResponse;
                String stringData = "";
                // Only a 400 response with a body produces a dialog here. Every other failure is
                // only logged or ignored, unlike the details request, which shows the generic
                // error.
                if (errorRes != null && errorRes.data != null && errorRes.statusCode == 400) {
                    try {
                        stringData = new String(errorRes.data);
                        JSONObject responseObject = new JSONObject(stringData);
                        String message = responseObject.getString("Message");
                        dialogService.showErrorDialog(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    public void requestLocation() {
        // Below API 23, permissions are granted at install time, so the client connects right
        // away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            fetchLocation();
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOC);
            } else {
                fetchLocation();
            }
        }
    }


    public void fetchLocation() {
        // Reuses the client created in onCreate, building one only if none exists.
        if (mGoogleApiClient == null) {
            buildGoogleApiClient();
        }
        if(mGoogleApiClient != null) {
            // Connecting is asynchronous. The result arrives in onConnected or onConnectionFailed.
            mGoogleApiClient.connect();
        }
    }


    /**
     * Initial configuration on Map, each time we start the application
     */
    private void initMap() {
        Log.d(TAG, "Executing initMap");
        if (mMap != null && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
    }

    /**
     * Creating google api client object
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Method to verify google play services on the device
     */
    private void verifyPlayServiceUpdate() {
        Log.d(TAG, "Executing verifyPlayServices");
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            showPlayServicesError(resultCode);
        } else {
            Log.d("Google Client Connected", "Google Play Services is ready to go!");
        }
    }

    /**
     * Creating location request object
     */
    private void locationRequestConfig() {
        Log.d(TAG, "Executing locationRequestConfig");
        // High accuracy, a 5 s interval, a 3 s fastest interval and a 1 m smallest displacement.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_UPDATE_INTERVAL)
                .setSmallestDisplacement(1);

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
    }

    /**
     * Method to display the Google Play Services error dialog
     */
    private void showPlayServicesError(int resultCode) {
        Log.d(TAG, "Executing showPlayServicesError");
        // The dialog is shown only when one is returned for this result code. The value 1000 is
        // the request code for its result.
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 1000);
        if (errorDialog != null) {
            SupportErrorDialogFragment newFragment = SupportErrorDialogFragment.newInstance(errorDialog);
            newFragment.show(getSupportFragmentManager(), "Google Maps");

        }

    }


    /**
     * For example, input "Main St" is encoded as "Main+St", giving
     * ...autocomplete/json?input=Main+St&components=country:lk&key=.... If encoding throws, the
     * input value is left empty but the rest of the URL is still appended.
     */
    public String getPlaceAutoCompleteUrl(String input) {
        StringBuilder urlString = new StringBuilder();
        urlString.append(getString(R.string.google_api_base_uri) + "maps/api/place/autocomplete/json");
        urlString.append("?input=");
        try {
            urlString.append(URLEncoder.encode(input, "utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Limits predictions to the country with code lk.
        urlString.append("&components=country:lk");
        urlString.append("&key=YOUR_GOOGLE_MAPS_API_KEY");

        Log.d("FINAL URL:::   ", urlString.toString());
        return urlString.toString();
    }

    /**
     * Asks Geocoder for at most one result and joins all its address lines, each followed by a
     * comma. For example, lines "12 Main St", "Springfield 12345", "Country" give "12 Main
     * St,Springfield 12345,Country,". As side effects it sets street, city ("Springfield"),
     * postalCode ("12345") and country.
     */
    public String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        Log.d(TAG, "Executing getCompleteAddressString");
        String strAdd = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // An empty result list makes get(0) throw. That, like a Geocoder I/O failure, is
            // caught below, and the method returns "".
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(",");
                    street = returnedAddress.getAddressLine(0);
                    city = returnedAddress.getAddressLine(1);
                    country = returnedAddress.getAddressLine(2);

                    if (city != null) {
                        // Only the first two space-separated words are used: the first word
                        // becomes city and the second becomes postalCode.
                        String[] split = city.split(" ");
                        for (int row = 0; row < split.length; row++) {
                            if (row == 0) {
                                city = split[row];
                            }
                            if (row == 1) {
                                postalCode = split[row];
                            }
                        }
                    }

                    // postalCode is never left null. It falls back to "" when no second word was
                    // found.
                    if (postalCode == null) {
                        postalCode = "";
                    }
                }
                strAdd = strReturnedAddress.toString();
                Log.w("Current location", "" + strReturnedAddress.toString());
            } else {
                Log.w("Current location", "No Address returned!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Current location", "Cannot get Address!");
        }
        return strAdd;
    }


    /**
     * Recenters the map on centerOfMap at zoom level 15 after clearing everything drawn on it.
     */
    public void updateDefaultMap() {
        Log.d(TAG, "Executing updateDefaultMap");
        // Does nothing until onMapReady assigns mMap, which it does only when a location
        // permission is held.
        if (mMap == null) {
            return;
        }
        mMap.clear();
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LatLng latLng;

        latLng = centerOfMap;
        newCamera = CameraUpdateFactory.newLatLngZoom(latLng, 15);

        mMap.moveCamera(newCamera);
        // This replaces the activity's own camera listener set in onMapReady. From now on, every
        // camera movement reverse-geocodes the map center into the text field and the pickup
        // coordinates, except the move that shows a chosen place.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                isMapTouched = true;

                if (keepSelectedPlace) {
                    keepSelectedPlace = false;
                } else {
                    getPickUpAddress();
                }

                if (isMapTouched) {
                    isMapTouched = false;
                }
            }
        });
    }


    public void getPickUpAddress(){
        // Reads the point under the camera center, not a marker position.
        centerOfMap = mMap.getCameraPosition().target;
        String address = getCompleteAddressString(centerOfMap.latitude, centerOfMap.longitude);
        // This setText fires the TextWatcher. If the field has been touched, an autocomplete
        // search is scheduled with the geocoded text.
        txt_pickUpLocation.setText(address);

        pickUpLatitude = centerOfMap.latitude;
        pickUpLongitude = centerOfMap.longitude;

        // Splitting drops trailing empty strings. "12 Main St,Springfield 12345,Country," gives
        // street "12 Main St", city "Springfield 12345" and country "Country", which replaces the
        // split city set by getCompleteAddressString. An empty address gives one element, so only
        // street is set, to "".
        this.address = address.split(",");

        for (int i = 0; i < this.address.length; i++) {
            if (i == 0) {
                street = this.address[0];
            }
            if (i == 1) {
                city = this.address[1];
            }
            if (i == 2) {
                country = this.address[2];
            }
        }
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {

        Log.d(TAG, "onConnected: ");

        try {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            mGoogleApiClient.connect();

            mCurrentLocation = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);

            if (mCurrentLocation != null) {
                String address = getCompleteAddressString(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                txt_pickUpLocation.setText(String.valueOf(address));

                pickUpLatitude = mCurrentLocation.getLatitude();
                pickUpLongitude = mCurrentLocation.getLongitude();

                centerOfMap = new LatLng(pickUpLatitude, pickUpLongitude);
                updateDefaultMap();
            }
        } catch (SecurityException sec) {
            // A SecurityException from the location call is only logged.
            sec.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        String address = getCompleteAddressString(location.getLatitude(), location.getLongitude());
        txt_pickUpLocation.setText(String.valueOf(address));

        centerOfMap = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
        updateDefaultMap();
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        isMapTouched = true;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        Log.d(TAG, "Executing onMarkerDragEnd");
        LatLng centerOfMap = marker.getPosition();

        // Clearing the flag before the setText below keeps the TextWatcher from scheduling a
        // search for the geocoded text.
        isPickupLocationTouched = false;
        isMapTouched = true;

        Double currentLat = centerOfMap.latitude;
        Double currentLong = centerOfMap.longitude;

        String address = getCompleteAddressString(currentLat, currentLong);

        pickUpLatitude = currentLat;
        pickUpLongitude = currentLong;

        txt_pickUpLocation.setText(String.valueOf(address));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        mMap = googleMap;

        initMap();

        mMap.setOnMarkerDragListener(this);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnCameraChangeListener(this);


        // The permission checked above is required for the my-location layer.
        mMap.setMyLocationEnabled(true);

        // Taps and long presses only set the flag. They do not move the pickup point.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                isMapTouched = true;
            }
        });

        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                isMapTouched = true;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOC: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchLocation();
                } else {
                    Toast.makeText(this, "Please grant permission for using this app!", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Sets the visibility flag. Together with onResume, onPause and onStop, this keeps
     * isPickLocationVisible true only while the activity is started.
     */
    @Override
    protected void onStart() {
        super.onStart();

        isPickLocationVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        isPickLocationVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        isPickLocationVisible = false;
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        if (addPickUpLocationActivity == this) {
            addPickUpLocationActivity = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        isPickLocationVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        isPickLocationVisible = true;
    }
}
