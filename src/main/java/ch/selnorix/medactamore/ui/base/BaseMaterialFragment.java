/*
 * Chooses how to open a course document, such as an educational material or a presentation, and
 * handles the case where the user has no access. manageFileAccess decides between opening the item
 * and asking the user to request access. open either shows an external link or fetches the file
 * through Service and picks a video or PDF viewer by material type. The access-request path shows
 * a warning dialog first. After confirmation it shows a progress dialog, sends the request and
 * reuses that same dialog to report success or failure. trackDocument is separate and reports a
 * screen name built from the document and its Type.
 */
package ch.selnorix.medactamore.ui.base;

import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.App;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.ServiceOperation;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.MaterialItem;
import ch.selnorix.medactamore.ui.fragments.ExternalLinksDocumentFragment;
import ch.selnorix.medactamore.ui.fragments.MediaFragment;
import ch.selnorix.medactamore.ui.fragments.PDFViewerFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;

public class BaseMaterialFragment extends BaseNavigationFragment {

    //region PUBLIC ENUM
    public enum Type {EDUCATIONAL_MATERIAL, PRESENTATION, OTHER}
    //endregion


    //region PUBLIC METHODS
    protected void manageFileAccess(final MaterialItem paramMaterial, final Type type, final boolean required) {
        // Access is refused only when all three conditions hold: the document is required, the
        // user's roles don't match, and the file is not already stored locally. For example, with
        // required=false, or when the file already exists, the item opens even for an unauthorized
        // user.
        if (required && !canAccess(paramMaterial) && !Service.getInstance().documentExists(paramMaterial.url)) {
            showRequiredRequest(paramMaterial);
        } else {
            open(paramMaterial, type);
        }
    }

    protected void trackDocument(final String paramDocument, final Type type) {
        if (!TextUtils.isEmpty(paramDocument)) {
            // Stays null if no case matches. The later isEmpty check then skips tracking.
            String finalTrackScreen = null;

            switch (type) {
                case EDUCATIONAL_MATERIAL:
                    // For example, EDUCATIONAL_MATERIAL with "notes.pdf" gives "Educational
                    // material detail MEDIA: notes.pdf".
                    finalTrackScreen = String.format("%s: %s", "Educational material detail MEDIA", paramDocument);
                    break;
                case PRESENTATION:
                    finalTrackScreen = String.format("%s: %s", "Presentation detail MEDIA", paramDocument);
                    break;
                case OTHER:
                    finalTrackScreen = String.format("%s: %s", "Other MEDIA", paramDocument);
                    break;
            }

            if (!TextUtils.isEmpty(finalTrackScreen)) {
                setFragmentScreenName(finalTrackScreen);
            }
        }
    }
    //endregion


    //region PRIVATE METHODS

    /**
     * Open a correct fragment about the file type
     *
     * @param itemMaterial {@link MaterialItem}
     * @param type         {@link Type}
     */
    private void open(final MaterialItem itemMaterial, final Type type) {
        // A null item or one without a url does nothing: no fragment is opened and no error is
        // shown.
        if (itemMaterial != null && !TextUtils.isEmpty(itemMaterial.url)) {
            // Open an external link
            if (itemMaterial.isExternalLink()) {
                replaceFragment(ExternalLinksDocumentFragment.newInstance(itemMaterial.url, itemMaterial.fileName));
            }
            // Open a local file
            else {
                Service.getInstance().getItem(itemMaterial.url, getContext(), new ServiceOperation.OnServiceOperationListener() {
                    @Override
                    public void OnServiceOperationComplete(boolean requestSuccess, String erroMessage, Object processedResult) {
                        // The user may have left the screen while the item was downloading.
                        if (!isAdded()) return;
                        if (requestSuccess) {
                            // On success, processedResult holds the local file path. It is reused
                            // below for the video file name and for the PDF viewer.
                            File fileDoc = new File(processedResult.toString());
                            // The authority string must match the FileProvider declared for the
                            // app, otherwise getUriForFile throws. The content URI is what
                            // MediaFragment receives.
                            Uri uri = FileProvider.getUriForFile(getContext(), "ch.selnorix.medactamore.fileprovider", fileDoc);

                            // Only "VIDEO" and "PDF" are handled. Any other materialType downloads
                            // the file but opens nothing.
                            if (itemMaterial.materialType.equals("VIDEO")) {
                                replaceFragment(MediaFragment.newInstance(Utility.getFileNameFromUrl(processedResult.toString()), uri, type));
                            } else if (itemMaterial.materialType.equals("PDF")) {
                                replaceFragment(PDFViewerFragment.newInstance(processedResult.toString(), type));
                            }
                        } else {
                            // On failure, the service's error message is shown in the default
                            // dialog.
                            Utility.getDefaultMessageDialog(getContext(), getView(), erroMessage).show();
                        }
                    }
                });
            }
        }
    }


