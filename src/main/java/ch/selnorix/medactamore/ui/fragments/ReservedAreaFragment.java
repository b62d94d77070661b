/*
 * Shows a menu of four rows for one event's reserved area and, when a row is tapped, asks the
 * hosting MainActivity to open the matching internal view for that same event. The event id goes
 * into the arguments bundle in newInstance, is read back in onCreate, and each row listener
 * forwards it with its own section key ("pois", "participants", "transfer" or "contacts"). Each
 * listener checks for a null activity, because getActivity returns null once the fragment is no
 * longer attached.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.ui.MainActivity;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;

public class ReservedAreaFragment extends BaseNavigationFragment {

    private Context mContext;

    private LinearLayout rowPois;
    private LinearLayout rowParticipants;
    private LinearLayout rowTransfer;
    private LinearLayout rowContacts;
    private String eventID;


    /**
     * Arguments are kept by the system when the fragment is re-created, so the id stored under
     * "eventId" is still available to onCreate afterwards.
     */
    public static ReservedAreaFragment newInstance(String eventId) {
        ReservedAreaFragment fragment = new ReservedAreaFragment();
        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, eventID stays null and every row forwards null as the event id.
            eventID = args.getString("eventId");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reserved_area, container, false);

        mContext = getContext();
        // The layout must contain all four row ids, because the listeners below are set without
        // null checks.
        rowPois         = view.findViewById(R.id.rowPois);
        rowParticipants = view.findViewById(R.id.rowParticipants);
        rowTransfer     = view.findViewById(R.id.rowTransfer);
        rowContacts     = view.findViewById(R.id.rowContacts);

        rowPois.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws a ClassCastException if the fragment is hosted by any activity
                // other than MainActivity.
                MainActivity activity=(MainActivity)getActivity();
                if (activity!=null)
                    activity.manageAppNavigationActions("INTERNAL_VIEW", "pois", "", eventID);
            }
        });
        rowParticipants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity=(MainActivity)getActivity();
                if (activity!=null)
                    activity.manageAppNavigationActions("INTERNAL_VIEW", "participants", "", eventID);
            }
        });
        rowTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity=(MainActivity)getActivity();
                if (activity!=null)
                    activity.manageAppNavigationActions("INTERNAL_VIEW", "transfer", "", eventID);
            }
        });
        rowContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity=(MainActivity)getActivity();
                if (activity!=null)
                    activity.manageAppNavigationActions("INTERNAL_VIEW", "contacts", "", eventID);
            }
        });

        return view;

    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public void onResume() {

        super.onResume();

        // This runs on every resume, so the screen name is reported again each time the fragment
        // returns to the foreground.
        setFragmentScreenName("Reserved Area");

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
