/*
 * Tests the educational material section: the highlights and browse tabs, folder navigation and
 * the search inside a browse page. It also covers opening PDFs, links and videos, role-restricted
 * items, failed downloads, forced-offline documents seen from settings, and the viewers' error
 * display. openMaterial fires the drawer item, browse selects the second tab and waits for rows,
 * and page finds a tab's fragment among the host's children. search sets a query, waits for the
 * results list to get a new adapter and returns the attached rows' primary texts sorted.
 * Reflection reaches the running search task and the PDF view's file.
 */
package ch.selnorix.medactamore;

import static ch.selnorix.medactamore.LoginProfileNewsPushTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.model.MaterialItem;
import ch.selnorix.medactamore.ui.MainActivity;
import ch.selnorix.medactamore.ui.base.BaseMaterialFragment;
import ch.selnorix.medactamore.ui.components.CustomVideoView;
import ch.selnorix.medactamore.ui.components.SearchFeature;
import ch.selnorix.medactamore.ui.fragments.BrowseFragment;
import ch.selnorix.medactamore.ui.fragments.EducationalMaterialFragment;
import ch.selnorix.medactamore.ui.fragments.ExternalLinksDocumentFragment;
import ch.selnorix.medactamore.ui.fragments.HighlightsFragment;
import ch.selnorix.medactamore.ui.fragments.LocalSavedFilesFragment;
import ch.selnorix.medactamore.ui.fragments.MediaFragment;
import ch.selnorix.medactamore.ui.fragments.NewsFragment;
import ch.selnorix.medactamore.ui.fragments.PDFViewerFragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Educational material (tabs, folders, search), opening its items, forced-offline documents, viewer errors. */
public class MaterialTest extends AppTestBase {

    @Test
    public void tabsShowHighlightsAndTheBrowseRootWhoseFolderOpensItsChildren() {
        // Browse: the highlights and browse tabs; a folder opens its children.
        MainActivity activity = launch();
        EducationalMaterialFragment edu = openMaterial(activity);
        RecyclerView highlights = page(edu, HighlightsFragment.class).getView().findViewById(R.id.recyclerView_highlights);
        assertEquals(1, highlights.getAdapter().getItemCount());
        assertNotNull(text(highlights, "Congress highlights 2025"));

        RecyclerView root = browse(edu);
        // rows reads only attached children, so these are the rows on screen in list order.
        assertEquals(Arrays.asList("Hip", "Knee", "Society guidelines"), rows(root, R.id.materiaItemTitle));
        // Row 1 is the Knee folder. Opening it makes a browse page for that folder current, and
        // its header shows the path "/Knee".
        tap(root, 1);
        idle();
        View knee = current(activity).getView();
        assertEquals("/Knee", ((TextView) knee.findViewById(R.id.headerFolder)).getText().toString());
        assertEquals(Arrays.asList("Advanced", "Knee approach video", "Knee surgical technique"),
                rows(knee.findViewById(R.id.recyclerView_browse), R.id.materiaItemTitle));
    }

    @Test
    public void searchFindsFilesByTitleOrDescriptionFromTheFolderDepthDown() {
        // Search: files only, by title, author, keywords or description, at the folder's depth or deeper.
        MainActivity activity = launch();
        browse(openMaterial(activity));
        // current(activity) is the material fragment here, so page() finds its browse tab.
        BrowseFragment root = page(current(activity), BrowseFragment.class);
        // Folders never appear in results. "knee" matches three files but not the Knee folder, and
        // results are sorted before comparing.
        assertEquals(Arrays.asList("Knee approach video", "Knee surgical technique", "Revision knee technique (surgeons only)"), search(root, "knee"));
        assertEquals(Collections.singletonList("Society guidelines"), search(root, "guidelines"));

        tap(root.getView().findViewById(R.id.recyclerView_browse), 1);
        idle();
        BrowseFragment knee = (BrowseFragment) current(activity);
        // Depth, not ancestry, bounds the search. From /Knee the root-level Society guidelines is
        // not found, yet the Hip folder's technique file, as deep as Knee's files, is.
        assertEquals(Collections.emptyList(), search(knee, "guidelines"));
        assertEquals(Arrays.asList("Hip surgical technique", "Knee surgical technique", "Revision knee technique (surgeons only)"), search(knee, "technique"));
        // The extra ": short" in the query narrows "technique" to two files, dropping the revision
        // file.
        assertEquals(Arrays.asList("Hip surgical technique", "Knee surgical technique"), search(knee, "technique: short"));
    }

