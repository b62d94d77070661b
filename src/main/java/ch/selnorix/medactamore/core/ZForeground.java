package ch.selnorix.medactamore.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * App wide foreground/background sensor. The app is in foreground from the creation of its first
 * activity (onActivityCreated runs inside Activity.onCreate, before the activity shows its first
 * fragment) until none of its activities is left started.
 */
public class ZForeground implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();
        void onBecameBackground();
    }

    private static ZForeground mInstance;

    private final Application mApplication;
    private final Set<Activity> mStartedActivities = new HashSet<>();
    private final List<Listener> mListeners = new ArrayList<>();

    private ZForeground(Application application) {
        mApplication = application;
    }

    /**
     * One sensor per Application: a new Application (e.g. a new test run) gets its own.
     */
    public static ZForeground init(Application application) {
        if (mInstance == null || mInstance.mApplication != application) {
            mInstance = new ZForeground(application);
            application.registerActivityLifecycleCallbacks(mInstance);
        }
        return mInstance;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    private void activityStarted(Activity activity) {
        if (mStartedActivities.add(activity) && mStartedActivities.size() == 1) {
            for (Listener listener : mListeners) {
                listener.onBecameForeground();
            }
        }
    }

    private void activityStopped(Activity activity) {
        if (mStartedActivities.remove(activity) && mStartedActivities.isEmpty()) {
            for (Listener listener : mListeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStarted(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStopped(activity);
    }
}
