/*
 * Stand-in for com.google.android.gms.maps.model.LatLng (play-services-maps), see GoogleMap. Also read by the
 * served android-maps-utils 0.4.4 (KML parsing and PolyUtil) through these fields and this constructor.
 */
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
