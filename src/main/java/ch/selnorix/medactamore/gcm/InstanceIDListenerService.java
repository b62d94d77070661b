/*
 * Handles new Firebase messaging tokens by storing them in the app's shared preferences under
 * gcmToken. A token that differs from the stored one also sets gcmTokenSentToServer to false,
 * marking it as not yet sent.
 */
package ch.selnorix.medactamore.gcm;

import android.content.SharedPreferences;
import android.util.Log;

import ch.selnorix.medactamore.core.App;

import com.google.firebase.messaging.FirebaseMessagingService;

public class InstanceIDListenerService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.d("FCM", "Refreshed token: " + token);


        SharedPreferences pref = App.getSharedPreferences();

        // The empty default makes a first token count as new.
        String gcmToken = pref.getString("gcmToken", "");

        if (! gcmToken.equals(token)){
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("gcmToken", token);
            editor.putBoolean("gcmTokenSentToServer", false);
            editor.apply();
        }

    }
}
