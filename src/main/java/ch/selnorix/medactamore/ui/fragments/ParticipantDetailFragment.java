/*
 * Shows one participant's details. onCreate reads the participant and event IDs from the arguments
 * and looks the participant up once in the Service singleton. onCreateView then fills the bound
 * views from that object. Type and status pick an icon, label and background, while a missing
 * phone, hotel or check-in/out time falls back to a dimmed button, hidden text or an "unknown"
 * string. The transfer button opens a TransferFragment for the same event, and any parent
 * participants found by ID are listed in a RecyclerView.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.Participant;
import ch.selnorix.medactamore.ui.adapters.ParentParticipantAdapter;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Keeps the looked-up participant and the event ID between lifecycle calls; the view fields are
 * filled by the generated binding when ButterKnife.bind runs.
 */
public class ParticipantDetailFragment extends BaseNavigationFragment {
    private Context mContext;
    private View rootView;
    /**
     * Stays null when arguments are missing or the service holds no participant for the ID.
     */
    private Participant participant;
    private String participantID;
    private String eventID;
    @BindView(R.id.imageType)
    ImageView imageType;
    @BindView(R.id.textType)
    TextView textType;
    @BindView(R.id.textStatus)
    TextView textStatus;
    @BindView(R.id.textName)
    TextView textName;
    @BindView(R.id.imageButton_phone)
    ImageButton imageButton_phone;
    @BindView(R.id.button_transfer)
    Button button_transfer;
    @BindView(R.id.textPhone)
    TextView textPhone;
    @BindView(R.id.textBranch)
    TextView textBranch;
    @BindView(R.id.textHotel)
    TextView textHotel;
    @BindView(R.id.textHotelDetail)
    TextView textHotelDetail;
    @BindView(R.id.textDateIn)
    TextView textDateIn;
    @BindView(R.id.textHourIn)
    TextView textHourIn;
    @BindView(R.id.textDateOut)
    TextView textDateOut;
    @BindView(R.id.textHourOut)
    TextView textHourOut;
    @BindView(R.id.parentParticipantList)
    RecyclerView parentParticipantList;
    /**
     * These argument keys must match the ones read in onCreate, including the lower-case "d" in
     * "eventId"; a mismatch leaves the ID null.
     */
    public static ParticipantDetailFragment newInstance(String participantID, String eventID) {
        ParticipantDetailFragment detail = new ParticipantDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("participantID", participantID);
        bundle.putString("eventId", eventID);
        detail.setArguments(bundle);
        return detail;
    }

    private LinearLayoutManager mLinearLayoutManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments no lookup happens and removeFragment is requested, so participant
        // stays null and onCreateView returns the bare layout.
        Bundle bundle = getArguments();
        if(bundle!=null) {
            mContext = getContext();
            participantID =  bundle.getString("participantID");
            // The participant is looked up only here, so later changes in the service are not
            // shown until the fragment is created again.
            participant = Service.getInstance().getParticipantByID(participantID);
            eventID = bundle.getString("eventId");
        }
        else {
            removeFragment();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_participant_detail, container, false);
        Log.d("DAV", "participant: " + new Gson().toJson(participant));
        // Binding must come before any use of the annotated fields below, which are null until
        // then.
        ButterKnife.bind(this, rootView);
        // A participant the service no longer holds leaves the screen empty.
        if (participant == null) return rootView;

        // Matching uses the lower-cased type, so "Surgeon" and "SURGEON" both pick the surgery
        // icon; any other type leaves the layout's default icon and label.
        switch (participant.type.toLowerCase()) {
            case "surgeon" : imageType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_partecipants_surgery)); textType.setText(mContext.getResources().getString(R.string.surgery));break;
            case "partner" : imageType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_partecipants_partner)); textType.setText(mContext.getResources().getString(R.string.partner));break;
            case "team" : imageType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_partecipants_team)); textType.setText(mContext.getResources().getString(R.string.team));break;
        }

        // Any status other than "valid", ignoring case, is shown as canceled, including an empty
        // one.
        if(participant.status.equalsIgnoreCase("valid")) {
            textStatus.setText(mContext.getResources().getString(R.string.valid));
            textStatus.setBackgroundResource(R.drawable.valid);
        }
        else {
            textStatus.setText(mContext.getResources().getString(R.string.canceled));
            textStatus.setBackgroundResource(R.drawable.canceled);
        }

        textName.setText(participant.surname + " " + participant.name);

        // With no phone the button is dimmed to half opacity and gets no click listener, so
        // tapping it does nothing.
        if(!Utility.isStringEmpty(participant.phone)) {
            imageButton_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads participant.phone when tapped, not when the listener was
                    // set.
                    Utility.openPhoneIntent(participant.phone, mContext);
                }
            });
            imageButton_phone.setAlpha(1);
            textPhone.setText(participant.phone);
        } else  {
            imageButton_phone.setAlpha(0.5f);
            textPhone.setVisibility(View.GONE);
        }

        textBranch.setText(participant.branch);

        if(!TextUtils.isEmpty(participant.hotel)) {
            textHotel.setText(participant.hotel);
        } else
            textHotel.setText(getResources().getString(R.string.unknown));

        // Both formats follow the device locale. The date prints the full month name, the unpadded
        // day and a four-digit year; the hour is 24-hour with leading zeros, so half past two in
        // the afternoon shows as "14:30".
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault());
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        // Check-in and check-out are tested separately, so a missing check-out shows "unknown" for
        // its date and hour while check-in still prints.
        if(participant.checkIn != null)
            textDateIn.setText(dateFormat.format(participant.checkIn));
        else
            textDateIn.setText(getResources().getString(R.string.unknown));

        if(participant.checkOut != null)
            textDateOut.setText(dateFormat.format(participant.checkOut));
        else
            textDateOut.setText(getResources().getString(R.string.unknown));

        if(participant.checkIn != null)
            textHourIn.setText(hourFormat.format(participant.checkIn));
        else
            textHourIn.setText(getResources().getString(R.string.unknown));

        if(participant.checkOut != null)
            textHourOut.setText(hourFormat.format(participant.checkOut));
        else
            textHourOut.setText(getResources().getString(R.string.unknown));

        button_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TransferFragment receives only the display name, built as surname then name,
                // plus the event ID taken from the arguments.
                HashMap<String, Object> transferInfo = new HashMap<>();
                transferInfo.put("participantSurnameName", participant.surname + " " + participant.name);
                TransferFragment transferFragment = TransferFragment.newInstance(eventID, transferInfo);
                replaceFragment(transferFragment);
            }
        });

        // Parent IDs whose participant the service cannot find are skipped without notice; when
        // the ID field is empty the list gets no adapter or layout manager and shows nothing.
        if(!TextUtils.isEmpty(participant.participantParentIds)) {
            ArrayList<Participant> parents = new ArrayList<>();
            for(String parentId : participant.getParticipantParentIds()) {
                Participant parent = Service.getInstance().getParticipantByID(parentId);
                if(parent!=null)
                    parents.add(parent);
            }
            ParentParticipantAdapter parentAdapter = new ParentParticipantAdapter(parents, mContext);
            parentParticipantList.setAdapter(parentAdapter);
            mLinearLayoutManager = new LinearLayoutManager(getContext());
            mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            parentParticipantList.setLayoutManager(mLinearLayoutManager);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Falls back to the bare label when no participant was found.
        setFragmentScreenName(participant != null ? "Participants Detail:  " + participant.surname + " " + participant.name : "Participants Detail: ");
    }

}
