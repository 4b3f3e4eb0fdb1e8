// Stand-in for Google Play services' SupportErrorDialogFragment (Play services cannot run here):
// a support DialogFragment that shows the dialog it was made with.
package com.google.android.gms.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class SupportErrorDialogFragment extends DialogFragment {
    private Dialog dialog;

    public static SupportErrorDialogFragment newInstance(Dialog dialog) {
        SupportErrorDialogFragment fragment = new SupportErrorDialogFragment();
        fragment.dialog = dialog;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return dialog;
    }
}
