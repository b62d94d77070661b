/*
 * Drives the event screens through MainActivity against the stub web service started by
 * AppTestBase. Each test launches the activity and waits for its first sync. Navigation comes
 * either from tapping list rows the way a finger would, or from calling manageAppNavigationActions
 * with an action type, target, specific id and event id. The checks read the current fragment, its
 * views and the stub's request log. Small helpers find views inside the current fragment and read
 * a row's text, so most assertions become lookups by view id and list position.
 */
package ch.selnorix.medactamore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.model.POI;
import ch.selnorix.medactamore.ui.MainActivity;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;
import ch.selnorix.medactamore.ui.fragments.BrowseFragment;
import ch.selnorix.medactamore.ui.fragments.EPosterFragment;
import ch.selnorix.medactamore.ui.fragments.FacultyFragment;
import ch.selnorix.medactamore.ui.fragments.FacultyListFragment;
import ch.selnorix.medactamore.ui.fragments.HomeEventFragment;
import ch.selnorix.medactamore.ui.fragments.MediaFragment;
import ch.selnorix.medactamore.ui.fragments.NewsFragment;
import ch.selnorix.medactamore.ui.fragments.PDFViewerFragment;
import ch.selnorix.medactamore.ui.fragments.SessionPresentationFragment;
import ch.selnorix.medactamore.ui.fragments.SessionsFragment;
import ch.selnorix.medactamore.ui.fragments.TravelAccomodationFragment;
import ch.selnorix.medactamore.ui.fragments.WebViewFragment;
import ch.selnorix.medactamore.ui.fragments.WhatsOnFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The events: my events, the event home and menu, programme, speakers, travel, e-posters and the router's documents. */
public class EventsTest extends AppTestBase {

    /**
     * Goes through row(), which scrolls and idles until the row is laid out, then reads one
     * TextView inside it. A wrong id makes getText throw NullPointerException rather than return
     * null.
     */
    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Searches only the current fragment's view tree, so toolbar views must be found through the
     * activity instead. The generic return type saves a cast at each call.
     */
    static <T extends View> T view(MainActivity activity, int id) {
        return current(activity).getView().findViewById(id);
    }

    /**
     * The cast throws ClassCastException for a fragment that does not extend
     * BaseNavigationFragment.
     */
    private static String eventOf(Fragment fragment) {
        return ((BaseNavigationFragment) fragment).getEvent().eventId;
    }

    /**
     * Goes through the My events section every time, so the event is chosen by its row in that
     * list. The first test shows that rows 0 and 1 lead to ev1 and ev2.
     */
    private static HomeEventFragment openEvent(MainActivity activity, int row) {
        activity.changeAppSection(R.id.section_myevents);
        // Lets the section switch commit before the list is looked up in the new current fragment.
        idle();
        tap(view(activity, R.id.recyclerView_myevents), row);
        // The cast fails if the tap opened anything other than the event home.
        return (HomeEventFragment) current(activity);
    }

    // My events: the tree of events; a tap opens the event home, whose enabled sections run and disabled ones do not.
    @Test
    public void myEventsOpenTheEventHomeAndItsSections() {
        MainActivity activity = launch();
        activity.changeAppSection(R.id.section_myevents);
        idle();
        RecyclerView events = view(activity, R.id.recyclerView_myevents);
        // Two rows: the parent event, then its child course, which uses another row layout and so
        // another title id.
        assertEquals(2, events.getAdapter().getItemCount());
        assertEquals("Annual Congress 2025", text(events, 0, R.id.tvTitleEvent));
        assertEquals("Hands-on Knee Course", text(events, 1, R.id.textView_childEventTitle));

        // Opening row 1 and then row 0 shows that each tap replaces the event rather than keeping
        // the first one opened.
        HomeEventFragment home = openEvent(activity, 1);
        assertEquals("ev2", eventOf(home));
        home = openEvent(activity, 0);
        assertEquals("ev1", eventOf(home));
        RecyclerView sections = view(activity, R.id.recyclerView_homeEvents);
        // Thirteen rows: a header image at row 0, followed by the sections, with Voting last at
        // row 12.
        assertEquals(13, sections.getAdapter().getItemCount());
        ImageView header = row(sections, 0).findViewById(R.id.fragmentHomeHeadaer_imgView);
        // The header bitmap arrives asynchronously, so the test waits in real time until the drawn
        // image is 320 pixels wide.
        waitFor(() -> ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() == 320);
        assertEquals("What's on", text(sections, 1, R.id.tvTitleMainSection));
        assertEquals("Voting (closed)", text(sections, 12, R.id.tvTitleMainSection));

        // The closed Voting row must do nothing, and assertSame checks this by instance identity
        // rather than by type.
        tap(sections, 12);
        assertSame(home, current(activity));
        // An enabled section opens its screen and carries over the event id of the home it was
        // opened from.
        tap(sections, 1);
        assertTrue(current(activity) instanceof WhatsOnFragment);
        assertEquals("ev1", eventOf(current(activity)));
    }

