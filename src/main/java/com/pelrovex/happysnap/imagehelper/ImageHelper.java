/*
 * Wraps a bitmap in a support-library RoundedBitmapDrawable, built against the context's resources
 * so it matches the screen density, and makes it circular.
 */
package com.pelrovex.happysnap.imagehelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

public class ImageHelper {

    /**
     * The bitmap as a round drawable, as the profile pictures are shown.
     */
    public static Drawable getRoundedDrawable(Context context, Bitmap bitmap) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        // setCircular sets the corner radius to half the bitmap's shorter side, so the drawable
        // draws as a circle.
        drawable.setCircular(true);
        return drawable;
    }
}
