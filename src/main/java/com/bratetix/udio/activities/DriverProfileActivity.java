/*
 * Shows a driver's profile for one trip: the trip id arrives as an intent extra, initConfig sends
 * it to RiderService, and the public bindModel and bindVerificationModel methods fill the labels,
 * rank icon and three horizontal or vertical lists. onCreate must run initUi before initConfig,
 * because initConfig attaches layout managers to RecyclerViews that initUi looks up and then
 * starts the request. The fields tripId, userId, fullName, profilePicUrl and rank start empty and
 * are filled by bindModel. The profile picture tap and the rating tap read them at click time. The
 * lifecycle callbacks keep a public visibility flag, and a static field points at the live
 * instance.
 */
package com.bratetix.udio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bratetix.udio.R;
import com.bratetix.udio.adapters.PreferenceAdapter;
import com.bratetix.udio.adapters.VehicleImageAdapter;
import com.bratetix.udio.adapters.VerificationAdapter;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.database.DatabaseHandler;
import com.bratetix.udio.models.PreferenceModel;
import com.bratetix.udio.models.RiderModel;
import com.bratetix.udio.models.VehicleImageModel;
import com.bratetix.udio.models.VerificationModel;
import com.bratetix.udio.services.RiderService;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.paginate.Paginate;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;
import java.util.List;

public class DriverProfileActivity extends AppCompatActivity {
    private TextView lbl_vehicleModel, lbl_driverName, lbl_numberOfRidesOffered,
            lbl_numberOfRidesTaken, lbl_numberOfRatings, lbl_today, lbl_departureDate,
            lbl_departureTime, lbl_startLocation, lbl_endLocation, lbl_departure, lbl_timer, lbl_requestDate;
    private Button btnJoin;
    private LinearLayout ll_ridesOffered, ll_ridesTaken, ll_rating, ll_rvPreference;
    private ImageView driverImageIcon, accountTypeIcon, edit, btnScheduleList, back;
    private Toolbar mToolbar;
    private Handler handler;
    private boolean loading = false;
    private int page = 0, pageNo = 1, totalPages = 0;
    private Paginate paginate;

    private RecyclerView vehicleImagesRV, verificationRV, preferenceRV;
    private LinearLayoutManager linearLayoutManagerVehicleImages,
            linearLayoutManagerVerifications, linearLayoutManagerPreference;
    private VehicleImageAdapter vehicleImageAdapter;
    private VerificationAdapter verificationAdapter;
    private PreferenceAdapter preferenceAdapter;
    private List<VehicleImageModel> vehicleImageList;
    private List<VerificationModel> verificationList;
    private List<PreferenceModel> preferenceList;
    private DataList dataList;
    private RiderService riderService;
    private DatabaseHandler db;
    private String driverImage = "http://img.uefa.com/imgml/TP/players/1/2017/324x324/95803.jpg";
    private String TAG = "CZ-DriverProfile";
    /**
     * Set true in onStart and onResume and false in onPause, onStop and onDestroy. In practice it
     * is true only from onResume until the next onPause.
     */
    public boolean isDriverActivityVisible = false;
    /**
     * Points at the most recently created instance until that instance is destroyed. It is
     * assigned in initConfig.
     */
    public static DriverProfileActivity driverProfileActivity;
    /**
     * tripId can become null, not just empty, because Bundle.getString returns null when the key
     * is missing. userId keeps its previous value when the model's id is null. rank always holds
     * an upper-cased code once set.
     */
    private String tripId = "", userId = "", fullName = "", profilePicUrl = "", rank = "";
    private SharedPreferenceReader sharedPreferenceReader;

