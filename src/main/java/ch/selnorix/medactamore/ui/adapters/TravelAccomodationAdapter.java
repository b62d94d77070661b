/*
 * Shows travel accommodations in a RecyclerView, one row per entry with only its title.
 * onCreateViewHolder inflates fragment_travel_row with the stored context and caches the title
 * view in the holder. onBindViewHolder then copies the title of the entry at that position into
 * that view.
 */
package ch.selnorix.medactamore.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.model.TravelAccomodation;

import java.util.List;

public class TravelAccomodationAdapter extends RecyclerView.Adapter<TravelAccomodationAdapter.TravelAccomodationViewHolder> {


    private List<TravelAccomodation> mTravelAccomodationList;
    private Context mContext;

    public TravelAccomodationAdapter(Context context, List<TravelAccomodation> list) {
        this.mContext = context;
        this.mTravelAccomodationList = list;
    }

    @Override
    public TravelAccomodationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor, and attachToRoot is false so
        // RecyclerView attaches the row itself.
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View v = layoutInflater.inflate(R.layout.fragment_travel_row, parent, false);
        return new TravelAccomodationViewHolder(v);

    }

    @Override
    public void onBindViewHolder(TravelAccomodationViewHolder holder, int position) {

        // Only the title is shown, and every bind overwrites it so recycled rows never keep an old
        // value.
        TravelAccomodation accomodation = mTravelAccomodationList.get(position);
        holder.mTvTitle.setText(accomodation.title);

    }

    @Override
    public int getItemCount() {
        // The list is read without a check, so the adapter must be given a non-null list.
        return mTravelAccomodationList.size();
    }

    /**
     * Holds the single title view, found once per inflated row and reused on every bind.
     */
    protected class TravelAccomodationViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvTitle;

        public TravelAccomodationViewHolder(View v) {
            super(v);
            this.mTvTitle = v.findViewById(R.id.tvTitleTravel);
        }
    }

}
