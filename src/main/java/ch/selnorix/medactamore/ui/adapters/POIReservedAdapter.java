/*
 * Binds reserved points of interest to RecyclerView rows. onCreateViewHolder inflates a row and
 * caches its image and two text views in a ViewHolder. onBindViewHolder fills them from the item
 * at the position, then attaches a click handler that hands that item to the listener given at
 * construction.
 */
package ch.selnorix.medactamore.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.POIReserved;

import java.util.List;

/**
 * Reserved POI rows with title, subtitle and type icon. A row tap reports the POI to the listener.
 */
public class POIReservedAdapter extends RecyclerView.Adapter<POIReservedAdapter.ViewHolder> {

    /**
     * Kept as the caller's list, not copied. Bind positions index it directly, and its size is the
     * row count.
     */
    private List<POIReserved> poiList = null;
    private Context mContext;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(POIReserved item);
    }

    public POIReservedAdapter(List<POIReserved> poiList, Context context, OnItemClickListener listener) {
        this.poiList = poiList;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_poi_reserved, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final POIReserved poi = poiList.get(position);

        // The icon bitmap comes from Utility.getPoiImage for this POI, using the context given to
        // the constructor rather than the parent's.
        holder.imagePoi.setImageBitmap(Utility.getPoiImage(poi, mContext));
        holder.textTitle.setText(poi.title);
        holder.textSubtitle.setText(poi.subtitle);

        // Rebinding replaces the click handler of a recycled row, so a tap reports the item now
        // shown, not the one the view first held.
        holder.bind(poi, listener);
    }

    @Override
    public int getItemCount() {
        return poiList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imagePoi;
        TextView textTitle;
        TextView textSubtitle;

        public ViewHolder(View itemView) {
            super(itemView);

            imagePoi = itemView.findViewById(R.id.imagePoiReserved);
            textTitle = itemView.findViewById(R.id.textPoiReservedTitle);
            textSubtitle = itemView.findViewById(R.id.textPoiReservedSubtitle);
        }

        /**
         * Runs on every bind. The anonymous handler captures item, so it is replaced each time the
         * holder is reused.
         */
        public void bind(final POIReserved item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
