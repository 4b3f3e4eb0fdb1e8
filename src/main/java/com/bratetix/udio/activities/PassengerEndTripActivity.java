/*
 * Shows a passenger the end of a trip: the driver's name, photo, vehicle and route, plus a list of
 * co-passengers to review. On create it binds views, reads the trip extras and asks TripService
 * for the trip, and setTripPassengerList later fills the screen from the returned TripModel. The
 * filtered co-passenger list is kept both in a field and in Constant, so a later pass with
 * isViewed set reuses it instead of the model's list. Buttons lead to the driver review screen or
 * driver profile, or skip back to HomeActivity.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bratetix.udio.R;
import com.bratetix.udio.adapters.CoPassengerReviewAdapter;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PassengerEndTripActivity extends AppCompatActivity {

    //VARIABLES
    public static PassengerEndTripActivity passengerEndTripActivity;
    private static final String TAG = "CZ-PassengerEndTrip";
    private TextView title, driverName, startLocationAddress, endLocationAddress, vehicleModel, lbl_passengers, call;
    /**
     * Public so other code can check it; true between onStart/onResume and onPause/onStop, false
     * after onDestroy.
     */
    public boolean isActivityVisible = false;
    private String tripId = "";
    private String startLocation = "", endLocation = "";
    private String fullName = "", userId = "", profileUrl = "";
    private Button skipAll, skip, review;
    private ImageView back, rankIcon;
    private MaterialDialog md;
    private RecyclerView rv_passengers;
    private DataList dataList;
    private List<PassengerModel> passengersList;
    private CoPassengerReviewAdapter passengersOnTripAdapter;
    private SharedPreferenceReader sharedPreferenceReader;
    private Utilities utilities;
    private DialogService dialogService;
    private TextView ll_driver_info, viewTripInfo;
    private CheckPermission checkPermission;
    private LinearLayoutManager linearLayoutManager;
    /**
     * isViewed chooses the passenger source in setTripPassengerList; isDriverInvisible makes an
     * empty co-passenger list end the screen at once.
     */
    private boolean isViewed = false, isDriverInvisible = false;
    private TripService tripService;
    private CircleImageView profileImage;

    @Override
    protected void onCreate(Bundle passengerEndTripBundle) {
        super.onCreate(passengerEndTripBundle);
        setContentView(R.layout.activity_passenger_end_trip);
        Log.d(TAG, "onCreate: ");
        // uiInit must run first because initConfig attaches the layout manager to rv_passengers
        // and the listeners below use the bound buttons.
        uiInit();
        initConfig();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Goes home with a plain intent and no clear-top flag, unlike the skip path, which uses
        // startActivityFinish.
        skipAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(homeIntent);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
                finish();
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides only the view-profile label; the screen stays open unless there are no
                // co-passengers left to review.
                ll_driver_info.setVisibility(View.GONE);

                // The null check covers a tap before the trip has loaded, when passengersList has
                // not been set yet.
                if (passengersList == null || passengersList.isEmpty()){
                    startActivityFinish(getApplicationContext(), HomeActivity.class);
                }
            }
        });
        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent reviewIntent = new Intent(getApplicationContext(), PassengerReviewActivity.class);
                // fullName, profileUrl and userId are filled from the TripModel, so before it
                // arrives they hold the extras or empty defaults.
                reviewIntent.putExtra(Constant.KEY_DRIVER_NAME, fullName);
                reviewIntent.putExtra(Constant.KEY_DRIVER_URL, profileUrl);
                reviewIntent.putExtra(Constant.KEY_START_LOCATION_CITY, startLocation);
                reviewIntent.putExtra(Constant.KEY_END_LOCATION_CITY, endLocation);
                reviewIntent.putExtra(Constant.KEY_TRIP_ID, tripId);
                reviewIntent.putExtra(Constant.KEY_USER_ID, userId);
                // Both flags are sent as true on every review from this screen.
                reviewIntent.putExtra(Constant.KEY_IS_DRIVER, true);
                reviewIntent.putExtra(Constant.KEY_IS_PASSENGER, true);
                startActivity(reviewIntent);

                overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });
        ll_driver_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent driverProfile = new Intent(getApplicationContext(), DriverProfileActivity.class);
                driverProfile.putExtra(Constant.KEY_TRIP_ID, tripId);
                startActivity(driverProfile);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });
    }

    /*
     * UI INITIALIZATION ELEMENTS
     * */
    public void uiInit() {
        title = (TextView) findViewById(R.id.title);
        driverName = (TextView) findViewById(R.id.driverName);
        startLocationAddress = (TextView) findViewById(R.id.startLocation);
        endLocationAddress = (TextView) findViewById(R.id.endLocation);
        vehicleModel = (TextView) findViewById(R.id.vehicleModel);
        lbl_passengers = (TextView) findViewById(R.id.lbl_passenger);
        skipAll = (Button) findViewById(R.id.btnSkipAll);
        skip = (Button) findViewById(R.id.btnSkip);
        review = (Button) findViewById(R.id.btnReview);
        rv_passengers = (RecyclerView) findViewById(R.id.rv_passengers);
        rankIcon = (ImageView) findViewById(R.id.rankIcon);
        back = (ImageView) findViewById(R.id.img_back);
        profileImage = (CircleImageView) findViewById(R.id.img_profile);
        ll_driver_info = (TextView) findViewById(R.id.lbl_viewProfile);
        // Title text is shown in upper case whatever the layout string holds.
        title.setAllCaps(true);
        setFontStyle();
    }

    /*
     * FONT STYLE
     * */
    public void setFontStyle() {
        Log.d(TAG, "setFontStyle: ");
        FontStyle fs = new FontStyle(getApplicationContext());
        title.setTypeface(fs.poppins_bold);
        driverName.setTypeface(fs.poppins_black);
        startLocationAddress.setTypeface(fs.poppins_reg);
        endLocationAddress.setTypeface(fs.poppins_reg);
        vehicleModel.setTypeface(fs.poppins_bold);
        lbl_passengers.setTypeface(fs.poppins_bold);
        skipAll.setTypeface(fs.poppins_reg);
        skip.setTypeface(fs.poppins_reg);
        review.setTypeface(fs.poppins_reg);
    }

    /*
     * INITIALIZE CONFIGURATION ELEMENTS
     * */
    public void initConfig() {
        Log.d(TAG, "initConfig: ");
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        utilities = new Utilities(getApplicationContext(), PassengerEndTripActivity.this);
        checkPermission = new CheckPermission(getApplicationContext(), PassengerEndTripActivity.this);
        dialogService = new DialogService(getApplicationContext(), PassengerEndTripActivity.this);
        tripService = new TripService(getApplicationContext(), PassengerEndTripActivity.this);
        dataList = new DataList();
        // The static reference is set here rather than in onCreate, so it is live once
        // configuration starts.
        passengerEndTripActivity = this;
        Fresco.initialize(this);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_passengers.setLayoutManager(linearLayoutManager);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getString returns null for a missing key, so these fields can become null and
            // overwrite their empty defaults.
            tripId = bundle.getString(Constant.KEY_TRIP_ID);
            startLocation = bundle.getString(Constant.KEY_START_LOCATION_CITY);
            endLocation = bundle.getString(Constant.KEY_END_LOCATION_CITY);
            isViewed = bundle.getBoolean(Constant.KEY_IS_VIEWED);
            isDriverInvisible = bundle.getBoolean(Constant.KEY_IS_DRIVER_INVISIBLE);
            userId = bundle.getString(Constant.KEY_USER_ID);

        }

        // Runs last, after tripId and the cities have been read from the extras it depends on.
        getPassengerList();
    }

    /*
     * GET PASSENGER LIST
     * */
    public void getPassengerList() {
        // Without a connection only an error dialog is shown, and the screen keeps its layout
        // defaults with no passenger list set.
        if (checkPermission.internetConfig()) {
            // The result is not returned here; the trip data is delivered later through
            // setTripPassengerList.
            tripService.getTripById(tripId, startLocation, endLocation, true);

        } else {
            dialogService.showErrorDialog("Please check your internet connection.");
        }
    }

    /*
     * SET PASSENGER LIST ON EXECUTION OF TRIP SERVICE GET BY ID
     * */
    public void setTripPassengerList(TripModel model) {
        Log.d(TAG, "Executing setPassengerList");
        String driverFullName = model.getDriverName();
        String driverUrl = model.getDriverUrl();
        String startCity = model.getStartCity();
        String endCity = model.getEndCity();
        String driverVehicle = model.getVehicleModel();
        String driverId = model.getDriverId();

        //setting values on profile
        if (driverFullName != null) {
            driverName.setText(driverFullName);
            fullName = driverFullName;
        }
        if (startCity != null) {
            startLocationAddress.setText(startCity);
        }

        if (endCity != null) {
            endLocationAddress.setText(endCity);
        }
        if (driverId != null) {
            // The driver id replaces the userId taken from the extras, so the review and profile
            // screens get the driver's id.
            userId = driverId;
        }

        if (driverVehicle != null) {
            vehicleModel.setText(driverVehicle);
        }

        if (driverUrl != null){
            // profileUrl is kept for the review intent, and Glide loads the same URL into the
            // round profile image.
            profileUrl = driverUrl;
            Glide.with(getApplicationContext())
                    .load(driverUrl)
                    .into(profileImage);
        }

        // When isViewed is false the model's fresh list is used; otherwise the list saved in
        // Constant by an earlier setPassengerList call is shown.
        if(!isViewed){
            setPassengerList(model.getPassengers());
        }
        else {
            setPassengerList(Constant.getPassengers());
        }



    }

    /*
     * SET PASSENGER LIST TO VIEW
     * */
    public void setPassengerList(List<PassengerModel> passengerModelList){
        // Walks the list by index and removes an entry when isCurrentUser is true. This changes
        // the caller's list in place, including one obtained from Constant.
        for (int i = 0; i < passengerModelList.size(); i++) {
            //removing logged in user from passenger list
            if (passengerModelList.get(i).isCurrentUser()) {
                passengerModelList.remove(i);
            }
        }
        // Stores the filtered list so a later visit with isViewed set can reuse it without
        // refetching passengers.
        Constant.setPassengers(passengerModelList);
        passengersList = passengerModelList;

        //showing co-passengers to review
        passengersOnTripAdapter = new CoPassengerReviewAdapter(getApplicationContext(), passengersList, PassengerEndTripActivity.this, rv_passengers);
        rv_passengers.setAdapter(passengersOnTripAdapter);
        rv_passengers.setNestedScrollingEnabled(false);
        rv_passengers.setHasFixedSize(false);
        // With nobody to review, the screen goes home only if the driver is marked invisible;
        // otherwise it hides just the passengers label and stays open so the driver can still be
        // reviewed.
        if (passengersList.isEmpty()) {


            if (isDriverInvisible){
                startActivityFinish(getApplicationContext(), HomeActivity.class);
            }
            else {
                lbl_passengers.setVisibility(View.GONE);

            }


        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of cls forward and drops the activities
     * above it; finish then closes this screen as well.
     */
    public void startActivityFinish(Context c, Class<?> cls) {
        Log.d(TAG, "Executing startActivityFinish");
        Intent intent = new Intent(c, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    /**
     * An overload of startActivity that opens cls with the shared transition but leaves this
     * screen in the back stack; it is not called in this class.
     */
    public void startActivity(Context c, Class<?> cls) {
        Log.d(TAG, "Executing startActivity");
        Intent i = new Intent(c, cls);
        startActivity(i);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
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
        // Clears the static reference only if it still points here, so a newer instance that has
        // replaced it keeps its reference.
        if (passengerEndTripActivity == this) {
            passengerEndTripActivity = null;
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
}
