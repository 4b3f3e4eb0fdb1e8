/*
 * Lets the user add up to ten drop-off points to an offered ride and then request a route through
 * them. The ride's addresses come from a JSON string kept in shared preferences under
 * KEY_OFFER_RIDE_JSON. Each point is picked in PickupLocationActivity, returns through
 * onActivityResult, is appended to dropOffList, and setDropOffPoints rebuilds the RecyclerView
 * adapter. Next builds a waypoint string and passes it with origin and destination to
 * GoogleService.getGoogleDirections, or opens InternetErrorActivity when CheckPermission reports
 * no connection. initConfig also asks VehicleService for the selected vehicle, using an id read
 * from preferences.
 */
package com.bratetix.udio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.adapters.DropOffPointAdapter;
import com.bratetix.udio.models.LocationPointModel;
import com.bratetix.udio.services.GoogleService;
import com.bratetix.udio.services.VehicleService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddDropOffPointsActivity extends AppCompatActivity {

    private TextView lbl_start, lbl_end , title ;
    private TextView btnNext;
    private RecyclerView rv_drop_off_points;
    private DropOffPointAdapter dropOffPointAdapter;
    /**
     * Request code for the location picker; onActivityResult handles a result only when its
     * request code matches this value.
     */
    private int DROP_OFF_AUTOCOMPLETE_REQUEST_CODE = 1;
    private ImageView ll_add_drop_off_points , back;
    /**
     * Created empty in initConfig; setDropOffPoints may later swap in another list, which the
     * click handlers then read.
     */
    private List<LocationPointModel> dropOffList;
    private GoogleService googleService;
    private String TAG = "CZ-ADD_DROP_POINTS";
    private DialogService dialogService;
    public boolean isActivityVisible = false;
    private Utilities utilities;
    private LinearLayoutManager linearLayoutManager;
    private SharedPreferenceReader sharedPreferenceReader;
    private VehicleService vehicleService;
    private CheckPermission checkPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_drop_off_points);
        Log.d(TAG,"Executing onCreate...");

        initUi();
        initConfig();

        ll_add_drop_off_points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cap of ten points: with 9 in the list the picker opens, and with 10 the dialog
                // is shown instead.
                if (dropOffList.size() < 10) {
                    Intent intent = new Intent(getApplicationContext(), PickupLocationActivity.class);
                    // Tells PickupLocationActivity it is choosing a drop-off point, and the chosen
                    // city is read back from the result.
                    intent.putExtra(Constant.KEY_DROP_OFF_LOCATION, true);
                    startActivityForResult(intent, DROP_OFF_AUTOCOMPLETE_REQUEST_CODE);
                } else {
                    dialogService.showInfoDialog("Cannot exceed more than 10 drop points!.");
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Empty defaults, so the request can still be built if the stored JSON is
                    // missing or unreadable.
                    String origin = "";
                    String destination = "";
                    // Stays empty when no drop-off points were added, so the directions call then
                    // gets an empty waypoint string.
                    StringBuilder waypoints = new StringBuilder();
                    try {
                        String routeInfo = sharedPreferenceReader.getConfiguration(Constant.KEY_OFFER_RIDE_JSON);
                        JSONObject jsonObject = new JSONObject(routeInfo);
                        origin = jsonObject.getString(Constant.KEY_START_ADDRESS);
                        destination = jsonObject.getString(Constant.KEY_END_ADDRESS);
                        for (int i=0 ; i< dropOffList.size() ; i++){
                            // The prefix is written once, before the first point. For points A and
                            // B the result is "optimize:true|A|B".
                            if (i == 0)
                                waypoints = new StringBuilder("optimize:true");
                            waypoints.append("|").append(dropOffList.get(i).getAddress());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if (checkPermission.internetConfig()) {
                        googleService.getGoogleDirections(origin,destination, waypoints.toString());
                    }else{
                        // With no connection the error screen opens on top and no directions
                        // request is made.
                        startActivity(getApplicationContext(), InternetErrorActivity.class);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initUi() {
        Log.d(TAG,"Executing initUi...");
        lbl_start = findViewById(R.id.txt_startLocation);
        lbl_end = findViewById(R.id.txt_endLocation);
        rv_drop_off_points = findViewById(R.id.rv_drop_off_points);
        ll_add_drop_off_points = findViewById(R.id.img_addDropOFf);
        btnNext = findViewById(R.id.lbl_next);
        title = findViewById(R.id.title);
        back  = findViewById(R.id.img_back);
        title.setAllCaps(true);
        setFontStyle();
    }

    public void setFontStyle(){
        Log.d(TAG,"setFontStyle: ");
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        btnNext.setTypeface(fontStyle.poppins_bold);
        title.setTypeface(fontStyle.poppins_bold);
        lbl_start.setTypeface(fontStyle.poppins_bold);
        lbl_end.setTypeface(fontStyle.poppins_bold);
    }


    /**
     * Must run after initUi, because it writes into rv_drop_off_points and the two location
     * labels.
     */
    public void initConfig() {
        Log.d(TAG,"Executing initConfig...");
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        utilities = new Utilities(getApplicationContext(), this);
        dialogService = new DialogService(getApplicationContext(), this);
        dropOffList = new ArrayList<>();
        googleService = new GoogleService(getApplicationContext(), this);
        vehicleService = new VehicleService(getApplicationContext(), this);
        // The helpers are given this activity as well as the application context.
        checkPermission = new CheckPermission(getApplicationContext(), this);

        //get selectedVehicle
        String vehicleVal = sharedPreferenceReader.getConfiguration(Constant.KEY_SELECTED_VEHICLE_ID);
        // Without a connection the vehicle lookup is skipped, but the list and labels below are
        // still set up.
        if(checkPermission.internetConfig()) {
            // Skips the lookup when no vehicle id has been stored or it is an empty string.
            if (vehicleVal != null && !vehicleVal.equalsIgnoreCase("")) {
                int selectedVehicleId = Integer.parseInt(vehicleVal);
                vehicleService.getVehiclebyId(selectedVehicleId);
            }
        }else {
            // Opens the error screen on top of this one, which stays in the back stack beneath it.
            startActivity(getApplicationContext(),InternetErrorActivity.class);
        }

        // Vertical, non-reversed layout, so the points are shown top to bottom in the order they
        // were added.
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_drop_off_points.setLayoutManager(linearLayoutManager);

        // The labels use the departure and arrival address keys, while the Next button reads the
        // start and end address keys from the same JSON.
        String routeInfo = sharedPreferenceReader.getConfiguration(Constant.KEY_OFFER_RIDE_JSON);
        try{
            JSONObject jsonObject = new JSONObject(routeInfo);
            String departureAddress = jsonObject.getString(Constant.KEY_DEPARTURE_ADDRESS);
            String arrivalAddress = jsonObject.getString(Constant.KEY_ARRIVAL_ADDRESS);
            if (departureAddress != null){
                lbl_start.setText(departureAddress);
            }
            if (arrivalAddress != null){
                lbl_end.setText(arrivalAddress);
            }
        }catch (Exception e){
            // If the JSON cannot be parsed, the labels keep their layout text.
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list reference and builds a new adapter each time, so the RecyclerView shows
     * the full current list after every addition.
     */
    public void setDropOffPoints(List<LocationPointModel> dropOffPoints) {
        Log.d(TAG,"Executing setDropOffPoints...");
        dropOffList = dropOffPoints;
        dropOffPointAdapter = new DropOffPointAdapter(getApplicationContext(), dropOffList, this, rv_drop_off_points,false);
        rv_drop_off_points.setAdapter(dropOffPointAdapter);
        // Nested scrolling is turned off, and setHasFixedSize(false) is used because the list
        // grows with each added point.
        rv_drop_off_points.setNestedScrollingEnabled(false);
        rv_drop_off_points.setHasFixedSize(false);
    }

    /**
     * Clears activities above cls in the task, starts it with the entrance/exit animation and
     * finishes this screen.
     */
    public void startActivityFinish(Context packageContext, Class<?> cls) {
        Log.d(TAG,"Executing startActivityFinish...");
        Intent intent = new Intent(packageContext, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    public void startActivity(Context packageContext, Class<?> cls) {
        Log.d(TAG,"Executing startActivity...");
        Intent intent = new Intent(packageContext, cls);
        startActivity(intent);
        // This helper uses the fade animations, unlike startActivityFinish.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(TAG,"Executing onActivityResult...");
        // intent is null when the picker closes without setting a result, so those returns are
        // ignored. resultCode is not checked.
        if (requestCode == DROP_OFF_AUTOCOMPLETE_REQUEST_CODE && intent != null) {
            String city = intent.getStringExtra("Drop Off City");
            // A result without the "Drop Off City" extra adds nothing to the list.
            if (city != null) {
                dropOffList.add(new LocationPointModel(city));
                setDropOffPoints(dropOffList);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG,"Executing onStart...");
        isActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG,"Executing onStop...");
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"Executing onDestroy...");
        isActivityVisible = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG,"Executing onPause...");
        isActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"Executing onResume...");
        isActivityVisible = true;
    }
}
