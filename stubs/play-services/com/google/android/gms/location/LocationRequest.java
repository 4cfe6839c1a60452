/*
 * Stand-in for Google Play services, which cannot run here (see README.md): only the members the
 * app calls, working on Android's own LocationManager.
 */
package com.google.android.gms.location;

/**
 * Every update the phone's GPS gives.
 */
public class LocationRequest {
    public static LocationRequest create() {
        return new LocationRequest();
    }
}
