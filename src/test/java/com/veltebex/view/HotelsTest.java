/*
 * Opens the hotels list from main menu row 2 with the phone located and the server running. It
 * keeps the list's ActivityController so a test can pause and resume the list around a hotel's
 * info screen. Ratings are given through a dialog opened from the info screen's rating row. The
 * tests check what RatingHotelUtils stores for a hotel, what the list's star marker shows after
 * the list resumes, and that a hotel that cannot be rated hides that row while its links still
 * open.
 */
package com.veltebex.view;

import static com.veltebex.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.veltebex.R;
import com.veltebex.Screens;
import com.veltebex.stub.StubServer;
import com.veltebex.utils.RatingHotelUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HotelsTest {
    private StubServer server;
    /**
     * The controller is kept rather than the activity, so tests can drive the list's pause and
     * resume.
     */
    private ActivityController<HotelsActivity> hotels;

    @Before
    public void openHotels() throws Exception {
        server = Screens.startServer();
        Screens.locate(52.3700, 4.8900);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.widget.ListView) main.findViewById(R.id.ac_list_lv)).performItemClick(null, 2, 0);
        // The next started intent from the menu tap is delivered to HotelsActivity as the phone
        // would deliver it.
        hotels = Robolectric.buildActivity(HotelsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Three hotels must load before any test runs.
        Screens.waitFor(() -> Screens.count(hotels.get(), R.id.ac_list_lv) == 3);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The marker is the star RatingBar in a hotel's list row; row 1's is hidden.
     */
    private RatingBar marker(int position) {
        return Screens.row(hotels.get(), R.id.ac_list_lv, position).findViewById(R.id.item_hotel_rb);
    }

    /** Taps the rating row; sets stars in the dialog it opens and taps Rate. */
    private static void rate(HotelInfoActivity info, int stars) {
        info.findViewById(R.id.ac_hotel_info_ll_rating).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.dialog_rate_rb)).setRating(stars);
        // Taps the dialog's Rate button, then idles the looper so the rating is saved and the
        // dialog handled before the caller checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHotelRatedOnItsInfoScreenShowsTheRatingThereAndItsMarkerInTheList() throws Exception {
        assertEquals(View.GONE, marker(1).getVisibility());
        assertEquals(0f, marker(0).getRating(), 0);

        HotelInfoActivity info = Screens.tap(hotels.get(), R.id.ac_list_lv, 0, HotelInfoActivity.class);
        // Pauses the list as the info screen covers it, so the later resume is what the marker
        // update is waited on.
        hotels.pause();
        String distance = Screens.distance(52.3700, 4.8900, 52.3770, 4.9000);
        // The distance from the phone to the hotel at 52.3770, 4.9000 must appear before rating.
        Screens.waitFor(() -> text(info, R.id.ac_hotel_info_tv_distance).equals(distance));

        rate(info, 4);
        assertEquals(4f, ((RatingBar) info.findViewById(R.id.ac_hotel_info_rb_rating)).getRating(), 0);
        hotels.resume();
        // Four stars on the info screen show in the list as one filled marker star, which marks
        // the hotel as rated rather than showing its star count.
        Screens.waitFor(() -> marker(0).getRating() == 1f);
    }

    @Test
    public void aHotelIsRatedOnceAndZeroStarsSaveNothing() throws Exception {
        HotelInfoActivity info = Screens.tap(hotels.get(), R.id.ac_list_lv, 0, HotelInfoActivity.class);
        rate(info, 0);
        // A zero-star rating stores nothing for hotel 1, the hotel in row 0.
        assertFalse(RatingHotelUtils.isRatedHotel(info, 1));

        rate(info, 3);
        // The first non-zero rating is stored as given.
        assertEquals(3, RatingHotelUtils.getHotelRating(info, 1));
        Dialog last = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.ac_hotel_info_ll_rating).performClick();
        // Once rated, tapping the row opens no new dialog: the latest is still the last one, and
        // it is closed.
        assertSame(last, ShadowDialog.getLatestDialog());
        assertFalse(last.isShowing());
    }

    @Test
    public void aHotelThatIsNotRatableShowsInfoWithoutRatingAndOpensItsLinks() throws Exception {
        // Row 1's hotel cannot be rated, so its rating row and decor designer row are gone.
        HotelInfoActivity info = Screens.tap(hotels.get(), R.id.ac_list_lv, 1, HotelInfoActivity.class);
        assertEquals("INFO", text(info, R.id.ac_hotel_info_tv_info_title));
        assertEquals(View.GONE, info.findViewById(R.id.ac_hotel_info_ll_rating).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.ac_hotel_ll_decor_designer).getVisibility());
        info.findViewById(R.id.ac_hotel_info_ll_entertainment).performClick();
        // Its entertainment row opens a view intent for the hotel's link.
        assertEquals("http://example.com/canalhouse/entertainment", shadowOf(info).getNextStartedActivity().getDataString());

        // Row 0 is tapped on the same list afterwards; its designer row opens that hotel's
        // designer link.
        HotelInfoActivity aurora = Screens.tap(hotels.get(), R.id.ac_list_lv, 0, HotelInfoActivity.class);
        aurora.findViewById(R.id.ac_hotel_info_ll_designer).performClick();
        assertEquals("http://example.com/aurora/designer", shadowOf(aurora).getNextStartedActivity().getDataString());
    }
}
