/*
 * Wires a SearchView, a cancel button, two RecyclerViews and a progress bar into a live search.
 * Each non-empty query change hides the original list, shows the results list, cancels any running
 * AsyncSearchListManager and starts a new one. Results return through onPostExecuteFinished and
 * are handed to the hosting fragment, which init casts to OnSearchInProgress according to the
 * content type. Clearing the query or pressing cancel restores the original list, and these and
 * closing the search view each notify the fragment that the search was cancelled. Both
 * constructors need a non-null search view and cancel button, since init uses them without checks.
 */
package ch.selnorix.medactamore.ui.components;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;
import ch.selnorix.medactamore.ui.fragments.BrowseFragment;
import ch.selnorix.medactamore.ui.fragments.FacultyListFragment;
import ch.selnorix.medactamore.ui.fragments.FavouriteFragment;
import ch.selnorix.medactamore.ui.fragments.NewsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A generic class to implement Search Functionality to Fragment ListView used in NavigationDrawer
 */
public class SearchFeature implements AsyncSearchListManager.OnAsyncSearchListManagerListener, SearchView.OnQueryTextListener {

    private static final String TAG = SearchFeature.class.getSimpleName();

    private AsyncSearchListManager mAsyncSearchListManager;
    private OnSearchInProgress mOnSearchInProgressListener;

    private SearchView mSearchView;
    private Button mButtonCancelSearch;
    private RecyclerView mRecyclerViewOriginal;
    private RecyclerView mRecyclerViewResults;
    private ProgressBar mHorizontalProgressBar;
    /**
     * Chooses which fragment class the host is cast to, and is passed to every search task.
     */
    private ContentType mContentTypeToSearch;
    /**
     * Passed unchanged to each search task; stays 0 when the constructor without a depth level is
     * used.
     */
    private int mDepthLevel;

    //Enum Definition based on Listview Content to Search
    public enum ContentType {
        NEWS,
        FACULTY,
        EDUCATIONAL_MATERIAL,
        FAVOURITE_PRESENTATIONS,
        FAVOURITE_FACULTY,
        MY_FAVOURITES
    }

    /**
     * Constructor for generic case of Search on Listview
     */
    public SearchFeature(ContentType contentToSearch,
                         BaseNavigationFragment currentNavigationFragmentInstance,
                         Button buttonCancelSearch,
                         SearchView searchView,
                         RecyclerView originalListData,
                         RecyclerView listDataResults,
                         ProgressBar horizontalProgressBar) {
        mContentTypeToSearch = contentToSearch;
        mButtonCancelSearch = buttonCancelSearch;
        mSearchView = searchView;
        mRecyclerViewOriginal = originalListData;
        mRecyclerViewResults = listDataResults;
        mHorizontalProgressBar = horizontalProgressBar;
        init(currentNavigationFragmentInstance);
    }

    /**
     * Constructor specific case to include Depth Level of research on recyclerview hierarchy tree
     */
    public SearchFeature(ContentType contentToSearch,
                         BaseNavigationFragment currentNavigationFragmentInstance,
                         Button buttonCancelSearch,
                         SearchView searchView,
                         RecyclerView originalListData,
                         RecyclerView listDataResults,
                         ProgressBar horizontalProgressBar,
                         int depthLevel) {
        mContentTypeToSearch = contentToSearch;
        mButtonCancelSearch = buttonCancelSearch;
        mSearchView = searchView;
        mRecyclerViewOriginal = originalListData;
        mRecyclerViewResults = listDataResults;
        mHorizontalProgressBar = horizontalProgressBar;
        mDepthLevel = depthLevel;
        init(currentNavigationFragmentInstance);
    }

