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
import com.bratetix.udio.models.LocationPointModel;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Map of a trip: the route line from the polyline it is given, then markers for the start, the
 * drop-off points and the end once TripService.getTripById hands them to setDropOffPoints.
 */
public class DetailMapActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Shows one trip on a Google map. onCreate reads the trip id, both city names and the encoded
     * route from the intent, then waits for the map. onMapReady draws the decoded route and only
     * then calls TripService.getTripById, whose answer reaches setDropOffPoints to add the markers
     * and place the camera. Because that request is sent from onMapReady, mMap is already set when
     * setDropOffPoints runs. decodePoly is static and is also used by PickupLocationMapActivity.
     */
    private ImageView back;
    private TextView title;
    private GoogleMap mMap;
    private SupportMapFragment mMapFragment;
    private TripService tripService;
    /**
     * These defaults stay only when the intent has no extras. Bundle.getString returns null for an
     * absent key, so each can become null when extras exist but a key is missing.
     */
    private String tripId = "";
    private String startLocationCity = "";
    private String endLocationCity = "";
    private String polylinePoints = "";

    /**
     * Static handle to the current instance. initConfig sets it and onDestroy clears it, so other
     * classes can reach this screen without holding a reference.
     */
    public static DetailMapActivity detailMapActivity;
    /**
     * True between onStart/onResume and onPause/onStop. It is public so other classes can check
     * that the screen is showing before touching it.
     */
    public boolean isActivityVisible = false;
    private String TAG = "CZ-DetailMap";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_map);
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
        // Cleared only while it still points here, so destroying an older instance does not wipe
        // the handle of a newer one.
        if (detailMapActivity == this) {
            detailMapActivity = null;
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
        title.setAllCaps(true);
    }

    public void initConfig() {
        Log.d(TAG, "Executing initConfig...");
        detailMapActivity = this;
        tripService = new TripService(getApplicationContext(), this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tripId = bundle.getString(Constant.KEY_TRIP_ID);
            startLocationCity = bundle.getString(Constant.KEY_START_LOCATION_CITY);
            endLocationCity = bundle.getString(Constant.KEY_END_LOCATION_CITY);
            polylinePoints = bundle.getString(Constant.KEY_POINTS);
        }
    }

    /**
     * Draws the route, then asks for the trip so its legs arrive in setDropOffPoints.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(TAG, "Executing onMapReady...");
        mMap = googleMap;
        // The try keeps a null or truncated route string from crashing the screen. decodePoly then
        // throws, no line is drawn, and the trip request below is still sent.
        try {
            mMap.addPolyline(new PolylineOptions().addAll(decodePoly(polylinePoints)).width(8)
                    .color(ContextCompat.getColor(getApplicationContext(), R.color.colorPink_bg)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent only after mMap is assigned, because setDropOffPoints writes to mMap without a null
        // check.
        tripService.getTripById(tripId, startLocationCity, endLocationCity, false);
    }

    /**
     * Each leg but the last ends at a drop-off point. The camera is centred between start and end.
     */
    public void setDropOffPoints(List<LocationPointModel> dropOffPoints, double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        Log.d(TAG, "Executing setDropOffPoints...");
        mMap.addMarker(new MarkerOptions().position(new LatLng(startLatitude, startLongitude)).title(startLocationCity)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
        // The bound size() - 1 skips the last entry, because that leg ends at the trip's end
        // marker added below. An empty or one-item list draws no blue marker.
        for (int i = 0; i < dropOffPoints.size() - 1; i++) {
            LocationPointModel point = dropOffPoints.get(i);
            mMap.addMarker(new MarkerOptions().position(new LatLng(point.getEndLatitude(), point.getEndLongitude()))
                    .title(point.getEndCity()).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        }
        mMap.addMarker(new MarkerOptions().position(new LatLng(endLatitude, endLongitude)).title(endLocationCity));
        // The camera centres on the plain average of both ends at zoom 9. For example, start (10,
        // 20) and end (12, 24) give (11, 22).
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((startLatitude + endLatitude) / 2,
                (startLongitude + endLongitude) / 2), 9));
    }

    /**
     * Decodes an encoded route polyline (the "Points" text) into map coordinates.
     */
    public static List<LatLng> decodePoly(String encoded) {
        List<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        // Each pass reads one latitude delta, then one longitude delta. lat and lng hold running
        // sums in units of 1e-5 degrees, so each point is relative to the one before. Empty input
        // returns an empty list, and a string cut off mid-value makes charAt throw.
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // After 63 is subtracted, each character carries 5 data bits. Bit 0x20 means
                // another chunk follows, and chunks are stacked low bits first.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The lowest bit is the sign: odd values become ~(result >> 1), which is negative. For
            // example, 'A' is 65, which gives 2 and so +1, while '@' gives 1 and so -1.
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            // Dividing by 1E5 turns the units back into degrees. For example, "AA" decodes to the
            // single point (0.00001, 0.00001).
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}
