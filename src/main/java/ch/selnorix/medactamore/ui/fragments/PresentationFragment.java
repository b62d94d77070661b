/*
 * Lists the user's favourite presentations inside a FavouriteFragment parent, which can swap in
 * search results through the OnDataOperationListener callbacks. onCreateView loads the favourites
 * from Service into mAdapter and registers with the parent. updateData shows a new adapter over
 * the pushed list, and resetData puts mAdapter back. Tapping a row opens
 * SessionPresentationFragment for the presentation at that position in the list shown.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.model.Presentation;
import ch.selnorix.medactamore.ui.MainActivity;
import ch.selnorix.medactamore.ui.adapters.SessionPresentationAdapter;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;
import ch.selnorix.medactamore.ui.components.RecyclerViewClickListener;

import java.util.List;

public class PresentationFragment extends BaseNavigationFragment implements FavouriteFragment.OnDataOperationListener {
    private static final String TAG = "PresentationFragment";

    private List<Presentation> mFavoritePresentations;
    private List<Presentation> mSearchResults;
    private SessionPresentationAdapter mAdapter;
    private SessionPresentationAdapter mSearchResultsAdapter;
    private MainActivity mActivity;
    private Context mContext;
    private RecyclerView mRecyclerViewSearch;
    private RecyclerView mRVPresentations;

    public PresentationFragment() {
    }

    public static PresentationFragment newInstance() {
        return new PresentationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the hosting activity to be a MainActivity; any other host throws
        // ClassCastException here.
        mActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_presentation, container, false);
        mContext = this.getContext();
        mRVPresentations = view.findViewById(R.id.presentations_list);
        // Favourites are read once per view creation, so they stay as they were until the view is
        // rebuilt.
        mFavoritePresentations = Service.getInstance().getFavouritePresentations();
        mAdapter = new SessionPresentationAdapter(mContext, mFavoritePresentations);
        mRVPresentations.setAdapter(mAdapter);
        mRVPresentations.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRVPresentations.addOnItemTouchListener(new RecyclerViewClickListener(mContext, mRVPresentations, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position is resolved against the list currently shown: the
                // favourites, or the search results pushed through updateData.
                List<Presentation> shown = (mRVPresentations.getAdapter() == mAdapter) ? mFavoritePresentations : mSearchResults;
                SessionPresentationFragment presentationFragment = SessionPresentationFragment.newInstanceFromMyFavorites(shown.get(position).presentationId);
                replaceFragment(presentationFragment);
            }

            @Override
            public void onItemPressed(View view, int position) {

            }
        }));

        mRecyclerViewSearch = view.findViewById(R.id.recyclerView_search);
        mRecyclerViewSearch.addOnItemTouchListener(new RecyclerViewClickListener(mContext, mRecyclerViewSearch, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (null != mSearchResultsAdapter) {
                    SessionPresentationFragment presentationFragment = SessionPresentationFragment.newInstanceFromMyFavorites(mFavoritePresentations.get(position).presentationId);
                    replaceFragment(presentationFragment);
                }
            }

            @Override
            public void onItemPressed(View view, int position) {

            }
        }));


        // Registration happens after both RecyclerViews are set, so parent callbacks arriving
        // afterwards find mRVPresentations ready.
        addParentFragmentListener();

        return view;
    }

    private void addParentFragmentListener() {
        Log.d(TAG, "addParentFragmentListener()");

        try {
            // A parent of another type throws ClassCastException, which is caught and printed, and
            // the list then works without search. A null parent, as when the fragment sits
            // directly in an activity, skips registration.
            FavouriteFragment parentFragment = (FavouriteFragment) getParentFragment();

            if (null != parentFragment) {
                parentFragment.addOnDataOperationListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void updateData(List<?> objects) {
        Log.d(TAG, "updateData()");

        // A null list is ignored. The cast is unchecked, so wrong element types are not detected
        // here but only when items are read later.
        if (null != objects) {
            try {
                // noinspection unchecked
                mSearchResults = (List<Presentation>) objects;
                SessionPresentationAdapter adapter = new SessionPresentationAdapter(mContext, mSearchResults);

                // If the view does not exist yet, the results are kept in mSearchResults but not
                // displayed.
                if (null != mRVPresentations) {
                    mRVPresentations.setAdapter(adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void resetData() {
        Log.d(TAG, "resetData()");

        // Putting mAdapter back also makes the click handler resolve positions against
        // mFavoritePresentations again.
        if (null != mRVPresentations && null != mAdapter) {
            mRVPresentations.setAdapter(mAdapter);
        }
    }
}
