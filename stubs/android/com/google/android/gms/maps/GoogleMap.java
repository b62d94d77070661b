/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps). The served SDK needs Google Play
 * services to make a map, which Robolectric lacks, so its SupportMapFragment never calls onMapReady. This map
 * keeps markers and a camera but draws nothing. It has the members MapFragment and POIFragment call, plus
 * getMarkers, performMarkerClick and performInfoWindowClick, which stand for the user's taps on the map.
 * Camera moves apply at once; the OnCameraMoveListener hears of them afterwards on the main thread.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    /** Not used by the app: the served android-maps-utils' KmlLayer cannot load without this type. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final View mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int nextMarkerId;
    /** The whole world, centred on 0,0. */
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraMoveListener cameraMoveListener;

    GoogleMap(View mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, markers);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        // An unmeasured map view is taken to fill the screen.
        int width = mapView.getWidth() > 0 ? mapView.getWidth() : mapView.getResources().getDisplayMetrics().widthPixels;
        int height = mapView.getHeight() > 0 ? mapView.getHeight() : mapView.getResources().getDisplayMetrics().heightPixels;
        cameraPosition = update.apply(cameraPosition, width, height, mapView.getResources().getDisplayMetrics().density);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraMoveListener != null) {
                    cameraMoveListener.onCameraMove();
                }
            }
        });
    }

    /** The stand-in does not animate: the camera goes straight to the end of the move. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    /** The markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** A tap on a marker. Unless the listener consumes it, the info window opens and the camera centres on it. */
    public void performMarkerClick(Marker marker) {
        if (!markers.contains(marker) || (markerClickListener != null && markerClickListener.onMarkerClick(marker))) {
            return;
        }
        marker.showInfoWindow();
        animateCamera(new CameraUpdate(marker.getPosition(), Float.NaN, null, 0, 0, 0));
    }

    /** A tap on a marker's info window, which must be open. */
    public void performInfoWindowClick(Marker marker) {
        if (marker.isInfoWindowShown() && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }
}
