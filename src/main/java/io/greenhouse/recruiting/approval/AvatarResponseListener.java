/*
 * A Volley listener that turns a downloaded avatar's bytes into a rounded image on the ImageView
 * it was built with.
 */
package io.greenhouse.recruiting.approval;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.volley.Response;

import io.greenhouse.recruiting.utils.ImageUtil;

public final class AvatarResponseListener implements Response.Listener<byte[]> {
    public final ImageView view;

    public AvatarResponseListener(ImageView view) {
        this.view = view;
    }

    @Override
    public final void onResponse(byte[] response) {
        // The whole response body is decoded as one bitmap, which ImageUtil rounds before it
        // replaces the view's drawable.
        final Bitmap bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
        Drawable drawable = ImageUtil.roundedBitmap(bitmap);
        view.setImageDrawable(drawable);
    }
}