    // Event menu popup: the toolbar title of an event screen lists its menu sections; a tap runs one and closes the popup.
    @Test
    public void eventMenuPopupRunsASectionAndCloses() {
        MainActivity activity = launch();
        openEvent(activity, 0);
        // Clicking the toolbar's title container opens the popup. Robolectric's application shadow
        // keeps the latest PopupWindow, so the test can reach it.
        activity.findViewById(R.id.appBarMain_btnTitleContainer).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView menu = popup.getContentView().findViewById(R.id.recyclerView_menu);
        // Nine menu rows, with Reserved area at index 2.
        assertEquals(9, menu.getAdapter().getItemCount());
        assertEquals("Reserved area", text(menu, 2, R.id.menu_title));

        // Row 0 opens the programme, and the popup must already be dismissed when the new fragment
        // is checked.
        tap(menu, 0);
        assertFalse(popup.isShowing());
        assertTrue(current(activity) instanceof WhatsOnFragment);
        assertEquals("ev1", eventOf(current(activity)));
    }

    // Programme: macro areas by date, a macro area's sessions expanding to presentations; no macro areas opens the sessions.
    @Test
    public void programmeShowsMacroAreasSessionsAndPresentations() {
        MainActivity activity = launch();
        // Calls the router directly with INTERNAL_VIEW, target whatson, an empty specific id and
        // ev1, skipping the menus.
        activity.manageAppNavigationActions("INTERNAL_VIEW", "whatson", "", "ev1");
        idle();
        RecyclerView areas = view(activity, R.id.whatson_list);
        // Five rows. Rows 0 and 3 are only checked to differ, since their exact text is not
        // asserted.
        assertEquals(5, areas.getAdapter().getItemCount());
        assertEquals("Scientific programme", text(areas, 1, R.id.txtTitle));
        assertEquals("Welcome cocktail", text(areas, 2, R.id.txtTitle));
        assertEquals("City tour", text(areas, 4, R.id.txtTitle));
        assertNotEquals(text(areas, 0, R.id.txtTitle), text(areas, 3, R.id.txtTitle));

        // The hall's detail is changed and saved after the sync, so the sessions screen must read
        // it at open time, HTML included.
        POI hall = Service.getInstance().getPOIById("poi-ev1-hall");
        hall.detail = "<p style=\"color:#5d5d5d\">Plenary hall, 100% step-free.</p>";
        hall.save();
        // The click goes to the inner layoutRow view of the row, not to the row view itself.
        row(areas, 1).findViewById(R.id.layoutRow).performClick();
        idle();
        assertTrue(current(activity) instanceof SessionsFragment);
        assertEquals("Scientific programme", ((TextView) view(activity, R.id.areaTitle)).getText().toString());
        // The WebView shadow keeps the last loadDataWithBaseURL call, whose data must embed the
        // HTML saved above.
        assertTrue(shadowOf((WebView) view(activity, R.id.poiTitle)).getLastLoadDataWithBaseURL().data.contains(hall.detail));
        RecyclerView sessions = view(activity, R.id.sessions_list);
        assertEquals(2, sessions.getAdapter().getItemCount());
        // Clicking session 0 expands it in place, and the count goes from 2 to 4. Its two
        // presentations now sit at rows 1 and 2, and the second session moves to row 3.
        row(sessions, 0).performClick();
        idle();
        assertEquals(4, sessions.getAdapter().getItemCount());
        assertEquals("Alignment strategies in TKA", text(sessions, 1, R.id.txtTitle));
        assertEquals("Dr. Anna Keller, Dr. Marco Rossi", text(sessions, 1, R.id.txtSpeaker));
        assertEquals("Hip preservation", text(sessions, 3, R.id.txtTitle));
        // Row 2 is the second presentation of the expanded session; its mainLayout opens the
        // detail.
        row(sessions, 2).findViewById(R.id.mainLayout).performClick();
        idle();
        SessionPresentationFragment detail = (SessionPresentationFragment) current(activity);
        assertEquals("Outpatient knee replacement", ((TextView) view(activity, R.id.textView_presentationTitle)).getText().toString());
        assertEquals("ev1", eventOf(detail));
        // This presentation's video button is expected to be disabled.
        assertFalse(view(activity, R.id.imageButton_session_video).isEnabled());

        // The same action for ev2 lands on SessionsFragment, with the course's own name as the
        // area title.
        activity.manageAppNavigationActions("INTERNAL_VIEW", "whatson", "", "ev2");
        idle();
        assertTrue(current(activity) instanceof SessionsFragment);
        assertEquals("Hands-on Knee Course", ((TextView) view(activity, R.id.areaTitle)).getText().toString());
        RecyclerView courseSessions = view(activity, R.id.sessions_list);
        assertEquals(2, courseSessions.getAdapter().getItemCount());
        assertEquals("Afternoon lab", text(courseSessions, 1, R.id.txtTitle));
    }

