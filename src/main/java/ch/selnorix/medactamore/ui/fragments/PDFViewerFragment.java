/*
 * Displays a PDF from a local file path using the barteksc PDFView library. newInstance stores the
 * path and the Type name in the arguments bundle, and onCreate reads them back. onCreateView loads
 * the file when a path is present and shows an error dialog when it is not. onResume reports the
 * file name and document type through trackDocument each time the fragment resumes.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.ui.base.BaseMaterialFragment;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

public class PDFViewerFragment extends BaseMaterialFragment {

    private static String BUNDLE_PATH_PDF = "bundlePathPDF";
    private static final String BUNDLE_TYPE = "bundleType";

    private PDFView mPdfView;
    private String mPathPDF;
    private Type mDocumentType;

    public static PDFViewerFragment newInstance(String pathPDF, Type type) {

        PDFViewerFragment fragment = new PDFViewerFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_PATH_PDF, pathPDF);
        // The enum is stored by its name so that onCreate can rebuild it with Type.valueOf, and a
        // null type would fail here on name().
        args.putString(BUNDLE_TYPE, type.name());
        fragment.setArguments(args);
        return fragment;
    }

    // LIFECYCLE METHODS

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mPathPDF = args.getString(BUNDLE_PATH_PDF, null);
            // Arguments built by newInstance always contain this key, so valueOf gets back the
            // name written there.
            mDocumentType = Type.valueOf(args.getString(BUNDLE_TYPE));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pdfviewer, container, false);
        mPdfView = rootView.findViewById(R.id.pdfView);

        // A null path, whether no arguments were set or null was passed in, shows the error dialog
        // and leaves the PDF view empty.
        if (mPathPDF != null) {
            createUI(mPathPDF);
        } else {
            Utility.getDefaultMessageDialog(getContext(), rootView, getString(R.string.error_open_document)).show();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the document is reported again after returning to this screen.
        trackDocument(Utility.getFileNameFromUrl(mPathPDF), mDocumentType);
    }
    // END LIFECYCLE METHODS

    public void createUI(String filePath) {
        File pdfFile = new File(filePath); // The document on the device.
        // When the file is missing or is a directory, the view stays blank and no dialog is shown,
        // unlike the null-path case.
        if (pdfFile.exists() && pdfFile.isFile()) { // Check that the file exists and is a regular file.
            mPdfView.fromFile(pdfFile).load(); // Visualize the pdf document.
        }
    }
}
