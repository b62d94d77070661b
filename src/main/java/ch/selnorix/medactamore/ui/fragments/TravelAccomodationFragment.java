/*
 * Shows the travel and accommodation entries of one event in a vertical list, taking the event id
 * from the fragment arguments. The id is read in onCreate, and the entries are fetched from
 * Service each time the view is created. The same list instance feeds both the adapter and the
 * touch listener. A tap on row n passes that entry's action type, target and specific id, plus
 * this event id, to MainActivity's navigation router, which picks the screen to open.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.model.TravelAccomodation;
import ch.selnorix.medactamore.ui.MainActivity;
import ch.selnorix.medactamore.ui.adapters.TravelAccomodationAdapter;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;
import ch.selnorix.medactamore.ui.components.RecyclerViewClickListener;

import java.util.List;

/**
 * Lists an event's travel and accommodation entries. A tap runs the entry's action.
 */
public class TravelAccomodationFragment extends BaseNavigationFragment {

    /**
     * Null when the fragment is created without arguments. It is passed unchanged to the Service
     * lookup and to every navigation call.
     */
    private String mEventId;

    /**
     * The id travels in the argument bundle rather than in a field, so onCreate can read it back
     * even after the system recreates the fragment.
     */
    public static TravelAccomodationFragment newInstance(String eventId) {
        TravelAccomodationFragment fragment = new TravelAccomodationFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_EVENT_ID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the id stays null and the lookup below is made with null.
        if (args != null) {
            mEventId = args.getString(BUNDLE_EVENT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_accomodation, container, false);
        Context context = getContext();

        // The adapter and the click handler share this list, so positions line up.
        final List<TravelAccomodation> travelAccomodations = Service.getInstance().getTravelAccomodationFromEventId(mEventId);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView_travel);
        // LinearLayoutManager lays the rows out as a vertical list by default.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new TravelAccomodationAdapter(context, travelAccomodations));
        // The listener reacts to raw touches over the whole list instead of each row having its
        // own click listener. It reports the adapter position, so a tap on the third row gives
        // position 2.
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(context, recyclerView, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Looked up in the captured list rather than read from the adapter, so a tap
                // resolves to the entry drawn at that position.
                TravelAccomodation travelAccomodation = travelAccomodations.get(position);
                ((MainActivity) getActivity()).manageAppNavigationActions(travelAccomodation.actionType, travelAccomodation.actionTarget, travelAccomodation.actionTargetSpecificId, mEventId);
            }

            // Presses are ignored; only a completed tap navigates.
            @Override
            public void onItemPressed(View view, int position) {
            }
        }));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, so the screen name applies again after a page opened from this list
        // is closed.
        setFragmentScreenName(GlobalConstants.K_GA_TRAVEL_ACCOMODATION);
    }
}
