/*
 * Shows one ride request to a driver and lets them accept it with a respond-before deadline or
 * reject it. onCreate runs initUi, which finds the views and applies fonts, and then initConfig,
 * which builds the services, reads the trip id, request id and status from the intent extras and
 * asks RiderService to load the request. bindModel fills the screen and stores the trip start time
 * and the passenger's deadline, which the accept check later parses. In the accept dialog, the
 * chosen date and time live in the shared filterDate and filterTime fields. initDateAndTime,
 * showCalendarDialog and showTimePickerDialog (through showTime) write those fields, and the
 * confirm button reads them. A static reference to the live instance is set in initConfig and
 * cleared in onDestroy.
 */
package com.bratetix.udio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bumptech.glide.Glide;
import com.bratetix.udio.R;
import com.bratetix.udio.adapters.PreferenceAdapter;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.database.DatabaseHandler;
import com.bratetix.udio.models.PreferenceModel;
import com.bratetix.udio.models.RideRequestModel;
import com.bratetix.udio.services.DriverService;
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

public class RideRequestDetailActivity extends AppCompatActivity {

    private static final String TAG = "CZ-RideRequestDetail";
    /**
     * Set true in onStart and onResume and false in onPause, onStop and onDestroy, so it is true
     * only while the screen is in the foreground; it is public so other code can read it.
     */
    public boolean isActivityVisible = false;
    public DriverService driverService;
    public RiderService riderService;
    public TripService tripService;
    /**
     * Points to the current instance from initConfig until that instance's onDestroy; the profile
     * long press also uses it as the context for inflating the overlay and building the image
     * viewer.
     */
    public static RideRequestDetailActivity rideRequestDetailActivity;
    private DialogService dialogService;

    private Utilities utilities;
    private SharedPreferenceReader sharedPreferenceReader;
    /**
     * Start and end city names copied by bindModel; they stay empty until the request is bound and
     * are forwarded to the trip info and pickup map screens.
     */
    private String startLocationCity="";
    private String endLocationCity="";
    /**
     * Trip id, request id and status come from the intent extras in initConfig; Bundle.getString
     * returns null for a missing key, which replaces these empty defaults.
     */
    private String tripId = "";
    private String tripStatus="";
    private String rideRequestId = "";
     /**
      * The chosen deadline, built as filterDate plus a space plus filterTime, for example
      * "MM/dd/yyyy" followed by " 03:30PM", which matches the "MM/dd/yyyy hh:mma" pattern parsed
      * on confirm.
      */
     private String respondBefore="";
     /**
      * The passenger's deadline for an answer, stored by bindModel and parsed with "MM/dd/yyyy
      * hh:mm a"; while it is empty, every accept attempt fails parsing and shows the read error.
      */
     private String respondBeforeTime="";
     /**
      * Trip start time from the server, in the same "MM/dd/yyyy hh:mm a" form; the chosen respond
      * time may not be later than it.
      */
     private String tripStartTime="";
     /**
      * AM or PM suffix left by the last showTime or getHourFormat call; showTime appends it to
      * filterTime and to the displayed time.
      */
     private String format="";
     /**
      * Date picked in the accept dialog, always written as "MM/dd/yyyy" by initDateAndTime or
      * showCalendarDialog.
      */
     private String filterDate="";
     /**
      * Time picked in the accept dialog, as a two-digit hour, a colon, two-digit minutes and AM/PM
      * with no space, e.g. "03:30PM"; showTime writes this final form.
      */
     private String filterTime="";
     /**
      * The same time without the AM/PM suffix, e.g. "03:30".
      */
     private String filterTimeNormal="";
     private String passengerName="";
      /**
       * Stays empty unless bindModel receives a URL that is neither null nor the text "null"; the
       * profile screens and the full-size viewer receive it as it is.
       */
      private String profileUrl="";
    private String userId="";
    private String rankType="";
    /**
     * Milliseconds of the day chosen in the calendar dialog, with the current time of day kept.
     */
    private long expiryDate;
    /**
     * Passenger preferences from the bound model, with icon URLs filled in from the local database
     * when the database holds any.
     */
    private List<PreferenceModel>preferenceList;
    private LinearLayoutManager linearLayoutManagerPreference;
    private PreferenceAdapter preferenceAdapter;
    private CheckPermission checkPermission;
    private DataList dataList;
    private DatabaseHandler db;




