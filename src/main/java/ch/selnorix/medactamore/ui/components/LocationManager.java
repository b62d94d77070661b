package ch.selnorix.medactamore.ui.components;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.Calendar;
import java.util.Date;

/**
 * Contains the user device current location
 */
public class LocationManager {
    private static final String TAG = LocationManager.class.getSimpleName();

    private static LocationManager mLocationManagerInstance;
    private static Context mContext;
    private static LocationProvider mLocationProvider;
    private static android.location.LocationManager mLocationManager;
    private static Location mCurrentLocation;
    private static Date mCurrentLocationDate;

    public static final int MAX_HOURS_INTERVAL = 4; //default 4 hours
    private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd hh:mm:ss";

    //GPS Update settings
    private static final int GPS_UPDATE_MIN_TIME = 30000; //minimum time between updates, in milliseconds
    private static final int GPS_UPDATE_MIN_DISTANCE = 1000; //minimum distance between updates, in metres

    /**
     * Only the first call builds state; later calls keep the first context. Building the provider
     * requests GPS updates at once if fine location permission is granted.
     */
    public static void init(Context context) {
        if (mLocationManagerInstance == null) {
            mLocationManagerInstance = new LocationManager();
            mContext = context;
            mLocationProvider = new LocationProvider();
        }
    }

    public static LocationManager getLocationManagerInstance() {
        return mLocationManagerInstance;
    }

    /**
     * Returns null while the GPS provider is disabled, even if a fix was stored earlier. The
     * system service is fetched only when a provider is constructed, so while tracking is stopped
     * this returns null too.
     */
    public Location getCurrentLocation() {
        //if gps provider is enabled return the location, else return null
        return (mLocationManager != null && mLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) ? mCurrentLocation : null;
    }

    public Date getCurrentLocationDate() {
        //if gps provider is enabled return the location date, else return null
        return (mLocationManager != null && mLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) ? mCurrentLocationDate : null;
    }

    /**
     * Sets the context before building the provider, because the provider's constructor reads it
     * to get the system service and request updates.
     */
    public static void startTrackingPosition(Context context) {
        Log.d(TAG, "startTrackingPosition()");
        mContext = context;
        mLocationProvider = new LocationProvider();
    }

    public static void stopTrackingPosition() {
        Log.d(TAG, "stopTrackingPosition()");
        if (mLocationProvider != null) {
            mLocationProvider.stopLocation();
            mLocationProvider = null;
        }
    }

    /**
     * Records when the location was stored here, not the time of the fix itself.
     */
    private static void updateCurrentLocationDate() {
        mCurrentLocationDate = Calendar.getInstance().getTime();
        Log.d(TAG, "Current location date updated : " + mCurrentLocationDate);
    }

    private static class LocationProvider implements LocationListener {
        public LocationProvider() {
            // Relies on mContext being assigned before construction; init and
            // startTrackingPosition both set it first.
            mLocationManager = (android.location.LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            requestLocation(); //request last known position
        }

        public void stopLocation() {
            Log.d(TAG, "stopLocation()");

            // Updates are removed only while fine location permission is granted. The shared
            // manager is cleared afterwards, so getters return null until a new provider is built.
            if ((mLocationManager != null) && (ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                mLocationManager.removeUpdates(this);
                mLocationManager = null;
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "onLocationChanged()");
            mCurrentLocation = location;
            updateCurrentLocationDate();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "onStatusChanged()");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, "onProviderEnabled()");
            // Re-enabling GPS registers again and refreshes the stored last known position.
            requestLocation();
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(TAG, "onProviderDisabled()");
        }

        private void requestLocation() {
            Log.d(TAG, "requestLocation()");
            if ((mLocationManager != null) && (ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                Log.d(TAG, "GPS permission granted");
                // Updates arrive at most every 30000 ms and only after moving at least 1000 m;
                // both limits must be met.
                mLocationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER,
                        GPS_UPDATE_MIN_TIME,
                        GPS_UPDATE_MIN_DISTANCE,
                        this);

                // May be null when the system has no cached GPS fix. The date is still refreshed
                // in that case.
                mCurrentLocation = mLocationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
                updateCurrentLocationDate();
            } else Log.d(TAG, "GPS not available");
        }
    }
}
