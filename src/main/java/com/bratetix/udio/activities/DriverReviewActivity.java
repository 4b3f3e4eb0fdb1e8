/*
 * Shows a rider's profile header (name, picture, rank badge and ride counts) above a list of that
 * rider's reviews that can load more pages. onCreate builds the views with initUi, then initConfig
 * reads the intent extras and asks RiderService for either trip-based rider info or a user
 * summary, depending on the home-view flag, or opens the internet error screen when offline.
 * bindModel and bindData take the fetched rider data, fill the header and request review page
 * pageNo. setReviews or setupPagination then attach a ReviewAdapter. Paging state (loading, page,
 * pageNo, totalPages) is shared between Paginate's callbacks and reviewCallback, which appends
 * reviewList to the adapter when the handler runs it.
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
import com.bratetix.udio.adapters.ReviewAdapter;
import com.bratetix.udio.adapters.VerificationAdapter;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.ReviewModel;
import com.bratetix.udio.models.RiderModel;
import com.bratetix.udio.models.RiderSummaryModel;
import com.bratetix.udio.models.VerificationModel;
import com.bratetix.udio.services.RiderService;
import com.bratetix.udio.services.UserService;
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

import java.util.ArrayList;
import java.util.List;

public class DriverReviewActivity extends AppCompatActivity implements Paginate.Callbacks {
    private static final String TAG = "CZ-DriverReview";

    /**
     * Static handle to the live instance, set in initConfig and cleared in onDestroy only if it
     * still points to this instance; the profile picture click listener uses it as the context for
     * the overlay and the viewer.
     */
    public static DriverReviewActivity driverReviewActivity;
    private Utilities util;
    private SharedPreferenceReader sharedPreferenceReader;
    private DataList dataList;
    private DialogService dialogService;
    private CheckPermission checkPermission;
    private RiderService riderService;
    private ReviewAdapter reviewAdapter;

    private VerificationAdapter verificationAdapter;

    private LinearLayoutManager linearLayoutManagerReview;
    private LinearLayoutManager linearLayoutManagerVerifications;

    private RecyclerView rv_reviews;

    private TextView lbl_passengerName, lbl_passengerEmail, lbl_review_header,
            lbl_numberOfRidesOffered, lbl_numberOfRidesTaken, lbl_numberOfRatings;

    private ImageView profilePic, back, rankIcon, edit;

    private LinearLayout ll_ridesTaken, ll_rating, ll_ridesOffered;

    private Toolbar mToolbar;

    private UserService userService;

    private String tripId = "";
    private String userId = "";
    private String profileUrl = "";
    private String fullName = "";
    private String rank = "";
    public List<ReviewModel> reviewList;
    private List<VerificationModel> verificationList;

    /**
     * Set true in onStart and onResume and false in onPause, onStop and onDestroy; it is public,
     * so other code can read it.
     */
    public boolean isActivityVisible = false;

    public Handler handler;
    public Paginate paginate;
    private boolean loading = false; // Confirms if the recycler view is loading more data
    /**
     * Counts how many times reviewCallback has appended a batch; hasLoadedAllItems compares it
     * with totalPages, and setupPagination resets it to 0.
     */
    private int page = 0;
    /**
     * pageNo and totalPages are public; this class only reads them, passing pageNo to every
     * getUsereviews call.
     */
    public int pageNo = 1; // Current page no
    public int totalPages = 0; // Total no of pages in reviews
    private boolean isHome = false;

    /**
     * Appends the current reviewList to the adapter, bumps page and clears loading so Paginate may
     * ask again. With totalPages 3, the third run leaves page at 3, hasLoadedAllItems then returns
     * true and onLoadMore stops firing. setupPagination removes any pending run so a stale one
     * cannot add to a newly built adapter.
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


    static {
        // Runs once when the class loads, before any instance exists, letting AppCompat inflate
        // vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_review);

        // initUi has to run first: initConfig writes into profilePic, lbl_passengerName and
        // rankIcon and sets rv_reviews' layout manager, all of which would still be null
        // otherwise.
        initUi();
        initConfig();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    // The overlay is inflated without a parent, and the viewer opens on the single
                    // current profileUrl at position 0; any exception while building or showing it
                    // is caught and printed instead of crashing the screen.
                    final View overlayView = LayoutInflater.from(driverReviewActivity).inflate(R.layout.layout_image_overlay, null);
                    List<String> imageUrls = new ArrayList<>();
                    imageUrls.add(profileUrl);

                    ImageViewer.Builder builder = new ImageViewer.Builder<>(driverReviewActivity, imageUrls)
                            .setStartPosition(0)
                            .hideStatusBar(false)
                            .setOverlayView(overlayView)
                            ;

                    builder.show();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });


    }

    /**
     * Looks up every view this screen uses. The email label is made INVISIBLE, so it keeps its
     * space, while the edit icon is GONE. The toolbar and back button are brought to the front so
     * they draw over overlapping views.
     */
    private void initUi() {
        Log.d(TAG, "Executing initUi...");
        lbl_passengerName = findViewById(R.id.name);
        lbl_passengerEmail = findViewById(R.id.email);
        lbl_numberOfRidesOffered = findViewById(R.id.lbl_noOfRidesOffered);
        lbl_numberOfRidesTaken = findViewById(R.id.lbl_numberOfRidesTaken);
        lbl_numberOfRatings = findViewById(R.id.lbl_numberOfRatings);
        lbl_review_header = findViewById(R.id.lbl_review_header);

        profilePic = findViewById(R.id.profilePic);
        back = findViewById(R.id.img_back);
        edit = findViewById(R.id.edit);
        rankIcon = findViewById(R.id.rankTypeIcon);


        rv_reviews = findViewById(R.id.rv_reviews);

        ll_ridesTaken = findViewById(R.id.ll_ridesTaken);
        ll_rating = findViewById(R.id.ll_rating);
        ll_ridesOffered = findViewById(R.id.ll_ridesOffered);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.bringToFront();
        back.bringToFront();

        lbl_passengerEmail.setVisibility(View.INVISIBLE);
        edit.setVisibility(View.GONE);

        setFontStyle();
    }

    /**
     * Creates the helpers and services, then loads the profile fields from the intent extras.
     * Fresco is initialized here because the image viewer opened from the profile picture depends
     * on it. Missing extras leave the fields at their "" defaults, and any key absent from the
     * bundle yields null, hence the null checks below.
     */
    private void initConfig() {
        Log.d(TAG, "Executing initConfig...");

        dialogService = new DialogService(getApplicationContext(), this);
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        util = new Utilities(getApplicationContext());
        dataList = new DataList();
        reviewAdapter = new ReviewAdapter();
        driverReviewActivity = this;

        checkPermission = new CheckPermission(getApplicationContext(), this);
        riderService = new RiderService(getApplicationContext(), this);
        userService = new UserService(getApplicationContext(), this);

        linearLayoutManagerReview = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_reviews.setLayoutManager(linearLayoutManagerReview);

        handler = new Handler();

        Fresco.initialize(this);

        Bundle i = getIntent().getExtras();


        if (i != null) {
            tripId = i.getString(Constant.KEY_TRIP_ID);
            userId = i.getString(Constant.KEY_USER_ID);
            profileUrl = i.getString(Constant.KEY_DRIVER_URL);
            fullName = i.getString(Constant.KEY_DRIVER_NAME);
            rank = i.getString(Constant.KEY_ACCOUNT_TYPE);
            // getBoolean returns false when the key is absent, so the trip-based lookup is the
            // default path.
            isHome = i.getBoolean(Constant.KEY_IS_HOME_VIEW);
        }

        // The picture loads only when the URL is non-null, is not the literal text "null" in any
        // case, and is not empty.
        if (profileUrl != null) {
            if (!profileUrl.equalsIgnoreCase("null")) {
                if (!profileUrl.equalsIgnoreCase("")) {
                    Glide.with(getApplicationContext()).load(profileUrl).into(profilePic);
                }
            }
        }

        if (fullName != null) {
            lbl_passengerName.setText(fullName);
        }

        if (rank != null) {
            setRankIcon(rank);
        }

        // Offline, the user is sent to InternetErrorActivity through this class's own
        // startActivity overload, which leaves this screen open underneath.
        if (checkPermission.internetConfig()) {
            if (!isHome)
                riderService.getRiderInfo(tripId);
            else
                riderService.getRiderSummary(userId);
        } else
            startActivity(getApplicationContext(), InternetErrorActivity.class);
    }

    public void setReviewDisable()
    {
        lbl_review_header.setVisibility(View.GONE);
    }

    /**
     * Takes the trip-based rider data: it requests the review page first, then fills the counts,
     * mapping shares to rides offered, subscribers to rides taken and reviews to ratings. userId
     * still holds the intent value here because this method never changes it.
     */
    public void bindModel(RiderModel riderModel) {
        Log.d(TAG, "Executing bindModel");

        riderService.getUsereviews(userId, pageNo);
        lbl_numberOfRidesOffered.setText(String.valueOf(riderModel.getNoOfShares()));
        lbl_numberOfRidesTaken.setText(String.valueOf(riderModel.getNoOfSubscribers()));
        lbl_numberOfRatings.setText(String.valueOf(riderModel.getNoOfReviews()));
    }

    /**
     * Takes the summary data and overwrites a field only when the summary's value is non-null, so
     * values from the intent survive gaps. userId is updated before getUsereviews at the end, so
     * that request uses the summary's id.
     */
    public void bindData(RiderSummaryModel riderSummaryModel)
    {

        String fName = riderSummaryModel.getFullName();
        String pProfileUrl = riderSummaryModel.getProfilePicUrl();
        String pUserId = riderSummaryModel.getUserId();
        String pRank = riderSummaryModel.getRank();
        riderSummaryModel.getRankCode();
        int ridesTaken = riderSummaryModel.getNoOfRidesTaken();
        int ridesOffered = riderSummaryModel.getNoOfRidesOffered();
        riderSummaryModel.getNoOfRatings();
        int reviews = riderSummaryModel.getNoOfReviews();
        riderSummaryModel.getRating();


        if (fName != null)
        {
            fullName = fName;
            lbl_passengerName.setText(fullName);
        }

        if (pProfileUrl != null) {
            if (!pProfileUrl.equalsIgnoreCase("null")) {
                if (!pProfileUrl.equalsIgnoreCase("")) {
                    profileUrl = pProfileUrl;
                    Glide.with(getApplicationContext()).load(profileUrl).into(profilePic);
                }
            }
        }


        if (pUserId != null) {
            userId = pUserId;
        }

        if (pRank != null) {
            rank = pRank;
            setRankIcon(rank);
        }

        // The ratings label shows the review count from the summary.
        lbl_numberOfRatings.setText(String.valueOf(reviews));
        lbl_numberOfRidesOffered.setText(String.valueOf(ridesOffered));
        lbl_numberOfRidesTaken.setText(String.valueOf(ridesTaken));

        riderService.getUsereviews(userId, pageNo);

    }

    /**
     * Upper-cases the code, so matching ignores case ("exp" becomes "EXP" and gets the orange
     * icon); unknown codes fall back to the blue icon, the same as NEWBIE. pRank must be non-null,
     * which both callers check first.
     */
    public void setRankIcon(String pRank) {
        switch (pRank.toUpperCase()) {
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
        }
    }

    /**
     * Replaces the adapter without any pagination. The parameter hides the reviewList field, which
     * stays unchanged. A null list leaves the header's visibility as it was; an empty list hides
     * it.
     */
    public void setReviews(List<ReviewModel> reviewList) {
        reviewAdapter = new ReviewAdapter(getApplicationContext(), reviewList, this);
        rv_reviews.setAdapter(reviewAdapter);
        rv_reviews.setNestedScrollingEnabled(false);
        rv_reviews.setHasFixedSize(false);

        if (reviewList != null)
        {
            if(reviewList.isEmpty()){
                lbl_review_header.setVisibility(View.GONE);
            }
            else{
                lbl_review_header.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Only the name and the review header get custom typefaces; the other labels keep the layout's
     * fonts.
     */
    public void setFontStyle() {
        FontStyle fontStyle = new FontStyle(getApplicationContext());
        lbl_passengerName.setTypeface(fontStyle.poppins_black);
        lbl_review_header.setTypeface(fontStyle.poppins_reg);
    }

    /**
     * CLEAR_TOP removes any activities above an existing instance of the target, and this screen
     * finishes after the transition is set.
     */
    public void startActivityFinish(Context packageContext, Class<?> cls) {
        Log.d(TAG, "Executing startActivityFinish");
        Intent intent = new Intent(packageContext, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    /**
     * Same as startActivityFinish but without the flag and without finishing, so the user can
     * return here.
     */
    public void startActivity(Context packageContext, Class<?> cls) {
        Log.d(TAG, "Executing startActivity");
        Intent intent = new Intent(packageContext, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    /**
     * Unbinding the previous Paginate and removing the pending callback first keeps repeated calls
     * from stacking scroll listeners or appending to a discarded adapter. This also swaps out the
     * layout manager set in initConfig. With threshold 2, Paginate calls onLoadMore once the list
     * is scrolled within two items of its end, showing the custom loading row meanwhile.
     */
    public void setupPagination(List<ReviewModel> reviewList) {
        Log.d(TAG, "Executing setupPagination");
        if (paginate != null) {
            paginate.unbind();
        }

        if(handler != null)
            handler.removeCallbacks(reviewCallback);

        reviewAdapter = new ReviewAdapter(getApplicationContext(), reviewList, this);

        loading = false;
        page = 0;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        rv_reviews.setLayoutManager(layoutManager);
        rv_reviews.setAdapter(reviewAdapter);
        rv_reviews.setNestedScrollingEnabled(false);
        rv_reviews.setHasFixedSize(false);

        paginate = Paginate.with(rv_reviews, this)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new CustomLoadingListItemCreator())
                .build();

    }

    /**
     * Setting loading makes isLoading return true, which blocks further triggers until
     * reviewCallback clears it; both methods synchronize on the activity.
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
     * Uses exact equality: with totalPages and page both 0, it returns true at once and no extra
     * page is requested.
     */
    @Override
    public boolean hasLoadedAllItems() {
        Log.d(TAG, "Executing hasLoadedAllItems");
        return page == totalPages;
    }

    /**
     * Builds the row Paginate shows at the bottom of the list while a page loads.
     */
    private class CustomLoadingListItemCreator implements LoadingListItemCreator {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_loading_list_item, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VH vh = (VH) holder;
            // The format string has no placeholder, so the item count argument is ignored and the
            // text is always "Loading more...".
            vh.tvLoading.setText(String.format("Loading more...", reviewAdapter.getItemCount()));

            // This is how you can make full span if you are using StaggeredGridLayoutManager
            if (rv_reviews.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) vh.itemView.getLayoutParams();
                params.setFullSpan(true);
            }
        }

    }


    /**
     * Holds the loading label; the cast in onBindViewHolder depends on onCreateViewHolder always
     * returning this type.
     */
    static class VH extends RecyclerView.ViewHolder {
        TextView tvLoading;

        public VH(View itemView) {
            super(itemView);
            tvLoading = (TextView) itemView.findViewById(R.id.tv_loading_text);
        }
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
        // Cleared only if the static field still points to this instance, so destroying an old
        // instance cannot wipe a newer one's reference.
        if (driverReviewActivity == this) {
            driverReviewActivity = null;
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
