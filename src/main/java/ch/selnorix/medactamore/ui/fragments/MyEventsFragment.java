/*
 * Lists the user's events from Service in a vertical RecyclerView and opens an event's home screen
 * when an enabled row is tapped. The adapter and the click listener share the same list instance,
 * so a tapped position indexes the event drawn in that row.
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
import ch.selnorix.medactamore.model.EventUI;
import ch.selnorix.medactamore.ui.adapters.EventsAdapter;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;
import ch.selnorix.medactamore.ui.components.RecyclerViewClickListener;

import java.util.List;

public class MyEventsFragment extends BaseNavigationFragment {

    private RecyclerView mRecyclerViewEvents;
    private EventsAdapter mEventsAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private Context mContext;

    public static MyEventsFragment newInstance() {
        return new MyEventsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_myevents, container, false);
        mContext = getContext();

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The list is read each time the view is created, and the same instance feeds both the
        // adapter and the click handler.
        final List<EventUI> listEventsUI = Service.getInstance().getEventsUI();
        mEventsAdapter = new EventsAdapter(mContext, listEventsUI);

        mRecyclerViewEvents = view.findViewById(R.id.recyclerView_myevents);
        mRecyclerViewEvents.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewEvents.setAdapter(mEventsAdapter);
        // Taps on rows whose event is not enabled are ignored, and presses do nothing.
        mRecyclerViewEvents.addOnItemTouchListener(new RecyclerViewClickListener(mContext, mRecyclerViewEvents, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (listEventsUI.get(position).enabled) {
                    showEvent(listEventsUI.get(position).eventId);
                }
            }

            @Override
            public void onItemPressed(View view, int position) {

            }
        }));

        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public void onResume() {
        super.onResume();

        setFragmentScreenName(GlobalConstants.K_GA_EVENT_LIST);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Replaces this screen with the home screen of the given event.
     */
    public void showEvent(String eventId) {

        HomeEventFragment fragment = HomeEventFragment.newInstance(eventId);
        replaceFragment(fragment);
    }
}
