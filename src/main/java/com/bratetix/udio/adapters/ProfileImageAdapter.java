/*
 * Shows a row of circular profile pictures from a list of image address strings, loads each
 * through Glide, and opens a full-screen viewer for the picture tapped. It also has helpers to
 * append entries, to start another activity with the app's entrance/exit animations, and to set
 * fonts on a PassengerAdapter row.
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

import com.bumptech.glide.Glide;
import com.bratetix.udio.R;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;
import com.stfalcon.frescoimageviewer.ImageViewer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/*Adapter class for profile images*/
public class ProfileImageAdapter extends RecyclerView.Adapter<ProfileImageAdapter.ProfileImageViewHolder> {

    /**
     * These helpers are built from the context and activity in the four-argument constructor; the
     * empty constructor leaves every field null.
     */
    private CheckPermission checkPermission;
    private Activity mActivity;
    private DataList dataList;
    private DialogService dialogService;


    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private boolean isReadonly = false;
    private String TAG = "CZ-ProfileImageAdap";

    public static class ProfileImageViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView profileUrl;

        ProfileImageViewHolder(View itemView) {
            super(itemView);
            profileUrl = (CircleImageView) itemView.findViewById(R.id.profileUrl);
        }
    }

    /**
     * Stored from the constructor; nothing in this class reads it.
     */
    private RecyclerView dropOffPointRV;
    private List<String> passengerModelList;
    private Context mContext;
    private SharedPreferenceReader sharedPreferenceReader;

    public ProfileImageAdapter() {
    }

    public ProfileImageAdapter(Context context, List<String> passengerModel, Activity activity, RecyclerView dropOffPointRecycler) {
        this.passengerModelList = passengerModel;
        mContext = context;
        sharedPreferenceReader = new SharedPreferenceReader(mContext);
        mActivity = activity;
        dataList = new DataList();
        checkPermission = new CheckPermission(mContext, mActivity);
        dialogService = new DialogService(mContext, mActivity);
        dropOffPointRV = dropOffPointRecycler;
    }

    @Override
    public ProfileImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "Executing onCreateViewHolder");
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profile_pic_layout, parent, false);
        ProfileImageViewHolder profileImageViewHolder = new ProfileImageViewHolder(itemLayoutView);
        return profileImageViewHolder;
    }

    @Override
    public void onBindViewHolder(final ProfileImageViewHolder profileImageViewHolder, final int position) {
        Log.d(TAG, "Executing onBindViewHolder...");
        //place the elements
        String proImageUrl = passengerModelList.get(position);

        // Entries that are null, or that hold the text "null" in any case, clear the image instead.
        if (proImageUrl != null && !proImageUrl.equalsIgnoreCase("null"))
            Glide.with(mContext).load(passengerModelList.get(position)).into(profileImageViewHolder.profileUrl);
        else
            Glide.with(mContext).load((String) null).into(profileImageViewHolder.profileUrl);

        // The viewer gets a one-entry list holding only this row's address, so it opens at index 0
        // with nothing to swipe to. Any failure while building it is printed and the tap is
        // ignored.
        profileImageViewHolder.profileUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Inflated with no parent, because the viewer attaches the overlay itself.
                    View overlayView = LayoutInflater.from(mActivity).inflate(R.layout.layout_image_overlay, null);

                    List<String> listImages = new ArrayList<>();
                    listImages.add(passengerModelList.get(position));

                    new ImageViewer.Builder(mActivity, listImages)
                            .setStartPosition(0)
                            .hideStatusBar(false)
                            .setOverlayView(overlayView)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Takes a PassengerAdapter holder rather than one of this adapter's own: the name is set in
     * bold, and the start and end cities in the regular face.
     */
    public void setFontStyle(PassengerAdapter.PassengerViewHolder holder) {
        Log.d(TAG, "Executing setFontStyle...");
        FontStyle fontStyle = new FontStyle(mContext);
        holder.fullName.setTypeface(fontStyle.poppins_bold);
        holder.startCity.setTypeface(fontStyle.poppins_reg);
        holder.endCity.setTypeface(fontStyle.poppins_reg);
    }

    /**
     * The context only builds the Intent; mActivity launches it, and the transition is overridden
     * right after so the custom animations replace the default ones.
     */
    public void startActivity(Context context, Class<?> cls) {
        Log.d(TAG, "Executing startActivity...");
        Intent intent = new Intent(context, cls);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    /**
     * Appends and announces only the new range; for example, 4 existing entries plus 2 new ones
     * give notifyItemRangeInserted(4, 2).
     */
    public void add(List<String> mc) {
        Log.d(TAG, "Executing add...");
        int initialSize = passengerModelList.size();
        passengerModelList.addAll(mc);
        notifyItemRangeInserted(initialSize, mc.size());
    }

    @Override
    public int getItemCount() {
        // RecyclerView calls this often, so the log line appears on every layout pass.
        Log.d(TAG, "Executing getItemCount...");
        return passengerModelList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
