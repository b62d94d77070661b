/*
 * Robolectric tests of MainActivity's sync and of the drawer's bundle sections, checked against
 * STUB's recorded requests, SharedPreferences, the model tables and files under the app's contents
 * directory. They cover the first start's order of requests, the 24 hour resume rule, an
 * unreachable service, a 401 session reset and location-based product access. The helpers locate
 * content files, visible text, the current WebView's page, the drawer menu, GPS fixes and the
 * products login alert. SettingsAndBridgeTest imports contents statically, so both classes depend
 * on its path layout.
 */
package ch.selnorix.medactamore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import ch.selnorix.medactamore.core.App;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.model.Event;
import ch.selnorix.medactamore.model.Favourite;
import ch.selnorix.medactamore.model.News;
import ch.selnorix.medactamore.ui.MainActivity;
import ch.selnorix.medactamore.ui.components.LocationManager;
import ch.selnorix.medactamore.ui.fragments.WebViewFragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Sync (first start, 24 h rule, unreachable stand-in, invalid session) and the drawer's bundle sections. */
public class SyncAndSectionsTest extends AppTestBase {

    /**
     * Resolves a path under filesDir/contents, where the bundle, document and image folders live.
     */
    static File contents(String path) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "contents/" + path);
    }

    /**
     * Counts a view only when it is found and actually shown, so hidden copies of the text do not
     * match.
     */
    static boolean shows(View root, String text) {
        View view = find(root, text);
        return view != null && view.isShown();
    }

    private static WebView webView(MainActivity activity) {
        return ((WebViewFragment) current(activity)).getView().findViewById(R.id.fragmentWebView_webView);
    }

    /**
     * Bundle pages are loaded with loadDataWithBaseURL, and the base URL names the file shown.
     */
    private static String page(MainActivity activity) {
        return shadowOf(webView(activity)).getLastLoadDataWithBaseURL().baseUrl;
    }

    private static Menu drawer(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    /**
     * Builds a GPS fix stamped with the current time. The test at the end shows that a fix's age
     * affects the check.
     */
    private static Location location(double[] place) {
        Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(place[0]);
        location.setLongitude(place[1]);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * True only when the latest dialog is showing and displays the products login title.
     */
    private static boolean loginAlertShows() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && shows(dialog.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.products_login_title));
    }

    /** Sync: the first start fills the tables from main and news, then downloads images, bundles, forced-offline documents and sends the device token. */
    @Test
    public void firstStartSyncFillsTablesThenDownloadsFilesAndSendsToken() {
        // The token is stored before launch so the first sync sends it. The request count taken
        // before launch slices out the new requests later.
        App.getSharedPreferences().edit().putString("gcmToken", "device-token-1").commit();
        int before = STUB.requests().size();
        launch();
        // The main response yields exactly 2 events.
        assertEquals(2, Event.count(Event.class));
        assertTrue(News.count(News.class) > 0);
        waitFor(() -> App.getSharedPreferences().getBoolean("gcmTokenSentToServer", false));
        assertEquals("device-token-1", STUB.deviceTokens().get("guest"));
        assertTrue(contents("imageContents/ev1_icon.png").isFile());
        assertTrue(contents("bundleContents/products/index.html").isFile());
        assertTrue(contents("documentContents/ifu.pdf").isFile());
        List<String> requests = STUB.requests().subList(before, STUB.requests().size());
        int image = requests.indexOf("GET /files/images/ev1_icon.png"), bundle = requests.indexOf("GET /files/bundles/products.zip");
        int document = requests.indexOf("GET /files/docs/ifu.pdf"), token = requests.indexOf("POST /v6/apps/more/device_token");
        assertTrue(requests.toString(), requests.indexOf("GET /v6/apps/more/main") < requests.indexOf("GET /v6/apps/more/news"));
        // indexOf returns -1 for a missing request, so a missing image, bundle, document or token
        // request breaks this chain of less-than checks, as does any request out of order.
        assertTrue(requests.toString(), requests.indexOf("GET /v6/apps/more/news") < image && image < bundle && bundle < document && document < token);
    }

    /** Sync: a resume syncs again (and goes home) only when the last sync is at least 24 h old. */
    @Test
    public void resumeSyncsAgainOnlyWhenLastSyncIsOver24HoursOld() {
        MainActivity activity = launch();
        activity.changeAppSection(R.id.section_about_us);
        // 23 hours is under the 24 hour rule, so the resume must make no /main request and stay on
        // about us.
        App.getSharedPreferences().edit().putLong("lastUpdate", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(23)).commit();
        int mains = (int) STUB.requests().stream().filter(r -> r.endsWith("/main")).count();
        controller.pause().resume();
        idle();
        assertEquals(mains, STUB.requests().stream().filter(r -> r.endsWith("/main")).count());
        assertTrue(page(activity).endsWith("/aboutus/index.html"));

        // 25 hours is over the rule, so the resume syncs once, raises lastUpdate above the old
        // value and returns to welcome.
        long old = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25);
        App.getSharedPreferences().edit().putLong("lastUpdate", old).commit();
        controller.pause().resume();
        waitFor(() -> App.getSharedPreferences().getLong("lastUpdate", old) > old);
        assertEquals(mains + 1, STUB.requests().stream().filter(r -> r.endsWith("/main")).count());
        assertTrue(page(activity).endsWith("/welcome/index.html"));
    }

    /** Sync: with the stand-in unreachable, the start's sync shows the network error and leaves the data unsynced. */
    @Test
    public void unreachableStandInShowsTheSyncError() throws Exception {
        // With the client cut off, the activity is built directly. The error must show, the
        // spinner must be closed, no event may be stored, lastUpdate must keep its -1 default and
        // downloading all data must stay allowed.
        cutOff(client());

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        String error = activity.getString(R.string.error_genericNetworkError);
        waitFor(() -> shows(activity.getWindow().getDecorView(), error));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, Event.count(Event.class));
        assertEquals(-1, App.getSharedPreferences().getLong("lastUpdate", -1));
        assertTrue(Service.getInstance().canDownloadAllData());
    }

    /** Invalid session: a 401 from the stand-in resets the user to guest, shows the message and goes home. */
    @Test
    public void invalidSessionResetsToGuestAndGoesHome() {
        // An expired token, a person name and a favourite are stored before start, so the reset
        // can be seen clearing them.
        App.getSharedPreferences().edit().putString("authToken", "expired-token").putString("person", "Dr. Luca Bianchi").commit();
        Service.getInstance().addToFavourite(1, "p1");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The message lasts 2.75 s of the looper's clock, which waitFor moves on faster than real time: it is looked for
        // from the start, not after the guest's sync that the reset starts.
        waitFor(() -> shows(activity.getWindow().getDecorView(), activity.getString(R.string.error_invalidSession)));
        waitFor(AppTestBase::synced);
        assertFalse(Service.getInstance().isUserLogged());
        assertNull(App.getSharedPreferences().getString("person", null));
        // Favourites are emptied, and the guest sync refills the 2 events.
        assertEquals(0, Favourite.count(Favourite.class));
        assertTrue(page(activity).endsWith("/welcome/index.html"));
        assertNotNull(drawer(activity).findItem(R.id.section_login));
        assertEquals(2, Event.count(Event.class));
    }

    /** Invalid session: a download's 401 that comes while the app is paused, where location tracking stops, also resets to guest. */
    @Test
    public void invalidSessionWhilePausedResetsToGuest() {
        // The location permission is granted so location tracking runs and is stopped on pause.
        // Opening a PDF with the expired token starts the download whose 401 arrives while paused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = launch();
        App.getSharedPreferences().edit().putString("authToken", "expired-token").commit();
        activity.manageAppNavigationActions("PDF", STUB.baseUrl() + "files/docs/hip_technique.pdf", null, null);
        controller.pause();
        waitFor(() -> !Service.getInstance().isUserLogged());
        controller.resume();
        waitFor(AppTestBase::synced);
        assertTrue(page(activity).endsWith("/welcome/index.html"));
    }

    /** Drawer sections: welcome, about us, links, contact us and products open their downloaded bundle pages, else the bundled one. */
    @Test
    public void drawerSectionsOpenTheirBundlePages() {
        // Logs in before launch, so the welcome section uses the welcome_logged bundle.
        await(l -> Service.getInstance().login("doctor", "secret", l));
        MainActivity activity = launch();
        waitFor(() -> contents("documentContents/ifu.pdf").isFile());
        // The ids and bundle folder names are parallel arrays, matched by index.
        int[] ids = {R.id.section_welcome, R.id.section_about_us, R.id.section_links, R.id.section_contact_us, R.id.section_products};
        String[] bundles = {"welcome_logged", "aboutus", "links", "contacts", "products"};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(drawer(activity).performIdentifierAction(ids[i], 0));
            idle();
            assertEquals(contents("bundleContents/" + bundles[i] + "/index.html").getPath(), page(activity).replaceFirst("^file:///", ""));
            assertEquals(View.VISIBLE, webView(activity).getVisibility());
        }
        // Once the downloaded links page is deleted, the section falls back to the copy in
        // wiredContents.
        assertTrue(contents("bundleContents/links/index.html").delete());
        drawer(activity).performIdentifierAction(R.id.section_links, 0);
        idle();
        assertEquals(contents("wiredContents/links/index.html").getPath(), page(activity).replaceFirst("^file:///", ""));
    }

    /** Drawer sections: a guest's products page and drawer menu follow the location check on the France and Corsica KML. */
    @Test
    public void guestProductsAndDrawerFollowTheLocationCheck() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = launch();
        waitFor(() -> contents("documentContents/ifu.pdf").isFile());
        // A guest with no fix yet has no products item, and opening products shows the login alert
        // with the WebView invisible.
        assertNull(drawer(activity).findItem(R.id.section_products));
        activity.changeAppSection(R.id.section_products);
        idle();
        assertTrue(loginAlertShows());
        assertEquals(View.INVISIBLE, webView(activity).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        // Only the first place is treated as outside the checked area: there the products item
        // appears and the page opens. The other two bring the login alert. Each pause and resume
        // triggers the check with the simulated fix.
        double[][] places = {{47.3769, 8.5417}, {48.8566, 2.3522}, {41.9192, 8.7386}};
        for (int i = 0; i < places.length; i++) {
            shadowOf((android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location(places[i]));
            controller.pause().resume();
            boolean outside = i == 0;
            waitFor(() -> (drawer(activity).findItem(R.id.section_products) != null) == outside);
            activity.changeAppSection(R.id.section_products);
            waitFor(() -> outside ? shadowOf(webView(activity)).getLastLoadDataWithBaseURL() != null : loginAlertShows());
            if (outside) {
                assertTrue(page(activity).endsWith("/bundleContents/products/index.html"));
                assertEquals(View.VISIBLE, webView(activity).getVisibility());
                assertFalse(loginAlertShows());
            }
            ShadowDialog.getLatestDialog().dismiss();
        }

        // Reflection writes the static fields, so the target is null. The outside fix dated 5
        // hours back must no longer open products and brings the login alert again.
        Field fix = LocationManager.class.getDeclaredField("mCurrentLocation"), date = LocationManager.class.getDeclaredField("mCurrentLocationDate");
        fix.setAccessible(true);
        date.setAccessible(true);
        fix.set(null, location(places[0]));
        date.set(null, new Date(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(5)));
        activity.changeAppSection(R.id.section_products);
        idle();
        assertTrue(loginAlertShows());
    }
}
