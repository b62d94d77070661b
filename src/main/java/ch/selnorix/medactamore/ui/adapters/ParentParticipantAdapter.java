/*
 * Shows participants as rows with a type icon, a type label and the name as "surname name". The
 * ViewHolder fills its view fields through ButterKnife in its constructor, so they are set before
 * onBindViewHolder uses them. Each bind reads the participant at the given position from the list
 * passed to the constructor.
 */
package ch.selnorix.medactamore.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.model.Participant;

import java.util.List;

public class ParentParticipantAdapter extends RecyclerView.Adapter<ParentParticipantAdapter.ViewHolder> {
    private List<Participant> participantList = null;
    private Context mContext;

    // Provide a suitable constructor (depends on the kind of dataset)
    public ParentParticipantAdapter(List<Participant> participantList, Context mContext) {
        this.participantList = participantList;
        this.mContext = mContext;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ParentParticipantAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_parent_participant, parent, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ParentParticipantAdapter.ViewHolder holder, int position) {
        // participantList must not be null, and position must lie inside its size.
        final Participant participant = participantList.get(position);

        // The raw type is logged under the tag "DAV" before the switch, so values that match no
        // case still show up in the log.
        Log.d("DAV", "Participant parent: " + participant.type);

        // The type is matched case-insensitively, so "Surgeon" and "TEAM" also match. A null type
        // throws NullPointerException here. Types other than these three clear the icon and the
        // label.
        switch (participant.type.toLowerCase()) {
            case "surgeon":
                holder.imageTypeParent.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_partecipants_surgery));
                holder.textTypeParent.setText(mContext.getResources().getString(R.string.surgery));
                break;
            case "partner":
                holder.imageTypeParent.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_partecipants_partner));
                holder.textTypeParent.setText(mContext.getResources().getString(R.string.partner));
                break;
            case "team":
                holder.imageTypeParent.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_partecipants_team));
                holder.textTypeParent.setText(mContext.getResources().getString(R.string.team));
                break;
            default:
                // Clearing both views matters because a recycled holder would otherwise keep the
                // icon and label of the participant it showed before.
                holder.imageTypeParent.setImageDrawable(null);
                holder.textTypeParent.setText("");
                break;
        }

        // The surname comes first. For example, surname "Rossi" and name "Anna" give "Rossi Anna".
        // A null part prints as "null" through string concatenation.
        holder.textParent.setText(participant.surname + " " + participant.name);
    }


    @Override
    public int getItemCount() {
        // participantList must not be null here either.
        return participantList.size();
    }

    /**
     * The fields are package-private and not final, so the binding class can assign them and null
     * them again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageTypeParent)
        ImageView imageTypeParent;

        @BindView(R.id.textTypeParent)
        TextView textTypeParent;

        @BindView(R.id.textParent)
        TextView textParent;

        public ViewHolder(View itemView) {
            super(itemView);
            // The Unbinder returned by bind is not kept, so the fields stay set for the whole life
            // of the holder.
            ButterKnife.bind(this, itemView);
        }
    }
}
