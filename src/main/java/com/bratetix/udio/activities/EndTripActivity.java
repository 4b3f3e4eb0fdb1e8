/*
 * Shows the passengers of one trip for review, with the start and end cities as labels. initConfig
 * reads the trip id, the two cities and an isViewed flag from the launching intent. When isViewed
 * is false it asks TripService to fetch the trip; otherwise it reuses the passenger list cached in
 * Constant. setTripPassengerList puts a list on screen and also refreshes that cache. Skip All
 * returns to HomeActivity, and a static handle points to the configured instance.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.bratetix.udio.R;
import com.bratetix.udio.adapters.ReviewPassengerAdapter;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.PassengerModel;
import com.bratetix.udio.services.TripService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class EndTripActivity extends AppCompatActivity {
    /**
     * True from onStart or onResume until onPause, onStop or onDestroy.
     */
    public boolean isActivityVisible = false;
    private RecyclerView rv_passengers;
    private List<PassengerModel> passengersList;
    private ReviewPassengerAdapter reviewPassengerAdapter;
    private LinearLayoutManager linearLayoutManager;
    private TextView lbl_pickUps;
    private TextView lbl_drops;
    private TextView title;
    private TextView skipAll;
    private ImageView back;
    /**
     * Starts empty but becomes null if the intent leaves the key out, since Bundle.getString
     * returns null for an absent key.
     */
    private String tripId = "";
    private String startLocationCity = "";
    private String endLocationcity = "";
    private TripService tripService;
    /**
     * Stays false unless the intent sets it, and false selects the network fetch.
     */
    private boolean isViewed = false;
    private MaterialDialog md;
    private DataList dataList;
    private CheckPermission checkPermission;
    private DialogService dialogService;
    private SharedPreferenceReader sharedPreferenceReader;
    private List<String> locationPoints;
    private String location = "";
    /**
     * Static handle set in initConfig and cleared in onDestroy only by the same instance.
     */
    public static EndTripActivity endTripActivity;
    private static final String TAG ="CZ-EndTripActivity";
    private Utilities utilities;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_trip);

        // uiInit must run first, because initConfig sets the label texts and the recycler's layout
        // manager.
        uiInit();
        initConfig();

        skipAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes home with CLEAR_TOP and finishes this screen without reviewing any
                // passenger.
                startActivityFinish(getApplicationContext(), HomeActivity.class);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void uiInit() {
        Log.d(TAG,"uiInit: ");
        rv_passengers = findViewById(R.id.rv_passengers);
        lbl_pickUps= findViewById(R.id.lbl_pickUps);
        lbl_drops = findViewById(R.id.lbl_drops);
        title = findViewById(R.id.title);
        skipAll = findViewById(R.id.btnSkipAll);
        back = findViewById(R.id.img_back);
        title.setAllCaps(true);
        setFontStyle();
    }

    public void setFontStyle()
    {
        Log.d(TAG,"setFontStyle: ");
        FontStyle fontStyle =new FontStyle(getApplicationContext());
        lbl_pickUps.setTypeface(fontStyle.poppins_bold);
        lbl_drops.setTypeface(fontStyle.poppins_bold);
        title.setTypeface(fontStyle.poppins_bold);
        skipAll.setTypeface(fontStyle.poppins_reg);
    }

    public void initConfig() {
        Log.d(TAG,"initConfig: ");
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        utilities = new Utilities(getApplicationContext(),this);
        checkPermission = new CheckPermission(getApplicationContext(), this);
        dialogService = new DialogService(getApplicationContext(),this);
        tripService = new TripService(getApplicationContext(),this);
        dataList = new DataList();
        endTripActivity = this;
        locationPoints = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_passengers.setLayoutManager(linearLayoutManager);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            tripId = b.getString(Constant.KEY_TRIP_ID);
            startLocationCity = b.getString(Constant.KEY_START_LOCATION_CITY);
            endLocationcity = b.getString(Constant.KEY_END_LOCATION_CITY);
            isViewed = b.getBoolean(Constant.KEY_IS_VIEWED);
            // Only the labels are guarded against a missing city; the strings go on to getTripById
            // as they are.
            if(startLocationCity!=null) lbl_pickUps.setText(startLocationCity);
            if(endLocationcity!=null) lbl_drops.setText(endLocationcity);
        }
        // Nothing checks that the cached list belongs to tripId; it is whatever
        // setTripPassengerList stored last.
        if(!isViewed)
        getPassengerList();
        else
        setTripPassengerList(Constant.getPassengers());
    }

    public void getPassengerList()
    {
        // Without connectivity only a dialog appears and no adapter is attached, so the list stays
        // empty.
        if(checkPermission.internetConfig())
        tripService.getTripById(tripId,startLocationCity,endLocationcity,true);
        else dialogService.showErrorDialog("Please check your internet connection.");
    }

    /**
     * Builds a new adapter on each call, so a second delivery replaces the whole list instead of
     * merging into it.
     */
    public void setTripPassengerList(List<PassengerModel> passengers)
    {
        Log.d(TAG,"Executing setPassengerList");
        passengersList = passengers;
        Constant.setPassengers(passengers);
        reviewPassengerAdapter = new ReviewPassengerAdapter(getApplicationContext(),passengersList,this, rv_passengers);
        rv_passengers.setAdapter(reviewPassengerAdapter);
        rv_passengers.setNestedScrollingEnabled(false);
        rv_passengers.setHasFixedSize(false);
    }
    public void showLoading() {
        // Shows an indeterminate progress dialog that does not close itself on button actions or
        // on outside touches, and keeps it in md.
        md= new MaterialDialog.Builder(this)
                .content("Loading... Please wait")
                .contentColor(getResources().getColor(R.color.colorBlack))
                .widgetColor(getResources().getColor(R.color.color_loading))
                .progress(true, 0)
                .autoDismiss(false)
                .show();
        md.setCanceledOnTouchOutside(false);
    }

    /**
     * CLEAR_TOP removes the activities above an existing instance of the target, and this screen
     * finishes too.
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
     * Applies the same transition but keeps this screen on the back stack.
     */
    public void startActivity(Context context, Class<?> cls) {
        Log.d(TAG,"Executing startActivity");
        Intent intent = new Intent(context, cls);
        startActivity(intent);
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
        // Cleared only while it still points here, so an older instance's destroy leaves a newer
        // handle intact.
        if (endTripActivity == this) endTripActivity = null;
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
