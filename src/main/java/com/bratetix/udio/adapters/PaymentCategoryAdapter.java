/*
 * Binds PaymentCategoryModel items into RecyclerView rows, each showing a category name and a
 * check icon, and a tap leaves at most one category selected. Selection state lives on the models
 * themselves. A tap on the icon or on the whole row clears every flag, sets the tapped one unless
 * it was already set, redraws all rows and passes the list to DataList.setPaymentCategoryList.
 * Icons and click handlers are bound only while the static
 * PaymentCategoryActivity.paymentCategoryActivity reference is non-null and its isActivityVisible
 * flag is true. That activity's proceed view is shown only while the tapped row stays selected.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.udio.R;
import com.bratetix.udio.activities.PaymentCategoryActivity;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.PaymentCategoryModel;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;

import java.util.List;

public class PaymentCategoryAdapter extends RecyclerView.Adapter<PaymentCategoryAdapter.PaymentCategoryViewHolder> {

    static {
        // Lets AppCompat load vector drawables from resources, such as the check icons, on older
        // platform versions; it runs once, when the class is loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    private String TAG = "CZ-PaymentCategoryAdap";
    /**
     * Held by reference, not copied: add() appends to it and the click handlers flip isSelected on
     * its elements, so the caller's list sees both changes.
     */
    private List<PaymentCategoryModel> paymentCategoryList;
    private Context mContext;
    private SharedPreferenceReader sharedPreferenceReader;
    private DataList dataList;

    public PaymentCategoryAdapter(Context mContext, List<PaymentCategoryModel> paymentCategoryModelList) {
        Log.d(TAG, "Executing PaymentCategoryAdapter...");
        this.paymentCategoryList = paymentCategoryModelList;
        this.mContext = mContext;
        sharedPreferenceReader = new SharedPreferenceReader(mContext);
        dataList = new DataList();
    }

    @Override
    public PaymentCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "Executing onCreateViewHolder...");
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_payment_category, parent, false);
        return new PaymentCategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PaymentCategoryViewHolder holder, final int position) {
        Log.d(TAG, "Executing onBindViewHolder...");
        PaymentCategoryModel paymentCategoryModel = paymentCategoryList.get(position);
        holder.preferenceType.setText(paymentCategoryList.get(position).getName());

        // Without the activity reference, or while it is not visible, the row gets only its name
        // and font: no icon is set and no new click listeners are attached.
        if (PaymentCategoryActivity.paymentCategoryActivity != null) {
            if (PaymentCategoryActivity.paymentCategoryActivity.isActivityVisible) {
                if (paymentCategoryList.get(position).isSelected()) {
                    holder.isPaymentSelected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check));
                } else {
                    holder.isPaymentSelected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.not_check));
                }

                // The listener captures position as it was at bind time, and it reads the list
                // when clicked; notifyDataSetChanged in the handler rebinds every row, which
                // attaches fresh listeners.
                holder.isPaymentSelected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PaymentCategoryActivity.paymentCategoryActivity != null) {
                            // Hidden first so it stays hidden when the tap deselects the row; the
                            // loop below shows it again only if the tapped row ends up selected.
                            PaymentCategoryActivity.paymentCategoryActivity.proceed.setVisibility(View.INVISIBLE);
                        }
                        // Single-selection toggle. For example, with rows A, B and C and B
                        // selected, tapping B clears all three and leaves none selected; tapping C
                        // instead clears all three, then sets C, leaving only C selected.
                        if (paymentCategoryList.get(position).isSelected()) {
                            for (int j=0; j<paymentCategoryList.size(); j++) {
                                paymentCategoryList.get(j).setSelected(false);
                            }
                            paymentCategoryList.get(position).setSelected(false);
                            notifyDataSetChanged();
                            DataList.setPaymentCategoryList(paymentCategoryList);
                        } else {
                            for (int j=0; j<paymentCategoryList.size(); j++) {
                                paymentCategoryList.get(j).setSelected(false);
                            }
                            paymentCategoryList.get(position).setSelected(true);
                            notifyDataSetChanged();
                            DataList.setPaymentCategoryList(paymentCategoryList);
                        }
                        // Each pass tests the tapped row rather than row i, so the loop has the
                        // same effect as a single check: proceed becomes visible only when the
                        // tapped row is now selected.
                        for (int i=0; i<paymentCategoryList.size(); i++) {
                            if (paymentCategoryList.get(position).isSelected()) {
                                if (PaymentCategoryActivity.paymentCategoryActivity != null) {
                                    PaymentCategoryActivity.paymentCategoryActivity.proceed.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });

                // A tap anywhere on the row runs the same toggle as a tap on the icon, so any
                // change to one handler has to be made in the other as well.
                holder.ll_payment_category.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PaymentCategoryActivity.paymentCategoryActivity != null) {
                            PaymentCategoryActivity.paymentCategoryActivity.proceed.setVisibility(View.INVISIBLE);
                        }
                        if (paymentCategoryList.get(position).isSelected()) {
                            for (int j=0; j<paymentCategoryList.size(); j++) {
                                paymentCategoryList.get(j).setSelected(false);
                            }
                            paymentCategoryList.get(position).setSelected(false);
                            notifyDataSetChanged();
                            DataList.setPaymentCategoryList(paymentCategoryList);
                        } else {
                            for (int j=0; j<paymentCategoryList.size(); j++) {
                                paymentCategoryList.get(j).setSelected(false);
                            }
                            paymentCategoryList.get(position).setSelected(true);
                            notifyDataSetChanged();
                            DataList.setPaymentCategoryList(paymentCategoryList);
                        }
                        for (int i=0; i<paymentCategoryList.size(); i++) {
                            if (paymentCategoryList.get(position).isSelected()) {
                                if (PaymentCategoryActivity.paymentCategoryActivity != null) {
                                    PaymentCategoryActivity.paymentCategoryActivity.proceed.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });

                // On each bind a selected row makes proceed visible, but binding an unselected row
                // never hides it; only the click handlers hide it.
                for (int i=0; i<paymentCategoryList.size(); i++) {
                    if (paymentCategoryList.get(position).isSelected()) {
                        if (PaymentCategoryActivity.paymentCategoryActivity != null) {
                            PaymentCategoryActivity.paymentCategoryActivity.proceed.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        setFontStyle(holder);
    }

    /**
     * Builds a new FontStyle on every bind and applies its regular typeface to the name label.
     */
    public void setFontStyle(PaymentCategoryViewHolder holder) {
        Log.d(TAG, "Executing setFontStyle...");
        FontStyle fontStyle = new FontStyle(mContext);
        holder.preferenceType.setTypeface(fontStyle.poppins_reg);
    }

    /**
     * Appends in place and reports only the inserted range. For example, 3 existing items plus 2
     * new ones are announced as an insert at positions 3 and 4, so rows that are already bound are
     * not rebound.
     */
    public void add(List<PaymentCategoryModel> postModels) {
        Log.d(TAG, "Executing add...");
        int previousDataSize = paymentCategoryList.size();
        this.paymentCategoryList.addAll(postModels);
        notifyItemRangeInserted(previousDataSize, postModels.size());
    }

    /**
     * Caches the name label, the check icon and the clickable row container, looked up once for
     * each inflated layout_payment_category row.
     */
    public static class PaymentCategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView preferenceType;
        public ImageView isPaymentSelected;
        public LinearLayout ll_payment_category;

        PaymentCategoryViewHolder(View itemView) {
            super(itemView);
            preferenceType = (TextView) itemView.findViewById(R.id.lbl_payment_category);
            isPaymentSelected = (ImageView) itemView.findViewById(R.id.isPaymentSelectedIcon);
            ll_payment_category = (LinearLayout) itemView.findViewById(R.id.ll_payment_category);
        }
    }

    @Override
    public int getItemCount() {
        return paymentCategoryList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
