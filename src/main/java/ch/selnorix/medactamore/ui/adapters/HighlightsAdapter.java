/*
 * Binds MaterialItem rows showing title, author and year text, a check mark when Storage finds the
 * document at the item's url on disk, and a thumbnail. Storage is created once in the constructor
 * and queried on every bind, so the mark reflects the file system at the moment the row is bound.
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
import ch.selnorix.medactamore.core.Storage;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.MaterialItem;
import ch.selnorix.medactamore.ui.components.ImageDownloader;

import java.util.List;

/**
 * Adapter per la RecyclerView degli highlights.
 */
public class HighlightsAdapter extends RecyclerView.Adapter<HighlightsAdapter.RecyclerViewHolder> {

    private List<MaterialItem> materialItemList;
    private Context context;
    /**
     * Assigned in the constructor and never reassigned in this class, so the null check in
     * onBindViewHolder always passes.
     */
    private Storage storage;

    public HighlightsAdapter(Context context, List<MaterialItem> materialItemList) {
        this.materialItemList = materialItemList;
        this.context = context;
        this.storage = new Storage();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAbstract;
        public TextView tvAuthor;
        public TextView tvDate;
        public ImageView imageViewThumb;
        public ImageView imageSavedIndicator;
        private Context context;

        public RecyclerViewHolder(View v, Context ctx) {
            super(v);
            context = ctx;
            tvAbstract = v.findViewById(R.id.highlightAbstract);
            tvAuthor = v.findViewById(R.id.highlightAuthor);
            tvDate = v.findViewById(R.id.highlightDate);
            imageViewThumb = v.findViewById(R.id.highlightThumb);
            imageSavedIndicator = v.findViewById(R.id.imageView_savedIndicator);
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.hightlights_row, parent, false);
        return new RecyclerViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        final MaterialItem materialItem = materialItemList.get(position);

        holder.tvAbstract.setText(materialItem.title);
        holder.tvAuthor.setText(materialItem.author);
        holder.tvDate.setText(materialItem.year);
        if (storage != null) {
            // Checked on every bind, so a row rebound after a download finishes shows the mark.
            if (storage.documentExistsInFileSystem(materialItem.url)) {
                holder.imageSavedIndicator.setImageResource(R.drawable.ic_check_full);
            } else {
                // Resource 0 clears the image, so a recycled row cannot keep a check mark from an
                // earlier item.
                holder.imageSavedIndicator.setImageResource(0);
            }
        }

        // Items of the empty type get a fixed link thumbnail without any download; all others load
        // thumbImageUrl with a video placeholder.
        if (!materialItem.isEmptyType()) {
            ImageDownloader.loadImage(context, holder.imageViewThumb, materialItem.thumbImageUrl, Utility.getFileNameFromUrl(materialItem.thumbImageUrl), R.drawable.placeholder_em_video);
        } else {
            //Item vuoto: mostra il placeholder del link
            holder.imageViewThumb.setImageResource(R.drawable.default_more_link_thumbnail);
        }

    }

    @Override
    public int getItemCount() {
        return materialItemList.size();
    }

}