    @Test
    public void aResultRowShowsNoEarlierAuthorAndAClearedQueryShowsNoLateResults() throws Exception {
        // A recycled result row without author and year shows none; a search still running when the query is cleared shows nothing.
        MainActivity activity = launch();
        // Item m2 loses its author and year before the section opens, so its result row has no
        // secondary text.
        MaterialItem knee = MaterialItem.find(MaterialItem.class, "item_id = ?", "m2").get(0);
        knee.author = "";
        knee.year = "";
        knee.save();
        browse(openMaterial(activity));
        BrowseFragment root = page(current(activity), BrowseFragment.class);
        assertEquals(3, search(root, "knee").size());
        RecyclerView results = root.getView().findViewById(R.id.recyclerView_search);
        // Finds the on-screen index of the m2 row, then rebinds another attached row with m2's
        // position.
        int plain = rows(results, R.id.textView_resultPrimaryText).indexOf("Knee surgical technique");
        RecyclerView.ViewHolder other = results.getChildViewHolder(results.getChildAt(plain == 0 ? 1 : 0));
        // This simulates recycling: the other row's secondary text must become empty rather than
        // keep its earlier author and year.
        results.getAdapter().bindViewHolder(other, results.getChildAdapterPosition(results.getChildAt(plain)));
        assertEquals("", ((TextView) other.itemView.findViewById(R.id.textView_resultSecondaryText)).getText().toString());

        RecyclerView.Adapter<?> shown = results.getAdapter();
        SearchView field = root.getView().findViewById(R.id.search_view);
        field.setQuery("hip", false);
        // The running search is read from private fields: BrowseFragment.mSearchFeature, then
        // SearchFeature.mAsyncSearchListManager.
        Field feature = BrowseFragment.class.getDeclaredField("mSearchFeature"), task = SearchFeature.class.getDeclaredField("mAsyncSearchListManager");
        feature.setAccessible(true);
        task.setAccessible(true);
        // Read right after the "hip" query, so it is the task started for that query.
        AsyncTask<?, ?, ?> running = (AsyncTask<?, ?, ?>) task.get(feature.get(root));
        // The query is cleared while that task runs. Once it finishes, the results list must still
        // hold its earlier adapter, so the late results were never shown.
        field.setQuery("", false);
        waitFor(() -> running.getStatus() == AsyncTask.Status.FINISHED);
        assertSame(shown, results.getAdapter());
    }

    @Test
    public void aHighlightedPdfIsDownloadedWithItsProgressDialogAndShown() throws Exception {
        // A PDF is downloaded under its progress dialog and shown by PDFViewerFragment.
        MainActivity activity = launch();
        RecyclerView highlights = page(openMaterial(activity), HighlightsFragment.class).getView().findViewById(R.id.recyclerView_highlights);
        tap(highlights, 0);
        waitFor(() -> current(activity) instanceof PDFViewerFragment);
        // document() reads PDFView's private field to get the file on display.
        File shown = document(current(activity).getView().findViewById(R.id.pdfView));
        // However fast the answer came, the progress dialog was shown, ended at 100% and is gone now.
        String size = String.format("%.2f", shown.length() / 1024f) + "KB";
        // Searches every dialog shown in the test, not only the latest, for the final progress
        // text.
        Dialog progress = ShadowDialog.getShownDialogs().stream()
                .filter(d -> find(d.getWindow().getDecorView(), activity.getString(R.string.loading_progress, "100%", size + " / " + size)) != null)
                .findFirst().get();
        assertTrue(!progress.isShowing());
        assertEquals("highlights.pdf", shown.getName());
        // The first four bytes must be the PDF signature, so the stored file is a real PDF.
        assertEquals("%PDF", new String(Files.readAllBytes(shown.toPath()), "US-ASCII").substring(0, 4));
    }

