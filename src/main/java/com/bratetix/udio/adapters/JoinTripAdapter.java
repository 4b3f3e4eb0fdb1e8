/*
 * Binds a list of trip offers to RecyclerView rows and sends the user from a row to a detail or
 * profile screen. onCreateViewHolder inflates one row layout, JoinTripViewHolder looks up its
 * views once, and onBindViewHolder fills them from the TripModel at the row's position.
 * onBindViewHolder also picks the rank icon through setRankIcon, applies typefaces through
 * setFontStyle and sets the click listeners. The row and its button both call startActivity, which
 * copies the trip's fields into Intent extras and launches the detail screen through the stored
 * Activity with a custom transition. The trip list is the one the caller passed in, and add
 * appends to it and reports the inserted range.
 */
package com.bratetix.udio.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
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
import com.bratetix.udio.activities.JoinTripDetailActivity;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.PreferenceModel;
import com.bratetix.udio.models.TripModel;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.stfalcon.frescoimageviewer.ImageViewer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class JoinTripAdapter extends RecyclerView.Adapter<JoinTripAdapter.JoinTripViewHolder> {

    static {
        // Runs once when the class loads, so vector drawables referenced from resources can be
        // inflated through AppCompat on platform versions without native vector support.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    int[] androidColors = new int[3];
    private SharedPreferenceReader sharedPreferenceReader;
    /**
     * The caller's list itself is stored, not a copy, so add() grows the caller's list too, and
     * any outside change to it needs a notify call before the rows show it.
     */
    private List<TripModel> driverRequestList;
    private Context mContext;
    private PreferenceAdapter preferenceAdapter;
    private LinearLayoutManager linearLayoutManagerPreference;
    private Utilities utilities;
    /**
     * Used to start activities, apply transition animations and load the rank drawables, while
     * mContext serves Glide, strings and typefaces.
     */
    private Activity activity;
    private DataList dataList;
    private String TAG = "CZ-JoinTripAdapter";
    private List<Integer> layoutList;
    private List<PreferenceModel> preferenceList;

    public JoinTripAdapter(Context mContext, List<TripModel> driverRequestModels, Activity activity) {
        Log.i(TAG, "Executing JoinTripAdapter...");
        driverRequestList = driverRequestModels;
        this.mContext = mContext;
        this.activity = activity;
        sharedPreferenceReader = new SharedPreferenceReader(mContext);
        utilities = new Utilities(mContext, activity);
        dataList = new DataList();
        layoutList = new ArrayList<>();
    }

    @NonNull
    @Override
    public JoinTripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.d(TAG, "Executing onCreateViewHolder...");
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the row's layout params are resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_find_trip, parent, false);
        return new JoinTripViewHolder(v);
    }

    @Override
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    public void onBindViewHolder(final JoinTripViewHolder holder, final int position) {

        Log.d(TAG, "Executing onBindViewHolder...");
        TripModel driverRequestModel = driverRequestList.get(position);
        holder.startLocation.setText(driverRequestList.get(position).getStartCity());
        holder.driverName.setText(driverRequestList.get(position).getDriverName());
        holder.endLocation.setText(driverRequestList.get(position).getEndCity());
        holder.departureDate.setText(driverRequestList.get(position).getStartDate());
        holder.departureTime.setText(driverRequestList.get(position).getStartTime());
        holder.vehicleMake.setText(driverRequestList.get(position).getVehicleModel());
        // The count and a fixed suffix are joined, so 3 gives "3 Seats".
        holder.seatCount.setText(String.valueOf(driverRequestList.get(position).getSeatCount()) + " Seats");
        // Formats with the device's default locale to two decimals, so a price of 1500 becomes
        // "1500.00 LKR" and the decimal separator follows the locale.
        holder.seatPrice.setText(String.format("%.2f", driverRequestList.get(position).getPrice()) + " LKR");
        holder.driverProfileRating.setText(String.valueOf(driverRequestList.get(position).getRating()));

        // A missing URL or the literal text "null" in any case falls back to the bundled user
        // drawable; both branches set an image, so a recycled row does not keep the previous
        // driver's photo.
        if (driverRequestList.get(position).getDriverUrl() != null && !driverRequestList.get(position).getDriverUrl().equalsIgnoreCase("null")) {
            Glide.with(mContext).load(driverRequestList.get(position).getDriverUrl()).into(holder.driverImage);
        } else {
            holder.driverImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user));
        }

        // The user's own rides get a view label instead of join, but both labels lead to the same
        // detail screen, which receives the flag as an extra.
        if (driverRequestList.get(position).isMyRide()) {
            holder.btnJoin.setText(R.string.view_upper);
        } else {
            holder.btnJoin.setText(mContext.getString(R.string.join));
        }

        if (driverRequestList.get(position).isLadiesOnly()) {
            holder.isLadiesOnly.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space reserved in the layout, unlike GONE.
            holder.isLadiesOnly.setVisibility(View.INVISIBLE);
        }

        // A null rank code clears the background so a recycled row drops the previous icon;
        // otherwise the code is upper-cased before matching, so "exp" selects the orange icon.
        if (driverRequestList.get(position).getRankCode() != null) {
            setRankIcon(holder, driverRequestList.get(position).getRankCode().toUpperCase());
        } else {
            holder.rankIcon.setBackground(null);
        }

        // Listeners are set anew on every bind, so a recycled holder acts on the trip at the
        // position captured in this bind.
        holder.driverImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Shows the driver photo as a one-image full-screen viewer with an overlay layout;
                // any exception while building or showing it is printed and swallowed, so the long
                // press cannot crash the list.
                try {
                    View inflate = LayoutInflater.from(activity).inflate(R.layout.layout_image_overlay, null);
                    List<String> images = new ArrayList<>();
                    images.add(driverRequestList.get(position).getDriverUrl());
                    new ImageViewer.Builder<>(activity, images)
                            .setStartPosition(0)
                            .hideStatusBar(false)
                            .setOverlayView(inflate)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true consumes the long press, so the plain click listener below does
                // not also fire and open the profile.
                return true;
            }
        });

        holder.driverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The profile screen receives only the trip id, not the driver id.
                Intent intent = new Intent(mContext, DriverProfileActivity.class);
                intent.putExtra(Constant.KEY_TRIP_ID, driverRequestList.get(position).getTripId());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

        // Tapping anywhere on the row does the same as tapping the button.
        holder.ll_requestLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(mContext, JoinTripDetailActivity.class, driverRequestList, position);
            }
        });

        holder.btnJoin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(mContext, JoinTripDetailActivity.class, driverRequestList, position);
            }
        });
        // Typefaces are reapplied on every bind, with a new FontStyle created each time.
        setFontStyle(holder);
    }

    /**
     * Maps a rank code to a coloured icon background. Matching is exact after upper-casing, so an
     * unknown code falls to the default and shows the same blue as NEWBIE. The argument must not
     * be null, since toUpperCase is called on it.
     */
    public void setRankIcon(JoinTripViewHolder holder, String accountType) {

        switch (accountType.toUpperCase()) {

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
     * Copies the trip at position into extras under the Constant keys, so the detail screen gets
     * every field it shows without a lookup. The context argument only names the package of the
     * target class; the launch goes through the stored activity so its transition animation can be
     * applied.
     */
    public void startActivity(Context context, Class<?> reference, List<TripModel> driverRequestList, int position) {

        Log.i(TAG, "Executing startActivity...");
        Intent intent = new Intent(context, reference);
        intent.putExtra(Constant.KEY_START_LOCATION_CITY, driverRequestList.get(position).getStartCity());
        intent.putExtra(Constant.KEY_END_LOCATION_CITY, driverRequestList.get(position).getEndCity());
        intent.putExtra(Constant.KEY_DRIVER_ID, driverRequestList.get(position).getDriverId());
        intent.putExtra(Constant.KEY_TRIP_ID, driverRequestList.get(position).getTripId());
        intent.putExtra(Constant.KEY_DRIVER_NAME, driverRequestList.get(position).getDriverName());
        intent.putExtra(Constant.KEY_DRIVER_URL, driverRequestList.get(position).getDriverUrl());
        intent.putExtra(Constant.KEY_DATE, driverRequestList.get(position).getStartDate());
        intent.putExtra(Constant.KEY_TIME, driverRequestList.get(position).getStartTime());
        intent.putExtra(Constant.KEY_VEHICLE_MAKE, driverRequestList.get(position).getVehicleMake());
        intent.putExtra(Constant.KEY_VEHICLE_MODEL, driverRequestList.get(position).getVehicleModel());
        intent.putExtra(Constant.KEY_SEAT_COUNT, driverRequestList.get(position).getSeatCount());
        intent.putExtra(Constant.KEY_PRICE, driverRequestList.get(position).getPrice());
        intent.putExtra(Constant.KEY_ACCOUNT_TYPE, driverRequestList.get(position).getAccountType());
        intent.putExtra(Constant.KEY_ACCOUNT_TYPE_URL, driverRequestList.get(position).getAccountTypeUrl());
        intent.putExtra(Constant.KEY_DETOURS, driverRequestList.get(position).getDetour());
        intent.putExtra(Constant.KEY_LUGGAGE, driverRequestList.get(position).getLuggageCapacity());
        intent.putExtra(Constant.KEY_NOTES, driverRequestList.get(position).getTripDescription());
        intent.putExtra(Constant.KEY_DRIVER_RATING, driverRequestList.get(position).getRating());
        intent.putExtra(Constant.KEY_IS_MY_RIDE, driverRequestList.get(position).isMyRide());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    /**
     * Launches the given screen with no extras, using the same entrance and exit animations as the
     * trip launch.
     */
    public void startActivity(Context context, Class<?> reference) {

        Log.i(TAG, "Executing startActivity...");
        Intent intent = new Intent(context, reference);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    /**
     * vehicleModel still gets a typeface even though the holder hides it.
     */
    public void setFontStyle(JoinTripViewHolder joinTripViewHolder) {

        Log.i(TAG, "Executing setFontStyle...");
        FontStyle fontStyle = new FontStyle(mContext);
        joinTripViewHolder.startLocation.setTypeface(fontStyle.poppins_bold);
        joinTripViewHolder.endLocation.setTypeface(fontStyle.poppins_bold);
        joinTripViewHolder.departureDate.setTypeface(fontStyle.poppins_bold);
        joinTripViewHolder.departureTime.setTypeface(fontStyle.poppins_bold);
        joinTripViewHolder.driverName.setTypeface(fontStyle.poppins_bold);
        joinTripViewHolder.vehicleMake.setTypeface(fontStyle.poppins_bold);
        joinTripViewHolder.vehicleModel.setTypeface(fontStyle.poppins_bold);
        joinTripViewHolder.btnJoin.setTypeface(fontStyle.poppins_reg);
        joinTripViewHolder.driverProfileRating.setTypeface(fontStyle.poppins_reg);
        joinTripViewHolder.seatPrice.setTypeface(fontStyle.poppins_reg);
        joinTripViewHolder.seatCount.setTypeface(fontStyle.poppins_reg);
    }

    /**
     * Appends after the current items and reports only the new range, so existing rows are not
     * rebound: with 10 trips and 5 new ones it notifies an insert of 5 starting at index 10. An
     * empty input notifies a zero-length range.
     */
    public void add(List<TripModel> tripModelList) {

        Log.i(TAG, "Executing add...");
        int previousDataSize = driverRequestList.size();
        driverRequestList.addAll(tripModelList);
        notifyItemRangeInserted(previousDataSize, tripModelList.size());
    }

    @Override
    public int getItemCount() {
        return driverRequestList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Static, so it holds no reference to the adapter; every view lookup happens once here rather
     * than on each bind.
     */
    public static class JoinTripViewHolder extends RecyclerView.ViewHolder {

        public TextView startLocation, endLocation, departureDate, departureTime, driverName, vehicleMake, vehicleModel;
        public TextView seatCount, seatPrice, isLadiesOnly;
        public ImageView rankIcon;
        public LinearLayout ll_requestLayout;
        private Button btnJoin;
        private CircleImageView driverImage;
        private TextView driverProfileRating;

        JoinTripViewHolder(View view) {
            super(view);
            startLocation = view.findViewById(R.id.startPlace);
            endLocation = view.findViewById(R.id.endPlace);
            departureDate = view.findViewById(R.id.lbl_date);
            departureTime = view.findViewById(R.id.lbl_time);
            driverName = view.findViewById(R.id.lbl_name);
            seatCount = view.findViewById(R.id.lbl_seat);
            seatPrice = view.findViewById(R.id.lbl_cash);
            vehicleModel = view.findViewById(R.id.lbl_vehicleModel);
            vehicleMake = view.findViewById(R.id.lbl_vehicleMake);
            driverProfileRating = view.findViewById(R.id.lbl_rating);
            rankIcon = view.findViewById(R.id.rankIcon);
            driverImage = view.findViewById(R.id.img_profile);
            isLadiesOnly = view.findViewById(R.id.isLadiesOnly);
            btnJoin = view.findViewById(R.id.btn_joinTrip);
            ll_requestLayout = view.findViewById(R.id.ll_driver_request_layout);
            // The model label is hidden for every row, which leaves only the vehicle-make label
            // visible.
            vehicleModel.setVisibility(View.GONE);
        }
    }
}
