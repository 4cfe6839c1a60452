/*
 * Stand-in for Google Play services, which cannot run here (see README.md): only the members the
 * app calls, working on Android's own LocationManager.
 */
package com.google.android.gms.common.api;

/**
 * Names a service a GoogleApiClient is built for; this stand-in has only location.
 */
public final class Api {
}
