/*
 * Scales a bitmap so its longer side equals maxSize, keeping the aspect ratio, with filtering on.
 */
package com.bratetix.udio.services;

import android.graphics.Bitmap;

public class CompressImage {
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        // For example, 4000x3000 with maxSize 1000 gives ratio 1.33, so the result is 1000x750. A
        // square image takes the else branch and becomes maxSize on both sides.
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }


}
