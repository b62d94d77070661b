/*
 * Robolectric tests that drive MainActivity through the settings screen, the saved-files list and
 * the JavaScript bridge that web pages call. Each test checks its result in SharedPreferences, in
 * files under the app's contents directory, in started intents and in the requests recorded by
 * STUB. The helpers press, browsed and webPage read dialogs, started activities and the current
 * WebView. Many steps depend on ShadowDialog's latest dialog and on the intent queue, so the order
 * of clicks, idles and waits matters.
 */
package ch.selnorix.medactamore;

import static ch.selnorix.medactamore.SyncAndSectionsTest.contents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.core.AndroidJavaScriptInterface;
import ch.selnorix.medactamore.core.App;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.ui.MainActivity;
import ch.selnorix.medactamore.ui.fragments.ExternalLinksDocumentFragment;
import ch.selnorix.medactamore.ui.fragments.LocalSavedFilesFragment;
import ch.selnorix.medactamore.ui.fragments.MapDetailFragment;
import ch.selnorix.medactamore.ui.fragments.PDFViewerFragment;
import ch.selnorix.medactamore.ui.fragments.SettingsFragment;
import ch.selnorix.medactamore.ui.fragments.WebViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Settings (figures, sync now, guide, terms, saved files) and the pages' JavaScript bridge. */
public class SettingsAndBridgeTest extends AppTestBase {

    /**
     * Finds the view carrying the given text in the dialog's window and asserts that performClick
     * reported a listener. The text is the failure message, so a failed assertion names the
     * button. It then idles so that the click's effects land before the caller checks them.
     */
    private static void press(Dialog dialog, String text) {
        View button = find(dialog.getWindow().getDecorView(), text);
        assertTrue(text, button != null && button.performClick());
        idle();
    }