    private ImageView rankIcon;
    private TextView view_profile;
    private ImageView btnBack;
    private TextView userName;
    private TextView lbl_route_info;
    private TextView route_info;
    private  TextView lbl_respond_time;
    private TextView respond_time;
    private  TextView lbl_start_city;
    private  TextView startCity;
    private TextView lbl_end_city;
    private TextView endCity;
    private TextView lbl_vehicleName;
    private TextView title;
    private TextView btnAccept;
    private TextView btnReject;
    private Button btnTripInfo;
    private Button btnShowPickup;
    private CircleImageView profileImage;
    private TextView lbl_tripStartTime;
    private TextView txtTripStartTime;


    //Pickup location
    private TextView lblPickUpLocation;
    private TextView pickUpLocation;
    /**
     * Pickup coordinates passed to bindModel; they stay 0.0 until then and go to the pickup map
     * unchanged.
     */
    private double pickUpLatitude=0.0;
    private double pickUpLongitude=0.0;
    private List<Double> pickUpLocationPoints;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_request_detail);
        // initUi must run before initConfig, because initConfig sets the accept button's
        // visibility and would otherwise touch a null view.
        initUi();
        initConfig();


        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the passenger profile with the id, name and photo URL saved by bindModel;
                // the view_profile label below does the same.
                Intent intent = new Intent(getApplicationContext(), PassengerProfileActivity.class);
                intent.putExtra(Constant.KEY_USER_ID, userId);
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                intent.putExtra(Constant.KEY_DRIVER_NAME, passengerName);
                intent.putExtra(Constant.KEY_DRIVER_URL, profileUrl);
                startActivity(intent);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

        rankIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the two-argument startActivity overload defined in this class, which adds
                // the entrance and exit animations.
                startActivity(getApplicationContext(), RankDescriptionActivity.class);

            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dialog where the driver picks a respond-before date and time;
                // acceptance is sent only from there.
                showAcceptTripConfirmation();
            }
        });


        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Asks for confirmation first; nothing is sent unless the driver taps yes.
              showRejectTripConfirmation();
            }
        });


        profileImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    // The static instance serves as the context here; it is this same activity,
                    // set in initConfig.
                    final LayoutInflater inflater = LayoutInflater.from(rideRequestDetailActivity);
                    View overlayView = inflater.inflate(R.layout.layout_image_overlay,null);

                    List<String> images=new ArrayList<>();
                    // The viewer gets a single image, the stored profile URL, which is empty if
                    // bindModel saw no photo.
                    images.add(profileUrl);

                    // The viewer draws through Fresco, which initConfig initializes before any tap
                    // can reach this point.
                    new ImageViewer.Builder(rideRequestDetailActivity, images)
                            .setStartPosition(0)
                            .hideStatusBar(false)
                            .setOverlayView(overlayView)
                            .show();

                }catch (Exception ex){
                    // A failure while building the viewer is only printed, and the long press is
                    // still consumed.
                    ex.printStackTrace();
                }


                // Returning true consumes the long press, so the tap listener does not also fire
                // when the finger lifts.
                return true;
            }
        });


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });




        btnTripInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the trip details in view mode, flagged by the boolean KEY_VIEW extra, with
                // the cities and status known so far.
                Intent intent = new Intent(getApplicationContext(), TripInfoDetailActivity.class);
                intent.putExtra(Constant.KEY_START_LOCATION_CITY, startLocationCity);
                intent.putExtra(Constant.KEY_END_LOCATION_CITY, endLocationCity);
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                intent.putExtra(Constant.KEY_TRIP_STATUS, tripStatus);
                intent.putExtra("KEY_VIEW", true);
                startActivity(intent);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

        btnShowPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map opens only once bindModel has put a pickup address into the text view;
                // before that, a tap does nothing.
                if(!pickUpLocation.getText().toString().equalsIgnoreCase("")){

                    Intent intent = new Intent(getApplicationContext(), PickupLocationMapActivity.class);
                    intent.putExtra(Constant.KEY_TRIP_ID,tripId);
                    intent.putExtra(Constant.KEY_START_LOCATION_CITY,startLocationCity);
                    intent.putExtra(Constant.KEY_END_LOCATION_CITY,endLocationCity);
                    intent.putExtra(Constant.KEY_PICK_UP_LOCATION,pickUpLocation.getText().toString());
                    intent.putExtra(Constant.KEY_PICK_UP_LATITUDE,pickUpLatitude);
                    intent.putExtra(Constant.KEY_PICK_UP_LONGITUDE,pickUpLongitude);
                    startActivity(intent);
                    overridePendingTransition(R.anim.entrance, R.anim.exit);
                }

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



        // Tapping the address text behaves exactly like the show pickup button.
        pickUpLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!pickUpLocation.getText().toString().equalsIgnoreCase("")){

                    Intent intent = new Intent(getApplicationContext(), PickupLocationMapActivity.class);
                    intent.putExtra(Constant.KEY_TRIP_ID,tripId);
                    intent.putExtra(Constant.KEY_START_LOCATION_CITY,startLocationCity);
                    intent.putExtra(Constant.KEY_END_LOCATION_CITY,endLocationCity);
                    intent.putExtra(Constant.KEY_PICK_UP_LOCATION,pickUpLocation.getText().toString());
                    intent.putExtra(Constant.KEY_PICK_UP_LATITUDE,pickUpLatitude);
                    intent.putExtra(Constant.KEY_PICK_UP_LONGITUDE,pickUpLongitude);
                    startActivity(intent);
                    overridePendingTransition(R.anim.entrance, R.anim.exit);
                }

            }
        });

    }

    /**
     * Start config
     */
    public void initConfig(){
        Log.d(TAG,"Executing initConfig");
        // Each helper receives both the application context and this activity.
        dialogService=new DialogService(getApplicationContext(),this);
        utilities=new Utilities(getApplicationContext(),this);
        sharedPreferenceReader=new SharedPreferenceReader(getApplicationContext());
        riderService=new RiderService(getApplicationContext(),this);
        tripService=new TripService(getApplicationContext(),this);
        driverService=new DriverService(getApplicationContext(),this);
        checkPermission=new CheckPermission(getApplicationContext(),this);
        dataList=new DataList();

        // This instance is published before the request is loaded, so code holding the static
        // reference reaches the live screen.
        rideRequestDetailActivity=this;
        preferenceList=new ArrayList<>();
        db=new DatabaseHandler(getApplicationContext());


        /**
         * Fresco implementation
         */
        Fresco.initialize(this);

        pickUpLocationPoints=new ArrayList<>();

        Bundle extra=this.getIntent().getExtras();

        // Without extras the ids stay empty, but the request is still looked up, with an empty id.
        if(extra!=null){

            tripId=extra.getString(Constant.KEY_TRIP_ID);
            rideRequestId=extra.getString(Constant.KEY_RIDE_REQUEST_ID);
            tripStatus=extra.getString(Constant.KEY_TRIP_STATUS);

            // Accept is hidden only for PAYMENT; NEW and every other status show it, and a null
            // status leaves the visibility set by the layout.
            if(tripStatus!=null){
                if(tripStatus.equalsIgnoreCase("NEW")){
                    btnAccept.setVisibility(View.VISIBLE);
                }else if(tripStatus.equalsIgnoreCase("PAYMENT")){
                    btnAccept.setVisibility(View.GONE);
                }else{
                    btnAccept.setVisibility(View.VISIBLE);
                }
            }
            utilities.removeKeys();

        }
        // Starts loading the request; the details on screen are filled in only when bindModel
        // runs.
        riderService.viewRideRequest(rideRequestId);

    }


    /**
     * Set font style
     */
    public void setFontStyle(){

        // One FontStyle supplies the typefaces: the passenger name gets the black weight, and the
        // other labels and buttons get the regular weight.
        FontStyle fontStyle=new FontStyle(getApplicationContext());
        userName.setTypeface(fontStyle.poppins_black);
        lbl_route_info.setTypeface(fontStyle.poppins_reg);
        route_info.setTypeface(fontStyle.poppins_reg);
        lbl_respond_time.setTypeface(fontStyle.poppins_reg);
        respond_time.setTypeface(fontStyle.poppins_reg);
        startCity.setTypeface(fontStyle.poppins_reg);
        lbl_start_city.setTypeface(fontStyle.poppins_reg);
        endCity.setTypeface(fontStyle.poppins_reg);
        lbl_end_city.setTypeface(fontStyle.poppins_reg);
        btnAccept.setTypeface(fontStyle.poppins_reg);
        btnReject.setTypeface(fontStyle.poppins_reg);
        title.setTypeface(fontStyle.poppins_reg);
        lbl_tripStartTime.setTypeface(fontStyle.poppins_reg);
        txtTripStartTime.setTypeface(fontStyle.poppins_reg);



    }

    /**
     * Initialize all UI components
     */
    public void initUi(){
        Log.d(TAG,"Executing initUi");

        userName=(TextView)findViewById(R.id.lbl_name);
        lbl_route_info=(TextView)findViewById(R.id.lbl_routeInfo);
        route_info=(TextView)findViewById(R.id.routeInfo);
        lbl_respond_time=(TextView)findViewById(R.id.lbl_respondTime);
        respond_time=(TextView)findViewById(R.id.responseTime);
        lbl_start_city=(TextView)findViewById(R.id.lbl_startLocation);
        startCity=(TextView)findViewById(R.id.startLocation);
        lbl_end_city=(TextView)findViewById(R.id.lbl_endLocation);
        endCity=(TextView)findViewById(R.id.endLocation);
        title=(TextView)findViewById(R.id.title);
        pickUpLocation=(TextView)findViewById(R.id.pickUpLocation);
        lblPickUpLocation=(TextView)findViewById(R.id.lbl_pickUpLocation);
        view_profile=(TextView)findViewById(R.id.lbl_viewProfile);
        lbl_tripStartTime=(TextView)findViewById(R.id.lbl_startTime);
        txtTripStartTime=(TextView)findViewById(R.id.startTime);



        // The vehicle name label is looked up only so that it can be hidden; it never shows on
        // this screen.
        lbl_vehicleName=(TextView)findViewById(R.id.lbl_vehicleName);


        rankIcon=(ImageView)findViewById(R.id.rankIcon);



        btnBack=(ImageView)findViewById(R.id.img_back);

        profileImage=(CircleImageView) findViewById(R.id.img_profile);
        btnTripInfo=(Button)findViewById(R.id.btnTripInfo);
        btnShowPickup=(Button)findViewById(R.id.btnShowPickup);
        btnAccept=(TextView) findViewById(R.id.btnAccept);
        btnReject=(TextView) findViewById(R.id.btnReject);





        lbl_vehicleName.setVisibility(View.GONE);
        title.setAllCaps(true);

        // Fonts are applied last, after every view they touch has been found.
        setFontStyle();

    }

    /**
     * Show rejection trip confirmation
     */
    public void showRejectTripConfirmation(){
        Log.d(TAG,"Executing showRejectTripConfirmation...");

        // Builds the reject confirmation from a custom layout whose yes and no labels replace the
        // builder's own buttons.
        AlertDialog.Builder builder= new AlertDialog.Builder(this);
        View dialogView=this.getLayoutInflater().inflate(R.layout.reject_trip_confirmation,null);

        builder.setView(dialogView);

        final TextView yesView=(TextView)dialogView.findViewById(R.id.yes);
        final TextView noView=(TextView)dialogView.findViewById(R.id.no);
        final TextView cancelMessageView=(TextView)dialogView.findViewById(R.id.cancelMessage);

        /**
         * Font style implementation
         */
        FontStyle fontStyle=new FontStyle(getApplicationContext());
        yesView.setTypeface(fontStyle.poppins_reg);
        noView.setTypeface(fontStyle.poppins_reg);
        cancelMessageView.setTypeface(fontStyle.poppins_reg);

        // The dialog is created and shown before the listeners are set; the listeners dismiss it
        // through this final reference.
        final  AlertDialog dialog=builder.create();
        dialog.show();

        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first, so on the offline path only the error dialog remains.
                dialog.dismiss();

                // Connectivity is checked before sending; when offline, the error dialog is shown
                // and nothing is sent.
                boolean internetAvailable=checkPermission.internetConfig();
                if(internetAvailable){
                    respondBefore=filterDate+" "+filterTime;
                    // Reject sends only the request id; the respond time is not passed.
                    tripService.rejectTrip(rideRequestId);

                }else{
                    dialogService.showErrorDialog("Connection Error! , Please connect to the internet.");

                }



            }
        });

    }


    /**
     * Show accept trip confirmation
     */
    public void showAcceptTripConfirmation(){
        Log.d(TAG,"Executing showAcceptTripConfirmation...");

        AlertDialog.Builder builder= new AlertDialog.Builder(this);
        // Reuses the join-trip confirmation layout, hides its pickup fields and back button, and
        // sets the accept message.
        View dialogView=this.getLayoutInflater().inflate(R.layout.join_trip_confirmation,null);

        builder.setView(dialogView);

        final TextView confirmButton=(TextView)dialogView.findViewById(R.id.btn_confirm);
        final TextView cancelButton=(TextView)dialogView.findViewById(R.id.btn_cancel);
        final TextView descriptionLabel=(TextView)dialogView.findViewById(R.id.lbl_content_description);
        final TextView respond_date=(TextView)dialogView.findViewById(R.id.responseDate);
        final TextView respond_time=(TextView)dialogView.findViewById(R.id.responseTime);
        final TextView pickUpLabel=(TextView)dialogView.findViewById(R.id.lbl_pickupLocation);
        final TextView pickUpText=(TextView)dialogView.findViewById(R.id.pickUpLocation);
        final LinearLayout pickUpLayout=(LinearLayout)dialogView.findViewById(R.id.ll_pickUpLocation);
        final ImageView backButton=(ImageView)dialogView.findViewById(R.id.btn_back);


        /**
         * Font style implementation
         */
        FontStyle fontStyle=new FontStyle(getApplicationContext());
        confirmButton.setTypeface(fontStyle.poppins_reg);
        cancelButton.setTypeface(fontStyle.poppins_reg);
        descriptionLabel.setTypeface(fontStyle.poppins_reg);
        respond_date.setTypeface(fontStyle.poppins_reg);
        respond_time.setTypeface(fontStyle.poppins_reg);

        pickUpLabel.setVisibility(View.GONE);
        pickUpLayout.setVisibility(View.GONE);
        pickUpText.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        descriptionLabel.setText(R.string.accept_confirmation_msg);

        // Prefills the dialog's date and time with one hour from now and sets filterDate and
        // filterTime, so confirming without touching the pickers uses that default.
        initDateAndTime(respond_date,respond_time);

        // Tapping the date or the time opens a picker that rewrites the shared filter fields and
        // the tapped text view.
        respond_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCalendarDialog(respond_date);
            }
        });

        respond_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePickerDialog(respond_time);
            }
        });

        // Created after the pickers are wired; the confirm and cancel listeners below close it
        // through this reference.
        final  AlertDialog dialog=builder.create();
        dialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked first; when offline, the dialog stays open behind the
                // error.
                boolean internetAvailable=checkPermission.internetConfig();
                if(internetAvailable){
                    // Built from the latest picker values, e.g. a date followed by " 03:30PM", and
                    // parsed below with the matching no-space pattern.
                    respondBefore=filterDate+" "+filterTime;


                    //Compare time and date
                    boolean isTimeGreater=false;
                    boolean isRespondBeforeGreater=false;
                    boolean isRespondBeforeTimeGreater=false;
                    String serverRespondTime="";
                    String serverRespondDate="";

                    try{

                        // sdf reads the driver's choice, with AM/PM joined to the minutes, and
                        // sdf2 reads the server times, with AM/PM after a space. sdf3 and sdf4
                        // split the converted result into the date and the time sent to the
                        // server. Locale.ENGLISH keeps AM and PM readable whatever the device
                        // language.
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mma", Locale.ENGLISH);
                        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                        SimpleDateFormat sdf3 = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                        SimpleDateFormat sdf4 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                        Date date=sdf.parse(respondBefore);
                        // Both server times must be present and in "MM/dd/yyyy hh:mm a"; an empty
                        // or differently formatted value throws and ends in the read error below.
                        Date tripStartTimeDate=sdf2.parse(tripStartTime);
                        Date respondBeforeDate=sdf2.parse(respondBeforeTime);
                        Date currentTime = new Date();

                        currentTime = Calendar.getInstance().getTime();

                        // Three checks: now is after the choice, the choice is after the trip
                        // start, and now is after the passenger's own deadline. Each is true only
                        // when strictly later, so equal times pass.
                        isTimeGreater=currentTime.compareTo(date)>0;
                        isRespondBeforeGreater=date.compareTo(tripStartTimeDate)>0;
                        isRespondBeforeTimeGreater=currentTime.compareTo(respondBeforeDate)>0;

                        try{
                            // The chosen time goes through Utilities.localToGMT and is then
                            // formatted as a date and an "hh:mm a" time for the server.
                            date=Utilities.localToGMT(date);
                            serverRespondTime=sdf4.format(date);
                            serverRespondDate=sdf3.format(date);

                        }catch (Exception ex){
                            ex.printStackTrace();
                            dialogService.showInfoDialog("Unable to read the respond time. Please try again.");
                            // Returning here keeps the dialog open, so the driver can pick again.
                            return;
                        }

                    }catch (Exception ex){
                        ex.printStackTrace();
                        dialogService.showInfoDialog("Unable to read the respond time. Please try again.");
                        return;
                    }


                    // The checks run in order, and only the first failure is reported. The dialog
                    // stays open on every failure and is dismissed only just before acceptTrip.
                    // Example on one date, with now 03:00 PM, trip start 05:00 PM and the
                    // passenger's deadline 04:00 PM: choosing 02:30 PM fails the first check,
                    // 05:30 PM fails the second, and 04:30 PM passes all three.
                    if(!isTimeGreater){

                        if(!isRespondBeforeGreater){

                            if(!isRespondBeforeTimeGreater){

                                dialog.dismiss();
                                // Accepts with the request id and the converted respond-before
                                // value, its date and time joined by a space.
                                tripService.acceptTrip(rideRequestId,serverRespondDate+" "+serverRespondTime);
                            }else{
                                dialogService.showInfoDialog("You have exceeded the respond time for this request.");
                            }


                        }else{
                            dialogService.showInfoDialog("Respond time cannot be greater than the trip start time.");
                        }



                    }else{
                        dialogService.showInfoDialog("Respond time has to be greater than the current time.");
                    }
                }else{
                    dialogService.showErrorDialog("Connection Error! , Please connect to the internet.");
                }

            }
        });



    }

    /**
     * Get hour format
     */
    public String getHourFormat(String filterTime){
        // Parses a 24-hour hour string and stores the suffix in format: 0 to 11 give AM and 12 to
        // 23 give PM, e.g. "13" gives PM. A non-numeric string makes parseInt throw
        // NumberFormatException.
        int time=Integer.parseInt(filterTime);
        if(time==0){
            this.format="AM";
        }else if(time==12){
            this.format="PM";
        }else if(time > 12) {
            this.format="PM";
        }else{
            this.format="AM";
        }

        return format;
    }

    /**
     * Update filter date and time
     */
    public void initDateAndTime(TextView respondDate,TextView respondTime){
        Log.d(TAG, "Executing initDateAndTime");

        // The pattern uses the device's default locale and a 24-hour clock. With Western digits
        // the text has a fixed width, "MM/dd/yyyy" at positions 0 to 9 and "HH:mm" at 11 to 15,
        // and the substrings below rely on this.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        Calendar calendar = Calendar.getInstance();
        // Adding the hour through Calendar rolls the date over, so at 23:30 the default becomes
        // 00:30 on the next day.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        Date date = calendar.getTime();

        String dateTime = dateFormat.format(date);
        filterDate = dateTime.substring(0, 10);
        respondDate.setText(filterDate);

        filterTime = dateTime.substring(11, 16);
        filterTimeNormal = dateTime.substring(11, 16);

        // Splits "HH:mm" into hour and minute text; the hour is parsed to an int for showTime,
        // which then overwrites filterTime with the padded AM/PM form.
        String hourTxt = filterTime.substring(0, 2);
        String minutesTxt = filterTime.substring(3, 5);

        int hoursTime = Integer.parseInt(hourTxt);
        // The default respond time is one hour after now, with the date rolling over past
        // midnight. For example, at 14:30 showTime receives 15 and "30" and shows "03 : 30 PM".
        filterTime = String.valueOf(hoursTime) + ":" + minutesTxt;

        showTime(hoursTime, minutesTxt,respondTime);

    }

    /**
     * Show calendar dialog
     */
    public void showCalendarDialog(final TextView respondDate){
        Log.d(TAG, "Executing showCalendarDialog");

        // Uses the platform AlertDialog rather than the support one, with a custom layout that
        // holds its own ok and cancel buttons.
        android.app.AlertDialog.Builder builder= new android.app.AlertDialog.Builder(this);
        View dialogView=this.getLayoutInflater().inflate(R.layout.calendar_popup,null);
        builder.setView(dialogView);
        final Button cancel=(Button)dialogView.findViewById(R.id.cancel);
        final Button ok=(Button)dialogView.findViewById(R.id.ok);
        final DatePicker datePicker=(DatePicker)dialogView.findViewById(R.id.dateOfBirth);
        // The earliest selectable day is set to one second before now, so today stays selectable
        // and past days do not.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);

        final android.app.AlertDialog dialog=builder.create();
        dialog.show();


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(datePicker!=null){
                    // cal takes the picked day but keeps the current time of day, and its
                    // milliseconds become expiryDate.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                    cal.set(Calendar.MONTH, datePicker.getMonth());
                    cal.set(Calendar.YEAR, datePicker.getYear());
                    long recurringDate=cal.getTimeInMillis();
                    expiryDate=recurringDate;
                    String date = cal.getTime().toString();
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    // The deprecated Date constructor counts years from 1900 and months from 0,
                    // matching DatePicker's month, so it yields midnight of the picked day for
                    // formatting as "MM/dd/yyyy".
                    Date dob=new Date(
                            datePicker.getYear() - 1900,
                            datePicker.getMonth(),
                            datePicker.getDayOfMonth());
                    String dateTime = sdf.format(dob);

                    // Only the date changes; filterTime keeps its last value, so the confirm check
                    // combines the new date with the earlier time.
                    filterDate=dateTime;
                    respondDate.setText(filterDate);
                    dialog.dismiss();

                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


    }


    /**
     * Show time picker dialog
     */
    public void showTimePickerDialog(final TextView respondTime){
        Log.d(TAG, "Executing showTimePickerDialog");

        android.app.AlertDialog.Builder builder= new android.app.AlertDialog.Builder(this);
        View dialogView=this.getLayoutInflater().inflate(R.layout.timepicker_popup,null);
        builder.setView(dialogView);
        final Button cancel=(Button)dialogView.findViewById(R.id.cancel);
        final Button ok=(Button)dialogView.findViewById(R.id.ok);
        final TimePicker timePicker=(TimePicker)dialogView.findViewById(R.id.time);

        // Both branches turn the 24-hour view off, so the picker always shows AM/PM whatever the
        // device setting.
        if (DateFormat.is24HourFormat(getApplicationContext())) {
            timePicker.setIs24HourView(false);
        } else {
            timePicker.setIs24HourView(false);
        }

        // The picker opens one hour and five minutes ahead of now.
        Calendar proposed = Calendar.getInstance();
        proposed.add(Calendar.MINUTE, 65);
        // setCurrentHour takes 0 to 23 even in the 12-hour view, so the hour of day is passed
        // directly.
        timePicker.setCurrentHour(proposed.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(proposed.get(Calendar.MINUTE));


        final android.app.AlertDialog dialog=builder.create();
        dialog.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(timePicker!=null){

                    // getCurrentHour returns 0 to 23 in either view mode, and showTime converts
                    // it. The minute is passed unpadded, e.g. "5", and showTime pads it to "05".
                    int hour =timePicker.getCurrentHour();
                    Integer hours1 = hour;
                    String minute = String.valueOf(timePicker.getCurrentMinute());
                    showTime(hours1,minute,respondTime);

                    dialog.dismiss();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


    }

    /**
     *  Show selected hour and minutes
     */
    public void showTime(int hours,String minutes,TextView respondTime) {
        Log.d(TAG, "Executing showTime");

        // Maps a 0 to 23 hour onto a 12-hour clock: 0 becomes 12 AM, 12 stays 12 PM, and 13 to 23
        // drop by 12 as PM, e.g. 15 becomes 3 PM.
        if (hours == 0) {
            hours += 12;
            format = "AM";
        } else if (hours == 12) {
            format = "PM";
        } else if (hours > 12) {
            hours -= 12;
            format = "PM";
        } else {
            format = "AM";
        }

        String hourTxt = String.valueOf(hours);
        try {

            // Single digits get a leading zero so the result always has the "hh:mm" shape, e.g.
            // hour 3 and minute "5" give "03:05".
            if (hourTxt.length() == 1) {
                hourTxt = "0" + hourTxt;
            }

            if (minutes.length() == 1) {
                minutes = "0" + minutes;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String filterTimeString = hourTxt + ":" + minutes;
        this.filterTimeNormal = filterTimeString;
        // Here the suffix is joined without a space, "03:05PM", to match the confirm parse
        // pattern, while the displayed text uses spaces, "03 : 05 PM".
        this.filterTime = hourTxt + ":" + minutes + format;

        respondTime.setText(hourTxt + " : " + minutes + " " + format);
    }

    /**
     * Start activity and finishing current activity
     */
    public void startActivityFinish(Context context, Class<?> nextActivity) {
        Log.d(TAG, "Executing startActivityFinish");

        Intent intent = new Intent(context, nextActivity);
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing instance of the target
        // in the task, and finish also closes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    /**
     * Start activity
     */
    public void startActivity(Context context, Class<?> nextActivity) {
        Log.d(TAG, "Executing startActivity");

        Intent intent = new Intent(context, nextActivity);
        // Starts the target on top of this screen without finishing it, so going back returns
        // here.
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    /**
     * On activity start
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart");
        isActivityVisible=true;
    }

    /**
     * On activity stop
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "Executing onStop");
        isActivityVisible=false;


    }

    /**
     * On activity destroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Executing onDestroy");
        isActivityVisible=false;
        // Clears the static only if it still points here, so a newer instance's reference survives
        // this one being destroyed.
        if (rideRequestDetailActivity == this) {
            rideRequestDetailActivity = null;
        }

    }

    /**
     * On activity pause
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "Executing onPause");
        isActivityVisible=false;

    }

    /**
     * On activity resume
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Executing onResume");
        isActivityVisible=true;
    }



    /**
     * Bind model
     */
    public void bindModel(RideRequestModel rideRequestModel,double pickUpLatitude,double pickUpLongitude){
        Log.d(TAG,"Executing bindModel");

        // Each value is read up front; the null checks below keep the defaults, or earlier text,
        // for any field the model lacks.
        String fullName=rideRequestModel.getFullName();
        String rank=rideRequestModel.getRank();
        // Built by concatenation, so it is never null and the check below always passes; a missing
        // part shows as the text "null".
        String tripInfo=rideRequestModel.getTripStart()+" - "+rideRequestModel.getTripEnd();
        String profileUrl=rideRequestModel.getProfilePicUrl();
        String startLocation=rideRequestModel.getStart();
        String endLocation=rideRequestModel.getEnd();
        String respondTime=rideRequestModel.getRespondBefore();
        String userId=rideRequestModel.getUserId();
        String pickUpLocation=rideRequestModel.getPickUpLocation();
        String startTime=rideRequestModel.getStartTime();
        String serverTripStartTime=rideRequestModel.getTripStartTime();

        // Coordinates are stored as given, with no check, and go unchanged to the pickup map.
        this.pickUpLatitude=pickUpLatitude;
        this.pickUpLongitude=pickUpLongitude;

        // Kept only when present; while it is empty, the accept check fails with the read error.
        if(serverTripStartTime!=null){
            tripStartTime=serverTripStartTime;
        }

        if(startTime!=null){
            txtTripStartTime.setText(startTime);
        }
        if(userId!=null){
            this.userId=userId;
        }
        if(fullName!=null){
            userName.setText(fullName);
            passengerName=fullName;
        }
        // The rank code picks the icon colour and is also saved in rankType.
        if(rank!=null){
            rankType=rank;
            setRankIcon(rank);
        }
        if(tripInfo!=null){
            route_info.setText(tripInfo);
        }
        if(startLocation!=null){
            startCity.setText(startLocation);
            startLocationCity=startLocation;
        }
        if(endLocation!=null){
            endCity.setText(endLocation);
            endLocationCity=endLocation;
        }

        if(pickUpLocation!=null){
            this.pickUpLocation.setText(pickUpLocation);
        }

        // The text "null" also counts as missing; in that case the avatar drawable is shown and
        // profileUrl keeps its previous value.
        if(profileUrl!=null && !profileUrl.equalsIgnoreCase("null")){
            this.profileUrl=profileUrl;
            Glide.with(getApplicationContext()).load(profileUrl).into(profileImage);
        }else{
            profileImage.setImageDrawable(getResources().getDrawable(R.drawable.avatar));
        }

        // The deadline is shown as received and stored for the accept check, which parses it as
        // "MM/dd/yyyy hh:mm a".
        if(respondTime!=null){
            respond_time.setText(respondTime);
            respondBeforeTime=respondTime;
        }

        rideRequestModel.getNoOfRidesTaken();
        rideRequestModel.getNoOfRidesOffered();
        rideRequestModel.getNoOfRatings();
        rideRequestModel.getNoOfReviews();
        rideRequestModel.getRating();



        // The model's own list is used, and its entries are replaced in place.
        preferenceList=rideRequestModel.getPreferenceModelList();
        // Icon URLs are looked up only when the local preference table has rows; otherwise the
        // entries keep the model's values. Each entry is rebuilt with the same id, code and
        // description, plus the URL stored for its code.
        if(db.getAllPreferences().size()>0){
            for(int x=0;x<preferenceList.size();x++){
                int preferenceId=preferenceList.get(x).getPreferenceId();
                String preferenceCode=preferenceList.get(x).getPreferenceCode();
                String preferenceDesc=preferenceList.get(x).getPreferenceDescription();
                String preferenceUrl=db.getPreferenceUrlByCode(preferenceCode);
                preferenceList.set(x,new PreferenceModel(preferenceId,preferenceCode,preferenceDesc,preferenceUrl));
            }
        }
        // The adapter is rebuilt over the updated list each time bindModel runs.
        preferenceAdapter=new PreferenceAdapter(getApplicationContext(),preferenceList);
    }


    /**
     * Set rank icon
     */
    public void setRankIcon(String rankType){
        // Matching ignores case through toUpperCase. NEWBIE and any unknown code get blue, INTER
        // green, EXP orange, AMB purple and VIP red.
        switch(rankType.toUpperCase()){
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




}
