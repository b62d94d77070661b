/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps), see GoogleMap.
 * It holds the marker image: a drawable resource id or a Bitmap. The stand-in map draws no markers.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
