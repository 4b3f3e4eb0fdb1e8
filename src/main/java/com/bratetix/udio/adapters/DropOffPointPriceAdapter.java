/*
 * Lists route legs, each showing its start city, end city and an editable price. Price edits are
 * written back into the matching LocationPointModel, so a running total can be shown on the price
 * screen. Each row's TextWatcher parses the typed price, stores it in the shared list and hands
 * the list to a DataList. `setTotalPrice` then sums every price and writes the result into the
 * total field of the static DropOffPointPriceActivity instance. This happens only while that
 * activity is set and marked visible. When there is only one leg, the price input and its currency
 * label are hidden.
 */
package com.bratetix.udio.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.activities.DropOffPointPriceActivity;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.LocationPointModel;
import com.bratetix.udio.utilities.CheckPermission;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;

import java.util.List;
import java.util.Locale;

public class DropOffPointPriceAdapter extends RecyclerView.Adapter<DropOffPointPriceAdapter.DropOffPointPriceViewHolder> {

    private String TAG = "CZ-DropOffPriceAdapter";
    private List<LocationPointModel> dropOffPointList;
    private Context mContext;
    private Activity mActivity;
    private SharedPreferenceReader sharedPreferenceReader;
    private DataList dataList;
    private CheckPermission checkPermission;
    private DialogService dialogService;
    private RecyclerView dropOffPointRV;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static class DropOffPointPriceViewHolder extends RecyclerView.ViewHolder {
        public TextView start_city;
        public TextView end_city;
        public EditText price;
        public TextView lkr;
        /**
         * Kept on the holder so a later bind can detach it. Otherwise the programmatic setText of
         * a recycled row would fire the old watcher and write the new row's price into the
         * previously bound item, and the watchers would pile up on the EditText.
         */
        public TextWatcher priceWatcher;

        DropOffPointPriceViewHolder(View v) {
            super(v);
            start_city = (TextView) v.findViewById(R.id.location_start_city);
            end_city = (TextView) v.findViewById(R.id.location_end_city);
            price = (EditText) v.findViewById(R.id.txt_price);
            lkr = (TextView) v.findViewById(R.id.lkr);
        }
    }

    public DropOffPointPriceAdapter() {
    }

    public DropOffPointPriceAdapter(Context context, List<LocationPointModel> dropOffPointList,
                                    Activity activity, RecyclerView dropOffPointRV) {
        Log.d(TAG, "Executing DropOffPointPriceAdapter...");
        this.dropOffPointList = dropOffPointList;
        this.mContext = context;
        this.sharedPreferenceReader = new SharedPreferenceReader(mContext);
        this.mActivity = activity;
        this.dataList = new DataList();
        this.checkPermission = new CheckPermission(mContext, mActivity);
        this.dialogService = new DialogService(mContext, mActivity);
        this.dropOffPointRV = dropOffPointRV;
    }

