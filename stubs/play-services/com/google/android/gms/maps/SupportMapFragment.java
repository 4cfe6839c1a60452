/*
 * Stand-in for Google Play services, which cannot run here (see README.md): only the members the
 * app calls. The map draws nothing; it keeps its markers and camera and calls its listeners.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * A blank area in place of the map; getMapAsync hands the map over on the main thread, which then
 * reports its first camera position as a drawn map does once laid out.
 */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xFFE0E0E0);
        // a map takes the touches on it, to pan
        view.setClickable(true);
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null)
                    return;
                if (map == null)
                    map = new GoogleMap(getContext());
                callback.onMapReady(map);
                map.dispatchCameraChange();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (map != null)
            map.setMyLocationEnabled(false);
        super.onDestroy();
    }
}