    // Presentation detail: favourite toggle, share, a speaker's detail, and the video downloaded and played.
    @Test
    public void presentationDetailFavouriteShareSpeakerAndVideo() {
        MainActivity activity = launch();
        // Opens the presentation screen directly through the navigation manager, by presentation
        // id and event id.
        activity.getFragmentNavigationManager().replaceFragment(SessionPresentationFragment.newInstance("p1", "ev1"));
        idle();
        View favourite = view(activity, R.id.imageButton_session_favorite);
        // The first click adds p1 as the first favourite, and the second click removes it, so both
        // directions are covered.
        favourite.performClick();
        assertEquals("p1", Service.getInstance().getFavouritePresentations().get(0).presentationId);
        favourite.performClick();
        assertFalse(Service.getInstance().isFavourite("p1"));

        view(activity, R.id.imageButton_session_share).performClick();
        // Share starts a chooser, and the real share intent is carried in its EXTRA_INTENT extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is a fixed prefix followed by the presentation title.
        assertEquals("M.O.R.E. - Session: Alignment strategies in TKA", share.getStringExtra(Intent.EXTRA_TEXT));

        // Row 1 of the speakers list is the second name in the speaker line shown for this
        // presentation in the programme.
        tap(view(activity, R.id.recyclerView_sessionPresentationSpeakers), 1);
        FacultyFragment speaker = (FacultyFragment) current(activity);
        assertEquals("Dr. Marco Rossi", ((TextView) view(activity, R.id.textView_speakerName)).getText().toString());
        assertEquals("ev1", eventOf(speaker));
        // Back returns to the presentation, so its video button can be clicked next.
        activity.onBackPressed();
        idle();

        view(activity, R.id.imageButton_session_video).performClick();
        // The video is downloaded before MediaFragment opens, so a single idle is not enough; the
        // test waits in real time.
        waitFor(() -> current(activity) instanceof MediaFragment);
        String uri = shadowOf((VideoView) view(activity, R.id.video_view)).getVideoURIString();
        // The player receives a FileProvider content URI for the stored file, not the web URL.
        assertEquals("content://ch.selnorix.medactamore.fileprovider/contents/documentContents/intro.mp4", uri);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        // The downloaded file must also be found in storage under its source URL.
        assertTrue(Service.getInstance().fileExistsInFileSystem(2, STUB.baseUrl() + "files/video/intro.mp4"));
    }

    // A presentation's video still downloading when a notification opens another section is dropped with its screen.
    @Test
    public void aVideoDownloadEndingAfterItsScreenLeftOpensNothing() {
        MainActivity activity = launch();
        activity.getFragmentNavigationManager().replaceFragment(SessionPresentationFragment.newInstance("p1", "ev1"));
        idle();
        // The click starts the download, and the router call follows at once, before the download
        // can finish.
        view(activity, R.id.imageButton_session_video).performClick();
        activity.manageAppNavigationActions("INTERNAL_VIEW", "news", "", null);
        // The stored file marks the end of the download; only after that is the news screen
        // checked to still be current.
        waitFor(() -> Service.getInstance().fileExistsInFileSystem(2, STUB.baseUrl() + "files/video/intro.mp4"));
        assertTrue(current(activity) instanceof NewsFragment);
    }

