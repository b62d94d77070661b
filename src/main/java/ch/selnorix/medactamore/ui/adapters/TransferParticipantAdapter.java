/*
 * Binds a list of passenger names to RecyclerView rows. Each row holds one TextView.
 * onBindViewHolder sets the name and attaches a click handler that reports that same string to the
 * listener given at construction.
 */
package ch.selnorix.medactamore.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;

import java.util.List;

/**
 * Passenger name rows of a transfer. A row tap reports the name to the listener.
 */
public class TransferParticipantAdapter extends RecyclerView.Adapter<TransferParticipantAdapter.ViewHolder> {

    /**
     * Kept as the caller's list, not copied. Its size is the row count, and positions index it
     * directly.
     */
    private List<String> participantList = null;
    private Context mContext;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    public TransferParticipantAdapter(List<String> participantList, Context context, OnItemClickListener listener) {
        this.participantList = participantList;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_transfer_participant, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final String participant = participantList.get(position);

        // Duplicate names give identical rows, and a tap reports the string, not the position, so
        // two equal names are indistinguishable to the listener.
        holder.textName.setText(participant);

        // Rebinding replaces the handler of a recycled row, so a tap always reports the name
        // currently shown.
        holder.bind(participant, listener);
    }

    @Override
    public int getItemCount() {
        return participantList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textName;

        public ViewHolder(View itemView) {
            super(itemView);

            textName = itemView.findViewById(R.id.textTransferParticipantName);
        }

        /**
         * The anonymous handler captures item, so it is set again on every bind.
         */
        public void bind(final String item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