    private boolean canAccess(MaterialItem paramMaterial) {
        // The user's roles are read from shared preferences under "userRoles", with an empty
        // string when none are stored. They are compared with the item's roles, and null is passed
        // when the item is null.
        return Utility.userIsAuthorized(App.getSharedPreferences().getString("userRoles", ""),
                paramMaterial != null ? paramMaterial.roles : null);
    }

    private void showRequiredRequest(final MaterialItem paramMyMaterialItem) {
        if (getActivity() != null && paramMyMaterialItem != null) {
            // A warning dialog offers to request access. It is not cancelable, so the user must
            // choose one of the two buttons.
            SweetAlertDialog sweetAlertPreferences = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);

            sweetAlertPreferences.setTitleText(getString(R.string.document_access_auth_dialog_title));
            sweetAlertPreferences.setContentText(getString(R.string.document_access_auth_dialog_message));
            sweetAlertPreferences.setConfirmText(getString(R.string.document_access_auth_dialog_button_positive));
            sweetAlertPreferences.setCancelText(getString(R.string.document_access_auth_dialog_button_negative));


            sweetAlertPreferences.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog pSweetAlertDialog) {
                    pSweetAlertDialog.dismissWithAnimation();
                }
            });

            sweetAlertPreferences.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog pSweetAlertDialog) {
                    pSweetAlertDialog.dismissWithAnimation();
                    // The dialog is dismissed before the request starts, so the progress dialog
                    // from requireRequest replaces it instead of stacking on it.
                    requireRequest(paramMyMaterialItem);
                }
            });

            sweetAlertPreferences.setTitleColor(ContextCompat.getColor(getActivity(), R.color.blue));
            sweetAlertPreferences.setCancelable(false);
            sweetAlertPreferences.show();
        }
    }

    private void requireRequest(MaterialItem paramMyMaterialItem) {
        if (getActivity() != null && paramMyMaterialItem != null) {
            // The dialog is kept in a final local so the request callback can turn it into the
            // success or error dialog.
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.getProgressHelper().setBarColor(ContextCompat.getColor(getActivity(), R.color.loadingDefaultColor));
            sweetAlertDialog.setTitleText(getString(R.string.document_access_request_dialog_title));
            sweetAlertDialog.setContentText(getString(R.string.document_access_request_dialog_message));
            sweetAlertDialog.setCancelText(getString(R.string.document_access_request_dialog_button_negative));

            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog pSweetAlertDialog) {
                    pSweetAlertDialog.dismissWithAnimation();
                    // Cancelling while waiting also stops downloads running in Service, not just
                    // this dialog.
                    Service.getInstance().stopDownloads();
                }
            });

            sweetAlertDialog.setTitleColor(ContextCompat.getColor(getActivity(), R.color.blue));
            sweetAlertDialog.setCancelable(false);
            // The dialog is shown before the request is sent, so it is already visible when the
            // callback changes it.
            sweetAlertDialog.show();

            Service.getInstance().fileInfoRequest(paramMyMaterialItem.itemId, paramMyMaterialItem.title, paramMyMaterialItem.fileName,
                    new ServiceOperation.OnServiceOperationListener() {
                        @Override
                        public void OnServiceOperationComplete(boolean requestSuccess, String erroMessage, Object processedResult) {
                            if (requestSuccess) {
                                showRequestSuccessDialog(sweetAlertDialog);
                            } else {
                                showRequestErrorDialog(sweetAlertDialog);
                            }
                        }
                    });
        }
    }

    private void showRequestSuccessDialog(SweetAlertDialog paramSweetAlertDialog) {
        if (paramSweetAlertDialog != null) {
            // The progress dialog is changed in place instead of being replaced. The cancel button
            // is hidden because it still carries the stopDownloads listener.
            paramSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            paramSweetAlertDialog.showCancelButton(false);
            paramSweetAlertDialog.setTitleText(getString(R.string.document_access_success_dialog_title));
            paramSweetAlertDialog.setContentText(getString(R.string.document_access_success_dialog_message));
            paramSweetAlertDialog.setConfirmText(getString(R.string.document_access_success_dialog_button_success));
            paramSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog pSweetAlertDialog) {
                    pSweetAlertDialog.dismissWithAnimation();
                }
            });
        }
    }

    private void showRequestErrorDialog(SweetAlertDialog paramSweetAlertDialog) {
        if (paramSweetAlertDialog != null) {
            // Mirrors the success path: the same dialog switches to the error type, loses its
            // cancel button and closes on confirm.
            paramSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            paramSweetAlertDialog.showCancelButton(false);
            paramSweetAlertDialog.setTitleText(getString(R.string.document_access_failure_dialog_title));
            paramSweetAlertDialog.setContentText(getString(R.string.document_access_failure_dialog_message));
            paramSweetAlertDialog.setConfirmText(getString(R.string.document_access_failure_dialog_button_negative));
            paramSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog pSweetAlertDialog) {
                    pSweetAlertDialog.dismissWithAnimation();
                }
            });
        }
    }
    //endregion
}
