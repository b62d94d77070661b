/*
 * Lists points of interest, each with a title and an icon chosen from its type, and forwards row
 * clicks to an optional listener that can be set after construction. Four fixed types map to
 * bundled drawables. "generic" uses a cached bitmap from Service when mapIconUrl is present, or
 * else a drawable named from mapIconImage. Any other type gets the default icon.
 */
package ch.selnorix.medactamore.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.App;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.POI;

import java.util.List;

public class LocationsAdapter extends RecyclerView.Adapter<LocationsAdapter.ViewHolder> {

    /**
     * Callback a screen implements to react to a tapped POI; it receives the POI bound to that
     * row.
     */
    public interface LocationsAdapterListener {
        void OnLocationPOIClicked(POI clickedPOI);
    }
    private LocationsAdapterListener locationsAdapterListener;
    /**
     * Held by reference and must not be null, since getItemCount and onBindViewHolder use it
     * directly.
     */
    private List<POI> dataset = null;

    public LocationsAdapter(List<POI> myItems) {
        this.dataset = myItems;
    }

    public void setLocationsAdapterListener(LocationsAdapterListener locationsAdapterListener) {
        this.locationsAdapterListener = locationsAdapterListener;
    }

    @Override
    public LocationsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_locations, parent, false);

        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(LocationsAdapter.ViewHolder holder, int position) {

        final POI currentPOI = dataset.get(position);

        holder.title.setText(currentPOI.title);

        // type must be non-null, because a switch on a null String throws NullPointerException;
        // unmatched values fall to the default icon.
        switch (currentPOI.type) {
            case "mainLocation":
                holder.iconPOI.setImageResource(R.drawable.ico_map_mypoi_selnorix);
                break;
            case "secondaryLocation":
                holder.iconPOI.setImageResource(R.drawable.ico_map_mypoi_other);
                break;
            case "congress":
                holder.iconPOI.setImageResource(R.drawable.ico_map_mypoi_congress);
                break;
            case "hotel":
                holder.iconPOI.setImageResource(R.drawable.ico_map_mypoi_hotel);
                break;
            case "generic":

                // A non-empty custom URL takes precedence over mapIconImage.
                if(currentPOI.mapIconUrl != null && !currentPOI.mapIconUrl.isEmpty())
                {
                    // Handle custom image
                    Service service = Service.getInstance();

                    String filename = Utility.getFileNameFromUrl(currentPOI.mapIconUrl);
                    // The bitmap is looked up in the Service singleton by the file name derived
                    // from the URL, and whatever it returns is shown.
                    Bitmap bitmap = service.getBitmapWithFileName(filename);
                    holder.iconPOI.setImageBitmap(bitmap);
                }

                else
                {
                    // Handle common image
                    if (currentPOI.mapIconImage != null && !currentPOI.mapIconImage.isEmpty()) {
                        // For example, mapIconImage "parking" gives "poi_parking", which is looked
                        // up as a drawable in the app package. getIdentifier returns 0 when no
                        // such drawable exists, and setImageResource(0) then clears the icon.
                        String generatedPoiIconResourceId = "poi_" + currentPOI.mapIconImage;
                        Context context = App.getContext();
                        int resId = context.getResources().getIdentifier(generatedPoiIconResourceId, "drawable", context.getPackageName());
                        holder.iconPOI.setImageResource(resId);
                    } else {
                        holder.iconPOI.setImageResource(R.drawable.ico_map_mypoi_selnorix);
                    }
                }
                break;
            default:
                holder.iconPOI.setImageResource(R.drawable.ico_map_mypoi_selnorix);
                break;
        }

        // A new listener is attached on each bind, so a recycled row reports the POI it currently
        // shows. The adapter's listener field is read at click time, so a listener set after
        // binding still receives clicks.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(locationsAdapterListener != null) {
                    locationsAdapterListener.OnLocationPOIClicked(currentPOI);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataset.size();
    }


    /**
     * Static so that it holds no reference to the adapter; it only caches the three row views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView iconPOI;
        public LinearLayout mainLayout;

        public ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.txtTitle);
            iconPOI = v.findViewById(R.id.ivIconPOI);
            mainLayout = v.findViewById(R.id.itemMainLayout);
        }
    }
}
