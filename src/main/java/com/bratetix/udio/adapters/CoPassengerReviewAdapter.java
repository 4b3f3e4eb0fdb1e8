/*
 * Lists co-passengers to be reviewed after a trip, one row per PassengerModel, with name, start
 * and end city, photo, rank badge and two actions. Rows come from the caller's list, which the
 * adapter changes in place: add appends and reports the inserted range, and the skip action
 * removes the tapped row. onBindViewHolder fills each row, hides the status text, calls
 * setFontStyle and setRankIcon, and attaches the listeners. The review action opens
 * PassengerReviewActivity with the passenger's details and row position, a long press on the photo
 * shows it full screen, and skip only drops the row from the list with no other call.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bratetix.udio.R;
import com.bratetix.udio.activities.PassengerReviewActivity;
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

public class CoPassengerReviewAdapter extends RecyclerView.Adapter<CoPassengerReviewAdapter.PassengerViewHolder> {

    /**
     * The caller's list, held without a copy; skip removes rows from it directly, so the caller's
     * list shrinks as well.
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

    /**
     * Same tag string as CoPassengerAdapter, so log lines from both adapters appear under one
     * filter.
     */
    private String TAG = "CZ-PassengerOnTrip";

    /**
     * Holds one review_passenger_layout row. The ll_review and ll_skip containers get the click
     * listeners; the btnReview and btnSkip text views inside them only get fonts.
     */
    public static class PassengerViewHolder extends RecyclerView.ViewHolder{
        public TextView fullName;
        public TextView startCity;
        public TextView endCity;
        public TextView status;
        public TextView lbl_status;
        public TextView btnSkip;
        public TextView btnReview;
        public CircleImageView profileUrl;
        public ImageView rankIcon;
        public LinearLayout ll_skip;
        public LinearLayout ll_review;
        public LinearLayout ll_bottom_layout;

        PassengerViewHolder(View v){
            super(v);
            fullName     = (TextView) v.findViewById(R.id.passengerName);
            startCity    = (TextView) v.findViewById(R.id.lbl_start);
            endCity      = (TextView) v.findViewById(R.id.lbl_destination);
            status       = (TextView) v.findViewById(R.id.status);
            lbl_status   = (TextView) v.findViewById(R.id.lbl_status);
            btnSkip      = (TextView) v.findViewById(R.id.btnSkip);
            btnReview    = (TextView) v.findViewById(R.id.btnReview);

            profileUrl   = (CircleImageView) v.findViewById(R.id.driverImageIcon);
            rankIcon     = (ImageView) v.findViewById(R.id.rankIcon);

            ll_skip      = (LinearLayout) v.findViewById(R.id.ll_skip);
            ll_review    = (LinearLayout) v.findViewById(R.id.ll_review);

            ll_bottom_layout    = (LinearLayout) v.findViewById(R.id.ll_bottom_layout);
        }
    }

    public CoPassengerReviewAdapter(){}

    /**
     * Same setup as CoPassengerAdapter: the activity launches screens and loads rank drawables,
     * the context serves Glide, fonts and preferences.
     */
    public CoPassengerReviewAdapter(Context context, List<PassengerModel> passengerModelList, Activity activity, RecyclerView dropoffPointRV){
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
        // Inflates against the parent so the XML layout params apply, with attachToRoot false
        // because RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_passenger_layout, parent, false);
        return new PassengerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PassengerViewHolder holder, final int position) {
        Log.d(TAG, "Executing onBindViewHolder...");
        holder.fullName.setText(passengerModelList.get(position).getFullName());
        holder.startCity.setText(passengerModelList.get(position).getStartCity());
        holder.endCity.setText(passengerModelList.get(position).getEndCity());

        //url
        String urlImage = passengerModelList.get(position).getProfileUrl();
        // A null URL and the text "null" in any letter case both count as no photo, and the image
        // view is cleared for them.
        if(urlImage != null && !urlImage.equalsIgnoreCase("null")){
            Glide.with(mContext).load(passengerModelList.get(position).getProfileUrl()).into(holder.profileUrl);
        } else {
            // Passing a null model through Glide, rather than setting the drawable directly, also
            // cancels a load Glide may still have running for this recycled view, so an earlier
            // passenger's photo cannot arrive after this bind.
            Glide.with(mContext).load((String) null).into(holder.profileUrl);
        }

        setFontStyle(holder);

        // Both status views are hidden on every bind, so they never show in this list even though
        // setFontStyle styles them.
        holder.status.setVisibility(View.GONE);
        holder.lbl_status.setVisibility(View.GONE);

        // Rows with no account type skip setRankIcon, since it cannot take null, and get no badge.
        if(passengerModelList.get(position).getAccountType() != null){
            setRankIcon(holder, passengerModelList.get(position).getAccountType().toUpperCase());
        } else {
            holder.rankIcon.setBackground(null);
        }


        // Returning false reports the long press as not consumed; the photo has no click listener
        // in this adapter. The viewer gets a one-item list with this passenger's photo URL, and
        // any failure while building it is only printed.
        holder.profileUrl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try{
                    View overlayView 		= LayoutInflater.from(mActivity).inflate(R.layout.layout_image_overlay, null);
                    List<String> images 	= new ArrayList<>();
                    images.add(passengerModelList.get(position).getProfileUrl());
                    new ImageViewer.Builder(mActivity, images)
                            .setStartPosition(position)
                            .hideStatusBar(false)
                            .setOverlayView(overlayView)
                            .show();

                } catch (Exception e){
                    e.printStackTrace();
                }

                return false;
            }
        });

        // Captures this bind's position, which is both the index read on tap and the value sent as
        // KEY_POSITION. The extras use driver key names for this passenger's values, and the two
        // role flags are fixed for every row: not driver, and passenger.
        holder.ll_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tripId       = passengerModelList.get(position).getTripId();
                String userId       = passengerModelList.get(position).getUserId();
                String driverName   = passengerModelList.get(position).getFullName();
                String driverUrl    = passengerModelList.get(position).getProfileUrl();
                String start        = passengerModelList.get(position).getStartCity();
                String dest         = passengerModelList.get(position).getEndCity();


                Intent intent = new Intent(mContext, PassengerReviewActivity.class);
                intent.putExtra(Constant.KEY_DRIVER_NAME, driverName);
                intent.putExtra(Constant.KEY_DRIVER_URL, driverUrl);
                intent.putExtra(Constant.KEY_START_LOCATION_CITY, start);
                intent.putExtra(Constant.KEY_END_LOCATION_CITY, dest);
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                intent.putExtra(Constant.KEY_USER_ID, userId);
                intent.putExtra(Constant.KEY_POSITION, position); // position of this passenger in the list
                intent.putExtra(Constant.KEY_IS_DRIVER, false);
                intent.putExtra(Constant.KEY_IS_PASSENGER, true);
                mActivity.startActivity(intent);
                // Called right after startActivity so the entrance and exit animations apply to
                // this launch.
                mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

        holder.ll_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = holder.getAdapterPosition();
                // NO_POSITION means the holder is no longer tied to a row, for example while its
                // own removal is running, so a second quick tap returns instead of calling remove
                // with an invalid index.
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                passengerModelList.get(currentPosition).getProfileUrl();
                passengerModelList.get(currentPosition).getPhoneNumber();

                // The holder's current adapter position is read when the click arrives.
                passengerModelList.remove(currentPosition);
                // With 4 rows, skipping index 1 leaves 3 and the later rows move up one place.
                // notifyItemRemoved reports that single removal, and notifyDataSetChanged then has
                // every visible row rebound, so review listeners that captured a position receive
                // the new one.
                notifyItemRemoved(currentPosition);
                notifyDataSetChanged();
            }
        });


    }

    /**
     * Besides fonts, gives the hidden status text the dropped-status color; lbl_status is bold
     * like the name, while the cities and both action labels are regular.
     */
    public void setFontStyle(PassengerViewHolder holder){
        Log.d(TAG, "Executing setFontStyle...");
        FontStyle fontStyle = new FontStyle(mContext);
        holder.fullName.setTypeface(fontStyle.poppins_bold);
        holder.startCity.setTypeface(fontStyle.poppins_reg);
        holder.endCity.setTypeface(fontStyle.poppins_reg);
        holder.status.setTypeface(fontStyle.poppins_reg);
        holder.status.setTextColor(mContext.getResources().getColor(R.color.color_status_dropped));

        holder.lbl_status.setTypeface(fontStyle.poppins_bold);
        holder.btnReview.setTypeface(fontStyle.poppins_reg);
        holder.btnSkip.setTypeface(fontStyle.poppins_reg);
    }

    /**
     * Opens the given class with no extras, launching through the stored activity rather than the
     * context argument, with the same transition as the review action.
     */
    public void startActivity(Context mContext, Class<?> activity){
        Log.d(TAG, "Executing startActivity...");
        Intent i = new Intent(mContext, activity);
        mActivity.startActivity(i);
        mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
    }


    /**
     * The start is read before addAll: with 3 rows and 2 added, positions 3 and 4 are reported as
     * inserted. An empty list reports a range of zero.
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
     * EXP orange, AMB purple, VIP red, so "amb" gives purple. Unknown text falls back to blue, and
     * a null rank throws, so onBindViewHolder checks for null first.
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
        // Runs once at class load, before any adapter exists, and turns on AppCompat's
        // process-wide use of vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

}
