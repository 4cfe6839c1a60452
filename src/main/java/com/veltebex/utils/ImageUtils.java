/*
 * Bitmap and display helpers: a solid-colour square from RGB components, and a dp to pixel
 * conversion by screen density.
 */
package com.veltebex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public class ImageUtils {

    /**
     * A size x size swatch of the area's colour.
     */
    public static Bitmap getImageForArea(Context context, int size, int r, int g, int b) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(r, g, b));
        return bitmap;
    }

    public static int convertDPtoPX(Context context, int dp) {
        // Rounds rather than truncates: 15 dp at density 1.5 is 22.5 and gives 23 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
