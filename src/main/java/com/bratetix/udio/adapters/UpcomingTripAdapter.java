/*
 * Shows a user's upcoming or past trips as RecyclerView rows. Each row shows the route, date,
 * time, seats, price, rating, driver photo and a rank badge. The two flags given to the
 * constructor decide what a row shows and travel with each tap into TripInfoDetailActivity.
 * onCreateViewHolder inflates the row and the holder caches its views. onBindViewHolder fills
 * them, calls setRankIcon and setFontStyle, and attaches click handlers that read the shared trips
 * list when they fire. add() appends to that same list and tells the RecyclerView which positions
 * are new.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bratetix.udio.R;
import com.bratetix.udio.activities.DriverProfileActivity;
import com.bratetix.udio.activities.TripInfoDetailActivity;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.RideRequestModel;
import com.bratetix.udio.models.TripModel;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.stfalcon.frescoimageviewer.ImageViewer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the caller's trip list and the Activity used to launch screens. Both must stay valid for
 * as long as rows can be bound or tapped.
 */
public class UpcomingTripAdapter extends RecyclerView.Adapter<UpcomingTripAdapter.UpcomingRideViewHolder> {

    static {
        // Runs once when the class loads and switches on AppCompat vector support for the whole
        // process. Vector drawables used as backgrounds, such as the rank icons set below, depend
        // on this.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The same list object the caller passed in, not a copy, so add() and any outside change to
     * the list affect both sides. After an outside change, the caller must notify the adapter
     * itself.
     */
    private List<TripModel> trips;
    private Context mContext;
    private Activity activity;
    private SharedPreferenceReader sharedPreferenceReader;
    private Utilities utilities;
    private DataList dataList;
    private List<Integer> layoutList;
    /**
     * When true, the driver photo is hidden. The flag is also forwarded to the detail screen under
     * KEY_IS_OFFERED.
     */
    private boolean isOffered = false;
    /**
     * When true, the driver photo and the action button are hidden. The flag is forwarded under
     * KEY_IS_COMPLETED.
     */
    private boolean isCompleted = false;
    private String TAG = "CZ-UpcomingTripAdap";

    int[] androidColors = new int[3];

    public static class UpcomingRideViewHolder extends RecyclerView.ViewHolder {
        public TextView startLocation;
        public TextView endLocation;
        public TextView driverName;
        public TextView vehicleMake;
        public TextView vehicleModel;
        public TextView seatPrice;
        public TextView seatCount;
        public TextView departureDate;
        public TextView departureTime;
        public TextView isLadiesOnly;
        public TextView lbl_rating;
        public LinearLayout ll_requestLayout;
        private CircleImageView driverImage;
        private Button btnJoin;
        public ImageView rankIcon;

        UpcomingRideViewHolder(View v) {
            super(v);
            startLocation = (TextView) v.findViewById(R.id.startPlace);
            endLocation = (TextView) v.findViewById(R.id.endPlace);
            departureDate = (TextView) v.findViewById(R.id.lbl_date);
            departureTime = (TextView) v.findViewById(R.id.lbl_time);
            driverName = (TextView) v.findViewById(R.id.lbl_name);
            seatCount = (TextView) v.findViewById(R.id.lbl_seat);
            seatPrice = (TextView) v.findViewById(R.id.lbl_cash);
            vehicleModel = (TextView) v.findViewById(R.id.lbl_vehicleModel);
            vehicleMake = (TextView) v.findViewById(R.id.lbl_vehicleMake);
            rankIcon = v.findViewById(R.id.rankIcon);
            driverImage = (CircleImageView) v.findViewById(R.id.img_profile);
            isLadiesOnly = v.findViewById(R.id.isLadiesOnly);
            lbl_rating = (TextView) v.findViewById(R.id.lbl_rating);
            btnJoin = v.findViewById(R.id.btnStatus);
            ll_requestLayout = (LinearLayout) v.findViewById(R.id.ll_requestTripDetail);
        }
    }

    /**
     * Stores the flags as given. They apply to every row and never change afterwards.
     */
    public UpcomingTripAdapter(Context context, List<TripModel> trips, Activity activity, boolean isOffered, boolean isCompleted) {
        Log.d(TAG, "Executing UpcomingTripAdapter...");
        this.trips = trips;
        this.mContext = context;
        this.activity = activity;
        sharedPreferenceReader = new SharedPreferenceReader(mContext);
        utilities = new Utilities(mContext, activity);
        dataList = new DataList();
        layoutList = new ArrayList<>();

        this.isOffered = isOffered;
        this.isCompleted = isCompleted;
    }

    @Override
    public UpcomingRideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "Executing onCreateViewHolder...");
        // Passing the parent with attachToRoot false lets the row's layout params come from the
        // RecyclerView, while leaving it to attach the view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.driver_request_layout, parent, false);
        UpcomingRideViewHolder vh = new UpcomingRideViewHolder(v);
        return vh;
    }

    @Override
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    public void onBindViewHolder(final UpcomingRideViewHolder holder, final int position) {
        Log.d(TAG, "Executing onBindViewHolder...");
        final TripModel tripList = trips.get(position);

        holder.startLocation.setText(trips.get(position).getStartCity());
        holder.driverName.setText(trips.get(position).getDriverName());
        holder.endLocation.setText(trips.get(position).getEndCity());
        holder.departureDate.setText(trips.get(position).getStartDate());
        holder.departureTime.setText(trips.get(position).getStartTime());
        holder.vehicleMake.setText(trips.get(position).getVehicleModel());
        // Builds the label from the count, so a count of 3 shows "3 Seats".
        holder.seatCount.setText(String.valueOf(trips.get(position).getSeatCount()) + " Seats");
        // The price goes through Double.valueOf and is formatted to two decimals with the default
        // locale, so 1500 becomes "1500.00 LKR". Because of the default locale, some devices may
        // use a comma as the decimal separator.
        holder.seatPrice.setText(String.format("%.2f", Double.valueOf(trips.get(position).getPrice())) + " LKR");
        holder.lbl_rating.setText(String.valueOf(trips.get(position).getRating()));

        // The status comparison ignores case, so "start" and "START" both show START. CONFIRMED
        // and any other status show VIEW. getTripStatus must not return null here, since
        // equalsIgnoreCase is called on it.
        if (trips.get(position).getTripStatus().equalsIgnoreCase("CONFIRMED")) {
            holder.btnJoin.setText("VIEW");
        } else if (trips.get(position).getTripStatus().equalsIgnoreCase("START")) {
            holder.btnJoin.setText("START");
        } else {
            holder.btnJoin.setText("VIEW");
        }

        // The photo is shown only on lists that were not opened as offered trips.
        if (!isOffered) {
            holder.driverImage.setVisibility(View.VISIBLE);
            String url = trips.get(position).getDriverUrl();

            // The literal text "null" is treated the same as a missing URL, so Glide is never
            // asked to load it.
            if (url != null && !url.equalsIgnoreCase("null")) {
                Glide.with(mContext).load(trips.get(position).getDriverUrl()).into(holder.driverImage);
            }

        } else {
            holder.driverImage.setVisibility(View.INVISIBLE);
        }

        // This check runs after the isOffered branch, so completed trips hide the photo even when
        // that branch has just made it visible.
        if(isCompleted){
            holder.driverImage.setVisibility(View.INVISIBLE);
            holder.btnJoin.setVisibility(View.INVISIBLE);
        }

        // Both branches set the visibility, so a recycled row never keeps the badge from an
        // earlier trip.
        if(trips.get(position).isLadiesOnly()){
            holder.isLadiesOnly.setVisibility(View.VISIBLE);
        }else{
            holder.isLadiesOnly.setVisibility(View.INVISIBLE);
        }

        // A null rank code skips the icon entirely. Any other value is upper-cased before
        // setRankIcon compares it.
        if (trips.get(position).getRankCode() != null) {
            setRankIcon(holder, trips.get(position).getRankCode().toUpperCase(), position);
        }

        // Driver Profile
        holder.driverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DriverProfileActivity.class);
                // The profile screen receives only the trip id and must look up the driver from
                // it.
                intent.putExtra(Constant.KEY_TRIP_ID, trips.get(position).getTripId());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

        // Open Image Viewer
        holder.driverImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // The overlay is inflated with no parent because ImageViewer attaches it
                    // itself.
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View view = inflater.inflate(R.layout.layout_image_overlay, null);
                    List<String> images = new ArrayList<>();

                    // The viewer gets a one-item list holding the driver URL, which is why the
                    // start position is 0.
                    images.add(trips.get(position).getDriverUrl());

                    new ImageViewer.Builder<>(activity, images)
                            .setStartPosition(0)
                            .hideStatusBar(false)
                            .setOverlayView(view)
                            .show();
                } catch (Exception error) {
                    // Any error from building or showing the viewer is only printed. The long
                    // press still counts as handled.
                    error.printStackTrace();
                }
                // Returning true consumes the long press, so the click handler does not also fire.
                return true;
            }
        });

        // Tapping the row body sends exactly the same extras as the action button below. A new
        // extra added to one handler should be added to the other too.
        holder.ll_requestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TripInfoDetailActivity.class);
                intent.putExtra(Constant.KEY_TRIP_ID, trips.get(position).getTripId());
                intent.putExtra(Constant.KEY_RIDE_REQUEST_ID, trips.get(position).getRequestId());
                intent.putExtra(Constant.KEY_START_LOCATION_CITY, trips.get(position).getStartCity());
                intent.putExtra(Constant.KEY_END_LOCATION_CITY, trips.get(position).getEndCity());
                intent.putExtra(Constant.KEY_TRIP_STATUS, trips.get(position).getTripStatus());
                intent.putExtra(Constant.KEY_IS_OFFERED, isOffered);
                intent.putExtra(Constant.KEY_IS_COMPLETED, isCompleted);
                // Both true values are fixed. This adapter always marks the detail screen as
                // opened from the upcoming-trip list in view mode.
                intent.putExtra(Constant.KEY_IS_UPCOMING_TRIP, true);
                intent.putExtra(Constant.KEY_PASSENGER_STATUS, trips.get(position).getPassengerStatus());
                intent.putExtra("KEY_VIEW", true);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

        holder.btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TripInfoDetailActivity.class);
                intent.putExtra(Constant.KEY_TRIP_ID, trips.get(position).getTripId());
                intent.putExtra(Constant.KEY_RIDE_REQUEST_ID, trips.get(position).getRequestId());
                intent.putExtra(Constant.KEY_START_LOCATION_CITY, trips.get(position).getStartCity());
                intent.putExtra(Constant.KEY_END_LOCATION_CITY, trips.get(position).getEndCity());
                intent.putExtra(Constant.KEY_TRIP_STATUS, trips.get(position).getTripStatus());
                intent.putExtra(Constant.KEY_IS_OFFERED, isOffered);
                intent.putExtra(Constant.KEY_IS_COMPLETED, isCompleted);
                intent.putExtra(Constant.KEY_IS_UPCOMING_TRIP, true);
                intent.putExtra(Constant.KEY_PASSENGER_STATUS, trips.get(position).getPassengerStatus());
                intent.putExtra("KEY_VIEW", true);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

        // Fonts are applied on every bind, with a new FontStyle each time.
        setFontStyle(holder);
    }

    /**
     * Maps a rank code to a coloured badge. NEWBIE maps to blue, INTER to green, EXP to orange,
     * AMB to purple and VIP to red. The switch upper-cases again, so mixed-case input still
     * matches.
     */
    public void setRankIcon(UpcomingRideViewHolder holder, String rank, int position) {
        switch (rank.toUpperCase()) {
            case "NEWBIE":
                holder.rankIcon.setBackground(activity.getResources().getDrawable(R.drawable.rank_icon_blue));
                break;
            case "INTER":
                holder.rankIcon.setBackground(activity.getResources().getDrawable(R.drawable.rank_icon_green));
                break;
            case "EXP":
                holder.rankIcon.setBackground(activity.getResources().getDrawable(R.drawable.rank_icon_orange));
                break;
            case "AMB":
                holder.rankIcon.setBackground(activity.getResources().getDrawable(R.drawable.rank_icon_purple));
                break;
            case "VIP":
                holder.rankIcon.setBackground(activity.getResources().getDrawable(R.drawable.rank_icon_red));
                break;
            // Any unknown code falls back to the same blue badge as NEWBIE.
            default:
                holder.rankIcon.setBackground(activity.getResources().getDrawable(R.drawable.rank_icon_blue));
        }
    }

    /**
     * Builds a detail intent from one ride request instead of a TripModel. It reads only the
     * element at position, so position must be a valid index into request.
     */
    public void startActivity(Context context, Class<?> c, List<RideRequestModel> request, int position) {
        Log.d(TAG, "Executing startActivity...");
        Intent intent = new Intent(context, c);
        intent.putExtra(Constant.KEY_START_LOCATION_CITY, request.get(position).getStart());
        intent.putExtra(Constant.KEY_END_LOCATION_CITY, request.get(position).getEnd());
        intent.putExtra(Constant.KEY_DRIVER_ID, request.get(position).getUserId());
        intent.putExtra(Constant.KEY_TRIP_ID, request.get(position).getId());
        intent.putExtra(Constant.KEY_DRIVER_NAME, request.get(position).getFullName());
        intent.putExtra(Constant.KEY_DRIVER_URL, request.get(position).getProfilePicUrl());
        intent.putExtra(Constant.KEY_DATE, request.get(position).getStartTime());
        intent.putExtra(Constant.KEY_VEHICLE_MODEL, request.get(position).getVehicleModel());
        intent.putExtra(Constant.KEY_SEAT_COUNT, request.get(position).getSeatCount());
        intent.putExtra(Constant.KEY_PRICE, request.get(position).getAmount());
        intent.putExtra(Constant.KEY_ACCOUNT_TYPE, request.get(position).getRank());
        // The route is the trip's start and end joined by " - ", for example "A - B".
        intent.putExtra(Constant.KEY_ROUTE_INFO, request.get(position).getTripStart() + " - " + request.get(position).getTripEnd());
        intent.putExtra(Constant.KEY_RESPOND_BEFORE, request.get(position).getRespondBefore());

        // Unlike the other launches in this adapter, this one sets no custom transition.
        activity.startActivity(intent);
    }

    /**
     * Opens the given screen with no extras, using the same entrance and exit animation as the row
     * taps.
     */
    public void startActivity(Context context, Class<?> c) {
        Log.d(TAG, "Executing startActivity...");
        Intent intent = new Intent(context, c);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    /**
     * Bold goes to the locations, driver name and vehicle model, and regular to the date, price
     * and seat count. Views not listed keep the layout's font.
     */
    public void setFontStyle(UpcomingRideViewHolder holder) {
        Log.d(TAG, "Executing setFontStyle...");
        FontStyle fontStyle = new FontStyle(mContext);

        holder.startLocation.setTypeface(fontStyle.poppins_bold);
        holder.endLocation.setTypeface(fontStyle.poppins_bold);
        holder.departureDate.setTypeface(fontStyle.poppins_reg);
        holder.driverName.setTypeface(fontStyle.poppins_bold);
        holder.vehicleModel.setTypeface(fontStyle.poppins_bold);
        holder.seatPrice.setTypeface(fontStyle.poppins_reg);
        holder.seatCount.setTypeface(fontStyle.poppins_reg);
    }

    /**
     * The notified range starts at the old size. With 5 trips and 3 new ones, positions 5 to 7 are
     * reported as inserted, so existing rows are not rebound.
     */
    public void add(List<TripModel> list) {
        int currentSize = trips.size();
        trips.addAll(list);
        notifyItemRangeInserted(currentSize, list.size());
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "Executing getItemCount...");
        // The count comes straight from the shared list, so it always follows add() and any other
        // change to that list.
        return trips.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
