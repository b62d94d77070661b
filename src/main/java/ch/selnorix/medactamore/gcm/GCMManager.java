/*
 * Checks whether Google Play services can be used on the device of the activity it was built with;
 * startGCMService runs that check and drops its boolean result. When the check fails with a
 * user-resolvable error, the Play services error dialog is shown on that activity; any other
 * failure is only logged.
 */
package ch.selnorix.medactamore.gcm;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GCMManager {
    private static final String TAG = GCMManager.class.getSimpleName();

    private boolean isReceiverRegistered;
    private Activity mActivity;

    /**
     * Request code handed to getErrorDialog for the resolution it may start.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    public GCMManager(Activity act) {
        mActivity = act;

    }

    public void startGCMService() {

        checkPlayServices();

    }

    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(mActivity);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(mActivity, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

}
