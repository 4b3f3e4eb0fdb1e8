/*
 * Shows a list of passengers in a RecyclerView, one row each with name, start and destination
 * city, a Glide-loaded avatar and a rank icon chosen from the account type. Rows are built in
 * onCreateViewHolder and filled in onBindViewHolder, which also wires the clicks: a tap on the
 * avatar or the detail area opens PassengerProfileActivity with that passenger's fields as extras,
 * and a long press on the avatar opens a fullscreen image viewer. The adapter keeps the caller's
 * list by reference, so add and getItemCount work on that same list. Only the four- and
 * five-argument constructors set the list and activity that binding and clicks need.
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
import com.bratetix.udio.activities.PassengerProfileActivity;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.PassengerModel;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.stfalcon.frescoimageviewer.ImageViewer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PassengerAdapter extends RecyclerView.Adapter<PassengerAdapter.PassengerViewHolder> {

    /**
     * Looks up each row's child views once, when the row is inflated, so rebinding a recycled row
     * does not search the view tree again.
     */
    public static class PassengerViewHolder extends RecyclerView.ViewHolder {

        public TextView fullName;
        public TextView startCity;
        public TextView endCity;

        public CircleImageView profileUrl;
        public ImageView rating;

        public LinearLayout ll_passenger_detail;

        PassengerViewHolder(View itemView) {
            super (itemView);
            fullName = (TextView)itemView.findViewById(R.id.passengerName);
            startCity = (TextView)itemView.findViewById(R.id.lbl_start);
            endCity = (TextView)itemView.findViewById(R.id.lbl_destination);
            profileUrl = (CircleImageView)itemView.findViewById(R.id.profileUrl);
            rating = (ImageView)itemView.findViewById(R.id.ratingIcon);
            ll_passenger_detail = (LinearLayout)itemView.findViewById(R.id.ll_passenger_detail);
        }
    }

    private List<PassengerModel> passengerModelList;
    private Context mContext;
    private SharedPreferenceReader sharedPreferenceReader;
    private Activity mActivity;
    private DataList dataList;
    private CheckPermission checkPermission;
    private DialogService dialogService;
    private RecyclerView dropOffPointRV;

    private boolean isReadonly = false;
    /**
     * Sent to the profile screen as KEY_IS_OFFERED. It stays false unless the five-argument
     * constructor is used.
     */
    private boolean isOffered = false;
    private String TAG = "CZ-PassengerAdapter";

    static {
        // Runs once when the class loads and lets AppCompat load vector drawables from resources
        // on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Sets no fields, so an adapter made this way has a null list and activity and cannot be
     * counted or bound.
     */
    public PassengerAdapter(){
    }

    public PassengerAdapter(Context mContext,
                            List<PassengerModel> passengerModelList,
                            Activity mActivity,
                            RecyclerView dropOffPointRV){
        this.passengerModelList = passengerModelList;
        this.mContext = mContext;
        this.sharedPreferenceReader = new SharedPreferenceReader(this.mContext);
        this.mActivity = mActivity;
        this.dataList = new DataList();
        this.checkPermission = new CheckPermission(this.mContext, this.mActivity);
        this.dialogService = new DialogService(this.mContext, this.mActivity);
        this.dropOffPointRV = dropOffPointRV;
    }

    /**
     * Same setup as the four-argument constructor, plus the isOffered flag that is passed on to
     * the profile screen.
     */
    public PassengerAdapter(Context mContext,
                            List<PassengerModel> passengerModelList,
                            Activity mActivity,
                            RecyclerView dropOffPointRV, boolean isOffered){
        this.passengerModelList = passengerModelList;
        this.mContext = mContext;
        this.sharedPreferenceReader = new SharedPreferenceReader(this.mContext);
        this.mActivity = mActivity;
        this.dataList = new DataList();
        this.checkPermission = new CheckPermission(this.mContext, this.mActivity);
        this.dialogService = new DialogService(this.mContext, this.mActivity);
        this.dropOffPointRV = dropOffPointRV;
        this.isOffered = isOffered;
    }

    @Override
    public PassengerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "Executing onCreateViewHolder");
        // Passing the parent with attach false gives the row the parent's layout params, while
        // RecyclerView still attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.passenger_layout, parent, false);
        PassengerViewHolder viewHolder = new PassengerViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PassengerViewHolder holder, int position) {
        Log.d(TAG, "Executing onBindViewHolder...");
        holder.fullName.setText(passengerModelList.get(position).getFullName());
        holder.startCity.setText(passengerModelList.get(position).getStartCity());
        holder.endCity.setText(passengerModelList.get(position).getEndCity());

        String profileUrlLink = passengerModelList.get(position).getProfileUrl();

        // A missing avatar can arrive as null or as the text "null" in any case, and both are
        // treated as no image.
        if (profileUrlLink != null && !profileUrlLink.equalsIgnoreCase("null") ) {
            Glide.with(mContext)
                    .load(passengerModelList.get(position).getProfileUrl())
                    .into(holder.profileUrl);
        } else {
            // Holders are recycled, so clearing the drawable keeps an earlier passenger's photo
            // from staying on this row.
            holder.profileUrl.setImageDrawable(null);
        }

        setFontStyle(holder);

        // A null account type skips the rank icon, since setRankIcon would call toUpperCase on it.
        if (passengerModelList.get(position).getAccountType() != null){
            setRankIcon(holder, passengerModelList.get(position).getAccountType().toUpperCase());
        }

        // The listener keeps the position given at bind time and reads the list entry at that
        // position only when the avatar is clicked.
        holder.profileUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String fullName = passengerModelList.get(position).getFullName();
                final String profileUrl = passengerModelList.get(position).getProfileUrl();
                final String userId = passengerModelList.get(position).getUserId();
                final String tripId = passengerModelList.get(position).getTripId();
                final String accountType = passengerModelList.get(position).getAccountType();
                final String phone = passengerModelList.get(position).getPhoneNumber();
                final String status = passengerModelList.get(position).getCurrentStatus();

                Intent intent = new Intent(mContext, PassengerProfileActivity.class);
                // The passenger's name and profile URL are sent under the driver name and driver
                // URL keys.
                intent.putExtra(Constant.KEY_DRIVER_NAME, fullName);
                intent.putExtra(Constant.KEY_DRIVER_URL, profileUrl);
                intent.putExtra(Constant.KEY_USER_ID, userId);
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                intent.putExtra(Constant.KEY_ACCOUNT_TYPE, accountType);
                intent.putExtra(Constant.KEY_PHONE_NUMBER, phone);
                intent.putExtra(Constant.KEY_PASSENGER_STATUS, status);

                intent.putExtra(Constant.KEY_IS_OFFERED, isOffered);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

        // Tapping the detail area sends the same extras and transition as tapping the avatar, so
        // the two listeners must be changed together.
        holder.ll_passenger_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String fullName = passengerModelList.get(position).getFullName();
                final String profileUrl = passengerModelList.get(position).getProfileUrl();
                final String userId = passengerModelList.get(position).getUserId();
                final String tripId = passengerModelList.get(position).getTripId();
                final String accountType = passengerModelList.get(position).getAccountType();
                final String phone = passengerModelList.get(position).getPhoneNumber();
                final String status = passengerModelList.get(position).getCurrentStatus();

                Intent intent = new Intent(mContext, PassengerProfileActivity.class);
                intent.putExtra(Constant.KEY_DRIVER_NAME, fullName);
                intent.putExtra(Constant.KEY_DRIVER_URL, profileUrl);
                intent.putExtra(Constant.KEY_USER_ID, userId);
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                intent.putExtra(Constant.KEY_ACCOUNT_TYPE, accountType);
                intent.putExtra(Constant.KEY_PHONE_NUMBER, phone);
                intent.putExtra(Constant.KEY_PASSENGER_STATUS, status);

                intent.putExtra(Constant.KEY_IS_OFFERED, isOffered);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });

        holder.profileUrl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // Inflated with no parent because the viewer shows this view as its overlay
                    // instead of attaching it to the list.
                    View fullscreenImgView = LayoutInflater.from(mContext)
                            .inflate(R.layout.layout_image_overlay, null);

                    List<String> listImage = new ArrayList<>();

                    // The viewer gets a single-image list that holds only this passenger's avatar
                    // URL.
                    listImage.add(passengerModelList.get(position).getProfileUrl());

                    new ImageViewer.Builder(mContext, listImage)
                            .setStartPosition(position)
                            .hideStatusBar(false)
                            .setOverlayView(fullscreenImgView)
                            .show();
                } catch (Exception ex) {
                    // A failure while building the viewer is only printed, and the long press is
                    // still consumed below.
                    ex.printStackTrace();
                }
                // Returning true consumes the long press, so releasing the finger does not
                // also deliver the normal click on the avatar.
                return true;
            }
        });
    }

    public void setFontStyle(PassengerViewHolder holder) {
        Log.d(TAG, "Executing setFontStyle...");

        // A new FontStyle is made on every bind; the name is set in bold and both cities in the
        // regular weight.
        FontStyle fontStyle = new FontStyle(mContext);

        holder.fullName.setTypeface(fontStyle.poppins_bold);
        holder.startCity.setTypeface(fontStyle.poppins_reg);
        holder.endCity.setTypeface(fontStyle.poppins_reg);
    }

    /**
     * The context is used only to build the Intent. The launch and the entrance and exit
     * animations go through the stored activity.
     */
    public void startActivity(Context context, Class<?> p) {
        Log.d(TAG, "Executing startActivity...");
        Intent intent = new Intent(context, p);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    /**
     * Appends to the list shared with the caller and notifies only the new range instead of
     * redrawing every row.
     */
    public void add(List<PassengerModel> passengerModelList2) {
        Log.d(TAG, "Executing add...");
        // The size has to be read before addAll, because it is the index of the first new item.
        // For example, with 3 rows and 2 added, positions 3 and 4 are reported as inserted. An
        // empty list reports a range of zero items.
        int initialSize = passengerModelList.size();
        passengerModelList.addAll(passengerModelList2);
        notifyItemRangeInserted(initialSize, passengerModelList2.size());
    }

    /**
     * Maps the account type to a rank colour: NEWBIE is blue, INTER green, EXP orange, AMB purple
     * and VIP red.
     */
    public void setRankIcon(PassengerViewHolder holder, String acctType) {
        // The type is upper-cased again here, so a caller passing "exp" still gets the orange
        // icon.
        switch (acctType.toUpperCase()) {
            case "NEWBIE" :
                holder.rating.setBackground(mActivity.getResources().getDrawable(R.drawable.rank_icon_blue));
                break;
            case "INTER":
                holder.rating.setBackground(mActivity.getResources().getDrawable(R.drawable.rank_icon_green));
                break;
            case "EXP":
                holder.rating.setBackground(mActivity.getResources().getDrawable(R.drawable.rank_icon_orange));
                break;
            case "AMB":
                holder.rating.setBackground(mActivity.getResources().getDrawable(R.drawable.rank_icon_purple));
                break;
            case "VIP":
                holder.rating.setBackground(mActivity.getResources().getDrawable(R.drawable.rank_icon_red));
                break;
            // Any unlisted type gets the same blue icon as NEWBIE.
            default:
                holder.rating.setBackground(mActivity.getResources().getDrawable(R.drawable.rank_icon_blue));
                break;
        }
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "Executing getItemCount...");
        // Counts the list that was shared through the constructor, so changes the caller makes
        // show up only after a matching notify call.
        return passengerModelList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Only delegates to the base class.
        super.onAttachedToRecyclerView(recyclerView);
    }
}