    /**
     * Stop Current Running Background Tasks
     */
    public void stopBackgroundTasks() {
        // The field keeps pointing at the cancelled task until the next query replaces it, so
        // calling this again cancels the same task again.
        if (mAsyncSearchListManager != null)
            mAsyncSearchListManager.cancel(true);
        if (mHorizontalProgressBar != null)
            mHorizontalProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the screen to its unsearched state: empties the query without submitting it, shows
     * the original list, hides the results, stops the running search and notifies the host.
     */
    public void resetQueryTextField() {
        if (mSearchView != null) {
            mSearchView.setQuery("", false);
            mSearchView.clearFocus();
        }

        if (mRecyclerViewOriginal != null)
            mRecyclerViewOriginal.setVisibility(View.VISIBLE);
        if (mRecyclerViewResults != null)
            mRecyclerViewResults.setVisibility(View.GONE);
        stopBackgroundTasks();
        if (mOnSearchInProgressListener != null)
            mOnSearchInProgressListener.onSearchCancelled();
    }

    /**
     * clearFocus on search Bar;
     */
    public void clearSearchFocus() {
        if (mSearchView != null) {
            mSearchView.clearFocus();
        }
    }

    private void init(BaseNavigationFragment currentFragment) {
        //register listener for particular fragment instance
        if (mContentTypeToSearch != null) {
            // The three favourite content types all expect a FavouriteFragment host. A host of
            // another class throws ClassCastException, which is only printed, leaving the listener
            // null so results and cancellations are dropped; a null fragment casts without error
            // and also leaves it null.
            try {
                switch (mContentTypeToSearch) {
                    case NEWS:
                        mOnSearchInProgressListener = (NewsFragment) currentFragment;
                        break;
                    case FACULTY:
                        mOnSearchInProgressListener = (FacultyListFragment) currentFragment;
                        break;
                    case EDUCATIONAL_MATERIAL:
                        mOnSearchInProgressListener = (BrowseFragment) currentFragment;
                        break;
                    case FAVOURITE_PRESENTATIONS:
                        mOnSearchInProgressListener = (FavouriteFragment) currentFragment;
                        break;
                    case FAVOURITE_FACULTY:
                        mOnSearchInProgressListener = (FavouriteFragment) currentFragment;
                        break;
                    case MY_FAVOURITES:
                        mOnSearchInProgressListener = (FavouriteFragment) currentFragment;
                        break;
                    default:
                        break;
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        // The search view is shown expanded rather than as an icon; expanding it gives the query
        // field focus, so focus is cleared right after.
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setIconifiedByDefault(false);
        mSearchView.onActionViewExpanded();
        mSearchView.clearFocus();

        mButtonCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset runs only while the button is enabled.
                if (mButtonCancelSearch.isEnabled()) {
                    Log.d(TAG, "Button canceled current search");
                    resetQueryTextField();
                }
            }
        });

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                if (mOnSearchInProgressListener != null)
                    mOnSearchInProgressListener.onSearchCancelled();
                // Returning true tells the SearchView the close is handled, so it does not clear
                // the text or collapse itself.
                return true;
            }
        });
    }

    @Override
    public boolean onQueryTextChange(String query) {
        Log.d(TAG, "onQueryTextChange = " + query);
        //Begin query from beginning text
        if (!TextUtils.isEmpty(query)) {

            if (mRecyclerViewOriginal != null)
                mRecyclerViewOriginal.setVisibility(View.GONE);
            if (mRecyclerViewResults != null)
                mRecyclerViewResults.setVisibility(View.VISIBLE);

            //tries to stop running background task
            stopBackgroundTasks();
            mAsyncSearchListManager = new AsyncSearchListManager(SearchFeature.this, mContentTypeToSearch, mDepthLevel);
            mAsyncSearchListManager.execute(query);

            if (mHorizontalProgressBar != null)
                mHorizontalProgressBar.setVisibility(View.VISIBLE);
        } else {
            // An emptied query behaves like a reset, except that the search view text and focus
            // are left as they are.
            if (mRecyclerViewOriginal != null)
                mRecyclerViewOriginal.setVisibility(View.VISIBLE);
            if (mRecyclerViewResults != null)
                mRecyclerViewResults.setVisibility(View.GONE);
            stopBackgroundTasks();
            if (mOnSearchInProgressListener != null)
                mOnSearchInProgressListener.onSearchCancelled();
        }
        // Returning false leaves the SearchView's default handling of the change in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.d(TAG, "onQueryTextSubmit = " + query);
        // Submitting does nothing beyond logging, since results already follow each text change;
        // false keeps the default submit behaviour.
        return false;
    }

    @Override
    public void onPostExecuteFinished(ArrayList<List<?>> objectList) {
        Log.d(TAG, "onPostExecuteFinished");
        if (mHorizontalProgressBar != null)
            mHorizontalProgressBar.setVisibility(View.INVISIBLE);

        // A single list goes to the List overload and two or more go as the whole ArrayList to the
        // other overload. An empty or null result, or a missing host, notifies no one, though the
        // progress bar has already been hidden.
        if (mOnSearchInProgressListener != null && objectList != null) {
            if (objectList.size() == 1) {
                mOnSearchInProgressListener.onSearchComplete(objectList.get(0));
            } else if (objectList.size() > 1) {
                mOnSearchInProgressListener.onSearchComplete(objectList);
            }
        }
    }


    /**
     * Implemented by the host fragments; onSearchCancelled may arrive more than once for one
     * reset, since both the cancel button and the emptied query path call it.
     */
    public interface OnSearchInProgress {
        void onSearchComplete(List<?> objectList);

        void onSearchComplete(ArrayList<List<?>> objectList);

        void onSearchCancelled();
    }
}
