/*
 * Shows one pending ride request: the trip's cities, times, price, vehicle, driver profile and
 * rank, with actions to pay, cancel, view co-passengers, open the drop-off map, and open the
 * driver's profile. onCreate calls initUi and then initConfig; initConfig reads the intent extras,
 * chooses which controls are visible from the trip status, and asks TripService to load the trip
 * by id. setProfileContent receives the loaded trips and fills the views. It also stores the trip
 * start time, drop-off points, passenger list and polyline, which the click handlers read later.
 * The join-confirmation, date and time dialogs share the filterDate, filterTime and format fields
 * through initDateAndTime, showCalendarDialog, showTimePickerDialog and showTime.
 */
package com.bratetix.udio.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.Locale;

public class PendingRideDetailActivity extends AppCompatActivity {

    /**
     * Static handle to the live instance, assigned in initConfig and cleared in onDestroy. The
     * long-press image viewer uses it as its context.
     */
    public static PendingRideDetailActivity pendingRideDetailActivity;
    private TextView startCity, endCity, time, date, totalPrice, seatCount, btnPay, btnCancel, lbl_vehicleModel, type_special_note, title, lbl_tripStartTime, txtTripStartTime, lbl_startDate, lbl_startTime, lbl_total_price, lbl_seat_count, lbl_driverName, view_profile, lbl_app_terms, lbl_privacy_policy;
    private EditText description;
    private TextView detour_txt, luggage_capapcity_txt;
    private ImageView drriverProfileImage;
    private ImageView btnBack, rankIcon;
    private Button btnPassengers, btnDropOffPoint;
    private Utilities utilities;
    /**
     * True between onStart/onResume and onPause/onStop. It is public so code outside this activity
     * can check whether the screen is in front.
     */
    public boolean isActivityVisible = false;
    private DialogService dialogService;
    private SharedPreferenceReader sharedPreferenceReader;
    /**
     * One-based indexes into dropOffPoints, set by the join confirmation's Yes handler.
     */
    private int startLeg;
    private int endLeg;
    /**
     * Milliseconds of the date last picked in the calendar dialog.
     */
    private long expiryDate;
    private AlertDialog passengerDialog;
    private RecyclerView rv_passenger;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Starts empty in initConfig and is replaced by the trip's passengers in setProfileContent.
     * The Passengers button only opens CoPassengersActivity when this list is non-empty.
     */
    private List<PassengerModel> passengerModelList;
    private PassengerAdapter passengerAdapter;
    private CheckPermission checkPermission;
    private TripService tripService;
    private DataList dataList;
    private RiderService riderService;
    private String TAG = "CZ-PendingTripDetail";
    /**
     * Defaults to empty strings, so a missing extra or unloaded trip leaves these blank instead of
     * null. Bundle lookups in initConfig can still set them to null.
     */
    private String tripId = "";
    private String requestId = "";
    private String passengerName = "";
    private String profileUrl = "";
    private String startLocationCity = "";
    private String endLocationcity = "";
    private String polylinePoints = "";
    /**
     * Starts as an empty list so startActivity can call toString on it before the trip has loaded.
     */
    private List<LocationPointModel> dropOffPoints;
    private TextView respond_time, lbl_respond_time;

