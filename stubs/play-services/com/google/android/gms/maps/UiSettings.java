/*
 * Stand-in for Google Play services, which cannot run here (see README.md): only the members the
 * app calls. The map draws nothing; it keeps its markers and camera and calls its listeners.
 */
package com.google.android.gms.maps;

public class UiSettings {
    /** Nothing is drawn, so there are no controls to show. */
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