    @Test
    public void aVideoPlaysInTheMediaViewAndALinkOpensInTheApp() {
        // A URL opens in ExternalLinksDocumentFragment; a VIDEO plays in MediaFragment.
        MainActivity activity = launch();
        RecyclerView root = browse(openMaterial(activity));
        // Root row 2 is Society guidelines, a link item.
        tap(root, 2);
        idle();
        WebView page = current(activity).getView().findViewById(R.id.webView_externalLink);
        assertTrue(current(activity) instanceof ExternalLinksDocumentFragment);
        // The link loads inside the app's own WebView at STUB's external page.
        assertEquals(STUB.baseUrl() + "files/pages/external.html", shadowOf(page).getLastLoadedUrl());

        activity.onBackPressed();
        idle();
        // Back in the material section, Knee is row 1 of the browse root, and row 1 inside it is
        // Knee approach video.
        tap(browse((EducationalMaterialFragment) current(activity)), 1);
        idle();
        tap(current(activity).getView().findViewById(R.id.recyclerView_browse), 1);
        waitFor(() -> current(activity) instanceof MediaFragment);
        VideoView video = current(activity).getView().findViewById(R.id.video_view);
        // The video plays from a content URI of the app's file provider under documentContents.
        assertEquals("content://ch.selnorix.medactamore.fileprovider/contents/documentContents/intro.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void leavingWhileAnItemDownloadsKeepsTheNewScreen() {
        // The user leaves the material while a highlighted PDF downloads: its end opens nothing there.
        MainActivity activity = launch();
        RecyclerView highlights = page(openMaterial(activity), HighlightsFragment.class).getView().findViewById(R.id.recyclerView_highlights);
        View row = row(highlights, 0);
        // The row's centre in the list's coordinates, where the touches are dispatched.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The click is delivered as a raw down and up pair 50 ms apart, sent to the list itself.
        highlights.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        highlights.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // No looper turn before the section changes, so the download cannot end earlier.
        activity.changeAppSection(R.id.section_news);
        // Runs the section change's fragment transaction now, before the download can end.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Waits until the download has stored the file, then lets its completion run; the news
        // screen must still be current.
        waitFor(() -> Service.getInstance().documentExists(STUB.baseUrl() + "files/docs/highlights.pdf"));
        idle();
        assertTrue(current(activity) instanceof NewsFragment);
    }

    @Test
    public void theVideoViewFitsTheVideoIntoItsSpace() {
        // CustomVideoView measures a 1920x1080 video into 1000x1000 as 1000x562.
        Context app = RuntimeEnvironment.getApplication();
        // Metadata is registered for this URI on the shadow retriever, since no real video file
        // exists.
        Uri uri = Uri.parse("content://ch.selnorix.medactamore.fileprovider/contents/documentContents/intro.mp4");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        CustomVideoView video = new CustomVideoView(app);
        video.setVideoURI(uri);
        int side = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        // A 1920x1080 video in 1000x1000 keeps its aspect ratio. The width fills at 1000 and the
        // height is 1000*1080/1920 = 562.5, measured as 562.
        video.measure(side, side);
        assertEquals("1000x562", video.getMeasuredWidth() + "x" + video.getMeasuredHeight());
    }

    @Test
    public void anItemRestrictedToOtherRolesAsksForAccessAndSendsTheRequest() {
        // An item restricted to roles the user lacks: the access request is sent and its success shown.
        MainActivity activity = launch();
        // Opens Knee, then its first row Advanced, then Advanced's first item, the restricted
        // revision file.
        tap(browse(openMaterial(activity)), 1);
        idle();
        tap(current(activity).getView().findViewById(R.id.recyclerView_browse), 0);
        idle();
        tap(current(activity).getView().findViewById(R.id.recyclerView_browse), 0);
        idle();

        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(text(ask.getWindow().getDecorView(), activity.getString(R.string.document_access_auth_dialog_title)));
        // Accepting sends the access request; a new dialog then shows until its success title
        // appears.
        text(ask.getWindow().getDecorView(), activity.getString(R.string.document_access_auth_dialog_button_positive)).performClick();
        Dialog request = ShadowDialog.getLatestDialog();
        waitFor(() -> text(request.getWindow().getDecorView(), activity.getString(R.string.document_access_success_dialog_title)) != null);

        // The last file-info request STUB received, checked as caller, item id and file name
        // joined by spaces.
        Map<String, String> sent = STUB.fileInfoRequests().get(STUB.fileInfoRequests().size() - 1);
        assertEquals("guest m4 knee_revision.pdf", sent.get("caller") + " " + sent.get("itemId") + " " + sent.get("fileName"));
        // No viewer opens and the restricted file is not downloaded.
        assertTrue(current(activity) instanceof BrowseFragment);
        assertTrue(!Service.getInstance().documentExists(STUB.baseUrl() + "files/docs/knee_revision.pdf"));
    }

    @Test
    public void aFailedDownloadShowsItsMessage() {
        // A failed download shows its message.
        MainActivity activity = launch();
        // Item m5 now points at a file STUB does not serve, so its download fails.
        MaterialItem hip = MaterialItem.find(MaterialItem.class, "item_id = ?", "m5").get(0);
        hip.url = STUB.baseUrl() + "files/docs/missing.pdf";
        hip.save();
        // Opens Hip, root row 0, then its first item.
        tap(browse(openMaterial(activity)), 0);
        idle();
        tap(current(activity).getView().findViewById(R.id.recyclerView_browse), 0);

        // The generic network error message is awaited, and the screen stays on the browse page.
        waitFor(() -> text(activity.getWindow().getDecorView(), activity.getString(R.string.error_genericNetworkError)) != null);
        assertTrue(current(activity) instanceof BrowseFragment);
    }

    @Test
    public void forcedOfflineDocumentsComeWithTheSyncAndSettingsListsTheDownloadedFiles() {
        // Forced-offline documents come with the sync; Settings -> files lists the downloaded ones, not those.
        MainActivity activity = launch();
        // ifu.pdf is downloaded by the sync after launch, without any tap.
        waitFor(() -> Service.getInstance().documentExists(STUB.baseUrl() + "files/docs/ifu.pdf"));
        // await passes a listener to getItem and returns the values it was called with; the first
        // must be true.
        assertTrue((Boolean) await(listener -> Service.getInstance().getItem(STUB.baseUrl() + "files/docs/hip_technique.pdf", activity, listener))[0]);

        // Robolectric storage figures for the data directory: 1000 blocks, 400 free, 400
        // available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.section_settings, 0);
        idle();
        current(activity).getView().findViewById(R.id.btnFiles).performClick();
        idle();
        LocalSavedFilesFragment files = (LocalSavedFilesFragment) current(activity);
        RecyclerView list = files.getView().findViewById(R.id.recyclerView_allLocalSavedFiles);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Only the file fetched through getItem is listed; the forced-offline ifu.pdf is not.
        assertEquals(Collections.singletonList("Hip surgical technique"), rows(list, R.id.textView_resultPrimaryText));
    }

    @Test
    public void viewersShowTheirErrorOnTheViewTheyBuild() {
        // PDFViewerFragment and MediaFragment show their error on the view they build.
        MainActivity activity = launch();
        String error = activity.getString(R.string.error_open_document);
        // With a null source the PDF viewer has nothing to open and shows the open error on its
        // own view.
        activity.getFragmentNavigationManager().replaceFragment(PDFViewerFragment.newInstance(null, BaseMaterialFragment.Type.OTHER));
        idle();
        assertNotNull(text(current(activity).getView(), error));

        // Uri.EMPTY likewise gives the media viewer nothing to play.
        activity.getFragmentNavigationManager().replaceFragment(MediaFragment.newInstance("intro.mp4", Uri.EMPTY, BaseMaterialFragment.Type.OTHER));
        idle();
        assertTrue(current(activity) instanceof MediaFragment);
        // Its snackbar follows the PDF's once that one has left.
        waitFor(() -> text(current(activity).getView(), error) != null);
    }

    private static EducationalMaterialFragment openMaterial(MainActivity activity) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.section_edu, 0);
        idle();
        return (EducationalMaterialFragment) current(activity);
    }

    /**
     * Selects tab 1, then waits until the browse page exists, has its view, and its list has at
     * least one attached row.
     */
    private static RecyclerView browse(EducationalMaterialFragment edu) {
        ((TabLayout) edu.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        waitFor(() -> page(edu, BrowseFragment.class) != null && page(edu, BrowseFragment.class).getView() != null
                && ((RecyclerView) page(edu, BrowseFragment.class).getView().findViewById(R.id.recyclerView_browse)).getChildCount() > 0);
        return page(edu, BrowseFragment.class).getView().findViewById(R.id.recyclerView_browse);
    }

    /**
     * Returns null rather than failing, so browse can poll for a page not added yet.
     */
    private static <T extends Fragment> T page(Fragment host, Class<T> type) {
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    /**
     * The adapter held before the query marks completion. The wait ends once the results list
     * holds a different adapter.
     */
    private static List<String> search(BrowseFragment browse, String query) {
        RecyclerView results = browse.getView().findViewById(R.id.recyclerView_search);
        RecyclerView.Adapter<?> before = results.getAdapter();
        ((SearchView) browse.getView().findViewById(R.id.search_view)).setQuery(query, false);
        // A search that sets no new adapter would leave this wait to time out.
        waitFor(() -> results.getAdapter() != before);
        List<String> found = rows(results, R.id.textView_resultPrimaryText);
        Collections.sort(found);
        return found;
    }

    /**
     * Lets the looper run first so rows are laid out, then reads only attached children, not every
     * adapter item.
     */
    private static List<String> rows(RecyclerView list, int textId) {
        idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return texts;
    }

    /**
     * Reflection on PDFView's private field named document returns the File being shown.
     */
    private static File document(PDFView view) throws Exception {
        Field document = PDFView.class.getDeclaredField("document");
        document.setAccessible(true);
        return (File) document.get(view);
    }
}
