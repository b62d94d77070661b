/*
 * Shows one event as a vertical list of its main sections under a parallax header image, and
 * passes taps on enabled sections to the hosting activity's navigation. newInstance stores the
 * event id in the arguments, and onCreate reads it back and resolves the Event through Service.
 * onCreateView then builds the list from getEvent() and the header image from the resolved event.
 * Row position 0 belongs to the header, so the click listener shifts positions by one before
 * indexing the sections, while the adapter's bind callback indexes them directly. onResume reports
 * a screen name built from the event title.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.Event;
import ch.selnorix.medactamore.model.MainSection;
import ch.selnorix.medactamore.ui.MainActivity;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;
import ch.selnorix.medactamore.ui.components.ImageDownloader;
import ch.selnorix.medactamore.ui.components.RecyclerViewClickListener;

import com.poliveira.parallaxrecyclerview.ParallaxRecyclerAdapter;

import java.util.List;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 */
public class HomeEventFragment extends BaseNavigationFragment {
    /**
     * The event is resolved from its id in onCreate; mEventId is kept separately so navigation can
     * pass it on.
     */
    private Event mCurrentEvent;
    /**
     * Raw id from the arguments, passed to manageAppNavigationActions in goSection.
     */
    private String mEventId;

    public HomeEventFragment() {
    }

    /**
     * Use this factory rather than the empty constructor, because onCreate reads the event id only
     * from the arguments set here.
     */
    public static HomeEventFragment newInstance(String eventId) {
        HomeEventFragment fragment = new HomeEventFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_EVENT_ID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        // Without arguments, both mEventId and mCurrentEvent stay null.
        if (arguments != null) {
            mEventId = arguments.getString(BUNDLE_EVENT_ID);
            // The event is looked up once per creation, and the header image in onCreateView
            // relies on this value.
            mCurrentEvent = Service.getInstance().getEventById(mEventId);
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_home_event, container, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The same list backs the adapter and the click listener, so both see the sections in the
        // same order.
        final List<MainSection> listMainSections = getEvent().getMainSections();
        // Logs each section title for debugging and has no effect on the list.
        for (MainSection mainSection: listMainSections) {
            Log.d("DAV", mainSection.title);
        }
        // RecyclerView e Adapter per le sezioni
        final RecyclerView recyclerView = root.findViewById(R.id.recyclerView_homeEvents);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(getContext(), recyclerView, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the parallax header, so section i sits at position i+1. For
                // example, a tap at position 3 opens listMainSections.get(2). Header taps are
                // ignored.
                if (position > 0 ) {
                    MainSection selectedMainSection = listMainSections.get(position -1);
                    goSection(selectedMainSection);
                }
            }

            @Override
            public void onItemPressed(View view, int position) {

            }
        }));
        // ParallaxRecyclerAdapter supplies the header row itself and calls these Impl callbacks
        // for the data rows only.
        ParallaxRecyclerAdapter<MainSection> adapter = new ParallaxRecyclerAdapter<MainSection>(listMainSections) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter<MainSection> parallaxRecyclerAdapter, int position) {
                // Here position is already a section index, unlike the position the click listener
                // receives.
                MainSection mainSection = listMainSections.get(position);
                MainSectionViewHolder mainSectionViewHolder = (MainSectionViewHolder) viewHolder;
                mainSectionViewHolder.tvTitle.setText(mainSection.title);
                // Enabled sections get dark gray text and the icon_on image, and disabled ones get
                // light gray text and icon_off, each with a matching bundled drawable as the last
                // argument.
                if (mainSection.isEnabled()) {
                    // Context.getColor exists only from API 23 (M), and ContextCompat gives the
                    // same color on older versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mainSectionViewHolder.tvTitle.setTextColor(getContext().getColor(R.color.dark_gray));
                    }
                    else {
                        mainSectionViewHolder.tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
                    }
                    ImageDownloader.loadImage(getContext(), mainSectionViewHolder.ivIcon, mainSection.icon_on, Utility.getFileNameFromUrl(mainSection.icon_on), R.drawable.ico_myevents_type_congressmedacta_on);
                }
                else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mainSectionViewHolder.tvTitle.setTextColor(getContext().getColor(R.color.light_gray));
                    }
                    else {
                        mainSectionViewHolder.tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
                    }
                    ImageDownloader.loadImage(getContext(), mainSectionViewHolder.ivIcon, mainSection.icon_off, Utility.getFileNameFromUrl(mainSection.icon_off), R.drawable.ico_myevents_type_congressmedacta_off);
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter<MainSection> parallaxRecyclerAdapter, int viewType) {
                // Rows are inflated with the parent for layout params but not attached, because
                // RecyclerView attaches them itself.
                return new MainSectionViewHolder(inflater.inflate(R.layout.fragment_mainsection_row, viewGroup, false));
            }

            @Override
            public int getItemCountImpl(ParallaxRecyclerAdapter<MainSection> parallaxRecyclerAdapter) {
                // Counts only the sections, not the header.
                return listMainSections.size();
            }
        };
        // Setting the header
        ConstraintLayout header = (ConstraintLayout) inflater.inflate(R.layout.fragment_home_header, recyclerView, false);
        ImageView headerImage = header.findViewById(R.id.fragmentHomeHeadaer_imgView);
        // This uses mCurrentEvent from onCreate, so the fragment needs arguments with a resolvable
        // event id to get this far.
        ImageDownloader.loadImage(getContext(), headerImage, mCurrentEvent.mainImage, Utility.getFileNameFromUrl(mCurrentEvent.mainImage), R.drawable.img_sezione_home_evento_8more);

        adapter.setParallaxHeader(header, recyclerView);
        // The scroll callback is left empty, and the parallax movement itself is handled by the
        // adapter.
        adapter.setOnParallaxScroll(new ParallaxRecyclerAdapter.OnParallaxScroll() {
            @Override
            public void onParallaxScroll(float percentage, float offset, View parallax) {

            }
        });
        recyclerView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // For example, an event titled Annual Meeting gives the K_GA_EVENT value followed by ":
        // Annual Meeting". With no event, only the constant is sent.
        Event currentEvent = getEvent();
        String screenName = GlobalConstants.K_GA_EVENT;
        if (currentEvent != null) {
            screenName = screenName + ": " + currentEvent.title;
        }
        setFragmentScreenName(screenName);
    }


    // InnerClass necessita per l'adapter della RecyclerView
    static class MainSectionViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both views are found once per row in the constructor, so binding does not repeat
         * findViewById.
         */
        public TextView tvTitle;
        public ImageView ivIcon;

        public MainSectionViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitleMainSection);
            ivIcon = itemView.findViewById(R.id.ivIconMainSection);
        }
    }

    /**
     * Only enabled sections navigate. The hosting activity must be a MainActivity, or the cast
     * throws ClassCastException. mEventId is passed along with the section's action fields.
     */
    public void goSection(MainSection mainSection) {
        // Controllo preliminare opzionale
        if (mainSection.isEnabled()) {
            ((MainActivity) getActivity()).manageAppNavigationActions(mainSection.actionType, mainSection.actionTarget, mainSection.actionTargetSpecificId, mEventId);
        }
    }
}
