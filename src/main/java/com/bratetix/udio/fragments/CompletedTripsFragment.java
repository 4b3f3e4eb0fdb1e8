/*
 * Shows completed trips in a paged list with swipe-to-refresh, fetching each page through
 * RiderService. onCreateView runs initUi, which creates both services, the handler and the views,
 * and then requests page pageNo. setupPagination wraps a given list in a TripHistoryAdapter,
 * dismisses the loading dialog and binds Paginate. Paginate then drives onLoadMore, isLoading and
 * hasLoadedAllItems, while tripCallback appends the trips field and advances page. setTrips can
 * instead put a non-paged UpcomingTripAdapter on the same RecyclerView.
 */
package com.bratetix.udio.fragments;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bratetix.udio.R;
import com.bratetix.udio.activities.MyTripsActivity;
import com.bratetix.udio.adapters.TripHistoryAdapter;
import com.bratetix.udio.adapters.UpcomingTripAdapter;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.TripModel;
import com.bratetix.udio.services.RiderService;
import com.bratetix.udio.services.TripService;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemCreator;

import java.util.List;
import java.util.Locale;

/**
 * Lists completed trips fetched through RiderService in pages. Paginate asks for more rows through
 * the callbacks below. setupPagination and trips are not set from within this class.
 */
public class CompletedTripsFragment extends Fragment implements Paginate.Callbacks {

    /**
     * Assigned in initUi to the instance whose view was built last; no lifecycle method sets it
     * back to null.
     */
    public static CompletedTripsFragment completedTripsFragment;

    private View view;
    private SharedPreferenceReader sharedPreference;
    private Utilities util;
    private TripHistoryAdapter adapter;
    private LinearLayoutManager layoutManagerTrips;
    private String token;
    public RecyclerView tripRecycleView;
    private DataList dataList;
    private TripService tripService;
    private RiderService riderService;
    private SwipeRefreshLayout refreshLayout;
    private MaterialDialog md;

