/*
 * Receives commands as JSON strings and turns them into app actions. Navigation and internal-file
 * requests go to MainActivity.manageAppNavigationActions, http or https URLs open in an external
 * browser, and an accepted-terms result clears the stored flag and returns home. openWebPage
 * deserializes a WebPageOpening with Gson and lets it open itself. The navigation, file and terms
 * handlers post their work to a Handler on the main looper and look up the current activity only
 * when that work runs. openExternalBrowser and openWebPage act on the calling thread, and
 * malformed input is caught and printed, never returned to the caller.
 */
package ch.selnorix.medactamore.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import ch.selnorix.medactamore.model.WebPageOpening;
import ch.selnorix.medactamore.ui.MainActivity;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagingBridge {

    private static final String TAG = MessagingBridge.class.getCanonicalName();

    /**
     * Supplies the main looper for the posted work, and openExternalBrowser uses it to start the
     * browser activity.
     */
    private Context mContext;

    public MessagingBridge(Context context) {
        mContext = context;
    }

    // Show app main page
    public void showAppSection(final String params) {
        // Each value falls back to an empty string when its key is absent, so
        // {"actionTarget":"news"} yields type "", target "news" and id "".
        String actionType;
        String actionTarget;
        String actionTargetSpecificId;

        try {

            // Invalid JSON throws here and the catch prints it, so nothing is posted.
            JSONObject paramsJSON = new JSONObject(params);

            actionType = paramsJSON.has(GlobalConstants.ACTION_TYPE) ? paramsJSON.getString(GlobalConstants.ACTION_TYPE) : "";
            actionTarget = paramsJSON.has(GlobalConstants.ACTION_TARGET) ? paramsJSON.getString(GlobalConstants.ACTION_TARGET) : "";
            actionTargetSpecificId = paramsJSON.has(GlobalConstants.ACTION_TARGET_SPECIFIC_ID) ? paramsJSON.getString(GlobalConstants.ACTION_TARGET_SPECIFIC_ID) : "";

            // go to main activity section
            Handler mainHandler = new Handler(mContext.getMainLooper());
            // The current activity is read inside the Runnable, on the main thread. If a
            // non-MainActivity, or none, is current at that moment, the request is dropped
            // silently.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainActivity dashboardActivity = App.getCurrentActivity() instanceof MainActivity ? (MainActivity) App.getCurrentActivity() : null;
                    if (dashboardActivity != null) {
                        dashboardActivity.manageAppNavigationActions(actionType, actionTarget, actionTargetSpecificId, null);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // Open url in a browser
    public void openExternalBrowser(final String params) {
        String url;

        try {
            // get params
            JSONObject paramsJSON = new JSONObject(params);

            // Without a url key, the call does nothing.
            if (paramsJSON.has("url")) {

                url = paramsJSON.getString("url");

                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // Only http and https pass this check. Other schemes, and a url with no scheme
                // (getScheme returns null), are ignored.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    // open link
                    Intent intentExternalBrowser = new Intent(Intent.ACTION_VIEW);
                    intentExternalBrowser.setData(uri);
                    intentExternalBrowser.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With no component or selector, the target is resolved only from ACTION_VIEW,
                    // the data URI and the BROWSABLE category.
                    intentExternalBrowser.setComponent(null);
                    intentExternalBrowser.setSelector(null);
                    mContext.startActivity(intentExternalBrowser);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Accept terms
    public void acceptTerms(final String params) {
        try {
            // get params
            JSONObject paramsJSON = new JSONObject(params);
            // getBoolean throws when result is missing or not a boolean, and the catch absorbs
            // that. A false result does nothing.
            boolean result = paramsJSON.getBoolean("result");

            // if terms are accepted
            if (result) {

                Handler mainHandler = new Handler(mContext.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // terms no longer need to be accepted
                        App.getSharedPreferences().edit().putBoolean(GlobalConstants.K_SP_NEED_TO_ACCEPT_TOS, false).commit();
                        // commit writes synchronously, so the stored flag is already false before
                        // returnToHomeAndForceUpdates runs.
                        Activity activityForReLogin = App.getCurrentActivity();
                        if (activityForReLogin != null) {
                            // return to home
                            if (activityForReLogin instanceof MainActivity) {
                                ((MainActivity) activityForReLogin).returnToHomeAndForceUpdates();
                            }
                        }
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // Open internal file
    public void openInternalFile(final String params) {

        String actionTargetSpecificId;
        String actionTarget;
        // determinate type is video or pdf
        String actionType;

        try {
            // get params
            JSONObject paramsJSON = new JSONObject(params);

            // Both type and url are required; a missing one throws and nothing opens. The url is
            // passed as the action target, and the specific id stays empty.
            String type = paramsJSON.getString("type");
            actionTarget = paramsJSON.getString("url");
            actionTargetSpecificId = "";

            // set type
            actionType = type.equals("PDF") ? GlobalConstants.K_NAVIGATION_ACTION_TYPE_PDF : GlobalConstants.K_NAVIGATION_ACTION_TYPE_VIDEO;

            // open content
            Handler mainHandler = new Handler(mContext.getMainLooper());
            // As in showAppSection, the activity is resolved when the Runnable runs, and the
            // request is dropped if MainActivity is not current.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainActivity activity = App.getCurrentActivity() instanceof MainActivity ? (MainActivity) App.getCurrentActivity() : null;
                    if (activity != null) {
                        activity.manageAppNavigationActions(actionType, actionTarget, actionTargetSpecificId, null);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Reads the phone number; no call is placed
    public void phoneCall(final String params) {
        try {
            // get params
            JSONObject paramsJSON = new JSONObject(params);
            paramsJSON.getString("number");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Reads the "number" parameter; no mail is sent
    public void sendMail(final String params) {
        try {
            // get params
            JSONObject paramsJSON = new JSONObject(params);
            paramsJSON.getString("number");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Open web page internal or external
    public void openWebPage(final String params) {
        try {
            // Gson returns null for an empty params string, which the null check covers. Malformed
            // JSON throws JsonSyntaxException, which the broad catch absorbs. open then runs on
            // the calling thread, not through a main-thread Handler.
            WebPageOpening webPageBridge = new Gson().fromJson(params, WebPageOpening.class);
            if (webPageBridge != null) {
                if (App.getCurrentActivity() instanceof MainActivity) {
                    webPageBridge.open((MainActivity) App.getCurrentActivity());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
