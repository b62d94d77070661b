/*
 * Lists the macro areas of one event in a RecyclerView, ordered by date with date section headers.
 * The event id comes from the arguments and is resolved in onCreate. Tapping an area replaces this
 * screen with the sessions of that area and event.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.model.Event;
import ch.selnorix.medactamore.model.MacroArea;
import ch.selnorix.medactamore.ui.adapters.WhatsOnAdapter;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;

import java.util.List;

public class WhatsOnFragment extends BaseNavigationFragment {

    RecyclerView listWhatsOn;
    List<MacroArea> listItems;
    WhatsOnAdapter adapter;
    Event mCurrentEvent;

    String mCurrentEventId;

    public WhatsOnFragment(){

    }

    public static WhatsOnFragment newInstance(String eventId){
        WhatsOnFragment fragment = new WhatsOnFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_EVENT_ID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event is looked up once per creation from the id passed to newInstance.
        mCurrentEventId = getArguments().getString(BUNDLE_EVENT_ID);
        mCurrentEvent = Service.getInstance().getEventById(mCurrentEventId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_whats_on, container, false);
        listWhatsOn = v.findViewById(R.id.whatson_list);
        Event currentEvent = getEvent();
        // The date-ordered items and the date-grouped headers both come from the same event, so
        // the adapter can place each header above its own group of areas.
        listItems = currentEvent.getMacroAreasOrderedByDate();
        List<MacroArea> macroAreasHeaders = currentEvent.getMacroAreasGroupedByDate();
        adapter = new WhatsOnAdapter(listItems, macroAreasHeaders , getContext());
        listWhatsOn.setAdapter(adapter);
        listWhatsOn.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter.setSectionedRecyclerViewListener(new WhatsOnAdapter.SectionedRecyclerViewListener() {

            @Override
            public void OnSelectMacroArea(MacroArea macroArea) {
                // The sessions screen gets both the tapped area's id and the event id, so it can
                // find the area within that event.
                SessionsFragment nextFragment = SessionsFragment.newInstance(macroArea.macroAreaId, getEvent().eventId);
                replaceFragment(nextFragment);
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the screen name is reported again when returning from the
        // sessions screen.
        setFragmentScreenName(GlobalConstants.K_GA_WHATSON);
    }
}
