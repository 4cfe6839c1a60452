/*
 * Robolectric test of the sponsors grid, served by a StubServer. It opens the screen from row 5 of
 * the main list and waits for three tiles. It checks that the first two tiles are half the screen
 * wide and shaped like their images, and that clicking one starts a view of the sponsor's website.
 */
package com.veltebex.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.veltebex.R;
import com.veltebex.Screens;
import com.veltebex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SponsorsTest {

    @Test
    public void tilesAreHalfTheScreenWideAsHighAsTheirImageAsksAndOpenTheWebsite() throws Exception {
        StubServer server = Screens.startServer();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            SponsorsActivity sponsors = Screens.tap(main, R.id.ac_list_lv, 5, SponsorsActivity.class);
            Screens.waitFor(() -> Screens.count(sponsors, R.id.ac_sponsors_gv) == 3);

            // Tile heights follow their images' proportions, here an image 80 wide by 40 high,
            // then one 40 wide by 80 high. On a 320-pixel-wide display that gives tiles 160 wide,
            // with heights of 80 and 320.
            int half = sponsors.getResources().getDisplayMetrics().widthPixels / 2;
            int[] heights = {half * 40 / 80, half * 80 / 40};
            for (int i = 0; i < heights.length; i++) {
                View tile = Screens.row(sponsors, R.id.ac_sponsors_gv, i);
                assertEquals(half, tile.getWidth());
                assertEquals(heights[i], tile.getHeight());
            }

            Screens.row(sponsors, R.id.ac_sponsors_gv, 1).performClick();
            Intent website = shadowOf(sponsors).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, website.getAction());
            assertEquals("http://example.com/lantern", website.getDataString());
        } finally {
            // Placed in finally so that a failing assertion still stops the server.
            server.stop();
        }
    }
}
