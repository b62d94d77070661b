/*
 * Exercises MainActivity against the STUB object set up by AppTestBase. Each test launches the
 * activity, moves between sections by firing drawer menu items, and reads the outcome from the
 * current fragment, shared preferences, or the requests and tokens STUB recorded. Covered are
 * login input checks and server errors, the stored session and logged drawer, terms acceptance
 * through the page's JavaScript bridge, and logout. It also covers the news list and search, push
 * messages in foreground and background, and token upload. RecordingAnalytics replaces
 * FirebaseAnalytics.logEvent so logged events become comparable strings, and the helpers find
 * views by their shown text and read a WebViewFragment's URL.
 */
package ch.selnorix.medactamore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.core.AndroidJavaScriptInterface;
import ch.selnorix.medactamore.core.App;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.gcm.ListenerService;
import ch.selnorix.medactamore.ui.MainActivity;
import ch.selnorix.medactamore.ui.fragments.HomeEventFragment;
import ch.selnorix.medactamore.ui.fragments.LoginFragment;
import ch.selnorix.medactamore.ui.fragments.NewsFragment;
import ch.selnorix.medactamore.ui.fragments.ProfileFragment;
import ch.selnorix.medactamore.ui.fragments.WebViewFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** Login, profile and logout, news, push messages, device token and screen tracking, from MainActivity. */
public class LoginProfileNewsPushTest extends AppTestBase {

    /**
     * The request line STUB records for a login call; login attempts are counted by matching it
     * exactly.
     */
    private static final String LOGIN = "POST /v6/apps/more/login";

    @Test
    public void loginScreenChecksInputShowsServerErrorAndOpensItsPages() {
        // Login: empty fields send nothing, a wrong password shows the server's message, the two links open their pages.
        MainActivity activity = launch();
        section(activity, R.id.section_login);
        // Counts the logins already recorded before this test acts, so the check below compares
        // against this baseline rather than zero.
        long logins = STUB.requests().stream().filter(LOGIN::equals).count();

        // With both fields empty the form shows its invalid-input message, and the unchanged count
        // proves no login request went out.
        signIn(activity, "", "");
        assertNotNull(text(activity, activity.getString(R.string.login_userNameOrPasswordInvalid)));
        assertEquals(logins, STUB.requests().stream().filter(LOGIN::equals).count());

        signIn(activity, "doctor", "wrong");
        // The message text comes from the server's answer, so it is awaited rather than checked at
        // once.
        waitFor(() -> text(activity, "Wrong username or password") != null);
        assertFalse(Service.getInstance().isUserLogged());

        current(activity).getView().findViewById(R.id.fragmentLogin_tvForgotPassword).performClick();
        idle();
        // url() gives null for any fragment other than WebViewFragment, which makes this check
        // fail as well if another screen opened.
        assertTrue(url(activity).endsWith("/files/pages/forgot_password.html"));
        // Back returns to the login form so the register link can be clicked on it.
        activity.onBackPressed();
        idle();
        current(activity).getView().findViewById(R.id.fragmentLogin_tvRegister).performClick();
        idle();
        assertTrue(url(activity).endsWith("/files/pages/register.html"));
    }

    @Test
    public void loginStoresTheSessionAndShowsTheLoggedHome() {
        // Login: the right password stores the session, switches to the logged drawer and the welcome_logged page.
        MainActivity activity = launch();
        section(activity, R.id.section_login);
        signIn(activity, "doctor", "secret");
        // waitForSync polls AppTestBase.synced, so the session checks below run only once the sync
        // state is reached.
        waitForSync();

        SharedPreferences prefs = App.getSharedPreferences();
        assertTrue(Service.getInstance().isUserLogged());
        // The token value varies between runs; only its length of 36 characters is fixed.
        assertEquals(36, prefs.getString("authToken", "").length());
        // Roles are stored as one string with a dot before and after each role, here doctor and
        // surgeon.
        assertEquals(".doctor.surgeon.", prefs.getString("userRoles", null));
        assertTrue(url(activity).endsWith("/welcome_logged/index.html"));
        // The drawer menu now belongs to a logged user: profile present, login absent.
        assertNotNull(drawer(activity).findItem(R.id.section_profile));
        assertNull(drawer(activity).findItem(R.id.section_login));
    }

