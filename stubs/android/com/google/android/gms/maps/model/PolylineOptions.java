/*
 * Stand-in for com.google.android.gms.maps.model.PolylineOptions (play-services-maps), see GoogleMap. Not called
 * by the app: the served android-maps-utils makes one for every KML style it parses (AsyncKmlParser) and sets
 * these from a LineStyle. Nothing is drawn from it, since AsyncKmlParser passes no map.
 */
package com.google.android.gms.maps.model;

public final class PolylineOptions {

    private int color;
    private float width;

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }
}
