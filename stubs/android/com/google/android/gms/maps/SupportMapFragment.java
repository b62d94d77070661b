/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment (play-services-maps), see GoogleMap.
 * Inflated from <fragment android:name=...> in fragment_map and fragment_poi. Its view is a plain map-coloured
 * area; getMapAsync hands over the map later, on the main thread, while the fragment still has its view, as
 * the real fragment does.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = new View(inflater.getContext());
        mapView.setBackgroundColor(0xFFE8E4DA);
        map = new GoogleMap(mapView);
        for (OnMapReadyCallback callback : pendingCallbacks) {
            postMapReady(callback);
        }
        pendingCallbacks.clear();
        return mapView;
    }

    /** Before the fragment has its view, the callback waits for the map. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            pendingCallbacks.add(callback);
        } else {
            postMapReady(callback);
        }
    }

    private void postMapReady(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The real map lives and dies with the fragment's view.
                if (isAdded() && getView() != null) {
                    callback.onMapReady(map);
                }
            }
        });
    }
}
