/*
 * Lists PassengerModel entries in a RecyclerView, one review_passenger_layout row each, showing
 * name, start and end city, status, photo and a rank badge picked from the account type. Each row
 * has two actions. The review action opens PassengerReviewActivity with the passenger's details
 * and row position, and the skip action removes the passenger from the caller's list and refreshes
 * the rows. Three further methods each build an AlertDialog from their own layout, for a pick-up
 * code, a drop confirmation and a phone call, and take all their data as arguments. In every
 * dialog the close control only dismisses it. The list, context and activity come only from the
 * four-argument constructor.
 */
package com.bratetix.udio.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ReviewPassengerAdapter extends RecyclerView.Adapter<ReviewPassengerAdapter.PassengerViewHolder> {

    private Context mContext;
    /**
     * The caller's list, held by reference; the skip action removes from it in place, so the
     * caller's list shrinks too.
     */
    private List<PassengerModel> passengerModelList;
    private RecyclerView dropOffPointRV;
    private Activity mActivity;
    private DataList dataList;
    private SharedPreferenceReader sharedPreferenceReader;
    private CheckPermission checkPermission;
    private DialogService dialogService;
    private TripService tripService;
    private boolean isReadonly = false;
    private List<Integer> layoutList;
    private Utilities util;
    int[] androidColors = new int[3];
    private String TAG = "CZ-PassengerOnTrip";

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public ReviewPassengerAdapter() {

    }

    /**
     * Utilities is built from the Facebook SDK application context, so the SDK must already be
     * initialized before this constructor runs.
     */
    public ReviewPassengerAdapter(Context mContext, List<PassengerModel> passengerModelList,Activity mActivity,RecyclerView dropOffPointRV) {
        this.passengerModelList = passengerModelList;
        this.mContext = mContext;
        this.sharedPreferenceReader = new SharedPreferenceReader(mContext);
        this.mActivity = mActivity;
        this.dataList = new DataList();
        this.checkPermission = new CheckPermission(mContext,mActivity);
        this.dialogService = new DialogService(mContext,mActivity);
        this.tripService  = new TripService(mContext,mActivity);
        this.util = new Utilities(FacebookSdk.getApplicationContext());
        this.dropOffPointRV = dropOffPointRV;
        this.layoutList = new ArrayList<>();
    }

    @Override
    public PassengerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated without being attached; RecyclerView adds it to the parent itself.
        Log.d(TAG,"Executing onCreateViewHolder");
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.review_passenger_layout, parent, false);
        return new ReviewPassengerAdapter.PassengerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PassengerViewHolder holder, final int position) {
        Log.d(TAG,"Executing onBindViewHolder...");
        holder.fullName.setText(passengerModelList.get(position).getFullName());
        holder.startCity.setText(passengerModelList.get(position).getStartCity());
        holder.endCity.setText(passengerModelList.get(position).getEndCity());
        holder.status.setText(passengerModelList.get(position).getCurrentStatus());

        String url = passengerModelList.get(position).getProfileUrl();
        // Clear any photo left from a previously bound passenger.
        Glide.with(mContext).load((String) null).into(holder.profileUrl);
        // The load runs only for a non-null URL other than the text "null"; otherwise the view
        // stays cleared by the call above.
        if(url != null){
            if(!url.equalsIgnoreCase("null")){
                Glide.with(mContext).load(passengerModelList.get(position).getProfileUrl()).into(holder.profileUrl);
            }
        }
        setFontStyle(holder);

        // The account type is upper-cased before matching, so "vip" and "Vip" both get the red
        // badge. A null type removes the background, so a recycled row does not keep the previous
        // passenger's badge.
        if(passengerModelList.get(position).getAccountType() != null){
            setRankIcon(holder,passengerModelList.get(position).getAccountType().toUpperCase());
        }else{
            holder.rankIcon.setBackground(null);
        }
        // The review screen receives the bind-time position together with the passenger's ids,
        // name, photo URL and cities, and KEY_IS_PASSENGER is sent as false.
        holder.ll_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tripId = passengerModelList.get(position).getTripId();
                String userId = passengerModelList.get(position).getUserId();
                String name = passengerModelList.get(position).getFullName();
                String profileUrl = passengerModelList.get(position).getProfileUrl();
                String startCity = passengerModelList.get(position).getStartCity();
                String endCity = passengerModelList.get(position).getEndCity();
                // open the review screen for this passenger
                Intent intent = new Intent(mContext, PassengerReviewActivity.class);
                intent.putExtra(Constant.KEY_DRIVER_NAME, name);
                intent.putExtra(Constant.KEY_DRIVER_URL, profileUrl);
                intent.putExtra(Constant.KEY_START_LOCATION_CITY, startCity);
                intent.putExtra(Constant.KEY_END_LOCATION_CITY, endCity);
                intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                intent.putExtra(Constant.KEY_USER_ID, userId);
                intent.putExtra(Constant.KEY_POSITION, position);
                intent.putExtra(Constant.KEY_IS_PASSENGER, false);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
            }
        });
        // position is the value captured at bind time, and removing it shifts every later
        // passenger up by one.
        holder.ll_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String profileUrl = passengerModelList.get(position).getProfileUrl();
                String phoneNumber = passengerModelList.get(position).getPhoneNumber();
                // delete from the list
                passengerModelList.remove(position);
                // refresh the adapter and the list
                notifyItemRemoved(position);
                // The full refresh rebinds every row so each listener captures its new position.
                // For example, after removing row 1 of 4, the old row 2 is rebound as row 1 and
                // its buttons act on index 1.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Besides fonts, every row's status text gets the dropped status color, whatever the status
     * string says.
     */
    public void setFontStyle(final PassengerViewHolder holder) {
        Log.d(TAG,"Executing setFontStyle...");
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

    public void startActivity(Context mContext,Class<?> cls){
        Log.d(TAG,"Executing startActivity...");
        Intent intent = new Intent(mContext,cls);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.entrance,R.anim.exit);
    }

    // Insert new items into the RecyclerView
    public void add(List<PassengerModel> dropModelList) {
        Log.d(TAG,"Executing add...");
        int initSize = passengerModelList.size();
        passengerModelList.addAll(dropModelList);
        notifyItemRangeInserted(initSize, dropModelList.size());
    }

    /**
     * Builds the pick-up dialog from pin_number_layout. Confirm always dismisses the dialog first,
     * then checks connectivity through checkPermission and shows an error dialog when there is
     * none.
     */
    public void showPickPassengerConfirmation(final String passengerName, final String profileUrl,
                                              final List<String> receiverIdList,final String phoneNumber,
                                              final String tripId){
        Log.d(TAG,"Executing showPickPassengerConfirmation...");
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // Ask for the code that confirms the pick up
        View view = inflater.inflate(R.layout.pin_number_layout, null);
        builder.setView(view);
        final TextView confirm = view.findViewById(R.id.confirm);
        final TextView lbl_description = view.findViewById(R.id.lbl_description);
        final ImageView close = view.findViewById(R.id.close);
        final EditText txtCode = view.findViewById(R.id.txtCode);
        FontStyle fontStyle = new FontStyle(mContext);
        confirm.setTypeface(fontStyle.poppins_reg);
        lbl_description.setTypeface(fontStyle.poppins_bold);
        txtCode.setTypeface(fontStyle.poppins_reg);
        // String concatenation turns a null name into the text "null" in this message.
        lbl_description.setText("Please Enter The Code To Confirm The Pick Up Of "+passengerName);
        final AlertDialog dialog = builder.create();
        // The listeners are set after show, which still works because they attach to views the
        // dialog already holds.
        dialog.show();
        // Dismiss the box
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(checkPermission.internetConfig()){
                    String pinCode = txtCode.getText().toString();
                    }else{
                    dialogService.showErrorDialog("Connection Error! , Please connect to the internet.");
                }
            }
        });
    }

    /**
     * Builds the drop dialog from passenger_drop_layou, with the passenger's name in the question
     * and iconUrl as the photo. Both "no" and close only dismiss it, and "yes" dismisses and then
     * shows an error dialog only when offline.
     */
    public void showDropPassengerConfirmation(final String passengerName, final String profileUrl,
                                              final List<String> receiverIdList,final String phoneNumber,
                                              final String tripId,String iconUrl){
        Log.d(TAG,"Executing showDropPassengerConfirmation...");
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.passenger_drop_layou, null);
        builder.setView(view);
        final TextView yes = view.findViewById(R.id.yes);
        final TextView no = view.findViewById(R.id.no);
        final TextView lbl_description = view.findViewById(R.id.lbl_description);
        final ImageView close = view.findViewById(R.id.close);
        final CircleImageView passengerIcon = view.findViewById(R.id.profileUrl);
        FontStyle fontStyle = new FontStyle(mContext);
        lbl_description.setTypeface(fontStyle.poppins_bold);
        yes.setTypeface(fontStyle.poppins_reg);
        no.setTypeface(fontStyle.poppins_reg);
        lbl_description.setText("Are you sure you want to Drop "+passengerName);
        Glide.with(mContext).load(iconUrl).into(passengerIcon);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Dismiss the box
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(!checkPermission.internetConfig()){
                    dialogService.showErrorDialog("Connection Error! , Please connect to the internet.");
                }
            }
        });
    }

    /**
     * Builds a dialog that shows phoneNumber as its text with the photo from profileUrl; close
     * dismisses it, and call dismisses it and then tries to dial.
     */
    public void showPassengerPhoneConfirmation(final String profileUrl, final String phoneNumber){
        Log.d(TAG,"Executing showPassengerPhoneConfirmation...");
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.phone_number_confirmation, null);
        builder.setView(view);
        final TextView lbl_call = view.findViewById(R.id.call);
        final TextView lbl_description = view.findViewById(R.id.lbl_description);
        final CircleImageView passengerIcon = view.findViewById(R.id.profileUrl);
        final ImageView close = view.findViewById(R.id.close);
        FontStyle fontStyle = new FontStyle(mContext);
        lbl_call.setTypeface(fontStyle.poppins_reg);
        lbl_description.setTypeface(fontStyle.poppins_bold);
        lbl_description.setText(phoneNumber);
        Glide.with(mContext).load(profileUrl).into(passengerIcon);
        final AlertDialog dialog = builder.create();
        dialog.show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

       lbl_call.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               dialog.dismiss();
            String phone = phoneNumber;
            // A null number or the text "null" shows an info dialog instead of dialing.
            if(phone != null && !phone.equalsIgnoreCase("null")){
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // A plus sign is put before the number, so it is expected without one; for
                // example, "12345" becomes tel:+12345.
                callIntent.setData(Uri.parse("tel:+" + phoneNumber));
                // ACTION_CALL needs the CALL_PHONE runtime permission. Without it the method
                // returns silently after the dialog has already closed, and no permission request
                // is made here.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mActivity.startActivity(callIntent);
            }else{
                dialogService.showInfoDialog("PhoneNumber does not exist.");
            }
           }
       });
    }

    @Override
    public int getItemCount() {
        Log.d(TAG,"Executing getItemCount...");
        // The count comes straight from the shared list, so it drops by one after each skip.
        return passengerModelList.size();
    }

    /**
     * Maps a rank code to a badge color, and any unknown code falls back to blue, the same as
     * NEWBIE. rank must be non-null because toUpperCase is called on it; for example, "amb"
     * becomes "AMB" and gets purple.
     */
    public void setRankIcon(PassengerViewHolder holder,String rank){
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

    /**
     * Looks each view up once per row. ll_skip and ll_review are the click targets set in
     * onBindViewHolder, btnSkip and btnReview are their labels styled in setFontStyle, and
     * profileUrl is the photo view.
     */
    public static class PassengerViewHolder extends RecyclerView.ViewHolder {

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

        PassengerViewHolder(View itemView) {
            super(itemView);

            fullName = (TextView)itemView.findViewById(R.id.passengerName);
            startCity = (TextView)itemView.findViewById(R.id.lbl_start);
            endCity = (TextView)itemView.findViewById(R.id.lbl_destination);
            status = (TextView)itemView.findViewById(R.id.status);
            lbl_status = (TextView)itemView.findViewById(R.id.lbl_status);
            btnSkip = (TextView)itemView.findViewById(R.id.btnSkip);
            btnReview = (TextView)itemView.findViewById(R.id.btnReview);
            profileUrl = (CircleImageView)itemView.findViewById(R.id.driverImageIcon);
            rankIcon = (ImageView)itemView.findViewById(R.id.rankIcon);
            ll_skip = (LinearLayout)itemView.findViewById(R.id.ll_skip);
            ll_review = (LinearLayout)itemView.findViewById(R.id.ll_review);
            ll_bottom_layout = (LinearLayout)itemView.findViewById(R.id.ll_bottom_layout);
        }

    }
}
