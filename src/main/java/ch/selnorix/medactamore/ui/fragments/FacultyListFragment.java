/*
 * Shows a speaker list in one of two modes fixed by the factory used. In event mode it keeps
 * mEventId and runs its own SearchFeature, with a second RecyclerView for results. In favourites
 * mode it hides the search bar and registers with a parent FavouriteFragment. onCreateView loads
 * the source list into mSpeakers. showSpeakers swaps the main adapter and records mShownSpeakers,
 * so updateData can show a parent-filtered list and resetData can restore mSpeakers. Taps resolve
 * the speaker by position in the list behind the tapped RecyclerView and open FacultyFragment.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.Speaker;
import ch.selnorix.medactamore.ui.adapters.FacultyListAdapter;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;
import ch.selnorix.medactamore.ui.components.RecyclerViewClickListener;
import ch.selnorix.medactamore.ui.components.SearchFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists speakers: those of an event (all speakers without one) with their own search bar, or the
 * favourite ones as a page of FavouriteFragment, whose search pushes lists through
 * OnDataOperationListener. A tap opens the speaker's detail.
 */
public class FacultyListFragment extends BaseNavigationFragment
        implements SearchFeature.OnSearchInProgress, FavouriteFragment.OnDataOperationListener {
    private static final String TAG = "FacultyListFragment";

    /**
     * Argument key set only by newInstanceFavoriteSpeakers. Its absence means event mode.
     */
    private static final String BUNDLE_FROM_MY_FAVORITES = "bundleFromMyFavorites";

    private Context mContext;
    private boolean mFromMyFavorites;
    /**
     * Null in favourites mode and when the all-speakers factory receives null.
     */
    private String mEventId;
    private RecyclerView mRecyclerViewFaculty;
    private RecyclerView mRecyclerViewSearch;
    private SearchFeature mSearchFeature;

    /**
     * Source list loaded once per view. resetData goes back to it.
     */
    private List<Speaker> mSpeakers;
    /**
     * The list currently shown in mRecyclerViewFaculty, which taps index.
     */
    private List<Speaker> mShownSpeakers;
    /**
     * Results of the last completed search. Taps in mRecyclerViewSearch index it.
     */
    private List<Speaker> mSearchSpeakers;

    public FacultyListFragment() {
    }

    public static FacultyListFragment newInstanceAllSpeakers(String eventId) {
        FacultyListFragment fragment = new FacultyListFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_EVENT_ID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    public static FacultyListFragment newInstanceFavoriteSpeakers() {
        FacultyListFragment fragment = new FacultyListFragment();
        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_FROM_MY_FAVORITES, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // False by default, so the all-speakers factory, which never sets the key, gives event
            // mode.
            mFromMyFavorites = args.getBoolean(BUNDLE_FROM_MY_FAVORITES, false);
            mEventId = args.getString(BUNDLE_EVENT_ID, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faculty_list, container, false);
        mContext = getContext();

        // Favourites mode comes first. Otherwise getEvent() from the base class chooses between
        // that event's speakers and every speaker in Service.
        if (mFromMyFavorites) {
            mSpeakers = Service.getInstance().getFavouriteSpeakers();
        } else if (getEvent() != null) {
            mSpeakers = getEvent().getSpeakers();
        } else {
            mSpeakers = Service.getInstance().getSpeakers();
        }

        mRecyclerViewFaculty = view.findViewById(R.id.recyclerView_faculty);
        mRecyclerViewFaculty.setLayoutManager(new LinearLayoutManager(mContext));
        // Runs before the touch listener is added, so mShownSpeakers is set before any tap can
        // index it.
        showSpeakers(mSpeakers);
        mRecyclerViewFaculty.addOnItemTouchListener(new RecyclerViewClickListener(mContext, mRecyclerViewFaculty, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Indexes mShownSpeakers rather than mSpeakers, because updateData may have put a
                // filtered list on screen.
                showSpeaker(mShownSpeakers.get(position));
            }

            @Override
            public void onItemPressed(View view, int position) {
            }
        }));

        View searchBar = view.findViewById(R.id.layout_search_bar);
        if (mFromMyFavorites) {
            // FavouriteFragment's own search bar serves this page and pushes its results through
            // updateData.
            searchBar.setVisibility(View.GONE);
            // Only the favourites path registers with the parent. Event mode never receives
            // updateData or resetData this way.
            addParentFragmentListener();
        } else {
            initSearchFeature(view, searchBar);
        }

        return view;
    }

    private void initSearchFeature(View view, View searchBar) {
        Button buttonSearchCancel = searchBar.findViewById(R.id.button_search_cancel);
        SearchView searchView = searchBar.findViewById(R.id.search_view);
        // search_plate is the inner field view of the AppCompat SearchView. Its background is made
        // transparent here.
        searchView.findViewById(R.id.search_plate).setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        mRecyclerViewSearch = view.findViewById(R.id.recyclerView_search);
        mRecyclerViewSearch.setLayoutManager(new LinearLayoutManager(mContext));
        // Taps on search results are handled apart from the main list because they index a
        // different list.
        mRecyclerViewSearch.addOnItemTouchListener(new RecyclerViewClickListener(mContext, mRecyclerViewSearch, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // mSearchSpeakers is set together with the results adapter in onSearchComplete.
                showSpeaker(mSearchSpeakers.get(position));
            }

            @Override
            public void onItemPressed(View view, int position) {
            }
        }));
        ProgressBar progressBarSearch = view.findViewById(R.id.progressBar_search);
        Utility.setColorFilter(getResources(), progressBarSearch);

        // Receives both RecyclerViews, the cancel button and the progress bar. This fragment, as
        // OnSearchInProgress, gets the results in onSearchComplete.
        mSearchFeature = new SearchFeature(SearchFeature.ContentType.FACULTY, this, buttonSearchCancel, searchView, mRecyclerViewFaculty, mRecyclerViewSearch, progressBarSearch);
    }

    /**
     * Registers with the parent only when it is a FavouriteFragment, as PresentationFragment does.
     */
    private void addParentFragmentListener() {
        if (getParentFragment() instanceof FavouriteFragment) {
            ((FavouriteFragment) getParentFragment()).addOnDataOperationListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null in favourites mode, where no SearchFeature is made.
        if (mSearchFeature != null) {
            mSearchFeature.stopBackgroundTasks();
            mSearchFeature.clearSearchFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // As a favourites page, FavouriteFragment tracks the screen.
        if (!mFromMyFavorites) {
            setFragmentScreenName(GlobalConstants.K_GA_SPEAKERS_LIST);
        }
    }

    private void showSpeakers(List<Speaker> speakers) {
        mShownSpeakers = speakers;
        // Null if the parent pushes data before onCreateView. The list is still recorded, but
        // onCreateView later replaces it with mSpeakers.
        if (mRecyclerViewFaculty != null) {
            // The third argument is true only in favourites mode. Search results always pass
            // false.
            mRecyclerViewFaculty.setAdapter(new FacultyListAdapter(mContext, speakers, mFromMyFavorites));
        }
    }

    private void showSpeaker(Speaker speaker) {
        // mEventId is null in favourites mode, so FacultyFragment then gets no event.
        replaceFragment(FacultyFragment.newInstance(speaker.speakerId, mEventId));
    }

    @Override
    public void onSearchComplete(List<?> searchResult) {
        Log.d(TAG, "onSearchComplete()");
        // A null result leaves the previous results and mSearchSpeakers in place.
        if (searchResult != null) {
            // Unchecked cast. It relies on SearchFeature returning speakers for the FACULTY
            // content type given to it.
            mSearchSpeakers = (List<Speaker>) searchResult;
            if (mRecyclerViewSearch != null) {
                // Guards a result that arrives after the view is gone or before it is set up.
                mRecyclerViewSearch.setAdapter(new FacultyListAdapter(mContext, mSearchSpeakers, false));
            }
        }
    }

    /**
     * Left empty. Results arrive through the single-list overload above.
     */
    @Override
    public void onSearchComplete(ArrayList<List<?>> searchResult) {
    }

    @Override
    public void onSearchCancelled() {
    }

    @Override
    public void updateData(List<?> data) {
        Log.d(TAG, "updateData()");
        // null keeps the current list. Any other list must hold Speaker objects, or a later tap
        // fails on the cast.
        if (data != null) {
            showSpeakers((List<Speaker>) data);
        }
    }

    @Override
    public void resetData() {
        Log.d(TAG, "resetData()");
        // Drops any filtered list and shows the full source list again.
        showSpeakers(mSpeakers);
    }
}
