/*
 * Lists the rider's pending trips in a RecyclerView with pull-to-refresh and infinite scrolling.
 * initConfig asks the rider service for the first page. Results enter through the public members:
 * setPendingTrips or setupPagination install an adapter, pendingTripList and totalPages hold the
 * latest batch and count, and tripCallback appends the batch. Paginate drives scrolling through
 * onLoadMore, isLoading and hasLoadedAllItems, which share the loading flag and the page counter.
 * A static reference to the live instance and the isActivityVisible flag let other code reach this
 * screen and tell whether it is showing.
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
import com.bratetix.udio.adapters.PendingTripAdapter;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.PendingTripModel;
import com.bratetix.udio.services.RiderService;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemCreator;

import java.util.ArrayList;
import java.util.List;

public class PendingRideActivity extends AppCompatActivity implements Paginate.Callbacks {
    // setup base data
    private ImageView back;
    private TextView title;
    private SwipeRefreshLayout swipeRefreshLayout;

    // setup listview
    private RecyclerView rv_pendingRide;

    /**
     * Set to the current instance in initConfig and cleared in onDestroy only while it still
     * points to that instance, so a newer screen's reference survives an older one being
     * destroyed.
     */
    public static PendingRideActivity pendingRideActivity;
    public boolean loading = false;
    /**
     * page counts batches appended by tripCallback since the last setupPagination; pageNo is the
     * page number sent to the rider service, and only onItemsLoadComplete changes it here,
     * resetting it to 1; totalPages is set from outside this class.
     */
    private int page = 0;
    public int pageNo = 1;
    public int totalPages = 0;

    private LinearLayoutManager linearLayoutManager;
    private SharedPreferenceReader sharedPreferenceReader;
    private DialogService dialogService;
    private Utilities utilities;
    private DataList dataList;

    private RiderService riderService;
    public List<PendingTripModel> pendingTripList;
    private PendingTripAdapter pendingTripAdapter;

    public Handler handler;
    public Paginate paginate;

    /**
     * True from onStart/onResume until onPause/onStop.
     */
    public boolean isActivityVisible = false;

    private String TAG = "CZ-PendingRide";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_ride);
        uiInit();
        initConfig();

        /* Events */
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart...");
        isActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "Executing onStop...");
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Executing onDestroy...");
        isActivityVisible = false;
        if (pendingRideActivity == this) {
            pendingRideActivity = null;
        }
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
        isActivityVisible = true;
    }

    public void uiInit(){
        Log.d(TAG, "Executing uiInit...");
        // initialize base layout
        back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);

        // initialize listview
        rv_pendingRide = findViewById(R.id.rv_pendingRides);

        // setup pull to refresh
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        title.setAllCaps(true);
    }

    public void initConfig(){
        Log.d(TAG, "Executing initConfig...");
        sharedPreferenceReader = new SharedPreferenceReader(getApplicationContext());
        dialogService = new DialogService(getApplicationContext(),this);
        utilities = new Utilities(getApplicationContext(), this);
        pendingRideActivity = this;
        dataList = new DataList();
        riderService = new RiderService(this.getApplicationContext(), this);

        handler = new Handler();

        // Initialize image downloader
        Fresco.initialize(this);

        // initialize layout manager
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_pendingRide.setLayoutManager(linearLayoutManager);

        pendingTripList = new ArrayList<>();

        // get pending rides
        riderService.getPendingRides(pageNo);
    }

    public void setPendingTrips(List<PendingTripModel> list){
        Log.d(TAG, "Executing setPendingTrips...");

        // Installs a fresh adapter over the given list without pagination, keeping the layout
        // manager set in initConfig.
        pendingTripAdapter = new PendingTripAdapter(getApplicationContext(), list, this);
        rv_pendingRide.setAdapter(pendingTripAdapter);
        rv_pendingRide.setNestedScrollingEnabled(false);
        rv_pendingRide.setHasFixedSize(false);
    }

    public void setupPagination(List<PendingTripModel> list){
        Log.d(TAG, "Executing setupPagination");
        // Detaches the previous Paginate and drops any queued tripCallback, so a pending append
        // from the earlier list cannot run against the new adapter.
        if (paginate != null) {
            paginate.unbind();
        }

        if (handler != null) {
            handler.removeCallbacks(tripCallback);
        }

        pendingTripAdapter = new PendingTripAdapter(getApplicationContext(), list,this);
        // Resetting these restarts the count that hasLoadedAllItems compares with totalPages, and
        // lets Paginate ask for more right away.
        loading = false;
        page = 0;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rv_pendingRide.setLayoutManager(linearLayoutManager);
        rv_pendingRide.setAdapter(pendingTripAdapter);
        rv_pendingRide.setNestedScrollingEnabled(false);
        rv_pendingRide.setHasFixedSize(false);

        // Threshold 2 requests more when the scroll position comes within two items of the end;
        // the extra loading row is drawn by CustomLoadingListItemCreator.
        paginate = Paginate.with(rv_pendingRide, this)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new CustomLoadingListItemCreator())
                .build();
    }

    @Override
    public synchronized void onLoadMore() {
        Log.d("Paginate", "onLoadMore");
        loading = true;
        riderService.getPendingRides(pageNo);
    }

    @Override
    public synchronized boolean isLoading() {
        Log.d(TAG, "Executing isLoading");
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        Log.d(TAG, "Executing hasLoadedAllItems");
        return page == totalPages;
    }

    void refreshItems() {
        Log.d(TAG, "Executing refreshItems");
        onItemsLoadComplete();
    }

    /**
     * Reloads from the first page; the spinner is stopped right after the request is sent, not
     * when its results arrive.
     */
    void onItemsLoadComplete() {
        Log.d(TAG, "Executing onItemsLoadComplete");
        pageNo = 1;
        riderService.getPendingRides(pageNo);

        // Stop refresh animation
        swipeRefreshLayout.setRefreshing(false);
    }

    private class CustomLoadingListItemCreator implements LoadingListItemCreator {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_loading_list_item, parent, false);
            VH vh = new VH(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VH vh = (VH) holder;
            // The format string has no placeholders, so the item count is ignored and the text is
            // always Loading more....
            vh.tvLoading.setText(String.format("Loading more...", pendingTripAdapter.getItemCount()));

            // This is how you can make full span if you are using StaggeredGridLayoutManager
            if (rv_pendingRide.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) vh.itemView.getLayoutParams();
                params.setFullSpan(true);
            }
        }
    }

    static class VH extends RecyclerView.ViewHolder {

        TextView tvLoading;

        public VH(View itemView) {
            super(itemView);
            tvLoading = (TextView) itemView.findViewById(R.id.tv_loading_text);
        }
    }

    // Appends the loaded trips to the adapter
    public Runnable tripCallback = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Executing Runnable");
            page++;
            pendingTripAdapter.add(pendingTripList);
            loading = false;
        }
    };

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of cls to the front by closing the
     * activities above it, and this screen then finishes.
     */
    public void startActivityFinish(Context context, Class<?> cls){
        Log.d(TAG, "Executing startActivityFinish");
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
        finish();
    }

    /**
     * Unlike startActivityFinish, this leaves the current screen on the back stack.
     */
    public void startActivity(Context context, Class<?> cls){
        Log.d(TAG, "Executing startActivity");
        Intent intent = new Intent(context, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.entrance, R.anim.exit);
    }
}
