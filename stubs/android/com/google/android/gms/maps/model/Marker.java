/*
 * Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps), see GoogleMap.
 * getId, getPosition and showInfoWindow are called by the app; getTitle and isInfoWindowShown let a caller
 * see which marker it has and whether its info window is open. At most one info window of a map is open.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final String id;
    private final LatLng position;
    private final String title;
    private final List<Marker> mapMarkers;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker; mapMarkers is the map's live list of its markers. */
    public Marker(String id, MarkerOptions options, List<Marker> mapMarkers) {
        this.id = id;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.mapMarkers = mapMarkers;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** Like the real map, a marker without a title has no info window. */
    public void showInfoWindow() {
        for (Marker marker : mapMarkers) {
            marker.infoWindowShown = false;
        }
        infoWindowShown = title != null;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown && mapMarkers.contains(this);
    }
}