    // Speakers: the event's faculty and a speaker's detail, with the event's presentations and a favourite toggle.
    @Test
    public void speakersOfAnEventAndASpeakersFavouriteToggle() {
        MainActivity activity = launch();
        // ev2 lists two speakers, with Anna Keller first.
        activity.manageAppNavigationActions("INTERNAL_VIEW", "speakers", "", "ev2");
        idle();
        assertTrue(current(activity) instanceof FacultyListFragment);
        RecyclerView faculty = view(activity, R.id.recyclerView_faculty);
        assertEquals(2, faculty.getAdapter().getItemCount());
        assertEquals("Dr. Anna Keller", text(faculty, 0, R.id.textView_speakerName));
        assertEquals("Dr. Julia Weber", text(faculty, 1, R.id.textView_speakerName));

        // Row 1 opens Julia Weber's detail.
        tap(faculty, 1);
        assertTrue(current(activity) instanceof FacultyFragment);
        assertEquals("Hip specialist, Munich", ((TextView) view(activity, R.id.textView_speakerQualification)).getText().toString());
        // trim() drops whitespace around the curriculum text before the comparison.
        assertEquals("Hip preservation surgery.", ((TextView) view(activity, R.id.textView_speakerCurriculum)).getText().toString().trim());
        RecyclerView presentations = view(activity, R.id.recyclerView_speakerPresentations);
        // This speaker has exactly one presentation listed.
        assertEquals(1, presentations.getAdapter().getItemCount());
        assertEquals("Ligament balancing", text(presentations, 0, R.id.presentation_title));
        View favourite = view(activity, R.id.imageButton_faculty_favorite);
        favourite.performClick();
        // sp3 is the tapped speaker's id. The second click empties the favourites again.
        assertEquals("sp3", Service.getInstance().getFavouriteSpeakers().get(0).speakerId);
        favourite.performClick();
        assertTrue(Service.getInstance().getFavouriteSpeakers().isEmpty());
    }

    // Travel & accommodation: the event's entries; a tap runs the entry's action for the event.
    @Test
    public void travelAndAccommodationRunsAnEntrysAction() {
        MainActivity activity = launch();
        activity.manageAppNavigationActions("INTERNAL_VIEW", "travelandaccomodation", "", "ev1");
        idle();
        assertTrue(current(activity) instanceof TravelAccomodationFragment);
        RecyclerView entries = view(activity, R.id.recyclerView_travel);
        // Three entries: a hotel booking at row 0 and a map entry at row 2.
        assertEquals(3, entries.getAdapter().getItemCount());
        assertEquals("Hotel Bellevue booking", text(entries, 0, R.id.tvTitleTravel));
        assertEquals("Hotel on the map", text(entries, 2, R.id.tvTitleTravel));

        // Tapping row 0 runs its action, which ends in a web view loading an external page.
        tap(entries, 0);
        WebView page = view(activity, R.id.fragmentWebView_webView);
        String url = shadowOf(page).getLastLoadedUrl();
        // The app appends query parameters: the URL starts with apiKey, and eventId=ev1 appears
        // between other parameters, so the list's event reaches the page.
        assertTrue(url, url.startsWith(STUB.baseUrl() + "files/pages/external.html?apiKey=") && url.contains("&eventId=ev1&"));
    }

