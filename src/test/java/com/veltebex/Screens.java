package com.veltebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.veltebex.stub.StubServer;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests share: the stub server at the app's base address, the phone's location,
 * and waiting for answers that come back through the main looper.
 */
public final class Screens {

    public static StubServer startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return StubServer.start(URI.create(context.getString(R.string.api_base_url)).getPort());
    }

    /** Starts the screen that started intends to open next, as the phone would. */
    public static <T extends Activity> T next(Activity started, Class<T> screen) {
        Intent intent = shadowOf(started).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps row position of the list and starts the screen it opens. */
    public static <T extends Activity> T tap(Activity activity, int listId, int position, Class<T> screen) {
        ((AbsListView) activity.findViewById(listId)).performItemClick(null, position, 0);
        return next(activity, screen);
    }

    /** Row position of the list: the one laid out, else the one its adapter makes. */
    public static View row(Activity activity, int listId, int position) {
        AbsListView list = activity.findViewById(listId);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row != null ? row : list.getAdapter().getView(position, null, list);
    }

    public static String text(Activity activity, int listId, int position, int id) {
        return ((TextView) row(activity, listId, position).findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The distance text the app shows between two points: whole metres, or whole km from 1000 m. */
    public static String distance(double lat1, double lon1, double lat2, double lon2) {
        float[] metres = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, metres);
        return metres[0] < 1000 ? (int) metres[0] + " m" : (int) metres[0] / 1000 + " km";
    }

    public static int count(Activity activity, int listId) {
        return ((AbsListView) activity.findViewById(listId)).getCount();
    }

    /** Runs the main looper, its clock along, until condition holds, failing after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Grants location as a phone does at install, and makes (lat, lon) the phone's GPS fix. */
    public static void locate(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
