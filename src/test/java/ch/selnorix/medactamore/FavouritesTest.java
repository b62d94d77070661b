/*
 * Drives the favourites section through MainActivity. The test seeds favourite presentations and
 * speakers in the Service singleton, then opens the section and checks both tab pages. It then
 * checks that the one search field filters both lists at once, that the cancel button restores the
 * full counts, and that a tap on a filtered row opens that presentation's detail. The page helper
 * finds a tab's fragment among the favourites fragment's children and returns its list view. The
 * speakers page is looked up only after its tab is selected and two child fragments exist.
 */
package ch.selnorix.medactamore;

import static ch.selnorix.medactamore.EventsTest.text;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.ui.MainActivity;
import ch.selnorix.medactamore.ui.fragments.FacultyListFragment;
import ch.selnorix.medactamore.ui.fragments.FavouriteFragment;
import ch.selnorix.medactamore.ui.fragments.PresentationFragment;
import ch.selnorix.medactamore.ui.fragments.SessionPresentationFragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

/** The favourites: the presentations and speakers tabs and their shared search. */
public class FavouritesTest extends AppTestBase {

    /**
     * Returns the list inside the first child fragment of the given type. The page's view must
     * already exist. A page that is absent fails the test with an AssertionError naming the type
     * instead of returning null.
     */
    private static RecyclerView page(FavouriteFragment favourites, Class<? extends Fragment> type, int list) {
        for (Fragment page : favourites.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) return page.getView().findViewById(list);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    // Favourites: both tabs list the favourites, the search filters both, cancel restores them, a tap opens the row shown.
    @Test
    public void favouritesTabsAndTheirSharedSearch() {
        MainActivity activity = launch();
        // The first argument to addToFavourite picks the kind: 1 for the three presentation ids
        // here, 0 for the two speaker ids below. This matches the counts of 3 and 2 checked on the
        // two tabs.
        for (String presentation : new String[]{"p3", "p1", "p2"}) Service.getInstance().addToFavourite(1, presentation);
        Service.getInstance().addToFavourite(0, "sp3");
        Service.getInstance().addToFavourite(0, "sp1");
        activity.changeAppSection(R.id.section_favourite);
        idle();
        FavouriteFragment favourites = (FavouriteFragment) current(activity);
        TabLayout tabs = favourites.getView().findViewById(R.id.tabs);
        assertEquals(activity.getString(R.string.speakers), tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // Selecting the second tab adds its page beside the first, so the wait for two child
        // fragments must end before page() can find the speakers list.
        waitFor(() -> favourites.getChildFragmentManager().getFragments().size() == 2);
        RecyclerView speakers = page(favourites, FacultyListFragment.class, R.id.recyclerView_faculty);
        assertEquals(2, speakers.getAdapter().getItemCount());
        assertEquals("Dr. Anna Keller", text(speakers, 0, R.id.textView_favoriteSpeakerName));
        tabs.getTabAt(0).select();
        idle();
        RecyclerView presentations = page(favourites, PresentationFragment.class, R.id.presentations_list);
        assertEquals(3, presentations.getAdapter().getItemCount());
        assertEquals("Outpatient knee replacement", text(presentations, 1, R.id.presentation_title));

        SearchView search = favourites.getView().findViewById(R.id.search_view);
        // One query on the shared field filters both pages: "an" leaves 2 of 3 presentations and 1
        // of 2 speakers. Passing false sets the text without submitting it.
        search.setQuery("an", false);
        // The presentation count is polled rather than read at once, and the speaker count is only
        // checked after it has dropped.
        waitFor(() -> presentations.getAdapter().getItemCount() == 2);
        assertEquals(1, speakers.getAdapter().getItemCount());
        assertEquals("Anterior approach to the hip", text(presentations, 1, R.id.presentation_title));
        // Cancel clears the filter on both pages, bringing back the counts of 3 and 2.
        favourites.getView().findViewById(R.id.button_search_cancel).performClick();
        idle();
        assertEquals(3, presentations.getAdapter().getItemCount());
        assertEquals(2, speakers.getAdapter().getItemCount());

        // The query is set again so the tap hits a filtered row. Position 1 is now "Anterior
        // approach to the hip", not the unfiltered row 1, and the detail must show that title.
        search.setQuery("an", false);
        waitFor(() -> presentations.getAdapter().getItemCount() == 2);
        tap(presentations, 1);
        SessionPresentationFragment detail = (SessionPresentationFragment) current(activity);
        assertEquals("Anterior approach to the hip",
                ((TextView) detail.getView().findViewById(R.id.textView_presentationTitle)).getText().toString());
    }
}
