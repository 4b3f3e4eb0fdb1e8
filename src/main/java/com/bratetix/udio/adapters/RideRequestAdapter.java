/*
 * Shows a list of ride request models as rows in a RecyclerView and opens related screens from
 * those rows. The adapter keeps the caller's list by reference and reads every row value from it
 * by position. onCreateViewHolder inflates a row and caches its views in RideRequestViewHolder,
 * then onBindViewHolder fills the text, picture, badges and fonts and attaches click listeners. A
 * tap on the picture opens the passenger profile, a tap on the detail area opens the request
 * detail screen, and a long press shows the picture full screen. add appends rows to the same list
 * and tells the RecyclerView where they were inserted.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bratetix.udio.R;
import com.bratetix.udio.activities.PassengerProfileActivity;
import com.bratetix.udio.activities.RideRequestDetailActivity;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.RideRequestModel;
import com.bratetix.udio.models.TripModel;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;
import java.util.List;

import static com.bratetix.udio.utilities.Constant.*;

/**
 * RecyclerView.Adapter - shows ride requests
 */
public class RideRequestAdapter extends RecyclerView.Adapter<RideRequestAdapter.RideRequestViewHolder> {

    static {
        // Runs once when the class loads, before any row is inflated, so AppCompat can resolve
        // vector drawables referenced from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    int[] androidColors = new int[3];
    private String TAG = "CZ-ScheduleAdap";
    /**
     * The list passed to the constructor, not a copy: add appends into it, so the caller's list
     * grows too, and getItemCount and every bind read its current contents.
     */
    private List<RideRequestModel> rideRequestList;
    private List<TripModel> trips;
    private Activity activity;
    private Context mContext;
    private List<Integer> layoutList;
    private SharedPreferenceReader sharedPreferenceReader;
    private Utilities utilities;
    private DataList dataList;

    /**
     * Only stores references and builds helpers; no rows are bound until the RecyclerView asks for
     * them.
     */
    public RideRequestAdapter(Context mContext,
                              List<RideRequestModel> rideRequestList,
                              Activity activity) {
        Log.d(TAG, "Executing RideRequestAdapter...");
        this.rideRequestList = rideRequestList;
        this.mContext = mContext;
        this.activity = activity;
        sharedPreferenceReader = new SharedPreferenceReader(mContext);
        utilities = new Utilities(mContext);
        dataList = new DataList();
        layoutList = new ArrayList<>();
    }

    @Override
    public RideRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "Executing onCreateViewHolder...");
        // Inflates against the parent with attachToRoot false, so the row takes the parent's
        // layout params while the RecyclerView stays in charge of attaching it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ride_request_layout_new, parent, false);
        return new RideRequestViewHolder(itemView);

    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    public void onBindViewHolder(RideRequestViewHolder holder, final int position) {
        Log.d(TAG, "Executing onBindViewHolder...");
        final RideRequestModel request = rideRequestList.get(position);
        holder.startLocation.setText(rideRequestList.get(position).getStart());
        holder.driverName.setText(rideRequestList.get(position).getFullName());
        holder.endLocation.setText(rideRequestList.get(position).getEnd());
        holder.departureDate.setText(rideRequestList.get(position).getStartTime());
        holder.vehicleModel.setText(rideRequestList.get(position).getVehicleModel());
        // A seat count of 3 is shown as "3 Seats".
        holder.seatCount.setText(rideRequestList.get(position).getSeatCount() + " Seats");
        // The amount goes through Double.valueOf and is formatted to two decimals in the device's
        // default locale, so 1500 is shown as "1500.00 LKR"; a value that cannot be parsed throws
        // here.
        holder.seatPrice.setText(String.format("%.2f", Double.valueOf(rideRequestList.get(position).getAmount())) + " LKR");
        // Joins the trip's end points with a dash, for example "A - B".
        holder.routeInfo.setText(rideRequestList.get(position).getTripStart() + " - " + rideRequestList.get(position).getTripEnd());
        holder.respondBeforeDate.setText(rideRequestList.get(position).getRespondBefore());

        String profilePicUrl = rideRequestList.get(position).getProfilePicUrl();

        // The picture URL may come as the literal text "null"; both that and a real null clear the
        // image instead of loading it.
        if (profilePicUrl != null && !profilePicUrl.equalsIgnoreCase("null")) {
            Glide.with(mContext).load(rideRequestList.get(position).getProfilePicUrl())
                    .into(holder.driverImage);
        } else {
            // Clearing matters because holders are reused; without it a recycled row could keep
            // showing the previous driver's picture.
            Glide.with(mContext).load((String) null).into(holder.driverImage);
        }

        // Treats a real null and the text "null" the same way; GONE removes the label's space
        // entirely so the row closes up.
        if (rideRequestList.get(position).getVehicleModel() == null || rideRequestList.get(position).getVehicleModel().equalsIgnoreCase("null")) {
            holder.vehicleModel.setVisibility(View.GONE);
        } else {
            holder.vehicleModel.setVisibility(View.VISIBLE);
        }

        // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
        // between rows with and without it.
        if (rideRequestList.get(position).isLadiesOnly()) {
            holder.isLadiesOnly.setVisibility(View.VISIBLE);
        } else {
            holder.isLadiesOnly.setVisibility(View.INVISIBLE);
        }

        // The rank icon is only set when a rank code is present; otherwise it is cleared.
        if (rideRequestList.get(position).getRankCode() != null)
            setRankIcon(holder, rideRequestList.get(position).getRankCode().toUpperCase(), position);
        else
            holder.rankIcon.setBackground(null);

        // The listener captures the position from this bind and reads the list again at tap time
        // to pass the user id, trip id, name and picture URL.
        holder.driverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PassengerProfileActivity.class);
                intent.putExtra(KEY_USER_ID, rideRequestList.get(position).getUserId());
                intent.putExtra(KEY_TRIP_ID, rideRequestList.get(position).getTripid());
                intent.putExtra(KEY_DRIVER_NAME, rideRequestList.get(position).getFullName());
                intent.putExtra(KEY_DRIVER_URL, rideRequestList.get(position).getProfilePicUrl());
                activity.startActivity(intent);
                // Must come right after startActivity so the custom enter and exit animations
                // replace the default transition.
                activity.overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