    static {
        // Runs once when the class is loaded, before any instance exists, so vector drawables
        // referenced from resources can be inflated by this screen's layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_profile);
        Log.d(TAG, "Executing onCreate");

        /** initialize ui and configuration */
        initUi();
        // initConfig must run after initUi because it attaches layout managers to the
        // RecyclerViews that initUi looks up. It also stores this instance in
        // driverProfileActivity.
        initConfig();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes this screen. Whatever started it is shown again.
                finish();
            }
        });

        driverImageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a full-screen viewer holding one URL at position 0. Before bindModel runs,
                // profilePicUrl is still the empty string. Any exception from inflating or showing
                // the viewer is printed and swallowed, so a bad tap never crashes the screen.
                try {
                    // The viewer is built with the activity that owns this click listener.
                    final View overlayView = LayoutInflater.from(DriverProfileActivity.this)
                            .inflate(R.layout.layout_image_overlay, null);
                    final List<String> urls = new ArrayList<>();
                    urls.add(profilePicUrl);
                    new ImageViewer.Builder<>(DriverProfileActivity.this, urls)
                            .setStartPosition(0)
                            .hideStatusBar(false)
                            .setOverlayView(overlayView)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ll_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the current trip, user, name, picture URL and rank to the review
                // screen. If bindModel has not yet run, these are empty strings and the review
                // screen receives them as such.
                Intent intent = new Intent(getApplicationContext(), DriverReviewActivity.class);
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                intent.putExtra(Constant.KEY_USER_ID, userId);
                intent.putExtra(Constant.KEY_DRIVER_NAME, fullName);
                intent.putExtra(Constant.KEY_DRIVER_URL, profilePicUrl);
                intent.putExtra(Constant.KEY_ACCOUNT_TYPE, rank);
                // Passing false tells the review screen it was not opened from the home view.
                intent.putExtra(Constant.KEY_IS_HOME_VIEW, false);
                startActivity(intent);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

    }

    /**
     * Looks up every view this activity uses, so it must run before setFontStyle, initConfig or
     * any bind method touches them. The preference list gets its horizontal layout manager here,
     * while the other two lists get theirs in initConfig.
     */
    public void initUi() {
        Log.d(TAG, "Executing initUi...");

        lbl_vehicleModel = (TextView) findViewById(R.id.vehicleName);
        lbl_driverName = (TextView) findViewById(R.id.name);
        lbl_numberOfRidesOffered = (TextView) findViewById(R.id.lbl_noOfRidesOffered);
        lbl_numberOfRidesTaken = (TextView) findViewById(R.id.lbl_numberOfRidesTaken);
        lbl_numberOfRatings = (TextView) findViewById(R.id.lbl_numberOfRatings);
        accountTypeIcon = (ImageView) findViewById(R.id.rankTypeIcon);
        vehicleImagesRV = (RecyclerView) findViewById(R.id.rv_vehicleImages);
        verificationRV = (RecyclerView) findViewById(R.id.rv_verifications);
        driverImageIcon = (ImageView) findViewById(R.id.profilePic);
        back = (ImageView) findViewById(R.id.img_back);
        edit = (ImageView) findViewById(R.id.edit);
        ll_rvPreference = (LinearLayout) findViewById(R.id.ll_rvPreference);
        preferenceRV = (RecyclerView) findViewById(R.id.rv_preferences);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Raises the toolbar and back arrow above overlapping siblings so they stay visible and
        // the back arrow stays tappable. The edit icon is hidden because this screen only displays
        // a profile.
        mToolbar.bringToFront();
        edit.setVisibility(View.GONE);
        back.bringToFront();

        ll_ridesTaken = (LinearLayout) findViewById(R.id.ll_ridesTaken);
        ll_rating = (LinearLayout) findViewById(R.id.ll_rating);
        ll_ridesOffered = (LinearLayout) findViewById(R.id.ll_ridesOffered);

        linearLayoutManagerPreference = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        preferenceRV.setLayoutManager(linearLayoutManagerPreference);

        setFontStyle();
    }

    /**
     * Applies three weights of the Poppins typeface to the five labels. It depends on initUi
     * having already assigned them.
     */
    public void setFontStyle() {
        Log.d(TAG, "Executing setFontStyle");

        FontStyle fontStyle = new FontStyle(getApplicationContext());
        lbl_vehicleModel.setTypeface(fontStyle.poppins_semiBold);
        lbl_driverName.setTypeface(fontStyle.poppins_black);
        lbl_numberOfRidesOffered.setTypeface(fontStyle.poppins_bold);
        lbl_numberOfRidesTaken.setTypeface(fontStyle.poppins_bold);
        lbl_numberOfRatings.setTypeface(fontStyle.poppins_bold);
    }

    /**
     * Fills the screen from one RiderModel. It also caches the name, picture URL, user id and rank
     * for the click handlers, and starts the verification lookup for that user. Calling it again
     * rebuilds both adapters from the new model.
     */
    public void bindModel(RiderModel model) {
        Log.d(TAG, "Executing bindModel");

        String profileName = model.getFullName();

        fullName = profileName;
        profilePicUrl = model.getProfilePicUrl();

        /** Displays the vehicle name and driver name */
        lbl_vehicleModel.setText(model.getVehicleModel().getModel() + " " + model.getVehicleModel().getNumber());
        lbl_driverName.setText(model.getFullName());

        /** Display the profile image */
        final String accPicUrl = model.getProfilePicUrl();
        // Skips loading when the URL is null, empty or the literal text "null" in any case. In
        // those cases the image view keeps whatever the layout gave it.
        if (accPicUrl != null && !accPicUrl.equalsIgnoreCase("null")
                && !accPicUrl.equalsIgnoreCase("")) {
            Glide.with(getApplicationContext()).load(accPicUrl).into(driverImageIcon);
        }

        // The counts are shown as plain numbers. For example, 12 shares displays as "12".
        lbl_numberOfRidesOffered.setText(String.valueOf(model.getNoOfShares()));
        lbl_numberOfRidesTaken.setText(String.valueOf(model.getNoOfSubscribers()));
        lbl_numberOfRatings.setText(String.valueOf(model.getNoOfReviews()));

        String id = model.getUserId();
        if (id != null) userId = id;

        /** Get user verification */
        riderService.getVerificationsByUserId(userId);

        if (model.getRankCode() != null) {
            rank = model.getRankCode().toUpperCase();
            setRankIcon(rank);
        }

        preferenceList = model.getPreferenceList();
        int preferenceId = 0;
        String preferenceCode = "", preferenceDesc = "", preferenceUrl = "";
        // Enrichment only happens when the local database holds at least one preference. Each
        // entry is then replaced in place by a new PreferenceModel that keeps the id, code and
        // description and adds the URL looked up by code. The list returned by the model must
        // therefore support set.
        if (db.getAllPreferences().size() > 0) {
            for (int i = 0; i < preferenceList.size(); i++) {
                preferenceId = preferenceList.get(i).getPreferenceId();
                preferenceCode = preferenceList.get(i).getPreferenceCode();
                preferenceDesc = preferenceList.get(i).getPreferenceDescription();

                preferenceUrl = db.getPreferenceUrlByCode(preferenceCode);
                PreferenceModel pm = new PreferenceModel(preferenceId, preferenceCode, preferenceDesc, preferenceUrl);
                preferenceList.set(i, pm);
            }
        }

        preferenceAdapter = new PreferenceAdapter(getApplicationContext(), preferenceList);
        preferenceRV.setAdapter(preferenceAdapter);
        preferenceRV.setNestedScrollingEnabled(false);
        preferenceRV.setHasFixedSize(false);

        // Hides the whole preference container rather than showing an empty strip when the rider
        // has no preferences.
        if (preferenceList.size() == 0) {
            ll_rvPreference.setVisibility(View.GONE);
        } else {
            ll_rvPreference.setVisibility(View.VISIBLE);
        }

        /** Get car images */
        vehicleImageList = new ArrayList<>();
        vehicleImageList = model.getImageUrlList();

        // This adapter receives the activity itself as its context, while the preference and
        // verification adapters receive the application context.
        vehicleImageAdapter = new VehicleImageAdapter(this, vehicleImageList);
        vehicleImagesRV.setAdapter(vehicleImageAdapter);
        vehicleImagesRV.setNestedScrollingEnabled(false);
        vehicleImagesRV.setHasFixedSize(false);
    }

    /** Binds the verification list to the UI */
    public void bindVerificationModel(List<VerificationModel> list) {
        // Each call creates a fresh adapter over the given list, replacing any earlier one instead
        // of merging with it.
        verificationAdapter = new VerificationAdapter(getApplicationContext(), list);
        verificationRV.setAdapter(verificationAdapter);
        verificationRV.setNestedScrollingEnabled(false);
        verificationRV.setHasFixedSize(false);
    }

    /**
     * Upper-cases the code before matching, so "amb" and "AMB" both pick the purple icon. Any
     * unrecognised code falls through to the blue icon, the same one used for NEWBIE.
     */
    public void setRankIcon(String rank) {
        switch (rank.toUpperCase()) {
            case "NEWBIE":
                accountTypeIcon.setBackground(getResources()
                        .getDrawable(R.drawable.rank_icon_blue));
                break;
            case "INTER":
                accountTypeIcon.setBackground(getResources()
                        .getDrawable(R.drawable.rank_icon_green));
                break;
            case "EXP":
                accountTypeIcon.setBackground(getResources()
                        .getDrawable(R.drawable.rank_icon_orange));
                break;
            case "AMB":
                accountTypeIcon.setBackground(getResources()
                        .getDrawable(R.drawable.rank_icon_purple));
                break;
            case "VIP":
                accountTypeIcon.setBackground(getResources()
                        .getDrawable(R.drawable.rank_icon_red));
                break;
            default:
                accountTypeIcon.setBackground(getResources()
                        .getDrawable(R.drawable.rank_icon_blue));
                break;
        }
    }

    /**
     * Creates the services and the database handler, reads the trip id, requests the rider info
     * and attaches the vehicle-image and verification layout managers. It runs on every onCreate,
     * so a recreated activity issues a new request.
     */
    public void initConfig() {
        Log.d(TAG, "Executing initConfig...");

        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        driverProfileActivity = this;
        dataList = new DataList();
        // RiderService is handed this activity as well as the application context.
        riderService = new RiderService(getApplicationContext(), this);
        db = new DatabaseHandler(getApplicationContext());

        // Fresco must be initialised before the profile-picture viewer, which is built on Fresco,
        // is shown. Doing it here guarantees that before any tap can happen.
        Fresco.initialize(this);

        preferenceList = new ArrayList<>();
        // With no extras at all, tripId stays the empty string.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tripId = bundle.getString(Constant.KEY_TRIP_ID);
        }

        /** Get the rider info for the trip */
        riderService.getRiderInfo(tripId);

        linearLayoutManagerVehicleImages = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        vehicleImagesRV.setLayoutManager(linearLayoutManagerVehicleImages);

        linearLayoutManagerVerifications = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        verificationRV.setLayoutManager(linearLayoutManagerVerifications);
    }

    /**
     * Starts the target with FLAG_ACTIVITY_CLEAR_TOP, so if that activity already exists in the
     * task, everything above it is removed. It then finishes this screen, so back does not return
     * here.
     */
    public void startActivityFinish(Context context, Class<?> name) {
        Log.d(TAG, "Executing startActivityFinish");
        Intent i = new Intent(context, name);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    /**
     * Starts the target while keeping this screen on the back stack, using the same entrance and
     * exit animations as the other transitions.
     */
    public void startActivity(Context context, Class<?> name) {
        Log.d(TAG, "Executing startActivity");
        startActivity(new Intent(context, name));
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart");
        // The flag turns true on start, even before the screen is in the foreground.
        isDriverActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "Executing onStop");
        isDriverActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Executing onDestroy");
        isDriverActivityVisible = false;
        // Clears the static reference only if it still points at this instance. This stops an
        // older instance being destroyed from wiping out a newer one that has already replaced it.
        if (driverProfileActivity == this) {
            driverProfileActivity = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "Executing onPause");
        // Pausing counts as not visible even though the window may still be partly shown.
        isDriverActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Executing onResume");
        // Restores the flag whenever the screen returns to the foreground after a pause.
        isDriverActivityVisible = true;
    }
}
