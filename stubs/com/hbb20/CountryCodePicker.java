// Small replacement for the CountryCodePicker view (com.hbb20; only served for androidx): a text
// view showing the selected country's calling code; a tap opens a list of the built-in countries.
// It can stand in a layout as <com.hbb20.CountryCodePicker>. The default country is Sri Lanka.
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountryCodePicker extends TextView {

    public interface OnCountryChangeListener {
        void onCountrySelected();
    }

    /** Name, ISO code and calling code of each country offered. */
    private static final String[][] COUNTRIES = {
            {"Australia", "AU", "61"},
            {"Bangladesh", "BD", "880"},
            {"China", "CN", "86"},
            {"France", "FR", "33"},
            {"Hong Kong", "HK", "852"},
            {"India", "IN", "91"},
            {"Japan", "JP", "81"},
            {"Kuwait", "KW", "965"},
            {"Malaysia", "MY", "60"},
            {"Maldives", "MV", "960"},
            {"Oman", "OM", "968"},
            {"Pakistan", "PK", "92"},
            {"Qatar", "QA", "974"},
            {"Saudi Arabia", "SA", "966"},
            {"Singapore", "SG", "65"},
            {"Spain", "ES", "34"},
            {"Sri Lanka", "LK", "94"},
            {"Sweden", "SE", "46"},
            {"Switzerland", "CH", "41"},
            {"Thailand", "TH", "66"},
            {"United Arab Emirates", "AE", "971"},
            {"United Kingdom", "GB", "44"},
            {"United States", "US", "1"},
    };
    private static final int DEFAULT_COUNTRY = 16; // Sri Lanka

    private int selected = DEFAULT_COUNTRY;
    private boolean ccpClickable = true;
    private OnCountryChangeListener onCountryChangeListener;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        showSelected();
    }

    /** The list opens on a tap whether or not the app has set its own click listener. */
    @Override
    public boolean performClick() {
        super.performClick();
        if (ccpClickable && isEnabled()) {
            showCountryList();
        }
        return true;
    }

    private void showCountryList() {
        String[] items = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            items[i] = COUNTRIES[i][0] + " (+" + COUNTRIES[i][2] + ")";
        }
        new AlertDialog.Builder(getContext())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        select(which);
                    }
                })
                .show();
    }

    private void select(int index) {
        selected = index;
        showSelected();
        if (onCountryChangeListener != null) {
            onCountryChangeListener.onCountrySelected();
        }
    }

    private void showSelected() {
        setText(COUNTRIES[selected][1] + " +" + COUNTRIES[selected][2]);
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        onCountryChangeListener = listener;
    }

    public void setCcpClickable(boolean clickable) {
        ccpClickable = clickable;
    }

    /** Calling code without "+", e.g. "94". */
    public String getSelectedCountryCode() {
        return COUNTRIES[selected][2];
    }

    public String getSelectedCountryName() {
        return COUNTRIES[selected][0];
    }

    public String getDefaultCountryCode() {
        return COUNTRIES[DEFAULT_COUNTRY][2];
    }

    /** Selects the first country with this calling code; an unknown code leaves the selection as it is. */
    public void setCountryForPhoneCode(int code) {
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (COUNTRIES[i][2].equals(String.valueOf(code))) {
                select(i);
                return;
            }
        }
    }
}