    public Paginate paginate;
    /**
     * True from onLoadMore until tripCallback or setupPagination resets it, which keeps Paginate
     * from asking twice for the same page.
     */
    private boolean loading = false;
    /**
     * Batches appended since the last setupPagination; compared with totalPages to decide whether
     * the loading row and further requests stop.
     */
    private int page = 0;
    /**
     * Page sent to RiderService; this class only ever sets it back to 1.
     */
    public int pageNo = 1;
    public int totalPages = 0;
    public Handler handler;
    /**
     * The batch that tripCallback appends, and the list setTrips shows; it must be assigned before
     * either runs.
     */
    public List<TripModel> trips;
    /**
     * Unlike the offered-rides fragment, this one turns it on at onStart as well as onResume.
     * onPause, onStop and onDestroy turn it off.
     */
    public boolean isActivityVisible = false;
    private String TAG = "CZ-ReceivedRidesFrag";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "Executing onCreateView...");
        view = inflater.inflate(R.layout.fragment_completed_trips, container, false);
        initUi();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });

        if (isNetworkAvailable()) {
            riderService.getCompletedTrips(pageNo);
        } else {
            Toast.makeText(MyTripsActivity.myTripsActivity, "Internet Connection Error", Toast.LENGTH_LONG).show();
        }

        return view;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Executing onCreate...");
    }

    @Nullable
    @Override
    public View getView() {
        Log.d(TAG, "Executing getView...");
        return super.getView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "Executing onStart...");
        isActivityVisible = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "Executing onResume...");
        isActivityVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "Executing onPause...");
        isActivityVisible = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "Executing onStop...");
        isActivityVisible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Executing onDestroy...");
        isActivityVisible = false;
    }


    /**
     * Shows trips with an UpcomingTripAdapter held in a local variable, so the adapter field is
     * left alone. tripCallback and the loading row keep working on the TripHistoryAdapter from the
     * last setupPagination, and Paginate is not rebound.
     */
    public void setTrips() {
        Log.d(TAG, "Executing setTrips...");
        TripModel trip = new TripModel();
        UpcomingTripAdapter adapter = new UpcomingTripAdapter(getContext(), trips, MyTripsActivity.myTripsActivity, false, true);
        tripRecycleView.setAdapter(adapter);
        tripRecycleView.setNestedScrollingEnabled(false);
        tripRecycleView.setHasFixedSize(false);
    }

    /**
     * Creates both TripService and RiderService; the paging calls in this class go to riderService
     * only. The layout manager set here is replaced in setupPagination.
     */
    private void initUi() {
        Log.d(TAG, "Executing initUi...");
        util = new Utilities(MyTripsActivity.mContext);
        sharedPreference = new SharedPreferenceReader(MyTripsActivity.mContext);
        tripRecycleView = (RecyclerView) view.findViewById(R.id.rv_trips);
        layoutManagerTrips = new LinearLayoutManager(MyTripsActivity.mContext, LinearLayoutManager.VERTICAL, false);

        tripRecycleView.setLayoutManager(layoutManagerTrips);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        dataList = new DataList();
        tripService = new TripService(getContext(), getActivity());
        riderService = new RiderService(getContext(), getActivity());

        handler = new Handler();
        completedTripsFragment = this;
    }


    /**
     * Depends on getActivity(), so it must be called while attached. It returns true only for an
     * active network that reports itself connected.
     */
    public boolean isNetworkAvailable() {
        Log.d(TAG, "Executing isNetworkAvailable...");
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * With autoDismiss off and outside touches disabled, only the dismiss in setupPagination
     * closes this dialog.
     */
    public void showLoading() {
        md = new MaterialDialog.Builder(MyTripsActivity.myTripsActivity)
                .content("Loading... Please wait")
                .contentColor(getResources().getColor(R.color.colorBlack))
                .widgetColor(getResources().getColor(R.color.color_loading))
                .progress(true, 0)
                .autoDismiss(false)
                .show();
        md.setCanceledOnTouchOutside(false);
    }

    /**
     * The old Paginate is unbound and queued tripCallback runs are removed before the adapter is
     * replaced, so no stale append reaches the new list. page returns to 0, so hasLoadedAllItems
     * reports true at once until totalPages is set above 0.
     */
    public void setupPagination(List<TripModel> tripList) {
        Log.d(TAG, "Executing setupPagination...");
        if (paginate != null) {
            paginate.unbind();
        }

        if (handler != null) {
            handler.removeCallbacks(tripCallback);
        }

        adapter = new TripHistoryAdapter(MyTripsActivity.mContext, tripList, MyTripsActivity.myTripsActivity, false, true);
        loading = false;
        page = 0;

        LinearLayoutManager manager = new LinearLayoutManager(MyTripsActivity.myTripsActivity, LinearLayoutManager.VERTICAL, false);
        tripRecycleView.setLayoutManager(manager);
        tripRecycleView.setAdapter(adapter);
        if (md != null) {
            md.dismiss();
        }
        tripRecycleView.setNestedScrollingEnabled(false);
        tripRecycleView.setHasFixedSize(false);
        // onLoadMore fires when the last visible item comes within 3 of the end, provided
        // isLoading and hasLoadedAllItems are both false.
        paginate = Paginate.with(tripRecycleView, this)
                .setLoadingTriggerThreshold(3)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new CustomLoadingListItemCreator())
                .build();

    }


    /**
     * Requires setupPagination to have created the adapter. It adds trips, increments page and
     * clears loading, in that order, so the next scroll can request again.
     */
    public Runnable tripCallback = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Executing tripCallback...");
            page++;
            adapter.add(trips);
            loading = false;
        }
    };


    @Override
    public synchronized void onLoadMore() {
        Log.d(TAG, "onLoadMore...");
        loading = true;
        riderService.getCompletedTrips(pageNo);
    }

    @Override
    public synchronized boolean isLoading() {
        Log.d(TAG, "Executing isLoading...");
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        Log.d(TAG, "Executing hasLoadedAllItems...");
        return page == totalPages;
    }


    /**
     * Joins up to the first two address lines, each followed by a comma, e.g. "line0,line1,". Returns ""
     * when the geocoder gives null or throws; an empty result list makes get(0) throw, which ends
     * in the same catch.
     */
    public String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        Log.d(TAG, "Executing getCompleteAddressString...");
        String strAdd = "";
        Geocoder geocoder = new Geocoder(MyTripsActivity.myTripsActivity, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                for (int i = 0; i < 2 && i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(",");
                }
                strAdd = strReturnedAddress.toString();
                Log.w("Current location", "" + strReturnedAddress.toString());
            } else {
                Log.w("Current location", "No Address returned!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Current location", "Cannot get Address!");
        }
        return strAdd;
    }

    /**
     * Called by the swipe listener set in onCreateView.
     */
    void refreshItems() {
        Log.d(TAG, "Executing refreshItems...");
        onItemsLoadComplete();
    }

    /**
     * Fetches page 1 again and hides the refresh spinner right after the call, whatever the fetch
     * later returns.
     */
    void onItemsLoadComplete() {
        Log.d(TAG, "Executing onItemsLoadComplete...");
        pageNo = 1;
        riderService.getCompletedTrips(pageNo);

        // Stop refresh animation
        refreshLayout.setRefreshing(false);
    }

    /**
     * Creates and binds the loading row that Paginate appends while more pages may follow.
     */
    private class CustomLoadingListItemCreator implements LoadingListItemCreator {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.d(TAG, "onCreateViewHolder...");
            View view = LayoutInflater.from(parent.getContext()).inflate

                    (R.layout.custom_loading_list_item, parent, false);

            VH vh = new VH(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder...");
            VH vh = (VH) holder;
            vh.tvLoading.setText(String.format("Loading more...", adapter.getItemCount()));

            // Make the loading item span the full width with a StaggeredGridLayoutManager
            if (tripRecycleView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) vh.itemView.getLayoutParams();
                params.setFullSpan(true);
            }
        }
    }

    /**
     * Caches the loading row's TextView for onBindViewHolder.
     */
    static class VH extends RecyclerView.ViewHolder {

        TextView tvLoading;

        public VH(View itemView) {
            super(itemView);
            tvLoading = (TextView) itemView.findViewById(R.id.tv_loading_text);
        }
    }
}
