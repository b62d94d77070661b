/*
 * Shows sessions as expandable parent rows whose children are their presentations, built on
 * ExpandableRecyclerAdapter from the expandablerecyclerview library. The list passed in goes to
 * the super constructor. Parent items are cast to Session and child items to Presentation when
 * bound, so the list must hold Session objects whose children are Presentation objects. Tapping a
 * presentation row forwards it to the listener registered through setSessionAdapterListener, which
 * must be set before any child row is tapped. SessionViewHolder keeps the session it shows, so its
 * setExpanded override can skip sessions without presentations and switch the arrow and abstract
 * panel for the rest.
 */
package ch.selnorix.medactamore.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.model.Presentation;
import ch.selnorix.medactamore.model.Session;
import ch.selnorix.medactamore.model.Speaker;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import java.util.List;

public class SessionsAdapter extends ExpandableRecyclerAdapter<SessionsAdapter.SessionViewHolder, SessionsAdapter.PresentationViewHolder> {

    private List<? extends ParentListItem> sessions;
    private SessionAdapterListener mListener;

    public interface SessionAdapterListener {
        public void OnSelectedPresentation(Presentation presentation);
    }

    public void setSessionAdapterListener(SessionAdapterListener presentationListener) {
        this.mListener = presentationListener;
    }

    public SessionsAdapter(Context context, List<? extends ParentListItem> sessions) {
        super(sessions);
        this.sessions = sessions;
    }

    @Override
    public SessionViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View sessionView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.item_list_session, parentViewGroup, false);
        return new SessionViewHolder(sessionView);
    }

    @Override
    public PresentationViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View presentationView = LayoutInflater.from(childViewGroup.getContext()).inflate(R.layout.item_presentations_header, childViewGroup, false);
        return new PresentationViewHolder(presentationView);
    }

    @Override
    public void onBindParentViewHolder(SessionViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
        // Precondition: every parent item is a Session, otherwise this cast throws
        // ClassCastException.
        Session session = (Session) parentListItem;
        parentViewHolder.bind(session);
    }

    @Override
    public void onBindChildViewHolder(PresentationViewHolder childViewHolder, int position, Object childListItem) {
        final Presentation presentation = (Presentation) childListItem;
        // A new listener is attached on each bind and captures this presentation, so a recycled
        // row reports the item it currently shows.
        childViewHolder.mMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.OnSelectedPresentation(presentation);
            }
        });

        childViewHolder.bind(presentation);
    }

    public static class SessionViewHolder extends ParentViewHolder {

        public LinearLayout lAbstract;
        public TextView txtTitle, txtModerator, txtTimeInterval, txtAbstract;
        public ImageView imageArrow;
        private Session mSession;

        public SessionViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtModerator = itemView.findViewById(R.id.txtModerator);
            txtTimeInterval = itemView.findViewById(R.id.txtDate);
            txtAbstract = itemView.findViewById(R.id.txtAbstract);
            lAbstract = itemView.findViewById(R.id.lAbstract);
            imageArrow = itemView.findViewById(R.id.imgArrow);
        }

        public void bind(Session session) {
            txtTitle.setText(session.title);
            txtModerator.setText(session.moderator);
            txtTimeInterval.setText(session.timeInterval);
            txtAbstract.setText(session.abstractDetail);
            // The panel starts hidden on every bind, and setExpanded below shows it again only
            // when the row is expanded and the abstract has text.
            lAbstract.setVisibility(View.GONE);
            // The session is stored before setExpanded runs, because the override reads mSession
            // to decide whether to touch the arrow.
            this.mSession = session;
            // if there are no presentations, hide the expandable arrow
            if (session.getPresentations().size() > 0) {
                imageArrow.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the arrow's space, so rows with and without
                // presentations keep the same layout.
                imageArrow.setVisibility(View.INVISIBLE);
            }

            // Re-applies the holder's current expansion state through the override, so a recycled
            // holder shows an arrow and abstract that match the newly bound session.
            if (isExpanded()) {
                setExpanded(true);
            } else {
                setExpanded(false);
            }
        }

        @Override
        public void setExpanded(boolean expanded) {
            // The super call comes first, so the library's expanded flag is updated even when the
            // early return below skips the visual changes.
            super.setExpanded(expanded);

            //if there are no presentations, no need to change the arrows
            if (mSession != null) {
                // Before any bind, mSession is null and the check falls through, so the arrow and
                // panel are still updated.
                if (mSession.getPresentations().size() <= 0) {
                    return;
                }
            }

            if (expanded) {
                imageArrow.setImageResource(R.drawable.arrow_up);
                // An empty abstract keeps the panel hidden even when expanded. For example,
                // abstractDetail "" gives arrow_up with no panel, while any text gives arrow_up
                // plus the panel.
                if (txtAbstract.getText().length() == 0) {
                    lAbstract.setVisibility(View.GONE);
                } else {
                    lAbstract.setVisibility(View.VISIBLE);
                }

            } else {
                imageArrow.setImageResource(R.drawable.arrow_down);
                if (lAbstract.getVisibility() != View.GONE) {
                    lAbstract.setVisibility(View.GONE);
                }
            }

        }

        /**
         * Only delegates to the library, and expansion visuals are handled by setExpanded.
         */
        @Override
        public void onExpansionToggled(boolean expanded) {
            super.onExpansionToggled(expanded);
        }
    }

    public static class PresentationViewHolder extends ChildViewHolder {
        public TextView txtTitle, txtSpeaker;
        /**
         * Although private, this field is read in onBindChildViewHolder, since Java lets the
         * enclosing class access a nested class's private members.
         */
        private RelativeLayout mMainLayout;

        public PresentationViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtSpeaker = itemView.findViewById(R.id.txtSpeaker);
            mMainLayout = itemView.findViewById(R.id.mainLayout);

        }

        public void bind(Presentation presentation) {
            txtTitle.setText(presentation.title);
            List<Speaker> speakers = presentation.getSpeakers();
            // Builds a comma-separated list: speakers A, B, C give "A, B, C". A single speaker
            // gives just the name, and an empty list gives an empty string.
            String speakerNames = "";
            for (Speaker s : speakers) {
                speakerNames += s.person;

                // The last element is matched by reference, and no separator is appended after it.
                if (speakers.get(speakers.size() - 1) != s) {
                    speakerNames += ", ";
                }

            }
            txtSpeaker.setText(speakerNames);
        }
    }


}
