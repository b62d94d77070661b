/*
 * Turns incoming Firebase data messages into alerts for the user. onMessageReceived copies the
 * data payload into a JSON object and reads four string keys: message, actionType, actionTarget
 * and actionTargetSpecificId. sendNotification then chooses a path by whether the app is in the
 * foreground. In the foreground it posts a dialog on the current activity, and the dialog's
 * confirm button hands the three action values to MainActivity. In the background it posts a
 * system notification whose tap opens MainActivity with the same values as extras. Token handling
 * is inherited from InstanceIDListenerService.
 */
package ch.selnorix.medactamore.gcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.App;
import ch.selnorix.medactamore.ui.MainActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListenerService extends InstanceIDListenerService {
    private static final String TAG = "ListenerService";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String,String> map= message.getData();
        JSONObject json = new JSONObject(map);

        try {
            // getString throws JSONException when a key is absent, so a payload missing any of the
            // four keys is dropped and only its stack trace is printed.
            String _message = json.getString("message");
            String actionType = json.getString("actionType");
            String actionTarget = json.getString("actionTarget");
            String actionTargetSpecificId = json.getString("actionTargetSpecificId");

            if ((_message!=null) && (actionType!=null) && (actionTarget!=null) && (actionTargetSpecificId!=null)){
                sendNotification(_message,actionType,actionTarget,actionTargetSpecificId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendNotification(final String message,final String actionType,final String actionTarget,final String actionTargetSpecificId) {
        if (App.isApplicationInForeground()) {
            // Firebase calls onMessageReceived off the main thread, so the dialog is built inside
            // a Runnable that is posted to the main looper of the activity that is current at this
            // point.
            Handler mainHandler = new Handler(App.getCurrentActivity().getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    // The current activity is read again when the Runnable runs, so the dialog
                    // attaches to whichever activity is current at that moment.
                    final Activity act = App.getCurrentActivity();
                    String seeText = act.getResources().getString(R.string.button_show);
                    String cancelText = act.getResources().getString(R.string.button_cancel);

                    SweetAlertDialog confirmDialog = new SweetAlertDialog(act, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText(getString(R.string.app_name))
                            .setContentText(message)
                            .showContentText(true)
                            .setCancelText(cancelText)
                            .setConfirmText(seeText)
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();

                                    // Only MainActivity performs the navigation; on any other
                                    // activity the confirm button just closes the dialog.
                                    if (act instanceof MainActivity){
                                        ((MainActivity) act).manageAppNavigationActions(actionType, actionTarget, actionTargetSpecificId, null);
                                    }
                                }
                            });

                    int colorPrimary;

                    // Context.getColor exists from API 23 (M) on; older releases fall back to
                    // Resources.getColor through the activity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        colorPrimary = getColor(R.color.colorPrimary);
                    }else {
                        colorPrimary = act.getResources().getColor(R.color.colorPrimary);
                    }

                    confirmDialog.setTitleColor(colorPrimary);

                    confirmDialog.show();
                }
            };

            // Nothing is shown until the main thread runs the posted Runnable, so sendNotification
            // returns before the dialog appears.
            mainHandler.post(myRunnable);


        } else {

            // The three action values travel as extras under the same keys the data payload used.
            Intent intent = new Intent(this, MainActivity.class);
            // With CLEAR_TOP, a MainActivity already in the task comes forward, and activities
            // above it are finished, instead of a new copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("actionType", actionType);
            intent.putExtra("actionTarget", actionTarget);
            intent.putExtra("actionTargetSpecificId", actionTargetSpecificId);
            // FLAG_ONE_SHOT lets the pending intent fire only once; FLAG_UPDATE_CURRENT gives it this
            // message's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Posts on the general_channel channel; from Android 8 a notification only shows if a
            // channel with that id exists.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, "general_channel")
                            .setSmallIcon(R.drawable.androidnotification)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The notification id is fixed at 0, so a new message replaces a previous notification
            // that is still showing rather than adding a second one.
            notificationManager.notify(0, notificationBuilder.build());
        }

    }


}
