/*
 * Lists files stored on the device and lets the user delete one by long press or all at once,
 * keeping the shown list in step with those deletions. Listing and bulk deletion run as background
 * managers that report back through the two listener callbacks implemented here. onResume starts a
 * listing unless one already finished for the current view, and onPause cancels whichever managers
 * exist. A single-file delete runs inside the confirm dialog and removes the row only when the
 * file was really deleted. mLocalSavedFiles is the list shared by the adapter, the single delete
 * and the delete-all manager.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.Storage;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.MaterialItem;
import ch.selnorix.medactamore.model.Presentation;
import ch.selnorix.medactamore.ui.adapters.LocalSavedFilesAdapter;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;
import ch.selnorix.medactamore.ui.components.AsyncStoredFilesDeleteManager;
import ch.selnorix.medactamore.ui.components.AsyncStoredFilesListManager;
import ch.selnorix.medactamore.ui.components.DownloadedFile;
import ch.selnorix.medactamore.ui.components.RecyclerViewClickListener;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces so each background manager reports straight back to this
 * fragment.
 */
public class LocalSavedFilesFragment extends BaseNavigationFragment
        implements AsyncStoredFilesListManager.OnAsyncListManagerListener, AsyncStoredFilesDeleteManager.OnAsyncStoredFilesDeleteManagerListener {

    private static final String TAG = "LocalSavedFilesFragment";
    /**
     * Visible while a listing runs, and hidden in onPostExecuteFinished.
     */
    private ProgressBar mProgressBar;
    private AsyncStoredFilesListManager mAsyncStoredFilesListManager;
    private AsyncStoredFilesDeleteManager mAsyncStoredFilesDeleteManager;
    /**
     * Shown whenever the list is empty, including right after delete-all is confirmed.
     */
    private TextView mTextViewNoLocalFiles;
    /**
     * Captured in onCreate and used by the dialogs and the touch listener that are created later.
     */
    private Context mContext;
    /**
     * Stands in for this inside anonymous listeners, where this would mean the listener object.
     */
    private LocalSavedFilesFragment mCurrentFragment;
    /**
     * Set once a listing finishes; onResume only starts a new listing while it is false. A new view
     * starts it false again, as its list has no adapter yet.
     */
    private boolean mRetrieveOperationCompleted = false;
    private boolean mDeleteOperationCompleted = false;
    private View layout;
    /**
     * Copy of the listing result. Single deletes remove from it in place, and delete-all hands it
     * to the delete manager.
     */
    private List<DownloadedFile> mLocalSavedFiles;
    private LocalSavedFilesAdapter mAdapter;
    private RecyclerView mRecyclerViewFilesList;
    private Button mButtonDeleteAll;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Progress dialog shown during delete-all and dismissed in onFilesDeleteFinished.
     */
    private SweetAlertDialog mLoadingDialog;

    public LocalSavedFilesFragment() {
    }

    public static LocalSavedFilesFragment newInstance() {
        return new LocalSavedFilesFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        mCurrentFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        layout = inflater.inflate(R.layout.fragment_local_saved_files, container, false);
        mProgressBar = layout.findViewById(R.id.progressBar_files);
        Utility.setColorFilter(getResources(), mProgressBar);
        mTextViewNoLocalFiles = layout.findViewById(R.id.textView_noLocalFiles);
        // Enabled or disabled by onPostExecuteFinished, depending on whether any files were found.
        mButtonDeleteAll = layout.findViewById(R.id.button_deleteAll);

        // Delete-all asks for confirmation first, and cancel only dismisses the dialog.
        mButtonDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SweetAlertDialog alertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
                alertDialog.setTitleText(getString(R.string.alert_delete_all_title))
                        .setContentText(getString(R.string.alert_delete_all_content))
                        .setCancelText(getString(R.string.alert_delete_all_button_negative))
                        .setConfirmText(getString(R.string.alert_delete_all_button_positive))
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).
                        setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The empty state and the disabled button are set before the
                                // manager starts, so delete-all cannot be confirmed again while it
                                // runs.
                                mTextViewNoLocalFiles.setVisibility(View.VISIBLE);
                                mButtonDeleteAll.setEnabled(false);
                                sweetAlertDialog.dismiss();
                                mLoadingDialog = Utility.getDefaultLoadingDialog(mContext, getString(R.string.alert_progress_delete_all));
                                mLoadingDialog.show();
                                // A new manager is created for every run and calls back
                                // onFilesDeleteFinished with this fragment as the listener.
                                mAsyncStoredFilesDeleteManager = new AsyncStoredFilesDeleteManager(mCurrentFragment);
                                mAsyncStoredFilesDeleteManager.execute(mLocalSavedFiles);
                            }
                        });
                alertDialog.show();
            }
        });
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A listing cancelled in onPause never sets the flag, so it is started again on the next
        // resume. A finished listing is not repeated while the view lasts.
        if (!mRetrieveOperationCompleted) {
            // The progress bar is shown before the listing starts and hidden again in
            // onPostExecuteFinished.
            mProgressBar.setVisibility(View.VISIBLE);
            // Each listing gets a fresh manager whose result arrives in onPostExecuteFinished.
            mAsyncStoredFilesListManager = new AsyncStoredFilesListManager(this);
            mAsyncStoredFilesListManager.execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null checks cover a pause that happens before any listing or delete-all was ever
        // started.
        if (null != mAsyncStoredFilesListManager) {
            mAsyncStoredFilesListManager.cancel(true);
        }
        if (null != mAsyncStoredFilesDeleteManager) {
            mAsyncStoredFilesDeleteManager.cancel(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRetrieveOperationCompleted = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPostExecuteFinished(List<DownloadedFile> downloadedFiles) {
        Log.d(TAG, "onPostExecuteFinished");
        // The result is copied, so later removals change only this fragment's list and not the
        // manager's.
        mLocalSavedFiles = new ArrayList<>(downloadedFiles);
        // Looked up from the stored layout, so the view must still exist when this callback
        // arrives.
        mRecyclerViewFilesList = layout.findViewById(R.id.recyclerView_allLocalSavedFiles);
        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        mAdapter = new LocalSavedFilesAdapter(getContext(), mLocalSavedFiles);
        // Once this flag is set, onResume does not list again while this view lasts.
        mRetrieveOperationCompleted = true;

        // Loading completed
        mProgressBar.setVisibility(View.GONE);
        // For example, three files hide the empty text and enable delete-all, while zero files
        // show the text and disable the button.
        if (mLocalSavedFiles.size() > 0) {
            mTextViewNoLocalFiles.setVisibility(View.GONE);
            mButtonDeleteAll.setEnabled(true);
        }
        else {
            mTextViewNoLocalFiles.setVisibility(View.VISIBLE);
            mButtonDeleteAll.setEnabled(false);
        }
        mRecyclerViewFilesList.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewFilesList.setAdapter(mAdapter);
        // A tap only logs, and a long press opens the delete dialog for that row.
        mRecyclerViewFilesList.addOnItemTouchListener(new RecyclerViewClickListener(mContext, mRecyclerViewFilesList, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
            }

            @Override
            public void onItemPressed(View view, final int position) {
                Log.d(TAG, "onItemPressed: " + position);
                SweetAlertDialog alertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
                alertDialog.setTitleText(getString(R.string.alert_delete_title))
                        .setContentText(getString(R.string.alert_delete_content))
                        .setCancelText(getString(R.string.alert_delete_button_negative))
                        .setConfirmText(getString(R.string.alert_delete_button_positive))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                Storage storage = new Storage();
                                // Each entry wraps one of three kinds of object, and each kind is
                                // deleted differently. Any other type, or a null item, leaves the
                                // list untouched and only closes the dialog.
                                Object item = mLocalSavedFiles.get(position).getItem();
                                if (item != null) {
                                    if (item instanceof MaterialItem) {
                                        // Material items are removed through Storage by their url.
                                        String fileUrl = ((MaterialItem) item).url;
                                        boolean deleted = storage.deleteFile(fileUrl);
                                        if (deleted) {
                                            // The row is removed only when deletion succeeded, so
                                            // a failed delete keeps the entry. For example,
                                            // deleting index 1 of three entries leaves two, and
                                            // the former index 2 moves to index 1.
                                            mLocalSavedFiles.remove(position);
                                            mAdapter.notifyDataSetChanged();
                                            // Removing the last entry switches to the same empty
                                            // state a listing with no files produces.
                                            if (mLocalSavedFiles.size() == 0) {
                                                mTextViewNoLocalFiles.setVisibility(View.VISIBLE);
                                                mButtonDeleteAll.setEnabled(false);
                                            }
                                        }
                                    }
                                    else if (item instanceof Presentation) {
                                        // Presentations are removed through Storage by
                                        // contactFormUrl.
                                        String fileUrl = ((Presentation) item).contactFormUrl;
                                        boolean deleted = storage.deleteFile(fileUrl);
                                        if (deleted) {
                                            mLocalSavedFiles.remove(position);
                                            mAdapter.notifyDataSetChanged();
                                            if (mLocalSavedFiles.size() == 0) {
                                                mTextViewNoLocalFiles.setVisibility(View.VISIBLE);
                                                mButtonDeleteAll.setEnabled(false);
                                            }
                                        }
                                    }
                                    else if (item instanceof File) {
                                        // Plain File entries are deleted directly from the file
                                        // system, without Storage.
                                        boolean deleted = ((File) item).delete();
                                        if (deleted) {
                                            mLocalSavedFiles.remove(position);
                                            mAdapter.notifyDataSetChanged();
                                            if (mLocalSavedFiles.size() == 0) {
                                                mTextViewNoLocalFiles.setVisibility(View.VISIBLE);
                                                mButtonDeleteAll.setEnabled(false);
                                            }
                                        }
                                    }
                                }
                                // The dialog closes whether or not anything was deleted.
                                sweetAlertDialog.dismiss();
                            }
                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        }));

        // The list is shown only after the adapter and the touch listener are set up.
        mRecyclerViewFilesList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFilesDeleteFinished(List<DownloadedFile> downloadedFiles) {
        Log.d(TAG, "onFilesDeleteFinished");
        // Marks the bulk delete as done and closes the progress dialog if one was opened.
        mDeleteOperationCompleted = true;
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        // The adapter is rebuilt from the list the delete manager returns, not from
        // mLocalSavedFiles.
        mAdapter = new LocalSavedFilesAdapter(getContext(), downloadedFiles);
        mRecyclerViewFilesList.setAdapter(mAdapter);
    }
}