    private double trip_amount = 0;
    private int trip_seatCount = 0;
    /**
     * Holds "date time" built from filterDate and filterTime when the join confirmation is
     * accepted.
     */
    private String respondBefore = "";
    /**
     * Set only when the trip status is PAYMENT. The Pay handler parses it as "MM/dd/yyyy hh:mm a".
     */
    private String respondBeforeTime = "";
    /**
     * Trip start time from the loaded trip, parsed by the Pay handler with the same pattern as
     * respondBeforeTime.
     */
    private String tripStartTime = "";
    private String userId = "";
    /**
     * Copies of the loaded start and end cities, matched case-insensitively against drop-off legs
     * to find startLeg and endLeg.
     */
    private String trip_start_city = "";
    private String trip_end_city = "";
    /**
     * AM or PM suffix last chosen by showTime.
     */
    private String format = "";
    /**
     * filterDate is "MM/dd/yyyy". filterTime is hour:minute with the AM/PM suffix after showTime
     * runs. filterTimeNormal is the same without the suffix.
     */
    private String filterDate = "", filterTime = "", filterTimeNormal = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Executing onCreate");
        setContentView(R.layout.activity_pending_ride_detail);
        // initUi must run first because initConfig changes the visibility of views that initUi
        // looks up.
        initUi();
        initConfig();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnPassengers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passengers are handed over through the static DataList.passengerList, not
                // through intent extras, so CoPassengersActivity reads the list set here.
                if (!passengerModelList.isEmpty()) {
                    DataList.passengerList = passengerModelList;
                    startActivity(getApplicationContext(), CoPassengersActivity.class);
                } else {
                    dialogService.showInfoDialog("Passengers are not confirmed yet!");
                }
            }
        });

        btnDropOffPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two-argument startActivity overload below adds the trip id, cities, drop-off
                // points and polyline as extras.
                startActivity(getApplicationContext(), DetailMapActivity.class);
            }
        });

        rankIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(getApplicationContext(), RankDescriptionActivity.class);
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Payment opens only while the current time is on or before both the
                // respond-before time and a cutoff 30 minutes before the trip start. Otherwise an
                // info dialog names whichever limit was passed first, checking respond-before
                // first.
                if (checkPermission.internetConfig()) {
                    try {
                        SimpleDateFormat requestFormat = new SimpleDateFormat("MM/dd/yyyy hh:mma", Locale.ENGLISH);
                        SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                        SimpleDateFormat dateFormatterDate = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                        SimpleDateFormat dateFormatterTime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        // Both strings must match "MM/dd/yyyy hh:mm a". An empty or differently
                        // shaped string makes parse throw, so the catch prints the trace and no
                        // dialog or screen appears.
                        Date respondDate = dateFormatter.parse(respondBeforeTime);
                        Date startDate = dateFormatter.parse(tripStartTime);

                        int min = startDate.getMinutes();

                        // Payment closes 30 minutes before the trip starts
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(startDate);
                        // Example: a trip starting at 10:00 AM gives a cutoff of 9:30 AM, so a tap
                        // at 9:31 AM shows the payment-time message.
                        cal.add(Calendar.MINUTE, -30);

                        Date thirtyMinbeforeStart = dateFormatter.parse(dateFormatter.format(cal.getTime()));
                        Date currentDate = new Date();
                        currentDate = Calendar.getInstance().getTime();

                        // compareTo > 0 means strictly later, so a tap exactly at the limit still
                        // counts as within time.
                        boolean exceedRespond = currentDate.compareTo(respondDate) > 0;
                        boolean beforeThirtyTime = currentDate.compareTo(thirtyMinbeforeStart) > 0;

                        if (!exceedRespond) {
                            if (!beforeThirtyTime) {
                                Intent intent = new Intent(getApplicationContext(), PaymentCategoryActivity.class);
                                // PaymentCategoryActivity gets only the ride request id, which
                                // comes from the launching intent.
                                intent.putExtra(Constant.KEY_RIDE_REQUEST_ID, requestId);
                                startActivity(intent);
                                overridePendingTransition(R.anim.entrance, R.anim.exit);
                            } else {
                                dialogService.showInfoDialog("Current time exceeded the trip payment time.");
                            }
                        } else {
                            dialogService.showInfoDialog("Current time exceeded the respond before time.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without a connection, the overload still attaches the trip extras before
                    // opening the error screen.
                    startActivity(getApplicationContext(), InternetErrorActivity.class);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermission.internetConfig()) {
                    // Connectivity is checked here and again when Yes is pressed in the
                    // confirmation, because the connection can drop while the dialog is open.
                    showCancelTripConfirmation();
                } else {
                    startActivity(getApplicationContext(), InternetErrorActivity.class);
                }
            }
        });

        drriverProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // userId and passengerName hold the driver's id and name from setProfileContent,
                // sent under the user-id and driver-name keys.
                Intent intent = new Intent(getApplicationContext(), PassengerProfileActivity.class);
                intent.putExtra(Constant.KEY_USER_ID, userId);
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                intent.putExtra(Constant.KEY_DRIVER_NAME, passengerName);
                intent.putExtra(Constant.KEY_DRIVER_URL, profileUrl);
                startActivity(intent);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

        drriverProfileImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    // The overlay is inflated with the static instance as context. The viewer
                    // shows the single profileUrl, which stays empty until a driver URL other than
                    // "null" has loaded.
                    View overlayView = LayoutInflater.from(pendingRideDetailActivity).inflate(R.layout.layout_image_overlay, null);
                    List<String> imageList = new ArrayList<>();
                    imageList.add(profileUrl);
                    new ImageViewer.Builder(pendingRideDetailActivity, imageList)
                            .setStartPosition(0)
                            .hideStatusBar(false)
                            .setOverlayView(overlayView)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true consumes the long press, so the plain click handler does not also
                // open the profile screen.
                return true;
            }
        });

        view_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PassengerProfileActivity.class);
                intent.putExtra(Constant.KEY_USER_ID, userId);
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                intent.putExtra(Constant.KEY_DRIVER_NAME, passengerName);
                intent.putExtra(Constant.KEY_DRIVER_URL, profileUrl);
                startActivity(intent);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

        lbl_app_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(getApplicationContext(), TermsAndConditionActivity.class);
            }
        });

        lbl_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(getApplicationContext(), PrivacyPolicyActivity.class);
            }
        });
    }

    /**
     * Builds a custom yes/no dialog. Yes dismisses it and, if online, asks RiderService to cancel
     * this ride request by requestId. No only dismisses it.
     */
    public void showCancelTripConfirmation() {
        Log.d(TAG, "Executing showCancelTripConfirmation...");
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        final LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.reject_trip_confirmation, null);
        builder.setView(dialogView);
        final TextView btnYes = (TextView) dialogView.findViewById(R.id.yes);
        final TextView btnNo = (TextView) dialogView.findViewById(R.id.no);
        final TextView cancelMessage = (TextView) dialogView.findViewById(R.id.cancelMessage);

        FontStyle fontStyle = new FontStyle(getApplicationContext());
        btnYes.setTypeface(fontStyle.poppins_reg);
        btnNo.setTypeface(fontStyle.poppins_reg);
        cancelMessage.setTypeface(fontStyle.poppins_reg);

        cancelMessage.setText("Are you sure?, you need to cancel the trip.");

        // The dialog is created and shown before the button listeners are attached. The listeners
        // capture it so they can dismiss it.
        final android.support.v7.app.AlertDialog du_dialog = builder.create();
        du_dialog.show();

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                du_dialog.dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                du_dialog.dismiss();
                if (checkPermission.internetConfig()) {
                    // The second argument is passed as true. Its meaning is defined inside
                    // RiderService.
                    riderService.cancelTrip(requestId, true);
                } else {
                    dialogService.showErrorDialog("Connection Error! , Please connect to the internet.");
                }
            }
        });

    }

    /**
     * Looks up every view in activity_pending_ride_detail and sets the starting state. The
     * response-time pair stays hidden until initConfig sees a PAYMENT status.
     */
    public void initUi() {
        Log.d(TAG, "Executing initUi");
        startCity = (TextView) findViewById(R.id.lbl_startPlace);
        endCity = (TextView) findViewById(R.id.lbl_endPlace);
        date = (TextView) findViewById(R.id.lbl_estDate);
        time = (TextView) findViewById(R.id.lbl_estTime);
        totalPrice = (TextView) findViewById(R.id.lbl_price);
        seatCount = (TextView) findViewById(R.id.seatCount);
        btnPay = (TextView) findViewById(R.id.btnPay);
        btnCancel = (TextView) findViewById(R.id.btnCancel);
        lbl_vehicleModel = (TextView) findViewById(R.id.lbl_vehicleName);
        type_special_note = (TextView) findViewById(R.id.lbl_specialNotes);
        description = (EditText) findViewById(R.id.txt_specialNote);
        title = (TextView) findViewById(R.id.title);
        respond_time = (TextView) findViewById(R.id.responseTime);
        lbl_respond_time = (TextView) findViewById(R.id.lbl_respondTime);
        detour_txt = (TextView) findViewById(R.id.detour);
        luggage_capapcity_txt = (TextView) findViewById(R.id.lbl_luggageType);
        view_profile = (TextView) findViewById(R.id.lbl_viewProfile);
        lbl_app_terms = (TextView) findViewById(R.id.lbl_toc);
        lbl_privacy_policy = (TextView) findViewById(R.id.lbl_privacy_policy);
        lbl_tripStartTime = (TextView) findViewById(R.id.lbl_startTime);
        txtTripStartTime = (TextView) findViewById(R.id.startTime);
        btnBack = (ImageView) findViewById(R.id.img_back);
        btnPassengers = (Button) findViewById(R.id.btn_passenger);
        btnDropOffPoint = (Button) findViewById(R.id.btn_dropOff);
        lbl_startTime = (TextView) findViewById(R.id.estTime);
        lbl_startDate = (TextView) findViewById(R.id.estDate);
        lbl_total_price = (TextView) findViewById(R.id.amount);
        lbl_seat_count = (TextView) findViewById(R.id.lbl_seatCount);
        lbl_driverName = (TextView) findViewById(R.id.lbl_name);
        // The cast to CircleImageView only checks the layout's type; the field itself is declared
        // as a plain ImageView.
        drriverProfileImage = (CircleImageView) findViewById(R.id.img_profile);
        rankIcon = (ImageView) findViewById(R.id.rankIcon);

        title.setAllCaps(true);
        // Disabling and unfocusing the EditText makes the special note read-only.
        description.setEnabled(false);
        description.setFocusable(false);
        lbl_respond_time.setVisibility(View.GONE);
        respond_time.setVisibility(View.GONE);
        setFontStyle();
    }

    /**
     * Applies the regular Poppins face to most labels, and semi-bold to the total price and driver
     * name.
     */
    public void setFontStyle() {
        Log.d(TAG, "Executing setFontStyle");
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        startCity.setTypeface(fontStyle.poppins_reg);
        endCity.setTypeface(fontStyle.poppins_reg);
        date.setTypeface(fontStyle.poppins_reg);
        time.setTypeface(fontStyle.poppins_reg);
        totalPrice.setTypeface(fontStyle.poppins_reg);
        seatCount.setTypeface(fontStyle.poppins_reg);
        type_special_note.setTypeface(fontStyle.poppins_reg);
        description.setTypeface(fontStyle.poppins_reg);
        title.setTypeface(fontStyle.poppins_reg);
        btnPay.setTypeface(fontStyle.poppins_reg);
        btnCancel.setTypeface(fontStyle.poppins_reg);
        lbl_tripStartTime.setTypeface(fontStyle.poppins_reg);
        txtTripStartTime.setTypeface(fontStyle.poppins_reg);
        lbl_startTime.setTypeface(fontStyle.poppins_reg);
        lbl_startDate.setTypeface(fontStyle.poppins_reg);
        lbl_total_price.setTypeface(fontStyle.poppins_semiBold);
        lbl_seat_count.setTypeface(fontStyle.poppins_reg);
        lbl_driverName.setTypeface(fontStyle.poppins_semiBold);
    }

    /**
     * Creates the helper services, registers this instance in the static field, and reads the
     * launch extras. The extras set the trip and request ids, the cities and the status-based
     * visibility, and trigger loading the trip.
     */
    public void initConfig() {
        Log.d(TAG, "Executing initConfig");
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        utilities = new Utilities(getApplicationContext(), this);
        dialogService = new DialogService(getApplicationContext(), this);
        tripService = new TripService(getApplicationContext(), this);
        pendingRideDetailActivity = this;
        dataList = new DataList();
        passengerModelList = new ArrayList<>();
        dropOffPoints = new ArrayList<>();
        checkPermission = new CheckPermission(getApplicationContext(), this);
        riderService = new RiderService(getApplicationContext(), this);
        // Fresco must be initialized before the Fresco-based ImageViewer is built on long press.
        Fresco.initialize(this);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

        Bundle bundle = getIntent().getExtras();
        // With no extras nothing is loaded, and tripId and requestId keep their empty defaults.
        if (bundle != null) {
            String driverId = bundle.getString(Constant.KEY_DRIVER_ID);
            this.tripId = bundle.getString(Constant.KEY_TRIP_ID);
            this.requestId = bundle.getString(Constant.KEY_RIDE_REQUEST_ID);
            String driver_name = bundle.getString(Constant.KEY_DRIVER_NAME);
            String driver_url = bundle.getString(Constant.KEY_DRIVER_URL);
            String user_type = bundle.getString(Constant.KEY_ACCOUNT_TYPE);

            startLocationCity = bundle.getString(Constant.KEY_START_LOCATION_CITY);
            endLocationcity = bundle.getString(Constant.KEY_END_LOCATION_CITY);

            String trip_status = bundle.getString(Constant.KEY_TRIP_STATUS);
            String trip_date = bundle.getString(Constant.KEY_DATE);
            String trip_time = bundle.getString(Constant.KEY_TIME);

            String vehicle_model = bundle.getString(Constant.KEY_VEHICLE_MODEL);
            int rating = bundle.getInt(Constant.KEY_DRIVER_RATING);
            double price = bundle.getDouble(Constant.KEY_PRICE);

            String respond_before = bundle.getString(Constant.KEY_RESPOND_BEFORE);

            // NEW and any unrecognized status hide Pay. PAYMENT shows Pay and the respond-before
            // time and stores it for the Pay check. A null status leaves the layout's default
            // visibility.
            if (trip_status != null) {
                if (trip_status.equalsIgnoreCase("NEW")) {
                    btnPay.setVisibility(View.GONE);
                } else if (trip_status.equalsIgnoreCase("PAYMENT")) {
                    btnPay.setVisibility(View.VISIBLE);
                    lbl_respond_time.setVisibility(View.VISIBLE);
                    respond_time.setVisibility(View.VISIBLE);
                    respond_time.setText(respond_before);
                    respondBeforeTime = respond_before;
                } else {
                    btnPay.setVisibility(View.GONE);
                }
            }

            // The loaded trip is expected to arrive in setProfileContent. The cities from the
            // extras are passed along with the id.
            if (this.tripId != null) {
                tripService.getTripById(this.tripId, startLocationCity, endLocationcity, false);
            }

        }

    }

    /**
     * Shows a join dialog whose date and time fields start at the current moment and can be
     * changed through the calendar and time pickers. Yes works out start and end legs and builds
     * respondBefore from the chosen date and time.
     */
    public void showJoinTripConfirmation() {
        Log.d(TAG, "Executing showJoinTripConfirmation...");
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        final LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.join_trip_confirmation, null);
        builder.setView(dialogView);
        final TextView btnYes = (TextView) dialogView.findViewById(R.id.yes);
        final TextView btnNo = (TextView) dialogView.findViewById(R.id.no);
        final TextView cancelMessage = (TextView) dialogView.findViewById(R.id.cancelMessage);
        final TextView respond_date = (TextView) dialogView.findViewById(R.id.responseDate);
        final TextView responseTime = (TextView) dialogView.findViewById(R.id.responseTime);


        FontStyle fontStyle = new FontStyle(getApplicationContext());
        btnYes.setTypeface(fontStyle.poppins_reg);
        btnNo.setTypeface(fontStyle.poppins_reg);
        cancelMessage.setTypeface(fontStyle.poppins_reg);
        respond_date.setTypeface(fontStyle.poppins_reg);
        responseTime.setTypeface(fontStyle.poppins_reg);

        // Fills both fields before the dialog appears, so filterDate and filterTime always have a
        // value even if the user changes neither.
        initDateAndTime(respond_date, responseTime);

        respond_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCalendarDialog(respond_date);
            }
        });

        responseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePickerDialog(responseTime);
            }
        });

        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (checkPermission.internetConfig()) {

                    // Scans every leg, so if several legs match, the last match wins. Indexes are
                    // one-based: a match at list position 0 gives leg 1. A city that matches
                    // nothing leaves the previous leg value unchanged.
                    for (int i = 0; i < dropOffPoints.size(); i++) {
                        if (trip_start_city.equalsIgnoreCase(dropOffPoints.get(i).getStartCity())) {
                            startLeg = (i + 1);
                        }

                        if (trip_end_city.equalsIgnoreCase(dropOffPoints.get(i).getEndCity())) {
                            endLeg = (i + 1);
                        }

                    }

                    trip_seatCount = 1;
                    // Example: filterDate "03/14/2030" and filterTime "2:5 PM" give "03/14/2030
                    // 2:5 PM".
                    respondBefore = filterDate + " " + filterTime;
                } else {
                    dialogService.showErrorDialog("Connection Error! , Please connect to the internet.");
                }
            }
        });

    }

    /**
     * Splits the current time, formatted as "MM/dd/yyyy HH:mm" (16 characters), into the date part
     * and the 24-hour time part. showTime then converts the time to 12-hour form for display.
     */
    public void initDateAndTime(TextView respond_date, TextView responseTime) {
        Log.d(TAG, "Executing initDateAndTime");

        SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        Date date = Calendar.getInstance().getTime();
        String formattedDate = dateformat.format(date);

        // Characters 0–9 are the date and 11–15 are HH:mm; character 10 is the space.
        filterDate = formattedDate.substring(0, 10);
        respond_date.setText(filterDate);

        filterTime = formattedDate.substring(11, 16);
        filterTimeNormal = formattedDate.substring(11, 16);

        String hourString = filterTime.substring(0, 2);
        String minuteString = filterTime.substring(3, 5);

        // Parsing as int drops leading zeros. For example, "09:05" becomes hour 9 and minute 5.
        int hour = Integer.parseInt(hourString);
        int minute = Integer.parseInt(minuteString);

        // showTime on the next line overwrites filterTime with the AM/PM form, so this value is
        // only temporary.
        filterTime = String.valueOf(hour) + ":" + minute;

        showTime(hour, minute, responseTime);
    }

    /**
     * Shows a date picker that starts at today. OK stores the chosen day in expiryDate and
     * filterDate and writes it into the given field.
     */
    public void showCalendarDialog(final TextView respond_date) {
        Log.d(TAG, "Executing showCalendarDialog");
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.calendar_popup, null);
        builder.setView(dialogView);

        final TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        final TextView ok = (TextView) dialogView.findViewById(R.id.ok);
        final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.dateOfBirth);
        // Subtracting one second keeps today selectable, because the picker's minimum is set from
        // the current millisecond.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);

        final AlertDialog dialog = builder.create();
        dialog.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePicker != null) {
                    Calendar calendar = Calendar.getInstance();
                    // The calendar keeps the current time of day, so expiryDate is the chosen date
                    // at the time OK was pressed.
                    calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                    calendar.set(Calendar.MONTH, datePicker.getMonth());
                    calendar.set(Calendar.YEAR, datePicker.getYear());
                    long dob = calendar.getTimeInMillis();
                    expiryDate = dob;
                    String calendarTimeFull = calendar.getTime().toString();

                    String dateCurrent = new SimpleDateFormat("MM/dd/yyyy")
                            .format(new Date(datePicker.getYear() - 1900, datePicker.getMonth(), datePicker.getDayOfMonth()));

                    filterDate = dateCurrent;
                    respond_date.setText(filterDate);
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
     * Shows a time picker that follows the device's 12/24-hour setting. OK passes the picked hour
     * (0–23) and minute to showTime, which updates filterTime and the given field.
     */
    public void showTimePickerDialog(final TextView response_time) {
        Log.d(TAG, "Executing showTimePickerDialog");
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.timepicker_popup, null);
        builder.setView(dialogView);

        final TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        final TextView ok = (TextView) dialogView.findViewById(R.id.ok);
        final TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time);

        if (DateFormat.is24HourFormat(getApplicationContext())) {
            timePicker.setIs24HourView(true);
        } else {
            timePicker.setIs24HourView(false);
        }

        timePicker.setCurrentHour(timePicker.getCurrentHour());
        timePicker.setCurrentMinute(timePicker.getCurrentMinute());

        final AlertDialog dialog = builder.create();
        dialog.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timePicker != null) {
                    int i = timePicker.getCurrentHour();
                    int j = timePicker.getCurrentMinute();
                    showTime(i, j, response_time);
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
     * Converts a 24-hour hour and a minute to 12-hour form and sets format, filterTimeNormal and
     * filterTime, which the join confirmation reads. Minutes are not zero-padded.
     */
    public void showTime(int i, int j, TextView response_time) {
        Log.d(TAG, "Executing showTime");

        // Mapping: 0 becomes 12 AM, 1–11 stay AM, 12 stays PM, 13–23 lose 12 and become PM.
        // Example: (14, 30) gives filterTime "2:30 PM" and shows "2 : 30 PM". (0, 5) gives "12:5
        // AM".
        if (i == 0) {
            i += 12;
            format = "AM";
        } else if (i == 12) {
            format = "PM";
        } else if (i > 12) {
            i -= 12;
            format = "PM";
        } else {
            format = "AM";
        }

        filterTimeNormal = i + ":" + j + " ";
        filterTime = i + ":" + j + " " + format;
        response_time.setText(i + " : " + j + " " + format);
    }

    /**
     * Fills the screen from the first trip in the list; the list must hold at least one trip. Each
     * text view is set only when its value is non-null, so missing fields keep the layout text. It
     * also stores the values later handlers need: driver id and name, start time, cities,
     * polyline, drop-off points and passengers.
     */
    public void setProfileContent(List<TripModel> tripModelList) {
        String driver_id = tripModelList.get(0).getDriverId();
        tripId = tripModelList.get(0).getTripId();
        String driver_name = tripModelList.get(0).getDriverName();
        String driver_url = tripModelList.get(0).getDriverUrl();
        String user_type = tripModelList.get(0).getAccountType();
        startLocationCity = tripModelList.get(0).getStartCity();
        endLocationcity = tripModelList.get(0).getEndCity();
        String trip_date = tripModelList.get(0).getStartDate();
        String trip_time = tripModelList.get(0).getStartTime();
        String vehicle_model = tripModelList.get(0).getVehicleModel();
        tripModelList.get(0).getRating();
        double price = tripModelList.get(0).getPrice();
        polylinePoints = tripModelList.get(0).getPolyLines();
        String decription = tripModelList.get(0).getTripDescription();
        int seatCount = tripModelList.get(0).getSeatCount();
        String deTour = tripModelList.get(0).getDeTourDescription();
        String luggage_capacity = tripModelList.get(0).getLuggageCapacityDescription();
        // The trip start time, if present, is both displayed and stored as tripStartTime, which
        // the Pay check parses.
        String trip_time_status = tripModelList.get(0).getTripStartTime();

        if (driver_id != null) {
            userId = driver_id;
        }

        if (driver_name != null) {
            lbl_driverName.setText(driver_name);
            passengerName = driver_name;
        }

        if (trip_time_status != null) {
            txtTripStartTime.setText(trip_time_status);
        }

        if (startLocationCity != null) {
            startCity.setText(startLocationCity);
            trip_start_city = startLocationCity;
        }

        if (endLocationcity != null) {
            endCity.setText(endLocationcity);
            trip_end_city = endLocationcity;
        }

        if (deTour != null) {
            detour_txt.setText(deTour);
        }

        if (luggage_capacity != null) {
            luggage_capapcity_txt.setText(luggage_capacity);
        }

        if (trip_date != null) {
            lbl_startDate.setText(trip_date);
        }

        if (trip_time != null) {
            lbl_startTime.setText(trip_time);
        }

        if (trip_time_status != null) {
            tripStartTime = trip_time_status;
        }

        if (user_type != null) {
            // setRankIcon upper-cases the value again, so either call alone would make the match
            // case-insensitive.
            setRankIcon(user_type.toUpperCase());
        }

        if (vehicle_model != null) {
            lbl_vehicleModel.setText(vehicle_model);
        }

        if (driver_url != null) {
            // The literal text "null", in any case, counts as no image: the previous profileUrl
            // and image are kept.
            if (!driver_url.equalsIgnoreCase("null")) {
                profileUrl = driver_url;
                Glide.with(getApplicationContext())
                        .load(driver_url)
                        .into(drriverProfileImage);
            }
        }
        // The seat count is always written, because an int has no null case.
        this.seatCount.setText(String.valueOf(seatCount));
        if (decription != null && !decription.equalsIgnoreCase("")) {
            description.setText(decription);
        } else {
            // An empty or missing note shows a single space instead of leaving the layout's text.
            description.setText(" ");
        }

        // String.format follows the device locale, so 1500.0 shows as "1500.00 LKR" in locales
        // that use a dot and with a comma separator elsewhere.
        lbl_total_price.setText(String.format("%.2f", price) + " LKR");

        trip_amount = price;
        // Replacing the list here means later map and co-passenger screens get the loaded trip's
        // legs and passengers.
        dropOffPoints = tripModelList.get(0).getDropOffPoints();

        passengerModelList = tripModelList.get(0).getPassengers();

    }

    /**
     * Sets the rank badge colour: NEWBIE blue, INTER green, EXP orange, AMB purple, VIP red. Any
     * other value also falls back to blue.
     */
    public void setRankIcon(String user_type) {
        switch (user_type.toUpperCase()) {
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
     * Removes every passenger flagged as the current user from the given list in place, then shows
     * the rest in rv_passenger. rv_passenger is assigned in showPassengersDialog, so that method
     * must run first.
     */
    public void setPassengerList(List<PassengerModel> passsengers) {
        Log.d(TAG, "Executing setPassengerList");

        for (int i = 0; i < passsengers.size(); i++) {
            if (passsengers.get(i).isCurrentUser()) {
                passsengers.remove(i);
                // Stepping i back after a removal re-checks the element that shifted into index i.
                // For example, [me, B] removes me and then checks B at index 0, not skipping it.
                i--;
            }
        }
        this.passengerModelList = passsengers;
        passengerAdapter = new PassengerAdapter(getApplicationContext(), this.passengerModelList, this, rv_passenger);
        rv_passenger.setAdapter(passengerAdapter);
        rv_passenger.setNestedScrollingEnabled(false);
        rv_passenger.setHasFixedSize(false);
    }

    /**
     * Opens the class with FLAG_ACTIVITY_CLEAR_TOP and closes this screen. If that activity is
     * already in the back stack, the activities above it are cleared.
     */
    public void startActivityFinish(Context context, Class<?> cls) {
        Log.d(TAG, "Executing startActivityFinish");
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    /**
     * Every screen opened through this overload gets the same extras: a join-ride flag, the
     * drop-off points as their toString text, the trip id, both cities and the polyline. This
     * holds even when the target, such as InternetErrorActivity, does not need them.
     */
    public void startActivity(Context context, Class<?> cls) {
        Log.d(TAG, "Executing startActivity");
        Intent intent = new Intent(context, cls);
        intent.putExtra(Constant.KEY_IS_JOIN_RIDE, true);
        intent.putExtra("KEY_DROP_OFF_POINTS", dropOffPoints.toString());
        intent.putExtra(Constant.KEY_TRIP_ID, tripId);
        intent.putExtra(Constant.KEY_START_LOCATION_CITY, startLocationCity);
        intent.putExtra(Constant.KEY_END_LOCATION_CITY, endLocationcity);
        intent.putExtra(Constant.KEY_POINTS, polylinePoints);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    /**
     * Inflates a passenger dialog, assigns rv_passenger from it, and fills it through
     * setPassengerList, which also filters out the current user from passengerModelList. The OK
     * button dismisses the stored passengerDialog.
     */
    public void showPassengersDialog() {
        Log.d(TAG, "Executing showPassengersDialog");
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.passenger_dialog_layout, null);
        builder.setView(dialogView);
        rv_passenger = (RecyclerView) dialogView.findViewById(R.id.rv_passengers);
        Button btn_ok = (Button) dialogView.findViewById(R.id.btnOk);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_passenger.setLayoutManager(linearLayoutManager);
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        setPassengerList(passengerModelList);

        passengerDialog = builder.create();
        passengerDialog.show();

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passengerDialog.dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart");
        // onStart and onResume set the visibility flag; onPause, onStop and onDestroy clear it.
        isActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "Executing onStop");
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Executing onDestroy");
        isActivityVisible = false;
        // The static handle is cleared only if it still points to this instance, so a newer
        // instance's reference is kept.
        if (pendingRideDetailActivity == this) {
            pendingRideDetailActivity = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "Executing onPause");
        isActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Executing onResume");
        isActivityVisible = true;
    }
}
