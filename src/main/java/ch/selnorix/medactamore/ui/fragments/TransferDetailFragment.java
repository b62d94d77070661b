/*
 * Shows one transfer: means of transport, departure date and time, route, description and
 * participants. newInstance stores the transfer id and event id in the arguments, and onCreate
 * reads them back. onCreateView binds the views with ButterKnife, looks the transfer up through
 * the Service singleton and fills the views. onResume reports a screen name that includes the
 * departure when the transfer was found.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.Transfer;
import ch.selnorix.medactamore.ui.adapters.TransferParticipantAdapter;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The item-click callback below has an empty body, so tapping a participant row does nothing.
 */
public class TransferDetailFragment extends BaseNavigationFragment implements TransferParticipantAdapter.OnItemClickListener
{


    /**
     * ButterKnife fills these fields in onCreateView; reading them before that bind gives null.
     */
    @BindView(R.id.type)
    TextView type;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.from)
    TextView from;
    @BindView(R.id.to)
    TextView to;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.passengersList)
    RecyclerView passengersList;

    private View rootView;
    private Context mContext;
    private LinearLayoutManager mLinearLayoutManager;
    private int transferID;
    private Transfer transfer;
    private String eventID;
    private boolean isConnected;

    public static TransferDetailFragment newInstance(int transferID, String eventId)
    {
        TransferDetailFragment fragment = new TransferDetailFragment();

        Bundle bundle = new Bundle();
        // These keys must match the getInt and getString calls in onCreate.
        bundle.putInt("transferID", transferID);
        bundle.putString("eventId", eventId);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // With no arguments the fragment asks to remove itself, and transferID keeps its default
        // of 0.
        Bundle info = getArguments();
        if (info != null)
        {
            // The context is captured here and used later for string resources and the participant
            // adapter.
            mContext = getContext();
            isConnected = Utility.isNetworkAvailable(mContext);

            transferID = info.getInt("transferID");
            eventID = info.getString("eventId");
        } else
        {
            removeFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_transfer_detail, container, false);
        // Binding must come before any access to the annotated views below.
        ButterKnife.bind(this, rootView);

        transfer = Service.getInstance().getTransferByID(transferID);

        // The layout manager is set before the null check, so the RecyclerView has one even when
        // the transfer is missing.
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        passengersList.setLayoutManager(mLinearLayoutManager);

        // A transfer no longer stored leaves the screen empty.
        if (transfer == null)
            return rootView;

        // Both formats use GlobalConstants.timeZone rather than the device zone, so a departure
        // shows the same clock time on every device.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        dateFormat.setTimeZone(GlobalConstants.timeZone);

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        timeFormat.setTimeZone(GlobalConstants.timeZone);


        type.setText(transfer.meansOfTransport);
        // Without a parsed departure date, both date and time show the localized unknown string.
        if (transfer.departureDateFormat != null)
        {
            date.setText(dateFormat.format(transfer.departureDateFormat));
            time.setText(timeFormat.format(transfer.departureDateFormat));
        } else
        {
            date.setText(mContext.getResources().getString(R.string.unknown));
            time.setText(mContext.getResources().getString(R.string.unknown));
        }

        from.setText(transfer.departure);
        to.setText(transfer.arrival);

        passengersList.setNestedScrollingEnabled(false);

        // The null check is on the participants field, but the list comes from getParticipants();
        // a null field leaves the list without an adapter, so it shows no rows.
        if (transfer.participants != null)
        {
            List<String> participantsList = transfer.getParticipants();
            TransferParticipantAdapter participantAdapter = new TransferParticipantAdapter(participantsList, mContext, this);
            passengersList.setAdapter(participantAdapter);
        }
        else
            passengersList.setAdapter(null);

        description.setText(transfer.description);

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The concatenation leaves two spaces after the colon; with no transfer, only the prefix
        // is reported.
        setFragmentScreenName(transfer != null ? "Transfer Detail: " + " " + transfer.departure + " " + transfer.departureDate : "Transfer Detail: ");
    }

    @Override
    public void onItemClick(String item)
    {

    }
}
