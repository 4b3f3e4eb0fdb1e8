/*
 * Collects a ride offer: start and end city, exact pickup and drop points, a departure date and
 * time, and an optional company-only choice, then opens AddDropOffPointsActivity. Location fields
 * are filled by launching PickupLocationActivity for a result and reading its extras back in
 * onActivityResult. Date and time come from dialog pickers that write the shown labels along with
 * the filterDate and filterTimeNormal fields. On Next, submitForm checks each field in turn and
 * requires the departure to be later than two hours from now. It stores the offer as JSON in
 * shared preferences under KEY_OFFER_RIDE_JSON before moving on. initUi must run before
 * initConfig, because initConfig changes views that initUi looks up and fills a default time two
 * hours and three minutes ahead.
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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bratetix.udio.R;
import com.bratetix.udio.adapters.SelectVehicleAdapter;
import com.bratetix.udio.models.VehicleModel;
import com.bratetix.udio.services.TripService;
import com.bratetix.udio.services.VehicleService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class OfferRideActivity extends AppCompatActivity {
    private ImageView back;
    private TextView title;
    public CheckBox cbk_is_only_company,cbk_is_only_ladies;
    public TextView preference;
    private RecyclerView vehicleListRV;
    private TextView lbl_start_location_city,lbl_end_location_city,lbl_exact_start_location,
            lbl_exact_end_location,lbl_date,lbl_time;
    private AlertDialog vehicleListDialog;
    private LinearLayout ll_date;
    private LinearLayout ll_exactLocation;
    private LinearLayout ll_time;
    private DialogService dialogService;
    private VehicleService vehicleService;
    private TripService tripService;
    private CheckPermission checkPermission;
    private Utilities utilities;
    private SharedPreferenceReader sharedPreferenceReader;
    private TextView btnNext;
    /**
     * Request codes passed to startActivityForResult. onActivityResult uses them only to tell
     * which picker returned, and each code still reads both the city and the exact-location extras
     * for its side.
     */
    private int START_CITY__AUTOCOMPLETE_REQUEST_CODE = 1,END_CITY_AUTOCOMPLETE_REQUEST_CODE=2,
            EXACT_START_AUTOCOMPLETE_REQUEST_CODE=3,EXACT_END_AUTOCOMPLETE_REQUEST_CODE=4;
    private LinearLayout rl_start_location,rl_end_location,rl_exact_start_location,rl_exact_end_location;
    private DatePicker datePicker;
    private boolean isLadiesOnly = false;
    private boolean isCompanyOnly = false;
    /**
     * Millisecond time of the day picked in the calendar dialog, at the current time of day; it is
     * set only by that dialog's OK button.
     */
    private long expiryDate;
    /**
     * format holds the AM/PM marker last computed by showTime or getHourFormat. filterTimeNormal
     * is the time in hh:mma form with no space (e.g. 01:05PM), which submitForm appends to the
     * date for parsing. filterTime is the spaced form.
     */
    private String format = "", filterDate = "", filterTime = "",filterTimeNormal = "";
    private SelectVehicleAdapter vehicleAdapter;
    private  ImageView clearStartCity,clearEndCity,clearExactStartLocation,clearExactEndLocation;
    /**
     * Static handle to the current instance, assigned in initConfig and released in onDestroy; it
     * is public so other classes can reach this activity through it.
     */
    public static OfferRideActivity offerRideActivity;
    private String companyID;
    private String TAG = "CZ-OfferRide";
    /**
     * True between onStart/onResume and onPause/onStop/onDestroy; it is public so objects holding
     * this activity can check whether it is in the foreground.
     */
    public boolean isActivityVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_ride);
        // initUi must come first: initConfig and the listeners below use the views it looks up,
        // and initConfig overrides the company checkbox visibility that initUi sets.
        initUi();
        initConfig();
        // Each location has two click targets, the label and its surrounding row, and both launch
        // the same picker. The boolean extra tells PickupLocationActivity which field is being
        // chosen, and the request code routes the answer in onActivityResult.
        lbl_start_location_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startCity = new Intent(getApplicationContext(), PickupLocationActivity.class);
                startCity.putExtra(Constant.KEY_START_LOCATION_CITY, true);
                startActivityForResult(startCity, START_CITY__AUTOCOMPLETE_REQUEST_CODE);
            }
        });

        rl_start_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startCity = new Intent(getApplicationContext(), PickupLocationActivity.class);
                startCity.putExtra(Constant.KEY_START_LOCATION_CITY, true);
                startActivityForResult(startCity, START_CITY__AUTOCOMPLETE_REQUEST_CODE);
            }
        });

        lbl_end_location_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent endCity = new Intent(getApplicationContext(), PickupLocationActivity.class);
                endCity.putExtra(Constant.KEY_END_LOCATION_CITY, true);
                startActivityForResult(endCity, END_CITY_AUTOCOMPLETE_REQUEST_CODE);
            }
        });

        rl_end_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent endCity = new Intent(getApplicationContext(), PickupLocationActivity.class);
                endCity.putExtra(Constant.KEY_END_LOCATION_CITY, true);
                startActivityForResult(endCity, END_CITY_AUTOCOMPLETE_REQUEST_CODE);
            }
        });

        lbl_exact_start_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent exactStartLocation = new Intent(getApplicationContext(), PickupLocationActivity.class);
                exactStartLocation.putExtra(Constant.KEY_EXACT_START_LOCATION, true);
                startActivityForResult(exactStartLocation, EXACT_START_AUTOCOMPLETE_REQUEST_CODE);
            }
        });

        rl_exact_start_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent exactStartLocation = new Intent(getApplicationContext(), PickupLocationActivity.class);
                exactStartLocation.putExtra(Constant.KEY_EXACT_START_LOCATION, true);
                startActivityForResult(exactStartLocation, EXACT_START_AUTOCOMPLETE_REQUEST_CODE);
            }
        });

        lbl_exact_end_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent exactEndLocation = new Intent(getApplicationContext(), PickupLocationActivity.class);
                exactEndLocation.putExtra(Constant.KEY_EXACT_END_LOCATION, true);
                startActivityForResult(exactEndLocation, EXACT_END_AUTOCOMPLETE_REQUEST_CODE);
            }
        });

        rl_exact_end_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent exactEndLocation = new Intent(getApplicationContext(), PickupLocationActivity.class);
                exactEndLocation.putExtra(Constant.KEY_EXACT_END_LOCATION, true);
                startActivityForResult(exactEndLocation, EXACT_END_AUTOCOMPLETE_REQUEST_CODE);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });

        ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendarDialog();
            }
        });

        ll_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog();
            }
        });


        // Back closes the screen without saving; the offer JSON in preferences is written only by
        // submitForm.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Clearing a city also empties its exact location, whereas clearing an exact location
        // leaves the city as it is. None of these handlers hides the clear icon itself.
        clearStartCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lbl_start_location_city.setText("");
                lbl_exact_start_location.setText("");
            }
        });

        clearEndCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lbl_end_location_city.setText("");
                lbl_exact_end_location.setText("");

            }
        });

        clearExactStartLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lbl_exact_start_location.setText("");
            }
        });

        clearExactEndLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lbl_exact_end_location.setText("");
            }
        });

    }

    /**
     * Runs the validators in a fixed order and stops at the first failure, so each tap shows at
     * most one error dialog. It then checks connectivity, builds and stores the offer JSON, and
     * either opens AddDropOffPointsActivity or explains why the time was rejected.
     */
    private void submitForm() {
        Log.d(TAG,"Executing submitForm");
        if (!validateStartCity()) {
            return;
        }
        if (!validateEndCity()) {
            return;
        }
        if (!validateExactStartLocation()) {
            return;
        }
        if (!validateExactEndLocation()) {
            return;
        }

        if (!validateStartDate()) {
            return;
        }

        if (!validateStartTime()) {
            return;
        }

        // Without connectivity nothing is stored, and InternetErrorActivity opens on top of this
        // screen, which stays on the back stack.
        if (checkPermission.internetConfig()) {
            boolean isValid = true;
            try{
                // formatter must match lbl_date plus filterTimeNormal. The calendar and
                // initDateAndTime write MM/dd/yyyy, and showTime writes hh:mm plus AM/PM with no
                // space, so the date followed by " 01:05PM" parses. Locale.ENGLISH keeps the AM/PM
                // text parseable whatever the device language.
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mma", Locale.ENGLISH);
                SimpleDateFormat dateformatter = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                SimpleDateFormat timeformatter = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                String formattedDate = "";
                String formattedTime = "";
                String date_time = lbl_date.getText().toString()+" "+filterTimeNormal;
                String time_check = "";
                try {
                    formatter.format(formatter.parse(date_time));
                    // dt is the departure in local time. A parse failure jumps to the catch below
                    // and leaves formattedDate, formattedTime and time_check as empty strings.
                    Date dt = formatter.parse(date_time);

                    // formattedDate and formattedTime come from the date returned by
                    // Utilities.localToGMT, while KEY_DATE_TIME below keeps the unconverted local
                    // string.
                    Date utcDate = Utilities.localToGMT(dt);
                    formattedTime = timeformatter.format(utcDate);
                    formattedDate = dateformatter.format(utcDate);

                    Date minDate=new Date();
                    Calendar c = Calendar.getInstance();
                    c.setTime(c.getTime());
                    c.add(Calendar.HOUR, 2);

                    // Formatting and reparsing drops seconds and milliseconds, so the check works
                    // to the minute. At 10:15:40 AM, afterDate is 12:15 PM: a departure of 12:15
                    // PM fails and 12:16 PM passes.
                    Date afterDate= formatter.parse(formatter.format(c.getTime()));

                    // time_check is afterDate passed through Utilities.localToGMT; it is stored as
                    // KEY_CREATED_DATE.
                    Date minLocalDate=Utilities.localToGMT(afterDate);
                    time_check = formatter.format(minLocalDate);

                    // the ride has to start more than two hours from now
                    if(dt.compareTo(afterDate) <= 0) {
                        isValid = false;
                    }

                } catch (Exception f) {
                    // Any parse error is treated the same as a departure that is too early.
                    f.printStackTrace();
                    isValid = false;
                }

                // The object is built and saved even when isValid is false, so preferences can
                // hold a rejected offer. The next screen opens only when isValid holds.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(Constant.KEY_START_ADDRESS, lbl_start_location_city.getText().toString());
                jsonObject.put(Constant.KEY_END_ADDRESS, lbl_end_location_city.getText().toString());
                jsonObject.put(Constant.KEY_DEPARTURE_ADDRESS, lbl_exact_start_location.getText().toString());
                jsonObject.put(Constant.KEY_ARRIVAL_ADDRESS, lbl_exact_end_location.getText().toString());
                jsonObject.put(Constant.KEY_CREATED_DATE, time_check);
                jsonObject.put(Constant.KEY_DATE_TIME, date_time);
                jsonObject.put(Constant.KEY_DATE, formattedDate);
                // KEY_TIME carries date and time together, e.g. the converted date followed by "
                // 01:05 PM", because timeformatter puts a space before the marker.
                jsonObject.put(Constant.KEY_TIME, formattedDate + " " + formattedTime);
                jsonObject.put(Constant.KEY_IS_LADIES_ONLY, isladiesOnlyConfig());
                // isCompanyOnlyConfig returns null when the box is unchecked, and JSONObject.put
                // with a null value removes the key, so KEY_COMPANYID is then absent from the
                // stored JSON.
                jsonObject.put(Constant.KEY_COMPANYID, isCompanyOnlyConfig());

                jsonObject.put(Constant.KEY_IP_ADDRESS, utilities.getLocalIpAddress());
                // Stored as a string under KEY_OFFER_RIDE_JSON. A JSON error in this block is only
                // printed and does not stop the navigation below.
                sharedPreferenceReader.setConfiguration(Constant.KEY_OFFER_RIDE_JSON, jsonObject.toString());
            }catch (Exception e){
                e.printStackTrace();
            }

            if (isValid) {
                // The intent carries no extras; the saved JSON is the offer data available to the
                // next screen.
                startActivity(getApplicationContext(), AddDropOffPointsActivity.class);
            } else {
                // The same message appears for a parse failure as for a time too close to now.
                dialogService.showInfoDialog("Offer ride time has to be 2hours greater than the current time.");
            }

        } else {
            startActivity(getApplicationContext(), InternetErrorActivity.class);
        }
    }

    /**
     * Maps a 24-hour hour string to its marker: 0 to 11 give AM, and 12 and above give PM (e.g.
     * "13" gives PM). It also overwrites the shared format field. A non-numeric string makes
     * Integer.parseInt throw NumberFormatException.
     */
    public String getHourFormat(String hour) {
        int hours = Integer.parseInt(hour);
        if (hours == 0) {
            format = "AM";
        } else if (hours == 12) {
            format = "PM";
        } else if (hours > 12) {
            format = "PM";
        } else {
            format = "AM";
        }

        return format;
    }

    /**
     * Each validator treats text that is empty after trimming as missing: it shows an error dialog
     * and returns false. submitForm calls them in the order they appear here.
     */
    public boolean validateStartCity() {
        if (lbl_start_location_city.getText().toString().trim().equalsIgnoreCase("")) {
            dialogService.showErrorDialog("Please select a valid Start City !");
            return false;
        }
        return true;
    }

    public boolean validateEndCity() {
        if (lbl_end_location_city.getText().toString().trim().equalsIgnoreCase("")) {
            dialogService.showErrorDialog("Please select a valid End City !");
            return false;
        }
        return true;
    }

    public boolean validateExactStartLocation() {
        if (lbl_exact_start_location.getText().toString().trim().equalsIgnoreCase("")) {
            dialogService.showErrorDialog("Please select a valid Exact Start Location !");
            return false;
        }
        return true;
    }

    public boolean validateExactEndLocation() {
        if (lbl_exact_end_location.getText().toString().trim().equalsIgnoreCase("")) {
            dialogService.showErrorDialog("Please select a valid Exact End Location !");
            return false;
        }
        return true;
    }

    public boolean validateStartDate() {
        if (lbl_date.getText().toString().trim().equalsIgnoreCase("")) {
            dialogService.showErrorDialog("Please select a valid Start Date !");
            return false;
        }
        return true;
    }

    public boolean validateStartTime() {
        if (lbl_time.getText().toString().trim().equalsIgnoreCase("")) {
            dialogService.showErrorDialog("Please select a valid Start Time !");
            return false;
        }
        return true;
    }

    /**
     * isLadiesOnly becomes true when the box is checked and false when it is not.
     */
    private boolean isladiesOnlyConfig(){
        Log.d(TAG,"Executing isladiesOnlyConfig...");
        if(cbk_is_only_ladies.isChecked()){
            isLadiesOnly=true;
        }else{
            isLadiesOnly=false;
        }
        return isLadiesOnly;
    }

    /**
     * Returns the stored company id when the company checkbox is checked, otherwise null, and
     * keeps the result in the companyID field. The id is read from preferences on each call,
     * separately from the local copy checked in initConfig.
     */
    private String isCompanyOnlyConfig(){
        Log.d(TAG,"Executing isladiesOnlyConfig...");
        if(cbk_is_only_company.isChecked()){
            companyID=sharedPreferenceReader.getConfiguration(Constant.KEY_COMPANYID);
        }else{
            companyID=null;
        }

        return companyID;
    }


    /**
     * Looks up every view and sets start-up visibility: the clear icons and the exact-location row
     * are hidden, and the preference label and both checkboxes are invisible. initConfig later
     * makes the company checkbox VISIBLE or GONE, depending on the stored company id.
     */
    public void initUi(){
        Log.d(TAG,"Executing initUi...");
        lbl_start_location_city = findViewById(R.id.txt_startLocation);
        lbl_end_location_city = findViewById(R.id.txt_endLocation);
        lbl_exact_start_location = findViewById(R.id.txt_exactStartLocation);
        lbl_exact_end_location = findViewById(R.id.txt_exactEndLocation);
        lbl_date = findViewById(R.id.startDate);
        lbl_time = findViewById(R.id.startTime);
        ll_date = findViewById(R.id.ll_startDate);
        ll_time = findViewById(R.id.ll_startTime);
        cbk_is_only_company= findViewById(R.id.work_only);
        clearStartCity= findViewById(R.id.clearPickUp);
        clearEndCity= findViewById(R.id.clearDestination);
        clearExactStartLocation= findViewById(R.id.clearExactPickup);
        clearExactEndLocation= findViewById(R.id.clearExactDestination);
        cbk_is_only_ladies = findViewById(R.id.ladies_only);
        preference = findViewById(R.id.preference);
        btnNext = findViewById(R.id.lbl_next);
        title = findViewById(R.id.title);
        back = findViewById(R.id.img_back);
        rl_start_location = findViewById(R.id.ll_startLocation);
        rl_end_location = findViewById(R.id.ll_endLocation);
        rl_exact_start_location = findViewById(R.id.ll_exactStartLocation);
        rl_exact_end_location = findViewById(R.id.ll_exactEndLocation);
        ll_exactLocation = findViewById(R.id.ll_exactLocation);

        title.setAllCaps(true);
        setFontStyle();

        clearStartCity.setVisibility(View.GONE);
        clearEndCity.setVisibility(View.GONE);
        clearExactEndLocation.setVisibility(View.GONE);
        clearExactStartLocation.setVisibility(View.GONE);
        ll_exactLocation.setVisibility(View.GONE);
        cbk_is_only_company.setVisibility(View.INVISIBLE); //company only trip disable feature
        cbk_is_only_ladies.setVisibility(View.INVISIBLE); //ladies only trip disable feature
        preference.setVisibility(View.INVISIBLE); //Preference disable feature

    }

    /**
     * Creates the helper services bound to this activity, publishes the static instance, fills the
     * default date and time, decides whether the company checkbox is shown, and requests the
     * ladies-only setting from TripService.
     */
    public void initConfig(){
        Log.d(TAG,"Executing initConfig...");
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        utilities = new Utilities(getApplicationContext(), this);
        dialogService = new DialogService(getApplicationContext(), this);
        vehicleService = new VehicleService(getApplicationContext(), this);
        tripService = new TripService(getApplicationContext(), this);
        checkPermission = new CheckPermission(getApplicationContext(), this);
        offerRideActivity = this;

        initDateAndTime();//Show the new date and time
        String companyID = sharedPreferenceReader.getConfiguration(Constant.KEY_COMPANYID);

        // An id that is empty or stored as the literal string "null" counts as missing. With a
        // valid id, the checkbox text becomes the company name followed by " Only" when a name is
        // stored.
        if(companyID != null && !companyID.equalsIgnoreCase("null") && !companyID.equalsIgnoreCase("")){
            cbk_is_only_company.setVisibility(View.VISIBLE);
            String companyName = sharedPreferenceReader.getConfiguration(Constant.KEY_COMPANY_NAME);
            if(companyName != null && !companyName.equalsIgnoreCase("")){
                cbk_is_only_company.setText(companyName +" Only");
            }

        }else{
            cbk_is_only_company.setVisibility(View.GONE);
        }
        
       // Without connectivity, the ladies-only request is skipped and InternetErrorActivity opens;
       // this screen stays underneath because finish is not called.
       if (checkPermission.internetConfig()) {
           tripService.getIsLadiesOnlyRequest();
       } else {
            startActivity(getApplicationContext(),InternetErrorActivity.class);
        }
    }
    
    /**
     * Must run after initUi has found these views; otherwise setTypeface would be called on null.
     */
    public void setFontStyle(){
        Log.d(TAG,"Executing setFontStyle...");
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        cbk_is_only_ladies.setTypeface(fontStyle.poppins_reg);
        cbk_is_only_company.setTypeface(fontStyle.poppins_reg);
        lbl_start_location_city.setTypeface(fontStyle.poppins_reg);
        lbl_end_location_city.setTypeface(fontStyle.poppins_reg);
        lbl_exact_start_location.setTypeface(fontStyle.poppins_reg);
        lbl_exact_end_location.setTypeface(fontStyle.poppins_reg);
        btnNext.setTypeface(fontStyle.poppins_bold);
        lbl_date.setTypeface(fontStyle.poppins_reg);
        lbl_time.setTypeface(fontStyle.poppins_reg);
    }
    
    /**
     * Defaults the departure to now plus two hours and three minutes. The prefilled values
     * therefore pass the two-hour check in submitForm if the user submits within roughly three
     * minutes.
     */
    public void initDateAndTime() {
        Log.d(TAG,"Executing initDateAndTime...");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 2);
        start.add(Calendar.MINUTE, 3);
        String currentDateTimeString = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH).format(start.getTime());
        // With pattern MM/dd/yyyy HH:mm, characters 0 to 9 are the date and 11 to 15 are the
        // 24-hour time. For 14:07, the hour is "14" and the minute "07".
        filterDate = currentDateTimeString.substring(0,10);
        filterTime = currentDateTimeString.substring(11,16);
        // filterTime and filterTimeNormal briefly hold the 24-hour form here; showTime below
        // replaces both with 12-hour forms.
        filterTimeNormal = currentDateTimeString.substring(11,16);
        String self_hour = filterTime.substring(0, 2);
        String  minute = filterTime.substring(3, 5);
        int hour = Integer.parseInt(self_hour);
        int mint = Integer.parseInt(minute);
        try {
            // The round trip through int turns "07" into "7"; showTime pads single digits back, so
            // the label reads 02:07 PM.
            minute = String.valueOf(mint);
        } catch (Exception e) {
            e.printStackTrace();
        }

        showTime(hour,minute);
        lbl_date.setText(filterDate);
    }

   /**
    * Builds and shows the vehicle dialog and asks VehicleService for vehicles. vehicleListRV is
    * assigned here, so setVehicles can fill the list only after this method has run.
    */
   public void showVehicleList(){
       Log.d(TAG,"Executing showVehicleList...");
       AlertDialog.Builder builder = new AlertDialog.Builder(OfferRideActivity.this);
       LayoutInflater inflater = getLayoutInflater();
       View dialogView = inflater.inflate(R.layout.layout_vehicle_list, null);
       builder.setView(dialogView);
       vehicleListRV=dialogView.findViewById(R.id.rv_vehicles);
       ImageView btnClose = dialogView.findViewById(R.id.btnClose);

       LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
       vehicleListRV.setLayoutManager(linearLayoutManager);
       FontStyle fontStyle = new FontStyle(getApplicationContext());

       vehicleService.getVehicles(false);

        vehicleListDialog = builder.create();
        vehicleListDialog.show();
       btnClose.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               vehicleListDialog.dismiss();
           }
       });
    }

    /**
     * Attaches a new SelectVehicleAdapter to the dialog's list; a null list leaves the
     * RecyclerView as it was. vehicleListRV must already have been set by showVehicleList.
     */
    public void setVehicles(List<VehicleModel> vehicleModelList){
        Log.d(TAG,"Executing setVehicles...");
        if (vehicleModelList != null) {
            vehicleAdapter = new SelectVehicleAdapter(getApplicationContext(),vehicleModelList,this,vehicleListRV);
            vehicleListRV.setAdapter(vehicleAdapter);
            vehicleListRV.setNestedScrollingEnabled(false);
            vehicleListRV.setHasFixedSize(false);
        }
    }

    /**
     * Opens the target with FLAG_ACTIVITY_CLEAR_TOP, plays the custom transition and closes this
     * screen, so Back does not return here. overridePendingTransition must follow startActivity to
     * apply to that transition.
     */
    public void startActivityFinish(Context context, Class<?> className) {
        Log.d(TAG,"Executing startActivityFinish...");
        Intent intent = new Intent(context, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    /**
     * Overload of the framework method: opens the target with the custom transition but leaves
     * this screen on the back stack.
     */
    public void startActivity(Context context, Class<?> className) {
        Log.d(TAG,"Executing startActivity...");
        startActivity(new Intent(context, className));
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    /**
     * Shows a date picker whose minimum is one second before now, so today is the earliest day
     * that can be selected.
     */
    public void showCalendarDialog() {
        Log.d(TAG,"Executing showCalendarDialog...");
        AlertDialog.Builder builder = new AlertDialog.Builder(OfferRideActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.calendar_popup, null);
        builder.setView(dialogView);
        Button cancelBtn = dialogView.findViewById(R.id.cancel);
        Button okBtn = dialogView.findViewById(R.id.ok);
        final DatePicker datePicker = dialogView.findViewById(R.id.dateOfBirth);
        datePicker.setMinDate(System.currentTimeMillis() - 1000L);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // expiryDate keeps the current time of day on the chosen date, because only the
                // day, month and year of the calendar are changed.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                calendar.set(Calendar.MONTH, datePicker.getMonth());
                calendar.set(Calendar.YEAR, datePicker.getYear());
                long beginTimeLong = calendar.getTimeInMillis();
                long timeInMilliseconds = beginTimeLong;
                expiryDate = timeInMilliseconds;
                String date = calendar.getTime().toString();
                // The deprecated Date constructor takes years since 1900 and a 0-based month,
                // which matches what DatePicker returns. The result is formatted MM/dd/yyyy to fit
                // the pattern submitForm parses.
                String selectedDate = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(new Date(datePicker.getYear() - 1900, datePicker.getMonth(), datePicker.getDayOfMonth()));
                filterDate = selectedDate;
                lbl_date.setText(selectedDate);

                alertDialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Shows a time picker preset to now plus two hours and three minutes, the same default
     * initDateAndTime uses, and passes the chosen time to showTime.
     */
    public void showTimePickerDialog() {
        Log.d(TAG,"Executing showTimePickerDialog...");
        final AlertDialog.Builder builder = new AlertDialog.Builder(OfferRideActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.timepicker_popup, null);
        builder.setView(dialogView);
        Button cancelBtn = dialogView.findViewById(R.id.cancel);
        Button okBtn = dialogView.findViewById(R.id.ok);
        final TimePicker timePicker = dialogView.findViewById(R.id.time);
        // The picker is put in 12-hour view in either branch, whatever the device setting.
        if (DateFormat.is24HourFormat(getApplicationContext())) {
            timePicker.setIs24HourView(false);
        } else {
            timePicker.setIs24HourView(false);
        }
        Calendar proposed = Calendar.getInstance();
        proposed.add(Calendar.HOUR_OF_DAY, 2);
        proposed.add(Calendar.MINUTE, 3);
        // setCurrentHour takes a 24-hour value even when the picker shows the 12-hour view.
        timePicker.setCurrentHour(proposed.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(proposed.get(Calendar.MINUTE));

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timePicker != null) {
                    // getCurrentHour returns 0 to 23 regardless of the view; showTime converts
                    // that to the 12-hour form.
                    int hour = timePicker.getCurrentHour();
                    int minute = timePicker.getCurrentMinute();
                    showTime(hour, String.valueOf(minute));
                    alertDialog.dismiss();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Converts a 24-hour hour to 12-hour form with its marker and pads hour and minute to two
     * digits. It then updates filterTime, filterTimeNormal and lbl_time together. Hour 0 gives 12
     * AM, hour 12 stays 12 PM, and hour 13 with minute "5" gives 01:05 PM, with filterTimeNormal
     * 01:05PM.
     */
    public void showTime(int hour, String min) {
        Log.d(TAG,"Executing showTime...");
        if (hour == 0) {
            hour += 12;
            format = "AM";
        } else if (hour == 12)
            format = "PM";
        else if (hour > 12) {
            hour -= 12;
            format = "PM";
        } else
            format = "AM";
        String H = String.valueOf(hour);
        String M = min;
        try {
            if (H.length() == 1) {
                H = "0" + H;
            }
            if (M.length() == 1) {
                M = "0" + M;
            }
        } catch (Exception el) {
            el.printStackTrace();
        }
        filterTime = (H + ":" + M + " " + format).trim();
        // No space before the marker here, matching the hh:mma part of submitForm's parse pattern.
        filterTimeNormal = H + ":" + M + format;
        lbl_time.setText(new StringBuilder().append(H).append(":").append(M).append(" ").append(format));
    }

    /**
     * Fills labels from the picker's result. A null intent leaves the labels unchanged. Otherwise
     * both the city and the exact location for that side are rewritten, and a missing extra
     * empties its label.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG,"Executing onActivityResult...");
        // Start-city and exact-start requests are handled identically, as are the two end
        // requests. The extras are read by the literal keys shown, not by Constant keys.
        if (requestCode == START_CITY__AUTOCOMPLETE_REQUEST_CODE) {
            if (data != null) {
                String startCity = data.getStringExtra("Start Location City");
                if (startCity != null) {
                    lbl_start_location_city.setText(startCity);
                } else {
                    lbl_start_location_city.setText("");
                }
  
                String startLocation = data.getStringExtra("Start Location");
                if(startLocation != null){
                    lbl_exact_start_location.setText(startLocation);
                }else {
                    lbl_exact_start_location.setText("");
                }
                
            }
            
        } else if (requestCode == END_CITY_AUTOCOMPLETE_REQUEST_CODE) {
            if (data != null) {

                String endCity = data.getStringExtra("End Location City");
                if (endCity != null) {
                    lbl_end_location_city.setText(endCity);
                } else {
                    lbl_end_location_city.setText("");
                }

                String endLocation = data.getStringExtra("End Location");
                if(endLocation != null){
                    lbl_exact_end_location.setText(endLocation);
                }else {
                    lbl_exact_end_location.setText("");
                }
            }
        }else if (requestCode == EXACT_START_AUTOCOMPLETE_REQUEST_CODE) {
            if (data != null) {
                String startCity = data.getStringExtra("Start Location City");
                if (startCity != null) {
                    lbl_start_location_city.setText(startCity);
                } else {
                    lbl_start_location_city.setText("");
                }

                String startLocation = data.getStringExtra("Start Location");
                if(startLocation != null){
                    lbl_exact_start_location.setText(startLocation);
                }else {
                    lbl_exact_start_location.setText("");
                }
            }
        }else if (requestCode == EXACT_END_AUTOCOMPLETE_REQUEST_CODE) {
            if (data != null) {
                String endCity = data.getStringExtra("End Location City");
                if (endCity != null) {
                    lbl_end_location_city.setText(endCity);
                } else {
                    lbl_end_location_city.setText("");
                }

                String endLocation = data.getStringExtra("End Location");
                if(endLocation != null){
                    lbl_exact_end_location.setText(endLocation);
                }else {
                    lbl_exact_end_location.setText("");
                }
            }
        }
    }


    /**
     * The visibility flag turns true here and in onResume, and false in onPause, onStop and
     * onDestroy.
     */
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
        // Clears the static handle only if it still points to this instance, so a newer instance
        // that has already registered itself keeps its reference.
        if (offerRideActivity == this) {
            offerRideActivity = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG,"Executing onPause...");
        isActivityVisible =false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"Executing onResume...");
        isActivityVisible= true;

        // Shows a clear icon for each label longer than two characters. On return from a picker,
        // onActivityResult runs before onResume, so the icons reflect the newly picked values.
        // Only initUi hides them, so a label that is later cleared keeps its icon.
        if (lbl_start_location_city != null) {
            if (lbl_start_location_city.getText().toString().length() > 2) {
                clearStartCity.setVisibility(View.VISIBLE);
            }
        }

        if(lbl_end_location_city != null){
            if(lbl_end_location_city.getText().toString().length() > 2){
                clearEndCity.setVisibility(View.VISIBLE);
            }
        }
        if(lbl_exact_start_location != null){
            if(lbl_exact_start_location.getText().toString().length() > 2){
                clearExactStartLocation.setVisibility(View.VISIBLE);
            }
        }

        if(lbl_exact_end_location != null){
            if(lbl_exact_end_location.getText().toString().length() > 2){
                clearExactEndLocation.setVisibility(View.VISIBLE);
            }
        }

    }
}
