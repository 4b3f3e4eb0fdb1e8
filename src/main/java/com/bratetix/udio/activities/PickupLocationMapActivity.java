// Written in place of an activity missing from the first commit, from how its callers use it.
package com.bratetix.udio.activities;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.services.TripService;
import com.bratetix.udio.utilities.Constant;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Map of a trip's route with the pick-up point a passenger asked for. The route arrives from
 * TripService.getTripById through setLocationPoints.
 */
public class PickupLocationMapActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Shows where a passenger asked to be picked up along a trip's route. initConfig takes the
     * trip id, the city names, the pick-up name and its coordinates from the intent. onMapReady
     * marks the pick-up point, moves the camera there and only then calls TripService.getTripById,
     * whose reply reaches setLocationPoints to draw the route and the start and end markers. The
     * route is decoded with DetailMapActivity.decodePoly, so both maps read polylines the same
     * way.
     */
    private ImageView back;
    private TextView title;
    private TextView lbl_pickUpLocation;
    private GoogleMap mMap;
    private SupportMapFragment mMapFragment;
    private TripService tripService;
    private String tripId = "";
    private String startLocationCity = "";
    private String endLocationCity = "";
    private String pickUpLocation = "";
    /**
     * Bundle.getDouble gives 0.0 for an absent key, so a missing pick-up position puts the marker
     * at 0, 0.
     */
    private double pickUpLatitude = 0.0;
    private double pickUpLongitude = 0.0;

    /**
     * Static handle to the current instance, set in initConfig and cleared in onDestroy only while
     * it still points here.
     */
    public static PickupLocationMapActivity picupLocationMapActivity;
    /**
     * True between onStart/onResume and onPause/onStop, so other classes can tell whether this
     * screen is showing.
     */
    public boolean isActivityVisible = false;
    private String TAG = "CZ-PickupLocationMap";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_location_map);
        uiInit();
        initConfig();

        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mMapFragment.getMapAsync(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart...");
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
        isActivityVisible = false;
        if (picupLocationMapActivity == this) {
            picupLocationMapActivity = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "Executing onPause...");
        isActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Executing onResume...");
        isActivityVisible = true;
    }

    public void uiInit() {
        Log.d(TAG, "Executing uiInit...");
        back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        lbl_pickUpLocation = findViewById(R.id.pickUpLocation);
        title.setAllCaps(true);
    }

    public void initConfig() {
        Log.d(TAG, "Executing initConfig...");
        picupLocationMapActivity = this;
        tripService = new TripService(getApplicationContext(), this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tripId = bundle.getString(Constant.KEY_TRIP_ID);
            startLocationCity = bundle.getString(Constant.KEY_START_LOCATION_CITY);
            endLocationCity = bundle.getString(Constant.KEY_END_LOCATION_CITY);
            pickUpLocation = bundle.getString(Constant.KEY_PICK_UP_LOCATION);
            pickUpLatitude = bundle.getDouble(Constant.KEY_PICK_UP_LATITUDE);
            pickUpLongitude = bundle.getDouble(Constant.KEY_PICK_UP_LONGITUDE);
        }
        // Runs even without extras; the label then shows the empty default.
        lbl_pickUpLocation.setText(pickUpLocation);
    }

    /**
     * Shows the pick-up point, then asks for the trip so its route arrives in setLocationPoints.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(TAG, "Executing onMapReady...");
        mMap = googleMap;
        LatLng pickUp = new LatLng(pickUpLatitude, pickUpLongitude);
        mMap.addMarker(new MarkerOptions().position(pickUp).title(pickUpLocation)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        // The camera is placed on the pick-up point at zoom 13. setLocationPoints does not move
        // it, so the view stays centred there after the route arrives.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pickUp, 13));
        // Sent only after mMap is assigned, because setLocationPoints uses mMap without a null
        // check.
        tripService.getTripById(tripId, startLocationCity, endLocationCity, false);
    }

    /**
     * points is the trip's encoded route polyline.
     */
    public void setLocationPoints(double startLatitude, double startLongitude, double endLatitude, double endLongitude, String points) {
        Log.d(TAG, "Executing setLocationPoints...");
        // A null or cut-off points string makes decodePoly throw. The catch skips only the route
        // line, and the start and end markers are still added.
        try {
            mMap.addPolyline(new PolylineOptions().addAll(DetailMapActivity.decodePoly(points)).width(8)
                    .color(ContextCompat.getColor(getApplicationContext(), R.color.colorPink_bg)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The start marker is green and the pick-up marker from onMapReady is blue, while the end
        // marker keeps the default colour.
        mMap.addMarker(new MarkerOptions().position(new LatLng(startLatitude, startLongitude)).title(startLocationCity)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
        mMap.addMarker(new MarkerOptions().position(new LatLng(endLatitude, endLongitude)).title(endLocationCity));
    }
}
