package com.veltebex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FastBlurTest {

    /** A black 5x5 bitmap with one white pixel in the middle. */
    private static Bitmap spot() {
        Bitmap bitmap = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        bitmap.setPixel(2, 2, Color.WHITE);
        return bitmap;
    }

    @Test
    public void spreadsEachPixelOverItsNeighbourhood() {
        Bitmap blurred = FastBlur.doBlur(spot(), 1, true);
        // 255 spread over 3 x 3 pixels: each gets 255 / 3 / 3 after the two passes
        assertEquals(Color.rgb(28, 28, 28), blurred.getPixel(2, 2));
        assertEquals(Color.rgb(28, 28, 28), blurred.getPixel(1, 3));
        assertEquals(Color.BLACK, blurred.getPixel(0, 0));
        assertEquals(255, Color.alpha(blurred.getPixel(4, 4)));
    }

    @Test
    public void blursACopyUnlessTheBitmapMayBeReused() {
        Bitmap original = spot();
        Bitmap copy = FastBlur.doBlur(original, 2, false);
        assertNotSame(original, copy);
        assertEquals(Color.WHITE, original.getPixel(2, 2));
        assertSame(original, FastBlur.doBlur(original, 2, true));
        // edges repeat the outermost pixel, so a flat colour stays flat up to the border
        Bitmap flat = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        flat.eraseColor(Color.rgb(10, 200, 30));
        assertEquals(Color.rgb(10, 200, 30), FastBlur.doBlur(flat, 3, true).getPixel(0, 3));
    }
}
