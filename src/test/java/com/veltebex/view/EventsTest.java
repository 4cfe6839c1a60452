/*
 * Opens the events list from main menu row 1 with the phone located at 52.37, 4.89 and the server
 * running around each test. It checks how list rows and the event info screen format dates, times
 * and distances, and when the distance is hidden. It checks that blurred strips follow their row's
 * event after the adapter gets a new list, and that dragging over the map leaves the page
 * unscrolled. Expected distances come from Screens.distance, so the tests compare the shown text
 * rather than numbers.
 */
package com.veltebex.view;

import static com.veltebex.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.veltebex.R;
import com.veltebex.Screens;
import com.veltebex.model.Event;
import com.veltebex.view.adapters.EventsAdapter;
import com.veltebex.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
        // The location is set before any screen opens, so rows can show distances from this point
        // as soon as they load.
        Screens.locate(52.3700, 4.8900);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private EventsActivity openEvents() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventsActivity events = Screens.tap(main, R.id.ac_list_lv, 1, EventsActivity.class);
        // Four events are expected from the server before any test looks at rows.
        Screens.waitFor(() -> Screens.count(events, R.id.ac_list_lv) == 4);
        return events;
    }

    @Test
    public void eventRowsShowTheirDatesTimeAndDistance() throws Exception {
        EventsActivity events = openEvents();
        int list = R.id.ac_list_lv;
        // The four rows cover four subtitle forms: a date range with times, one date with a time
        // description, a fixed prompt instead of dates, and a date alone.
        assertEquals("Dec 18 - Dec 18 \u2219 7 pm to 11 pm", text(events, list, 0, R.id.item_event_tv_subtitle));
        assertEquals("Dec 19 \u2219 Daily at 6 pm", text(events, list, 1, R.id.item_event_tv_subtitle));
        assertEquals("Tap for full schedule", text(events, list, 2, R.id.item_event_tv_subtitle));
        assertEquals("Dec 21", text(events, list, 3, R.id.item_event_tv_subtitle));
        // The event at 52.3730, 4.8930 is a few hundred metres from the phone, so it is shown in
        // whole metres rather than km.
        assertEquals(Screens.distance(52.3700, 4.8900, 52.3730, 4.8930), text(events, list, 0, R.id.item_event_tv_distance));
        assertEquals(View.GONE, Screens.row(events, list, 3).findViewById(R.id.item_event_tv_distance).getVisibility());
        View strip = Screens.row(events, list, 0).findViewById(R.id.item_event_ll_blur);
        View distance = strip.findViewById(R.id.item_event_tv_distance);
        // After layout the distance text has a real height and ends inside its strip, not cut off
        // below it.
        assertTrue(distance.getHeight() > 0 && distance.getBottom() <= strip.getHeight());
    }

    @Test
    public void aNewListOfEventsBlursEachRowFromItsOwnImage() throws Exception {
        EventsActivity events = openEvents();
        EventsAdapter adapter = adapter(events);
        // The first blur must exist before its bitmap is captured for comparison.
        Screens.waitFor(() -> strip(events, 1).getBackground() != null);
        Bitmap first = ((BitmapDrawable) strip(events, 1).getBackground()).getBitmap();
        ArrayList<Event> reversed = new ArrayList<>(adapter.getEvents());
        Collections.reverse(reversed);
        // setItems replaces the adapter's events with the same objects in reverse order.
        adapter.setItems(reversed);
        // the second row now holds the third event: its strip gets a new blur, not the cached one
        Screens.waitFor(() -> strip(events, 1).getBackground() != null
                && ((BitmapDrawable) strip(events, 1).getBackground()).getBitmap() != first);
    }

    @Test
    public void event73RowsWithoutAnEndDateOrATimeKeepTheirDates() throws Exception {
        EventsActivity events = openEvents();
        EventsAdapter adapter = adapter(events);
        // The adapter's own Event objects are changed through their public fields, then handed
        // back in a new list.
        Event parade = adapter.getEvents().get(1);
        Event opening = adapter.getEvents().get(0);
        parade.dateEnd = "";
        opening.id = 73;
        opening.timeDescription = "";
        adapter.setItems(new ArrayList<>(Arrays.asList(parade, opening)));
        int list = R.id.ac_list_lv;
        // Waits for both the new count and the new first row, since the list redraws through the
        // main looper.
        Screens.waitFor(() -> Screens.count(events, list) == 2
                && text(events, list, 0, R.id.item_event_tv_subtitle).equals("Dec 19 \u2219 Daily at 6 pm"));
        // Event 73 with an empty time keeps its date range and drops the time part. The parade's
        // empty end date leaves its subtitle as it was.
        assertEquals("Dec 18 - Dec 18", text(events, list, 1, R.id.item_event_tv_subtitle));
    }

    private static EventsAdapter adapter(EventsActivity events) {
        return (EventsAdapter) ((ListView) events.findViewById(R.id.ac_list_lv)).getAdapter();
    }

    private static View strip(EventsActivity events, int position) {
        return Screens.row(events, R.id.ac_list_lv, position).findViewById(R.id.item_event_ll_blur);
    }

    @Test
    public void eventInfoShowsDatesDistanceAndBackdropAndKeepsMapDragsFromThePage() throws Exception {
        // Row 1 opens the Light Parade event's info screen.
        EventInfoActivity info = Screens.tap(openEvents(), R.id.ac_list_lv, 1, EventInfoActivity.class);
        Screens.waitFor(() -> info.findViewById(R.id.ac_event_info_ll_blur).getBackground() != null);
        assertEquals("Light Parade", text(info, R.id.ac_event_info_tv_title));
        // Unlike its list row, the info screen shows only the date, without the time description.
        assertEquals("Dec 19", text(info, R.id.ac_event_info_tv_dates));
        assertEquals(Screens.distance(52.3700, 4.8900, 52.3680, 4.9050), text(info, R.id.ac_event_info_tv_distance));
        // The progress bar is gone once the backdrop has loaded.
        assertEquals(View.GONE, info.findViewById(R.id.ac_event_info_pb).getVisibility());

        ScrollView page = info.findViewById(R.id.ac_event_info_sv);
        View map = info.findViewById(R.id.map);
        // Adds the map's parent's top and the map's own top, plus 20 px, to aim just inside the
        // map's upper edge.
        float y = ((View) map.getParent()).getTop() + map.getTop() + 20;
        long now = SystemClock.uptimeMillis();
        // A press on the map followed by two moves of 100 and 200 px upward is a drag that would
        // scroll the page if the ScrollView took it over.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 50, y - 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 50, y - 200, 0));
        // The page staying at 0 shows the map kept the drag.
        assertEquals(0, page.getScrollY());
    }

    @Test
    public void eventInfoFollowsTheRulesForEvent84AndEventsWithoutALocation() throws Exception {
        EventsActivity events = openEvents();
        // Row 2 is the event whose list row reads "Tap for full schedule"; its info screen hides
        // the dates but keeps their space.
        EventInfoActivity schedule = Screens.tap(events, R.id.ac_list_lv, 2, EventInfoActivity.class);
        assertEquals(View.INVISIBLE, schedule.findViewById(R.id.ac_event_info_tv_dates).getVisibility());

        // Tapping a second row on the same list reads the next intent started. An event without a
        // location shows its date but no distance.
        EventInfoActivity radio = Screens.tap(events, R.id.ac_list_lv, 3, EventInfoActivity.class);
        assertEquals("Dec 21", text(radio, R.id.ac_event_info_tv_dates));
        assertEquals(View.VISIBLE, radio.findViewById(R.id.ac_event_info_tv_dates).getVisibility());
        assertEquals(View.GONE, radio.findViewById(R.id.ac_event_info_tv_distance).getVisibility());
    }
}
