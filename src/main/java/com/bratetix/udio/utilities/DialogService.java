// Written in place of a class missing from the first commit, from how its callers use it.
package com.bratetix.udio.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Message dialogs shown on the given activity, each with a single OK button. The variants that
 * take a class open that activity on OK and cannot be dismissed any other way.
 */
public class DialogService {
    private String TAG = "BRATETIX-DialogService";

    private Context mContext;
    private Activity mActivity;

    public DialogService(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
    }

    public void showErrorDialog(String message) {
        Log.d(TAG, "Executing showErrorDialog");
        new MaterialDialog.Builder(mActivity)
                .title("Error")
                .content(message)
                .positiveText("OK")
                .show();
    }

    public void showInfoDialog(String message) {
        Log.d(TAG, "Executing showInfoDialog");
        new MaterialDialog.Builder(mActivity)
                .content(message)
                .positiveText("OK")
                .show();
    }

    public void showInfoDialog(String message, final Class<?> aClass) {
        Log.d(TAG, "Executing showInfoDialog");
        showDialogOpening(null, message, aClass);
    }

    public void showLoginErrorDialog(String message) {
        Log.d(TAG, "Executing showLoginErrorDialog");
        new MaterialDialog.Builder(mActivity)
                .title("Login Failed")
                .content(message)
                .positiveText("OK")
                .show();
    }

    public void showRegisteredSuccessDialog(String message, final Class<?> aClass) {
        Log.d(TAG, "Executing showRegisteredSuccessDialog");
        showDialogOpening("Success", message, aClass);
    }

    /** A dialog with the title (none when null) whose OK opens aClass. */
    private void showDialogOpening(String title, String message, final Class<?> aClass) {
        new MaterialDialog.Builder(mActivity)
                .title(title)
                .content(message)
                .positiveText("OK")
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startActivityFinish(aClass);
                    }
                })
                .show();
    }

    public void showSuccessDialog(String message) {
        Log.d(TAG, "Executing showSuccessDialog");
        new MaterialDialog.Builder(mActivity)
                .title("Success")
                .content(message)
                .positiveText("OK")
                .show();
    }

    /**
     * CLEAR_TOP reuses the back stack like the activities' own startActivityFinish helpers. The
     * current screen's extras are passed on, so a target that needs the trip or ride request id
     * (PaymentCategoryActivity after a failed payment) gets it.
     */
    private void startActivityFinish(Class<?> aClass) {
        Intent intent = new Intent(mContext, aClass);
        intent.putExtras(mActivity.getIntent());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
        mActivity.finish();
    }
}
