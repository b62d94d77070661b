/*
 * Shows favourites in two tabs, presentations and speakers, whose selection is kept in step with a
 * ViewPager2, and runs a search bar through a SearchFeature. Search results come back through the
 * OnSearchInProgress callbacks and are routed to the listeners registered with
 * addOnDataOperationListener. The matching listener for each page is found by its concrete
 * fragment type. Cancelling a search resets every registered listener. The listener list exists
 * only after onCreate, and the search feature only after onCreateView.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.ui.adapters.FavouritesAdapter;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;
import ch.selnorix.medactamore.ui.components.SearchFeature;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class FavouriteFragment extends BaseNavigationFragment
        implements SearchFeature.OnSearchInProgress {
    private static final String TAG = "FavouriteFragment";

    /**
     * These indices serve both as tab positions and as indices into the results list handed to
     * onSearchComplete, so presentations must stay at 0 and speakers at 1.
     */
    private static final int PAGE_PRESENTATIONS = 0;
    private static final int PAGE_SPEAKERS = 1;

    /**
     * Created in onCreate, so registering a listener before then throws NullPointerException.
     * Duplicates are not filtered, and getListener returns the first match for a page.
     */
    private List<OnDataOperationListener> onDataOperationListeners;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    private FavouritesAdapter viewPagerAdapter;

    /**
     * Captured in onCreate and used in onCreateView to look up the transparent colour.
     */
    private Context mContext;

    private RecyclerView mOriginalRecyclerView;
    private RecyclerView mResultsRecyclerView;

    private SearchFeature mSearchFeature;
    private SearchFeature.ContentType mContentType;

    private Button buttonCancelSearch;
    private SearchView searchView;

    public FavouriteFragment() {
        // Required empty public constructor
    }

    public static FavouriteFragment newInstance() {
        return new FavouriteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();

        onDataOperationListeners = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);

        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);

        viewPagerAdapter = new FavouritesAdapter(this);
        viewPager.setAdapter(viewPagerAdapter);

        TabLayout.Tab tabPresentation = tabLayout.newTab();
        TabLayout.Tab tabSpeaker = tabLayout.newTab();

        tabPresentation.setText(R.string.presentations);
        tabSpeaker.setText(R.string.speakers);

        // Explicit positions make each tab's index equal to its pager page index.
        tabLayout.addTab(tabPresentation, PAGE_PRESENTATIONS);
        tabLayout.addTab(tabSpeaker, PAGE_SPEAKERS);

        // Add tab listener
        tabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Handle tab select
                        viewPager.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        // Handle tab reselect if necessary
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        // Handle tab unselect if necessary
                    }
                });

        // Add page callback
        viewPager.registerOnPageChangeCallback(
                new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageScrolled(
                            int position, float positionOffset, int positionOffsetPixels) {
                        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Mirrors swipes back onto the tabs, the reverse of the tab listener
                        // above.
                        tabLayout.selectTab(tabLayout.getTabAt(position));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        super.onPageScrollStateChanged(state);
                    }
                });

        // Search Feature
        mContentType = SearchFeature.ContentType.MY_FAVOURITES;

        View searchBar = view.findViewById(R.id.layout_search_bar);
        buttonCancelSearch = searchBar.findViewById(R.id.button_search_cancel);
        searchView = searchBar.findViewById(R.id.search_view);
        // Clears the search plate's background so the bar's own background shows through.
        searchView
                .findViewById(R.id.search_plate)
                .setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));

        // Create the SearchFeature instance.
        initSearchFeature();

        return view;
    }

    private void initSearchFeature() {
        mSearchFeature =
                new SearchFeature(
                        mContentType,
                        this,
                        buttonCancelSearch,
                        searchView,
                        null,
                        null,
                        null);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Guards against onPause before onCreateView has created the search feature.
        if (mSearchFeature != null) {
            mSearchFeature.stopBackgroundTasks();
            mSearchFeature.clearSearchFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        setFragmentScreenName("Favourites");
    }

    @Override
    public void onSearchComplete(List<?> dataset) {
        Log.d(TAG, "onSearchComplete(List<?> list)");
    }

    // Receives the search results from the SearchFeature and update the adapter content
    @Override
    public void onSearchComplete(ArrayList<List<?>> datasets) {
        Log.d(TAG, "onSearchComplete(ArrayList<List<?>> lists)");

        // Listeners are looked up before reading the data. Either may be null if no fragment of
        // that type has registered, in which case that page is simply skipped.
        OnDataOperationListener presentationsListener = getListener(PAGE_PRESENTATIONS);
        OnDataOperationListener speakersListener = getListener(PAGE_SPEAKERS);
        try {
            if (datasets != null) {
                // Expects presentations at index 0 and speakers at index 1. A list with fewer than
                // two entries throws IndexOutOfBoundsException, which the catch below does not
                // handle.
                List<?> presentations = datasets.get(0);
                List<?> facultyList = datasets.get(1);
                if (presentationsListener != null) {
                    presentationsListener.updateData(presentations);
                }
                if (speakersListener != null) {
                    speakersListener.updateData(facultyList);
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSearchCancelled() {
        Log.d(TAG, "onSearchCancelled()");

        // Resets every registered listener, not only the one matched per page, including
        // duplicates.
        for (OnDataOperationListener listener : onDataOperationListeners) {
            listener.resetData();
        }
    }

    /**
     * Implemented by the pages so this fragment can push search results to them or restore their
     * unfiltered data.
     */
    public interface OnDataOperationListener {
        void resetData();

        void updateData(List<?> data);
    }

    public void addOnDataOperationListener(OnDataOperationListener onDataOperationListener) {
        Log.d(TAG, "addOnDataOperationListener()");

        onDataOperationListeners.add(onDataOperationListener);
    }

    /**
     * Picks the listener by type: for page 1 with listeners [PresentationFragment,
     * FacultyListFragment], the first fails the check and the second is returned. It returns null
     * for an empty list, a null list, no type match, or any page other than 0 or 1.
     */
    private OnDataOperationListener getListener(int page) {
        // if the list was instantiated
        if (onDataOperationListeners != null
                && !onDataOperationListeners.isEmpty()) { // if the list is not empty
            for (OnDataOperationListener listener : onDataOperationListeners) {
                if ((page == PAGE_PRESENTATIONS && listener instanceof PresentationFragment)
                        || (page == PAGE_SPEAKERS
                                && listener instanceof FacultyListFragment)) {
                    return listener;
                }
            }
        }
        // if the list was not instantiated or it was empty or no item had fragment
        return null;
    }
}
