/*
 * Robolectric tests of the lights screen, run against a StubServer that is started before each
 * test and stopped after it. Each test opens the screen from the main list as identifier "phone-1"
 * and taps a row's like or rating control. It checks the row's text, drawable and colour at once,
 * then checks what the server recorded, by reopening the screen for likes or by waiting for the
 * stars to change for ratings. In each test the second tap undoes the first, so the counts are
 * asserted back at their starting values.
 */
package com.veltebex.view;

import static com.veltebex.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.veltebex.R;
import com.veltebex.Screens;
import com.veltebex.stub.StubServer;
import com.veltebex.utils.UserManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LightsTest {
    /**
     * Resource id of the list view, used for both the main screen's list and the lights list.
     */
    private static final int LIST = R.id.ac_list_lv;
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds a fresh main screen and gives the app the identifier "phone-1", the key under which
     * the stub server keeps this phone's likes and ratings. It then opens the lights screen from
     * row 4 and returns only once the list shows three lights.
     */
    private static LightsActivity openLights() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserManager.setIdentifier(main, "phone-1");
        LightsActivity lights = Screens.tap(main, LIST, 4, LightsActivity.class);
        Screens.waitFor(() -> Screens.count(lights, LIST) == 3);
        return lights;
    }

    /** Lights opened again until the first shows likes, as the server records the last tap. */
    private static LightsActivity reopenedWithLikes(String likes) throws Exception {
        // Each pass builds a new screen, so row 0 shows the count the server sends now rather than
        // the count the row switched to on the tap. Twenty passes bound the wait before the test
        // fails.
        for (int i = 0; i < 20; i++) {
            LightsActivity lights = openLights();
            if (text(lights, LIST, 0, R.id.item_light_tv_likes).equals(likes))
                return lights;
        }
        throw new AssertionError("the server did not record the like");
    }

    /** Taps view id of row position, and lets the list redraw. */
    private static void tap(LightsActivity lights, int position, int id) {
        // Clicks the view inside the row, then runs the main looper for 100 ms, so work the click
        // posted, such as the row's redraw, has run before the caller asserts.
        Screens.row(lights, LIST, position).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Resource id the like button's background was inflated from, read through Robolectric's
     * drawable shadow, so it can be compared with R.drawable ids.
     */
    private static int likeButton(LightsActivity lights, int position) {
        return shadowOf(Screens.row(lights, LIST, position).findViewById(R.id.item_light_btn_like).getBackground())
                .getCreatedFromResId();
    }

    private static float stars(LightsActivity lights, int position) {
        return ((RatingBar) Screens.row(lights, LIST, position).findViewById(R.id.item_light_rb_rating)).getRating();
    }

    private static int ratingsColour(LightsActivity lights, int position) {
        return ((TextView) Screens.row(lights, LIST, position).findViewById(R.id.item_light_tv_rating)).getCurrentTextColor();
    }

    /**
     * Row 0 starts with two likes, none of them from phone-1. A tap shows three and the orange
     * button at once. Reopening until three appears, with the button still orange, shows the
     * server holds the like for phone-1. The second tap must go back to two and gray, first on
     * screen and then on the server.
     */
    @Test
    public void aLikeTapLikesThroughTheServerAndASecondTapTakesItBack() throws Exception {
        LightsActivity lights = openLights();
        assertEquals("2", text(lights, LIST, 0, R.id.item_light_tv_likes));
        assertEquals(R.drawable.btn_like_gray, likeButton(lights, 0));

        tap(lights, 0, R.id.item_light_ll_likes);
        assertEquals("3", text(lights, LIST, 0, R.id.item_light_tv_likes));
        assertEquals(R.drawable.btn_like_orange, likeButton(lights, 0));

        LightsActivity again = reopenedWithLikes("3");
        assertEquals(R.drawable.btn_like_orange, likeButton(again, 0));

        tap(again, 0, R.id.item_light_ll_likes);
        assertEquals("2", text(again, LIST, 0, R.id.item_light_tv_likes));
        assertEquals(R.drawable.btn_like_gray, likeButton(again, 0));
        reopenedWithLikes("2");
    }

    /**
     * Row 2 starts with one rating of 3 stars. Rating it 5 through the dialog changes the count
     * and colour at once, while the stars wait for the server: the stub averages 3 and 5 to 400
     * hundredths, shown as 4 stars. A second tap withdraws the rating, so the count and colour
     * return at once and the stars return to 3 once the server answers.
     */
    @Test
    public void aRatingTapRatesThroughTheServerAndASecondTapWithdrawsIt() throws Exception {
        LightsActivity lights = openLights();
        assertEquals(4f, stars(lights, 0), 0);   // 4, 5 and 4 stars: 433 hundredths
        assertEquals("1 ratings", text(lights, LIST, 2, R.id.item_light_tv_rating));
        assertEquals(3f, stars(lights, 2), 0);

        tap(lights, 2, R.id.item_light_ll_rating);
        // The dialog opened by the tap is the latest one Robolectric recorded. Its RatingBar is
        // set directly before the positive button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.dialog_rate_rb)).setRating(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("2 ratings", text(lights, LIST, 2, R.id.item_light_tv_rating));
        assertEquals(lights.getResources().getColor(R.color.rating_yellow), ratingsColour(lights, 2));
        Screens.waitFor(() -> stars(lights, 2) == 4f);   // the server's new average of 3 and 5

        tap(lights, 2, R.id.item_light_ll_rating);
        assertEquals("1 ratings", text(lights, LIST, 2, R.id.item_light_tv_rating));
        assertEquals(lights.getResources().getColor(R.color.rating_white), ratingsColour(lights, 2));
        Screens.waitFor(() -> stars(lights, 2) == 3f);
    }
}
