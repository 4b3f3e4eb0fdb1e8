// Written in place of a class missing from the first commit, from how its callers use it. The
// font files under assets/fonts are copies of DejaVu Sans faces standing in for Poppins.
package com.bratetix.udio.utilities;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's five typefaces, loaded from assets/fonts.
 */
public class FontStyle {
    public Typeface poppins_reg;
    public Typeface poppins_bold;
    public Typeface poppins_semiBold;
    public Typeface poppins_black;
    public Typeface poppins_light;

    public FontStyle(Context context) {
        poppins_reg = Typeface.createFromAsset(context.getAssets(), "fonts/poppins_regular.ttf");
        poppins_bold = Typeface.createFromAsset(context.getAssets(), "fonts/poppins_bold.ttf");
        poppins_semiBold = Typeface.createFromAsset(context.getAssets(), "fonts/poppins_semibold.ttf");
        poppins_black = Typeface.createFromAsset(context.getAssets(), "fonts/poppins_black.ttf");
        poppins_light = Typeface.createFromAsset(context.getAssets(), "fonts/poppins_light.ttf");
    }
}
