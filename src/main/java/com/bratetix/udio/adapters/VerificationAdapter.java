/*
 * Shows a list of verification entries in a RecyclerView, one card per entry with a label, a
 * verified or not-verified marker and an icon chosen by the entry's code. onCreateViewHolder
 * inflates verification_layout, and the view holder looks up its three views once.
 * onBindViewHolder then fills them from the model at the given position, passing the icon choice
 * to setVerificationIcons and the typeface to setFontStyle. The adapter holds the caller's list
 * itself, so add appends into that same list and reports only the inserted range.
 */
package com.bratetix.udio.adapters;

import android.content.Context;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.VerificationModel;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;

import java.util.List;

public class VerificationAdapter extends RecyclerView.Adapter<VerificationAdapter.VerificationViewHolder> {

    /****Defining context and necessary variables****/

    //Context
    private Context mContext;

    //VerificationModel list
    private List<VerificationModel> verificationList;

    //Tag for debugging purpose
    private String TAG = "CZ-VerificationAdap";

    //Data list instance
    private DataList dataList;

    //Recycler view
    private RecyclerView verificationRV;

    //Shared preference reader
    private SharedPreferenceReader sharedPreferenceReader;

    //Static block for vector drawable
    static
    {
        // Running this in a static block applies the vector-compat setting when the class loads,
        // before any bind asks for a drawable from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /****Defining context and necessary variables****/

    /****View Holder of VerificationModel card view****/
    public static class VerificationViewHolder extends RecyclerView.ViewHolder {

        //VerificationModel icons and label
        public ImageView verificationImage,isVerifiedIcon;
        public TextView verificationType;

        //View holder for verification card view
        VerificationViewHolder(View view) {
            super(view);
            // Looking the views up once per holder lets every later bind reuse these references
            // instead of searching the view tree again for each row.
            verificationImage = (ImageView) view.findViewById(R.id.verification_type_icon);
            isVerifiedIcon = (ImageView) view.findViewById(R.id.isVerified);
            verificationType = (TextView) view.findViewById(R.id.lbl_verification_type);
        }
    }

    /****View Holder of VerificationModel card view****/

    //Constructor
    public VerificationAdapter(Context mContext, List<VerificationModel> verificationList) {
        Log.d(TAG, "Executing VerificationAdapter...");

        this.verificationList = verificationList;
        this.mContext = mContext;

        sharedPreferenceReader = new SharedPreferenceReader(mContext);
        dataList = new DataList();
    }

    //Constructor
    public VerificationAdapter(Context mContext, List<VerificationModel> verificationList, RecyclerView verificationRV) {
        Log.d(TAG, "Executing VerificationAdapter...");

        this.verificationList = verificationList;
        this.mContext = mContext;
        sharedPreferenceReader = new SharedPreferenceReader(mContext);
        // This constructor differs from the first only in also keeping the RecyclerView the
        // adapter is meant for.
        this.verificationRV = verificationRV;

        dataList = new DataList();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public VerificationAdapter.VerificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "Executing onCreateViewHolder...");

        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.verification_layout, parent, false);

        VerificationViewHolder verificationViewHolder = new VerificationViewHolder(view);
        return verificationViewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final VerificationAdapter.VerificationViewHolder holder, final int position) {
        Log.d(TAG, "Executing onBindViewHolder...");

        //Setting data
        holder.verificationType.setText(verificationList.get(position).getVerificationType());

        // Both branches set an image, so a recycled holder never keeps the marker left over from
        // the row it showed before.
        if(verificationList.get(position).isVerified()){
            holder.isVerifiedIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selected_));
        }else {
            holder.isVerifiedIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.not_selected));
        }

        // The icon follows the verification code, not the displayed type label, so two rows with
        // the same label can still get different icons.
        setVerificationIcons(holder, position, verificationList.get(position).getVerificationCode());
        setFontStyle(holder);
    }

    //Setting verification icons
    public void setVerificationIcons(VerificationAdapter.VerificationViewHolder holder, final int position, String verificationCode){
        //Selecting actual icon according to the verification type
        switch (verificationCode){
            // Matching is exact and case-sensitive. A code that matches no case sets no image at
            // all. A null code throws NullPointerException, because a switch on a String calls the
            // string's hashCode.
            case "Phone":
                holder.verificationImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.phone_no_icon));
                break;
            case "NICPP":
                holder.verificationImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.identity_card_icon));
                break;
            case "FB":
                holder.verificationImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.facebook_verify_icon));
                break;
            case "PIC":
                holder.verificationImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar));
                break;
            // TOC and LIC both map to driving_licence_icon, so the two codes look the same in the
            // list.
            case "TOC":
                holder.verificationImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.driving_licence_icon));
                break;
            case "LIC":
                holder.verificationImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.driving_licence_icon));
                break;
        }
    }

    //Setting font style
    public void setFontStyle(VerificationAdapter.VerificationViewHolder holder){
        Log.d(TAG, "Executing setFontStyle...");
        // A new FontStyle is built on every call, which means one is built for each row that gets
        // bound.
        FontStyle fontStyle=new FontStyle(mContext);

        holder.verificationType.setTypeface(fontStyle.poppins_reg);
    }

    //Add more items
    public void add(List<VerificationModel> list) {
        Log.d(TAG, "Executing add...");

        // The size has to be read before addAll. For example, with 5 items and 3 added,
        // previousDataSize is 5 and notifyItemRangeInserted(5, 3) marks positions 5 to 7 as new,
        // so only those rows are bound.
        int previousDataSize = verificationList.size();
        this.verificationList.addAll(list);
        notifyItemRangeInserted(previousDataSize, list.size());
    }
    
    //Getting item counts
    @Override
    public int getItemCount() {
        Log.d(TAG, "Executing getItemCount...");
        // The count is read from the live list on each call, so it reflects items added through
        // add and any change the caller makes to the shared list.
        return verificationList.size();
    }

    //Get attached to recyclerView
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
