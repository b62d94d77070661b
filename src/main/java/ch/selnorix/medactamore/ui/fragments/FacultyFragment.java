/*
 * Builds one speaker's detail screen. onCreate reads the speaker and event ids from the arguments.
 * onCreateView looks the speaker up in Service, fills the views, lists what
 * Speaker.getPresentations returns for the event, and sets the favourite icon from
 * Service.isFavourite. A tap on a presentation replaces this screen with its detail. A tap on the
 * button changes the stored favourite, the icon and mSpeakerIsFavorite together.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.Favourite;
import ch.selnorix.medactamore.model.Presentation;
import ch.selnorix.medactamore.model.Speaker;
import ch.selnorix.medactamore.ui.adapters.SessionPresentationAdapter;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;
import ch.selnorix.medactamore.ui.components.ImageDownloader;
import ch.selnorix.medactamore.ui.components.RecyclerViewClickListener;

import java.util.List;

/**
 * Shows one speaker: photo, name, qualification, curriculum, the speaker's presentations at the
 * event (all of them without one) and a favourite button.
 */
public class FacultyFragment extends BaseNavigationFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreate and used in onCreateView to look the speaker up.
     */
    private String mSpeakerId;
    /**
     * May be null, in which case getPresentations receives null.
     */
    private String mEventId;
    private Speaker mSpeaker;
    private List<Presentation> mPresentations;
    private ImageButton mButtonFavorite;
    /**
     * Mirrors the stored state so onClick knows which branch to take. It is read again from
     * Service every time the view is made.
     */
    private boolean mSpeakerIsFavorite = false;

    public FacultyFragment() {
    }

    public static FacultyFragment newInstance(String speakerId, String eventId) {
        FacultyFragment fragment = new FacultyFragment();
        Bundle args = new Bundle();
        args.putString(GlobalConstants.SPEAKER_ID, speakerId);
        args.putString(BUNDLE_EVENT_ID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come only from newInstance. Without them both ids stay null.
        Bundle args = getArguments();
        if (args != null) {
            mSpeakerId = args.getString(GlobalConstants.SPEAKER_ID);
            mEventId = args.getString(BUNDLE_EVENT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faculty, container, false);
        Context context = getContext();

        // The id must resolve to a speaker, as the lines below dereference it.
        mSpeaker = Service.getInstance().getSpeakerById(mSpeakerId);

        ImageView photo = view.findViewById(R.id.imageView_speakerPhoto);
        // The photo url is passed together with a file name derived from it by
        // Utility.getFileNameFromUrl and a placeholder drawable.
        ImageDownloader.loadImage(context, photo, mSpeaker.speakerImageUrl, Utility.getFileNameFromUrl(mSpeaker.speakerImageUrl), R.drawable.ico_speakers_placeholder);
        ((TextView) view.findViewById(R.id.textView_speakerName)).setText(mSpeaker.person);
        ((TextView) view.findViewById(R.id.textView_speakerQualification)).setText(mSpeaker.qualification);
        ((TextView) view.findViewById(R.id.textView_speakerCurriculum)).setText(Html.fromHtml(mSpeaker.curric));

        // The adapter and the click handler share this list, so positions line up.
        mPresentations = mSpeaker.getPresentations(mEventId);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView_speakerPresentations);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new SessionPresentationAdapter(context, mPresentations));
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(context, recyclerView, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mPresentations, the list the adapter shows.
                Presentation presentation = mPresentations.get(position);
                // The presentation's own eventId, not mEventId, goes to the detail screen.
                replaceFragment(SessionPresentationFragment.newInstance(presentation.presentationId, presentation.eventId));
            }

            @Override
            public void onItemPressed(View view, int position) {
            }
        }));

        mButtonFavorite = view.findViewById(R.id.imageButton_faculty_favorite);
        mButtonFavorite.setOnClickListener(this);
        // Checked by speaker id alone. The favourite type is given only when adding.
        mSpeakerIsFavorite = Service.getInstance().isFavourite(mSpeaker.speakerId);
        mButtonFavorite.setImageResource(mSpeakerIsFavorite ? R.drawable.button_grigio_save_favorite_on : R.drawable.button_grigio_save_favorite);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setFragmentScreenName(GlobalConstants.K_GA_SPEAKER);
    }

    @Override
    public void onClick(View v) {
        // Favourite type 0 is a speaker, the type Service.getFavouriteSpeakers reads.
        if (mSpeakerIsFavorite) {
            // Icon and flag change right after the Service call, so the next tap takes the other
            // branch.
            Service.getInstance().removeFromFavourite(mSpeaker.speakerId);
            mButtonFavorite.setImageResource(R.drawable.button_grigio_save_favorite);
            mSpeakerIsFavorite = false;
        } else {
            Service.getInstance().addToFavourite(Favourite.FAVOURITE_TYPE_SPEAKER, mSpeaker.speakerId);
            mButtonFavorite.setImageResource(R.drawable.button_grigio_save_favorite_on);
            mSpeakerIsFavorite = true;
        }
    }
}
