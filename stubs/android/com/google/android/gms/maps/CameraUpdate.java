/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps), see GoogleMap.
 * Either a target and/or zoom, or bounds to fit. Fitting uses the Web Mercator projection of the real map:
 * at zoom z the world is 256 * 2^z dp wide, and the zoom is the largest at which the bounds fit the
 * padded area, between 2 and 21.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    /** A null target or NaN zoom keeps the camera's; width and height 0 mean the map view's size. */
    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight, float density) {
        if (bounds == null) {
            return new CameraPosition(target != null ? target : current.target,
                    Float.isNaN(zoom) ? current.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        }
        double areaWidth = (width > 0 ? width : mapWidth) - 2 * padding;
        double areaHeight = (height > 0 ? height : mapHeight) - 2 * padding;
        if (areaWidth <= 0 || areaHeight <= 0) {
            throw new IllegalStateException("Map size is too small after padding is applied");
        }
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        // The fraction of the world's width and height the bounds take; a zero span allows any zoom.
        double zoomX = log2(areaWidth / density / 256 / (lngSpan / 360));
        double zoomY = log2(areaHeight / density / 256 / ((north - south) / (2 * Math.PI)));
        float fitZoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
        LatLng center = new LatLng(Math.toDegrees(Math.atan(Math.sinh((north + south) / 2))),
                bounds.southwest.longitude + lngSpan / 2);
        return new CameraPosition(center, fitZoom);
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
