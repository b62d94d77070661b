/*
 * Stand-in for com.google.android.gms.maps.UiSettings (play-services-maps), see GoogleMap.
 * Only setMapToolbarEnabled is called (POIFragment); the stand-in map has no toolbar to show.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mapToolbarEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
