/*
 * Shows the user's upcoming offered trips in a vertical, paged list with swipe-to-refresh and a
 * loading row at the end, fetched through TripService.getUpcomingOfferedTrips with true as its
 * first argument. onCreateView inflates the layout and wires the views through initUi, then
 * requests page pageNo if a network is active. setupPagination installs a fresh adapter over the
 * list it is given, resets page and loading, and binds Paginate, which then drives onLoadMore,
 * isLoading and hasLoadedAllItems. Those callbacks share page, loading, trips and adapter with
 * tripCallback, which appends trips and clears loading. initUi must run first, because it sets
 * tripRecycleView, handler and tripService.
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
import com.bratetix.udio.activities.UpcomingRideActivity;
import com.bratetix.udio.adapters.UpcomingTripAdapter;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.TripModel;
import com.bratetix.udio.services.TripService;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemCreator;

import java.util.List;
import java.util.Locale;

public class RequestRideFragment extends Fragment implements Paginate.Callbacks {

    /**
     * Set to this in initUi, so the class name gives other code the last instance whose view was
     * created.
     */
    public static RequestRideFragment requestRideFragment;
    private LinearLayoutManager layoutManagerTrips;
    private View view;
    private String token;
    private MaterialDialog md;
    private TripService tripService;
    private UpcomingTripAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private DataList dataList;

    public Paginate paginate;
    public Handler handler;
    public RecyclerView tripRecycleView;
    public List<TripModel> trips;
    /**
     * Public, like page, so code outside can reset them; onLoadMore sets loading and tripCallback
     * or setupPagination clears it.
     */
    public boolean loading = false;
    /**
     * Pages appended since the last setupPagination; hasLoadedAllItems compares it with
     * totalPages.
     */
    public int page = 0;
    /**
     * Page number passed to TripService; within this class it is only ever set back to 1, on
     * refresh.
     */
    public int pageNo = 1;
    /**
     * Stays 0 unless other code sets it, so right after setupPagination (page 0) hasLoadedAllItems
     * already returns true.
     */
    public int totalPages = 0;
    /**
     * Set true only in onResume, not onStart, and false again from onPause on.
     */
    public boolean isActivityVisible = false;

    private Utilities util;
    private SharedPreferenceReader sharedPreference;

    private String TAG = "CZ-RequestRideFrag";

    public RequestRideFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "Executing onCreateView...");

        // Inflates fragment_received_ride, which must contain rv_trips and swipe_refresh_layout
        // for initUi to find.
        view = inflater.inflate(R.layout.fragment_received_ride, container, false);

        initUi();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });

        // With no active network, only a toast is shown and nothing is requested until a swipe
        // refresh.
        if(isNetworkAvailable()) {
            tripService.getUpcomingOfferedTrips(true, pageNo);
        } else {
            Toast.makeText(UpcomingRideActivity.upcomingRideActivity, "Internet Connection Error", Toast.LENGTH_LONG).show();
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

    public void setTrips() {

        Log.d(TAG, "Executing setTrips...");

        TripModel tripModel = new TripModel();

    }

    private void initUi() {

        Log.d(TAG, "Executing initUi...");

        // UpcomingRideActivity.mContext must already be set, since this and later calls read it
        // directly.
        util = new Utilities(UpcomingRideActivity.mContext);

        sharedPreference = new SharedPreferenceReader(UpcomingRideActivity.mContext);

        tripRecycleView = (RecyclerView) view.findViewById(R.id.rv_trips);

        layoutManagerTrips = new LinearLayoutManager(UpcomingRideActivity.mContext, LinearLayoutManager.VERTICAL, false);

        tripRecycleView.setLayoutManager(layoutManagerTrips);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        dataList = new DataList();

        tripService = new TripService(getContext(), getActivity());

        // The handler binds to the thread running onCreateView, the main thread, so posted
        // callbacks touch views safely there.
        handler = new Handler();
        requestRideFragment = this;

    }

    public boolean isNetworkAvailable(){
        Log.d(TAG, "Executing isNetworkAvailable...");
        // Needs an attached fragment, since getActivity() is dereferenced without a check.
        ConnectivityManager connectivityManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void showLoading() {

        md = new MaterialDialog.Builder(UpcomingRideActivity.upcomingRideActivity)
                .content("Loading... Please wait")
                .contentColor(getResources().getColor(R.color.colorBlack))
                .widgetColor(getResources().getColor(R.color.color_loading))
                .progress(true, 0)
                .autoDismiss(false)
                .show();

        md.setCanceledOnTouchOutside(false);

    }

    public void setupPagination(List<TripModel> trips)
    {
        Log.d(TAG, "Executing setupPagination...");
        if(paginate != null) {
            // Unbinding the previous Paginate first keeps two instances from calling onLoadMore on
            // one RecyclerView.
            paginate.unbind();
        }

        if(handler != null) {
            // Cancels a pending tripCallback so an old page isn't appended to the adapter built
            // below.
            handler.removeCallbacks(tripCallback);
        }

        // Same as the other list except the fourth adapter argument is true; the adapter takes the
        // parameter, but tripCallback later appends the field trips.
        adapter = new UpcomingTripAdapter(UpcomingRideActivity.mContext, trips, UpcomingRideActivity.upcomingRideActivity, true, false);

        loading = false;
        page = 0;

        LinearLayoutManager layoutManager = new LinearLayoutManager(UpcomingRideActivity.upcomingRideActivity,
                LinearLayoutManager.VERTICAL, false);

        tripRecycleView.setLayoutManager(layoutManager);

        tripRecycleView.setAdapter(adapter);

        if(md != null)
        {
            md.dismiss();
        }

        tripRecycleView.setNestedScrollingEnabled(false);
        tripRecycleView.setHasFixedSize(false);

        // Paginate asks for more once the last visible item comes within two rows of the end,
        // showing the custom loading row meanwhile.
        paginate = Paginate.with(tripRecycleView, this)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new CustomLoadingListItemCreator())
                .build();

    }

    /**
     * When posted to handler, appends the field trips to the current adapter, advances page and
     * ends the loading state.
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

    private class CustomLoadingListItemCreator implements LoadingListItemCreator {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            Log.d(TAG, "Executing onCreateViewHolder...");

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_loading_list_item, parent, false);
            VH vh = new VH(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            Log.d(TAG, "Executing onBindViewHolder...");

            VH vh = (VH) holder;
            // No format specifiers, so the item count argument is ignored and the text is fixed.
            vh.tvLoading.setText(String.format("Loading more...",
                    adapter.getItemCount()));

            // The layout manager set in this class is a LinearLayoutManager, so the full-span
            // branch runs only if that changes.
            if (tripRecycleView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams layoutParams =
                        (StaggeredGridLayoutManager.LayoutParams) vh.itemView.getLayoutParams();
                layoutParams.setFullSpan(true);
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

    @Override
    public synchronized void onLoadMore() {

        Log.d(TAG, "onLoadMore...");

        // Marking loading before the request keeps Paginate from re-triggering; pageNo is sent
        // unchanged.
        loading = true;
        tripService.getUpcomingOfferedTrips(true, pageNo);
    }

    @Override
    public synchronized boolean isLoading() {

        Log.d(TAG, "Executing isLoading...");

        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {

        Log.d(TAG, "Executing hasLoadedAllItems...");

        // Exact equality: with totalPages 2, this turns true after the second tripCallback
        // following setup.
        return page == totalPages;
    }

    /**
     * Joins up to the first two address lines, each followed by a comma. Returns "" on null, on an empty
     * list, or on any exception.
     */
    public String getCompleteAddressString(double LATITUDE, double LONGITUDE) {

        Log.d(TAG, "Executing getCompleteAddressString...");

        String strAdd = "";

        Geocoder geocoder = new Geocoder(UpcomingRideActivity.upcomingRideActivity, Locale.getDefault());

        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);

            if (addresses != null) {
                // On an empty list this get throws and the catch returns the empty string.
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                // Stops after two lines or at getMaxAddressLineIndex, whichever comes first; lines
                // "A" and "B" give "A,B,".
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

    void refreshItems() {
        Log.d(TAG, "Executing refreshItems...");

        onItemsLoadComplete();
    }

    void onItemsLoadComplete() {
        Log.d(TAG, "Executing onItemsLoadComplete...");

        // A refresh always goes back to page 1; the spinner is stopped right after the request
        // call returns.
        pageNo = 1;

        tripService.getUpcomingOfferedTrips(true, pageNo);

        // Stop refresh animation
        refreshLayout.setRefreshing(false);
    }

}
