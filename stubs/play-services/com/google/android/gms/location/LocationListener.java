/*
 * Stand-in for Google Play services, which cannot run here (see README.md): only the members the
 * app calls, working on Android's own LocationManager.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
