/*
 * Turns a bitmap into a circular, anti-aliased drawable, using the application's resources for
 * density.
 */
package io.greenhouse.recruiting.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import io.greenhouse.recruiting.GreenhouseApplication;

public final class ImageUtil {

    public static RoundedBitmapDrawable roundedBitmap(Bitmap image) {
        Resources res = GreenhouseApplication.getInstance().getResources();
        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(res, image);
        // setCircular sets the corner radius to half the smaller side, so a 100 by 60 image gets
        // radius 30.
        circularBitmapDrawable.setCircular(true);
        circularBitmapDrawable.setAntiAlias(true);
        return circularBitmapDrawable;
    }
}
