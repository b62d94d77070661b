package ch.selnorix.medactamore.ui.fragments;

import android.os.Bundle;

import ch.selnorix.medactamore.core.GlobalConstants;

/**
 * The root of an event's e-poster material, browsed as BrowseFragment browses (type 3 lists in
 * e-poster mode).
 */
public class EPosterFragment extends BrowseFragment {

    public EPosterFragment() {
    }

    public static EPosterFragment newInstance(String eventId) {
        EPosterFragment fragment = new EPosterFragment();
        Bundle args = BrowseFragment.newInstanceRoot(GlobalConstants.K_CONTEXT_ITEM_TYPE_POSTERS, eventId).getArguments();
        // Read by the base class, so the event toolbar shows.
        args.putString("eventId", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        setFragmentScreenName(GlobalConstants.K_GA_E_POSTERS);
    }
}
