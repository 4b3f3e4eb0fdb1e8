/*
 * Shows ReviewModel entries in a RecyclerView, one review_layout row each, filled in
 * onBindViewHolder with the date, reviewer name, review text, rating and a photo loaded by Glide.
 * The adapter works on the caller's list directly: add appends to it and announces only the new
 * range, and getItemCount reports its size. Tapping a row's photo opens PassengerProfileActivity
 * with the reviewer's name, photo URL, id and trip id, and a long press opens a full-screen
 * ImageViewer on that photo. Binding, counting and both click paths read reviewList, mContext and
 * mActivity, which only the three-argument constructor sets.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bratetix.udio.R;
import com.bratetix.udio.activities.PassengerProfileActivity;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.ReviewModel;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.stfalcon.frescoimageviewer.ImageViewer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {

    private Context mContext;
    /**
     * Holds the caller's list by reference, so rows appended through add also appear in the
     * caller's list.
     */
    private List<ReviewModel> reviewList;
    private RecyclerView dropOffPointRV;
    private Activity mActivity;
    private DataList dataList;
    private SharedPreferenceReader sharedPreferenceReader;
    private CheckPermission checkPermission;
    private DialogService dialogService;
    private boolean isReadonly = false;
    private String TAG = "CZ-ReviewAdapter";

    static {
        // Lets AppCompat load vector drawables from resources on older platform versions; it runs
        // once when the class loads, before any adapter is built.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Sets no fields, so reviewList, mContext and mActivity stay null until the three-argument
     * constructor is used instead.
     */
    public ReviewAdapter() {

    }

    /**
     * mContext feeds Glide, fonts and the profile intent, while mActivity launches screens and
     * hosts the long-press image viewer.
     */
    public ReviewAdapter(Context mContext, List<ReviewModel> reviewList,Activity mActivity) {
        Log.d(TAG,"Executing ReviewAdapter");
        this.reviewList = reviewList;
        this.mContext = mContext;
        this.sharedPreferenceReader = new SharedPreferenceReader(mContext);
        this.mActivity = mActivity;
        this.dataList = new DataList();
        this.checkPermission = new CheckPermission(mContext,mActivity);
        this.dialogService = new DialogService(mContext,mActivity);

    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG,"Executing onCreateViewHolder...");
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params without adding it; RecyclerView attaches the view itself.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.review_layout, parent, false);

        return new ReviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReviewViewHolder holder, final int position) {
        Log.d(TAG,"Executing onBindViewHolder...");
       holder.date.setText(reviewList.get(position).getDate());
        String fullName = reviewList.get(position).getFullName();
        // Both a null name and the literal text "null" in any case show the fallback label, so a
        // name stored as "NULL" displays "Annonymous".
        if(fullName != null){
            if(!fullName.equalsIgnoreCase("null")){
                holder.reviewBy.setText(reviewList.get(position).getFullName());
            }else{
                holder.reviewBy.setText("Annonymous");
            }

        }else{
            holder.reviewBy.setText("Annonymous");
        }

        String review = reviewList.get(position).getReview();
        // Rows are recycled, so the text is cleared first; otherwise a review with no text would
        // keep the previous row's review.
        holder.review.setText("");
        if(review != null){
            if(!review.equalsIgnoreCase("null")){
                holder.review.setText(review);
            }
        }
        holder.rating.setRating(reviewList.get(position).getRating());

        String profileUrl = reviewList.get(position).getProfileUrl();
        // Clearing the drawable stops a recycled row from showing the previous reviewer's photo
        // when this one has no usable URL.
        holder.profileUrl.setImageDrawable(null);
        if(profileUrl != null){
            if(!profileUrl.equalsIgnoreCase("null")){
                Glide.with(mContext).load(profileUrl).into(holder.profileUrl);
            }
        }
        setFontStyle(holder);

        // The listener keeps the position from bind time. The profile opens only for a non-null,
        // non-empty name, and unlike the label above, the literal "null" passes this check.
        holder.profileUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = reviewList.get(position).getFullName();
                if(username != null){
                    if(!username.equalsIgnoreCase("")){
                        String name = reviewList.get(position).getFullName();
                        String profileUrl = reviewList.get(position).getProfileUrl();
                        String reviewById = reviewList.get(position).getReviewerId();
                        String tripId = reviewList.get(position).getTripId();
                        // open the reviewer's profile
                        Intent intent = new Intent(mContext, PassengerProfileActivity.class);
                        intent.putExtra(Constant.KEY_DRIVER_NAME, name);
                        intent.putExtra(Constant.KEY_DRIVER_URL, profileUrl);
                        intent.putExtra(Constant.KEY_USER_ID, reviewById);
                        intent.putExtra(Constant.KEY_TRIP_ID, tripId);
                        mActivity.startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
                    }
                }

            }
        });
        holder.profileUrl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try{
                    // The overlay has no parent and is drawn over the image by the viewer. A
                    // one-item list starting at index 0 shows only this reviewer's photo, and any
                    // exception is printed while the press is still consumed.
                    View overlayView = LayoutInflater.from(mActivity).inflate(R.layout.layout_image_overlay, null);
                    List<String> images = new ArrayList<>();
                    images.add(reviewList.get(position).getProfileUrl());
                    ImageViewer.Builder builder = new ImageViewer.Builder(mActivity,images)
                            .setStartPosition(0)
                            .hideStatusBar(false)
                            .setOverlayView(overlayView);
                    builder.show();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    /**
     * A new FontStyle is built on every bind, with bold for date and name and regular for the
     * review text.
     */
    public void setFontStyle(final ReviewViewHolder holder) {
        Log.d(TAG,"Executing setFontStyle...");
        FontStyle fontStyle = new FontStyle(mContext);
        holder.date.setTypeface(fontStyle.poppins_bold);
        holder.reviewBy.setTypeface(fontStyle.poppins_bold);
        holder.review.setTypeface(fontStyle.poppins_reg);
    }

    // Insert new items into the RecyclerView
    public void add(List<ReviewModel> dropModelList) {
        Log.d(TAG,"Executing add...");
        int initSize = reviewList.size();
        reviewList.addAll(dropModelList);
        notifyItemRangeInserted(initSize, dropModelList.size());
    }

    /**
     * Opens a screen with no extras using the same entrance and exit animations as the profile
     * tap; the mContext parameter shadows the field and only builds the intent.
     */
    public void startActivity(Context mContext,Class<?> cls){
        Log.d(TAG,"Executing startActivity...");
        Intent intent = new Intent(mContext,cls);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.entrance,R.anim.exit);
    }

    @Override
    public int getItemCount() {
        Log.d(TAG,"Executing getItemCount...");
        return reviewList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Looks its five views up once per row so that binding does not search the layout again;
     * profileUrl is the photo view, not a URL.
     */
    public static class ReviewViewHolder extends RecyclerView.ViewHolder {

        public TextView date;
        public TextView reviewBy;
        public TextView review;
        public CircleImageView profileUrl;
        public RatingBar rating;

        ReviewViewHolder(View itemView) {
            super(itemView);

            date = (TextView)itemView.findViewById(R.id.date);
            reviewBy = (TextView)itemView.findViewById(R.id.lbl_reviewedBy);
            review = (TextView)itemView.findViewById(R.id.review);
            profileUrl = (CircleImageView)itemView.findViewById(R.id.profileIcon);
            rating = (RatingBar)itemView.findViewById(R.id.rating);

        }

    }
}