    @Test
    public void termsAcceptedThroughThePageGoHomeThenToTheProfileUpdate() {
        // Login: terms to accept open their page, accepting through the page bridge goes home, then the profile update.
        MainActivity activity = launch();
        section(activity, R.id.section_login);
        signIn(activity, "newbie", "welcome");
        // The null check comes first because url() is null while a non-web fragment is current
        // during login.
        waitFor(() -> url(activity) != null && url(activity).endsWith("/files/pages/terms.html"));

        // The bridge object registered under the name AndroidJavaScriptInterface is taken from the
        // WebView's Robolectric shadow. It is called directly, as the page script would call it,
        // with a JSON result of true.
        WebView page = current(activity).getView().findViewById(R.id.fragmentWebView_webView);
        ((AndroidJavaScriptInterface) shadowOf(page).getJavascriptInterface("AndroidJavaScriptInterface")).acceptTerms("{\"result\":true}");
        // This account also has its profile to update, so that page follows the terms.
        waitFor(() -> url(activity).endsWith("/files/pages/update_profile.html"));

        assertTrue(Service.getInstance().isUserLogged());
        // Both reads default to true, so false proves each flag was actually written as false.
        assertFalse(App.getSharedPreferences().getBoolean("needToAcceptTos", true));
        assertFalse(App.getSharedPreferences().getBoolean("needToUpdateProfile", true));
        // Back from the profile update lands on the logged home page, not on the terms page.
        activity.onBackPressed();
        idle();
        assertTrue(url(activity).endsWith("/welcome_logged/index.html"));
    }

    @Test
    public void profileShowsThePersonAndLogoutReturnsToAGuest() {
        // Profile shows the person; logout returns to a guest with the guest's drawer and data.
        MainActivity activity = launch();
        section(activity, R.id.section_login);
        signIn(activity, "doctor", "secret");
        waitForSync();
        // A favourite added while logged in, which logout must remove.
        Service.getInstance().addToFavourite(1, "p1");

        section(activity, R.id.section_profile);
        View profile = ((ProfileFragment) current(activity)).getView();
        assertEquals("Dr. Luca Bianchi", ((TextView) profile.findViewById(R.id.txtPersonValue)).getText().toString());
        profile.findViewById(R.id.btnLogout).performClick();
        // The sync state is awaited again before the guest state is checked.
        waitForSync();

        assertFalse(Service.getInstance().isUserLogged());
        // Passes whether the key was removed or set to empty, since the read defaults to an empty
        // string.
        assertEquals("", App.getSharedPreferences().getString("userRoles", ""));
        assertTrue(Service.getInstance().getFavouritePresentations().isEmpty());
        assertTrue(url(activity).endsWith("/welcome/index.html"));
        assertNotNull(drawer(activity).findItem(R.id.section_login));
        assertNull(drawer(activity).findItem(R.id.section_profile));
    }

    @Test
    public void newsListsTheServedItemsOpensAReadDetailAndSearches() {
        // News: the served list, a tap marks the item read and opens its detail, search.
        MainActivity activity = launch();
        section(activity, R.id.section_news);
        RecyclerView list = current(activity).getView().findViewById(R.id.recyclerView_news);
        assertEquals(3, list.getAdapter().getItemCount());
        assertNotNull(text(list.getLayoutManager().findViewByPosition(1), "Course places left"));

        tap(list, 1);
        idle();
        // Looking the item up by "few places" returns the tapped one, whose read flag the tap set.
        assertTrue(Service.getInstance().getNewsItems("few places").get(0).didReadNews());
        // The detail's title argument is the item title after the prefix "News detail: ".
        assertEquals("News detail: Course places left", current(activity).getArguments().getString("webViewTitle"));

        activity.onBackPressed();
        idle();
        View news = ((NewsFragment) current(activity)).getView();
        ((SearchView) news.findViewById(R.id.search_view)).setQuery("places", false);
        // Results go to a separate list from the news list; "places" matches one of the three
        // items.
        RecyclerView results = news.findViewById(R.id.recyclerView_search);
        // The results list has no adapter until the search answers, so both a null adapter and no
        // attached rows are waited out.
        waitFor(() -> results.getAdapter() != null && results.getChildCount() > 0);
        assertEquals(1, results.getAdapter().getItemCount());
        assertNotNull(text(results, "Course places left"));
    }

