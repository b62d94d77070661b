/*
 * Wraps Firebase Analytics calls for the app. It logs a screen view followed by an item view,
 * enriching the item view with the title and id of an event looked up in the local Sugar ORM
 * table. It also logs arbitrary named events and sets the user id and user properties. Callers
 * supply the FirebaseAnalytics client, for example App.getFirebaseAnalyticsDefaultClient().
 */
package ch.selnorix.medactamore.core;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import ch.selnorix.medactamore.model.Event;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.orm.query.Condition;
import com.orm.query.Select;

public class FirebaseUtils {
    public static void trackCurrentScreen(final Activity activity, FirebaseAnalytics firebaseAnalytics, final String currentScreen, final String currentEventId) {
        // All three are required: a non-null activity, a non-null client and a non-empty screen
        // name; otherwise nothing is sent and only an error is logged.
        if (activity != null && firebaseAnalytics != null && !TextUtils.isEmpty(currentScreen)) {
            Bundle bundle = new Bundle();
            bundle.putString("item_screen_name", currentScreen);
            // The same bundle is reused, so the VIEW_ITEM event below also carries
            // item_screen_name.
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

            if (!TextUtils.isEmpty(currentEventId)) {
                // Takes the first stored Event whose event_id column matches; if none matches,
                // VIEW_ITEM is sent with the screen name alone.
                Event event = Select.from(Event.class).where(
                        Condition.prop("event_id").eq(currentEventId)).first();
                if (event != null) {
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event.title);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event.eventId);
                }
            }

            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        } else {
            Log.e(FirebaseUtils.class.getSimpleName(), "Cannot track screen name. Current screen = " + currentScreen);
        }
    }

    /**
     * There is no null check here, so firebaseAnalytics must be non-null.
     */
    public static void trackEvent(FirebaseAnalytics firebaseAnalytics, final String eventName, final Bundle bundle) {
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * App.onCreate calls this with all three values null when no user is logged in.
     */
    public static void updateUserInfo(FirebaseAnalytics firebaseAnalytics, final String userId, final String country, final String userType) {
        firebaseAnalytics.setUserId(userId);
        firebaseAnalytics.setUserProperty("user_key", userId);
        firebaseAnalytics.setUserProperty("country_code", country);
        firebaseAnalytics.setUserProperty("user_type", userType);
    }
}
