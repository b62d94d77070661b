/*
 * One test launches MainActivity against STUB with native graphics on a fixed 360x640dp xhdpi
 * screen. It asserts the welcome bundle page and the guest drawer, prints the section and menu
 * titles, saves a PNG of the window and checks that the main request was made.
 */
package ch.selnorix.medactamore;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import ch.selnorix.medactamore.ui.MainActivity;
import ch.selnorix.medactamore.ui.fragments.WebViewFragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the app as its host starts it, against the web service stand-in; prints the section and saves a picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTestBase {

    @Test
    public void startShowsWelcomeAndGuestDrawer() throws Exception {
        MainActivity activity = launch();

        WebViewFragment welcome = (WebViewFragment) current(activity);
        WebView webView = (WebView) welcome.getView().findViewById(R.id.fragmentWebView_webView);
        // The welcome bundle is loaded with loadDataWithBaseURL, so its address is the base URL.
        String loaded = shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl;
        assertTrue(loaded, loaded.endsWith("/welcome/index.html"));
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // A guest's drawer has login and no profile item.
        assertNotNull(menu.findItem(R.id.section_login));
        assertNull(menu.findItem(R.id.section_profile));
        System.out.println("START: section shown = " + welcome.getArguments().getString("webViewTitle") + " (" + loaded + ")");
        StringBuilder items = new StringBuilder();
        // Joins the menu titles with commas, adding none after the last item.
        for (int i = 0; i < menu.size(); i++) items.append(menu.getItem(i).getTitle()).append(i + 1 < menu.size() ? ", " : "");
        System.out.println("START: guest drawer = " + items);

        View root = activity.getWindow().getDecorView().getRootView();
        // The bitmap takes the root view's laid-out size on the configured screen. The view is
        // drawn with native graphics mode, so real pixels are rendered.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        // Creates target/screenshots when missing. Compress returns false on failure, so the
        // assertion catches an unwritten image.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        assertTrue(STUB.requests().contains("GET /v6/apps/more/main"));
        System.out.println("START: screenshot " + out.getAbsolutePath());
    }
}
