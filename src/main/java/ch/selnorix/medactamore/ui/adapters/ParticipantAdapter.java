/*
 * Shows participant rows with type, status, name, phone, branch, hotel and check-in/check-out
 * dates. It also forwards three kinds of taps to callbacks given at construction: the whole row
 * through ViewHolder.bind, and the detail and transfer buttons. Each onBindViewHolder rewrites
 * every view of the holder, resetting listeners and colours, so a recycled row shows nothing from
 * the participant it held before.
 */
package ch.selnorix.medactamore.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.Participant;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ParticipantAdapter extends RecyclerView.Adapter<ParticipantAdapter.ViewHolder> {
    private List<Participant> participantList = null;

    /**
     * The three callbacks are fixed for the adapter's lifetime. A null one fails only when its tap
     * happens, not at construction.
     */
    private final OnItemClickListener listener;
    private final DetailClickListener detailClickListener;
    private final TransferClickListener transferClickListener;
    private Context mContext;

    public interface OnItemClickListener {
        void onItemClick(Participant item);
    }

    public interface DetailClickListener {
        void onDetail(Participant item);
    }

    public interface TransferClickListener {
        void onTransfer(Participant item);
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public ParticipantAdapter(List<Participant> participantList, Context mContext, OnItemClickListener listener,
                              DetailClickListener detailClick, TransferClickListener transferClick) {

        this.participantList = participantList;
        this.mContext = mContext;


        this.listener = listener;
        this.detailClickListener = detailClick;
        this.transferClickListener = transferClick;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ParticipantAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_participant, parent, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ParticipantAdapter.ViewHolder holder, final int position) {
        // The switch below matches the type case-sensitively, unlike the parent adapter. A null
        // type throws NullPointerException in a string switch. Any other value clears the icon and
        // label.
        final Participant participant = participantList.get(position);

        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        switch (participant.type) {
            case "surgeon":
                holder.imageType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_partecipants_surgery));
                holder.textType.setText(mContext.getResources().getString(R.string.surgery));
                break;
            case "partner":
                holder.imageType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_partecipants_partner));
                holder.textType.setText(mContext.getResources().getString(R.string.partner));
                break;
            case "team":
                holder.imageType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_partecipants_team));
                holder.textType.setText(mContext.getResources().getString(R.string.team));
                break;
            default:
                holder.imageType.setImageDrawable(null);
                holder.textType.setText("");
                break;
        }

        // status must not be null. Any casing of "valid" counts as valid, so "VALID" does. Every
        // other value, such as "pending" or "", gets the canceled styling.
        if(participant.status.equalsIgnoreCase("valid"))
        {
            holder.textStatus.setText(mContext.getResources().getString(R.string.valid));
            holder.textStatus.setBackgroundResource(R.drawable.valid);
            // Both branches set the text, badge, container colour and side stripe colour, so a
            // recycled row never mixes the two states.
            holder.container.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.verticalState.setBackgroundColor(mContext.getResources().getColor(R.color.lgray));
        }
        else{
            holder.textStatus.setText(mContext.getResources().getString(R.string.canceled));
            holder.textStatus.setBackgroundResource(R.drawable.canceled);
            holder.container.setBackgroundColor(mContext.getResources().getColor(R.color.lcanceled));
            holder.verticalState.setBackgroundColor(mContext.getResources().getColor(R.color.canceled));
        }

        holder.textName.setText(participant.surname + " " + participant.name);

        // The phone button is live only when a number exists. Otherwise its listener is removed
        // and it is dimmed, so a recycled row cannot dial the previous participant's number.
        if (!Utility.isStringEmpty(participant.phone)) {
            holder.imageButton_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this bind's participant, so the tap dials the number
                    // it has at tap time.
                    Utility.openPhoneIntent(participant.phone, mContext);
                }
            });
            holder.imageButton_phone.setAlpha(1f);
        } else {
            holder.imageButton_phone.setOnClickListener(null);
            holder.imageButton_phone.setAlpha(.5f);
        }

        // New listeners are set on every bind, replacing those of the participant the holder
        // showed before.
        holder.button_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailClickListener.onDetail(participant);
            }
        });

        holder.button_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferClickListener.onTransfer(participant);
            }
        });

        // A null branch shows as empty text, since TextView treats a null CharSequence as empty.
        holder.textBranch.setText(participant.branch);


        // TextUtils.isEmpty is true for both null and "", and both show the unknown string.
        if(!TextUtils.isEmpty(participant.hotel))
        {
            holder.textHotel.setText(participant.hotel );
        }
        else{
            holder.textHotel.setText(mContext.getResources().getString(R.string.unknown));
        }

        // The pattern gives the full month name, the day without a leading zero and a four-digit
        // year, in the device's default locale. The formatter is created per bind and never shared
        // across threads.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault());

        if(participant.checkIn != null) {
            holder.textCheckIn.setText(sdf.format(participant.checkIn));
        }
        else{
            holder.textCheckIn.setText(mContext.getResources().getString(R.string.unknown));
        }


        if(participant.checkOut != null) {
            holder.textCheckOut.setText(sdf.format(participant.checkOut));
        }
        else{
            holder.textCheckOut.setText(mContext.getResources().getString(R.string.unknown));
        }

        // This sets the whole-row click listener for this participant. It has to run on every bind
        // so the row reports the item it now shows.
        holder.bind(participant, listener);

    }

    @Override
    public int getItemCount() {
        // participantList must not be null.
        return participantList.size();
    }

    /// inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.container)
        LinearLayout container;


        /**
         * This stripe takes a grey or canceled colour by status in onBindViewHolder.
         */
        @BindView(R.id.verticalState)
        View verticalState;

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

        @BindView(R.id.button_detail)
        Button button_detail;

        @BindView(R.id.button_transfer)
        Button button_transfer;

        @BindView(R.id.textBranch)
        TextView textBranch;

        @BindView(R.id.textHotel)
        TextView textHotel;

        @BindView(R.id.textCheckIn)
        TextView textCheckIn;

        @BindView(R.id.textCheckOut)
        TextView textCheckOut;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        /**
         * The row click passes the item given here, so a stale item would be reported if this were
         * not called again on rebind.
         */
        public void bind(final Participant item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
