/*
 * Shows the details of one ride and sends the user on to the right follow-on screen. onCreate
 * finds the views in initUi and then calls initConfig, which reads the launching Intent's extras
 * and sets the start, cancel and call buttons from the trip and passenger status. initConfig then
 * either jumps straight to an on-trip or end-trip screen or asks TripService for the trip by id.
 * setProfileContent fills the views from a TripModel and stores the cities, dates, polyline,
 * drop-off points and passengers that the click handlers later put into Intent extras. Small
 * dialogs handle calling, cancelling, picking a response date and time, and listing passengers,
 * and a static reference plus a visibility flag let other classes reach this screen.
 */
package com.bratetix.udio.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bumptech.glide.Glide;
import com.bratetix.udio.R;
import com.bratetix.udio.adapters.PassengerAdapter;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.LocationPointModel;
import com.bratetix.udio.models.PassengerModel;
import com.bratetix.udio.models.TripModel;
import com.bratetix.udio.services.RiderService;
import com.bratetix.udio.services.TripService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.stfalcon.frescoimageviewer.ImageViewer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TripInfoDetailActivity extends AppCompatActivity {
    /**
     * Log tag used by every Log call in this class.
     */
    private String TAG = "CZ-JoinTripDetail";
    private ImageView btnBack;
    private TextView startCity, endCity, date, time, totalPrice, seatCount, type_special_note, description, lbl_startDate, lbl_startTime, lbl_total_price, lbl_seat_count, bookingCode, pickUpLocation, phoneNumber, lbl_bookingCode, lbl_pickupLocation, lbl_phoneNumber, detour_txt, luggage_capapcity_txt, lbl_detour, lbl_luggage_capapcity;
    private Button btnPassengers,btnDropOffPoint;
    private TextView title, btnStart,btnCancel,btnCall,lbl_tripStartTime,txtTripStartTime,lbl_vehicleModel,lbl_driverName,view_profile;
    private SharedPreferenceReader sharedPreferenceReader;
    /**
     * Starts empty, is replaced first from the Intent extras and later from the TripModel, and is
     * sent as KEY_TRIP_ID to the start, profile, map and on-trip screens.
     */
    private String tripId = "";
    /**
     * Read from the extras; it is the id passed to whichever cancel call
     * showCancelTripConfirmation makes.
     */
    private String requestId = "";
    private String startLocationCity = "", endLocationcity = "", startTime = "";
    /**
     * Chooses which status branch initConfig uses and which service cancels the trip, and is
     * handed to PassengerAdapter.
     */
    private boolean isOffered = false;
    /**
     * When set, the back button goes to MyTripsActivity, cancel and start are hidden, and the
     * passenger COMPLETE status does not redirect to PassengerEndTripActivity.
     */
    private boolean isCompleted = false;
    /**
     * When set (and isCompleted is not), the back button goes to UpcomingRideActivity instead of
     * just finishing.
     */
    private boolean isUpComing = false;
    /**
     * When set, initConfig hides the cancel button whatever the trip status.
     */
    private boolean isOnTrip = false;
    private String startDate = "";
    private String passengerList = "";
    /**
     * Encoded route from the TripModel, forwarded as KEY_POINTS by the startActivity(Context,
     * Class) overload.
     */
    private String polylinePoints = "";
    private double trip_amount = 0.0;
    /**
     * Set to 1 when the join confirmation is accepted with internet available.
     */
    private int trip_seatCount = 0;
    private String respondBefore = "";
    private String userId = "";
    private Utilities utilities;
    /**
     * Filled only by setProfileContent; both are sent to TripStartActivity and matched against
     * drop-off points to work out the join legs.
     */
    private String trip_start_city = "";
    private String trip_end_city = "";

    private TripService tripService;
    private DataList dataList;
    private List<PassengerModel> passengerModelList;
    private List<LocationPointModel> dropOffPoints;
    /**
     * Passenger profile URLs collected in setProfileContent; the start button sends them as one
     * string from the list's toString, e.g. "[u1, u2]".
     */
    private List<String> passengers;

    private CheckPermission checkPermission;
    private RiderService riderService;
    /**
     * One-based indexes of the matched drop-off legs; they keep their previous value (0 at first)
     * when no point matches.
     */
    private int startLeg, endLeg;
    /**
     * Milliseconds of the response date chosen in showCalendarDialog, keeping the time of day at
     * which OK was pressed.
     */
    private long expiryDate;

    /**
     * Holds the latest created instance so other classes can reach this screen. It is set in
     * initConfig and cleared in onDestroy.
     */
    public static TripInfoDetailActivity tripInfoDetailActivity;
    private String tripStartTime = "";
    private DialogService dialogService;
    /**
     * "AM" or "PM", as last computed by showTime.
     */
    private String format = "";
    /**
     * filterDate holds MM/dd/yyyy; after showTime, filterTime holds "h:m AM|PM" and
     * filterTimeNormal holds "h:m " with a trailing space and no suffix.
     */
    private String filterDate = "" ,filterTime = "",filterTimeNormal = "";
    private AlertDialog passengerDialog;
    private RecyclerView rv_passenger;
    private LinearLayoutManager linearLayoutManager;
    private PassengerAdapter passengerAdapter;
    private CircleImageView drriverProfileImage;
    private String profileUrl = "";
    private ImageView rankIcon;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the call-permission
     * answer.
     */
    private static final int REQUEST_CALL =1;
    private static String[] PERMISSIONS_CALL = {Manifest.permission.CALL_PHONE};
    private LinearLayout ll_bookingCode,ll_contactNo,ll_bottom;
    private ScrollView scrollView;
    /**
     * True from onStart/onResume until onPause/onStop/onDestroy; public so code outside this class
     * can read it.
     */
    public boolean isActivityVisible= false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"Executing onCreate");
        setContentView(R.layout.activity_trip_info_detail);
        // Views must be found before initConfig runs, because initConfig changes button visibility
        // and its title update relies on them.
        initUi();
        initConfig();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The completed and upcoming cases relaunch their list screen with CLEAR_TOP and
                // finish this one; otherwise finishing simply returns to the previous screen.
                if(isCompleted) startActivityFinish(getApplicationContext(),MyTripsActivity.class);
                else if(isUpComing) startActivityFinish(getApplicationContext(),UpcomingRideActivity.class);
                else finish();
            }
        });
        btnPassengers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the entry flagged as the current user so that only other passengers are
                // shown; this changes passengerModelList itself, not a copy.
                for (int i =0;i<passengerModelList.size();i++){
                    if(passengerModelList.get(i).isCurrentUser()) passengerModelList.remove(i);
                }
                if(!passengerModelList.isEmpty()){
                    // The list reaches CoPassengersActivity through the static DataList field, not
                    // through an extra.
                    DataList.passengerList = passengerModelList;
                    startActivity(getApplicationContext(),CoPassengersActivity.class);
                }else {
                    dialogService.showInfoDialog("Passengers are not confirmed yet!");
                }
            }
        });
        btnDropOffPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overload below attaches the drop-off points, trip id, cities and polyline
                // for the map.
                startActivity(getApplicationContext(), DetailMapActivity.class);
            }
        });
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the trip's identity, cities, schedule and passenger photo URLs to
                // TripStartActivity, then finishes so that back does not return here.
                Intent intent = new Intent(getApplicationContext(), TripStartActivity.class);
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                intent.putExtra(Constant.KEY_START_LOCATION_CITY, trip_start_city);
                intent.putExtra(Constant.KEY_END_LOCATION_CITY, trip_end_city);
                intent.putExtra(Constant.KEY_START_TIME, startTime);
                intent.putExtra(Constant.KEY_START_DATE, startDate);
                intent.putExtra(Constant.KEY_PASSENGERS, passengers.toString());
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel dialog is only offered when checkPermission reports a connection;
                // otherwise the internet error screen opens.
                if(checkPermission.internetConfig()){
                    showCancelTripConfirmation();
                }else {
                    startActivity(getApplicationContext(),InternetErrorActivity.class);
                }
            }
        });
        drriverProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the driver profile for this trip; view_profile below does the same.
                Intent intent = new Intent(getApplicationContext(), DriverProfileActivity.class);
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                startActivity(intent);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });
        drriverProfileImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // The overlay is inflated with a null parent because ImageViewer attaches it
                    // itself.
                    View overlayView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_image_overlay, null);
                    List<String> images = new ArrayList<>();
                    // A single-image gallery of the driver photo; profileUrl stays empty until
                    // setProfileContent loads a non-"null" URL.
                    images.add(profileUrl);
                    new ImageViewer.Builder(TripInfoDetailActivity.this, images)
                            .setStartPosition(0)
                            .hideStatusBar(false)
                            .setOverlayView(overlayView)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true consumes the long press, so the click listener does not also run
                // once the press ends.
                return true;
            }
        });
        view_profile .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DriverProfileActivity.class);
                intent.putExtra(Constant.KEY_TRIP_ID,tripId);
                startActivity(intent);
                overridePendingTransition(R.anim.entrance,R.anim.exit);
            }
        });
        // The rank badge opens the screen that explains the rank levels.
        rankIcon .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getApplicationContext(),RankDescriptionActivity.class);
            }
        });
        btnCall .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without call permission the tap only asks for it, so the user must tap again
                // after granting.
                if(isCallEnabled){
                    // The number is read back from the contact TextView; an empty value or the
                    // literal text "null" shows no dialog.
                    String phoneNumberTxt = phoneNumber.getText().toString();
                    if(!phoneNumberTxt.equalsIgnoreCase("")&& !phoneNumberTxt.equalsIgnoreCase("null")) {
                        showPassengerPhoneConfirmation(profileUrl,phoneNumberTxt);
                    }
                }else {
                    requestCallPermissions();
                }
            }
        });
    }
    public void initUi(){
        Log.d(TAG,"Executing initUi");
        startCity = (TextView) findViewById(R.id.lbl_startPlace);
        endCity = (TextView) findViewById(R.id.lbl_endPlace);
        date = (TextView) findViewById(R.id.lbl_estDate);
        time = (TextView) findViewById(R.id.lbl_estTime);
        lbl_startDate = (TextView) findViewById(R.id.estDate);
        lbl_startTime = (TextView) findViewById(R.id.estTime);
        totalPrice = (TextView) findViewById(R.id.lbl_price);
        seatCount = (TextView) findViewById(R.id.lbl_noOfSeats);
        lbl_vehicleModel = (TextView) findViewById(R.id.lbl_vehicleName);
        type_special_note = (TextView) findViewById(R.id.lbl_specialNote);
        description = (TextView) findViewById(R.id.txt_specialNote);
        title = (TextView) findViewById(R.id.title);
        btnStart = (TextView) findViewById(R.id.btnStart);
        btnCancel = (TextView) findViewById(R.id.btnCancel);
        btnCall = (TextView) findViewById(R.id.btnCall);
        lbl_bookingCode = (TextView) findViewById(R.id.lbl_bookingCode);
        lbl_tripStartTime = (TextView) findViewById(R.id.lbl_startTime);
        txtTripStartTime = (TextView) findViewById(R.id.startTime);
        lbl_pickupLocation = (TextView) findViewById(R.id.lbl_pickUpLocation);
        bookingCode = (TextView) findViewById(R.id.bookingCode);
        pickUpLocation = (TextView) findViewById(R.id.pickUpLocation);
        lbl_phoneNumber = (TextView) findViewById(R.id.lbl_contactNo);
        phoneNumber = (TextView) findViewById(R.id.contactNo);
        detour_txt = (TextView) findViewById(R.id.detour);
        luggage_capapcity_txt = (TextView) findViewById(R.id.luggageType);
        lbl_detour = (TextView) findViewById(R.id.lbl_detour);
        lbl_luggage_capapcity = (TextView) findViewById(R.id.lbl_luggageType);
        btnBack = (ImageView) findViewById(R.id.img_back);
        btnPassengers = (Button) findViewById(R.id.btn_passenger);
        btnDropOffPoint = (Button) findViewById(R.id.btn_dropOff);
        lbl_total_price = (TextView) findViewById(R.id.lbl_amount);
        lbl_seat_count = (TextView) findViewById(R.id.lbl_seatCount);
        lbl_driverName = (TextView) findViewById(R.id.lbl_name);
        drriverProfileImage = (CircleImageView) findViewById(R.id.profilePic);
        rankIcon = (ImageView) findViewById(R.id.rankIcon);
        view_profile = (TextView) findViewById(R.id.lbl_viewProfile);
        ll_bookingCode = (LinearLayout) findViewById(R.id.ll_bookingCode);
        ll_contactNo = (LinearLayout) findViewById(R.id.ll_contactNo);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // initConfig may set the same title again when the KEY_VIEW extra is true.
        title.setText(getResources().getString(R.string.ride_detail));
        title.setAllCaps(true);
        setFontStyle();
    }
    public void setFontStyle(){
        Log.d(TAG,"Executing setFontStyle");
        // Typefaces come from a FontStyle built on the application context; only the views listed
        // here are restyled.
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        startCity.setTypeface(fontStyle.poppins_light);
        endCity.setTypeface(fontStyle.poppins_light);
        date.setTypeface(fontStyle.poppins_light);
        time.setTypeface(fontStyle.poppins_light);
        totalPrice.setTypeface(fontStyle.poppins_light);
        seatCount.setTypeface(fontStyle.poppins_light);
        type_special_note.setTypeface(fontStyle.poppins_light);
        description.setTypeface(fontStyle.poppins_reg);
        title.setTypeface(fontStyle.poppins_bold);
        lbl_startTime.setTypeface(fontStyle.poppins_reg);
        lbl_startDate.setTypeface(fontStyle.poppins_reg);
        lbl_total_price.setTypeface(fontStyle.poppins_semiBold);
        lbl_seat_count.setTypeface(fontStyle.poppins_reg);
        lbl_detour.setTypeface(fontStyle.poppins_reg);
        lbl_luggage_capapcity.setTypeface(fontStyle.poppins_reg);
        detour_txt.setTypeface(fontStyle.poppins_reg);
        luggage_capapcity_txt.setTypeface(fontStyle.poppins_reg);
        lbl_bookingCode.setTypeface(fontStyle.poppins_reg);
        lbl_phoneNumber.setTypeface(fontStyle.poppins_reg);
        lbl_pickupLocation.setTypeface(fontStyle.poppins_reg);
        bookingCode.setTypeface(fontStyle.poppins_reg);
        lbl_tripStartTime.setTypeface(fontStyle.poppins_reg);
        txtTripStartTime.setTypeface(fontStyle.poppins_reg);
        pickUpLocation.setTypeface(fontStyle.poppins_reg);
        phoneNumber.setTypeface(fontStyle.poppins_reg);
        lbl_driverName.setTypeface(fontStyle.poppins_semiBold);
        btnStart.setTypeface(fontStyle.poppins_semiBold);
        btnCancel.setTypeface(fontStyle.poppins_semiBold);
    }
    public void initConfig(){
        Log.d(TAG,"Executing initConfig");
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        utilities = new Utilities(getApplicationContext(), TripInfoDetailActivity.this);
        dialogService = new DialogService(getApplicationContext(), TripInfoDetailActivity.this);
        tripService = new TripService(getApplicationContext(),TripInfoDetailActivity.this);
        // Publishes this instance through the static field; onDestroy clears it only if it still
        // points here.
        tripInfoDetailActivity = this;
        dataList = new DataList();
        passengerModelList = new ArrayList<>();
        dropOffPoints = new ArrayList<>();
        checkPermission = new CheckPermission(getApplicationContext(),this);
        riderService = new RiderService(getApplicationContext(),this);
        passengers = new ArrayList<>();
        // ImageViewer, used on long press of the profile picture, is built on Fresco, which must
        // be initialised before it is used.
        Fresco.initialize(this);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        //Incoming Bundle
        Bundle bundle = getIntent().getExtras();
        // Without extras no status is applied and no trip is fetched, so the screen keeps its
        // layout defaults.
        if (bundle != null) {
            String driverId = bundle.getString(Constant.KEY_DRIVER_ID);
            tripId = bundle.getString(Constant.KEY_TRIP_ID);
            String driverName = bundle.getString(Constant.KEY_DRIVER_NAME);
            String driverUrl = bundle.getString(Constant.KEY_DRIVER_URL);
            String ratingStar = bundle.getString(Constant.KEY_ACCOUNT_TYPE);
            startLocationCity = bundle.getString(Constant.KEY_START_LOCATION_CITY);
            endLocationcity = bundle.getString(Constant.KEY_END_LOCATION_CITY);
            // These locals hide the fields of the same name; the two assignments just below copy
            // them into the fields.
            String startDate = bundle.getString(Constant.KEY_DATE);
            String startTime = bundle.getString(Constant.KEY_TIME);
            String vehicleModel = bundle.getString(Constant.KEY_VEHICLE_MODEL);
            // The rating extra is read as an int and widened to double.
            double rating = bundle.getInt(Constant.KEY_DRIVER_RATING);
            double price = bundle.getDouble(Constant.KEY_PRICE);
            boolean view = bundle.getBoolean("KEY_VIEW");
            String tripStatus = bundle.getString(Constant.KEY_TRIP_STATUS);
            String notificationType = bundle.getString(Constant.KEY_TRIP_NOTIFICATION_TYPE);
            String passengerStatus = bundle.getString(Constant.KEY_PASSENGER_STATUS);
            requestId = bundle.getString(Constant.KEY_RIDE_REQUEST_ID);
            isOffered = bundle.getBoolean(Constant.KEY_IS_OFFERED);
            isCompleted = bundle.getBoolean(Constant.KEY_IS_COMPLETED);
            isUpComing = bundle.getBoolean(Constant.KEY_IS_UPCOMING_TRIP);
            isOnTrip = bundle.getBoolean(Constant.KEY_IS_ON_TRIP);
            this.startTime = startTime;
            this.startDate = startDate;
            // Null status becomes "" so the equalsIgnoreCase checks below cannot throw.
            if(passengerStatus == null) passengerStatus = "";
            // Set when this screen redirects and finishes, so that the trip is not fetched for a
            // closing screen.
            boolean isJoined = false;
            if(view){
                title.setText(R.string.ride_detail);
            }
            // Passenger view: string statuses are compared case-insensitively, pairing the trip
            // status with the passenger's own status.
            if(!isOffered) {
                if(tripStatus != null){
                    // A confirmed passenger on a NEW trip can call the driver but cannot start the
                    // trip.
                    if(tripStatus.equalsIgnoreCase("NEW")&&passengerStatus.equalsIgnoreCase("CONFIRMED")){
                        btnStart.setVisibility(View.GONE);
                        btnCall.setVisibility(View.VISIBLE);
                    }else if(tripStatus.equalsIgnoreCase("NEW")){
                        btnStart.setVisibility(View.GONE);
                    }else if(tripStatus.equalsIgnoreCase("ONTRIP")&&passengerStatus.equalsIgnoreCase("RIDING")){
                        Intent intent = new Intent(getApplicationContext(), PassengerOnTripActivity.class);
                        intent.putExtra(Constant.KEY_TRIP_ID, TripInfoDetailActivity.this.tripId);
                        intent.putExtra(Constant.KEY_START_LOCATION_CITY, startLocationCity);
                        intent.putExtra(Constant.KEY_END_LOCATION_CITY, endLocationcity);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.entrance, R.anim.exit);
                        isJoined = true;
                    }else if(tripStatus.equalsIgnoreCase("ONTRIP")&&passengerStatus.equalsIgnoreCase("CONFIRMED")){
                        Intent intent = new Intent(getApplicationContext(), PassengerOnWayActivity.class);
                        intent.putExtra(Constant.KEY_TRIP_ID, TripInfoDetailActivity.this.tripId);
                        intent.putExtra(Constant.KEY_START_LOCATION_CITY, startLocationCity);
                        intent.putExtra(Constant.KEY_END_LOCATION_CITY, endLocationcity);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.entrance, R.anim.exit);
                        isJoined = true;
                    }else if(tripStatus.equalsIgnoreCase("COMPLETE")&&passengerStatus.equalsIgnoreCase("COMPLETE")){
                        // A trip that is already marked completed stays on this screen instead of
                        // reopening the end-trip flow.
                        if(!isCompleted) {
                            Intent intent = new Intent(getApplicationContext(), PassengerEndTripActivity.class);
                            intent.putExtra(Constant.KEY_TRIP_ID, TripInfoDetailActivity.this.tripId);
                            intent.putExtra(Constant.KEY_START_LOCATION_CITY, startLocationCity);
                            intent.putExtra(Constant.KEY_END_LOCATION_CITY, endLocationcity);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.entrance, R.anim.exit);
                            isJoined = true;
                        }
                    }else if(tripStatus.equalsIgnoreCase("CANCELLED")){
                        btnCancel.setVisibility(View.GONE);
                        btnStart.setVisibility(View.GONE);
                        btnCall.setVisibility(View.GONE);
                    }else if(tripStatus.equalsIgnoreCase("CONFIRMED")){
                        btnCancel.setVisibility(View.GONE);
                        btnStart.setVisibility(View.GONE);
                        btnCall.setVisibility(View.GONE);
                    }else {
                        btnStart.setVisibility(View.GONE);
                        btnCall.setVisibility(View.GONE);
                    }
                }
            }else {
                // Driver view: the switch matches exact strings, so unlike the passenger branch
                // "new" and "NEW" are different here.
                if(tripStatus != null) {
                    switch (tripStatus) {
                        case "NEW":
                            btnStart.setVisibility(View.GONE);
                            break;
                        // START is the only status that makes the start button visible.
                        case "START":
                            btnStart.setVisibility(View.VISIBLE);
                            break;
                        case "ONTRIP":
                            // A trip in progress sends the driver straight to OnTripActivity and
                            // closes this screen.
                            Intent intent = new Intent(getApplicationContext(), OnTripActivity.class);
                            intent.putExtra(Constant.KEY_TRIP_ID, TripInfoDetailActivity.this.tripId);
                            intent.putExtra(Constant.KEY_START_LOCATION_CITY, startLocationCity);
                            intent.putExtra(Constant.KEY_END_LOCATION_CITY, endLocationcity);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.entrance, R.anim.exit);
                            isJoined = true;
                            break;
                        case "COMPLETE":
                            btnCancel.setVisibility(View.GONE);
                            btnStart.setVisibility(View.GONE);
                            break;
                        case "CANCELLED":
                            btnCancel.setVisibility(View.GONE);
                            btnStart.setVisibility(View.GONE);
                            break;
                        default:
                            btnCancel.setVisibility(View.GONE);
                            btnStart.setVisibility(View.GONE);
                            break;
                    }
                }
            }

            // These flag checks run after the status rules, so they override any visibility set
            // above.
            if(isCompleted) {
                btnCancel.setVisibility(View.GONE);
                btnStart.setVisibility(View.GONE);
            }
            if(isOnTrip) {
                btnCancel.setVisibility(View.GONE);
            }
            // The trip is fetched only when an id exists and no redirect happened;
            // setProfileContent then fills the screen from a TripModel.
            if(tripId != null && !isJoined) tripService.getTripById(tripId,startLocationCity,endLocationcity,true);
            utilities.removeKeys();
        }
        // Runs whether or not extras were present, so it also runs a second time when they were.
        utilities.removeKeys();
    }
    public boolean isCallEnabled = false;
    /**
     * In either case the permission dialog is shown and calling stays disabled until
     * onRequestPermissionsResult.
     */
    public boolean requestCallPermissions() {
        ActivityCompat.requestPermissions(this, PERMISSIONS_CALL, REQUEST_CALL);
        isCallEnabled = false;
        return false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes are passed to the superclass unchanged.
        if (requestCode == REQUEST_CALL) {
            Log.i(TAG, "Received response for call permissions request.");
            // Set only when this request is granted. The actual call path checks the
            // permission again before dialing.
            isCallEnabled = verifyPermissions(grantResults);
            if (!verifyPermissions(grantResults)) {
                Log.i(TAG, "Call permissions were NOT granted.");
            }
        } else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Every entry must be granted; an empty array, which is what an interrupted request delivers,
     * counts as denied. E.g. [GRANTED, DENIED] gives false.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    /**
     * The phoneNumber parameter hides the TextView field of the same name, and url is the driver
     * photo URL.
     */
    public void showPassengerPhoneConfirmation(String url, String phoneNumber){
        Log.d(TAG,"Executing showPassengerPhoneConfirmation...");
        android.support.v7.app.AlertDialog.Builder whyDialog = new android.support.v7.app.AlertDialog.Builder(TripInfoDetailActivity.this);
        final LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.phone_number_confirmation, null);
        whyDialog.setView(dialogView);
        TextView call = dialogView.findViewById(R.id.call);
        TextView description = dialogView.findViewById(R.id.lbl_description);
        CircleImageView profileUrl = dialogView.findViewById(R.id.profileUrl);
        ImageView close = dialogView.findViewById(R.id.close);
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        call.setTypeface(fontStyle.poppins_reg);
        description.setTypeface(fontStyle.poppins_semiBold);
        description.setText(phoneNumber);
        // Skips loading the photo for an empty URL or the literal "null", leaving the layout's
        // default image.
        if(!url.equalsIgnoreCase("null")&&!url.equalsIgnoreCase(""))
            Glide.with(getApplicationContext()).load(url).into(profileUrl);
        android.support.v7.app.AlertDialog dialog = whyDialog.create();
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
                // The dialog closes first, then dials directly with ACTION_CALL rather than
                // opening the dialer.
                if( phoneNumber != null && !phoneNumber.equalsIgnoreCase("null"))
                {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    // Permission is checked again at dial time; if it was revoked, the tap ends
                    // silently.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) return;
                    startActivity(intent);
                }else
                {
                    dialogService.showInfoDialog("PhoneNumber does not exist.");
                }
            }
        });
    }
    /**
     * Yes either opens the on-trip view or cancels, depending on the cancel button's current text.
     */
    public void showCancelTripConfirmation(){
        Log.d(TAG,"Executing showCancelTripConfirmation...");
        android.support.v7.app.AlertDialog.Builder whyDialog = new android.support.v7.app.AlertDialog.Builder(TripInfoDetailActivity.this);
        final LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.end_trip_confirmation, null);
        whyDialog.setView(dialogView);
        TextView yes = dialogView.findViewById(R.id.yes);
        TextView no = dialogView.findViewById(R.id.no);
        TextView description = dialogView.findViewById(R.id.lbl_description);
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        description.setTypeface(fontStyle.poppins_semiBold);
        yes.setTypeface(fontStyle.poppins_reg);
        no.setTypeface(fontStyle.poppins_reg);
        description.setText("Are you sure, you need to cancel the trip?");
        android.support.v7.app.AlertDialog dialog = whyDialog.create();
        dialog.show();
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
                // When the cancel button reads "VIEW", confirming opens PassengerOnTripActivity
                // instead of cancelling.
                if(btnCancel.getText().toString().equalsIgnoreCase("VIEW")){
                    Intent intent = new Intent(getApplicationContext(), PassengerOnTripActivity.class);
                    intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                    intent.putExtra(Constant.KEY_START_LOCATION_CITY, startLocationCity);
                    intent.putExtra(Constant.KEY_END_LOCATION_CITY, endLocationcity);
                    startActivity(intent);
                    overridePendingTransition(R.anim.entrance,R.anim.exit);
                }else {
                    // A joined ride is cancelled through RiderService and an offered trip through
                    // TripService, both with requestId.
                    if (!isOffered) {
                        riderService.cancelTrip(requestId, false);
                    } else {
                        tripService.cancelTrip(requestId);
                    }
                }
            }
        });
    }
    /**
     * Seeds the response date and time with now; each field opens its own picker, which writes
     * back into filterDate and filterTime.
     */
    public void showJoinTripConfirmation(){
        Log.d(TAG,"Executing showJoinTripConfirmation...");
        android.support.v7.app.AlertDialog.Builder whyDialog = new android.support.v7.app.AlertDialog.Builder(TripInfoDetailActivity.this);
        final LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.join_trip_confirmation, null);
        whyDialog.setView(dialogView);
        TextView yes = dialogView.findViewById(R.id.yes);
        TextView no = dialogView.findViewById(R.id.no);
        TextView cancelMessage = dialogView.findViewById(R.id.cancelMessage);
        TextView respond_date = dialogView.findViewById(R.id.responseDate);
        TextView respond_time = dialogView.findViewById(R.id.responseTime);
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        yes.setTypeface(fontStyle.poppins_reg);
        no.setTypeface(fontStyle.poppins_reg);
        cancelMessage.setTypeface(fontStyle.poppins_reg);
        respond_date.setTypeface(fontStyle.poppins_reg);
        respond_time.setTypeface(fontStyle.poppins_reg);

        // Must run before the dialog shows so that both fields start with the current date and
        // time.
        initDateAndTime(respond_date,respond_time);
        respond_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendarDialog(respond_date);
            }
        });
        respond_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog(respond_time);
            }
        });
        android.support.v7.app.AlertDialog dialog = whyDialog.create();
        dialog.show();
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
                if(checkPermission.internetConfig()) {
                    // Scans every drop-off point and keeps the last match. E.g. points A→B, B→C,
                    // C→D with trip cities A and C give startLeg 1 and endLeg 2.
                    for (int i = 0; i < dropOffPoints.size(); i++) {
                        if (trip_start_city.equalsIgnoreCase(dropOffPoints.get(i).getStartCity())) {
                            startLeg = i + 1;
                        }

                        if (trip_end_city.equalsIgnoreCase(dropOffPoints.get(i).getEndCity())) {
                            endLeg = i + 1;
                        }
                    }
                    trip_seatCount = 1;
                }else {
                    dialogService.showErrorDialog("Connection Error! , Please connect to the internet.");
                }
            }
        });
    }
    /**
     * Fills the two fields from the current clock and resets the filter fields.
     */
    public void initDateAndTime(final TextView respondDate,final TextView respondTime){
        Log.d(TAG,"Executing initDateAndTime");
        final Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        String dateTime = simpleDateFormat.format(calendar.getTime());
        // With the "MM/dd/yyyy HH:mm" pattern, characters 0–9 are the date and 11–15 the time.
        filterDate = dateTime.substring(0,10);
        respondDate.setText(filterDate );
        filterTime = dateTime.substring(11,16);
        filterTimeNormal = dateTime.substring(11,16);
        String hour = filterTime.substring(0,2);
        String minute = filterTime.substring(3,5);
        // Parsing drops the leading zeros: "14:05" becomes 14 and 5, so filterTime is "14:5" until
        // showTime replaces it with "2:5 PM".
        int fHour = Integer.parseInt(hour);
        int fMinute = Integer.parseInt(minute);
        filterTime = String.valueOf(fHour)+":"+String.valueOf(fMinute);
        showTime(fHour,fMinute,respondTime);
    }
    public void showCalendarDialog(final TextView responseDate){
        Log.d(TAG,"Executing showCalendarDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(TripInfoDetailActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.calendar_popup, null);
        builder.setView(view);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        final DatePicker datePicker = view.findViewById(R.id.dateOfBirth);
        // The minimum is one second before now, so past days are blocked while today can still be
        // picked.
        long now = System.currentTimeMillis() - 1000;
        datePicker.setMinDate(now);

        final AlertDialog dialog = builder.create();
        dialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(datePicker != null) {
                    // A Calendar set to the picked day keeps the current time of day, so
                    // expiryDate is the picked date at the moment OK was pressed.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.DAY_OF_MONTH , datePicker.getDayOfMonth());
                    calendar.set(Calendar.MONTH, datePicker.getMonth());
                    calendar.set(Calendar.YEAR, datePicker.getYear());
                    long mills = calendar.getTimeInMillis();
                    expiryDate = mills;
                    String date = calendar.getTime().toString();
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    // The Date constructor counts years from 1900 and takes the month as
                    // zero-based, as DatePicker returns it, hence the -1900.
                    String filterDate2 = sdf.format(new Date(datePicker.getYear()-1900, datePicker.getMonth(), datePicker.getDayOfMonth()));
                    filterDate = filterDate2;

                    responseDate.setText(filterDate );
                    dialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    public void showTimePickerDialog(final TextView respondTime){
        Log.d(TAG,"Executing showTimePickerDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(TripInfoDetailActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.timepicker_popup, null);
        builder.setView(view);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        final TimePicker timePicker = view.findViewById(R.id.time);
        // Follows the device's 12- or 24-hour setting; either way showTime receives the hour in
        // 0–23.
        if (DateFormat.is24HourFormat(getApplicationContext())) {
            timePicker.setIs24HourView(true);
        }else {
            timePicker.setIs24HourView(false);
        }
        timePicker.setCurrentHour(timePicker.getCurrentHour());
        timePicker.setCurrentMinute(timePicker.getCurrentMinute());
        final AlertDialog dialog = builder.create();
        dialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(timePicker != null) {
                    // The values are read on OK, so moving the picker and then cancelling leaves
                    // the field and filter values unchanged.
                    int hour = timePicker.getCurrentHour();
                    int minute = timePicker.getCurrentMinute();
                    showTime(hour,minute,respondTime);
                    dialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Converts a 0–23 hour to 12-hour form: 0 gives 12 AM, 12 gives 12 PM, 15 gives 3 PM, 9 gives
     * 9 AM. Minutes are not zero-padded, so 9:05 shows "9 : 5 AM".
     */
    public void showTime(int hour,int min , TextView respond){
        Log.d(TAG,"Executing showTime");
        if(hour == 0){hour = hour+12;
            format = "AM";
        }
        else if(hour == 12){format = "PM";}
        else if(hour > 12){hour = hour-12;
            format = "PM";}
        else {format = "AM";}
        // Sets both filter fields and the visible text, with spaces around the colon only in the
        // visible text.
        filterTimeNormal = String.valueOf(hour)+":"+String.valueOf(min)+" ";
        filterTime = String.valueOf(hour)+":"+String.valueOf(min)+" "+format;

        respond.setText(hour+" : "+min+" "+format);
    }
    /**
     * Public and not called within this class; it fills the whole detail view from one TripModel
     * and stores the values the click handlers forward.
     */
    public void setProfileContent(TripModel tripModel){
        String driverID = tripModel.getDriverId();
        String driverIdHash = tripModel.getDriverId();
        tripId = tripModel.getTripId();
        String driverName = tripModel.getDriverName();
        String driverUrl = tripModel.getDriverUrl();
        String ratingStar = tripModel.getAccountType();
        String startLocation = tripModel.getStartCity();
        startLocationCity = startLocation;
        String endLocation = tripModel.getEndCity();
        endLocationcity = endLocation;
        String startDate = tripModel.getStartDate();
        String startTime = tripModel.getStartTime();
        String vehicleModel = tripModel.getVehicleModel();
        double rating = tripModel.getRating();
        double price = tripModel.getPrice();
        polylinePoints = tripModel.getPolyLines();
        String specialNote = tripModel.getTripDescription();
        String phoneNumberTxt = tripModel.getPhoneNumber();
        String bookingCodeTxt = tripModel.getBookingCode();
        String deTourTxt = tripModel.getDeTourDescription();
        String luggageTxt = tripModel.getLuggageCapacityDescription();
        String tripStatus = tripModel.getTripStatus();
        int SeatCount = tripModel.getSeatCount();
        String tripStartTime = tripModel.getTripStartTime();

        // userId only changes when the model has a driver id.
        if(driverIdHash != null) userId = driverIdHash;
        // Gives the scroll view a 20-pixel bottom margin; any failure is logged and the layout
        // kept.
        try {LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0,0,0,20);
            scrollView.setLayoutParams(params);
        }catch (Exception e){e.printStackTrace();}
        if(tripStatus != null){
            // An offered trip already in progress leaves for OnTripActivity, but the code below
            // still fills the closing screen.
            if(tripStatus.equalsIgnoreCase("ONTRIP")&&isOffered){
                Intent intent = new Intent(getApplicationContext(), OnTripActivity.class);
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                intent.putExtra(Constant.KEY_START_LOCATION_CITY, startLocationCity);
                intent.putExtra(Constant.KEY_END_LOCATION_CITY, endLocationcity);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        }


        // Null or the literal "null" hides the whole booking-code row.
        if(bookingCodeTxt != null && !bookingCodeTxt.equalsIgnoreCase("null")){
            bookingCode.setVisibility(View.VISIBLE);
            lbl_bookingCode.setVisibility(View.VISIBLE);
            ll_bookingCode.setVisibility(View.VISIBLE);
            bookingCode.setText(bookingCodeTxt);
        }
        else{
            ll_bookingCode.setVisibility(View.GONE);
        }
        // The same null/"null" rule hides the contact row; the call button reads its number from
        // this TextView.
        if(phoneNumberTxt != null && !phoneNumberTxt.equalsIgnoreCase("null")){
            phoneNumber.setVisibility(View.VISIBLE);
            lbl_phoneNumber.setVisibility(View.VISIBLE);
            ll_contactNo.setVisibility(View.VISIBLE);
            phoneNumber.setText(phoneNumberTxt);
        }
        else{
            phoneNumber.setVisibility(View.GONE);
            lbl_phoneNumber.setVisibility(View.GONE);
            ll_contactNo.setVisibility(View.GONE);
        }
        if(driverName != null) this.lbl_driverName.setText(driverName);
        if(deTourTxt != null) detour_txt.setText(deTourTxt);
        if(luggageTxt != null) luggage_capapcity_txt.setText(luggageTxt);
        // startCity and endCity here are the TextView fields, so the city fields are set whenever
        // the views exist.
        if(startCity != null){
            startCity.setText(startLocation);
            trip_start_city = startLocation;
        };
        if(endCity != null) {
            endCity.setText(endLocation);
            trip_end_city = endLocation;
        }
        if(startDate != null) { lbl_startDate.setText(startDate); this.startDate = startDate;};
        if(startTime != null) {lbl_startTime.setText(startTime); this.startTime = startTime;};
        if(tripStartTime != null) {this.tripStartTime=tripStartTime; txtTripStartTime.setText(tripStartTime);};
        if(ratingStar != null) setRankIcon(ratingStar);
        if(vehicleModel != null) lbl_vehicleModel.setText(vehicleModel);
        // profileUrl is only replaced for a usable URL, so the long-press viewer and call dialog
        // keep the previous value otherwise.
        if(driverUrl != null && !driverUrl.equalsIgnoreCase("null")){
            Glide.with(getApplicationContext()).load(driverUrl).into(drriverProfileImage);
            profileUrl = driverUrl;
        }
        // A missing or empty note is shown as a single space.
        if(specialNote != null && !specialNote.equalsIgnoreCase("")) description.setText(specialNote);
        else description.setText(" ");
        this.seatCount.setText(String.valueOf(SeatCount));

        // Two decimals in the default locale, e.g. 1500.0 gives "1500.00 LKR".
        lbl_total_price.setText(String.format("%.2f",price)+" LKR");
        trip_amount = price;
        // Both lists are replaced by the model's lists; the passenger photo URLs are appended to
        // passengers.
        this.dropOffPoints = tripModel.getDropOffPoints();
        passengerModelList = tripModel.getPassengers();
        for(PassengerModel passengerModel:passengerModelList){
            passengers.add(passengerModel.getProfileUrl());
        }
    }

    public void setRankIcon(String type){
        // Matching is case-insensitive; NEWBIE and any unknown rank both use the blue icon.
        switch (type.toUpperCase()){
            case "NEWBIE":
                rankIcon.setBackground(getResources().getDrawable(R.drawable.rank_icon_blue));
                break;
            case "INTER":
                rankIcon.setBackground(getResources().getDrawable(R.drawable.rank_icon_green));
                break;
            case "EXP":
                rankIcon.setBackground(getResources().getDrawable(R.drawable.rank_icon_orange));
                break;
            case "AMB":
                rankIcon.setBackground(getResources().getDrawable(R.drawable.rank_icon_purple));
                break;
            case "VIP":
                rankIcon.setBackground(getResources().getDrawable(R.drawable.rank_icon_red));
                break;
            default:
                rankIcon.setBackground(getResources().getDrawable(R.drawable.rank_icon_blue));
                break;
        }
    }

    /**
     * rv_passenger is created only by showPassengersDialog, so this must be called after that
     * dialog's view has been inflated.
     */
    public void setPassengerList(List<PassengerModel> list){
        Log.d(TAG,"Executing setPassengerList");
        // Removes the current user from the caller's list in place before it is shown.
        for (int i =0;i<list.size();i++){
            if(list.get(i).isCurrentUser()) list.remove(i);
        }
        passengerModelList = list;
        // A new adapter is built for each call, with isOffered passed through.
        passengerAdapter = new PassengerAdapter(getApplicationContext(),passengerModelList,this, rv_passenger,isOffered);
        rv_passenger.setAdapter(passengerAdapter);
        rv_passenger.setNestedScrollingEnabled(false);
        rv_passenger.setHasFixedSize(false);
    }
    /**
     * CLEAR_TOP brings an existing instance of the target forward, then this screen finishes.
     */
    public void startActivityFinish(Context context, Class<?> activity){
        Log.d(TAG,"Executing startActivityFinish");
        Intent intent = new Intent(context,activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance,R.anim.exit);
        finish();
    }
    /**
     * An overload of Activity.startActivity: every target gets the join flag, the drop-off list as
     * text, the trip id, the cities and the polyline, whether or not it reads them.
     */
    public void startActivity(Context context, Class<?> activity){
        Log.d(TAG,"Executing startActivity");
        Intent intent = new Intent(context,activity);
            intent.putExtra(Constant.KEY_IS_JOIN_RIDE,true);
        intent.putExtra("KEY_DROP_OFF_POINTS",dropOffPoints.toString());
        intent.putExtra(Constant.KEY_TRIP_ID, tripId);
        intent.putExtra(Constant.KEY_START_LOCATION_CITY, startLocationCity);
        intent.putExtra(Constant.KEY_END_LOCATION_CITY, endLocationcity);
        intent.putExtra(Constant.KEY_POINTS, polylinePoints);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance,R.anim.exit);

    }
    /**
     * Builds the dialog's RecyclerView and layout manager before setPassengerList uses them; the
     * list shown is the current passengerModelList.
     */
    public void showPassengersDialog(){
        Log.d(TAG,"Executing showPassengersDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(TripInfoDetailActivity.this);

        LayoutInflater inflater = getLayoutInflater();

        View view = inflater.inflate(R.layout.passenger_dialog_layout, null);

        builder.setView(view);

        rv_passenger = (RecyclerView) view.findViewById(R.id.rv_passengers);
        Button ok = (Button) view.findViewById(R.id.btnOk);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_passenger.setLayoutManager(linearLayoutManager);
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        // Filters the current user out of passengerModelList and attaches the adapter.
        setPassengerList(passengerModelList);

        passengerDialog = builder.create();
        passengerDialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // passengerDialog keeps the last dialog shown, which this button dismisses.
                passengerDialog.dismiss();
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG,"Executing onStart");
        // Visibility is set true on start and resume, and false on pause, stop and destroy.
        isActivityVisible = true;
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG,"Executing onStop");
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"Executing onDestroy");
        isActivityVisible = false;
        // Comparing with this keeps a newer instance's reference from being cleared by an older
        // screen being destroyed.
        if (tripInfoDetailActivity == this) tripInfoDetailActivity = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG,"Executing onPause");
        isActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"Executing onResume");
        isActivityVisible = true;
    }
}
