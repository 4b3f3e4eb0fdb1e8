// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

import android.graphics.Bitmap;

/**
 * Carries a preference through the icon download task and brings the decoded bitmap back. The
 * task reads and writes the two fields directly, so they are public.
 */
public class PreferenceAndView {

    public PreferenceModel preference;
    /**
     * Stays null until the download succeeds.
     */
    public Bitmap bitmap;

    public PreferenceModel getPreference() {
        return preference;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
