/*
 * Stand-in for Google Play services, which cannot run here (see README.md): only the members the
 * app calls, working on Android's own LocationManager.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * connect() calls each ConnectionCallbacks back on the main thread; disconnect() ends the location
 * updates asked for through this client.
 */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<LocationListener> updates = new ArrayList<>();
    private boolean connected;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public void connect() {
        if (connected)
            return;
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionCallbacks callback : callbacks)
                    if (connected)
                        callback.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connected = false;
        for (LocationListener listener : updates)
            getLocationManager().removeUpdates(listener);
        updates.clear();
    }

    /** The phone's LocationManager, for LocationServices. */
    public LocationManager getLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Registers updates for LocationServices, ended by disconnect(). */
    public void addLocationUpdates(LocationListener listener) {
        updates.add(listener);
        getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener,
                Looper.getMainLooper());
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }
}
