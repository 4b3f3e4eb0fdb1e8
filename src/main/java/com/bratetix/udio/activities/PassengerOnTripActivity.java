/*
 * Shows a passenger's trip in progress (driver, route, vehicle and co-passengers) and lets them
 * call the driver, open trip details or the driver's profile, and get off the trip. onCreate binds
 * the views, then initConfig reads the trip id and cities from the intent and asks TripService for
 * the trip; setTripPassengerList fills the screen and stores the driver id, phone number, profile
 * URL and this passenger's request id. Meanwhile a GoogleApiClient using the fused location API
 * keeps mCurrentLocation current once onConnected runs. Confirming "end trip" sends those stored
 * values, plus the latest position and its address, to TripService.getDownPassenger.
 */
package com.bratetix.udio.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bratetix.udio.R;
import com.bratetix.udio.adapters.CoPassengerAdapter;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.PassengerModel;
import com.bratetix.udio.models.TripModel;
import com.bratetix.udio.services.TripService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SupportErrorDialogFragment;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the fused-location listener and both GoogleApiClient callback interfaces, so this
 * activity itself receives connection events and position updates.
 */
public class PassengerOnTripActivity extends AppCompatActivity implements
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

    /**
     * True between onStart/onResume and onPause/onStop; every lifecycle override below updates it,
     * and onDestroy leaves it false.
     */
    public boolean isActivityVisible = false;
    private MaterialDialog md;

    /**
     * Passed to every CALL_PHONE permission request made from this screen.
     */
    private static String[] PERMISSIONS_CALL = {
            Manifest.permission.CALL_PHONE};
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to a
     * call-permission request.
     */
    private static final int REQUEST_CALL = 1;

    private TextView title, driverName, startLocationCity, endLocationCity, vehicleModel,
            lbl_passengers, endTrip, lbl_viewProfile;
    private ImageView back, rankIcon;
    private Button viewTripInfo, call;
    private CircleImageView profileImage;

    private static final String TAG = "CZ-PassengerOnTrip";
    /**
     * Start as empty strings; tripId and the two cities come from the intent, while userId,
     * requestId, profileUrl and phoneNo stay empty until setTripPassengerList fills them from the
     * trip.
     */
    private String tripId = "",
            userId = "",
            startLocation = "",
            endLocation = "",
            requestId = "",
            profileUrl = "",
            phoneNo = "";
    private TripService tripService;
    private DialogService dialogService;
    private CheckPermission checkPermission;
    private SharedPreferenceReader sharedPreferenceReader;
    private Utilities utilities;
    private DataList dataList;
    /**
     * Passengers from the loaded trip, with the current user's own entry taken out before the list
     * reaches the adapter.
     */
    private List<PassengerModel> passengersList;

    // Longitude and latitude of the drop-off point
    private List<String> locationPoints;
    /**
     * Street address of the drop-off point, filled only when a location fix exists as the trip is
     * ended.
     */
    private String location = "";

    private LinearLayoutManager linearLayoutManager;

    // CoPassenger Adapter Reference Object
    private CoPassengerAdapter passengersOnTripAdapter;

    // RecyclerView Reference Object
    private RecyclerView rv_passengers;

    /**
     * Holds the most recently created instance. onDestroy clears it while it still points at that instance.
     */
    public static PassengerOnTripActivity passengerOnTripActivity;

    /**
     * The order matters: uiInit must run before initConfig, because initConfig attaches a layout
     * manager to rv_passengers and starts loading the trip.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");

        // Sets the layout
        setContentView(R.layout.activity_passenger_on_trip);

        // Initializes UI Objects
        uiInit();

        // Initializes All Configurations
        initConfig();

        // Initializes location manager
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Verifies if user has Updated Google Play Services
        verifyPlayServiceUpdate();

        // The client has to exist before connect() is called; locationRequestConfig then prepares
        // the request used by startLocationUpdates.
        buildGoogleApiClient();

        locationRequestConfig();

        mGoogleApiClient.connect();

        // connect() does not finish at once, so the client is normally not yet connected here;
        // onConnected starts the updates once the connection is ready.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            startLocationUpdates();
        }

        // Back Initialization
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Ending the trip always asks for confirmation first; the request is only sent from the
        // dialog's yes button.
        endTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEndTripConfirmation();
            }
        });

        viewTripInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the new activity
                Intent intent = new Intent(getApplicationContext(), TripInfoDetailActivity.class);
                // The true KEY_IS_ON_TRIP flag tells the detail screen the trip is under way; the
                // city names come from this activity's own intent.
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                intent.putExtra(Constant.KEY_START_LOCATION_CITY, startLocation);
                intent.putExtra(Constant.KEY_END_LOCATION_CITY, endLocation);
                intent.putExtra(Constant.KEY_IS_ON_TRIP, true);
                startActivity(intent);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

        // Calls Trip's Driver
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // phoneNo and profileUrl are read at click time, so before the trip has loaded the
                // dialog gets empty strings.
                showPhoneConfirmation(profileUrl, phoneNo);
            }
        });

        // The label and the profile image open the same driver profile screen, passing only the
        // trip id.
        lbl_viewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the new activity
                Intent intent = new Intent(getApplicationContext(), DriverProfileActivity.class);
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                startActivity(intent);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the new activity
                Intent intent = new Intent(getApplicationContext(), DriverProfileActivity.class);
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                startActivity(intent);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });
    }

    // Location Declarations
    public Location mCurrentLocation;
    private GoogleApiClient mGoogleApiClient;
    private static final int MY_PERMISSIONS_REQUEST_LOC = 30;
    /**
     * Together with the fastest interval, the location request asks for a fix about every 5
     * seconds, but accepts one as often as every 3 seconds.
     */
    private static final int UPDATE_INTERVAL = 5000; // 5 Seconds
    private static final int FASTEST_UPDATE_INTERVAL = 3000; // 3 Seconds
    private LocationRequest mLocationRequest;
    private LocationManager mLocationManager;

    /**
     * Binds every view field; all later methods assume these are set, so it must run right after
     * setContentView.
     */
    public void uiInit(){

        title = (TextView) findViewById(R.id.title);
        driverName = (TextView) findViewById(R.id.driverName);
        startLocationCity = (TextView) findViewById(R.id.lbl_start);
        endLocationCity = (TextView) findViewById(R.id.lbl_destination);
        vehicleModel = (TextView) findViewById(R.id.vehicleModel);
        viewTripInfo = (Button) findViewById(R.id.btnViewTrip);
        call = (Button) findViewById(R.id.btnCall);
        lbl_passengers = (TextView) findViewById(R.id.lbl_passengers);
        endTrip = (TextView) findViewById(R.id.endTrip);
        lbl_viewProfile = (TextView) findViewById(R.id.lbl_viewProfile);

        // RecyclerView Initialization
        rv_passengers = (RecyclerView) findViewById(R.id.rv_passengers);

        rankIcon = (ImageView) findViewById(R.id.rankIcon);
        back = (ImageView) findViewById(R.id.img_back);
        profileImage = (CircleImageView) findViewById(R.id.img_profile);
        // The title is always shown in capitals, whatever case the text has.
        title.setAllCaps(true);
    }

    /**
     * Applies the Poppins typefaces from FontStyle to the header, driver, route, buttons and
     * passengers label.
     */
    public void setFontStyle(){
        Log.d(TAG, "setFontStyle: ");
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        //set typeface
        title.setTypeface(fontStyle.poppins_bold);
        driverName.setTypeface(fontStyle.poppins_black);
        startLocationCity.setTypeface(fontStyle.poppins_reg);
        endLocationCity.setTypeface(fontStyle.poppins_reg);
        vehicleModel.setTypeface(fontStyle.poppins_bold);
        viewTripInfo.setTypeface(fontStyle.poppins_reg);
        call.setTypeface(fontStyle.poppins_reg);
        lbl_passengers.setTypeface(fontStyle.poppins_bold);
        endTrip.setTypeface(fontStyle.poppins_reg);
    }

    /**
     * Creates the helper objects, reads the trip id and city names from the intent extras,
     * prepares the passenger list and finally requests the trip from the server.
     */
    public void initConfig(){
        Log.d(TAG, "initConfig: ");

        // SharePreferenceReader Configuration
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());


        // Utilities Configuration
        utilities = new Utilities(getApplicationContext(), PassengerOnTripActivity.this);

        // CheckPermission Configuration
        checkPermission = new CheckPermission(getApplicationContext(), PassengerOnTripActivity.this);

        // DialogService Configuration
        dialogService = new DialogService(getApplicationContext(), PassengerOnTripActivity.this);

        // TripService Configuration
        tripService = new TripService(getApplicationContext(), PassengerOnTripActivity.this);

        // Data List Configuration
        dataList = new DataList();

        // Self Activity Reference Object
        passengerOnTripActivity = PassengerOnTripActivity.this;

        // Location Points List Configuration
        locationPoints = new ArrayList<>();

        // Fresco Configuration
        Fresco.initialize(this);

        // Linear Layout Manager Declaration
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        // A vertical layout manager must be attached before setTripPassengerList can give the
        // RecyclerView an adapter.
        rv_passengers.setLayoutManager(linearLayoutManager);

        Bundle extra = getIntent().getExtras();
        // Without extras the trip id and cities stay empty strings, and getPassengerList still
        // sends the request with those values.
        if (extra != null){
            // Retrieve Trip Id and locations
            tripId = extra.getString(Constant.KEY_TRIP_ID);
            startLocation = extra.getString(Constant.KEY_START_LOCATION_CITY);
            endLocation = extra.getString(Constant.KEY_END_LOCATION_CITY);

        }

        // Runs last so every helper and the trip id are ready before the server is asked for the
        // trip.
        getPassengerList();

    }

    /**
     * Builds a custom dialog showing the driver's picture (loaded from url by Glide) and phone
     * number; its call button goes through the call-permission flow below before dialing.
     */
    public void showPhoneConfirmation(String url, final String phone) {
        Log.d(TAG, "Executing showPhoneConfirmation...");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View viewCall = getLayoutInflater().inflate(R.layout.phone_number_confirmation, null);
        builder.setView(viewCall);

        TextView call = (TextView) viewCall.findViewById(R.id.call);
        TextView lbl_description = (TextView) viewCall.findViewById(R.id.lbl_description);
        CircleImageView img_profileUrl = (CircleImageView) viewCall.findViewById(R.id.profileUrl);

        ImageView close = (ImageView) viewCall.findViewById(R.id.close);

        FontStyle fontStyle = new FontStyle(getApplicationContext());
        call.setTypeface(fontStyle.poppins_reg);
        lbl_description.setTypeface(fontStyle.poppins_bold);
        lbl_description.setText(phone);

        Glide.with(getApplicationContext()).load(url).into(img_profileUrl);

        final AlertDialog dialog = builder.create();

        //finally show it
        dialog.show();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                // Catches both a missing number and the literal text "null" and shows an info
                // dialog instead of dialing.
                if (phone == null || phone.equalsIgnoreCase("null")){
                    dialogService.showInfoDialog("PhoneNumber does not exist.");
                } else {
                    // Flow across taps: first tap, isCallEnabled is false, so the system is asked
                    // for permission; the answer sets isCallEnabled true; the next tap checks the
                    // live permission and dials only if it is granted.
                    if (isCallEnabled) {
                        // Intents to call phone number when confirmed
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        // The number gets a leading "+", so a stored value such as 15551234567
                        // becomes tel:+15551234567.
                        callIntent.setData(Uri.parse("tel:+" + phone));
                        // Verify permissions for call in real time
                        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Asks for CALL_PHONE again and returns without dialing when it is
                            // still denied.
                            ActivityCompat.requestPermissions(PassengerOnTripActivity.this, PERMISSIONS_CALL, REQUEST_CALL);
                            return;
                        }
                        // ACTION_CALL dials right away, unlike ACTION_DIAL, which is why the
                        // CALL_PHONE check above must pass first.
                        startActivity(callIntent);
                    } else {
                        // Request call permissions
                        requestCallPermissions();
                    }
                }

            }
        });
    }

    /**
     * Lets the call button skip straight to the live permission check once the user has answered a
     * request or has been asked before.
     */
    public boolean isCallEnabled = false;
    public boolean requestCallPermissions() {
        // When the system says a rationale should be shown (the user has denied before), no new
        // prompt is made; the flag is set so the next tap goes to the live check.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
            isCallEnabled = true;
            return true;
        }
        // Otherwise the system prompt is shown and false is returned; onRequestPermissionsResult
        // then updates the flag.
        ActivityCompat.requestPermissions(this, PERMISSIONS_CALL, REQUEST_CALL);
        isCallEnabled = false;
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CALL) {
            Log.i(TAG, "Received response for call permissions request.");
            // Set true whether or not the permission was granted; the call button re-checks the
            // real permission before dialing, so a denial only leads to another request.
            isCallEnabled = true;
            // Confirmation for permission call denied
            if (!verifyPermissions(grantResults)) {
                Log.i(TAG, "Call permissions were NOT granted.");
            }
        } else {
            // Other request codes go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns true only if there is at least one result and all of them are PERMISSION_GRANTED; an
     * empty array, which can come from a cancelled request, gives false.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if(grantResults.length < 1)
            return false;
        // Verify that each required permission has been granted, otherwise return false.
        for(int result : grantResults)
            if(result != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    /**
     * Custom yes/no dialog; close and no only dismiss it, while yes sends the get-off request.
     */
    public void showEndTripConfirmation(){
        Log.d(TAG, "Executing showEndTripConfirmation...");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View viewTrip = getLayoutInflater().inflate(R.layout.end_trip_confirmation, null);
        builder.setView(viewTrip);

        TextView yes, no, lbl_description;
        ImageView close;
        yes = (TextView) viewTrip.findViewById(R.id.yes);
        no = (TextView) viewTrip.findViewById(R.id.no);
        lbl_description = (TextView) viewTrip.findViewById(R.id.lbl_description);
        close = (ImageView) viewTrip.findViewById(R.id.close);

        FontStyle fontStyle = new FontStyle(getApplicationContext());
        lbl_description.setTypeface(fontStyle.poppins_bold);
        yes.setTypeface(fontStyle.poppins_reg);
        no.setTypeface(fontStyle.poppins_reg);

        final AlertDialog dialog = builder.create();

        //finally show it
        dialog.show();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Without a connection nothing is sent and the user is taken to the internet error
                // screen.
                if (checkPermission.internetConfig()) {

                    // With no fix yet, locationPoints stays as it was (the empty list from
                    // initConfig or an earlier fill) and location stays as before, so the request
                    // goes out without fresh coordinates.
                    if (mCurrentLocation != null) {
                        // List Type
                        locationPoints = new ArrayList<String>();
                        locationPoints.add(String.valueOf(mCurrentLocation.getLongitude()));
                        locationPoints.add(String.valueOf(mCurrentLocation.getLatitude()));

                        // Reverse-geocodes the same fix into a readable address, so the
                        // coordinates and the address describe one point.
                        location = utilities.getCompleteAddressFromLocation(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                    }

                    // userId holds the driver id and requestId this passenger's own request id,
                    // both set in setTripPassengerList; before the trip loads they are still empty
                    // strings.
                    tripService.getDownPassenger(tripId, userId, locationPoints,
                            location, "", requestId, startLocation, endLocation);
                } else {
                    startActivity(getApplicationContext(), InternetErrorActivity.class);
                }
            }
        });
    }

    /**
     * The true flag and the cities go to TripService together with the trip id; offline, only an
     * error dialog is shown and nothing is loaded.
     */
    public void getPassengerList() {
        if (checkPermission.internetConfig()){
            tripService.getTripById(tripId, startLocation, endLocation, true);
        } else {
            dialogService.showErrorDialog("Please check your internet connection.");
        }

    }

    /**
     * Fills the header from the trip, stores the values later needed for calling and ending the
     * trip, and shows the co-passengers; any exception is caught and only printed, so a broken
     * model leaves the screen partly filled.
     */
    public void setTripPassengerList(TripModel tripModel) {
        Log.d(TAG, "Executing setPassengerList");
        try {
            String _driverName = tripModel.getDriverName();
            // The value from getDriverUrl is used as the driver's picture URL, both here and in
            // the call dialog.
            String _driverId = tripModel.getDriverUrl();
            String _startLocation = tripModel.getStartCity();
            String _endLocation = tripModel.getEndCity();
            String _carModel = tripModel.getVehicleModel();
            String _driverUserId = tripModel.getDriverId();
            String _phoneNumber = tripModel.getPhoneNumber();

            // Each field is applied only when present, so a null value keeps the earlier text or
            // stored value instead of blanking it.
            if (_driverUserId != null){
                userId = _driverUserId;
            }
            if (_driverName != null) {
                driverName.setText(_driverName);
            }
            if (_phoneNumber != null) {
                phoneNo = _phoneNumber;
            }
            if (_startLocation != null) {
                startLocationCity.setText(_startLocation);
            }
            if (_endLocation != null) {
                endLocationCity.setText(_endLocation);
            }
            if (_carModel != null) {
                vehicleModel.setText(_carModel);
            }
            if (_driverId != null){
                profileUrl = _driverId;
                Glide.with(getApplicationContext()).load(_driverId).into(profileImage);
            }

            passengersList = tripModel.getPassengers();

            // The entry flagged as the current user gives the requestId sent when ending the trip,
            // and is removed so the adapter shows only fellow passengers.
            for (int i = 0; i < passengersList.size(); i++){
                PassengerModel passengerModel = passengersList.get(i);
                if (passengerModel.isCurrentUser()){
                    requestId = passengerModel.getId();
                    passengersList.remove(i);
                }
            }


            // When no one else is on the trip, the passengers heading is hidden and no adapter is
            // set, so the list stays empty.
            if (passengersList.isEmpty()) {
                lbl_passengers.setVisibility(View.GONE);
            } else {
                passengersOnTripAdapter = new CoPassengerAdapter(getApplicationContext(),
                        passengersList, PassengerOnTripActivity.this, rv_passengers);
                rv_passengers.setAdapter(passengersOnTripAdapter);
                // Nested scrolling is off so the list scrolls with its parent layout rather than
                // on its own.
                rv_passengers.setNestedScrollingEnabled(false);
                rv_passengers.setHasFixedSize(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any result other than SUCCESS (missing, disabled or outdated Play Services) leads to the
     * error dialog; location updates are still set up afterwards.
     */
    private void verifyPlayServiceUpdate() {
        Log.d(TAG, "Executing verifyPlayServices");
        // Validates if Google Play Services is up to date...
        int errorCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(PassengerOnTripActivity.this);
        if (errorCode != ConnectionResult.SUCCESS) {
            showPlayServicesError(errorCode);
        } else {
            Log.d("Google Client Connected", "Google Play Services is ready to go!");
        }
    }

    /**
     * Looks up a drawable by its resource name, decodes it and scales it to the given pixel size
     * without bitmap filtering.
     */
    public Bitmap resizeMapIcons(String iconName, int width, int height){
        Log.d(TAG, "Executing resizeMapIcons");

        Bitmap myImage = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(iconName, "drawable", getPackageName()));
        return Bitmap.createScaledBitmap(myImage, width, height, false);
    }

    private void showPlayServicesError(int errorCode) {
        Log.d(TAG, "Executing showPlayServicesError");

        // Play Services supplies a dialog matching the error code, using request code 1000; when
        // it returns null nothing is shown.
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, PassengerOnTripActivity.this,
                1000);
        if (dialog != null) {
            // Wrapping the dialog in a fragment lets the fragment manager keep it across
            // configuration changes.
            SupportErrorDialogFragment frag = SupportErrorDialogFragment
                    .newInstance(dialog);
            frag.show(getSupportFragmentManager(), "Google Maps");
        }
    }

    /**
     * Registers this activity for connection and failure callbacks and enables only the location
     * API.
     */
    private void buildGoogleApiClient() {
        Log.d(TAG, "Executing buildGoogleApiClient");
        // Builds the Google API Client...
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

    }

    private void locationRequestConfig() {
        Log.d(TAG, "Executing locationRequestConfig");
        // High accuracy with a 1 metre smallest displacement means updates arrive for almost any
        // movement, limited by the 5 and 3 second intervals.
        mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_UPDATE_INTERVAL)
                .setSmallestDisplacement(1);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
    }

    /**
     * Shows a non-cancellable, indeterminate progress dialog; autoDismiss(false) and
     * setCanceledOnTouchOutside(false) keep it open until md is dismissed in code.
     */
    public void showLoading(){
        md = new MaterialDialog.Builder(this)
                .content("Loading... Please wait")
                .contentColor(getResources().getColor(R.color.colorBlack))
                .widgetColor(getResources().getColor(R.color.color_loading))
                .progress(true, 0)
                .autoDismiss(false)
                .show();
        md.setCanceledOnTouchOutside(false);
    }

    /**
     * CLEAR_TOP brings an existing instance of the target back and removes the activities above
     * it; finish then also closes this screen.
     */
    public void startActivityFinish(Context context, final Class<?> aClass){
        Log.d(TAG, "Executing startActivityFinish");

        Intent intent = new Intent(context, aClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    /**
     * Overload that opens the target with the screen's entrance/exit animation and keeps this
     * activity on the back stack.
     */
    public void startActivity(Context context, final Class<?> aClass){
        Log.d(TAG, "Executing startActivity");
        startActivity(new Intent(context, aClass));
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    protected void startLocationUpdates() {
        Log.d(TAG, "Executing startLocationUpdates");
        // Without fine or coarse location permission it returns silently, so no updates arrive and
        // mCurrentLocation keeps its last value.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        // Updates are removed only while connected, as the fused API needs a connected client; the
        // client is disconnected in any case.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
        isActivityVisible = false;
        // Clears the static reference only if it still points to this instance, so destroying an
        // older instance does not erase a newer one.
        if (passengerOnTripActivity == this) {
            passengerOnTripActivity = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
    }

    /**
     * Runs once the client has connected: it starts periodic updates and seeds mCurrentLocation
     * with the last known fix, so ending the trip can have coordinates before the first update
     * arrives.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (mGoogleApiClient == null)
            mGoogleApiClient.connect();

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            startLocationUpdates();
        }

        // getLastLocation may give null when the device has no recent fix; the end-trip code
        // checks for that.
        mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "Executing onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "Executing onConnectionFailed");

    }

    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
    }

}
