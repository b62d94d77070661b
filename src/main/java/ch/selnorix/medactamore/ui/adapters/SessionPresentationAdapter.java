/*
 * Feeds a list of presentations into a RecyclerView, one row per presentation showing its title
 * and time interval. RecyclerView calls onCreateViewHolder to inflate a session_presentation_row
 * and look up its two text views once in the holder. It then calls onBindViewHolder to copy the
 * title and interval of the list entry at that position into them, and reads getItemCount to know
 * how many rows exist.
 */
package ch.selnorix.medactamore.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.model.Presentation;

import java.util.List;

public class SessionPresentationAdapter extends RecyclerView.Adapter<SessionPresentationAdapter.SessionPresentationViewHolder> {

    List<Presentation> mSessionPresentations;
    Context mContext;

    public SessionPresentationAdapter(Context context, List<Presentation> list) {
        this.mContext = context;
        this.mSessionPresentations = list;
    }

    @Override
    public SessionPresentationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The stored context is used for inflation, and attachToRoot is false, so the row gets the
        // parent's layout params while RecyclerView attaches it itself.
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View v = layoutInflater.inflate(R.layout.session_presentation_row, parent, false);
        return new SessionPresentationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SessionPresentationViewHolder holder, int position) {
        Presentation presentation = mSessionPresentations.get(position);
        holder.mPresentationTitle.setText(presentation.title);
        holder.mPresentationDuration.setText(presentation.timeInterval);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception, so onBindViewHolder is never
        // asked for an entry.
        if (mSessionPresentations != null) {
            return mSessionPresentations.size();
        }
        return 0;
    }

    public class SessionPresentationViewHolder extends RecyclerView.ViewHolder {

        public TextView mPresentationTitle, mPresentationDuration;

        public SessionPresentationViewHolder(View itemView) {
            super(itemView);
            mPresentationTitle = itemView.findViewById(R.id.presentation_title);
            mPresentationDuration = itemView.findViewById(R.id.presentation_duration);
        }
    }

}
