/*
 * Binds PendingTripModel items into RecyclerView rows showing route, driver, vehicle, date, time,
 * seats, price, rating, rank and a status button, and opens other screens from those rows. Tapping
 * the driver photo opens DriverProfileActivity with the trip id, and a long press shows the photo
 * full screen through ImageViewer. Tapping the row body or the status button opens
 * PendingRideDetailActivity with the same six extras. The Activity passed to the constructor
 * launches every screen and supplies the rank drawables, while the Context builds the intents and
 * serves Glide and fonts. The trip list is held by reference and grown in place by add().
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
import com.bratetix.udio.activities.PendingRideDetailActivity;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.PendingTripModel;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;
import java.util.List;

public class PendingTripAdapter extends RecyclerView.Adapter<PendingTripAdapter.PendingTripViewHolder> {

    static {
        // Lets AppCompat load vector drawables from resources on older platform versions, such as
        // the rank icons; it runs once, at class load.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private String TAG = "CZ-PendingTripAdap";
    private List<PendingTripModel> pendingTrips;
    private Context mContext;
    private Activity activity;
    int[] androidColors = new int[3];
    private SharedPreferenceReader sharedPreferenceReader;
    private Utilities utilities;
    private DataList dataList;
    private List<Integer> layoutList;

    /**
     * Keeps both a Context and an Activity. Intents are built with the Context but always launched
     * through the Activity, so the Activity must be non-null and alive while rows can be clicked.
     */
    public PendingTripAdapter(Context mContext, List<PendingTripModel> pendingTrips, Activity activity) {
        Log.d(TAG, "Executing RideRequestAdapter...");
        this.pendingTrips = pendingTrips;
        this.mContext = mContext;
        this.activity = activity;
        sharedPreferenceReader = new SharedPreferenceReader(mContext);
        utilities = new Utilities(mContext, activity);
        dataList = new DataList();
        layoutList = new ArrayList<>();
    }

    @Override
    public PendingTripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "Executing onCreateViewHolder...");
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pending_trip_layout, parent, false);
        return new PendingTripViewHolder(itemView);
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void onBindViewHolder(final PendingTripAdapter.PendingTripViewHolder holder, final int position) {
        Log.d(TAG, "Executing onBindViewHolder...");
        PendingTripModel model = pendingTrips.get(position);

        holder.startLocation.setText(pendingTrips.get(position).getStart());
        holder.driverName.setText(pendingTrips.get(position).getFullName());
        holder.endLocation.setText(pendingTrips.get(position).getEnd());
        holder.departureDate.setText(pendingTrips.get(position).getStartDate());
        holder.departureTime.setText(pendingTrips.get(position).getStartTime());
        holder.vehicleMake.setText(pendingTrips.get(position).getVehicleModel());
        holder.lbl_rating.setText(String.valueOf(pendingTrips.get(position).getRating()));
        // Seat count gets a fixed English suffix, so 2 becomes "2 Seats"; the SetTextI18n lint
        // warning is suppressed above for these concatenations.
        holder.seatCount.setText(String.valueOf(pendingTrips.get(position).getSeatCount()) + " Seats");
        // The amount goes through Double.valueOf and %.2f, so an amount of 1500 shows as "1500.00
        // LKR". String.format uses the device's default locale here, so the decimal separator can
        // vary; the DefaultLocale lint warning is suppressed for this.
        holder.seatPrice.setText(String.format("%.2f", Double.valueOf(pendingTrips.get(position).getAmount())) + " LKR");

        // Status maps case-insensitively: PAYMENT shows PAY, and NEW or any other value shows
        // PENDING. getCurrentStatus() must not be null, because equalsIgnoreCase is called on it.
        if (pendingTrips.get(position).getCurrentStatus().equalsIgnoreCase("NEW")) {
            holder.btnStatus.setText("PENDING");
        } else if (pendingTrips.get(position).getCurrentStatus().equalsIgnoreCase("PAYMENT")) {
            holder.btnStatus.setText("PAY");
        } else {
            holder.btnStatus.setText("PENDING");
        }

        // A null URL, or the literal text "null" in any case, clears the image instead of loading
        // it. Clearing matters because a recycled holder would otherwise keep an earlier driver's
        // photo.
        String driverProfileUrl = pendingTrips.get(position).getProfilePicUrl();
        if (driverProfileUrl != null && !driverProfileUrl.equalsIgnoreCase("null")) {
            Glide.with(mContext).load(pendingTrips.get(position).getProfilePicUrl()).into(holder.driverImage);
        } else {
            holder.driverImage.setImageDrawable(null);
        }


        // With no rank code, setRankIcon is not called and the icon keeps whatever background it
        // already had.
        if (pendingTrips.get(position).getRankCode() != null) {
            setRankIcon(holder, pendingTrips.get(position).getRankCode().toUpperCase());
        }

        // INVISIBLE rather than GONE keeps the label's space in the layout, so the row's other
        // views do not shift between trips.
        if (pendingTrips.get(position).isLadiesOnly()) {
            holder.isLadiesOnly.setVisibility(View.VISIBLE);
        } else {
            holder.isLadiesOnly.setVisibility(View.INVISIBLE);
        }

        // Like the other listeners, this one captures position at bind time and reads the list
        // only when clicked.
        holder.driverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DriverProfileActivity.class);
                intent.putExtra(Constant.KEY_TRIP_ID, pendingTrips.get(position).getTripId());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

        holder.driverImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Any exception from inflating the overlay or building and showing the viewer is
                // printed and swallowed, so the long press cannot crash the list.
                try {
                    View overlayView = LayoutInflater.from(activity).inflate(R.layout.layout_image_overlay, null);
                    List<String> images = new ArrayList<>();
                    images.add(pendingTrips.get(position).getProfilePicUrl());
                    new ImageViewer.Builder<>(activity, images)
                            .setStartPosition(0)
                            .hideStatusBar(false)
                            .setOverlayView(overlayView)
                            .show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true marks the long press as consumed.
                return true;
            }
        });


        // Row tap and status-button tap send identical extras to PendingRideDetailActivity, so a
        // change to one handler has to be made in the other as well.
        holder.ll_pendingTripDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, PendingRideDetailActivity.class);
                intent.putExtra(Constant.KEY_TRIP_ID, pendingTrips.get(position).getTripId());
                intent.putExtra(Constant.KEY_RIDE_REQUEST_ID, pendingTrips.get(position).getId());
                intent.putExtra(Constant.KEY_START_LOCATION_CITY, pendingTrips.get(position).getStart());
                intent.putExtra(Constant.KEY_END_LOCATION_CITY, pendingTrips.get(position).getEnd());
                intent.putExtra(Constant.KEY_TRIP_STATUS, pendingTrips.get(position).getCurrentStatus());
                intent.putExtra(Constant.KEY_RESPOND_BEFORE, pendingTrips.get(position).getRespondBefore());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

        setFontStyle(holder);

        holder.btnStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PendingRideDetailActivity.class);
                intent.putExtra(Constant.KEY_TRIP_ID, pendingTrips.get(position).getTripId());
                intent.putExtra(Constant.KEY_RIDE_REQUEST_ID, pendingTrips.get(position).getId());
                intent.putExtra(Constant.KEY_START_LOCATION_CITY, pendingTrips.get(position).getStart());
                intent.putExtra(Constant.KEY_END_LOCATION_CITY, pendingTrips.get(position).getEnd());
                intent.putExtra(Constant.KEY_TRIP_STATUS, pendingTrips.get(position).getCurrentStatus());
                intent.putExtra(Constant.KEY_RESPOND_BEFORE, pendingTrips.get(position).getRespondBefore());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });
    }

    /**
     * Chooses the rank icon background. The caller already upper-cases the code and it is
     * upper-cased again here, so matching ignores case. Unknown codes fall back to the same blue
     * icon as NEWBIE: "exp" gives orange and "gold" gives blue. icon must not be null.
     */
    public void setRankIcon(PendingTripViewHolder holder, String icon) {
        switch (icon.toUpperCase()) {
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
                break;
        }
    }

    /**
     * Builds an intent from the trip at position with twelve extras and starts it through the
     * stored Activity, not the context argument; unlike the other overload, it applies no
     * transition animation. KEY_DATE is filled from getRespondBefore() and KEY_ACCOUNT_TYPE from
     * getRank().
     */
    public void startActivity(Context context, Class<?> destinationClass, List<PendingTripModel> pendingTrips,
                              int position) {
        Log.d(TAG, "Executing startActivity...");
        Intent intent = new Intent(context, destinationClass);
        intent.putExtra(Constant.KEY_START_LOCATION_CITY, pendingTrips.get(position).getStart());
        intent.putExtra(Constant.KEY_END_LOCATION_CITY, pendingTrips.get(position).getEnd());
        intent.putExtra(Constant.KEY_TRIP_ID, pendingTrips.get(position).getTripId());
        intent.putExtra(Constant.KEY_DRIVER_NAME, pendingTrips.get(position).getFullName());
        intent.putExtra(Constant.KEY_DRIVER_URL, pendingTrips.get(position).getProfilePicUrl());
        intent.putExtra(Constant.KEY_DATE, pendingTrips.get(position).getRespondBefore());
        intent.putExtra(Constant.KEY_TIME, pendingTrips.get(position).getStartTime());
        intent.putExtra(Constant.KEY_VEHICLE_MODEL, pendingTrips.get(position).getVehicleModel());
        intent.putExtra(Constant.KEY_SEAT_COUNT, pendingTrips.get(position).getSeatCount());
        intent.putExtra(Constant.KEY_PRICE, pendingTrips.get(position).getAmount());
        intent.putExtra(Constant.KEY_ACCOUNT_TYPE, pendingTrips.get(position).getRank());
        intent.putExtra(Constant.KEY_DRIVER_RATING, pendingTrips.get(position).getRating());
        activity.startActivity(intent);
    }

    /**
     * Starts destinationClass with no extras through the stored Activity, using the same entrance
     * and exit animations as the row clicks.
     */
    public void startActivity(Context context, Class<?> destinationClass) {
        Log.d(TAG, "Executing startActivity...");
        Intent intent = new Intent(context, destinationClass);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    /**
     * Creates a FontStyle on every bind. Bold goes to the locations, driver name, vehicle make and
     * model, and the date label; regular goes to date, time, status, price and seat count.
     * lbl_rating and isLadiesOnly keep the layout's font.
     */
    public void setFontStyle(PendingTripViewHolder holder) {
        Log.d(TAG, "Executing setFontStyle...");
        FontStyle fontStyle = new FontStyle(mContext);
        holder.startLocation.setTypeface(fontStyle.poppins_bold);
        holder.endLocation.setTypeface(fontStyle.poppins_bold);
        holder.departureDate.setTypeface(fontStyle.poppins_reg);
        holder.departureTime.setTypeface(fontStyle.poppins_reg);
        holder.driverName.setTypeface(fontStyle.poppins_bold);
        holder.vehicleMake.setTypeface(fontStyle.poppins_bold);
        holder.vehicleModel.setTypeface(fontStyle.poppins_bold);
        holder.lbl_date.setTypeface(fontStyle.poppins_bold);
        holder.btnStatus.setTypeface(fontStyle.poppins_reg);
        holder.seatPrice.setTypeface(fontStyle.poppins_reg);
        holder.seatCount.setTypeface(fontStyle.poppins_reg);
    }

    /**
     * Appends in place and reports only the new range. For example, 5 existing trips plus 3 new
     * ones are announced as an insert of 3 at position 5, leaving rows that are already bound
     * untouched. The list given to the constructor must be mutable for addAll to succeed.
     */
    public void add(List<PendingTripModel> postModels) {
        int previousDataSize = pendingTrips.size();
        this.pendingTrips.addAll(postModels);
        notifyItemRangeInserted(previousDataSize, postModels.size());
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "Executing getItemCount...");
        return pendingTrips.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Holds the views of one pending_trip_layout row, looked up once per inflated view.
     * departureDate is bound to R.id.lbl_date, while the field named lbl_date refers to
     * R.id.lbl_dateText.
     */
    public static class PendingTripViewHolder extends RecyclerView.ViewHolder {
        public TextView startLocation, endLocation, departureDate, departureTime, driverName,
                vehicleMake, vehicleModel, lbl_date, seatCount, seatPrice, isLadiesOnly;
        private TextView lbl_rating;
        private ImageView driverImage;
        private ImageView rankIcon;
        private Button btnStatus;
        public LinearLayout ll_pendingTripDetail;

        PendingTripViewHolder(View itemView) {
            super(itemView);
            startLocation = (TextView) itemView.findViewById(R.id.startPlace);
            endLocation = (TextView) itemView.findViewById(R.id.endPlace);
            departureDate = (TextView) itemView.findViewById(R.id.lbl_date);
            departureTime = (TextView) itemView.findViewById(R.id.lbl_time);
            driverName = (TextView) itemView.findViewById(R.id.lbl_name);
            lbl_date = (TextView) itemView.findViewById(R.id.lbl_dateText);
            seatCount = (TextView) itemView.findViewById(R.id.lbl_seat);
            seatPrice = (TextView) itemView.findViewById(R.id.lbl_cash);
            vehicleModel = (TextView) itemView.findViewById(R.id.lbl_vehicleModel);
            vehicleMake = (TextView) itemView.findViewById(R.id.lbl_vehicleMake);
            isLadiesOnly = (TextView) itemView.findViewById(R.id.isLadiesOnly);
            lbl_rating = (TextView) itemView.findViewById(R.id.lbl_rating);
            driverImage = (ImageView) itemView.findViewById(R.id.img_profile);
            rankIcon = (ImageView) itemView.findViewById(R.id.rankIcon);
            btnStatus = (Button) itemView.findViewById(R.id.btnStatus);
            ll_pendingTripDetail = (LinearLayout) itemView.findViewById(R.id.ll_pendingTripDetail);
        }
    }
}
