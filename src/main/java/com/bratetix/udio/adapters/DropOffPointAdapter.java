/*
 * Shows a list of drop-off locations in a RecyclerView, one row per LocationPointModel, with its
 * address and a numbered label. The adapter keeps a reference to the list given to its constructor
 * and changes that same object. Tapping a row's clear icon removes the entry and refreshes the
 * view. `add` appends entries and reports the inserted range. In read-only mode the clear icon is
 * hidden, but rows are otherwise bound the same way.
 */
package com.bratetix.udio.adapters;

import android.app.Activity;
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
import com.bratetix.udio.models.LocationPointModel;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;

import java.util.List;

public class DropOffPointAdapter extends RecyclerView.Adapter<DropOffPointAdapter.DropOffPointiewHolder> {

    private String TAG = "CZ-DropOffPointAdapter";
    private List<LocationPointModel> dropOffPointList;
    private Context mContext;
    private Activity mActivity;
    private SharedPreferenceReader sharedPreferenceReader;
    private DataList dataList;
    private CheckPermission checkPermission;
    private DialogService dialogService;
    private RecyclerView dropOffPointRV;
    private boolean isReadonly = false;

    static {
        // Runs once, when the class is first loaded and before any row is inflated, so AppCompat
        // can resolve vector drawables referenced from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Looks up the three row views once per inflated row, so each bind reuses them instead of
     * searching the layout again.
     */
    public static class DropOffPointiewHolder extends RecyclerView.ViewHolder {
        public TextView address;
        public TextView dropPoint;
        public ImageView clearDropPoint;

        DropOffPointiewHolder(View v) {
            super(v);
            address = (TextView) v.findViewById(R.id.lbl_location_point);
            dropPoint = (TextView) v.findViewById(R.id.lbl_drop_point);
            clearDropPoint = (ImageView) v.findViewById(R.id.cleaDropPoint);
        }
    }

    public DropOffPointAdapter() {
    }

    /**
     * The list is stored by reference rather than copied, so removals and additions made here are
     * visible to whoever passed it in.
     */
    public DropOffPointAdapter(Context context, List<LocationPointModel> dropOffPointList,
                               Activity activity, RecyclerView dropOffPointRV, boolean isReadonly) {
        Log.i(TAG, "Executing DropOffPointAdapter...");
        this.dropOffPointList = dropOffPointList;
        this.mContext = context;
        this.sharedPreferenceReader = new SharedPreferenceReader(mContext);
        this.mActivity = activity;
        this.dataList = new DataList();
        this.checkPermission = new CheckPermission(mContext, mActivity);
        this.dialogService = new DialogService(mContext, mActivity);
        this.dropOffPointRV = dropOffPointRV;
        this.isReadonly = isReadonly;
    }

    @Override
    public DropOffPointiewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        Log.d(TAG, "Executing onCreateViewHolder");
        // attachToRoot is false because the RecyclerView attaches the row itself; attaching it
        // here as well would fail when the view is added.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drop_off_layout, parent, false);
        final DropOffPointiewHolder pvh = new DropOffPointiewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(final DropOffPointiewHolder holder, final int position) {
        Log.d(TAG, "Executing onBindViewHolder");
        holder.address.setText(dropOffPointList.get(position).getAddress());
        // The label is one-based, so the row at position 0 reads "Drop Point - 1" and the row at
        // position 2 reads "Drop Point - 3".
        holder.dropPoint.setText("Drop Point - " + String.valueOf(position+1));

        setFontStyle(holder);

        // INVISIBLE rather than GONE keeps the icon's space, so the row text stays in the same
        // place whether or not the row is editable.
        if (isReadonly)
            holder.clearDropPoint.setVisibility(View.INVISIBLE);

        // The listener reads the holder's adapter position when the click happens, because the
        // position captured at bind time goes stale once a row above it is removed.
        holder.clearDropPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is skipped when the row no longer has a valid position in the list.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION && currentPosition < dropOffPointList.size()) {
                    dropOffPointList.remove(currentPosition);
                    // notifyDataSetChanged rebinds every row, which renumbers the "Drop Point - n"
                    // labels of the rows after the removed one.
                    notifyDataSetChanged();
                    notifyItemRemoved(currentPosition);
                }
            }
        });
    }

    /**
     * Creates a FontStyle on every bind and applies the bold face to the address only; the
     * drop-point label keeps the layout's font.
     */
    public void setFontStyle(DropOffPointiewHolder dropOffPointiewHolder) {
        Log.i(TAG, "Executing setFontStyle...");
        FontStyle fontStyle = new FontStyle(mContext);
        dropOffPointiewHolder.address.setTypeface(fontStyle.poppins_bold);
    }

    /**
     * The parameter shadows the field, so `this.dropOffPointList` is the adapter's list and the
     * bare name is the incoming one. With 3 existing rows and 2 new entries, the notification
     * reports an insertion at index 3 with a count of 2.
     */
    public void add(List<LocationPointModel> dropOffPointList) {
        Log.i(TAG, "Executing add...");
        int initialSize = this.dropOffPointList.size();
        this.dropOffPointList.addAll(dropOffPointList);
        notifyItemRangeInserted(initialSize, dropOffPointList.size());
    }

    @Override
    public int getItemCount() {
        Log.i(TAG, "Executing getItemCount...");
        return dropOffPointList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

}
