package ch.selnorix.medactamore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;

/**
 * Shows a web page inside the app, with its title in the toolbar. The url is loaded as given:
 * unlike WebViewFragment's external type, no session parameters are added, since the page may be
 * on any site.
 */
public class ExternalLinksDocumentFragment extends BaseNavigationFragment {

    private static final String ARG_URL = "externalLinkUrl";
    private static final String ARG_TITLE = "externalLinkTitle";

    public ExternalLinksDocumentFragment() {
    }

    public static ExternalLinksDocumentFragment newInstance(String url, String title) {
        ExternalLinksDocumentFragment fragment = new ExternalLinksDocumentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_external_links_document, container, false);

        WebView webView = view.findViewById(R.id.webView_externalLink);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links the page opens stay in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(ARG_URL));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String title = getArguments().getString(ARG_TITLE);
        // Replaces the default title the base class has just set.
        if (!Utility.isStringEmpty(title)) {
            setToolbarTitleText(title);
        }
        setFragmentScreenName(GlobalConstants.K_GA_EDUCATIONAL_MATERIAL_URL);
    }
}
