/*
 * Lists the sessions of either one macro area or a whole event, picked by whether a macro-area id
 * was passed in the arguments. newInstance packs the ids into the arguments, and onCreateView
 * reads them and loads data from the Service singleton. For a macro area with a type, it also
 * fills a header with the point-of-interest detail and a navigation button. The SessionsAdapter's
 * expand and collapse callbacks record parent positions in mExpandedRows, and onResume replays
 * them so the same rows are open again. Picking a presentation replaces this fragment with a
 * SessionPresentationFragment.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.Config;
import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.Event;
import ch.selnorix.medactamore.model.MacroArea;
import ch.selnorix.medactamore.model.POI;
import ch.selnorix.medactamore.model.Presentation;
import ch.selnorix.medactamore.model.Session;
import ch.selnorix.medactamore.ui.MainActivity;
import ch.selnorix.medactamore.ui.adapters.SessionsAdapter;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SessionsFragment extends BaseNavigationFragment
{

    /**
     * Argument key for the macro-area id; the event id travels under the inherited BUNDLE_EVENT_ID
     * key.
     */
    private static final String BUNDLE_MACRO_AREA_ID = "hasMacroArea";
    private MacroArea macroArea;
    private LinearLayoutManager mLinearLayoutManager;
    private TextView txtMacroArea;
    private List<Session> sessions;
    /**
     * Positions of the parent rows currently expanded, each stored at most once; it lives in
     * memory only, since onSaveInstanceState adds nothing to the bundle.
     */
    private List<Integer> mExpandedRows;
    private SessionsAdapter adapter;
    private TextView datePoi;
    private ImageView imgPoi;
    private WebView poiTitle;
    private TextView poiSubtitle;
    private ImageButton poiButton;
    private RecyclerView listSessions;
    private LinearLayout areaTop;
    private MainActivity mActivity;

    private TextView descriptionPoi;
    private TextView programLabel;

    public SessionsFragment()
    {
    }

    /**
     * Pass a null or empty macroAreaId to list the event's own sessions instead of one area's.
     */
    public static SessionsFragment newInstance(String macroAreaId, String eventId)
    {
        SessionsFragment fragment = new SessionsFragment();

        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_EVENT_ID, eventId);
        bundle.putString(BUNDLE_MACRO_AREA_ID, macroAreaId);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView, so recorded expansions outlive a rebuilt view
        // while this fragment instance is kept.
        mExpandedRows = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is any activity other than MainActivity.
        mActivity = (MainActivity) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    private List<Session> getSessionsMacroArea(MacroArea macroArea)
    {
        return macroArea.getSessions();
    }

    private List<Session> getSessionsEvent(Event event)
    {
        return event.getSessions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_sessions, container, false);

        // Assumes the arguments set by newInstance; a fragment built through the empty constructor
        // alone has none, and this call would throw a NullPointerException.
        String macroAreaId = getArguments().getString(BUNDLE_MACRO_AREA_ID);

        txtMacroArea = view.findViewById(R.id.areaTitle);
        areaTop = view.findViewById(R.id.areaTop);
        poiTitle = view.findViewById(R.id.poiTitle);
        poiSubtitle = view.findViewById(R.id.poiSubtitle);
        poiButton = view.findViewById(R.id.poiButton);
        datePoi = view.findViewById(R.id.datePoi);
        imgPoi = view.findViewById(R.id.imgPoi);

        descriptionPoi = view.findViewById(R.id.descriptionPoi);
        programLabel  =  view.findViewById(R.id.programLabel);

        // The header starts hidden and only setHeaderArea shows it, so event listings and untyped
        // macro areas never show it.
        areaTop.setVisibility(View.GONE);

        // Utility.isStringEmpty routes a missing id to the event branch.
        if(!Utility.isStringEmpty(macroAreaId))
        {
            // The result is used without a null check, so an unknown id fails inside
            // setHeaderArea.
            macroArea = Service.getInstance().getMacroAreaById(macroAreaId);
            setHeaderArea();
            sessions = getSessionsMacroArea(macroArea);

            // The program label is hidden only in the macro-area branch; an event with no sessions
            // keeps it.
            if(sessions.size() == 0)
                programLabel.setVisibility(View.GONE);

            txtMacroArea.setText(macroArea.title);
        }
        else
        {
            sessions = getSessionsEvent(getEvent());
            txtMacroArea.setText(getEvent().title);
        }

        listSessions = view.findViewById(R.id.sessions_list);
        listSessions.setNestedScrollingEnabled(false);
        adapter = new SessionsAdapter(getContext(),sessions);

        // Records expand and collapse events by parent position so that onResume can restore them.
        adapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener()
        {

            @Override
            public void onListItemExpanded(int position)
            {
                // The contains check stops a repeated expand of the same row from adding a
                // duplicate entry.
                if(!mExpandedRows.contains(position))
                {
                    mExpandedRows.add(position);
                }
            }

            @Override
            public void onListItemCollapsed(int position)
            {
                if(mExpandedRows.contains(position))
                {
                    // The Integer cast selects remove(Object), which removes by value; remove(int)
                    // would treat position 3 as an index and drop the fourth entry instead.
                    mExpandedRows.remove((Integer)position);
                }

            }
        });

        adapter.setSessionAdapterListener(new SessionsAdapter.SessionAdapterListener()
        {
            @Override
            public void OnSelectedPresentation(Presentation presentation)
            {
                // The event id always comes from getEvent(), even when the list shows one macro
                // area's sessions.
                SessionPresentationFragment fragment = SessionPresentationFragment.newInstance(presentation.presentationId,getEvent().eventId);
                replaceFragment(fragment);
            }
        });

        listSessions.setAdapter(adapter);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        listSessions.setLayoutManager(mLinearLayoutManager);

        return view;
    }

    /**
     * Macro Area Specific
     */

    private void setHeaderArea()
    {
        // With a null type the header stays hidden and loadArea never runs, so the POI views are
        // left empty.
        if(macroArea.type != null)
        {
            Service.getInstance().getMacroAreaDetailImageByType(macroArea.type);

            areaTop.setVisibility(View.VISIBLE);

            // The scientific, eat-and-drink and other types hide the POI image; any other type
            // leaves it visible.
            switch (macroArea.type)
            {
                case Config.SCIENTIFIC_TYPE:
                    imgPoi.setVisibility(View.GONE);
                    break;

                case Config.EAT_AND_DRINK_TYPE:
                    imgPoi.setVisibility(View.GONE);
                    break;
                case Config.OTHER_TYPE:
                    imgPoi.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            loadArea();
        }
    }

    private void loadArea()
    {
        // The POI is looked up by the area's poiId and used without a null check below.
        final POI poi = Service.getInstance().getPOIById(macroArea.poiId);

        poiTitle.setBackgroundColor(getResources().getColor(R.color.white));

        // The style strips margin and padding and sets a 14px font, so the POI detail fills the
        // WebView edge to edge.
        String fixStyle = "<html><style>html,body{width:100%; height: 100%; margin: 0px;padding: 0px;font-size:14px;}</style>";

        fixStyle += poi.detail + "</html>";

        // With a null base URL, relative links in the detail resolve against about:blank.
        poiTitle.loadDataWithBaseURL(null, fixStyle, "text/html", "UTF-8", null);

        poiTitle.setScrollContainer(false);

        poiTitle.setScrollBarSize(0);

        poiButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Builds a turn-by-turn navigation URI; latitude 46.5 and longitude 6.6 give
                // google.navigation:q=46.5,6.6.
                String uri = "google.navigation:q="+poi.latitude+","+poi.longitude;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setPackage("com.google.android.apps.maps");
                // resolveActivity returns null when the Maps package is missing, so the click then
                // does nothing instead of throwing ActivityNotFoundException.
                if (intent.resolveActivity(getContext().getPackageManager()) != null)
                {
                    startActivity(intent);
                }
            }
        });

        datePoi.setText(Utility.convertDateToStringRenderWithHour(macroArea.date));

        descriptionPoi.setText(macroArea.description);

        // Coordinates of exactly 0,0 are treated as no location, and the navigation button is
        // hidden.
        if (poi.latitude == 0 && poi.longitude == 0)
            poiButton.setVisibility(View.GONE);

    }

    @Override
    public void onResume()
    {
        super.onResume();
        setFragmentScreenName(GlobalConstants.K_GA_SESSIONS_LIST);

        // Re-expands the recorded parent positions; they are the positions held when each row was
        // expanded.
        for (Integer i : mExpandedRows)
        {
            adapter.expandParent(i);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }



}
