/*
 * Fills rows of rank_description_layout from a list of RankModel entries, setting the rank, rank
 * code, description and icon drawable and then applying fonts on each bind. Like the profile image
 * adapter, it builds permission and dialog helpers from the activity, and it offers add and
 * startActivity helpers that use mActivity.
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

import com.bratetix.udio.R;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.RankModel;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;

import java.util.List;

/*Adapter class for rank descriptions*/
public class RankAdapter extends RecyclerView.Adapter<RankAdapter.RankViewHolder> {

    /**
     * These are created only in the three-argument constructor; the empty constructor leaves them
     * null.
     */
    private CheckPermission checkPermission;
    private Activity mActivity;
    private DataList dataList;
    private DialogService dialogService;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Looks up the four row views once per inflated row, so binding only sets their contents.
     */
    public static class RankViewHolder extends RecyclerView.ViewHolder {
        public TextView rank;
        public TextView rankCode;
        public TextView rankDescription;
        public ImageView rankIcon;

        RankViewHolder(View itemView) {
            super(itemView);
            rank = (TextView) itemView.findViewById(R.id.rank);
            rankCode = (TextView) itemView.findViewById(R.id.rank_code);
            rankDescription = (TextView) itemView.findViewById(R.id.rank_description);
            rankIcon = (ImageView) itemView.findViewById(R.id.rankIcon);
        }
    }

    private boolean isReadonly = false;
    private String TAG = "CZ-RankAdapter";

    private List<RankModel> rankList;
    private Context mContext;
    private SharedPreferenceReader sharedPreferenceReader;

    /**
     * Leaves rankList and mContext null as well, even though binding, counting and add all read
     * them.
     */
    public RankAdapter() {
    }

    public RankAdapter(Context context, List<RankModel> rankModelList, Activity activity) {
        Log.d(TAG, "Executing ReviewAdapter");
        rankList = rankModelList;
        mContext = context;
        sharedPreferenceReader = new SharedPreferenceReader(mContext);
        mActivity = activity;
        dataList = new DataList();
        checkPermission = new CheckPermission(mContext, mActivity);
        dialogService = new DialogService(mContext, mActivity);
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "Executing onCreateViewHolder...");
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rank_description_layout, parent, false);
        RankViewHolder rankViewHolder = new RankViewHolder(itemLayoutView);
        return rankViewHolder;
    }

    @Override
    public void onBindViewHolder(final RankViewHolder rankViewHolder, final int position) {
        Log.d(TAG, "Executing onBindViewHolder...");
        //place the elements

        rankViewHolder.rank.setText(rankList.get(position).getRank());
        rankViewHolder.rankCode.setText(rankList.get(position).getRankCode());
        rankViewHolder.rankDescription.setText(rankList.get(position).getRankDescription());
        // The model supplies a ready-made Drawable, so no image loading happens here.
        rankViewHolder.rankIcon.setImageDrawable(rankList.get(position).getRankImage());

        setFontStyle(rankViewHolder);
    }

    /**
     * A new FontStyle is built per bind: bold for the rank and code, regular for the description.
     */
    public void setFontStyle(RankViewHolder holder) {
        Log.d(TAG, "Executing setFontStyle...");
        FontStyle fontStyle = new FontStyle(mContext);
        holder.rank.setTypeface(fontStyle.poppins_bold);
        holder.rankCode.setTypeface(fontStyle.poppins_bold);
        holder.rankDescription.setTypeface(fontStyle.poppins_reg);
    }

    /**
     * Appends and notifies only the inserted range; for example, 3 existing ranks plus 2 new ones
     * give notifyItemRangeInserted(3, 2).
     */
    public void add(List<RankModel> mc) {
        Log.d(TAG, "Executing add...");
        int initialSize = rankList.size();
        rankList.addAll(mc);
        notifyItemRangeInserted(initialSize, mc.size());
    }

    /**
     * The Intent is built from the given context but started from mActivity, with the
     * entrance/exit animations applied right after.
     */
    public void startActivity(Context context, Class<?> cls) {
        Log.d(TAG, "Executing startActivity...");
        Intent intent = new Intent(context, cls);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.entrance, R.anim.exit);
    }

    @Override
    public int getItemCount() {
        // Logs on every call, which RecyclerView makes often.
        Log.d(TAG, "Executing getItemCount...");
        return rankList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
