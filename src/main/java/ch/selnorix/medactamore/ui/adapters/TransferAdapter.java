/*
 * Lists transfers in a RecyclerView and styles each row by whether its departure is now or later
 * versus already past. Each row also shows transport type, departure date and time, origin,
 * destination and passenger count. Rows are inflated from item_list_transfer, and their views are
 * bound by Butter Knife when ViewHolder is built. onBindViewHolder picks a colour scheme, formats
 * the departure in GlobalConstants.timeZone, fills the texts, then hands the transfer and listener
 * to the holder so a tap reports that transfer. The list and listener are supplied only through
 * the constructor.
 */
package ch.selnorix.medactamore.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.model.Transfer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransferAdapter extends RecyclerView.Adapter<TransferAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(Transfer item);
    }

    private List<Transfer> transferList = null;
    private Context mContext;

    /**
     * Shared by all rows, and each bind passes it to the holder together with that row's transfer.
     */
    private final OnItemClickListener listener;

    public TransferAdapter(List<Transfer> transferList, Context context,OnItemClickListener listener) {
        this.transferList = transferList;
        this.mContext = context;
        this.listener = listener;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_transfer, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // The current time is taken at each bind, so a row keeps the scheme it was given until
        // RecyclerView rebinds it.
        Transfer transfer = transferList.get(position);
        Date now = new Date();

        // A departure exactly equal to now counts as upcoming, and a null departure falls to the
        // past styling. For example, with departure 10:00, binding at 09:59 gives a blue
        // background with white text, and binding at 10:01 gives a white background with blue
        // text.
        if (transfer.departureDateFormat != null && (transfer.departureDateFormat.after(now) || transfer.departureDateFormat.equals(now))) { // Future Date
            viewHolder.container.setBackgroundColor(mContext.getResources().getColor(R.color.blue));
            viewHolder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_travel_present));
            viewHolder.date.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.time.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.from.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.to.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.nPax.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.labelDate.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.labelFrom.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.labelTime.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.labelTo.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.labelNPax.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.arrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_travel_present_arrow_right));
        } else {
            // Past scheme: the same views as the upcoming branch with colours swapped, plus the
            // past icon and arrow, so every recycled row is fully restyled.
            viewHolder.container.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            viewHolder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_travel_past));
            viewHolder.date.setTextColor(mContext.getResources().getColor(R.color.blue));
            viewHolder.time.setTextColor(mContext.getResources().getColor(R.color.blue));
            viewHolder.from.setTextColor(mContext.getResources().getColor(R.color.blue));
            viewHolder.to.setTextColor(mContext.getResources().getColor(R.color.blue));
            viewHolder.nPax.setTextColor(mContext.getResources().getColor(R.color.blue));
            viewHolder.labelDate.setTextColor(mContext.getResources().getColor(R.color.blue));
            viewHolder.labelFrom.setTextColor(mContext.getResources().getColor(R.color.blue));
            viewHolder.labelTime.setTextColor(mContext.getResources().getColor(R.color.blue));
            viewHolder.labelTo.setTextColor(mContext.getResources().getColor(R.color.blue));
            viewHolder.labelNPax.setTextColor(mContext.getResources().getColor(R.color.blue));
            viewHolder.arrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_travel_past_arrow_right));
        }

        // The formatters are built per bind with the device locale but the shared time zone. Date
        // and time therefore appear in GlobalConstants.timeZone whatever the device zone, as
        // two-digit day and month with a four-digit year, and as 24-hour hours and minutes.
        SimpleDateFormat formatDay = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        formatDay.setTimeZone(GlobalConstants.timeZone);
        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
        formatTime.setTimeZone(GlobalConstants.timeZone);

        viewHolder.type.setText(transfer.meansOfTransport);
        if (transfer.departureDateFormat != null) {
            viewHolder.date.setText(formatDay.format(transfer.departureDateFormat));
            viewHolder.time.setText(formatTime.format(transfer.departureDateFormat));
        } else {
            // Without a departure, both date and time show the unknown string instead of staying
            // empty or keeping a recycled row's values.
            viewHolder.date.setText(mContext.getResources().getString(R.string.unknown));
            viewHolder.time.setText(mContext.getResources().getString(R.string.unknown));
        }
        viewHolder.from.setText(transfer.departure);
        viewHolder.to.setText(transfer.arrival);

        Log.d("DAV","DAV: " + transfer.getParticipantsIDS().size());
        Log.d("DAV","DAV: " + transfer.participantsIDs);


        if (transfer.participantsIDs != null) {
            // Concatenating with "" turns the count into a String, so setText takes it as text and
            // not as an int resource id.
            viewHolder.nPax.setText("" + transfer.getParticipantsIDS().size());
        } else {
            viewHolder.nPax.setText("0");
        }

        // The click listener is re-attached on every bind, so a recycled row reports the transfer
        // it currently shows.
        viewHolder.bind(transfer, listener);
    }

    @Override
    public int getItemCount() {
        // The list is read directly here, so it must not be null.
        return transferList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Every view is optional for binding, yet onBindViewHolder uses each without a null check,
         * so the row layout has to contain all these ids.
         */
        @Nullable
        @BindView(R.id.container)
        RelativeLayout container;
        @Nullable
        @BindView(R.id.image)
        ImageView image;
        @Nullable
        @BindView(R.id.labelDate)
        TextView labelDate;
        @Nullable
        @BindView(R.id.labelFrom)
        TextView labelFrom;
        @Nullable
        @BindView(R.id.labelTime)
        TextView labelTime;
        @Nullable
        @BindView(R.id.labelTo)
        TextView labelTo;
        @Nullable
        @BindView(R.id.labelNPax)
        TextView labelNPax;

        @Nullable
        @BindView(R.id.type)
        TextView type;
        @Nullable
        @BindView(R.id.date)
        TextView date;
        @Nullable
        @BindView(R.id.time)
        TextView time;
        @Nullable
        @BindView(R.id.from)
        TextView from;
        @Nullable
        @BindView(R.id.to)
        TextView to;
        @Nullable
        @BindView(R.id.nPax)
        TextView nPax;

        @Nullable
        @BindView(R.id.arrow)
        ImageView arrow;


        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView. This must happen in the constructor,
            // before any bind reads them.
            ButterKnife.bind(this, itemView);
        }

        public void bind(final Transfer item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the item captured at bind time, not the adapter position at click time.
                    listener.onItemClick(item);
                }
            });
        }
    }
}
