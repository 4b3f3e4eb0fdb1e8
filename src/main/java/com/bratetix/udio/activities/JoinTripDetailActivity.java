/*
 * Shows one trip's details to a rider and lets them send a request to join it. onCreate finds the
 * views through initUi, then initConfig reads the launching intent and asks TripService for the
 * trip by id. setProfileContent, when called with the loaded trip, fills the labels and stores the
 * cities, start time, price, drop-off segments and passengers in fields. The confirm button opens
 * a dialog where the rider sets a respond-by date and time and a pickup location. Those values
 * travel through filterDate, filterTime and shared preferences to the dialog's confirm handler,
 * which checks them against the clock and the trip start before calling TripService.joinTrip.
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

import org.json.JSONArray;

public class JoinTripDetailActivity extends AppCompatActivity {

    /**
     * Points at the instance that last ran initConfig, so other code can reach the live screen. It
     * is null before the first onCreate and is cleared again in onDestroy.
     */
    public static JoinTripDetailActivity joinTripDetailActivity;
    private LinearLayoutManager linearLayoutManager;
    private PassengerAdapter passengerAdapter;
    private DataList dataList;
    /**
     * Set true in onStart and onResume and false in onPause, onStop and onDestroy. It therefore
     * reads true only while the screen is started and not paused.
     */
    public boolean isActivityVisible = false;
    /**
     * Starts empty in initConfig and is replaced by the trip's passengers in setProfileContent.
     * The passengers button refuses to open the list while it is empty.
     */
    private List<PassengerModel> passengerModelList;
    /**
     * Trip segments in order. The confirm handler matches cities against it to compute startLeg
     * and endLeg, and startActivity sends its toString text to the next screen. It is empty until
     * setProfileContent replaces it.
     */
    private List<LocationPointModel> dropOffPoints;
    private DialogService dialogService;
    //Trip Service//
    private TripService tripService;
    private CheckPermission checkPermission;
    //Ui Components//

    private EditText description;
    private ImageView btnBack;
    private Button btnPassengers;
    private Button btnDropOffPoint;
    private TextView confirm;
    private TextView trip_startCity;
    private TextView trip_endCity;
    private TextView time;
    private TextView totalPrice;
    private TextView seatCount;
    private TextView lbl_app_terms;
    private TextView title;
    private TextView type_special_note;
    private TextView lbl_privacy_policy;
    private TextView lbl_startDate;
    private TextView lbl_startTime;
    private TextView lbl_total_price;
    private TextView lbl_seat_count;
    private TextView lbl_driverName;
    private TextView lbl_vehicleModel;
    private TextView luggageDescription;
    private TextView view_profile;
    private TextView deTourDescription;
    /**
     * Holds the pickup label of the most recent confirmation dialog, so onResume can write the
     * chosen address into it when the rider comes back. It is null until that dialog is first
     * shown.
     */
    private TextView pickUpLcocation;
    private ImageView rankIcon;
    private CircleImageView drriverProfileImage;
    private ImageView changeLocation;

    private AlertDialog alertDialog;
    /**
     * Assigned only in showPassengersDialog. setPassengerList binds its adapter here, so that
     * dialog has to be built first.
     */
    private RecyclerView rv_passenger;
    private SharedPreferenceReader sharedPreferenceReader;
    private Utilities utilities;

    //Other global attributes//
    private String TAG = "CZ-JoinTripDetail";
    /**
     * Comes from the launch intent and is overwritten with the id from the loaded trip data. It is
     * sent with most screen launches and with the join request.
     */
    private String tripId = "";
    private String startLocationCity = "";
    private String endLocationcity = "";
    private String polylinePoints = "";
    /**
     * Price from the loaded trip, passed unchanged into joinTrip.
     */
    private double trip_amount = 0.00;
    private int trip_seatCount = 0;
    private String respondBefore = "";
    /**
     * Filled from the trip's driver id in setProfileContent and sent as the second argument of
     * joinTrip.
     */
    private String userId = "";
    /**
     * 1-based positions in dropOffPoints of the last segment starting at the trip's start city and
     * of the last segment ending at its end city. When no segment matches, they keep their earlier
     * value, which is 0 at first.
     */
    private int startLeg;
    private int endLeg;
    private String trip_start_city = "";
    /**
     * Millis of the picked response date combined with the current time of day, recorded by the
     * calendar dialog.
     */
    private long expiryDate;
    private String trip_end_city = "";
    /**
     * JSON text of the drop-off array from the loaded trip, handed to ChangeLocationActivity. It
     * stays null if no array was given.
     */
    private String dropOffPointObject;
    /**
     * URL of the loaded driver photo, shown full screen on long press. It stays empty when the
     * trip carries no usable URL.
     */
    private String profileUrl = "";
    /**
     * AM or PM, last written by showTime or getHourFormat.
     */
    private String format = "";
    /**
     * Respond-by date as MM/dd/yyyy, set by initDateAndTime and by the calendar dialog.
     */
    private String filterDate = "";
    /**
     * Respond-by time in hh:mma form, such as 03:05PM, once showTime has run. Joined with
     * filterDate it must match the first parser in the confirm handler.
     */
    private String filterTime = "";
    /**
     * The same respond-by time without the AM/PM suffix, such as 03:05.
     */
    private String filterTimeNormal = "";
    /**
     * Trip start text from the loaded trip, parsed with the pattern MM/dd/yyyy hh:mm a on confirm.
     * While it is null or in another shape, the join request is refused.
     */
    private String tripStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Executing onCreate");
        setContentView(R.layout.activity_join_trip_detail);
        // initUi must run before initConfig, because initConfig sets the confirm button's
        // visibility and every listener below needs the views initUi finds.
        initUi();
        initConfig();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnPassengers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list reaches CoPassengersActivity through the static DataList field rather
                // than through the intent.
                if (!passengerModelList.isEmpty()) {
                    DataList.passengerList = passengerModelList;
                    startActivity(getApplicationContext(), CoPassengersActivity.class);
                } else
                    dialogService.showInfoDialog("Passengers are not confirmed yet!");
            }
        });

        btnDropOffPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen gets the trip id, cities, route points and drop-off list through
                // the extras added by the startActivity overload below.
                startActivity(getApplicationContext(), DetailMapActivity.class);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked here and again on the dialog's confirm button, since the
                // connection can drop while the dialog is open.
                if (checkPermission.internetConfig()) {
                    showJoinTripConfirmation();
                } else {
                    dialogService.showErrorDialog("Please connect to the internet to proceed.");
                }

            }
        });
        rankIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getApplicationContext(), RankDescriptionActivity.class);
            }
        });
        drriverProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The driver profile screen is given the trip id, not the driver id.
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

                    LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                    View overlayView = inflater.inflate(R.layout.layout_image_overlay, null);
                    List<String> url = new ArrayList<>();
                    // profileUrl is still empty when no photo was loaded, and the viewer then gets
                    // a single empty URL.
                    url.add(profileUrl);

                    new ImageViewer.Builder(
                            JoinTripDetailActivity.this, url)
                            .setStartPosition(0)
                            .hideStatusBar(false)
                            .setOverlayView(overlayView)
                            .show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returning true consumes the long press, so the click listener does not also run
                // when the finger lifts.
                return true;
            }
        });
        view_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DriverProfileActivity.class);
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                startActivity(intent);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });
        changeLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ChangeLocationActivity.class);
                // Passes the drop-off JSON text kept by setProfileContent, or null if the trip had
                // none.
                intent.putExtra(Constant.KEY_DROP_OFF_LOCATION, dropOffPointObject);
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                startActivity(intent);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });
        lbl_app_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getApplicationContext(), TermsAndConditionActivity.class);

            }
        });
        lbl_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getApplicationContext(), PrivacyPolicyActivity.class);

            }
        });
    }

    /**
     * Finds every view the screen uses and applies the fonts. The driver's note field is made
     * read-only.
     */
    public void initUi() {
        Log.d(TAG, "Executing initUi");
        trip_startCity = findViewById(R.id.lbl_startPlace);
        trip_endCity = findViewById(R.id.lbl_endPlace);
        time = findViewById(R.id.startTime);
        totalPrice = findViewById(R.id.lbl_price);
        seatCount = findViewById(R.id.seatCount);
        confirm = findViewById(R.id.btn_confrim);
        lbl_app_terms = findViewById(R.id.lbl_toc);
        lbl_privacy_policy = findViewById(R.id.lbl_privacy_policy);
        lbl_vehicleModel = findViewById(R.id.lbl_vehicleName);
        type_special_note = findViewById(R.id.lbl_specialNotes);
        description = findViewById(R.id.txt_specialNote);
        title = findViewById(R.id.title);
        luggageDescription = findViewById(R.id.lbl_luggageType);
        deTourDescription = findViewById(R.id.detour);
        view_profile = findViewById(R.id.lbl_viewProfile);
        btnBack = findViewById(R.id.img_back);
        btnPassengers = findViewById(R.id.btn_passenger);
        btnDropOffPoint = findViewById(R.id.btn_dropOff);
        lbl_startTime = findViewById(R.id.estTime);
        lbl_startDate = findViewById(R.id.estDate);
        lbl_total_price = findViewById(R.id.amount);
        lbl_seat_count = findViewById(R.id.lbl_seatCount);
        lbl_driverName = findViewById(R.id.lbl_name);
        drriverProfileImage = findViewById(R.id.img_profile);
        rankIcon = findViewById(R.id.rankIcon);
        changeLocation = findViewById(R.id.edit_location);
        title.setAllCaps(true);
        setFontStyle();
        // Disabled and unfocusable, so the driver's trip note can be shown in an EditText without
        // the rider editing it.
        description.setEnabled(false);
        description.setFocusable(false);

    }

    /**
     * Applies regular, semi-bold and bold faces from one FontStyle. The views must already have
     * been found by initUi.
     */
    public void setFontStyle() {
        Log.d(TAG, "Executing setFontStyle");
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        trip_startCity.setTypeface(fontStyle.poppins_reg);
        trip_endCity.setTypeface(fontStyle.poppins_reg);
        time.setTypeface(fontStyle.poppins_reg);
        totalPrice.setTypeface(fontStyle.poppins_reg);
        seatCount.setTypeface(fontStyle.poppins_reg);
        type_special_note.setTypeface(fontStyle.poppins_reg);
        description.setTypeface(fontStyle.poppins_reg);
        title.setTypeface(fontStyle.poppins_bold);
        confirm.setTypeface(fontStyle.poppins_reg);
        lbl_startTime.setTypeface(fontStyle.poppins_reg);
        lbl_startDate.setTypeface(fontStyle.poppins_reg);
        lbl_total_price.setTypeface(fontStyle.poppins_semiBold);
        lbl_seat_count.setTypeface(fontStyle.poppins_reg);
        lbl_driverName.setTypeface(fontStyle.poppins_bold);
        lbl_app_terms.setTypeface(fontStyle.poppins_bold);
        lbl_privacy_policy.setTypeface(fontStyle.poppins_bold);
    }

    public void initConfig() {
        Log.d(TAG, "Executing initConfig");
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        utilities = new Utilities(getApplicationContext(), this);
        dialogService = new DialogService(getApplicationContext(), this);
        tripService = new TripService(getApplicationContext(), this);
        // The static reference is published before the trip is requested below.
        joinTripDetailActivity = this;
        dataList = new DataList();
        passengerModelList = new ArrayList<>();
        dropOffPoints = new ArrayList<>();
        checkPermission = new CheckPermission(getApplicationContext(), this);
        // Fresco is set up here because the image viewer opened by a long press on the driver
        // photo renders through it.
        Fresco.initialize(this);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        Bundle bundle = getIntent().getExtras();
        // With no extras, no trip is loaded and the screen keeps its layout defaults.
        if (bundle != null) {
            String driverId = bundle.getString(Constant.KEY_DRIVER_ID);
            tripId = bundle.getString(Constant.KEY_TRIP_ID);
            String driverName = bundle.getString(Constant.KEY_DRIVER_NAME);
            String driverUrl = bundle.getString(Constant.KEY_DRIVER_URL);
            String accountType = bundle.getString(Constant.KEY_ACCOUNT_TYPE);
            startLocationCity = bundle.getString(Constant.KEY_START_LOCATION_CITY);
            endLocationcity = bundle.getString(Constant.KEY_END_LOCATION_CITY);
            String date = bundle.getString(Constant.KEY_DATE);
            String time = bundle.getString(Constant.KEY_TIME);
            String vehicleModel = bundle.getString(Constant.KEY_VEHICLE_MODEL);
            int rating = bundle.getInt(Constant.KEY_DRIVER_RATING);
            double price = bundle.getDouble(Constant.KEY_PRICE);
            boolean fromMyRide = bundle.getBoolean(Constant.KEY_IS_MY_RIDE);
            // When the screen is opened from the rider's own rides, the confirm button is hidden
            // but keeps its layout space, because INVISIBLE is used rather than GONE.
            if (fromMyRide) {
                confirm.setVisibility(View.INVISIBLE);
            } else {
                confirm.setVisibility(View.VISIBLE);
            }
            // Loads the trip by id along with the cities from the intent. Without an id, nothing
            // is requested.
            if (tripId != null) {
                tripService.getTripById(tripId, startLocationCity, endLocationcity, false);
            }
            utilities.removeKeys();

        }
        utilities.removeKeys();

    }

    /**
     * Builds and shows the join dialog, prefilled with a respond-by time one hour ahead. Tapping
     * the date, time or pickup fields opens their pickers, and the confirm button validates the
     * values and sends the request.
     */
    public void showJoinTripConfirmation() {
        Log.d(TAG, "Executing showJoinTripConfirmation...");
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.join_trip_confirmation, null);
        dialogBuilder.setView(view);
        Button btnConfrim = view.findViewById(R.id.btn_confirm);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        TextView lbl_description = view.findViewById(R.id.lbl_content_description);
        TextView respond_date = view.findViewById(R.id.responseDate);
        TextView respond_time = view.findViewById(R.id.responseTime);
        TextView pickUpLocation = view.findViewById(R.id.pickUpLocation);
        TextView policyNote = view.findViewById(R.id.lbl_policy_note);
        ImageView btnback = view.findViewById(R.id.btn_back);
        // Kept in a field because the pickup address is chosen in another activity and written in
        // by onResume after the rider returns.
        pickUpLcocation = pickUpLocation;
        policyNote.setVisibility(View.VISIBLE);
        btnback.setVisibility(View.GONE);

        FontStyle fontStyle = new FontStyle(getApplicationContext());
        btnConfrim.setTypeface(fontStyle.poppins_reg);
        btnCancel.setTypeface(fontStyle.poppins_reg);
        lbl_description.setTypeface(fontStyle.poppins_reg);
        respond_date.setTypeface(fontStyle.poppins_reg);
        respond_time.setTypeface(fontStyle.poppins_reg);
        policyNote.setTypeface(fontStyle.poppins_reg);
        pickUpLocation.setTypeface(fontStyle.poppins_reg);

        initDateAndTime(respond_date, respond_time);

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
        pickUpLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getApplicationContext(), AddPickUpLocationActivity.class);
            }
        });
        // The dialog is created and shown before the buttons are wired, because both button
        // handlers close over b.
        final android.support.v7.app.AlertDialog b = dialogBuilder.create();
        b.show();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
            }
        });
        btnConfrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermission.internetConfig()) {
                    boolean exceedsResponseTime = false;
                    boolean exceedsStartTime = false;
                    String joinDate = "";
                    String joinTime = "";
                    // Example: with segments A→B, B→C and C→D and the trip running from B to D,
                    // startLeg becomes 2 and endLeg becomes 3. A later matching segment overwrites
                    // an earlier one.
                    for (int i = 0; i < dropOffPoints.size(); i++) {
                        if (trip_start_city.equalsIgnoreCase(dropOffPoints.get(i).getStartCity())) {
                            startLeg = i + 1;
                        }
                        if (trip_end_city.equalsIgnoreCase(dropOffPoints.get(i).getEndCity())) {
                            endLeg = i + 1;
                        }
                    }
                    // A join request is always for one seat.
                    trip_seatCount = 1;
                    // filterDate, a space, then filterTime, for example MM/dd/yyyy followed by
                    // 03:05PM. This is the shape simpleDateFormat1 expects.
                    respondBefore = filterDate + " " + filterTime;
                    // If either string fails to parse, the user is told and no join request is
                    // sent.
                    try {
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MM/dd/yyyy hh:mma", Locale.ENGLISH);
                        SimpleDateFormat simpleDateFormate2 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                        SimpleDateFormat onlydate = new SimpleDateFormat("MM/dd/yyyy",Locale.ENGLISH);
                        SimpleDateFormat onlytime = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
                        // The respond-by text has no space before AM/PM, while the trip start has
                        // one. A null tripStartTime throws here and lands in the outer catch.
                        Date d = simpleDateFormat1.parse(respondBefore);
                        Date s = simpleDateFormate2.parse(tripStartTime);
                        // A deadline equal to the trip start is allowed; only a later deadline
                        // sets exceedsStartTime.
                        int res = d.compareTo(s);
                        if (res > 0) {
                            exceedsStartTime = true;
                        } else {
                            exceedsStartTime = false;
                        }
                        Date currentDate = new Date();
                        Calendar cal = Calendar.getInstance();
                        currentDate = cal.getTime();
                        // Example: with the time now at 14:05 and the deadline at 15:05, the
                        // result is negative, so the deadline still lies ahead. A deadline equal
                        // to now also passes.
                        int timeRes = currentDate.compareTo(d);
                        if (timeRes > 0) {
                            exceedsResponseTime = true;
                        } else {
                            exceedsResponseTime = false;
                        }
                        try {

                            // The deadline goes through Utilities.localToGMT and is then split
                            // into separate date and time strings. joinTrip receives them joined
                            // as one date-and-time string.
                            Date responseDate = d;
                            Date responseLocaltime = Utilities.localToGMT(responseDate);
                            joinTime = onlytime.format(responseLocaltime);
                            joinDate = onlydate.format(responseLocaltime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dialogService.showInfoDialog("Trip start time is not available yet. Please try again.");
                        return;
                    }
                    // Pickup address and coordinates are read from shared preferences, the same
                    // place onResume reads the address from.
                    String pickUpLocationPoint = sharedPreferenceReader.getLocation(Constant.KEY_PICK_UP_LOCATION);
                    String lat = sharedPreferenceReader.getLocation(Constant.KEY_PICK_UP_LATITUDE);
                    String lon = sharedPreferenceReader.getLocation(Constant.KEY_PICK_UP_LONGITUDE);
                    List<String> coordinates = new ArrayList<>();
                    if (lat != null && lon != null) {
                        // Longitude goes first, then latitude. If either value is missing, the
                        // list stays empty and the join is refused below.
                        coordinates.add(lon);
                        coordinates.add(lat);
                    }
                    // Checks run in this order and only the first failure is reported: the
                    // deadline must still be ahead, must not be after the trip start, and a pickup
                    // address with coordinates must be set. Only when all pass is the dialog
                    // closed and joinTrip called.
                    if (!exceedsResponseTime) {
                        if (!exceedsStartTime) {
                            if (pickUpLocationPoint != null) {
                                if (!pickUpLocationPoint.equalsIgnoreCase("") && coordinates.size() > 0) {
                                    b.dismiss();
                                    tripService.joinTrip(tripId, userId, trip_start_city, trip_end_city, startLeg, endLeg, trip_seatCount, trip_amount, joinDate + " " + joinTime, pickUpLocationPoint, coordinates);
                                } else {
                                    dialogService.showInfoDialog("Please select pickup location to confirm the trip.");
                                }

                            } else {
                                dialogService.showInfoDialog("Please select pickup location to confirm the trip.");
                            }
                        } else {
                            dialogService.showInfoDialog("Respond time cannot be greater than the trip start time.");
                        }
                    } else {
                        dialogService.showInfoDialog("Respond time has to be greater than the current time.");
                    }
                } else {
                    dialogService.showErrorDialog("Connection Error! , Please connect to the internet.");
                }

            }
        });
    }

    /**
     * Returns AM for hours 0 to 11 and PM for 12 and above, and also stores the result in format.
     * For example, "13" gives PM. A non-numeric string throws NumberFormatException.
     */
    public String getHourFormat(String timeInterval) {
        int hour = Integer.parseInt(timeInterval);
        if (hour == 0) {
            format = "AM";
        } else if (hour == 12) {
            format = "PM";
        } else if (hour > 12) {
            format = "PM";
        } else {
            format = "AM";
        }
        return format;
    }

    /**
     * Presets the deadline to one hour from now, the date rolling over past midnight. For example,
     * 14:05 becomes hour 15, which showTime turns into "03:05PM" and the label "03 : 05 PM". The "H:mm" value put into
     * filterTime here is always replaced by showTime.
     */
    public void initDateAndTime(TextView respond_date, TextView respond_time) {
        Log.d(TAG, "Executing initDateAndTime");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        Calendar inAnHour = Calendar.getInstance();
        inAnHour.add(Calendar.HOUR_OF_DAY, 1);
        String currentDate = simpleDateFormat.format(inAnHour.getTime());
        // Fixed offsets into the MM/dd/yyyy HH:mm text: characters 0 to 10 hold the date and 11 to
        // 16 the time.
        filterDate = currentDate.substring(0, 10);
        respond_date.setText(filterDate);
        filterTime = currentDate.substring(11, 16);
        filterTimeNormal = currentDate.substring(11, 16);
        String hours = filterTime.substring(0, 2);
        String minutes = filterTime.substring(3, 5);
        // Parsing drops the leading zero, so "09" becomes 9, and showTime adds it back.
        int hour = Integer.parseInt(hours);
        filterTime = String.valueOf(hour) + ":" + minutes;
        showTime(hour, minutes, respond_time);
    }

    /**
     * Lets the rider pick the respond-by date. OK writes it to filterDate and the label, while
     * Cancel leaves both unchanged.
     */
    public void showCalendarDialog(TextView respond_date) {
        Log.d(TAG, "Executing showCalendarDialog");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View calendarView = inflater.inflate(R.layout.calendar_popup, null);
        dialogBuilder.setView(calendarView);

        Button cancel = calendarView.findViewById(R.id.cancel);
        Button ok = calendarView.findViewById(R.id.ok);
        DatePicker datePicker = calendarView.findViewById(R.id.dateOfBirth);

        // The minimum is set one second before now, so earlier days cannot be picked.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
        final AlertDialog b = dialogBuilder.create();
        b.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (datePicker != null) {
                    Calendar c = Calendar.getInstance();
                    // expiryDate keeps the current time of day together with the picked day, month
                    // and year.
                    c.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                    c.set(Calendar.MONTH, datePicker.getMonth());
                    c.set(Calendar.YEAR, datePicker.getYear());
                    long selectedDate = c.getTimeInMillis();
                    expiryDate = selectedDate;
                    c.getTime().toString();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                    // DatePicker months are zero-based like this Date constructor's, and the year
                    // is offset by 1900 as the constructor requires. So month index 2 prints as
                    // 03.
                    Date date = new Date((datePicker.getYear()) - 1900, datePicker.getMonth(), datePicker.getDayOfMonth());
                    filterDate = simpleDateFormat.format(date);
                    respond_date.setText(filterDate);

                    b.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
            }
        });
    }

    /**
     * Lets the rider pick the respond-by time. OK passes the hour and minute to showTime, which
     * updates filterTime and the label.
     */
    public void showTimePickerDialog(TextView respond_time) {
        Log.d(TAG, "Executing showTimePickerDialog");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View timeView = inflater.inflate(R.layout.timepicker_popup, null);
        dialogBuilder.setView(timeView);
        Button cancel = timeView.findViewById(R.id.cancel);
        Button ok = timeView.findViewById(R.id.ok);
        TimePicker timePicker = timeView.findViewById(R.id.time);
        if (DateFormat.is24HourFormat(getApplicationContext())) {
            timePicker.setIs24HourView(false);
        } else {
            timePicker.setIs24HourView(false);
        }
        // The picker starts one hour ahead, matching the preset from initDateAndTime, and its
        // minute is left as the picker's own.
        Calendar proposed = Calendar.getInstance();
        proposed.add(Calendar.HOUR_OF_DAY, 1);
        timePicker.setCurrentHour(proposed.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(timePicker.getCurrentMinute());
        final AlertDialog b = dialogBuilder.create();
        b.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timePicker != null) {
                    int currentHour = timePicker.getCurrentHour();
                    // Minutes come as unpadded text such as "7", which showTime pads to "07".
                    String minutes = String.valueOf(timePicker.getCurrentMinute());
                    showTime(currentHour, minutes, respond_time);
                    b.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
            }
        });
    }

    /**
     * Converts a 0 to 23 hour and minute text to 12-hour form and stores it in three shapes. Hour
     * 0 gives 12 AM and hour 12 stays 12 PM. Hour 17 with minute "7" gives filterTimeNormal
     * "05:07", filterTime "05:07PM" and the label "05 : 07 PM".
     */
    public void showTime(int hour, String mins, TextView time) {
        Log.d(TAG, "Executing showTime");

        if (hour == 0) {
            hour += 12;
            format = "AM";
        } else if (hour == 12) {
            format = "PM";
        } else if (hour > 12) {
            hour -= 12;
            format = "PM";
        } else {
            format = "AM";
        }
        String hour_ = String.valueOf(hour);
        try {
            if (hour_.length() == 1) {
                hour_ = "0" + hour_;
            }
            if (mins.length() == 1) {
                mins = "0" + mins;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        filterTimeNormal = hour_ + ":" + mins;
        // No space goes before AM/PM here, to match the hh:mma pattern the confirm handler parses.
        filterTime = hour_ + ":" + mins + format;
        time.setText(hour_ + " : " + mins + " " + format);
    }

    /**
     * Fills the screen from the first trip in profileData and stores the values the join flow
     * needs. An empty list throws IndexOutOfBoundsException. Each text is set only when non-null,
     * so missing fields keep their earlier text.
     */
    public void setProfileContent(List<TripModel> profileData, JSONArray dropOffPointArray) {
        String driver_id = profileData.get(0).getDriverId();
        tripId = profileData.get(0).getTripId();
        String driver_name = profileData.get(0).getDriverName();
        String profile_img_url = profileData.get(0).getDriverUrl();
        String driver_rank = profileData.get(0).getAccountType();
        startLocationCity = profileData.get(0).getStartCity();
        endLocationcity = profileData.get(0).getEndCity();
        String vehicleDate = profileData.get(0).getStartDate();
        String vehicleStartTime = profileData.get(0).getStartTime();
        String vehicleModel = profileData.get(0).getVehicleModel();
        profileData.get(0).getRating();
        double amount = profileData.get(0).getPrice();
        polylinePoints = profileData.get(0).getPolyLines();
        String driver_descripton = profileData.get(0).getTripDescription();
        String luggageCapacity = profileData.get(0).getLuggageCapacityDescription();
        String deTour = profileData.get(0).getDeTourDescription();
        int seatCount__ = profileData.get(0).getSeatCount();
        String time = profileData.get(0).getTripStartTime();
        // A null driver id leaves userId at its previous value, which is empty at first.
        if (driver_id != null) {
            userId = driver_id;
        }

        if (dropOffPointArray != null) {
            dropOffPointObject = dropOffPointArray.toString();
        }
        if (driver_name != null) {
            lbl_driverName.setText(driver_name);
        }
        if (startLocationCity != null) {
            trip_startCity.setText(startLocationCity);
            // trip_start_city and trip_end_city feed the leg matching and joinTrip. They keep
            // their old values when the incoming city is null.
            trip_start_city = startLocationCity;
        }
        if (endLocationcity != null) {
            trip_endCity.setText(endLocationcity);
            trip_end_city = endLocationcity;
        }
        if (vehicleDate != null) {
            lbl_startDate.setText(vehicleDate);
        }
        if (vehicleStartTime != null) {
            lbl_startTime.setText(vehicleStartTime);
        }
        if (time != null) {
            // This value, not vehicleStartTime, is what the confirm handler compares the deadline
            // against.
            this.tripStartTime = time;
            this.time.setText(time);
        }
        if (driver_rank != null) {
            driver_rank = driver_rank.toUpperCase();
            setRankIcon(driver_rank);
        }
        if (vehicleModel != null) {
            lbl_vehicleModel.setText(vehicleModel);
        }
        if (profile_img_url != null) {
            // A literal "null" string is treated the same as a missing URL.
            if (!profile_img_url.equalsIgnoreCase("null")) {
                Glide.with(getApplicationContext()).load(profile_img_url).into(drriverProfileImage);
                profileUrl = profile_img_url;
            }
        }
        seatCount.setText(String.valueOf(seatCount__));
        if (luggageCapacity != null) {
            luggageDescription.setText(luggageCapacity);
        }
        if (deTour != null) {
            deTourDescription.setText(deTour);
        }
        if (driver_descripton != null) {
            // A single space is shown when the note is missing or empty.
            if (driver_descripton.equalsIgnoreCase("")) {
                description.setText(" ");
            } else {
                description.setText(driver_descripton);
            }
        } else {
            description.setText(" ");
        }
        // String.format uses the default locale, so a price of 1500 shows as "1500.00 LKR" where
        // the decimal separator is a dot.
        lbl_total_price.setText(String.format("%.2f", amount) + " LKR");
        trip_amount = amount;
        // These replace the lists set in initConfig. The passengers button, the leg matching and
        // startActivity read them from here on.
        dropOffPoints = profileData.get(0).getDropOffPoints();
        passengerModelList = profileData.get(0).getPassengers();
    }

    /**
     * Picks a coloured rank icon by rank code, ignoring case. Unknown codes get the same blue icon
     * as NEWBIE.
     */
    public void setRankIcon(String rank) {
        switch (rank.toUpperCase()) {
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
     * Drops entries flagged as the current user, keeps the list and binds a new PassengerAdapter
     * to rv_passenger. showPassengersDialog must have set rv_passenger first.
     */
    public void setPassengerList(List<PassengerModel> passengers) {
        Log.d(TAG, "Executing setPassengerList");
        for (int i = 0; i < passengers.size(); i++) {
            if (passengers.get(i).isCurrentUser()) {
                passengers.remove(i);
            }
        }
        passengerModelList = passengers;
        passengerAdapter = new PassengerAdapter(getApplicationContext(), passengerModelList, this, rv_passenger);
        rv_passenger.setAdapter(passengerAdapter);
        rv_passenger.setNestedScrollingEnabled(false);
        rv_passenger.setHasFixedSize(false);
    }
    /**
     * Opens the target with FLAG_ACTIVITY_CLEAR_TOP, so if an instance of it is already in the
     * task, the activities above it are cleared. This screen then finishes.
     */
    public void startActivityFinish(Context context, Class<?> cls) {
        Log.d(TAG,"Executing startActivityFinish");
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }
    /**
     * Every screen opened through this overload gets the trip id, cities and route points, plus
     * the drop-off list as its toString text. It also gets a flag marking the join flow.
     */
    public void startActivity(Context context, Class<?> cls) {
        Log.d(TAG, "Executing startActivity");
        Intent intent = new Intent(context, cls);
        intent.putExtra(Constant.KEY_IS_JOIN_RIDE, true);
        intent.putExtra("KEY_DROP_OFF_POINTS",dropOffPoints.toString());
        intent.putExtra(Constant.KEY_TRIP_ID, tripId);
        intent.putExtra(Constant.KEY_START_LOCATION_CITY,startLocationCity);
        intent.putExtra(Constant.KEY_END_LOCATION_CITY,endLocationcity);
        intent.putExtra(Constant.KEY_POINTS,polylinePoints);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    /**
     * rv_passenger is assigned and given its layout manager before setPassengerList binds the
     * adapter to it. The dialog is kept in alertDialog so OK can dismiss it.
     */
    public void showPassengersDialog() {
        Log.d(TAG, "Executing showPassengersDialog");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.passenger_dialog_layout, null);
        dialogBuilder.setView(view);
        rv_passenger = (RecyclerView) view.findViewById(R.id.rv_passengers);
        Button btnOk = (Button) view.findViewById(R.id.btnOk);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_passenger.setLayoutManager(layoutManager);

        new FontStyle(getApplicationContext());
        setPassengerList(passengerModelList);
        alertDialog = dialogBuilder.create();
        alertDialog.show();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart");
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
        // Cleared only if it still points here, so a newer instance's reference is not wiped when
        // an older one is destroyed later.
        if (joinTripDetailActivity == this) {
            joinTripDetailActivity = null;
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
        // Each time the screen resumes, a non-empty stored pickup address is written into the last
        // confirmation dialog's pickup label and made visible.
        if (sharedPreferenceReader != null){
            String addressPoint = sharedPreferenceReader.getLocation(Constant.KEY_PICK_UP_LOCATION);
            if (addressPoint != null){
                if (!addressPoint.equalsIgnoreCase("")){
                    if (pickUpLcocation != null){
                        pickUpLcocation.setVisibility(View.VISIBLE);
                        pickUpLcocation.setText(addressPoint);
                    }
                }
            }
        }
    }
}
