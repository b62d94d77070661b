/*
 * Shows a flat RecyclerView list of EventUI rows, each drawn as either a parent event row or an
 * indented child event row. getItemViewType picks the row kind from isParent, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills title and date from the
 * wrapped Event. Every bound row is then restyled for its enabled flag. The adapter keeps the
 * caller's list reference rather than a copy, so list changes appear once the caller notifies the
 * adapter.
 */
package ch.selnorix.medactamore.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.Event;
import ch.selnorix.medactamore.model.EventUI;
import ch.selnorix.medactamore.ui.components.ImageDownloader;

import java.util.List;

/**
 * Adapter per la recycler view dei Eventi.
 */
public class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; an index into this list is both the adapter position used for the view
     * type and the one used for binding, so the two always refer to the same EventUI.
     */
    private List<EventUI> mEventsUI;
    private Context mContext;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder: parent rows
     * use 0 and child rows use 1.
     */
    private int K_TYPE_PARENT = 0;
    private int K_TYPE_CHILD = 1;

    public EventsAdapter(Context context, List<EventUI> eventsUI) {
        mContext = context;
        mEventsUI = eventsUI;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than K_TYPE_PARENT falls through to the child layout and holder.
        if (viewType == K_TYPE_PARENT) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_events_row, parent, false);
            return new EventViewHolder(v);
        }
        View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_events_child_row, parent, false);
        return new ChildEventViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EventUI eventUI = mEventsUI.get(position);
        Event currentEvent = eventUI.getEventObject();
        // Without an Event nothing is bound, so a recycled holder keeps whatever its previous
        // binding set.
        if (currentEvent == null) return;
        if (holder instanceof EventViewHolder) {
            EventViewHolder viewHolder = (EventViewHolder) holder;
            viewHolder.mTvTitle.setText(currentEvent.title);
            viewHolder.mTvDate.setText((currentEvent.dateInterval));
            // Both separators are set on every bind because holders are recycled: a row flagged
            // isLast shows only the big separator, and every other row shows only the small one.
            if (eventUI.isLast) {
                viewHolder.mSmallSeparator.setVisibility(View.GONE);
                viewHolder.mBigSeparator.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mSmallSeparator.setVisibility(View.VISIBLE);
                viewHolder.mBigSeparator.setVisibility(View.GONE);
            }
            // Passes the whole Event because the icon URL to load depends on the enabled state.
            updateLayoutFromStateActive(eventUI.enabled, viewHolder, currentEvent);
        }
        else if (holder instanceof ChildEventViewHolder) {
            ChildEventViewHolder viewHolder = (ChildEventViewHolder) holder;
            viewHolder.mTextViewTitle.setText(currentEvent.title);
            viewHolder.mTextViewDate.setText(currentEvent.dateInterval);
            // Child rows also show the event's typeLabel as a tag, which parent rows do not have.
            viewHolder.mTextViewTag.setText(currentEvent.typeLabel);

            if (eventUI.isLast) {
                viewHolder.mSmallSeparator.setVisibility(View.GONE);
                viewHolder.mBigSeparator.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mSmallSeparator.setVisibility(View.VISIBLE);
                viewHolder.mBigSeparator.setVisibility(View.GONE);
            }

            // Child styling only changes colours, alpha and the arrow; no icon is loaded for child
            // rows.
            updateChildEventFromState(eventUI.enabled, viewHolder);
        }
    }

    @Override
    public int getItemCount() {
        return mEventsUI.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, an EventUI with isParent true gives 0, which onCreateViewHolder turns into
        // a fragment_events_row holder.
        return (mEventsUI.get(position).isParent) ? K_TYPE_PARENT : K_TYPE_CHILD;
    }

    /**
     * Holder for parent rows; views are looked up once per inflation and reused on every rebind.
     */
    protected class EventViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mContainer;
        public TextView mTvTitle;
        public TextView mTvDate;
        public ImageView mImageViewIcon;
        public ImageView mImageViewArrow;
        public ImageView mBigSeparator;
        public ImageView mSmallSeparator;

        public EventViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView.findViewById(R.id.news_row_linear_layout);
            mTvTitle = itemView.findViewById(R.id.tvTitleEvent);
            mTvDate = itemView.findViewById(R.id.tvDateEvent);
            mImageViewIcon = itemView.findViewById(R.id.iconImageViewEvent);
            mImageViewArrow = itemView.findViewById(R.id.imageView_arrow);
            mBigSeparator = itemView.findViewById(R.id.imageView_bigSeparator);
            mSmallSeparator = itemView.findViewById(R.id.imageView_smallSeparator);
        }
    }

    /**
     * Holder for child rows; its private fields are still reachable from the enclosing adapter
     * because it is a nested class.
     */
    public class ChildEventViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextViewTag;
        private TextView mTextViewTitle;
        private TextView mTextViewDate;
        private ImageView mImageViewArrow;
        private ImageView mBigSeparator;
        private ImageView mSmallSeparator;

        public ChildEventViewHolder(View v) {
            super(v);
            mTextViewTag = v.findViewById(R.id.textView_childEventTag);
            mTextViewTitle = v.findViewById(R.id.textView_childEventTitle);
            mTextViewDate = v.findViewById(R.id.textView_childEventDate);
            mImageViewArrow = v.findViewById(R.id.imageView_arrow);
            // itemView is the same view v that was passed to super, so these lookups search the
            // same row.
            mBigSeparator = itemView.findViewById(R.id.imageView_bigSeparator);
            mSmallSeparator = itemView.findViewById(R.id.imageView_smallSeparator);
        }
    }

    //Update style from event state
    private void updateLayoutFromStateActive(boolean eventState, EventViewHolder holder, Event e) {

        Log.d("DAV", "Event: " + e.listIconOn);

        // Enabled rows get full opacity, blue text, a visible arrow and the "on" icon URL.
        // Disabled rows get 0.5 alpha on the whole container, dark gray text, a hidden arrow and
        // the "off" icon URL. In both cases the icon call passes the URL, the file name Utility
        // derives from it, and a bundled congress drawable.
        if (eventState) {
            holder.mContainer.setAlpha(1.0f);
            holder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
            holder.mTvDate.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
            holder.mImageViewArrow.setVisibility(View.VISIBLE);
            ImageDownloader.loadImage(mContext, holder.mImageViewIcon, e.listIconOn, Utility.getFileNameFromUrl(e.listIconOn), R.drawable.ico_myevents_type_congressmedacta_on);
        } else {
            // Alpha on the container dims every child view at once, the icon included.
            holder.mContainer.setAlpha(0.5f);
            holder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
            holder.mTvDate.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
            // INVISIBLE rather than GONE keeps the arrow's space, so the row's layout does not
            // shift between states.
            holder.mImageViewArrow.setVisibility(View.INVISIBLE);
            ImageDownloader.loadImage(mContext, holder.mImageViewIcon, e.listIconOff, Utility.getFileNameFromUrl(e.listIconOff), R.drawable.ico_myevents_type_congressmedacta_off);
        }

    }

    //Update style from event state
    private void updateChildEventFromState(boolean eventState, ChildEventViewHolder holder) {
        // Child rows have no container reference, so the tag, title and date are each dimmed to
        // 0.5 separately when disabled and reset to 1.0 when enabled.
        if (eventState) {
            holder.mTextViewTag.setAlpha(1.0f);
            holder.mTextViewTitle.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
            holder.mTextViewTitle.setAlpha(1.0f);
            holder.mTextViewDate.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
            holder.mTextViewDate.setAlpha(1.0f);
            holder.mImageViewArrow.setVisibility(View.VISIBLE);

        } else {
            holder.mTextViewTag.setAlpha(0.5f);
            holder.mTextViewTitle.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
            holder.mTextViewTitle.setAlpha(0.5f);
            holder.mTextViewDate.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
            holder.mTextViewDate.setAlpha(0.5f);
            holder.mImageViewArrow.setVisibility(View.INVISIBLE);
        }

    }

}