        // Builds a new FontStyle on each bind and applies the typefaces to this row's labels.
        setFontStyle(holder);

        // Passes the request id, trip id and current status, so the detail screen knows which
        // request to show and in which state.
        holder.ll_detail_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RideRequestDetailActivity.class);
                intent.putExtra(KEY_RIDE_REQUEST_ID, rideRequestList.get(position).getId());
                intent.putExtra(KEY_TRIP_ID, rideRequestList.get(position).getTripid());
                intent.putExtra(KEY_TRIP_STATUS, rideRequestList.get(position).getCurrentStatus());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

        // Returning true consumes the long press, so the click listener above does not also
        // run when the finger lifts.
        holder.driverImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    // Inflated with no parent because the image viewer hosts the overlay itself.
                    View overlayView = View.inflate(activity,R.layout.layout_image_overlay,null);
                    List<String> urls = new ArrayList<>();
                    // A single URL list with start position 0 shows just this row's picture.
                    urls.add(rideRequestList.get(position).getProfilePicUrl());
                    ImageViewer.Builder builder =
                            new ImageViewer.Builder(activity, urls)
                                    .setStartPosition(0)
                                    .hideStatusBar(false)
                                    .setOverlayView(overlayView);
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Upper-cases again so callers may pass any case; for example "vip" becomes "VIP" and picks
     * the red icon, and any code not listed falls back to the same blue icon as "NEWBIE". The
     * position argument is not read.
     */
    public void setRankIcon(RideRequestViewHolder holder, String rankCode, int position) {
        switch (rankCode.toUpperCase()) {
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
            default:
                holder.rankIcon.setBackground(activity.getResources().getDrawable(R.drawable.rank_icon_blue));
        }
    }

    /**
     * Packs a row's summary fields into the intent, reading from the list argument rather than the
     * adapter's own list, and uses getId for KEY_TRIP_ID. Unlike the two-argument overload it does
     * not set the custom transition.
     */
    public void startActivity(Context context, Class<?> cls, List<RideRequestModel> rideRequestList, int position) {
        Log.d(TAG, "Executing startActivity...");
        Intent intent = new Intent(context, cls);
        intent.putExtra(KEY_START_LOCATION_CITY, rideRequestList.get(position).getStart());
        intent.putExtra(KEY_END_LOCATION_CITY, rideRequestList.get(position).getEnd());
        intent.putExtra(KEY_DRIVER_ID, rideRequestList.get(position).getUserId());
        intent.putExtra(KEY_TRIP_ID, rideRequestList.get(position).getId());
        intent.putExtra(KEY_DRIVER_NAME, rideRequestList.get(position).getFullName());
        intent.putExtra(KEY_DRIVER_URL, rideRequestList.get(position).getProfilePicUrl());
        intent.putExtra(KEY_DATE, rideRequestList.get(position).getStartTime());
        intent.putExtra(KEY_VEHICLE_MODEL, rideRequestList.get(position).getVehicleModel());
        intent.putExtra(KEY_SEAT_COUNT, rideRequestList.get(position).getSeatCount());
        intent.putExtra(KEY_PRICE, rideRequestList.get(position).getAmount());
        intent.putExtra(KEY_ACCOUNT_TYPE, rideRequestList.get(position).getRank());
        intent.putExtra(KEY_ROUTE_INFO, rideRequestList.get(position).getTripStart() + " - " + rideRequestList.get(position).getTripEnd());
        intent.putExtra(KEY_RESPOND_BEFORE, rideRequestList.get(position).getRespondBefore());
        activity.startActivity(intent);
    }

    /**
     * Opens a screen with no extras, using the same entrance and exit animations as the row
     * clicks.
     */
    public void startActivity(Context context, Class<?> cls) {
        Log.d(TAG, "Executing startActivity...");
        Intent intent = new Intent(context, cls);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    /**
     * Start, end, driver name, vehicle model and today use the semi-bold face; date, price, seat
     * count, route and respond-before use the regular face.
     */
    public void setFontStyle(RideRequestViewHolder holder) {
        Log.d(TAG, "Executing setFontStyle...");
        FontStyle fontStyle = new FontStyle(mContext);
        holder.startLocation.setTypeface(fontStyle.poppins_semiBold);
        holder.endLocation.setTypeface(fontStyle.poppins_semiBold);
        holder.departureDate.setTypeface(fontStyle.poppins_reg);
        holder.driverName.setTypeface(fontStyle.poppins_semiBold);
        holder.vehicleModel.setTypeface(fontStyle.poppins_semiBold);
        holder.today.setTypeface(fontStyle.poppins_semiBold);
        holder.seatPrice.setTypeface(fontStyle.poppins_reg);
        holder.seatCount.setTypeface(fontStyle.poppins_reg);
        holder.routeInfo.setTypeface(fontStyle.poppins_reg);
        holder.respondBeforeDate.setTypeface(fontStyle.poppins_reg);
    }

    /**
     * The second argument of notifyItemRangeInserted is a count, not an end index. With 10 rows
     * and 5 new ones, startPosition is 10 and the notice covers positions 10 to 14; an empty list
     * notifies a range of zero items.
     */
    public void add(List<RideRequestModel> moreVehicles) {
        int startPosition = this.rideRequestList.size();
        this.rideRequestList.addAll(moreVehicles);
        int endPosition = moreVehicles.size();
        notifyItemRangeInserted(startPosition, endPosition);
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "Executing getItemCount...");
        // Reads the live list size, so it reflects anything add appended.
        return rideRequestList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Looks up each row's views once per inflated row, so binding does not repeat findViewById;
     * the private fields are still reachable from the enclosing adapter.
     */
    public static class RideRequestViewHolder extends RecyclerView.ViewHolder {
        public TextView startLocation;
        public TextView endLocation;
        public TextView departureDate;
        public TextView driverName;
        public TextView today;
        public TextView seatCount;
        public TextView seatPrice;
        public TextView vehicleModel;
        public TextView isLadiesOnly;
        public TextView routeInfo;
        public TextView respondBeforeDate;
        private ImageView driverImage;
        private ImageView rankIcon;
        private LinearLayout ll_detail_info;
        private LinearLayout bottomLayout;

        /**
         * Every id must exist in ride_request_layout_new; a missing one leaves its field null and
         * the first bind that touches it fails.
         */
        RideRequestViewHolder(View itemView) {
            super(itemView);
            startLocation = (TextView) itemView.findViewById(R.id.lbl_start);
            endLocation = (TextView) itemView.findViewById(R.id.lbl_destination);
            departureDate = (TextView) itemView.findViewById(R.id.lbl_departure_date);
            driverName = (TextView) itemView.findViewById(R.id.driverName);
            today = (TextView) itemView.findViewById(R.id.lbl_today);
            seatCount = (TextView) itemView.findViewById(R.id.seatCount);
            seatPrice = (TextView) itemView.findViewById(R.id.seat_price);
            vehicleModel = (TextView) itemView.findViewById(R.id.lbl_vehicle_model);
            isLadiesOnly = (TextView) itemView.findViewById(R.id.isLadiesOnly);
            routeInfo = (TextView) itemView.findViewById(R.id.route_info);
            respondBeforeDate = (TextView) itemView.findViewById(R.id.respond_date);
            driverImage = (ImageView) itemView.findViewById(R.id.driverImageIcon);
            rankIcon = (ImageView) itemView.findViewById(R.id.rankIcon);
            ll_detail_info = (LinearLayout) itemView.findViewById(R.id.ll_detail_info);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.bottomLayout);
        }
    }
}
