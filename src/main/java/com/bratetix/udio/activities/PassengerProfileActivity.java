/*
 * Shows another rider's profile: name, picture, rank badge, ride counts, preferences,
 * verifications and reviews, plus a call button for confirmed passengers. initConfig reads what
 * the launching intent already knows, then asks RiderService for the rider summary. The public
 * bindData, bindVerificationModel, setReviews and setupPagination methods are the entry points for
 * fetched data, and bindData itself requests the verifications. Reviews are paged through
 * Paginate: onLoadMore sets the loading flag and requests page pageNo, reviewCallback appends
 * reviewList and advances page, and hasLoadedAllItems compares page with totalPages. A static
 * field keeps the live instance, and it is cleared only when that same instance is destroyed.
 */
package com.bratetix.udio.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bratetix.udio.R;
import com.bratetix.udio.adapters.PreferenceAdapter;
import com.bratetix.udio.adapters.ReviewAdapter;
import com.bratetix.udio.adapters.VerificationAdapter;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.database.DatabaseHandler;
import com.bratetix.udio.models.PreferenceModel;
import com.bratetix.udio.models.ReviewModel;
import com.bratetix.udio.models.RiderSummaryModel;
import com.bratetix.udio.models.VerificationModel;
import com.bratetix.udio.services.RiderService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemCreator;
import com.stfalcon.frescoimageviewer.ImageViewer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Paginate.Callbacks so the library can ask, as the reviews list nears its end, whether
 * a load is running (isLoading), whether every page is in (hasLoadedAllItems), and for the next
 * page (onLoadMore).
 */
public class PassengerProfileActivity extends AppCompatActivity implements Paginate.Callbacks {
    private static final String TAG = "CZ-PassengerProfile";

