package ch.selnorix.medactamore.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.multidex.MultiDex;

import ch.selnorix.medactamore.ui.components.LocationManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.orm.SugarContext;

/// Class representing the Application entry point. It handles all the application related functions.
public class App extends Application implements ZForeground.Listener {

    // Log TAG
    private final static String TAG = "App";

    // Globals
    private static Activity mCurrentActivity = null;
    /**
     * Set only by the ZForeground callbacks below. FragmentNavigationManager reads it to decide
     * whether fragment operations run at all.
     */
    private static boolean mApplicationInForeground = false;
    private static Context mContext;
    private static SharedPreferences mSharedPreferences = null;
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install must run here, before onCreate, so classes in secondary dex files can
        // be found when startup code first loads them.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * A first run (no stored version) or any change in Utility.getAppVersionDescription() resets
     * two preferences. This resends the push token and forces the main data to be fetched again.
     * It needs mSharedPreferences to be assigned already.
     */
    private void checkIfkNewAppVersionAndResetPreferences() {
        String APP_VERSION_SHARED_PREF = "appCurrentVersion";
        String oldAppCurrentVersion;
        boolean resetPreferences;
        String currentAppVersion;

        /// App Version difference is relevant for the following Shared Preferences:
        /// 1) gcmTokenSentToServer -> used to trigger the push notifications token to server
        /// 2) lastUpdate -> used to trigger the data (Main json) update

        // Get the current app version from the Shared Preferences
        oldAppCurrentVersion = mSharedPreferences.getString(APP_VERSION_SHARED_PREF, null);

        // Get the current app version
        currentAppVersion = Utility.getAppVersionDescription();

        // Verify if there is a difference between the two values
        resetPreferences = oldAppCurrentVersion == null || !currentAppVersion.equals(oldAppCurrentVersion);

        // Save the new version and reset the Shared Preferences
        if (resetPreferences) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();

            // The version is stored in the same commit as the resets, so an unchanged version on
            // the next start leaves both flags as they are.
            editor.putString(APP_VERSION_SHARED_PREF, currentAppVersion);

            // Trigger the gcm token update
            editor.putBoolean("gcmTokenSentToServer", false);

            // Trigger the data update (Main json)
            editor.putLong("lastUpdate", -1L);

            // Commit the Shared Preferences changes
            editor.commit();

            // commit() writes synchronously, so the reset values are on disk before the rest of
            // onCreate reads them.
            Log.v("APP-SP", "Saved new App Version and reset all previous: " + currentAppVersion);
        }
        else
            Log.v("APP-SP", "Do not save anything");
    }

    /**
     * The order matters: preferences are opened before the version check and Service.init.
     * mContext is assigned only afterwards, so App.getContext() returns null until that line runs.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Init app wide foreground/background sensor
        ZForeground.init(this).addListener(this);

        SugarContext.init(this);

        // Obtain a reference to the App Shared Preferences
        mSharedPreferences = this.getSharedPreferences("selnorix_more_shared_preferences", Context.MODE_PRIVATE);

        // Check if the App has a new version and in this case reset the Shared Preferences
        checkIfkNewAppVersionAndResetPreferences();

        // Init the Services tracking manager
        Service.init(App.this);

        // Get the global application context
        mContext = getApplicationContext();

        // Init the Location Manager
        LocationManager.init(App.this);

        // Location tracking starts on every resume and stops on every pause, so it runs only while
        // some activity is resumed.
        ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.v("ACTIVITY-LC", "onActivityStopped: " + activity.getClass());

                if (!App.isApplicationInForeground()) {

                    Log.d("ACTIVITY-LC", "applicationEnterInBackground");
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.v("ACTIVITY-LC", "onActivityResumed: " + activity.getClass());

                // The reference changes on each resume and is cleared only in onBecameBackground,
                // so it may point to a paused activity.
                mCurrentActivity = activity;

                // Update location client tracking
                // Start tracking location
                LocationManager.startTrackingPosition(getApplicationContext());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Update the location client.
                LocationManager.stopTrackingPosition();

                Log.d("ACTIVITY-LC", "onActivityPaused " + activity.getClass());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        if(!Service.getInstance().isUserLogged()) {
            Log.d(TAG, "User NOT logged");
            // With no logged user, the Firebase user id and properties are passed as null, which
            // clears them.
            FirebaseUtils.updateUserInfo(getFirebaseAnalyticsDefaultClient(), null, null, null);
        }
        else {
            Log.d(TAG, "User logged");
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        SugarContext.terminate();
    }

    public static Context getContext() {
        return mContext;
    }

    public static boolean isApplicationInForeground() {
        return mApplicationInForeground;
    }

    /**
     * Does nothing when there is no current activity, window or decor view.
     */
    public static void setForceKeepScreenOn(final boolean forceKeepScreenOn) {
        if (mCurrentActivity != null) {
            Window window = mCurrentActivity.getWindow();
            if (window != null) {
                View view = window.getDecorView();
                if (view != null) {
                    view.setKeepScreenOn(forceKeepScreenOn);
                }
            }
        }
    }

    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public static SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * Created lazily on first use. Because the method is synchronized, concurrent callers share
     * one instance.
     */
    synchronized public FirebaseAnalytics getFirebaseAnalyticsDefaultClient() {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(App.this);
        }

        return mFirebaseAnalytics;
    }

    @Override
    public void onBecameForeground() {
        Log.v("ACTIVITY-LC2", "onBecameForeground!!!!");

        mApplicationInForeground = true;
    }

    @Override
    public void onBecameBackground() {
        Log.v("ACTIVITY-LC2", "onBecameBackground!!!!");

        // Force to NOT keep ScreenOn if we exit from the Application
        setForceKeepScreenOn(false);

        mCurrentActivity = null;
        mApplicationInForeground = false;
    }
}
