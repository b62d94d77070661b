package ch.selnorix.medactamore.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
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

/**
 * Handles search results to load the correct information to display
 * within a items search results
 */

public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.SearchResultItem> {

    /**
     * Log tag for this adapter.
     */
    private static final String TAG = "SearchResultsAdapter";

    // Constants that describe item types
    private static final String ITEM_VIDEO = "VIDEO";
    /**
     * Type codes are compared with equals, so matching is case-sensitive and "pdf" does not match.
     */
    private static final String ITEM_PDF = "PDF";
    private static final String ITEM_URL = "URL";

    // Data provider members
    private List<MaterialItem> mDataset;
    private Context mContext;
    private Storage mStorage;

    public class SearchResultItem extends RecyclerView.ViewHolder {

        // Item view
        private ImageView mImageViewItemType;
        private ImageView mImageViewSavedIndicator;
        private TextView mTextViewPrimaryText;
        private TextView mTextViewSecondaryText;

        public SearchResultItem(final View itemView) {
            super(itemView);

            // Init item views
            mImageViewItemType = itemView.findViewById(R.id.imageView_resultType);
            mImageViewSavedIndicator = itemView.findViewById(R.id.imageView_savedIndicator);
            mTextViewPrimaryText = itemView.findViewById(R.id.textView_resultPrimaryText);
            mTextViewSecondaryText = itemView.findViewById(R.id.textView_resultSecondaryText);
        }
    }

    public SearchResultsAdapter(Context context, List<MaterialItem> dataset) {
        this.mContext = context;
        this.mDataset = dataset;
        this.mStorage = new Storage();
    }

    @Override
    public SearchResultItem onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate real view based on mockup xml
        View viewCustomSearchResult = LayoutInflater.from(mContext).inflate(R.layout.search_result_row, parent, false);

        // Create the row container
        return new SearchResultItem(viewCustomSearchResult);
    }

    @Override
    public void onBindViewHolder(SearchResultItem holder, int position) {

        // Get the current document-item
        MaterialItem workingMaterialItem = mDataset.get(position);

        // Get details about the current document-item
        String workingItemType = workingMaterialItem.materialType;
        String workingItemPrimaryText = workingMaterialItem.title;
        String workingItemAuthorName = workingMaterialItem.author;
        // Author and year together print as "X - Y", and either one alone prints by itself. When
        // both are empty, the secondary text is cleared.
        String workingItemYearPublished = workingMaterialItem.year;

        // Set the title as the primary text
        holder.mTextViewPrimaryText.setText(workingItemPrimaryText);

        // display the Author and/or year info
        if (!TextUtils.isEmpty(workingItemAuthorName) && TextUtils.isEmpty(workingItemYearPublished)) {
            // Show the author info
            holder.mTextViewSecondaryText.setText(workingItemAuthorName);
        } else if (TextUtils.isEmpty(workingItemAuthorName) && !TextUtils.isEmpty(workingItemYearPublished)) {
            // Show the year published
            holder.mTextViewSecondaryText.setText(workingItemYearPublished);
        } else if (!TextUtils.isEmpty(workingItemAuthorName) && !TextUtils.isEmpty(workingItemYearPublished)) {
            // Show the both author and year published info
            holder.mTextViewSecondaryText.setText(String.format("%s - %s", workingItemAuthorName, workingItemYearPublished));
        } else {
            holder.mTextViewSecondaryText.setText("");
        }

        // Sets the image view based on the row type
        if (workingItemType != null && workingItemType.equals(ITEM_VIDEO)) {
            holder.mImageViewItemType.setImageResource(R.drawable.ico_type_video);
        } else if (workingItemType != null && workingItemType.equals(ITEM_PDF)) {
            holder.mImageViewItemType.setImageResource(R.drawable.ico_type_pdf);
        } else {
            // Any type other than VIDEO or PDF lands here, including null. External links get the
            // link icon, and resource 0 clears the image.
            if (workingMaterialItem.isExternalLink()) {
                holder.mImageViewItemType.setImageResource(R.drawable.mime_application_external_link);
            } else {
                holder.mImageViewItemType.setImageResource(0);
            }
        }

        // Check if the document is available in the file system
        if (mStorage != null) {

            // The lookup is by the item's url. Both branches set the indicator, so a recycled row
            // never shows a stale check mark.
            if (mStorage.documentExistsInFileSystem(workingMaterialItem.url)) {
                // Document exists in the file system so set the green check mark
                Log.d(TAG, "Document exists in file system");

                holder.mImageViewSavedIndicator.setImageResource(R.drawable.ic_check_full);
            } else {
                // The document doesn't exist so clear the check indicator
                Log.d(TAG, "Document doesn't exist in file system");

                holder.mImageViewSavedIndicator.setImageResource(0);
            }
        }
    }

    @Override
    public int getItemCount() {

        // A null dataset reports zero items, so onBindViewHolder is never called with a null list.
        if (mDataset == null || mDataset.size() == 0) {
            // If null or empty, no need to give any array items
            return 0;
        } else {
            // If not null or empty, give data items as the size
            return mDataset.size();
        }
    }
}
