/*
 * Stand-in for com.google.android.gms.maps.model.PolygonOptions (play-services-maps), see GoogleMap. Not called
 * by the app: the served android-maps-utils makes one for every KML style it parses (AsyncKmlParser) and sets
 * these from a PolyStyle or LineStyle. Nothing is drawn from it, since AsyncKmlParser passes no map.
 */
package com.google.android.gms.maps.model;

public final class PolygonOptions {

    private int fillColor;
    private int strokeColor;
    private float strokeWidth;

    public PolygonOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}
