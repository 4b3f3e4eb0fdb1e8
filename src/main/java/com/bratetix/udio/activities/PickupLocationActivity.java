/*
 * Lets the user search for a place by typing, then returns the chosen place to the calling screen
 * through setResult and finish. Each keystroke restarts a one-second timer; when it fires, the
 * current text goes to the Google Places autocomplete web service, and the predictions fill the
 * list. A tap on a prediction looks up its place_id and short name in the stored raw JSON.
 * Depending on the mode flags read from the intent extras, it either returns that name at once or
 * asks the place details service for the locality, formatted address and coordinates. Some modes
 * also save coordinates in shared preferences. Once location permission is granted, a Google API
 * client with the location API is connected.
 */
package com.bratetix.udio.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bratetix.udio.R;
import com.bratetix.udio.adapters.AutoCompleteAdapter;
import com.bratetix.udio.models.PlaceAutoComplete;
import com.bratetix.udio.models.PlacePredictions;
import com.bratetix.udio.requestService.OnServiceRequestListner;
import com.bratetix.udio.requestService.RequestService;
import com.bratetix.udio.requestService.webRequestService;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Google API client connection callbacks so that this activity can register itself
 * as both listeners in buildGoogleApiClient.
 */
public class PickupLocationActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    //UI Elements
    private EditText Address;
    private ImageView searchBtn;
    private ImageView back;
    private TextView title;

    /**
     * Holds the "Search Text" extra when present. It is put into the address field at the end of
     * onCreate, which starts a prediction search for it.
     */
    private String preFilledText;
    private FragmentManager fragmentManager;
    /**
     * Both URL fields are rebuilt from scratch before every request of their kind.
     */
    private String URL_GET_PLACE_PREDICTION;
    private String URL_GET_ADDREESS_BY_PLACE_ID;
    /**
     * Raw JSON of the latest autocomplete response. The tap handler parses it again to read
     * place_id and main_text by index, so it has to come from the same response as predictions for
     * those indexes to line up.
     */
    private String predictionString;
    private String GETPLACESHIT = "places_hit";
    private AutoCompleteAdapter mAutoCompleteAdapter;
    private ListView mAutoCompleteList;
    private List<String> placeList;
    /**
     * Gson-mapped form of predictionString that feeds the list adapter. It is null until the first
     * response arrives.
     */
    private PlacePredictions predictions;
    /**
     * These values are passed to setResult as result codes. START_CITY__ and DROP_OFF_ are both 1,
     * so the caller tells those two results apart by their extra keys. EXACT_END_ (4) is also
     * returned by both filter modes.
     */
    private int CUSTOM_AUTOCOMPLETE_REQUEST_CODE = 20;
    private int DESTINATION_AUTOCOMPLETE_REQUEST_CODE = 14;
    private int START_CITY__AUTOCOMPLETE_REQUEST_CODE = 1;
    private int END_CITY_AUTOCOMPLETE_REQUEST_CODE = 2;
    private int EXACT_START_AUTOCOMPLETE_REQUEST_CODE = 3;
    private int EXACT_END_AUTOCOMPLETE_REQUEST_CODE = 4;
    private int DROP_OFF_AUTOCOMPLETE_REQUEST_CODE = 1;

    private MaterialDialog md;
    private String placeId;
    private String TAG = "CZ-PickUp";
    /**
     * Created on the first non-empty keystroke and reused afterwards. It is the debounce timer for
     * prediction requests.
     */
    private Handler handler;
    /**
     * True between onStart/onResume and onPause/onStop/onDestroy.
     */
    public boolean isActivityVisible = false;
    private Utilities util;
    /**
     * The mode flags are set only in uiInit from boolean extras and default to false. The tap
     * handler and the details handler test them in different orders, so when several are set, the
     * first match in each chain decides the result.
     */
    private boolean locationPickUpType = false;
    private boolean startLocationCity = false;
    private boolean filterStartLocation = false;
    private boolean endLocationCity = false;
    private boolean filterEndLocationCity = false;
    private boolean exactStartLocation = false;
    private boolean exactEndLocation = false;
    private boolean dropOffLocation = false;

    //Google API Client object.
    private GoogleApiClient mGoogleApiClient;

    /**
     * Request code for the location permission prompt, matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOC = 30;

    /**
     * Replaced with a new request object on every autocomplete or details call.
     */
    private RequestService webServiceRequest;
    private SharedPreferenceReader sharedPreference;

    /**
     * Starts empty, so the "Start Location" and "End Location" extras are an empty string, not
     * null, when no tap has set this. The tap handler fills it with the prediction's main_text
     * before asking for place details.
     */
    private String completeAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Initialize the app
        Log.d(TAG, "Executing onCreate...");
        // uiInit has to run before the text watcher and the setText call at the end of this
        // method. The delayed prediction request builds its URL from the mode flags that uiInit
        // sets.
        setContentView(R.layout.activity_pickup_location);
        uiInit();

        if(getIntent().hasExtra("Search Text"))
            preFilledText = getIntent().getStringExtra("Search Text");

        //Instatiate fragment manager
        fragmentManager = getSupportFragmentManager();

        //initialise UI elements
        Address = (EditText) findViewById(R.id.adressText);
        mAutoCompleteList = (ListView) findViewById(R.id.searchResultLV);
        searchBtn = (ImageView) findViewById(R.id.search);
        back = (ImageView) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        title.setAllCaps(true);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The search icon works as a clear button. Emptying the field schedules no new request,
        // because the watcher needs at least one character.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Address.setText("");
            }
        });

        //If the api is 23 or higher request for permissions, else just fetch the location
        if (Build.VERSION.SDK_INT < 23) {
            fetchLocation();
        } else {
            //Giving the permission at runtime call back.
            if (ContextCompat.checkSelfPermission(this
                    , android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The prompt is asynchronous. On a grant, onRequestPermissionsResult calls
                // fetchLocation.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}
                        , MY_PERMISSIONS_REQUEST_LOC);
            } else {
                //If the permissions are granted then fetch the location
                fetchLocation();
            }
        }

        Address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, final int i, int i1, int i2) {
                // Only non-empty text schedules a request. The icon stays hidden until a
                // prediction response makes it visible again.
                if (Address.getText().length() >= 1) {
                    searchBtn.setVisibility(View.GONE);
                    Runnable sendUpdatesToUI = new Runnable() {
                        @Override
                        public void run() {
                            sendPlacesPredictionRequest();
                        }
                    };

                    // Cancels any request still waiting, so only the last keystroke in a quiet
                    // second is sent. For example, keys typed at 0, 300 and 600 ms give one
                    // request at 1600 ms carrying all three characters.
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    } else {
                        handler = new Handler();
                    }
                    // The Handler is created on the UI thread in this callback, so the request is
                    // started from the main looper.
                    handler.postDelayed(sendUpdatesToUI, 1000);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        // Setting the text fires onTextChanged, so a non-empty prefilled value starts a prediction
        // request after one second, just as typing would.
        Address.setText(preFilledText);
        // Puts the cursor after the prefilled text.
        Address.setSelection(Address.getText().length());
        mAutoCompleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Runs the body for each index j whose entry equals() the tapped entry, including
                // i itself. j then indexes the raw JSON predictions array, which relies on Gson
                // keeping the array order of the same response.
                for (int j = 0; j < predictions.getPlaces().size(); j++) {
                    if (predictions.getPlaces().get(j).equals(predictions.getPlaces().get(i))) {
                        JSONArray array = null;
                        try {
                            JSONObject jsonObj = new JSONObject(predictionString);
                            array = jsonObj.getJSONArray("predictions");
                            placeId = array.getJSONObject(j).getString("place_id");

                            String autoCompleteFirstElement = array.getJSONObject(0).getJSONObject("structured_formatting").getString("main_text");
                            // main_text is the short name inside structured_formatting. A missing
                            // key throws JSONException, which is caught below, so the tap then
                            // returns nothing and the screen stays open.
                            String autocompleteCurrentElement = array.getJSONObject(j).getJSONObject("structured_formatting").getString("main_text");
                            // The four city and exact modes all keep the tapped main_text in
                            // completeAddress, which the details handler returns as "Start
                            // Location" or "End Location".
                            if(startLocationCity){
                                completeAddress = autocompleteCurrentElement;
                                getAddressByPlaceId(placeId);
                            }else if(endLocationCity){
                                completeAddress = autocompleteCurrentElement;
                                getAddressByPlaceId(placeId);
                            }else if(exactStartLocation){
                                completeAddress = autocompleteCurrentElement;
                                getAddressByPlaceId(placeId);
                            }else if(exactEndLocation){
                                completeAddress = autocompleteCurrentElement;
                                getAddressByPlaceId(placeId);
                            }
                            else if(locationPickUpType){
                                getAddressByPlaceId(placeId);
                            }else if(dropOffLocation){
                                Intent intent = new Intent();
                                intent.putExtra("Drop Off City",autocompleteCurrentElement);
                                setResult(DROP_OFF_AUTOCOMPLETE_REQUEST_CODE,intent);
                                finish();
                            }

                            // This chain runs even after a branch above has called finish(),
                            // because finish() does not return. When no mode flag is set,
                            // the last branch sends a place-details request.
                            if(filterStartLocation){
                                Intent intent = new Intent();
                                intent.putExtra("Start Location City",autocompleteCurrentElement);
                                setResult(EXACT_END_AUTOCOMPLETE_REQUEST_CODE,intent);
                                finish();
                            }else if(filterEndLocationCity){
                                Intent intent = new Intent();
                                intent.putExtra("End Location City",autocompleteCurrentElement);
                                setResult(EXACT_END_AUTOCOMPLETE_REQUEST_CODE,intent);
                                finish();
                            }else if(!startLocationCity && !endLocationCity && !exactStartLocation && !exactEndLocation && !locationPickUpType && !dropOffLocation){
                                getAddressByPlaceId(placeId);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
    }

    /**
     * Initialise the helpers and read the location type flags from the intent extras
     */
    public void uiInit() {
        Log.d(TAG, "Executing uiInit...");
        util = new Utilities(getApplicationContext(), this);
        sharedPreference = new SharedPreferenceReader(getApplicationContext());
        Bundle extras = getIntent().getExtras();
        // Without extras every flag stays false, which is destination mode. getBoolean also yields
        // false for any key that is absent.
        if (extras != null) {
            locationPickUpType = extras.getBoolean("KEY_CURRENT_LOCATION");
            startLocationCity = extras.getBoolean(Constant.KEY_START_LOCATION_CITY);
            endLocationCity = extras.getBoolean(Constant.KEY_END_LOCATION_CITY);
            exactStartLocation = extras.getBoolean(Constant.KEY_EXACT_START_LOCATION);
            exactEndLocation = extras.getBoolean(Constant.KEY_EXACT_END_LOCATION);
            dropOffLocation = extras.getBoolean(Constant.KEY_DROP_OFF_LOCATION);
            filterStartLocation = extras.getBoolean(Constant.KEY_FILTER_START_LOCATION_CITY);
            filterEndLocationCity = extras.getBoolean(Constant.KEY_FILTER_END_LOCATION_CITY);
        }
    }

    public String getPlaceAutoCompleteUrl(String input) {
        Log.d(TAG, "Executing getPlaceAutoCompleteUrl...");
        StringBuilder urlString = new StringBuilder();
        // The base URI comes from string resources, with the autocomplete JSON path added after
        // it.
        urlString.append(getString(R.string.google_api_base_uri) + "maps/api/place/autocomplete/json");
        urlString.append("?input=");
        try {
            // Encodes the typed text for use in a query, so a space becomes "+". If the encoding
            // throws, the input value is left empty but the URL is still built.
            urlString.append(URLEncoder.encode(input, "utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The city modes are tested first, so they win over the filter flags. Every branch adds a
        // country component. The filter and drop-off modes also limit results to the "(regions)"
        // type collection, so only area-like places are suggested.
        if(startLocationCity){
            urlString.append("&components=country:lk");

        }else if(endLocationCity){
            urlString.append("&components=country:lk");
        }else{
            if(filterStartLocation||filterEndLocationCity){
                urlString.append("&types=(regions)&components=country:lk");
            }else if(dropOffLocation){
                urlString.append("&types=(regions)&components=country:lk");
            }else{
                urlString.append("&components=country:lk");
            }

        }
        // The Places API key is read from resources and put at the end of every autocomplete URL.
        urlString.append("&key=" + getResources().getString(R.string.google_place_key));
        Log.d("FINAL URL:::   ", urlString.toString());
        return urlString.toString();
    }

    public void sendPlacesPredictionRequest() {
        Log.d(TAG, "Executing sendPlacesPredictionRequest");
        // The text is read when the timer fires, not when the key was pressed, so the request
        // always carries the latest input.
        URL_GET_PLACE_PREDICTION = getPlaceAutoCompleteUrl(Address.getText().toString());
        // A GET request with two empty maps passed to the request service constructor.
        webServiceRequest = new webRequestService(getApplicationContext(), Request.Method.GET, URL_GET_PLACE_PREDICTION, new HashMap<String, String>(), new HashMap<String, String>());
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                // A null response brings up the error dialog and leaves the list and the icon as
                // they were.
                if (response != null) {
                    searchBtn.setVisibility(View.VISIBLE);
                    Log.d("PLACES RESULT:::", response);
                    Gson gson = new Gson();
                    // The raw string and its parsed form are replaced together, which keeps the
                    // tap handler's index lookup in step with the list on screen.
                    predictionString = response;
                    predictions = gson.fromJson(response, PlacePredictions.class);
                    // The adapter is created once. Later responses replace its items and tell the
                    // list to redraw.
                    if (mAutoCompleteAdapter == null) {
                        mAutoCompleteAdapter = new AutoCompleteAdapter(getApplicationContext(), predictions.getPlaces(), PickupLocationActivity.this);
                        mAutoCompleteList.setAdapter(mAutoCompleteAdapter);
                    } else {
                        mAutoCompleteAdapter.clear();
                        mAutoCompleteAdapter.addAll(predictions.getPlaces());
                        mAutoCompleteAdapter.notifyDataSetChanged();
                        mAutoCompleteList.invalidate();
                    }
                } else {
                    showErrorDialog("Server Error", "Can't connect to server");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 400:
                            String json = null;
                            json = new String(networkResponse.data);
                            try {
                                JSONObject responseMessage = new JSONObject(json);
                                String err = responseMessage.getString("Message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    public void getAddressByPlaceId(String placId) {
        Log.d(TAG, "Executing getAddressByPlaceId");
        // Builds the place details URL from the base URI, the given place id and the same API key.
        URL_GET_ADDREESS_BY_PLACE_ID = getString(R.string.google_api_base_uri) + "maps/api/place/details/json?placeid="
                + placId
                + "&key=" + getResources().getString(R.string.google_place_key);
        webServiceRequest = new webRequestService(getApplicationContext(), Request.Method.GET, URL_GET_ADDREESS_BY_PLACE_ID, new HashMap<String, String>(), new HashMap<String, String>());
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Log.d("PLACES RESULT:::", response);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        JSONObject json_result = new JSONObject();
                        JSONObject json_geometry = new JSONObject();
                        // formatted_address and address_components are required. If either is
                        // missing, a JSONException is thrown and caught below, so nothing is
                        // returned.
                        String formatted_address = jsonObject.getJSONObject("result").getString("formatted_address");
                        JSONArray address_components = jsonObject.getJSONObject("result").getJSONArray("address_components");
                        String sub_locality = "";
                        if(address_components!=null){
                            // A component sets sub_locality when its first type is locality or
                            // sublocality_level_1, or when its second type is sublocality. Later
                            // matches overwrite earlier ones, so with a sublocality_level_1 entry
                            // followed by a locality entry, the locality's short_name is the one
                            // kept. With no match, the value stays "".
                            for (int i = 0; i < address_components.length(); i++) {
                                JSONObject address_component = address_components.getJSONObject(i);
                                JSONArray address_component_types = address_component.getJSONArray("types");
                                if (address_component_types != null && address_component_types.length() > 0) {
                                    if (address_component_types.getString(0).equalsIgnoreCase("locality")) {
                                        if(address_component.has("short_name"))
                                            sub_locality = address_component.getString("short_name");
                                    } else if (address_component_types.getString(0).equalsIgnoreCase("sublocality_level_1")) {
                                        if(address_component.has("short_name"))
                                            sub_locality = address_component.getString("short_name");
                                    } else if ((address_component_types.length() > 1) && address_component_types.getString(1).equalsIgnoreCase("sublocality")) {
                                        if(address_component.has("short_name"))
                                            sub_locality = address_component.getString("short_name");
                                    }
                                }
                            }
                        }
                        //Coordinates of the place
                        JSONObject location = jsonObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
                        // The coordinates are stored only in the pick-up and destination branches.
                        double lat = location.getDouble("lat");
                        double lng = location.getDouble("lng");
                        // finish() does not end this callback, so the branches below form one
                        // chain and only one of them sets the result.
                        if(startLocationCity){
                            // Start-city mode returns the matched locality as the city and the
                            // tapped main_text as the location, with result code 1.
                            Intent intent = new Intent();
                            // It keeps only the text before the first comma, so "Kandy, Sri Lanka"
                            // becomes "Kandy". Without a comma, the address is kept whole.
                            formatted_address = formatted_address.split(",", 2)[0];
                            intent.putExtra("Start Location City",sub_locality);
                            intent.putExtra("Start Location",  completeAddress);
                            setResult(START_CITY__AUTOCOMPLETE_REQUEST_CODE,intent);
                            finish();
                        }else if(endLocationCity){
                            Intent intent = new Intent();
                            formatted_address = formatted_address.split(",", 2)[0];
                            intent.putExtra("End Location City",sub_locality);
                            intent.putExtra("End Location",completeAddress);
                            setResult(END_CITY_AUTOCOMPLETE_REQUEST_CODE,intent);
                            finish();
                        }else if(filterStartLocation){
                            Intent intent = new Intent();
                            intent.putExtra("Start Location City",sub_locality);
                            intent.putExtra("Start Location", completeAddress);
                            setResult(START_CITY__AUTOCOMPLETE_REQUEST_CODE,intent);
                            finish();
                        }else if(filterEndLocationCity){
                            Intent intent = new Intent();
                            intent.putExtra("End Location City",sub_locality);
                            intent.putExtra("End Location",completeAddress);
                            setResult(END_CITY_AUTOCOMPLETE_REQUEST_CODE,intent);
                            finish();
                        }else if(exactStartLocation){
                            Intent intent = new Intent();
                            intent.putExtra("Start Location City",sub_locality);
                            intent.putExtra("Start Location",completeAddress);
                            setResult(EXACT_START_AUTOCOMPLETE_REQUEST_CODE,intent);
                            finish();
                        } else if(exactEndLocation){
                            Intent intent = new Intent();
                            intent.putExtra("End Location City",sub_locality);
                            intent.putExtra("End Location",completeAddress);
                            setResult(EXACT_END_AUTOCOMPLETE_REQUEST_CODE,intent);
                            finish();
                        }
                        else if (locationPickUpType) {
                            // The coordinates are saved as decimal strings, so any reader has to
                            // parse them back to numbers.
                            sharedPreference.setLocation("KEY_PICK_UP_LATITUDE", String.valueOf(lat));
                            sharedPreference.setLocation("KEY_PICK_UP_LONGITUDE", String.valueOf(lng));
                            Intent intent = new Intent();
                            // Pick-up mode returns the whole formatted address, with no splitting
                            // at commas, under result code 20.
                            intent.putExtra("Location Address", formatted_address);
                            setResult(CUSTOM_AUTOCOMPLETE_REQUEST_CODE, intent);
                            finish();
                        }else if(dropOffLocation){
                            Intent intent = new Intent();
                            // As above, only the part before the first comma, if any, is
                            // returned as the drop-off city.
                            formatted_address = formatted_address.split(",", 2)[0];
                            intent.putExtra("Drop Off City",formatted_address);
                            setResult(DROP_OFF_AUTOCOMPLETE_REQUEST_CODE,intent);
                            finish();
                        } else {
                            sharedPreference.setLocation("KEY_DESTINATION_LATITUDE", String.valueOf(lat));
                            sharedPreference.setLocation("KEY_DESTINATION_LONGITUDE", String.valueOf(lng));
                            Intent intent = new Intent();
                            intent.putExtra("Destination Address", formatted_address);
                            setResult(DESTINATION_AUTOCOMPLETE_REQUEST_CODE, intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null details response shows the dialog and keeps the screen open, so the
                    // user can tap another prediction.
                    showErrorDialog("Server Error", "Can't connect to server");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed only when a dialog object has been assigned to md.
                if (md != null)
                    md.dismiss();
                NetworkResponse networkResponse = error.networkResponse;
                // As in the prediction request, only a 400 response with a body is parsed, and the
                // message read from it is not shown.
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 400:
                            String json = null;
                            json = new String(networkResponse.data);
                            try {
                                JSONObject responseMessage = new JSONObject(json);
                                String err = responseMessage.getString("Message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    /**
     * Method to display the custom dialog
     *
     * @param TITLE
     * @param BODY
     */
    private void showErrorDialog(String TITLE, String BODY) {
        Log.d(TAG, "Executing showErrorDialog...");
        AlertDialog.Builder builder = new AlertDialog.Builder(PickupLocationActivity.this);
        // The dialog can be closed with back or by tapping outside it. The OK handler is empty
        // because an AlertDialog button dismisses the dialog on its own.
        builder.setCancelable(true);
        builder.setTitle(TITLE);
        builder.setMessage(BODY);
        builder.setPositiveButton(
                "OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialog, int id) {
                    }
                });
        builder.show();
    }

    //Creating google api client object
    protected synchronized void buildGoogleApiClient() {
        Log.d(TAG, "Executing buildGoogleApiClient...");
        // Every call replaces the previous client object. Connection outcomes come back to this
        // activity through its three callback methods.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "Executing onConnected...");
    }

    //Function to fetch the current location
    public void fetchLocation() {
        Log.d(TAG, "Executing fetchLocation...");
        // connect() is asynchronous. Success arrives in onConnected, and failure in
        // onConnectionFailed.
        buildGoogleApiClient();
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "Executing onConnectionSuspended...");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "Executing onConnectionFailed...");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Log.d(TAG, "Executing onRequestPermissionsResult...");
        // Only the location request code is handled. A denial only skips connecting the client,
        // and place search keeps working because it uses the web service.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOC:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchLocation();

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart...");
        // Visibility is marked true both here and in onResume, so it holds whichever of the two
        // callbacks runs last.
        isActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "Executing onStop...");
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Executing onDestroy...");
        // The client is disconnected only if it was built. It stays null when location permission
        // was never granted.
        isActivityVisible = false;
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "Executing onPause...");
        // Cleared on pause as well as on stop, so a partly covered screen already counts as not
        // visible.
        isActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Executing onResume...");
        // Set again on resume, so it turns true each time the activity returns to the foreground.
        isActivityVisible = true;
    }
}
