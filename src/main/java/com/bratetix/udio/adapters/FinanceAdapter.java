/*
 * Shows finance entries grouped by date. Each FinanceSummaryModel is a section whose header is its
 * date and whose rows are its FinanceModel entries. onCreateViewHolder builds a header holder when
 * its flag is true and an item holder when it is false. The two bind methods cast to the matching
 * holder type, and each looks up its data by section index, plus the index inside the section for
 * rows. Each entry's amount goes into the credit or the debit column depending on its transaction
 * type.
 */
package com.bratetix.udio.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bratetix.udio.R;
import com.bratetix.udio.models.FinanceModel;
import com.bratetix.udio.models.FinanceSummaryModel;

import java.util.List;

public class FinanceAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> {

    private List<FinanceSummaryModel> allData;

    public FinanceAdapter(List<FinanceSummaryModel> allData) {
        this.allData = allData;
    }

    @Override
    public int getSectionCount() {
        return allData.size();
    }

    @Override
    public int getItemCount(int section) {
        // A section's row count is the size of that summary's finance list, so a summary with 4
        // entries yields 4 item rows under its header.
        return allData.get(section).getFinanceList().size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        // The header shows the date string exactly as stored in the summary, with no formatting
        // applied here.
        String sectionTitle = allData.get(section).getDate();

        SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
        sectionViewHolder.sectionTitle.setText(sectionTitle);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        // relativePosition indexes within the section: section 1 with relative position 2 binds
        // the third entry of the second summary.
        List<FinanceModel> list = allData.get(section).getFinanceList();
        String title = list.get(relativePosition).getDescription();
        double amount = list.get(relativePosition).getAmount();
        int transactionType = list.get(relativePosition).getTansactionType();

        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.description.setText(title);

        // Transaction type 0 fills the credit column, and any other value fills the debit column.
        // The other column is cleared.
        itemViewHolder.creditAmount.setText("");
        itemViewHolder.debitAmount.setText("");
        if (transactionType == 0)
            itemViewHolder.creditAmount.setText(String.valueOf(amount));
        else
            itemViewHolder.debitAmount.setText(String.valueOf(amount));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, boolean viewType){
        // True yields the header layout and a SectionViewHolder, which onBindHeaderViewHolder
        // later casts to; any other call gets the item layout.
        if (viewType) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_section, parent, false);
            return new SectionViewHolder(v);
        }
        else {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.finance_summary_layout, parent, false);
            return new ItemViewHolder(v);
        }
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {

        final TextView sectionTitle;

        public SectionViewHolder(View itemView) {
            super(itemView);
            sectionTitle = (TextView) itemView.findViewById(R.id.sectionTitle);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        final TextView description;
        final TextView debitAmount;
        final TextView creditAmount;

        public ItemViewHolder(View itemView) {
            super(itemView);
            description = (TextView) itemView.findViewById(R.id.description);
            debitAmount = (TextView) itemView.findViewById(R.id.debit);
            creditAmount = (TextView) itemView.findViewById(R.id.credit);

            // The toast reads the description view's text when the row is tapped, so it shows
            // whatever entry the recycled holder is currently bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(view.getContext(), description.getText(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