    // E-posters: the event's posters and folders; a folder opens its posters, a poster downloads into the PDF viewer.
    @Test
    public void ePostersBrowseToAPoster() {
        MainActivity activity = launch();
        activity.manageAppNavigationActions("INTERNAL_VIEW", "eposter", "", "ev1");
        idle();
        assertTrue(current(activity) instanceof EPosterFragment);
        // The toolbar title shows the event name on the e-poster screen.
        assertEquals("Annual Congress 2025", ((TextView) activity.findViewById(R.id.appBarMain_txtTitle)).getText().toString());
        RecyclerView posters = view(activity, R.id.recyclerView_browse);
        assertEquals(2, posters.getAdapter().getItemCount());
        // Row 0 is the Hip folder and row 1 a poster.
        assertEquals("Hip", text(posters, 0, R.id.materiaItemTitle));
        assertEquals("Poster: Patellar tracking", text(posters, 1, R.id.materiaItemTitle));

        tap(posters, 0);
        assertTrue(current(activity) instanceof BrowseFragment);
        // The folder opens as a BrowseFragment headed with the e-poster string resource.
        assertEquals(activity.getString(R.string.header_eposters), ((TextView) view(activity, R.id.headerFragment)).getText().toString());
        RecyclerView folder = view(activity, R.id.recyclerView_browse);
        assertEquals(1, folder.getAdapter().getItemCount());
        tap(folder, 0);
        // Tapping the poster starts a download, so the test waits until the PDF viewer is current.
        waitFor(() -> current(activity) instanceof PDFViewerFragment);
        String path = current(activity).getArguments().getString("bundlePathPDF");
        // The path argument must name poster_2.pdf and point at an existing file.
        assertTrue(path, path.endsWith("poster_2.pdf") && new File(path).isFile());
    }

    // Router: WEBVIEW_EXTERNAL, WEBVIEW_WITH_HTML through the template, PDF and VIDEO; a failed download shows nothing, a kept one opens at once.
    @Test
    public void routerOpensPagesHtmlPdfAndVideo() {
        MainActivity activity = launch();
        String base = STUB.baseUrl();
        // An absolute URL with WEBVIEW_EXTERNAL gets the same apiKey and eventId parameters as the
        // travel entry above.
        activity.manageAppNavigationActions("WEBVIEW_EXTERNAL", base + "files/pages/external.html", "", "ev1");
        idle();
        String url = shadowOf((WebView) view(activity, R.id.fragmentWebView_webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(base + "files/pages/external.html?apiKey=") && url.contains("&eventId=ev1&"));

        // WEBVIEW_WITH_HTML passes the markup itself as the target.
        activity.manageAppNavigationActions("WEBVIEW_WITH_HTML", "<h1>Welcome dinner</h1>", "", "ev1");
        idle();
        assertTrue(current(activity) instanceof WebViewFragment);
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL html =
                shadowOf((WebView) view(activity, R.id.fragmentWebView_webView)).getLastLoadDataWithBaseURL();
        // The markup is wrapped in a body of the template page, which references style.css.
        assertTrue(html.data, html.data.contains("<body>\n<h1>Welcome dinner</h1>\n</body>") && html.data.contains("style.css"));
        // The base URL is the template file inside xonne_internal_pack.
        assertTrue(html.baseUrl, html.baseUrl.endsWith("/xonne_internal_pack/template_inner_html.html"));

        // PDF without an event id downloads the file and opens the viewer on its local path.
        activity.manageAppNavigationActions("PDF", base + "files/docs/programme.pdf", "", null);
        waitFor(() -> current(activity) instanceof PDFViewerFragment);
        assertTrue(new File(current(activity).getArguments().getString("bundlePathPDF")).isFile());
        // Counts the programme.pdf requests so far, so the last step can show that opening it
        // again makes no new request.
        long downloads = STUB.requests().stream().filter(r -> r.endsWith("/programme.pdf")).count();

        // VIDEO likewise downloads first and then opens MediaFragment.
        activity.manageAppNavigationActions("VIDEO", base + "files/video/intro.mp4", "", null);
        waitFor(() -> current(activity) instanceof MediaFragment);
        Fragment video = current(activity);
        assertTrue(shadowOf((VideoView) view(activity, R.id.video_view)).getVideoURIString().endsWith("/intro.mp4"));

        activity.manageAppNavigationActions("PDF", base + "files/docs/missing.pdf", "", null);
        // A missing PDF: the wait ends once the stub has logged the request and the latest dialog
        // is no longer showing.
        waitFor(() -> STUB.requests().contains("GET /files/docs/missing.pdf") && !ShadowDialog.getLatestDialog().isShowing());
        // The failed download opens nothing, and the same video fragment instance stays current.
        assertSame(video, current(activity));
        // programme.pdf is already stored, so one idle is enough for the viewer to open.
        activity.manageAppNavigationActions("PDF", base + "files/docs/programme.pdf", "", null);
        idle();
        assertTrue(current(activity) instanceof PDFViewerFragment);
        // Equal counts mean the stored copy was used without a new request to the stub.
        assertEquals(downloads, STUB.requests().stream().filter(r -> r.endsWith("/programme.pdf")).count());
    }
}
