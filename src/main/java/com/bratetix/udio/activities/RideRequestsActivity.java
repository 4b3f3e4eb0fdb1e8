/*
 * Lists the user's ride requests in a RecyclerView, with pull-to-refresh and endless scrolling
 * from the Paginate library. initConfig requests page 1 from RiderService. setupPagination or
 * setRideRequestTrips then install a fresh RideRequestAdapter over a given list. The Paginate
 * callbacks (isLoading, hasLoadedAllItems, onLoadMore) share the loading, page, pageNo and
 * totalPages fields with tripCallback. tripCallback appends rideRequestList to the adapter, counts
 * the page and clears loading. A static reference to the live instance is kept while it exists,
 * and isActivityVisible follows the lifecycle between start/resume and pause/stop.
 */
package com.bratetix.udio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.adapters.RideRequestAdapter;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.RideRequestModel;
import com.bratetix.udio.services.RiderService;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.paginate.recycler.LoadingListItemCreator;

import java.util.ArrayList;
import java.util.List;

public class RideRequestsActivity extends AppCompatActivity implements
        com.paginate.Paginate.Callbacks {

    private ImageView back;
    private TextView title;
    private Utilities utilities;
    private DialogService dialogService;
    private RideRequestAdapter rideRequestAdapter;
    private RiderService riderService;
    private RecyclerView rv_rideRequests;
    private LinearLayoutManager linearLayoutManager;
    private SharedPreferenceReader sharedPreferenceReader;
    /**
     * Starts empty in initConfig; tripCallback appends whatever this list holds to the current
     * adapter.
     */
    public List<RideRequestModel> rideRequestList;
    private DataList dataList;
    /**
     * Set true by onLoadMore and reset to false by tripCallback or setupPagination; Paginate reads
     * it through isLoading and does not ask for more while it is true.
     */
    private boolean loading = false;
    /**
     * Counts pages appended by tripCallback since the last setupPagination; hasLoadedAllItems
     * compares it with totalPages.
     */
    private int page = 0;
    /**
     * pageNo is the page number sent to getRideRequests, starting at 1 and reset to 1 on refresh;
     * totalPages starts at 0.
     */
    public int pageNo = 1, totalPages = 0;
    public Handler handler;
    public com.paginate.Paginate paginate;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set in initConfig and cleared in onDestroy only while it still points at this instance, so a
     * newer instance's reference is not wiped by an older one being destroyed.
     */
    public static RideRequestsActivity rideRequestsActivty;
    public boolean isActivityVisible = false;
    private String TAG = "CZ-RideRequest";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Executing onCreate...");
        setContentView(R.layout.activity_ride_requests);

        // uiInit must come first because initConfig configures rv_rideRequests, which uiInit
        // binds.
        uiInit();
        initConfig();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RideRequestsActivity.this.finish();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });
    }

    public void uiInit() {
        Log.d(TAG, "Executing uiInit...");
        back = (ImageView) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        rv_rideRequests = (RecyclerView) findViewById(R.id.rv_rideRequests);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        title.setAllCaps(true);
    }

    public void initConfig() {
        Log.d(TAG, "Executing initConfig...");
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        dialogService = new DialogService(getApplicationContext(), this);
        utilities = new Utilities(getApplicationContext(), this);
        rideRequestsActivty = this;
        dataList = new DataList();
        riderService = new RiderService(getApplicationContext(), this);
        handler = new Handler();
        Fresco.initialize(this);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        rv_rideRequests.setLayoutManager(linearLayoutManager);
        rideRequestList = new ArrayList<>();
        // The first request goes out as soon as the screen is configured. Nothing in this class
        // sets an adapter until setupPagination or setRideRequestTrips is called.
        riderService.getRideRequests(pageNo);
    }

    public void startActivityFinish(Context context, Class activity) {
        Log.d(TAG, "Executing startActivityFinish");
        Intent intent = new Intent(context, activity);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing instance of the target in the task is brought
        // forward and the activities above it are closed. This screen then finishes itself as
        // well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        this.finish();
    }

    /**
     * This overload builds the intent from a class, delegates to the framework's
     * startActivity(Intent) and applies the same entrance/exit animations, but keeps this screen
     * open.
     */
    public void startActivity(Context context, Class activity) {
        Log.d(TAG, "Executing startActivity");
        Intent intent = new Intent(context, activity);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    ///////////Setup for Pagination/////////////////////////////////

    public void setupPagination(List<RideRequestModel> tripRequests) {

        Log.d(TAG, "Executing setupPagination");
        // The previous Paginate binding is released first so two instances never drive the same
        // RecyclerView.
        if (paginate != null)
            paginate.unbind();

        // A still-pending tripCallback is removed so it cannot advance page or append to the
        // adapter built below.
        if (handler != null)
            handler.removeCallbacks(tripCallback);

        rideRequestAdapter = new RideRequestAdapter(getApplicationContext(),
                tripRequests, this);

        // Paging restarts from zero. If totalPages is still 0, hasLoadedAllItems is true at once
        // (0 == 0) and no further pages are requested.
        loading = false;
        page = 0;

        // A new manager replaces the one set in initConfig.
        LinearLayoutManager manager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        rv_rideRequests.setLayoutManager(manager);
        rv_rideRequests.setAdapter(rideRequestAdapter);
        rv_rideRequests.setNestedScrollingEnabled(false);
        rv_rideRequests.setHasFixedSize(false);

        // With a threshold of 2, onLoadMore fires when the list scrolls within 2 items of its end.
        // A loading row built by CustomLoadingListItemCreator is shown at the bottom meanwhile.
        paginate = com.paginate.Paginate.with(rv_rideRequests, this)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new CustomLoadingListItemCreator())
                .build();

    }

    @Override
    public synchronized void onLoadMore() {
        Log.d("Paginate", "onLoadMore");
        loading = true;
        riderService.getRideRequests(pageNo);
    }

    @Override
    public synchronized boolean isLoading() {
        Log.d(TAG, "Executing isLoading");
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        Log.d(TAG, "Executing hasLoadedAllItems");
        // The check is exact equality. For example, with totalPages 3, after tripCallback has run
        // three times page is 3 and no more pages are requested.
        return page == totalPages;
    }

    /**
     * Holder for the loading row, keeping its text view so onBindViewHolder can set the label.
     */
    static class VH extends RecyclerView.ViewHolder {

        TextView tvLoading;

        public VH(View itemView) {
            super(itemView);
            tvLoading = (TextView) itemView.findViewById(R.id.tv_loading_text);
        }
    }

    void refreshItems() {
        Log.d(TAG, "Executing refreshItems");
        onItemsLoadComplete();
    }

    /**
     * Resets pageNo to 1 and re-requests the first page. The refresh spinner is hidden right after
     * the request is issued, not when the data arrives.
     */
    void onItemsLoadComplete() {
        Log.d(TAG, "Executing onItemsLoadComplete");
        pageNo = 1;
        riderService.getRideRequests(pageNo);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Needs rideRequestAdapter to exist, so setupPagination or setRideRequestTrips must have run
     * before it does. Clearing loading last lets Paginate ask for the next page.
     */
    public Runnable tripCallback = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Executing Runnable");
            page++;
            rideRequestAdapter.add(rideRequestList);
            loading = false;
        }
    };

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
            vh.tvLoading.setText(String.format("Loading more...", rideRequestAdapter.getItemCount()));
            // On a staggered grid the loading row is made full-span so it covers all columns. With
            // the LinearLayoutManager used here this branch is skipped.
            if (rv_rideRequests.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams layoutParams =
                        (StaggeredGridLayoutManager.LayoutParams) vh.itemView.getLayoutParams();
                layoutParams.setFullSpan(true);
            }
        }
    }

//ends here
////////setup for  trips///////////

    public void setRideRequestTrips(List<RideRequestModel> rideRequests) {

        // Replaces the adapter directly without rebinding Paginate or resetting page and loading,
        // unlike setupPagination.
        Log.d(TAG, "Executing setRideRequestTrips...");
        rideRequestAdapter = new RideRequestAdapter(getApplicationContext(),
                rideRequests, this);
        rv_rideRequests.setAdapter(rideRequestAdapter);
        rv_rideRequests.setNestedScrollingEnabled(false);
        rv_rideRequests.setHasFixedSize(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart...");
        // The screen counts as visible from onStart and again from onResume.
        isActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "Executing onStop...");
        // Also set false in onPause, so the flag drops as soon as the screen loses the foreground.
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Executing onDestroy...");
        // Cleared here too in case the activity is destroyed without the other callbacks having
        // reset it.
        isActivityVisible = false;
        if (rideRequestsActivty == this)
            rideRequestsActivty = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "Executing onPause...");
        isActivityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Executing onResume...");
        // Restores visibility after onPause cleared it when the screen returns to the foreground.
        isActivityVisible = true;
    }
}
