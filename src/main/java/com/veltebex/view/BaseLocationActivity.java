/*
 * Connects a Play services client in onStart and disconnects it in onStop. On each connection it
 * takes the last known fix and then subscribes to fused location updates with a default request,
 * storing every new fix in mLastLocation. A subclass must call buildGoogleApiClient before
 * onStart, or no connection is made and the position stays unknown.
 */
package com.veltebex.view;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Keeps mLastLocation, the phone's position, up to date while the screen is visible, once
 * buildGoogleApiClient() has run.
 */
public class BaseLocationActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        LocationListener {
    protected Location mLastLocation;
    protected GoogleApiClient mGoogleApiClient;

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addApi(LocationServices.API).build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Null when the subclass never built the client.
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // getLastLocation can return null when no fix is known yet, so mLastLocation may be null.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        // Updates go to this activity's onLocationChanged, which subclasses override.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, LocationRequest.create(), this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
    }
}
