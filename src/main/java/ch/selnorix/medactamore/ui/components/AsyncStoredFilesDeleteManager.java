/*
 * Deletes stored files on a background thread and reports back the entries whose deletion did not
 * succeed. doInBackground removes each successfully deleted entry from the list it receives and
 * copies what is left into a new list. onPostExecute hands that list to the
 * LocalSavedFilesFragment given at construction.
 */
package ch.selnorix.medactamore.ui.components;

import android.os.AsyncTask;
import android.util.Log;

import ch.selnorix.medactamore.core.Storage;
import ch.selnorix.medactamore.model.MaterialItem;
import ch.selnorix.medactamore.model.Presentation;
import ch.selnorix.medactamore.ui.fragments.LocalSavedFilesFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AsyncStoredFilesDeleteManager extends AsyncTask<List<DownloadedFile>, Void, List<DownloadedFile>> {

    private static final String TAG = AsyncStoredFilesDeleteManager.class.getSimpleName();

    /**
     * Deletes material and presentation files by URL; File entries are deleted directly without
     * it.
     */
    private Storage mStorage;

    /*
        ### LISTENER ###
     */
    private OnAsyncStoredFilesDeleteManagerListener mListener;


    public interface OnAsyncStoredFilesDeleteManagerListener {

        void onFilesDeleteFinished(List<DownloadedFile> results);
    }

    /*
        ### CONSTRUCTOR ###
     */
    public AsyncStoredFilesDeleteManager(LocalSavedFilesFragment fragment) {

        try {
            mListener = fragment;
        } catch(ClassCastException ex) {
            ex.printStackTrace();
        }

        this.mStorage = new Storage();
    }

    /*
        ### IMPLEMENTATION ###
     */
    @Override
    protected List<DownloadedFile> doInBackground(List<DownloadedFile>... params) {

        // Only the first list passed to execute is processed, and it is changed in place: each
        // successfully deleted entry is removed from it.
        List<DownloadedFile> downloadedFiles = params[0];

        Iterator<DownloadedFile> iterator = downloadedFiles.iterator();
        while (iterator.hasNext()) {

            DownloadedFile currentFile = iterator.next();
            // The item's type decides what gets deleted: a MaterialItem by its url, a Presentation by
            // its contactFormUrl, a File directly. Entries of any other type stay in the list.
            Object item = currentFile.getItem();

            // MaterialItem file
            if(item instanceof MaterialItem) {

                MaterialItem mFile = (MaterialItem) item;
                Boolean mResult = mStorage.deleteFile(mFile.url);
                if(mResult) {
                    // Removing through the iterator is what lets the loop go on; removing from the
                    // list directly would invalidate the iterator.
                    iterator.remove();
                    Log.d(TAG, "Item removed");
                }

            // Presentation file
            } else if(item instanceof Presentation) {

                Presentation mFile =(Presentation) item;
                Boolean mResult = mStorage.deleteFile(mFile.contactFormUrl);
                if(mResult) {
                    iterator.remove();
                    Log.d(TAG, "Item removed");
                }
            } else {
                if(item instanceof File) {
                    File mFile = (File) item;
                    Boolean mResult = mFile.delete();
                    if(mResult) {
                        iterator.remove();
                        Log.d(TAG, "Item removed");
                    }
                }
            }
        }

        // A fresh iterator walks the list after all removals, so the result holds only failed
        // deletions and entries of unhandled types: with three entries of which two delete, one
        // remains.
        return getRemainingItems(downloadedFiles.iterator());
    }

    @Override
    protected void onPostExecute(List<DownloadedFile> mResults) {
        super.onPostExecute(mResults);

        if(mListener != null)
            mListener.onFilesDeleteFinished(mResults);
    }

    /*
        Helper method
     */
    private List<DownloadedFile> getRemainingItems(Iterator<DownloadedFile> remainingFiles) {

        List<DownloadedFile> mFiles = new ArrayList<DownloadedFile>();
        while(remainingFiles.hasNext()) {
            mFiles.add(remainingFiles.next());
        }

        return mFiles;
    }
}
