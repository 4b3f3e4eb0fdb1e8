/*
 * Shows a trip's co-passengers in a RecyclerView, one row per PassengerModel, with name, start and
 * end city, round profile photo and a colored rank badge. The adapter works on the caller's list
 * itself: add appends to it and reports the inserted range, and getItemCount reads its size.
 * onCreateViewHolder inflates a row, PassengerViewHolder finds its views once, and
 * onBindViewHolder fills them on every bind, calling setFontStyle and setRankIcon. A tap on the
 * photo opens PassengerProfileActivity with that passenger's name, photo URL, user id and trip id,
 * and a long press shows the photo full screen.
 */
package com.bratetix.udio.adapters;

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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bratetix.udio.R;
import com.bratetix.udio.activities.PassengerProfileActivity;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.PassengerModel;
import com.bratetix.udio.services.TripService;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.bratetix.udio.utilities.Utilities;
import com.facebook.FacebookSdk;
import com.stfalcon.frescoimageviewer.ImageViewer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CoPassengerAdapter extends RecyclerView.Adapter<CoPassengerAdapter.PassengerViewHolder>{

    /**
     * The caller's list, stored without a copy, so add and any change the caller makes act on the
     * same rows; every bind and every click reads it by index.
     */
    private List<PassengerModel> passengerModelList;
    private Context mContext;
    private SharedPreferenceReader sharedPreferenceReader;
    private Activity mActivity;
    private DataList dataList;
    private CheckPermission checkPermission;
    private DialogService dialogService;
    private TripService tripService;
    private RecyclerView dropOffPointRV;
    private Utilities util;
    private List<Integer> layoutList;


    private boolean isReadonly    = false;
    int[] androidColors           = new int[3];

    private String TAG = "CZ-PassengerOnTrip";

    /**
     * Holds one inflated co_passenger_layout row; its views are found once here and reused each
     * time RecyclerView rebinds the row to another passenger.
     */
    public static class PassengerViewHolder extends RecyclerView.ViewHolder{
        public TextView fullName;
        public TextView startCity;
        public TextView endCity;
        public CircleImageView profileUrl;
        public ImageView rankIcon;

        PassengerViewHolder(View v){
            super(v);
            fullName     = (TextView) v.findViewById(R.id.passengerName);
            startCity    = (TextView) v.findViewById(R.id.lbl_start);
            endCity      = (TextView) v.findViewById(R.id.lbl_destination);
            profileUrl   = (CircleImageView) v.findViewById(R.id.driverImageIcon);
            rankIcon     = (ImageView) v.findViewById(R.id.rankIcon);
        }
    }

    public CoPassengerAdapter(){}

    /**
     * Keeps the activity for launching screens and loading rank drawables, and the context for
     * Glide, fonts and preferences.
     */
    public CoPassengerAdapter(Context context, List<PassengerModel> passengerModelList, Activity activity, RecyclerView dropoffPointRV){
        this.passengerModelList = passengerModelList;
        this.mContext = context;
        sharedPreferenceReader = new SharedPreferenceReader(mContext);
        this.mActivity = activity;

        dataList = new DataList();
        checkPermission = new CheckPermission(mContext, mActivity);
        dialogService = new DialogService(mContext, mActivity);
        tripService = new TripService(mContext, mActivity);
        util = new Utilities(FacebookSdk.getApplicationContext());
        this.dropOffPointRV = dropoffPointRV;

        this.layoutList = new ArrayList<>();
    }

    @Override
    public PassengerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "Executing onCreateViewHolder");
        // Inflates against the parent so the row's XML layout params apply, but with attachToRoot
        // false because RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.co_passenger_layout, parent, false);
        return new PassengerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PassengerViewHolder holder, final int position) {
        Log.d(TAG, "Executing onBindViewHolder...");
        holder.fullName.setText(passengerModelList.get(position).getFullName());
        holder.startCity.setText(passengerModelList.get(position).getStartCity());
        holder.endCity.setText(passengerModelList.get(position).getEndCity());

        //url
        String urlImage = passengerModelList.get(position).getProfileUrl();
        // A missing URL, or the text "null" in any letter case, counts as no photo.
        if(urlImage != null && !urlImage.equalsIgnoreCase("null")){
            Glide.with(mContext).load(passengerModelList.get(position).getProfileUrl()).into(holder.profileUrl);
        } else {
            // Rows are recycled, so without clearing the image a row with no photo would keep the
            // photo of the passenger it showed before.
            holder.profileUrl.setImageDrawable(null);
        }

        setFontStyle(holder);

        // setRankIcon calls toUpperCase on its argument, so a null account type is handled here by
        // removing the badge, which also clears a badge left from a recycled row.
        if(passengerModelList.get(position).getAccountType() != null){
            setRankIcon(holder, passengerModelList.get(position).getAccountType().toUpperCase());
        } else {
            holder.rankIcon.setBackground(null);
        }


        // The listener is replaced on each bind and captures this bind's position, which is the
        // index it reads when tapped. The extras use the driver key names even though the values
        // are this passenger's.
        holder.profileUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String driverName   = passengerModelList.get(position).getFullName();
                String driverUrl    = passengerModelList.get(position).getProfileUrl();
                String userId       = passengerModelList.get(position).getUserId();
                String tripId       = passengerModelList.get(position).getTripId();

                Intent intent = new Intent(mContext, PassengerProfileActivity.class);
                intent.putExtra(Constant.KEY_DRIVER_NAME, driverName);
                intent.putExtra(Constant.KEY_DRIVER_URL, driverUrl);
                intent.putExtra(Constant.KEY_USER_ID, userId);
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                mActivity.startActivity(intent);
                // Called right after startActivity so the entrance and exit animations apply to
                // this launch.
                mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

        // Returning true consumes the long press, so the click listener above does not also run
        // when the finger lifts. Any exception while building the
        // viewer is only printed.
        holder.profileUrl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try{
                    View overlayView 		= LayoutInflater.from(mActivity).inflate(R.layout.layout_image_overlay, null);
                    List<String> images 	= new ArrayList<>();
                    // The viewer gets a one-item list holding only this passenger's photo URL.
                    images.add(passengerModelList.get(position).getProfileUrl());
                    new ImageViewer.Builder(mActivity, images)
                            .setStartPosition(position)
                            .hideStatusBar(false)
                            .setOverlayView(overlayView)
                            .show();

                } catch (Exception e){
                    e.printStackTrace();
                }

                return true;
            }
        });

    }

    /**
     * Bold for the name, regular for both cities; a new FontStyle is built on each call, which
     * happens once per bind.
     */
    public void setFontStyle(PassengerViewHolder holder){
        Log.d(TAG, "Executing setFontStyle...");
        FontStyle fontStyle = new FontStyle(mContext);
        holder.fullName.setTypeface(fontStyle.poppins_bold);
        holder.startCity.setTypeface(fontStyle.poppins_reg);
        holder.endCity.setTypeface(fontStyle.poppins_reg);
    }

    /**
     * Opens the given class with no extras, launching through the stored activity rather than the
     * context argument, with the same transition as the photo tap.
     */
    public void startActivity(Context mContext, Class<?> activity){
        Log.d(TAG, "Executing startActivity...");
        Intent i = new Intent(mContext, activity);
        mActivity.startActivity(i);
        mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
    }


    /**
     * The start is read before addAll so only the new rows are announced: with 3 rows and 2 added,
     * positions 3 and 4 are reported as inserted. An empty list reports a range of zero.
     */
    public void add(List<PassengerModel> passengerModelList) {
        Log.d(TAG, "Executing add...");
        int positionStart = this.passengerModelList.size();
        this.passengerModelList.addAll(passengerModelList);
        notifyItemRangeInserted(positionStart, passengerModelList.size());
    }


    @Override
    public int getItemCount() {
        Log.d(TAG, "Executing getItemCount...");
        return passengerModelList.size();
    }


    /**
     * Maps an account type, compared in upper case, to a badge color: NEWBIE blue, INTER green,
     * EXP orange, AMB purple, VIP red, so "vip" gives red. Any other text falls back to blue, the
     * same as NEWBIE. A null rank throws, which is why onBindViewHolder checks first.
     */
    public void setRankIcon(PassengerViewHolder holder, String rank){
        switch (rank.toUpperCase()){
            case "NEWBIE":
                holder.rankIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.rank_icon_blue));
                break;
            case "INTER":
                holder.rankIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.rank_icon_green));
                break;
            case "EXP":
                holder.rankIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.rank_icon_orange));
                break;
            case "AMB":
                holder.rankIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.rank_icon_purple));
                break;
            case "VIP":
                holder.rankIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.rank_icon_red));
                break;
            default:
                holder.rankIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.rank_icon_blue));
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    static {
        // Runs once when the class loads, before any adapter is built, and turns on AppCompat's
        // process-wide use of vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

}