    @Override
    public DropOffPointPriceViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        Log.d(TAG, "Executing onCreateViewHolder...");
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drop_off_point_price_layout, parent, false);
        final DropOffPointPriceViewHolder pvh = new DropOffPointPriceViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(final DropOffPointPriceViewHolder dropOffPointPriceViewHolder, final int position) {
        Log.d(TAG, "Executing onBindViewHolder...");
        dropOffPointPriceViewHolder.start_city.setText(dropOffPointList.get(position).getStartCity());
        dropOffPointPriceViewHolder.end_city.setText(dropOffPointList.get(position).getEndCity());
        // Must run before setText below; on a freshly created holder there is no watcher yet, so
        // the null check skips it.
        if (dropOffPointPriceViewHolder.priceWatcher != null) {
            dropOffPointPriceViewHolder.price.removeTextChangedListener(dropOffPointPriceViewHolder.priceWatcher);
        }
        // Shows the price with two decimals and a dot as the decimal separator, so 1500.0 appears as
        // "1500.00".
        dropOffPointPriceViewHolder.price.setText(String.format(Locale.US, "%.2f", dropOffPointList.get(position).getPrice()));

        setFontStyle(dropOffPointPriceViewHolder);

        // Moves the cursor to the end of the text, so "1500.00" (length 7) puts the cursor at
        // index 7 and typing appends digits.
        int pos = dropOffPointPriceViewHolder.price.getText().length();
        dropOffPointPriceViewHolder.price.setSelection(pos);


        // The total is recomputed on every bind as well as on every edit, so it matches the list
        // even before the user types.
        setTotalPrice();

        // Both branches set visibility explicitly because holders are recycled; a holder hidden
        // while the list had one leg must be shown again once there are more.
        if (dropOffPointList.size() == 1) {
            dropOffPointPriceViewHolder.price.setVisibility(View.GONE);
            dropOffPointPriceViewHolder.lkr.setVisibility(View.GONE);
        } else {
            dropOffPointPriceViewHolder.price.setVisibility(View.VISIBLE);
            dropOffPointPriceViewHolder.lkr.setVisibility(View.VISIBLE);
        }

        // The watcher is created and attached only after setText, so the formatted price written
        // during binding doesn't trigger a write-back. It captures this bind's position, and the
        // next bind of this holder replaces it.
        dropOffPointPriceViewHolder.priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text is skipped, so clearing the field keeps the item's last parsed price,
                // and that value still counts in the total.
                if (!(dropOffPointPriceViewHolder.price.getText().toString().equalsIgnoreCase(""))) {
                    try {
                        // Typing "12.5" stores 12.5 for the item at the captured position.
                        double otherComission = Double.parseDouble(dropOffPointPriceViewHolder.price.getText().toString());
                        dropOffPointList.get(position).setPrice(otherComission);
                        // Hands the whole updated list to this adapter's DataList instance after
                        // each successful parse.
                        dataList.setLocationPointList(dropOffPointList);
                    } catch (NumberFormatException e) {
                        // partial input such as "." is not a price yet
                    }
                }

                // While typing, the total is refreshed for every edit.
                setTotalPrice();
            }
        };
        dropOffPointPriceViewHolder.price.addTextChangedListener(dropOffPointPriceViewHolder.priceWatcher);
    }

    /**
     * Does nothing unless the activity reference is set and flagged visible. For prices 1500.0 and
     * 750.5 it writes "2250.50", using a dot separator regardless of the device locale.
     */
    public void setTotalPrice() {

        if (DropOffPointPriceActivity.dropOffPointPriceActivity != null &&
                DropOffPointPriceActivity.dropOffPointPriceActivity.isActivityVisible == true) {
            double totalPrice = 0.0;
            for (int i = 0; i < dropOffPointList.size(); i++) {
                totalPrice += dropOffPointList.get(i).getPrice();
            }
            DropOffPointPriceActivity.dropOffPointPriceActivity.totalPrice.setText(String.format(Locale.US, "%.2f", totalPrice));
            // Places the cursor after the last character of the total, so "2250.50" leaves it at
            // index 7.
            int pos = DropOffPointPriceActivity.dropOffPointPriceActivity.totalPrice.getText().length();
            DropOffPointPriceActivity.dropOffPointPriceActivity.totalPrice.setSelection(pos);
        }
    }

    /**
     * Cities use the regular face and the price uses the bold face; a new FontStyle is built on
     * each bind.
     */
    public void setFontStyle(DropOffPointPriceViewHolder dropOffPointPriceViewHolder) {
        FontStyle fontStyle = new FontStyle(mContext);
        dropOffPointPriceViewHolder.start_city.setTypeface(fontStyle.poppins_reg);
        dropOffPointPriceViewHolder.end_city.setTypeface(fontStyle.poppins_reg);
        dropOffPointPriceViewHolder.price.setTypeface(fontStyle.poppins_bold);
    }

    /**
     * As in the drop-off adapter, the parameter shadows the field; the insertion starts at the old
     * size and counts the incoming entries.
     */
    public void add(List<LocationPointModel> dropOffPointList) {
        int initialSize = this.dropOffPointList.size();
        this.dropOffPointList.addAll(dropOffPointList);
        notifyItemRangeInserted(initialSize, dropOffPointList.size());
    }

    @Override
    public int getItemCount() {
        return dropOffPointList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
