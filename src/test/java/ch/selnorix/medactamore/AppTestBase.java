package ch.selnorix.medactamore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.core.App;
import ch.selnorix.medactamore.core.Networking;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.ServiceOperation;
import ch.selnorix.medactamore.ui.MainActivity;

import ch.selnorix.medactamore.ui.components.LocationManager;

import com.loopj.android.http.AsyncHttpClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import webservice.WebServiceStub;

/** Starts the web service stand-in once per sandbox (before Config reads its base URL) and drives MainActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final WebServiceStub STUB;

    static {
        try {
            STUB = WebServiceStub.start();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("medactamore.baseUrl", STUB.baseUrl());
    }

    protected ActivityController<MainActivity> controller;

    /** The app's singletons (and the snackbar queue) are static and this sandbox is shared by the tests: each test starts them anew for its App. */
    @Before
    public void restartSingletons() throws Exception {
        // The last test's downloads end here: they would go on writing into Storage's folders, which are static.
        if (Service.getInstance() != null) {
            cutOff(client());
            Service.getInstance().stopDownloads();
        }
        for (String[] field : new String[][]{{"ch.selnorix.medactamore.core.Service", "mServiceInstance"},
                {"ch.selnorix.medactamore.ui.components.LocationManager", "mLocationManagerInstance"},
                {"ch.selnorix.medactamore.ui.components.LocationManager", "mCurrentLocation"},
                {"ch.selnorix.medactamore.ui.components.LocationManager", "mCurrentLocationDate"},
                // its snackbars' timeouts died with the previous test's looper
                {"com.google.android.material.snackbar.SnackbarManager", "snackbarManager"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // FileProvider caches its roots statically, and each test's App has its own files directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Service.init(RuntimeEnvironment.getApplication());
        // Robolectric's clock is one for all threads: the client's 1.5 s sleeps between retries (of an empty URL), on its
        // own threads, would move the main looper's time on and end the app's snackbars before a test sees them.
        client().setMaxRetriesAndTimeout(5, 0);
        LocationManager.init(RuntimeEnvironment.getApplication());
    }

    /** Sends the client's requests to a closed port, without retries. */
    protected static void cutOff(AsyncHttpClient client) throws IOException {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        client.setProxy(InetAddress.getLoopbackAddress().getHostAddress(), closedPort);
        client.setMaxRetriesAndTimeout(0, 0);
    }

    /** The app's HTTP client. */
    protected static AsyncHttpClient client() throws Exception {
        Field networking = Service.class.getDeclaredField("mNetworking");
        networking.setAccessible(true);
        return ((Networking) networking.get(Service.getInstance())).asyncHttpClient;
    }

    /** Creates App and MainActivity as the host does, and lets the start's first sync finish. */
    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(AppTestBase::synced);
        return activity;
    }

    /** The last sync has ended and stored its time. */
    protected static boolean synced() {
        return !Service.getInstance().canDownloadAllData() && App.getSharedPreferences().getLong("lastUpdate", -1) > 0;
    }

    /** Runs the main looper, with real time for the network and background threads, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) throw new AssertionError("timed out waiting");
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
    }

    /** Calls a Service operation and waits for its listener. */
    protected static Object[] await(java.util.function.Consumer<ServiceOperation.OnServiceOperationListener> call) {
        AtomicReference<Object[]> result = new AtomicReference<>();
        call.accept((success, message, obj) -> result.set(new Object[]{success, message, obj}));
        waitFor(() -> result.get() != null);
        return result.get();
    }

    protected static Fragment current(MainActivity activity) {
        return activity.getFragmentNavigationManager().getCurrentFragment();
    }

    /** Taps a row as a finger would, so the list's own click listener reacts. */
    protected static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        // A list whose data changed during the idle shows its rows after its next layout.
        for (int i = 0; i < 20 && list.getLayoutManager().findViewByPosition(position) == null; i++) idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The first TextView under the view that shows the text, whether visible or not. */
    protected static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
