/*
 * Builds the list of downloaded files to show, on a background thread, from the contents of the
 * documents directory. Files named after a forced offline material's URL are dropped first. Each
 * remaining file is then matched by name to a MaterialItem, else to a Presentation, else kept as a
 * plain File, and wrapped in a DownloadedFile with a size. The result is sorted largest first and
 * passed to the LocalSavedFilesFragment in onPostExecute.
 */
package ch.selnorix.medactamore.ui.components;

import android.os.AsyncTask;
import android.util.Log;

import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.Storage;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.MaterialItem;
import ch.selnorix.medactamore.model.Presentation;
import ch.selnorix.medactamore.ui.fragments.LocalSavedFilesFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AsyncStoredFilesListManager extends AsyncTask<Void, Void, List<DownloadedFile>> {

    private static final String TAG = AsyncStoredFilesListManager.class.getSimpleName();

    /*
        ### LISTENER ###
     */
    private OnAsyncListManagerListener mListener;

    public interface OnAsyncListManagerListener {

        void onPostExecuteFinished(List<DownloadedFile> results);
    }

    /*
        Local property
     */
    private Storage mStorage;
    /**
     * Path of the documents directory, read once at construction and used both for listing and for
     * rebuilding file paths.
     */
    private String mDirDocument;

    /*
        ### CONSTRUCTOR ###
     */
    public AsyncStoredFilesListManager(LocalSavedFilesFragment fragment) {

        try {
            mListener = fragment;
        } catch(ClassCastException ex) {
            ex.printStackTrace();
        }

        this.mStorage = new Storage();
        this.mDirDocument = mStorage.getDirDocuments();
    }

    /*
        ### IMPLEMENTATION ###
     */
    @Override
    protected List<DownloadedFile> doInBackground(Void ... params) {

        // Get all saved files and forced offline materials
        List<File> storedFiles = new LinkedList<>(Arrays.asList(new File(mDirDocument).listFiles()));
        List<MaterialItem> forcedOfflineMaterials = Service.getInstance().getListForcedOfflineMaterials();

        List<DownloadedFile> mFilteredResults = new ArrayList<>();

        // The forced offline item will never be shown in the list of downloaded files
        for(MaterialItem item : forcedOfflineMaterials) {
            Iterator<File> iterator = storedFiles.iterator();
            while(iterator.hasNext()){
                // A file is dropped when its name equals the file name Utility derives from a
                // forced offline material's URL; every file is compared against every material.
                if(iterator.next().getName().equals(Utility.getFileNameFromUrl(item.url))) {
                    iterator.remove();
                }
            }
        }

        // The current list contains all the files to be shown in the list of downloaded files

        // Building filtered results from saved files
        for(File file : storedFiles) {

            // Cases to examine when building the filtered results
            // 1st check MaterialItem, 2nd check Presentations, 3rd the rest of the files, excluding the forced offline ones
            String fileName = file.getName();
            MaterialItem mItem = Service.getInstance().getMaterialItem(fileName);
            if (mItem != null) {
                // The size comes from the material's fileSize field, not from the file on disk.
                DownloadedFile mDownloadedFile = new DownloadedFile(mItem, mItem.fileSize);
                mFilteredResults.add(mDownloadedFile);
            } else {
                Presentation mPresentation = Service.getInstance().getPresentation(fileName);
                if (mPresentation != null) {

                    DownloadedFile mDownloadedPresentation = new DownloadedFile(mPresentation);
                    // Adds a presentation at most once, judged by contactFormUrl, even if
                    // getPresentation returns it for more than one stored file.
                    if(!elementInList(mDownloadedPresentation, mFilteredResults)) {
                        // The size is read from the file named after contactFormUrl, which need
                        // not be the stored file being examined. If that file is missing or is a
                        // directory, the presentation is left out.
                        File currentFile = new File(mDirDocument + File.separator + Utility.getFileNameFromUrl(mPresentation.contactFormUrl));
                        if (currentFile.exists() && !currentFile.isDirectory()) {
                            mDownloadedPresentation.setSize(currentFile.length());   // Obtain real file size
                            mFilteredResults.add(mDownloadedPresentation);
                        }
                    }
                } else {
                    File mGenericFile = new File(mDirDocument + File.separator + fileName);
                    if (mGenericFile.exists() && !mGenericFile.isDirectory()) {     // Only existing regular files
                        DownloadedFile mFile = new DownloadedFile(mGenericFile, mGenericFile.length());
                        mFilteredResults.add(mFile);
                    }
                }
            }
        }

        // Sort descending the downloaded files on the basis of their dimension
        Collections.sort(mFilteredResults, new DownloadedFile.FileSizeComparator());
        return mFilteredResults;
    }

    @Override
    protected void onPostExecute(List<DownloadedFile> mResults) {
        super.onPostExecute(mResults);

        // On a null listener or result nothing is delivered and an error is logged instead.
        if(mListener != null && mResults != null) {
            mListener.onPostExecuteFinished(mResults);
        } else {
            Log.e(TAG, "Listener and/or data set as NULL object references");
        }
    }

    /*
        Helper method
     */
    private boolean elementInList(DownloadedFile target, List<DownloadedFile> list) {

        Object targetItem = target.getItem();

        if(list != null) {
            for(DownloadedFile file : list) {

                Object listItem = file.getItem();
                if(listItem != null && listItem instanceof Presentation) {
                    if(targetItem != null && targetItem instanceof Presentation) {
                        Presentation targetPresentation = (Presentation) targetItem;
                        Presentation listPresentation = (Presentation) listItem;
                        if(targetPresentation.contactFormUrl.equals(listPresentation.contactFormUrl)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
