/*
 * Goes from main menu row 3 into the areas list with the server running, and checks that the four
 * areas appear sorted by name. Each area must have a square swatch 16 dp wide whose right-edge
 * pixel is the area's colour. The first row's strip must get a background once its blur is ready.
 */
package com.veltebex.view;

import static com.veltebex.Screens.text;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.veltebex.R;
import com.veltebex.Screens;
import com.veltebex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AreasTest {

    @Test
    public void areasShowInNameOrderWithTheirColourAndBlurredStrip() throws Exception {
        StubServer server = Screens.startServer();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Screens.tap also asserts that row 3 opens AreasActivity.
            AreasActivity areas = Screens.tap(main, R.id.ac_list_lv, 3, AreasActivity.class);
            int list = R.id.ac_list_lv;
            // The list fills only after the server's answer is handled on the main looper.
            Screens.waitFor(() -> Screens.count(areas, list) == 4);

            String[] names = {"East Docks", "Harbour", "Old Town", "West Bank"};
            int[] colours = {Color.rgb(255, 193, 7), Color.rgb(0, 150, 136), Color.rgb(244, 67, 54), Color.rgb(33, 150, 243)};
            // Converts 16 dp to pixels; at density 1.0 this is 16, at 2.0 it is 32.
            int size = Math.round(16 * areas.getResources().getDisplayMetrics().density);
            for (int i = 0; i < names.length; i++) {
                assertEquals(names[i], text(areas, list, i, R.id.item_area_tv_title));
                ImageView swatch = Screens.row(areas, list, i).findViewById(R.id.item_area_iv_color);
                Bitmap bitmap = ((BitmapDrawable) swatch.getDrawable()).getBitmap();
                assertEquals(size, bitmap.getWidth());
                // Samples the middle of the right edge; at a size of 16 that is pixel (15, 8).
                assertEquals(colours[i], bitmap.getPixel(size - 1, size / 2));
            }
            View strip = Screens.row(areas, list, 0).findViewById(R.id.item_area_ll_blure);
            // The strip's background is set later than the row itself, so it is waited for rather
            // than read at once.
            Screens.waitFor(() -> strip.getBackground() != null);
        } finally {
            server.stop();
        }
    }
}
