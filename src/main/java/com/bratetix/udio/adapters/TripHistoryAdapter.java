/*
 * Lists trip history rows in a RecyclerView, each showing start and end city, date, time, driver,
 * vehicle model and a formatted price. The isOffered and isCompleted flags given to the
 * constructor do not change how rows look; they are forwarded, together with the trip's ids,
 * cities and statuses, as extras when a row tap opens TripInfoDetailActivity with custom
 * animations. Two startActivity helpers build intents for a given class, one copying a
 * RideRequestModel's fields as extras. add appends trips and notifies only the inserted range.
 */
package com.bratetix.udio.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.activities.TripInfoDetailActivity;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.RideRequestModel;
import com.bratetix.udio.models.TripModel;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class TripHistoryAdapter extends RecyclerView.Adapter<TripHistoryAdapter.TripHistoryViewHolder>{

    //Color array
    int[] androidColors = new int[3];
    private String TAG = "CZ-TripHistoryAdap";

    private List<TripModel> trips;
    private Context mContext;
    private Activity activity;//Activity context
    private List<Integer> layoutList;
    /**
     * Fixed for the adapter's lifetime by the constructor and passed to the detail screen as
     * KEY_IS_OFFERED and KEY_IS_COMPLETED on every row tap.
     */
    private boolean isOffered=false;
    private boolean isCompleted=false;
    private SharedPreferenceReader sharedPreferenceReader;
    private Utilities utilities;
    private DataList dataList;

    static {
        // Runs once when the class loads so AppCompat can load vector drawables from resources
        // used in the row layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static class TripHistoryViewHolder extends RecyclerView.ViewHolder {
        //Declare view components
        public TextView startLocation;
        public TextView endLocation;
        public TextView departureDate;
        public TextView driverName;
        public TextView vehicleModel;
        public TextView seatPrice;
        public TextView vehicleMake;
        public TextView departureTime;
        public LinearLayout ll_requestLayout;

        TripHistoryViewHolder(View v) {
            super(v);
            startLocation = (TextView) v.findViewById(R.id.lbl_startPlace);
            endLocation = (TextView) v.findViewById(R.id.lbl_endPlace);
            departureDate = (TextView) v.findViewById(R.id.lbl_date);
            departureTime = (TextView) v.findViewById(R.id.lbl_time);
            driverName = (TextView) v.findViewById(R.id.lbl_name);
            seatPrice = (TextView) v.findViewById(R.id.lbl_price);
            vehicleModel = (TextView) v.findViewById(R.id.lbl_vehicleModel);
            vehicleMake = (TextView) v.findViewById(R.id.lbl_vehicleMake);

            ll_requestLayout = (LinearLayout) v.findViewById(R.id.ll_trip_history);

            // Hidden when each holder is created, so the vehicle model text is shown through
            // vehicleMake instead; setFontStyle still styles this hidden label.
            vehicleModel.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unused")
    public TripHistoryAdapter(Context context, List<TripModel> list, Activity mActivity, boolean isOffered, boolean isCompleted){
        Log.d(TAG, "Executing TripHistoryAdapter...");
        trips =list;
        mContext=context;
        activity = mActivity;
        sharedPreferenceReader = new SharedPreferenceReader(mContext);
        utilities = new Utilities(mContext, activity);
        dataList = new DataList();
        layoutList = new ArrayList<>();

        this.isOffered = isOffered;
        this.isCompleted = isCompleted;

    }



    @Override
    public TripHistoryViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        Log.d(TAG, "Executing onCreateViewHolder...");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_trip_history, parent, false);
        return new TripHistoryViewHolder(v);
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    public void onBindViewHolder(final TripHistoryViewHolder requestViewHolder, final int position) {
        Log.d(TAG, "Executing onBindViewHolder...");
        //Declare a TripModel object to hold the trip details
        final TripModel trip = trips.get(position);

        requestViewHolder.startLocation.setText(trips.get(position).getStartCity());
        requestViewHolder.driverName.setText(trips.get(position).getDriverName());
        requestViewHolder.endLocation.setText(trips.get(position).getEndCity());
        requestViewHolder.departureDate.setText(trips.get(position).getStartDate());
        requestViewHolder.departureTime.setText(trips.get(position).getStartTime());
        // The model name goes into the vehicleMake label because the vehicleModel label is hidden
        // in every holder.
        requestViewHolder.vehicleMake.setText(trips.get(position).getVehicleModel());
        // Always two decimals followed by the currency suffix, e.g. a price of 1500 shows as
        // "1500.00 LKR"; String.format uses the device's default locale, so the decimal separator
        // follows it.
        requestViewHolder.seatPrice.setText(String.format("%.2f",Double.valueOf(trips.get(position).getPrice()))+" LKR");



        if(trips.get(position).getTripStatus().equalsIgnoreCase("CONFIRMED")){

        }else if(trips.get(position).getTripStatus().equalsIgnoreCase("START")){

        }else{

        }


        // The listener reads trips.get(position) when tapped rather than using the trip captured
        // above, so it sees whatever object the list holds at that index at click time.
        requestViewHolder.ll_requestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, TripInfoDetailActivity.class);

                intent.putExtra(Constant.KEY_TRIP_ID, trips.get(position).getTripId());
                intent.putExtra(Constant.KEY_RIDE_REQUEST_ID, trips.get(position).getRequestId());
                intent.putExtra(Constant.KEY_START_LOCATION_CITY, trips.get(position).getStartCity());
                intent.putExtra(Constant.KEY_END_LOCATION_CITY, trips.get(position).getEndCity());
                intent.putExtra(Constant.KEY_TRIP_STATUS, trips.get(position).getTripStatus());
                intent.putExtra(Constant.KEY_IS_OFFERED, isOffered);
                intent.putExtra(Constant.KEY_IS_COMPLETED, isCompleted);
                // Sent as true for every row, whatever the trip status.
                intent.putExtra(Constant.KEY_IS_UPCOMING_TRIP, true);
                intent.putExtra(Constant.KEY_PASSENGER_STATUS, trips.get(position).getPassengerStatus());
                // This extra uses a literal key rather than a Constant, so the receiving screen
                // must read exactly "KEY_VIEW".
                intent.putExtra("KEY_VIEW", true);

                activity.startActivity(intent);
                // Called right after startActivity so the custom entrance and exit animations
                // replace the default transition.
                activity.overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });


        //Set font style for the views
        setFontStyle(requestViewHolder);
    }

    /**
     * Copies one RideRequestModel's fields into extras, combining tripStart and tripEnd into a
     * single route string such as "A - B". Unlike the other overload, it applies no custom
     * transition.
     */
    public void startActivity(Context context, Class <?> className, List<RideRequestModel> list, int position){
        Log.d(TAG, "Executing startActivity...");
        Intent activity = new Intent(context, className);
        //Add the start and end addresses as extras
        activity.putExtra(Constant.KEY_START_LOCATION_CITY, list.get(position).getStart());
        activity.putExtra(Constant.KEY_END_LOCATION_CITY, list.get(position).getEnd());
        activity.putExtra(Constant.KEY_DRIVER_ID, list.get(position).getUserId());
        activity.putExtra(Constant.KEY_TRIP_ID, list.get(position).getId());
        activity.putExtra(Constant.KEY_DRIVER_NAME, list.get(position).getFullName());
        activity.putExtra(Constant.KEY_DRIVER_URL, list.get(position).getProfilePicUrl());
        activity.putExtra(Constant.KEY_DATE, list.get(position).getStartTime());
        activity.putExtra(Constant.KEY_VEHICLE_MODEL, list.get(position).getVehicleModel());
        activity.putExtra(Constant.KEY_SEAT_COUNT, list.get(position).getSeatCount());
        activity.putExtra(Constant.KEY_PRICE, list.get(position).getAmount());
        activity.putExtra(Constant.KEY_ACCOUNT_TYPE, list.get(position).getRank());
        activity.putExtra(Constant.KEY_ROUTE_INFO, list.get(position).getTripStart()+" - "+list.get(position).getTripEnd());
        activity.putExtra(Constant.KEY_RESPOND_BEFORE, list.get(position).getRespondBefore());


        // this.activity is needed because the local Intent is also named activity and shadows the
        // field.
        this.activity.startActivity(activity);
    }

    public void startActivity(Context context, Class <?> className){
        Log.d(TAG, "Executing startActivity...");
        Intent activity = new Intent(context, className);
        this.activity.startActivity(activity);
        this.activity.overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    /**
     * departureTime and vehicleMake are not styled here, so they keep the font from the layout.
     */
    public void setFontStyle(TripHistoryViewHolder pendingRequestViewHolder){
        Log.d(TAG, "Executing setFontStyle...");
        FontStyle fontStyle = new FontStyle(mContext);
        pendingRequestViewHolder.startLocation.setTypeface(fontStyle.poppins_semiBold);
        pendingRequestViewHolder.endLocation.setTypeface(fontStyle.poppins_semiBold);
        pendingRequestViewHolder.departureDate.setTypeface(fontStyle.poppins_reg);
        pendingRequestViewHolder.driverName.setTypeface(fontStyle.poppins_semiBold);
        pendingRequestViewHolder.vehicleModel.setTypeface(fontStyle.poppins_semiBold);
        pendingRequestViewHolder.seatPrice.setTypeface(fontStyle.poppins_semiBold);
    }

    public void add(List<TripModel> tripModelList) {
        // Example: with 5 trips shown, adding 3 calls notifyItemRangeInserted(5, 3), so only rows
        // 5 to 7 are bound.
        int previousDataSize = trips.size();
        this.trips.addAll(tripModelList);
        notifyItemRangeInserted(previousDataSize, tripModelList.size());
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "Executing getItemCount...");
        return trips.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
