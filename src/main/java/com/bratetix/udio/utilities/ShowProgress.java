// Written in place of a class missing from the first commit, from how its callers use it.
package com.bratetix.udio.utilities;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bratetix.udio.R;

/**
 * One loading dialog for the whole process. showProgress replaces mDialog without closing the
 * previous one, so callers hide it first.
 */
public class ShowProgress {
    private static ShowProgress showProgress;
    public MaterialDialog mDialog;

    public static ShowProgress getInstance() {
        if (showProgress == null) {
            showProgress = new ShowProgress();
        }
        return showProgress;
    }

    // Same look as the activities' own showLoading: an indeterminate spinner that an outside touch
    // does not close.
    public void showProgress(Activity activity) {
        mDialog = new MaterialDialog.Builder(activity)
                .content("Loading... Please wait")
                .contentColor(activity.getResources().getColor(R.color.colorBlack))
                .widgetColor(activity.getResources().getColor(R.color.color_loading))
                .progress(true, 0)
                .autoDismiss(false)
                .show();
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgress() {
        mDialog.dismiss();
    }
}