    static {
        // Runs once when the class loads, before any instance inflates its layout, so vector
        // drawables referenced from resources work on compat views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * True from onStart/onResume until onPause/onStop/onDestroy; public, so it can be read from
     * outside the activity.
     */
    public boolean isActivityVisible = false;
    /**
     * Set in initConfig and cleared in onDestroy only if it still points to this instance, so
     * destroying an older instance does not wipe a newer one's reference; the profile picture
     * click handler uses it as its context.
     */
    public static PassengerProfileActivity passengerProfileActivity;
    private Toolbar mToolbar;
    private ImageView back;
    private CheckPermission checkPermission;
    private DatabaseHandler db;
    private TextView lbl_passengerName;
    private TextView lbl_review_header;
    private TextView lbl_verification_header;
    private TextView lbl_noOfRidesOffereed;
    private TextView btnCall;
    private TextView lbl_ridesOffereed;
    private TextView lbl_noOfRatings;
    private TextView lbl_noOfRidesTaken;
    private TextView lbl_ridesTaken;
    private TextView lbl_ratings;
    private ImageView profilePic;
    private ImageView rankTypeIcon;
    private ImageView edit;
    private LinearLayout ll_ridesTaken;
    private LinearLayout ll_rating;
    private LinearLayout ll_ridesOffered;
    private LinearLayout ll_rvPreference;
    private RiderService riderService;
    private RecyclerView rv_preferences;
    private PreferenceAdapter preferenceAdapter;
    private TextView email;
    private SharedPreferenceReader sharedPreferenceReader;
    private LinearLayoutManager linearLayoutManagerPreference;
    private List<PreferenceModel> preferenceList;
    private Utilities util;
    private DataList dataList;
    private RecyclerView verificationRV;
    private VerificationAdapter verificationAdapter;
    private List<VerificationModel> verificationList;
    private LinearLayoutManager linearLayoutManagerVerifications;
    private RecyclerView rv_reviews;
    private LinearLayoutManager linearLayoutManagerReview;
    /**
     * The string fields start as "" rather than null, so the equalsIgnoreCase checks on them never
     * see null; userId is first taken from the intent and then replaced by the summary's id in
     * bindData.
     */
    private String userId = "";
    private String tripId = "";
    private String fullName = "";
    private String rank = "";
    private DialogService dialogService;
    private String profilePicUrl = "";
    private ReviewAdapter reviewAdapter;
    private String phoneNumber = "";
    /**
     * Stays "" unless the intent status is CONFIRMED and the trip is offered, so the call button
     * handler only acts in that case.
     */
    private String passengerStatus = "";
    private boolean isHomeView = false;
    private boolean isOffered = false;
    public List<ReviewModel> reviewList;

    //For Pagination
    private boolean loading = false;
    /**
     * Counts the pages appended by reviewCallback; paging stops when it equals totalPages, e.g.
     * with totalPages 3 the third run leaves page at 3 and Paginate asks for no more.
     */
    private int page = 0;
    /**
     * Page number passed to getUsereviews; it is public and this class never changes it from 1.
     */
    public int pageNo = 1;
    /**
     * Public and left at 0 by this class; while it is 0, hasLoadedAllItems is true right after a
     * reset because page is also 0.
     */
    public int totalPages = 0;
    public Paginate paginate;
    public Handler handler;
    /**
     * The handler is created in initConfig on the UI thread, so when this is posted through it, it
     * runs on the main looper; reviewList must be non-null by then, and clearing loading lets
     * Paginate trigger the next load.
     */
    public Runnable reviewCallback = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Executing Runnable");
            page++;
            reviewAdapter.add(reviewList);
            loading = false;
        }
    };

    /**
     * initUi must run before initConfig, because initConfig sets layout managers and writes the
     * intent's values into the views; the summary request therefore goes out before the click
     * listeners below are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Executing onCreate...");
        setContentView(R.layout.activity_passenger_profile);
        initUi();
        initConfig();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Opens the reviews screen with the trip id and this rider's id, name, picture URL and
        // rank; name, URL and rank come from bindData, so a tap before the summary arrives passes
        // "" for them.
        ll_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DriverReviewActivity.class);
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                intent.putExtra(Constant.KEY_USER_ID, userId);
                intent.putExtra(Constant.KEY_DRIVER_NAME, fullName);
                intent.putExtra(Constant.KEY_DRIVER_URL, profilePicUrl);
                intent.putExtra(Constant.KEY_ACCOUNT_TYPE, rank);
                // the reviews screen shows this person's summary, not the trip driver's
                intent.putExtra(Constant.KEY_IS_HOME_VIEW, true);
                startActivity(intent);
                overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

        // Returning true consumes the long press, so the plain click listener below does not fire
        // as well; any exception from building the viewer is only printed.
        profilePic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    View popupView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_image_overlay, null);
                    List<String> urls = new ArrayList<>();
                    // profilePicUrl is "" until bindData stores a real URL, so the viewer gets a
                    // one-item list that is empty text until then.
                    urls.add(profilePicUrl);
                    new ImageViewer.Builder(getApplicationContext(), urls)
                            .setStartPosition(0)
                            .hideStatusBar(false)
                            .setOverlayView(popupView)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // Same single-image viewer as the long press, but built with the static activity reference
        // as its context.
        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    View popupView = LayoutInflater.from(passengerProfileActivity).inflate(R.layout.layout_image_overlay, null);
                    List<String> urls = new ArrayList<>();
                    urls.add(profilePicUrl);
                    new ImageViewer.Builder(passengerProfileActivity, urls)
                            .setStartPosition(0)
                            .hideStatusBar(false)
                            .setOverlayView(popupView)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // passengerStatus is never null here, since it starts as "" and is only assigned a
                // checked non-null value; the literal text "null" and the empty string are both
                // treated as no number.
                if (phoneNumber != null && passengerStatus.equalsIgnoreCase("CONFIRMED")) {
                    if (!phoneNumber.equalsIgnoreCase("null") && !phoneNumber.equalsIgnoreCase("")) {
                        showPassengerPhoneConfirmation(profilePicUrl, phoneNumber);
                    }
                }
            }
        });
    }

    /**
     * Binds every view used later; the email line and edit icon are hidden on this screen.
     */
    private void initUi() {
        Log.d(TAG, "Executing initUi...");
        lbl_passengerName = findViewById(R.id.name);
        lbl_noOfRidesOffereed = findViewById(R.id.lbl_noOfRidesOffered);
        lbl_ridesOffereed = findViewById(R.id.lbl_ridesOffered);
        lbl_noOfRatings = findViewById(R.id.lbl_numberOfRatings);
        lbl_noOfRidesTaken = findViewById(R.id.lbl_numberOfRidesTaken);
        lbl_ridesTaken = findViewById(R.id.lbl_ridesTaken);
        lbl_ratings = findViewById(R.id.lbl_ratings);
        lbl_review_header = findViewById(R.id.lbl_review_header);
        lbl_verification_header = findViewById(R.id.lbl_verification_header);
        btnCall = findViewById(R.id.btnCall);
        profilePic = findViewById(R.id.profilePic);
        back = findViewById(R.id.img_back);
        rankTypeIcon = findViewById(R.id.rankTypeIcon);
        edit = findViewById(R.id.edit);

        ll_ridesTaken = findViewById(R.id.ll_ridesTaken);
        ll_rating = findViewById(R.id.ll_rating);
        ll_ridesOffered = findViewById(R.id.ll_ridesOffered);
        email = findViewById(R.id.email);
        rv_preferences = findViewById(R.id.rv_preferences);
        ll_rvPreference = findViewById(R.id.ll_rvPreference);
        rv_reviews = findViewById(R.id.rv_reviews);

        verificationRV = findViewById(R.id.rv_verifications);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.bringToFront();

        email.setVisibility(View.GONE);
        edit.setVisibility(View.GONE);
        setFontStyle();
    }

    /**
     * Applies the Poppins typefaces from FontStyle to the headers, name and call button.
     */
    public void setFontStyle() {
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        lbl_verification_header.setTypeface(fontStyle.poppins_reg);
        lbl_review_header.setTypeface(fontStyle.poppins_reg);
        lbl_passengerName.setTypeface(fontStyle.poppins_semiBold);
        btnCall.setTypeface(fontStyle.poppins_reg);
    }

    /**
     * Creates the helper objects, publishes the static instance and builds the handler on the
     * current (UI) thread; Fresco.initialize must run before the Fresco-based ImageViewer used by
     * the picture listeners.
     */
    private void initConfig() {
        Log.d(TAG, "Executing initConfig...");
        dialogService = new DialogService(getApplicationContext(), this);
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        util = new Utilities(getApplicationContext());
        dataList = new DataList();
        reviewAdapter = new ReviewAdapter();

        riderService = new RiderService(getApplicationContext(), this);
        passengerProfileActivity = this;
        checkPermission = new CheckPermission(getApplicationContext(), this);
        db = new DatabaseHandler(getApplicationContext());
        handler = new Handler();
        Fresco.initialize(this);

        preferenceList = new ArrayList<>();
        // Preferences scroll horizontally; verifications and reviews use vertical lists, and
        // setupPagination later swaps in its own vertical manager for the reviews.
        linearLayoutManagerPreference = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_preferences.setLayoutManager(linearLayoutManagerPreference);

        linearLayoutManagerVerifications = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        verificationRV.setLayoutManager(linearLayoutManagerVerifications);

        preferenceList = new ArrayList<>();
        linearLayoutManagerReview = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_reviews.setLayoutManager(linearLayoutManagerReview);

        // Each extra is applied only when present; the locals userId and passengerStatus shadow
        // the fields, which are written through this.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            String driverName = extra.getString(Constant.KEY_DRIVER_NAME);
            String driverUrl = extra.getString(Constant.KEY_DRIVER_URL);
            String userId = extra.getString(Constant.KEY_USER_ID);
            String accountType = extra.getString(Constant.KEY_ACCOUNT_TYPE);
            String passengerStatus = extra.getString(Constant.KEY_PASSENGER_STATUS);
            String phone = extra.getString(Constant.KEY_PHONE_NUMBER);
            tripId = extra.getString(Constant.KEY_TRIP_ID);
            isHomeView = extra.getBoolean(Constant.KEY_IS_HOME_VIEW);
            isOffered = extra.getBoolean(Constant.KEY_IS_OFFERED);
            if (driverName != null) {
                lbl_passengerName.setText(driverName);
            }
            if (driverUrl != null) {
                // A URL that is empty or the literal text "null" is skipped, so the layout's
                // default image stays.
                if (!driverUrl.equalsIgnoreCase("") && !driverUrl.equalsIgnoreCase("null")) {
                    Glide.with(getApplicationContext()).load(driverUrl).into(profilePic);
                }
            }
            if (userId != null) {
                this.userId = userId;
            }
            if (accountType != null) {
                // Upper-cased before setRankIcon, which upper-cases again, so "vip" and "VIP" both
                // pick the red icon.
                String rankName = accountType.toUpperCase();
                setRankIcon(rankName);
            }
            if (passengerStatus != null) {
                // The call button shows only for a CONFIRMED passenger (any letter case) on an
                // offered ride; otherwise it keeps its layout visibility and passengerStatus stays
                // "".
                if (passengerStatus.equalsIgnoreCase("CONFIRMED") && isOffered) {
                    btnCall.setVisibility(View.VISIBLE);
                    this.passengerStatus = passengerStatus;
                }
            }
            if (phone != null) {
                phoneNumber = phone;
            }
        }

        verificationList = new ArrayList<>();

        // The summary is requested only when internetConfig reports a connection; otherwise
        // InternetErrorActivity opens on top without finishing this screen. Without a user id
        // extra the request is made with "".
        if (checkPermission.internetConfig()) {
            riderService.getRiderSummary(userId);
        } else {
            startActivity(getApplicationContext(), InternetErrorActivity.class);
        }
    }

    /**
     * Builds a dialog showing the number and picture; url must not be null, since equalsIgnoreCase
     * is called on it, which holds for the profilePicUrl field passed by the call button.
     */
    public void showPassengerPhoneConfirmation(String url, final String phone) {
        Log.d(TAG, "Executing showPassengerPhoneConfirmation...");
        AlertDialog.Builder builder = new AlertDialog.Builder(PassengerProfileActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.phone_number_confirmation, null);
        builder.setView(dialogView);
        TextView call = dialogView.findViewById(R.id.call);
        TextView description = dialogView.findViewById(R.id.lbl_description);
        CircleImageView profileUrl = dialogView.findViewById(R.id.profileUrl);
        ImageView close = dialogView.findViewById(R.id.close);
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        call.setTypeface(fontStyle.poppins_reg);
        description.setTypeface(fontStyle.poppins_semiBold);
        description.setText(phone);
        if (!url.equalsIgnoreCase("null") && !url.equalsIgnoreCase("")) {
            Glide.with(getApplicationContext()).load(url).into(profileUrl);
        }

        final AlertDialog alert = builder.create();
        alert.show();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, so both the missing-permission return and the error
                // message happen with it already gone.
                alert.dismiss();
                if (phone != null && !phone.equalsIgnoreCase("null")) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // A plus is prefixed to the stored digits, e.g. phone "15550100" dials
                    // tel:+15550100, so the number is expected without its own leading plus.
                    callIntent.setData(Uri.parse("tel:+" + phone));
                    // Without CALL_PHONE granted the tap just returns after dismissing, with no
                    // message.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(callIntent);
                } else {
                    dialogService.showInfoDialog("PhoneNumber does not exist.");
                }
            }
        });
    }

    /**
     * Shows a complete review list in a fresh adapter with no paging; nested scrolling is off, so
     * the list scrolls with its parent.
     */
    public void setReviews(List<ReviewModel> reviews) {
        reviewAdapter = new ReviewAdapter(getApplicationContext(), reviews, this);
        rv_reviews.setAdapter(reviewAdapter);

        rv_reviews.setNestedScrollingEnabled(false);
        rv_reviews.setHasFixedSize(false);
    }

    /**
     * Each call builds a new adapter from the given list, which shadows the verificationList
     * field; that field stays empty. The review header is hidden here.
     */
    public void bindVerificationModel(List<VerificationModel> verificationList) {
        lbl_review_header.setVisibility(View.GONE);
        verificationAdapter = new VerificationAdapter(getApplicationContext(), verificationList);
        verificationRV.setAdapter(verificationAdapter);

        verificationRV.setNestedScrollingEnabled(false);
        verificationRV.setHasFixedSize(false);
    }

    /**
     * Copies each non-null summary value into the fields and views, then requests verifications
     * with this.userId, so the id from the summary, when present, is the one used.
     */
    public void bindData(RiderSummaryModel data) {
        String fullName = data.getFullName();
        String profilePicUrl = data.getProfilePicUrl();
        String userId = data.getUserId();
        String rank = data.getRank();
        // These getter calls discard their results and change nothing on screen.
        data.getRankCode();
        int noOfRidesTaken = data.getNoOfRidesTaken();
        int noOfRidesOffered = data.getNoOfRidesOffered();
        data.getNoOfRatings();
        int noOfReviews = data.getNoOfReviews();
        data.getRating();

        if (fullName != null) {
            this.fullName = fullName;
            lbl_passengerName.setText(fullName);
        }
        if (profilePicUrl != null) {
            if (!profilePicUrl.equalsIgnoreCase("null") && !profilePicUrl.equalsIgnoreCase("")) {
                this.profilePicUrl = profilePicUrl;
                Glide.with(getApplicationContext()).load(profilePicUrl).into(profilePic);
            }
        }
        if (userId != null) {
            this.userId = userId;
        }

        if (rank != null) {
            this.rank = rank;
            setRankIcon(this.rank);
        }

        riderService.getVerificationsByUserId(this.userId);

        // The ratings label shows the number of reviews.
        lbl_noOfRatings.setText(String.valueOf(noOfReviews));
        lbl_noOfRidesOffereed.setText(String.valueOf(noOfRidesOffered));
        lbl_noOfRidesTaken.setText(String.valueOf(noOfRidesTaken));

        // Must be non-null, since its size is read below; when the local database holds any
        // preferences, each entry is rebuilt with the icon URL the database has for its code,
        // keeping id, code and description.
        preferenceList = data.getPreferenceList();
        if (db.getAllPreferences().size() > 0) {
            for (int n = 0; n < preferenceList.size(); n++) {
                int preferenceId = preferenceList.get(n).getPreferenceId();
                String preferenceCode = preferenceList.get(n).getPreferenceCode();
                String preferenceDescription = preferenceList.get(n).getPreferenceDescription();
                String preferenceIcon = db.getPreferenceUrlByCode(preferenceCode);
                preferenceList.set(n, new PreferenceModel(preferenceId, preferenceCode, preferenceDescription, preferenceIcon));
            }
        }
        preferenceAdapter = new PreferenceAdapter(getApplicationContext(), preferenceList);
        rv_preferences.setAdapter(preferenceAdapter);

        rv_preferences.setNestedScrollingEnabled(false);
        rv_preferences.setHasFixedSize(false);
    }

    /**
     * Maps rank codes to badge colours: NEWBIE blue, INTER green, EXP orange, AMB purple, VIP red,
     * and anything else blue; rank must be non-null, which both callers check.
     */
    public void setRankIcon(String rank) {
        switch (rank.toUpperCase()) {
            case "NEWBIE":
                rankTypeIcon.setBackground(getResources().getDrawable(R.drawable.rank_icon_blue));
                break;
            case "INTER":
                rankTypeIcon.setBackground(getResources().getDrawable(R.drawable.rank_icon_green));
                break;
            case "EXP":
                rankTypeIcon.setBackground(getResources().getDrawable(R.drawable.rank_icon_orange));
                break;
            case "AMB":
                rankTypeIcon.setBackground(getResources().getDrawable(R.drawable.rank_icon_purple));
                break;
            case "VIP":
                rankTypeIcon.setBackground(getResources().getDrawable(R.drawable.rank_icon_red));
                break;
            default:
                rankTypeIcon.setBackground(getResources().getDrawable(R.drawable.rank_icon_blue));
                break;
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of the target, and
     * this screen finishes after starting it.
     */
    public void startActivityFinish(Context fromActivity, Class<?> toClass) {
        Log.d(TAG, "Executing startActivityFinish");
        Intent startActivity = new Intent(fromActivity, toClass);
        startActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startActivity);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    /**
     * Like startActivityFinish but keeps this screen, so Back returns here; used for the
     * no-internet screen.
     */
    public void startActivity(Context fromActivity, Class<?> toClass) {
        Log.d(TAG, "Executing startActivity");
        Intent startActivity = new Intent(fromActivity, toClass);
        startActivity(startActivity);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    /**
     * Unbinds the previous Paginate and drops any pending reviewCallback first, so a stale post
     * cannot append into the new adapter; loading and page are then reset for the new list.
     */
    public void setupPagination(List<ReviewModel> reviews) {
        Log.d(TAG, "Executing setupPagination");
        if (paginate != null) {
            paginate.unbind();
        }
        if (handler != null) {
            handler.removeCallbacks(reviewCallback);
        }

        reviewAdapter = new ReviewAdapter(getApplicationContext(), reviews, this);
        loading = false;

        page = 0;
        RecyclerView list = rv_reviews;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(reviewAdapter);

        list.setNestedScrollingEnabled(false);
        list.setHasFixedSize(false);

        // A threshold of 2 asks for more when the last visible item is within two rows of the end,
        // and a loading row from CustomLoadingListItemCreator is shown while loading is true.
        paginate = Paginate.with(list, this)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new CustomLoadingListItemCreator())
                .build();
    }

    /**
     * Sets loading before the request, so isLoading is already true if Paginate checks again
     * before the reply.
     */
    @Override
    public synchronized void onLoadMore() {
        Log.d("Paginate", "onLoadMore");
        loading = true;
        riderService.getUsereviews(userId, pageNo);
    }

    @Override
    public synchronized boolean isLoading() {
        Log.d(TAG, "Executing isLoading");
        return loading;
    }

    /**
     * Uses equality, so page must reach totalPages exactly; with both at 0 nothing is ever
     * requested.
     */
    @Override
    public boolean hasLoadedAllItems() {
        Log.d(TAG, "Executing hasLoadedAllItems");
        return page == totalPages;
    }

    /**
     * Holds the text view of the loading row shown at the end of the review list.
     */
    static class VH extends RecyclerView.ViewHolder {

        TextView tvLoading;

        public VH(View itemView) {
            super(itemView);

            tvLoading = itemView.findViewById(R.id.tv_loading_text);
        }
    }

    /**
     * Supplies the loading row for Paginate: inflates custom_loading_list_item and sets its text
     * on bind.
     */
    private class CustomLoadingListItemCreator implements LoadingListItemCreator {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_loading_list_item, parent, false);
            VH vh = new VH(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VH vh = (VH) holder;
            vh.tvLoading.setText(String.format("Loading more...",
                    reviewAdapter.getItemCount()));

            // Full span matters only under a StaggeredGridLayoutManager; the reviews use a
            // LinearLayoutManager, so this branch is skipped here.
            if (rv_reviews.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) vh.itemView.getLayoutParams();
                params.setFullSpan(true);
            }
        }
    }

    /**
     * Visibility is set true in onStart and onResume and false in onPause, onStop and onDestroy.
     */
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

    /**
     * Clears the static reference only when it still points to this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Executing onDestroy");
        isActivityVisible = false;
        if (passengerProfileActivity == this) {
            passengerProfileActivity = null;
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
