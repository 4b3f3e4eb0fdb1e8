// Written in place of a class missing from the first commit, from how the place pickers use it.
package com.bratetix.udio.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratetix.udio.models.PlaceAutoComplete;
import com.bratetix.udio.utilities.FontStyle;

import java.util.List;

/**
 * The list of place predictions under a place search field; each row shows one prediction's
 * description. The given list is the adapter's own storage, so clear() empties it.
 */
public class AutoCompleteAdapter extends ArrayAdapter<PlaceAutoComplete> {
    private Activity mActivity;
    private FontStyle fontStyle;

    public AutoCompleteAdapter(Context context, List<PlaceAutoComplete> places, Activity activity) {
        super(context, android.R.layout.simple_list_item_1, places);
        mActivity = activity;
        fontStyle = new FontStyle(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView description = (TextView) convertView.findViewById(android.R.id.text1);
        description.setText(getItem(position).getPlaceDesc());
        description.setTypeface(fontStyle.poppins_reg);
        return convertView;
    }
}