    @Test
    public void pushInTheForegroundShowsADialogWhoseConfirmRunsTheAction() {
        // Push in the foreground: a dialog whose confirm runs the message's action.
        MainActivity activity = launch();
        // setupService builds and starts the ListenerService, and the message is delivered by
        // calling it directly. push() with one argument targets news.
        Robolectric.setupService(ListenerService.class).onMessageReceived(push("Read the news"));
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(text(dialog.getWindow().getDecorView(), "Read the news"));
        // The confirm button is found by its label in the dialog's view tree; clicking it must
        // leave NewsFragment current.
        text(dialog.getWindow().getDecorView(), activity.getString(R.string.button_show)).performClick();
        idle();
        assertTrue(current(activity) instanceof NewsFragment);
    }

    @Test
    public void pushInTheBackgroundPostsANotificationThatOpensTheActionOnce() throws Exception {
        // Push in the background: a notification whose intent opens MainActivity, which runs the latest message's action once.
        launch();
        // The activity is paused and stopped, so the messages arrive while it is in the
        // background.
        controller.pause().stop();
        // Two messages are sent; only the later one, targeting news, must decide what opens.
        Robolectric.setupService(ListenerService.class).onMessageReceived(push("About us", "aboutus"));
        Robolectric.setupService(ListenerService.class).onMessageReceived(push("Read the news"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted with id 0 carries the later message's text.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Read the news", shadowOf(notification).getContentText().toString());
        PendingIntent open = notification.contentIntent;
        assertTrue(shadowOf(open).isActivityIntent());
        // The PendingIntent must state either FLAG_IMMUTABLE or FLAG_MUTABLE, which Android 12 and
        // later require.
        assertTrue((shadowOf(open).getFlags() & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) != 0);
        open.send();
        // Sending the PendingIntent records an activity start on the application's shadow, and
        // that Intent is reused to build a fresh MainActivity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        // The old activity is destroyed first, so only the new one handles the intent.
        controller.destroy();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity opened = controller.get();
        idle();
        assertTrue(current(opened) instanceof NewsFragment);
        // After moving to the welcome section, a pause and resume must not run the push action
        // again. The screen stays on the welcome WebViewFragment, which is the "once" in the
        // test's name.
        section(opened, R.id.section_welcome);
        controller.pause().resume();
        idle();
        assertTrue(current(opened) instanceof WebViewFragment);
    }

    @Test
    public void aNewTokenIsStoredAndSentWithTheNextContentDownload() {
        // Token: stored on arrival, sent to device_token by the next content download and marked sent.
        launch();
        // A random token, so no value left from another test can satisfy the checks.
        String token = "token-" + UUID.randomUUID();
        Robolectric.setupService(ListenerService.class).onNewToken(token);
        assertEquals(token, App.getSharedPreferences().getString("gcmToken", null));
        // The read defaults to true, so false proves the sent flag was reset when the token
        // arrived.
        assertFalse(App.getSharedPreferences().getBoolean("gcmTokenSentToServer", true));

        // The pause and resume cycle is what triggers the next content download here.
        controller.pause().resume();
        // STUB.deviceTokens is keyed by caller, and with no one logged in the key is guest.
        waitFor(() -> token.equals(STUB.deviceTokens().get("guest")) && App.getSharedPreferences().getBoolean("gcmTokenSentToServer", false));
    }

    /**
     * The Config annotation installs RecordingAnalytics as the FirebaseAnalytics shadow for this
     * test only.
     */
    @Test
    @Config(shadows = LoginProfileNewsPushTest.RecordingAnalytics.class)
    public void screensAreTrackedWithTheirEvent() {
        // Analytics: screens are logged through FirebaseUtils, an event's screen with the event.
        MainActivity activity = launch();
        section(activity, R.id.section_news);
        // Opens event ev1 directly by action type, target and id, with null as the last argument.
        activity.manageAppNavigationActions("INTERNAL_VIEW", "event", "ev1", null);
        idle();

        assertTrue(current(activity) instanceof HomeEventFragment);
        List<String> logged = RecordingAnalytics.LOGGED;
        // Each entry is the event name, screen name, item name and item id joined by spaces, with
        // null for absent values. News logs no item, while the event detail logs "Event detail:
        // Annual Congress 2025" as screen, the title as item name, and ev1 as id.
        assertTrue(logged.toString(), logged.contains("screen_view News null null"));
        assertTrue(logged.toString(), logged.contains("view_item News null null"));
        assertTrue(logged.toString(), logged.contains("view_item Event detail: Annual Congress 2025 Annual Congress 2025 ev1"));
    }

    /**
     * getParameterValue returns the named parameter's value and the URL without that parameter.
     * Here it returns "Guide", and "ref=gaSelnorixMore" stays because only a parameter named
     * gaSelnorixMore is removed.
     */
    @Test
    public void anExternalPageTakesItsScreenNameFromItsOwnParameter() {
        // External pages: the screen name is the gaSelnorixMore parameter's value, which leaves the URL.
        assertArrayEquals(new String[]{"Guide", "https://www.example.org/p?ref=gaSelnorixMore&x=1"},
                Utility.getParameterValue("gaSelnorixMore", "https://www.example.org/p?ref=gaSelnorixMore&gaSelnorixMore=Guide&x=1"));
    }

    /** Records what the app logs on the served FirebaseAnalytics, as the values stand at the call. */
    @Implements(FirebaseAnalytics.class)
    public static class RecordingAnalytics {
        /**
         * Static so the test reads it without the shadow instance. The copy-on-write list lets
         * adds happen while toString or contains iterates it.
         */
        static final List<String> LOGGED = new CopyOnWriteArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            // Each of the three keys reads as null text when absent; a null params Bundle would
            // throw here.
            LOGGED.add(name + " " + params.getString("item_screen_name") + " " + params.getString(FirebaseAnalytics.Param.ITEM_NAME)
                    + " " + params.getString(FirebaseAnalytics.Param.ITEM_ID));
        }
    }

    private static RemoteMessage push(String message) {
        return push(message, "news");
    }

    /**
     * A data-only RemoteMessage: no notification payload, just the message text, the action type
     * and target, and an empty specific id.
     */
    private static RemoteMessage push(String message, String target) {
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        data.put("actionType", "INTERNAL_VIEW");
        data.put("actionTarget", target);
        data.put("actionTargetSpecificId", "");
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build();
    }

    /**
     * Asserts the drawer has the item first, so a section hidden for the current user fails the
     * test instead of doing nothing. It then fires the item as a tap would and lets the looper
     * run.
     */
    private static void section(MainActivity activity, int id) {
        assertNotNull(drawer(activity).findItem(id));
        drawer(activity).performIdentifierAction(id, 0);
        idle();
    }

    private static android.view.Menu drawer(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    /**
     * The login form must be the current fragment. After the click, the latest dialog is taken as
     * the loading dialog and the wait lasts until it is no longer showing.
     */
    private static void signIn(MainActivity activity, String user, String password) {
        View login = ((LoginFragment) current(activity)).getView();
        ((EditText) login.findViewById(R.id.txtUsername)).setText(user);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnSignIn).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    private static void waitForSync() {
        waitFor(AppTestBase::synced);
    }

    private static String url(MainActivity activity) {
        Fragment fragment = current(activity);
        // Only WebViewFragment carries a page URL, in its WEBVIEW_URL argument.
        return fragment instanceof WebViewFragment ? fragment.getArguments().getString("WEBVIEW_URL") : null;
    }

    private static View text(MainActivity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search for a shown TextView whose whole text equals the given string. Partial
     * matches and hidden views are skipped, and the first match in child order wins.
     * Package-private so other tests import it.
     */
    static View text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
