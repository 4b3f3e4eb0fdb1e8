/*
 * Shows the passengers of one running trip with pick-up and drop counts, and lets the driver end
 * the trip with the device's current position. onCreate binds the views, builds the helper
 * objects, reads the trip id and the two city strings from the intent extras, and asks TripService
 * to load the trip. When setTripPassengerList is given passengers, it fills the list and the
 * counters. A GoogleApiClient with the fused location API keeps mCurrentLocation current through
 * onConnected and onLocationChanged, and the end-trip confirmation reads that field. Other classes
 * can reach this screen's state through the static onTripActivity reference and the public flags
 * and fields.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bratetix.udio.R;
import com.bratetix.udio.adapters.PassengersOnTripAdapter;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.PassengerModel;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own location listener and its own connection and failure callback, so the
 * same instance is passed to every registration in buildGoogleApiClient, startLocationUpdates and
 * onDestroy.
 */
public class OnTripActivity extends AppCompatActivity implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "CZ-OnTripActivity";
    private ImageView back;
    private TextView title, pickUps, lbl_pick_up, drops, endTrip, lbl_drops;
    /**
     * Assigned in initConfig to the most recently created instance; nothing in this class resets
     * it.
     */
    public static OnTripActivity onTripActivity;
    private LinearLayoutManager linearLayoutManager;
    private List<PassengerModel> passengersList;
    private RecyclerView rv_passengers;
    private PassengersOnTripAdapter passengersOnTripAdapter;
    private DialogService dialogService;
    private CheckPermission checkPermission;
    private DataList dataList;
    private Utilities utilities;
    private TripService tripService;
    private MaterialDialog md;
    /**
     * The three trip strings start empty and are replaced from the extras in initConfig;
     * Bundle.getString returns null for an absent key, so a missing extra leaves null here.
     */
    private String tripId = "";
    public String startLocationCity = "";
    public String endLocationcity = "";
    private SharedPreferenceReader sharedPreferenceReader;
    /**
     * Filled only in the end-trip handler, as longitude then latitude in string form.
     */
    private List<String> locationPoints;
    /**
     * Keeps the last resolved address across confirmations, because it is overwritten only when a
     * fix exists.
     */
    private String location = "";

    private static final int REQUEST_CALL = 1;
    private static final int MY_PERMISSIONS_REQUEST_LOC = 30;
    /**
     * Set true in onStart and onResume and false in onPause, onStop and onDestroy, so it is true
     * only from onStart until the next onPause.
     */
    public boolean isActivityVisible = false;
    public boolean isCallEnabled = false;

    private LocationRequest mLocationRequest;
    public Location mCurrentLocation;
    private GoogleApiClient mGoogleApiClient;
    private LocationManager mLocationManager;

    /**
     * Milliseconds: updates are requested every 5 s but may arrive as often as every 3 s.
     */
    private static final int UPDATE_INTERVAL = 5000;
    private static final int FASTEST_UPDATE_INTERVAL = 3000;

    private static String[] PERMISSIONS_CALL = {
            Manifest.permission.CALL_PHONE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_trip);
        Log.d(TAG, "onCreate: ");
        uiInit();
        initConfig();
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The Play Services check only shows a dialog on failure, so setup continues either way;
        // the request is configured before connect() so mLocationRequest is set when onConnected
        // starts updates.
        verifyPlayServiceUpdate();
        buildGoogleApiClient();
        locationRequestConfig();
        mGoogleApiClient.connect();
        // connect() returns at once and connects in the background, so this branch normally finds
        // the client not yet connected and updates begin in onConnected instead.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                startLocationUpdates();
            }
        }

        endTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndTripConfirmation();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Must run before initConfig, which sets a layout manager on rv_passengers and may load the
     * list into it.
     */
    public void uiInit() {
        Log.d(TAG, "uiInit: ");
        rv_passengers = findViewById(R.id.rv_passengers);
        lbl_pick_up = findViewById(R.id.lbl_pickUps);
        pickUps = findViewById(R.id.pick_up);
        title = findViewById(R.id.title);
        drops = findViewById(R.id.drops);
        endTrip = findViewById(R.id.btnEndTrip);
        lbl_drops = findViewById(R.id.lbl_drops);
        back = findViewById(R.id.img_back);
        title.setAllCaps(true);
        setFontStyle();
    }

    public void setFontStyle() {
        Log.d(TAG, "setFontStyle: ");
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        lbl_pick_up.setTypeface(fontStyle.poppins_bold);
        pickUps.setTypeface(fontStyle.poppins_reg);
        title.setTypeface(fontStyle.poppins_bold);
        drops.setTypeface(fontStyle.poppins_reg);
        endTrip.setTypeface(fontStyle.poppins_reg);
        lbl_drops.setTypeface(fontStyle.poppins_bold);
    }

    /**
     * Creates the helpers that take this activity, publishes the static reference, and reads the
     * extras before getPassengerList so the trip request uses the received id and cities.
     */
    public void initConfig() {
        Log.d(TAG, "initConfig: ");
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        utilities = new Utilities(getApplicationContext(), OnTripActivity.this);
        checkPermission = new CheckPermission(getApplicationContext(), OnTripActivity.this);
        dialogService = new DialogService(getApplicationContext(), OnTripActivity.this);
        tripService = new TripService(getApplicationContext(), OnTripActivity.this);
        dataList = new DataList();
        onTripActivity = this;
        locationPoints = new ArrayList<>();
        // Fresco is initialized before any adapter is created in setTripPassengerList.
        Fresco.initialize(this);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_passengers.setLayoutManager(linearLayoutManager);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tripId = extras.getString(Constant.KEY_TRIP_ID);
            startLocationCity = extras.getString(Constant.KEY_START_LOCATION_CITY);
            endLocationcity = extras.getString(Constant.KEY_END_LOCATION_CITY);
        }
        getPassengerList();
    }

    /**
     * When the system says a rationale should be shown, this marks calling enabled and returns
     * true; otherwise it starts the permission request and returns false, and the answer arrives
     * in onRequestPermissionsResult.
     */
    public boolean requestCallPermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(OnTripActivity.this, Manifest.permission.CALL_PHONE)) {
            isCallEnabled = true;
            return true;
        } else {
            // Request the call permission directly.
            ActivityCompat.requestPermissions(OnTripActivity.this, PERMISSIONS_CALL, REQUEST_CALL);
            isCallEnabled = false;
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For REQUEST_CALL, isCallEnabled becomes true as soon as any response arrives; the grant
        // check below only decides whether the denial is logged.
        if (requestCode == REQUEST_CALL) {
            Log.i(TAG, "Received response for call permissions request.");
            isCallEnabled = true;
            // All requested permissions need to be checked.
            if (!verifyPermissions(grantResults)) {
                Log.i(TAG, "Call permissions were NOT granted.");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Returns true only if the array is non-empty and every entry is PERMISSION_GRANTED; for
     * example {GRANTED, DENIED} stops at the second entry and returns false.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The trip request is sent only when internetConfig reports a connection; otherwise an error
     * dialog is shown and nothing loads.
     */
    public void getPassengerList() {
        if (checkPermission.internetConfig()) {
            tripService.getTripById(tripId, startLocationCity, endLocationcity, true);
        } else {
            dialogService.showErrorDialog("Please check your internet connection.");
        }

    }

    /**
     * Builds a custom yes/no dialog; the listeners are attached after show() and still work
     * because they are set on views inside the shown dialog.
     */
    public void showEndTripConfirmation() {
        Log.d(TAG, "Executing showEndTripConfirmation...");
        AlertDialog.Builder builder = new AlertDialog.Builder(OnTripActivity.this);
        View view = getLayoutInflater().inflate(R.layout.end_trip_confirmation, null);
        builder.setView(view);

        final TextView yes, no, description;
        yes = view.findViewById(R.id.yes);
        no = view.findViewById(R.id.no);
        description = view.findViewById(R.id.lbl_description);
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        description.setTypeface(fontStyle.poppins_bold);
        yes.setTypeface(fontStyle.poppins_reg);
        no.setTypeface(fontStyle.poppins_reg);

        // Declared final so both anonymous click listeners can dismiss the same dialog.
        final AlertDialog b = builder.create();
        b.show();

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
                // Connectivity is checked when "yes" is tapped, not when the dialog opens.
                if (checkPermission.internetConfig()) {
                    locationPoints.clear();
                    if (mCurrentLocation != null) {
                        // Longitude is added before latitude. The list is cleared first, so each
                        // confirmed "yes" sends only the current fix.
                        locationPoints.add(String.valueOf(mCurrentLocation.getLongitude()));
                        locationPoints.add(String.valueOf(mCurrentLocation.getLatitude()));
                        // The address lookup takes latitude first, the reverse of the order in
                        // locationPoints.
                        location = utilities.getCompleteAddressFromLocation(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                    }
                    // Without a fix, the trip still ends, with an empty point list and an empty
                    // address (or the address from an earlier attempt).
                    tripService.endTrip(tripId, locationPoints, location, startLocationCity, endLocationcity);
                } else {
                    dialogService.showErrorDialog("Connection Error! , Please connect to the internet.");
                }
            }
        });
    }

    /**
     * Each call replaces the adapter and recounts from the new list.
     */
    public void setTripPassengerList(List<PassengerModel> passengers) {
        Log.d(TAG, "Executing setPassengerList");
        passengersList = passengers;
        passengersOnTripAdapter = new PassengersOnTripAdapter(getApplicationContext(), passengersList, OnTripActivity.this, rv_passengers, true);
        rv_passengers.setAdapter(passengersOnTripAdapter);
        // With nested scrolling off and no fixed size, the list is laid out at full height inside
        // its scrolling parent.
        rv_passengers.setNestedScrollingEnabled(false);
        rv_passengers.setHasFixedSize(false);

        int pickUps = 0;
        int drops = 0;

        // RIDING counts as picked up and COMPLETE as dropped, ignoring case; any other status adds
        // to neither count. For RIDING, riding, COMPLETE and one other status, the labels read "2
        // - 4" and "1 - 4".
        for (int i = 0; i < passengers.size(); i++) {
            String status = passengers.get(i).getCurrentStatus();
            if (status.equalsIgnoreCase("RIDING")) {
                pickUps++;
            } else if (status.equalsIgnoreCase("COMPLETE")) {
                drops++;
            }
        }

        int totalPdL = passengers.size();
        // The locals pickUps and drops hide the TextView fields, so "this." is needed to reach the
        // views.
        this.pickUps.setText(pickUps + " - " + totalPdL);
        this.drops.setText(drops + " - " + totalPdL);
    }

    /**
     * On failure it shows the error dialog and returns, and the caller goes on building the client
     * regardless.
     */
    private void verifyPlayServiceUpdate() {
        Log.d(TAG, "Executing verifyPlayServices");
        int availabilityResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(OnTripActivity.this);
        if (availabilityResult != ConnectionResult.SUCCESS) {
            showPlayServicesError(availabilityResult);
            return;
        }
        Log.d("Google Client Connected", "Google Play Services is ready to go!");
    }

    /**
     * iconName must name a drawable in this app's package; the bitmap is scaled to exactly width
     * by height without filtering.
     */
    public Bitmap resizeMapIcons(String iconName, int width, int height) {
        Log.d(TAG, "Executing resizeMapIcons");
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(iconName, "drawable", getPackageName()));
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, false);
        return resizedBitmap;
    }

    /**
     * getErrorDialog returns null for errors the user cannot resolve, and then nothing is shown;
     * 1000 is the request code passed along for the resolution result.
     */
    private void showPlayServicesError(int errorCode) {
        Log.d(TAG, "Executing showPlayServicesError");
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, OnTripActivity.this, 1000);
        if (errorDialog != null) {
            SupportErrorDialogFragment dialogFragment = SupportErrorDialogFragment.newInstance(errorDialog);
            dialogFragment.show(getSupportFragmentManager(), "Google Maps");
        }
    }

    /**
     * Only the LocationServices API is added, and this activity receives both the connection and
     * the failure callbacks.
     */
    private void buildGoogleApiClient() {
        Log.d(TAG, "Executing buildGoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(OnTripActivity.this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    private void locationRequestConfig() {
        Log.d(TAG, "Executing locationRequestConfig");
        // High accuracy with a 1-metre smallest displacement means a fix is delivered only after
        // the device has moved at least one metre.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_UPDATE_INTERVAL)
                .setSmallestDisplacement(1);

        if (ActivityCompat.checkSelfPermission(OnTripActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(OnTripActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
    }

    /**
     * Each call builds a new indeterminate progress dialog and replaces md; with autoDismiss off
     * and outside taps ignored, it stays up until code dismisses md.
     */
    public void showLoading() {
        md = new MaterialDialog.Builder(OnTripActivity.this)
                .content("Loading... Please wait")
                .contentColor(this.getResources().getColor(R.color.colorBlack))
                .widgetColor(this.getResources().getColor(R.color.color_loading))
                .progress(true, 0)
                .autoDismiss(false)
                .show();
        md.setCanceledOnTouchOutside(false);
    }

    /**
     * CLEAR_TOP brings an existing instance of the target to the top and removes what is above it,
     * and then this activity finishes after the custom transition.
     */
    public void startActivityFinish(Context context, Class<?> activity) {
        Log.d(TAG, "Executing startActivityFinish");
        Intent intent = new Intent(context, activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    /**
     * Overload taking a context and a class; unlike startActivityFinish, it leaves this activity
     * on the back stack.
     */
    public void startActivity(Context context, Class<?> activity) {
        Log.d(TAG, "Executing startActivity");
        startActivity(new Intent(context, activity));
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    /**
     * Returns without registering when neither fine nor coarse location is granted; it is called
     * from onCreate and from onConnected.
     */
    @SuppressWarnings({"MissingPermission"})
    protected void startLocationUpdates() {
        Log.d(TAG, "Executing startLocationUpdates");
        if (ActivityCompat.checkSelfPermission(OnTripActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(OnTripActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, OnTripActivity.this);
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
        super.onDestroy();
        isActivityVisible = false;
        // removeLocationUpdates is called only while connected, and disconnect follows so the
        // client releases the location service.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, OnTripActivity.this);
            }
            mGoogleApiClient.disconnect();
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
     * With a location permission held, this starts updates and seeds mCurrentLocation from the
     * last known fix, which can be null until the first update arrives.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (mGoogleApiClient == null) {
            mGoogleApiClient.connect();
        }

        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                startLocationUpdates();
            }
        }

        // Runs after the updates are requested, so a later onLocationChanged fix overwrites this
        // seed.
        mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(
                mGoogleApiClient);

    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "Executing onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "Executing onConnectionFailed");
    }

    /**
     * Each new fix overwrites the previous one; showEndTripConfirmation reads only the latest when
     * the trip is ended.
     */
    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
    }

}
