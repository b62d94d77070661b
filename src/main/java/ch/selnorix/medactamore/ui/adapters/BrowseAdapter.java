/*
 * RecyclerView adapter that lists material items as root folders, subfolders or documents, each
 * with its own row layout. getItemViewType picks the kind from isFolder and level, or from
 * isFolder alone in e-poster mode. onCreateViewHolder inflates the matching layout, and the holder
 * looks up only that layout's views. onBindViewHolder then fills the row from holder.viewType.
 * Document rows also get a type icon and a saved indicator, which is set when the file at item.url
 * is found locally.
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

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.Storage;
import ch.selnorix.medactamore.model.MaterialItem;

import java.util.List;

public class BrowseAdapter extends RecyclerView.Adapter<BrowseAdapter.RecyclerViewHolder> {

    private static final String TAG = "BrowseAdapter";

    /**
     * These three codes link getItemViewType, onCreateViewHolder and the holder constructor. All
     * three must use the same values.
     */
    private static final int VIEW_TYPE_ROOT = 0;
    private static final int VIEW_TYPE_FOLDER = 1;
    private static final int VIEW_TYPE_DOCUMENT = 2;

    private List<MaterialItem> materialItemList;

    private Context context;

    private boolean isEPosters;

    private Storage mStorage;

    public BrowseAdapter(Context context, List<MaterialItem> materialItemList, boolean isEPosters) {

        this.materialItemList = materialItemList;
        this.context = context;
        this.isEPosters = isEPosters;

        // Storage is used only to check whether a document is already saved on the device.
        mStorage = new Storage();

    }


    /**
     * An unknown view type falls back to the root row layout. The holder still keeps the unknown
     * code, so binding leaves that row empty.
     */
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view ;

        switch (viewType) {

            case VIEW_TYPE_ROOT:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.browse_root_row, viewGroup, false);

                return new RecyclerViewHolder(view, context, viewType);
            case VIEW_TYPE_FOLDER:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.browse_folder_row, viewGroup, false);

                return new RecyclerViewHolder(view, context, viewType);

            case VIEW_TYPE_DOCUMENT:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.browse_document_row, viewGroup, false);

                return new RecyclerViewHolder(view, context, viewType);

            default:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.browse_root_row, viewGroup, false);

                return new RecyclerViewHolder(view, context, viewType);
        }
    }

    /**
     * In e-poster mode, level is ignored: folders become folder rows and everything else becomes
     * documents. Otherwise a folder at level 0 is root, and at level 1 or deeper it is a folder. A
     * non-folder at level 1 or deeper is a document. A non-folder at level 0, or any negative
     * level, falls through to root.
     */
    @Override
    public int getItemViewType(int position) {

        MaterialItem materialItem = materialItemList.get(position);

        if (this.isEPosters) {

            if (materialItem.isFolder) {
                return VIEW_TYPE_FOLDER;
            }
            if (!materialItem.isFolder) {
                return VIEW_TYPE_DOCUMENT;
            }

            return VIEW_TYPE_DOCUMENT;
        } else {

            if (materialItem.level == 0 && materialItem.isFolder) {
                return VIEW_TYPE_ROOT;
            } else if (materialItem.level > 0 && materialItem.isFolder) {
                return VIEW_TYPE_FOLDER;
            } else if (materialItem.level > 0 && !materialItem.isFolder) {
                return VIEW_TYPE_DOCUMENT;
            }
        }

        return VIEW_TYPE_ROOT;

    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

        MaterialItem item = materialItemList.get(position);

        // The switch uses the holder's own type, which matches the layout whose views the holder
        // looked up.
        switch (holder.viewType) {
            case VIEW_TYPE_ROOT:
                holder.tvTitle.setText(item.title);
                break;

            case VIEW_TYPE_FOLDER:
                holder.tvTitle.setText(item.title);
                break;

            case VIEW_TYPE_DOCUMENT:
                holder.tvTitle.setText(item.title);

                // Example: author "Smith" and year "2019" give "Smith - 2019"; only year gives
                // "2019"; neither gives an empty string.
                String detail = "";
                if (item.author != null && item.author.length() > 0) detail += item.author;
                if ((item.year != null) && (item.year.length() > 0)) {
                    if (item.author != null && item.author.length() > 0) detail += " - " + item.year;
                    else detail += item.year;
                }

                holder.tvDetail.setText(detail);

                // materialType must be non-null, and the match is case-sensitive. Resource 0
                // clears the icon, so a reused row does not keep the previous item's icon.
                if (item.materialType.equals("PDF")) {
                    holder.ivIcon.setImageResource(R.drawable.ico_type_pdf);
                } else if (item.materialType.equals("VIDEO")) {
                    holder.ivIcon.setImageResource(R.drawable.ico_type_video);
                } else if (item.isExternalLink()) {
                    holder.ivIcon.setImageResource(R.drawable.mime_application_external_link);
                } else {
                    holder.ivIcon.setImageResource(0);
                }

                // The indicator is cleared with 0 when the file is absent, again because holders
                // are reused for other items.
                if (mStorage != null) {

                    if (mStorage.documentExistsInFileSystem(item.url)) {

                        Log.d(TAG, "Document exists in file system");
                        holder.ivIndicator.setImageResource(R.drawable.ic_check_full);

                    } else {
                        Log.d(TAG, "Document doesn't exist in file system");
                        holder.ivIndicator.setImageResource(0);
                    }

                }

                break;
        }

    }

    @Override
    public int getItemCount() {
        return materialItemList.size();
    }

    /**
     * Only document holders get tvDetail, ivIcon and ivIndicator; in root and folder holders they
     * stay null.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public int viewType;

        public TextView tvTitle, tvDetail;
        public ImageView ivIcon, ivIndicator;

        private Context context;

        public RecyclerViewHolder(View itemView, Context context, int viewType) {
            super(itemView);

            this.viewType = viewType;
            this.context = context;

            switch (viewType) {

                case VIEW_TYPE_ROOT:
                    this.tvTitle = itemView.findViewById(R.id.materiaItemTitle);
                    break;

                case VIEW_TYPE_FOLDER:
                    this.tvTitle = itemView.findViewById(R.id.materiaItemTitle);
                    break;

                case VIEW_TYPE_DOCUMENT:
                    this.tvTitle = itemView.findViewById(R.id.materiaItemTitle);
                    this.tvDetail = itemView.findViewById(R.id.browseDetail);
                    this.ivIcon = itemView.findViewById(R.id.browseIcon);

                    this.ivIndicator = itemView.findViewById(R.id.imageView_savedIndicator);

                    break;
            }

        }
    }

}