    /**
     * Drains every started activity from the shadow's queue and keeps the data of the last
     * ACTION_VIEW intent. Because the queue is consumed, a later call with no new starts returns
     * null, which is how the file URL check shows that nothing was opened.
     */
    private static Uri browsed(MainActivity activity) {
        Uri browsed = null;
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) browsed = intent.getData();
        }
        return browsed;
    }

    /**
     * A WEBVIEW_TYPE of 0 means the page was loaded with loadDataWithBaseURL, so its address is
     * the base URL. Any other type goes through loadUrl. The cast fails if the current fragment is
     * not a WebViewFragment.
     */
    private static String webPage(MainActivity activity) {
        WebView webView = current(activity).getView().findViewById(R.id.fragmentWebView_webView);
        return ((WebViewFragment) current(activity)).getArguments().getInt("WEBVIEW_TYPE") == 0
                ? shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl : shadowOf(webView).getLastLoadedUrl();
    }

    /** Settings: version, storage and last sync show; sync now runs with its spinner; guide and terms open their pages. */
    @Test
    public void settingsShowsFiguresAndRunsSyncGuideAndTerms() {
        // Registers 1000 total, 250 free and 250 available blocks before launch. With 250 of 1000
        // blocks available, the available figure is a quarter of the total (0.98MB against
        // 3.91MB), used is three quarters (2.93MB), and the device bar is 75.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        MainActivity activity = launch();
        // Waits for the start's sync to finish downloading its forced-offline document, so a sync
        // still running cannot overwrite the lastUpdate value set next.
        waitFor(() -> contents("documentContents/ifu.pdf").isFile());
        // Two days back makes the shown date differ from any fresh sync, so the later equality
        // check proves the button rewrote the label.
        long old = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2);
        App.getSharedPreferences().edit().putLong("lastUpdate", old).commit();
        activity.changeAppSection(R.id.section_settings);
        idle();
        View view = ((SettingsFragment) current(activity)).getView();
        assertEquals("1.7.3p", ((TextView) view.findViewById(R.id.txtVersionValue)).getText().toString());
        assertEquals("3.91MB", ((TextView) view.findViewById(R.id.txtTotalValue)).getText().toString());
        assertEquals("0.98MB", ((TextView) view.findViewById(R.id.txtAvailableValue)).getText().toString());
        assertEquals("2.93MB", ((TextView) view.findViewById(R.id.txtUsedValue)).getText().toString());
        assertEquals(75, ((ProgressBar) view.findViewById(R.id.prgDevice)).getProgress());
        TextView lastSync = view.findViewById(R.id.txtLastUpdateValue);
        assertEquals(Utility.convertDateToString(new Date(old), true), lastSync.getText().toString());

        // Counts the /main requests made so far, so that exactly one more after the click proves
        // the button ran a single sync.
        long mains = STUB.requests().stream().filter(r -> r.endsWith("/main")).count();
        view.findViewById(R.id.btnSync).performClick();
        // The spinner is captured right after the click, before waiting, because later dialogs
        // would replace the latest-dialog reference.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        waitFor(() -> !spinner.isShowing());
        assertEquals(mains + 1, STUB.requests().stream().filter(r -> r.endsWith("/main")).count());
        long synced = App.getSharedPreferences().getLong("lastUpdate", -1);
        assertTrue(synced > old);
        assertEquals(Utility.convertDateToString(new Date(synced), true), lastSync.getText().toString());

        view.findViewById(R.id.btnGuide).performClick();
        idle();
        assertEquals("file:///" + contents("bundleContents/guide/index.html").getPath(), webPage(activity));
        // After going back, the settings view is looked up again from the current fragment rather
        // than reused.
        activity.onBackPressed();
        idle();
        ((SettingsFragment) current(activity)).getView().findViewById(R.id.btnTerms).performClick();
        idle();
        // Terms are a remote page loaded by URL. Only the prefix up to apiKey= is checked, and the
        // URL is the failure message.
        assertTrue(webPage(activity), webPage(activity).startsWith(STUB.baseUrl() + "files/pages/terms.html?apiKey="));
    }

    /** Settings files: downloaded files are listed (not the forced-offline ones), one is deleted on a long press, then all; what cannot be deleted stays listed. */
    @Test
    public void savedFilesListedDeletedOnLongPressAndAllDeleted() {
        // The same block counts are registered as in the settings test, before launch.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        MainActivity activity = launch();
        waitFor(() -> contents("documentContents/ifu.pdf").isFile());
        String[] names = {"hip_technique.pdf", "knee_technique.pdf", "knee_revision.pdf"};
        for (String name : names) {
            // Each of the three documents is downloaded through Service.getItem, and the first
            // callback value must be true for each one.
            assertEquals(true, await(l -> Service.getInstance().getItem(STUB.baseUrl() + "files/docs/" + name, activity, l))[0]);
        }
        activity.changeAppSection(R.id.section_settings);
        idle();
        ((SettingsFragment) current(activity)).getView().findViewById(R.id.btnFiles).performClick();
        // The list must show exactly three rows: the three downloads. The forced-offline ifu.pdf
        // already on disk is not listed.
        waitFor(() -> current(activity) instanceof LocalSavedFilesFragment
                && ((RecyclerView) current(activity).getView().findViewById(R.id.recyclerView_allLocalSavedFiles)).getChildCount() == 3);
        View view = current(activity).getView();
        RecyclerView list = view.findViewById(R.id.recyclerView_allLocalSavedFiles);

        View row = list.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A long press is simulated with only an ACTION_DOWN at the row's centre and no ACTION_UP.
        // The main looper is then advanced past the long-press and tap timeouts plus 100 ms, so
        // the long-press handler fires and opens the delete dialog.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getX() + row.getWidth() / 2f, row.getY() + row.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100, TimeUnit.MILLISECONDS);
        press(ShadowDialog.getLatestDialog(), activity.getString(R.string.alert_delete_button_positive));
        // One row is gone, and the folder holds ifu.pdf plus the two remaining documents, which
        // makes 3 files.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(3, contents("documentContents").list().length);
        // A screen opened on top (as by a notification) and closed again leaves the files listed.
        activity.manageAppNavigationActions("INTERNAL_VIEW", "poidetail", "poi-ev1-hall", null);
        waitFor(() -> current(activity) instanceof MapDetailFragment);
        activity.onBackPressed();
        // After the map detail screen is closed, the list must be rebuilt with the same two rows.
        // The view and list are then re-read from the current fragment.
        waitFor(() -> ((RecyclerView) current(activity).getView().findViewById(R.id.recyclerView_allLocalSavedFiles)).getChildCount() == 2);
        view = current(activity).getView();
        list = view.findViewById(R.id.recyclerView_allLocalSavedFiles);

        File gone = null;
        // Picks the first of the three names still on disk and deletes it behind the app's back,
        // so delete-all meets a listed entry whose file is already missing.
        for (String name : names) if (gone == null && contents("documentContents/" + name).isFile()) gone = contents("documentContents/" + name);
        assertTrue(gone.delete());
        view.findViewById(R.id.button_deleteAll).performClick();
        press(ShadowDialog.getLatestDialog(), activity.getString(R.string.alert_delete_all_button_positive));
        // The loading dialog shown by the confirmation is captured at once, before waiting for it
        // to close.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        // One row stays listed while only ifu.pdf is left in the folder, and the delete-all button
        // ends disabled.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("ifu.pdf", String.join(",", contents("documentContents").list()));
        assertFalse(((Button) view.findViewById(R.id.button_deleteAll)).isEnabled());
    }

    /** Page bridge: showAppSection, openExternalBrowser, openInternalFile, openWebPage and acceptTerms reach their results. */
    @Test
    public void pageBridgeCallsReachTheirResults() {
        MainActivity activity = launch();
        WebView page = current(activity).getView().findViewById(R.id.fragmentWebView_webView);
        // Takes the very object registered on the WebView under the name
        // AndroidJavaScriptInterface, so the calls below reach the same instance a page's script
        // would.
        AndroidJavaScriptInterface bridge = (AndroidJavaScriptInterface) shadowOf(page).getJavascriptInterface("AndroidJavaScriptInterface");

        // Arguments are JSON strings, as a page passes them. An empty specific id with
        // INTERNAL_VIEW aboutus must end on the about-us bundle page.
        bridge.showAppSection("{\"actionType\":\"INTERNAL_VIEW\",\"actionTarget\":\"aboutus\",\"actionTargetSpecificId\":\"\"}");
        idle();
        assertTrue(webPage(activity).endsWith("/aboutus/index.html"));

        bridge.openExternalBrowser("{\"url\":\"https://www.example.org/page\"}");
        assertEquals(Uri.parse("https://www.example.org/page"), browsed(activity));
        // A file: URL must start nothing. Because the previous browsed call drained the queue, a
        // null here means no new ACTION_VIEW was started.
        bridge.openExternalBrowser("{\"url\":\"file:///etc/hosts\"}");
        assertNull(browsed(activity));

        // The PDF is fetched into documentContents before the PDF viewer is shown.
        bridge.openInternalFile("{\"type\":\"PDF\",\"url\":\"" + STUB.baseUrl() + "files/docs/programme.pdf\"}");
        waitFor(() -> current(activity) instanceof PDFViewerFragment);
        assertTrue(contents("documentContents/programme.pdf").isFile());

        // Navigation set to internal opens the page in an in-app fragment, while external hands it
        // to a browser through ACTION_VIEW.
        bridge.openWebPage("{\"actionTarget\":\"https://www.example.org/doc\",\"title\":\"Doc\",\"navigation\":\"internal\"}");
        idle();
        assertTrue(current(activity) instanceof ExternalLinksDocumentFragment);
        bridge.openWebPage("{\"actionTarget\":\"https://www.example.org/out\",\"title\":\"Out\",\"navigation\":\"external\"}");
        idle();
        assertEquals(Uri.parse("https://www.example.org/out"), browsed(activity));

        // The flag is forced on and lastUpdate is read first. acceptTerms with result true must
        // clear the flag, run a sync that raises lastUpdate, and end on the welcome page.
        App.getSharedPreferences().edit().putBoolean("needToAcceptTos", true).commit();
        long synced = App.getSharedPreferences().getLong("lastUpdate", -1);
        bridge.acceptTerms("{\"result\":true}");
        waitFor(() -> App.getSharedPreferences().getLong("lastUpdate", -1) > synced);
        assertFalse(App.getSharedPreferences().getBoolean("needToAcceptTos", true));
        assertTrue(webPage(activity).endsWith("/welcome/index.html"));
    }

    /** Page bridge: showAppSection and openInternalFile, called while another activity is current, are dropped. */
    @Test
    public void pageBridgeCallsWhileAnotherActivityIsCurrentAreDropped() {
        MainActivity activity = launch();
        WebView page = current(activity).getView().findViewById(R.id.fragmentWebView_webView);
        AndroidJavaScriptInterface bridge = (AndroidJavaScriptInterface) shadowOf(page).getJavascriptInterface("AndroidJavaScriptInterface");
        // Setting up a second plain Activity makes it the resumed one while MainActivity stays
        // behind it.
        Robolectric.buildActivity(Activity.class).setup();
        Fragment shown = current(activity);

        bridge.showAppSection("{\"actionType\":\"INTERNAL_VIEW\",\"actionTarget\":\"aboutus\",\"actionTargetSpecificId\":\"\"}");
        bridge.openInternalFile("{\"type\":\"PDF\",\"url\":\"" + STUB.baseUrl() + "files/docs/programme.pdf\"}");
        idle();
        // Neither bridge call may change the fragment shown, so it must still be the same
        // instance.
        assertSame(shown, current(activity));
    }

    /**
     * Opens a WEBVIEW_EXTERNAL screen for the URL, with ev1 as the last argument, which shows up
     * as the eventId query. It returns the new fragment's WebView.
     */
    private static WebView openExternal(MainActivity activity, String url) {
        activity.manageAppNavigationActions("WEBVIEW_EXTERNAL", url, "", "ev1");
        idle();
        return current(activity).getView().findViewById(R.id.fragmentWebView_webView);
    }

    /** Bundles read no other files; another site's page gets neither the bridge nor the session token, the service's page both, until it leaves for another site; a URL's own query stays. */
    @Test
    public void pagesOfOtherSitesGetNoBridgeNorToken() {
        MainActivity activity = launch();
        WebView welcome = current(activity).getView().findViewById(R.id.fragmentWebView_webView);
        // The welcome WebView must allow neither file-to-file nor universal access from file URLs.
        assertFalse(welcome.getSettings().getAllowFileAccessFromFileURLs() || welcome.getSettings().getAllowUniversalAccessFromFileURLs());

        // For another site, the page's own ref query is kept and apiKey and eventId are added, but
        // there is no authToken and no bridge.
        WebView page = openExternal(activity, "https://www.example.org/page?ref=app");
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("app", url.getQueryParameter("ref"));
        assertEquals("YOUR_API_KEY", url.getQueryParameter("apiKey"));
        assertEquals("ev1", url.getQueryParameter("eventId"));
        assertNull(url.getQueryParameter("authToken"));
        assertNull(shadowOf(page).getJavascriptInterface("AndroidJavaScriptInterface"));

        // A page on the service's own base URL gets the guest session's token and the bridge.
        page = openExternal(activity, STUB.baseUrl() + "files/pages/external.html?ref=app");
        url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("app", url.getQueryParameter("ref"));
        assertEquals("guest", url.getQueryParameter("authToken"));
        assertNotNull(shadowOf(page).getJavascriptInterface("AndroidJavaScriptInterface"));
        // A false return lets the WebView load the URL itself. Staying on the service keeps the
        // bridge, and leaving for another site removes it.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, STUB.baseUrl() + "files/pages/terms.html"));
        assertNotNull(shadowOf(page).getJavascriptInterface("AndroidJavaScriptInterface"));
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.org/"));
        assertNull(shadowOf(page).getJavascriptInterface("AndroidJavaScriptInterface"));
    }

    /** An external page that redirects and has an image that fails is shown, with no error and no spinner left. */
    @Test
    public void aRedirectedPageWithAFailedImageIsShown() {
        MainActivity activity = launch();
        WebView page = openExternal(activity, STUB.baseUrl() + "files/pages/external.html");
        WebViewClient client = shadowOf(page).getWebViewClient();
        String url = shadowOf(page).getLastLoadedUrl();
        // Starting an older URL and then the final one models a redirect before the page loads.
        client.onPageStarted(page, STUB.baseUrl() + "files/pages/old.html", null);
        client.onPageStarted(page, url, null);
        // The failure belongs to a subresource (isForMainFrame is false), an image not found. The
        // anonymous classes only implement the abstract getters.
        client.onReceivedError(page, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(STUB.baseUrl() + "files/images/missing.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            public CharSequence getDescription() { return "Not found"; }
        });
        client.onPageFinished(page, url);
        idle();
        assertEquals(View.VISIBLE, page.getVisibility());
        // No dialog that is still showing may carry the loading text or the web view error text.
        for (int text : new int[]{R.string.loading_loadingWebViewMessage, R.string.loading_webViewError}) {
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && find(d.getWindow().getDecorView(), activity.getString(text)) != null));
        }
    }
}
