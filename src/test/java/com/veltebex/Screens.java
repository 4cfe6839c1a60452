package com.veltebex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.veltebex.stub.StubServer;

import java.net.URI;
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

    /** Runs the main looper until condition holds, failing after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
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
