/*
 * Shows a passenger their trip in progress: the driver's name, photo and vehicle, the cities, the
 * booking code and the other passengers. It also gives buttons for trip details, the driver's
 * profile and a call. onCreate binds the views and fonts, then initConfig reads the trip id and
 * cities from the launching intent and, if the internet check passes, asks TripService for that
 * trip. setTripPassengerList fills the screen from a TripModel and keeps the driver's photo URL
 * and phone number for the call dialog. Calling goes through a confirmation dialog and the
 * CALL_PHONE run-time permission, tracked by isCallEnabled and onRequestPermissionsResult.
 */
package com.bratetix.udio.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PassengerOnWayActivity extends AppCompatActivity {

    /**
     * True from onStart or onResume until the next onPause or onStop, so it turns false as soon as
     * the activity is paused, not only when it is fully hidden.
     */
    public boolean isActivityVisible = false;
    /**
     * Static handle to this activity, set in initConfig and cleared in onDestroy only while it
     * still points to the instance being destroyed.
     */
    public static PassengerOnWayActivity passengerOnWayActivity;
    private final static String TAG ="CZ-PassengerOnWay";
    private SharedPreferenceReader sharedPreferenceReader;
    private CheckPermission checkPermission;
    private DialogService dialogService;
    private Utilities utilities;
    private MaterialDialog md;
    private DataList dataList;
    private TextView title;
    private TextView driverName;
    private TextView startLocationCity;
    private TextView endLocationCity;
    private TextView vehicleModel;
    private Button viewTripInfo;
    private TextView lbl_bookingCode;
    private TextView lbl_passengers;
    private TextView bookingCode;
    private Button call;
    private TextView lbl_viewProfile;
    private CircleImageView profileImage;

    private RecyclerView rv_passengers;
    private LinearLayoutManager linearLayoutManager;
    private List<PassengerModel> passengersList;
    private CoPassengerAdapter passengersOnTripAdapter;
    private TripService tripService;
    
    /**
     * These start empty and are replaced from the intent extras in initConfig. If the extras exist
     * but lack a key, Bundle.getString gives null, and that null replaces the empty default before
     * going on to TripService and TripInfoDetailActivity.
     */
    private String tripId="";
    private String startLocation="";
    private String endLocation="";
    private ImageView rankIcon;
    private ImageView back;
    /**
     * Filled by setTripPassengerList from the TripModel. Until that runs they stay empty, so a
     * call tap shows an empty number and ends in the "does not exist" message.
     */
    private String profileUrl ="";
    private String phoneNo ="";

    /**
     * Ties the CALL_PHONE request in requestCallPermissions to its answer in
     * onRequestPermissionsResult; answers with other codes go to the superclass.
     */
    private static final int REQUEST_CALL = 1;
    private static String[] PERMISSIONS_CALL = { Manifest.permission.CALL_PHONE };
    /**
     * Chooses only whether a call tap tries to dial or first asks for permission. The real grant
     * is checked again just before dialing.
     */
    public boolean isCallEnabled = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG,"onCreate: ");

        setContentView(R.layout.activity_passenger_on_way);

        // uiInit must run first, because initConfig sets the layout manager on rv_passengers and
        // the listeners below use the bound views; swapping the two calls ends in a
        // NullPointerException.
        uiInit();
        initConfig();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Passes the trip id and both cities on unchanged, with KEY_IS_ON_TRIP set to true for the
        // details screen.
        viewTripInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent tripInfoIntent = new Intent(getApplicationContext(), TripInfoDetailActivity.class);
                tripInfoIntent.putExtra(Constant.KEY_TRIP_ID,tripId);
                tripInfoIntent.putExtra(Constant.KEY_START_LOCATION_CITY,startLocation);
                tripInfoIntent.putExtra(Constant.KEY_END_LOCATION_CITY,endLocation);
                tripInfoIntent.putExtra(Constant.KEY_IS_ON_TRIP,true);
                startActivity(tripInfoIntent);
                overridePendingTransition(R.anim.entrance,R.anim.exit);
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The photo URL and phone number are read at tap time, so a tap before the trip
                // loads passes the empty defaults.
                showPhoneConfirmation(profileUrl,phoneNo);
            }
        });

        lbl_viewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent profileIntent = new Intent(getApplicationContext(), DriverProfileActivity.class);
                profileIntent.putExtra(Constant.KEY_TRIP_ID,tripId);
                startActivity(profileIntent);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

        // Tapping the photo opens the same driver profile as the view-profile label, keyed only by
        // the trip id.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent profileIntent = new Intent(getApplicationContext(), DriverProfileActivity.class);
                profileIntent.putExtra(Constant.KEY_TRIP_ID,tripId);
                startActivity(profileIntent);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });


    }
    
    /**
     * Binds every view from activity_passenger_on_way, then applies fonts; setFontStyle uses these
     * views, so it has to stay last.
     */
    public  void uiInit(){

        title = (TextView) findViewById(R.id.title);
        driverName = (TextView) findViewById(R.id.driverName);
        startLocationCity = (TextView) findViewById(R.id.lbl_start);
        endLocationCity = (TextView) findViewById(R.id.lbl_destination);
        vehicleModel = (TextView) findViewById(R.id.vehicleModel);
        viewTripInfo = (Button) findViewById(R.id.btnViewTrip);
        call = (Button) findViewById(R.id.btnCall);
        lbl_passengers = (TextView) findViewById(R.id.lbl_passengers);
        lbl_bookingCode =(TextView) findViewById(R.id.lbl_bookingCode);
        bookingCode =(TextView) findViewById(R.id.bookingCode);
        lbl_viewProfile = (TextView) findViewById(R.id.lbl_viewProfile);
        rv_passengers = (RecyclerView) findViewById(R.id.rv_passengers);
        rankIcon =(ImageView) findViewById(R.id.rankIcon);
        back = (ImageView) findViewById(R.id.img_back);

        profileImage =(CircleImageView) findViewById(R.id.img_profile);

        title.setAllCaps(true);

        setFontStyle();
    }

    public void setFontStyle(){
        Log.d(TAG, "setFontStyle: ");
        FontStyle fontStyle = new FontStyle(getApplicationContext());

        title.setTypeface(fontStyle.poppins_bold);
        driverName.setTypeface(fontStyle.poppins_black);
        startLocationCity.setTypeface(fontStyle.poppins_reg);
        endLocationCity.setTypeface(fontStyle.poppins_reg);
        vehicleModel.setTypeface(fontStyle.poppins_bold);
        viewTripInfo.setTypeface(fontStyle.poppins_reg);
        call.setTypeface(fontStyle.poppins_reg);
        lbl_passengers.setTypeface(fontStyle.poppins_bold);
        lbl_bookingCode.setTypeface(fontStyle.poppins_bold);
        bookingCode.setTypeface(fontStyle.poppins_bold);
    }

    /**
     * Builds the helpers, records this instance in the static handle, initializes Fresco, gives
     * the co-passenger list a vertical layout, copies the trip values from the intent and starts
     * the trip load. Fresco.initialize runs each time this activity is created.
     */
    public void initConfig(){
        Log.d(TAG, "initConfig: ");
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        utilities = new Utilities(getApplicationContext(),PassengerOnWayActivity.this);
        checkPermission = new CheckPermission(getApplicationContext(),PassengerOnWayActivity.this);
        dialogService = new DialogService(getApplicationContext(),PassengerOnWayActivity.this);
        tripService =new TripService(getApplicationContext(),PassengerOnWayActivity.this);
        dataList = new DataList();
        passengerOnWayActivity = this;

        Fresco.initialize(this);

        linearLayoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false);
        rv_passengers.setLayoutManager(linearLayoutManager);

        // With no extras, tripId and the cities stay empty and the request below is still sent
        // with those values.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tripId = extras.getString(Constant.KEY_TRIP_ID);
            startLocation =extras.getString(Constant.KEY_START_LOCATION_CITY);
            endLocation =extras.getString(Constant.KEY_END_LOCATION_CITY);
        }

        // Runs last, so the helpers, the intent values and the list layout are ready before the
        // trip is requested.
        getPassengerList();
    }

    /**
     * Builds a custom dialog with the driver photo and the number. The call tap dismisses it
     * before anything else, so it closes whether the tap dials, asks for permission or reports a
     * missing number.
     */
    public void showPhoneConfirmation(String url, final String phoneNumber){

        Log.d(TAG, "Executing showPhoneConfirmation...");

        AlertDialog.Builder builder = new AlertDialog.Builder(PassengerOnWayActivity.this);
        View layout = getLayoutInflater().inflate(R.layout.phone_number_confirmation, null);

        builder.setView(layout);

        final TextView callText = (TextView) layout.findViewById(R.id.call);
        TextView descriptionText = (TextView) layout.findViewById(R.id.lbl_description);
        // This local view shadows the profileUrl field; the URL itself arrives as url.
        final CircleImageView profileUrl = (CircleImageView) layout.findViewById(R.id.profileUrl);
        final ImageView closeIcon = (ImageView) layout.findViewById(R.id.close);

        FontStyle fontStyle = new FontStyle(getApplicationContext());

        callText.setTypeface(fontStyle.poppins_reg);
        descriptionText.setTypeface(fontStyle.poppins_bold);

        descriptionText.setText(phoneNumber);
        Glide.with(getApplicationContext()).load(url).into(profileUrl);


        final AlertDialog dialog =builder.create();
        dialog.show();

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        callText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // The text "null" counts as missing, along with a null or empty string.
                if(phoneNumber!= null && !phoneNumber.isEmpty() && !phoneNumber.equalsIgnoreCase("null")){
                    if(isCallEnabled){
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        // A plus sign is put in front of the stored number, so "12345" becomes
                        // "tel:+12345".
                        callIntent.setData(Uri.parse("tel:+"+phoneNumber));
                        // ACTION_CALL needs CALL_PHONE granted at run time, and starting it
                        // without that throws a SecurityException. When the permission is missing,
                        // it is requested again and the tap ends here.
                        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            requestCallPermissions();
                            return;
                        }
                        startActivity(callIntent);

                    }else{
                        // When isCallEnabled is false, a tap only asks for the permission, and the
                        // user has to tap Call again after answering.
                        requestCallPermissions() ;
                    }
                }else
                    dialogService.showInfoDialog("PhoneNumber does not exist.");
            }
        });
    }

    public boolean requestCallPermissions() {

        // The permission is requested in both cases. The return value tells whether the system
        // says a rationale should be shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CALL_PHONE)) {
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_CALL,
                    REQUEST_CALL
            );
            return true;

        } else {

            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_CALL,
                    REQUEST_CALL
            );
            // Only this branch clears isCallEnabled; the rationale branch leaves it unchanged.
            isCallEnabled = false;
            return false;           }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Any answer for REQUEST_CALL sets isCallEnabled to true, even a denial, which is only
        // logged. The next dial attempt then finds the permission missing and requests it again.
        if (requestCode == REQUEST_CALL) {
            Log.i(TAG, "Received response for call permissions request.");
            isCallEnabled = true;

            if (!verifyPermissions(grantResults)) {
                Log.i(TAG,"Call permissions were NOT granted.");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * True only when there is at least one result and every result is PERMISSION_GRANTED. A
     * cancelled request gives an empty array and returns false, and so does {GRANTED, DENIED}.
     */
    public static boolean verifyPermissions(int[] grantResults) {

        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }



    /**
     * Without a connection the trip is not requested; only an error dialog is shown, and the
     * screen keeps its defaults with no retry here.
     */
    public void getPassengerList(){
            if(checkPermission.internetConfig())
                tripService.getTripById(tripId,startLocation,endLocation,true);
            else
                dialogService.showErrorDialog("Please check your internet connection.");
    }

    /**
     * Fills the screen from the loaded trip. Each value is applied only when it is non-null, so a
     * null leaves the layout's text as it was. Any exception, such as a null passenger list, is
     * caught and printed, the steps after it are skipped, and the steps already done stay in
     * place.
     */
    public  void setTripPassengerList(TripModel tripModel){

        Log.d(TAG,"Executing setPassengerList");

        try{
            String dName = tripModel.getDriverName();
            String dUrl = tripModel.getDriverUrl();
            String sCity = tripModel.getStartCity();
            String eCity = tripModel.getEndCity();
            String vModel = tripModel.getVehicleModel();
            String phoneNum = tripModel.getPhoneNumber();
            String bcode = tripModel.getBookingCode();

            if(dName != null)
                driverName.setText(dName);

            if(bcode != null)
                bookingCode.setText(bcode);

            if(sCity != null)
                startLocationCity.setText(sCity);

            // Kept only for the call dialog, not shown on screen.
            if(phoneNum != null)
                phoneNo =phoneNum;

            if(eCity != null)
                endLocationCity.setText(eCity);

            if(vModel!= null)
                vehicleModel.setText(vModel);

            // The URL is saved for the call dialog as well as loaded into the header photo.
            if(dUrl != null) {
                profileUrl = dUrl;
                Glide.with(getApplicationContext()).load(dUrl).into(profileImage);
            }

            passengersList =tripModel.getPassengers();

            // Walks backward so that removing index i does not shift the items still to be
            // checked. For [me, A, B], i=2 keeps B, i=1 keeps A and i=0 removes me, leaving [A,
            // B]. The removal acts on the list object that getPassengers returned.
            for (int i=passengersList.size()-1; i>=0; i--){
                if(passengersList.get(i).isCurrentUser())
                    passengersList.remove(i);
            }

            // When the current user was the only passenger, the heading is hidden and no adapter
            // is set, so the list shows nothing.
            if(passengersList.isEmpty()){
                lbl_passengers.setVisibility(View.GONE);
            }else{
                passengersOnTripAdapter =new CoPassengerAdapter(getApplicationContext(),passengersList,PassengerOnWayActivity.this,rv_passengers);
                rv_passengers.setAdapter(passengersOnTripAdapter);
                // With nested scrolling off, the list does not take part in the parent's nested
                // scrolling, and fixed size is off because the row count depends on the trip.
                rv_passengers.setNestedScrollingEnabled(false);
                rv_passengers.setHasFixedSize(false);

            }


        }catch (Exception e){
            // Only the stack trace is printed; the user sees no error and the screen keeps
            // whatever was applied before the failure.
            e.printStackTrace();
        }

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
        // A newer instance that has already stored itself in the handle keeps it when this older
        // one is destroyed.
        if (passengerOnWayActivity == this) {
            passengerOnWayActivity = null;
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
