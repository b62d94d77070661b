/*
 * Lists downloaded content where each DownloadedFile wraps a MaterialItem, a Presentation or a
 * plain File, and onBindViewHolder branches on that runtime type to set an icon, a title and a
 * size text. MaterialItem sizes come from the model's fileSize. Presentation and File sizes are
 * read from disk, and for Presentations the path is resolved inside the Storage documents
 * directory, which is fixed once at construction.
 */
package ch.selnorix.medactamore.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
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
import ch.selnorix.medactamore.model.Presentation;
import ch.selnorix.medactamore.ui.components.DownloadedFile;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class LocalSavedFilesAdapter extends RecyclerView.Adapter<LocalSavedFilesAdapter.LocalSavedFileViewHolder> {

    /**
     * Compared case-sensitively with materialType; any other value, or null, clears the type icon.
     */
    private static final String ITEM_PDF = "PDF";
    private static final String ITEM_VIDEO = "VIDEO";
    private static final String TAG = "LocalSavedFilesAdapter";

    private Context mContext;
    private List<DownloadedFile> mMaterialItems;
    /**
     * Resolved once, so every Presentation row looks in the same directory for the whole adapter
     * lifetime.
     */
    private File mFileDirectory;

    public LocalSavedFilesAdapter(Context context, List<DownloadedFile> materialItems) {
        mContext = context;
        mMaterialItems = materialItems;
        String path = new Storage().getDirDocuments();
        mFileDirectory = new File(path);
    }


    @Override
    public LocalSavedFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.local_saved_file_row, parent, false);
        return new LocalSavedFileViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LocalSavedFileViewHolder holder, int position) {
        Object item = mMaterialItems.get(position).getItem();

        if (item instanceof MaterialItem) {
            MaterialItem materialItem = (MaterialItem) item;
            String type = materialItem.materialType;
            String title = materialItem.title;

            if (type != null && type.equals(ITEM_VIDEO)) {
                holder.mImageViewItemType.setImageResource(R.drawable.ico_type_video);
            } else if (type != null && type.equals(ITEM_PDF)) {
                holder.mImageViewItemType.setImageResource(R.drawable.ico_type_pdf);
            } else {
                holder.mImageViewItemType.setImageResource(0);
            }

            holder.mTextViewPrimaryText.setText(title);
            // Uses the size recorded in the model, not the size of any file on disk.
            holder.mTextViewSecondaryText.setText(Formatter.formatFileSize(mContext, materialItem.fileSize));
        } else if (item instanceof Presentation) {

            Presentation presentation = (Presentation) item;
            // The on-disk name is taken from contactFormUrl, so a Presentation is matched to the
            // file saved under that URL's file name.
            String fileName = Utility.getFileNameFromUrl(presentation.contactFormUrl);
            String title = presentation.title;

            // Check file exists in file system
            File file = new File(mFileDirectory + File.separator + fileName);

            // Presentations always get the video icon, whatever the file's extension.
            holder.mImageViewItemType.setImageResource(R.drawable.ico_type_video);
            holder.mTextViewPrimaryText.setText(title);
            // If the file is absent, the size text is cleared.
            if (file.exists()) {
                holder.mTextViewSecondaryText.setText(Formatter.formatFileSize(mContext, file.length()));
            } else {
                holder.mTextViewSecondaryText.setText("");
            }

        } else if (item instanceof File) {
            File fileItem = (File) item;
            if (fileItem.exists()) {
                String fileName = fileItem.getName();
                String extension = FilenameUtils.getExtension(fileName);
                // The match is exact and lowercase: "slides.pdf" gets the PDF icon, while
                // "slides.PDF" or "talk.mp4" get the video icon. A name with no extension leaves
                // the icon as it was.
                if (!TextUtils.isEmpty(extension)) {
                    if (extension.equals("pdf")) {
                        holder.mImageViewItemType.setImageResource(R.drawable.ico_type_pdf);
                    } else {
                        holder.mImageViewItemType.setImageResource(R.drawable.ico_type_video);
                    }

                }

                // The title is the file name without its extension, for example "talk.mp4" becomes
                // "talk".
                holder.mTextViewPrimaryText.setText(FilenameUtils.removeExtension(fileItem.getName()));
                holder.mTextViewSecondaryText.setText(Formatter.formatFileSize(mContext, fileItem.length()));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return mMaterialItems != null ? mMaterialItems.size() : 0;
    }

    public class LocalSavedFileViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageViewItemType;
        private TextView mTextViewPrimaryText;
        private TextView mTextViewSecondaryText;

        public LocalSavedFileViewHolder(View itemView) {
            super(itemView);

            mImageViewItemType = itemView.findViewById(R.id.imageView_resultType);
            mTextViewPrimaryText = itemView.findViewById(R.id.textView_resultPrimaryText);
            mTextViewSecondaryText = itemView.findViewById(R.id.textView_resultSecondaryText);
        }
    }
}
