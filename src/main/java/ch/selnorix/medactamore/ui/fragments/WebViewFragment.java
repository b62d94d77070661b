/*
 * Shows web content of three kinds in a WebView: an HTML file read from disk, an external web
 * page, or an HTML string. onResume reads the arguments, sets the screen name and calls
 * checkContentAvailability. For a guest opening the products bundle, that check needs a recent
 * location and an async KML check, whose completeOperation callback decides. Otherwise
 * renderContent sets up the WebView and its client, adds query parameters for external pages and
 * loads through reloadWebView. The client, a background timer thread and the error dialog share
 * the flags mTimeoutError, mWebViewError and mDidLoadUrl, and the dialog's retry calls
 * reloadWebView again.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.AndroidJavaScriptInterface;
import ch.selnorix.medactamore.core.App;
import ch.selnorix.medactamore.core.Config;
import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.ui.MainActivity;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;
import ch.selnorix.medactamore.ui.components.AsyncKmlParser;
import ch.selnorix.medactamore.ui.components.LocationManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class WebViewFragment extends BaseNavigationFragment implements AsyncKmlParser.OnKmlParsingComplete {

    private final static String TAG = WebViewFragment.class.getName();
    private static final String ARG_TYPE = "WEBVIEW_TYPE";
    private static final String ARG_URL = "WEBVIEW_URL";
    private static final String ARG_TITLE = "webViewTitle";

    private static final String ARG_SESSION_ID = "SESSION_ID";
    private static final String ARG_PRESENTATION_ID = "PRESENTATION_ID";
    private static final String ARG_FACULTY_ID = "FACULTY_ID";
    /**
     * For a bundle, the URL argument is a file path whose content is read and loaded. For an
     * external page, it is a web URL loaded directly. For embedded content, it holds the HTML
     * itself.
     */
    public static final int WEBVIEW_TYPE_BUNDLE = 0;
    public static final int WEBVIEW_TYPE_EXTERNAL = 1;
    public static final int WEBVIEW_TYPE_EMBEDDED = 2;
    private static final String PONTO_MODULES_PACKAGE = "ch.selnorix.medactamore.core";
    /**
     * The timer waits this many milliseconds (15 seconds) after a page starts before it stops a
     * load that still has not finished.
     */
    private static final int TIMEOUT = 15000;

    private WebView mWebView;
    private int mType;
    private String mUrl;
    /**
     * Keeps a second error dialog from opening while one is on screen; both dialog buttons clear
     * it.
     */
    private boolean mShowingErrorMessage = false;
    /**
     * Set once a page finishes without error, so later resumes do not reload it; onDestroyView
     * resets it for the next view.
     */
    private boolean mDidLoadUrl = false;
    /**
     * Set by a main-frame load error or by the timeout, cleared when a page starts, and read in
     * onPageFinished to choose between the error dialog and the page.
     */
    private boolean mWebViewError;
    /**
     * Volatile because the UI thread writes it and the timer thread reads it. It is true from page
     * start until page finish.
     */
    private volatile boolean mTimeoutError;
    private MainActivity mActivity;
    private SweetAlertDialog progressDialog;
    private AsyncKmlParser mAsyncKmlParser;
    /**
     * Only external pages get a loading dialog; renderContent sets this from the type before
     * loading.
     */
    boolean showProgressDialog;

    public WebViewFragment() {
    }

    public static WebViewFragment newInstance(int type, String url, String title) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The event, session, presentation and faculty ids are sent as query parameters for external
     * pages. Any of them that is null is later read back as an empty string.
     */
    public static WebViewFragment newInstance(int type, String url, String title, String eventId, String sessionId, String presentationId, String facultyId) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_SESSION_ID, sessionId);
        args.putString(ARG_PRESENTATION_ID, presentationId);
        args.putString(ARG_FACULTY_ID, facultyId);
        args.putString(BUNDLE_EVENT_ID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    private void addDefaultParameters() {
        // With no stored update time the default of -1 fails the > 0 test, and so does zero;
        // either way the default date string is sent instead of a formatted date.
        Long lastUpdateLong = App.getSharedPreferences().getLong(GlobalConstants.K_SP_LAST_UPDATE, -1L);
        String lastUpdate = lastUpdateLong > 0 ? Utility.convertDateToStringISO8601Formatted(new Date(lastUpdateLong)) : GlobalConstants.DATE_DEFAULT_VALUE;
        // Without a stored token, the guest session value is sent.
        String authToken = App.getSharedPreferences().getString(GlobalConstants.K_SP_AUTH_TOKEN, GlobalConstants.K_HTTP_HEADER_GUEST_SESSION);
        String locale = Locale.getDefault().toString();
        String appVersionDescription = Utility.getAppVersionDescription();
        // Missing ids default to "" so every parameter is still appended, with an empty value.
        String eventId = getArguments().getString(BUNDLE_EVENT_ID, "");
        String presentationId = getArguments().getString(ARG_PRESENTATION_ID, "");
        String sessionId = getArguments().getString(ARG_SESSION_ID, "");
        String facultyId = getArguments().getString(ARG_FACULTY_ID, "");
        // The parameters join the URL's own query; the session token goes only to the web service's own pages.
        Uri.Builder builder = Uri.parse(String.valueOf(mUrl)).buildUpon().appendQueryParameter("apiKey", GlobalConstants.K_HTTP_HEADER_API_KEY)
                .appendQueryParameter("lang", locale).appendQueryParameter("version", appVersionDescription);
        if (isServicePage(mUrl)) {
            builder.appendQueryParameter("authToken", authToken);
        }
        // The parameters are appended after any query the URL already has. For example, a URL with
        // query a=1 becomes a=1 followed by apiKey, lang, version, authToken for service pages
        // only, then mobileOS, lastUpdate and the four ids. onResume resets mUrl from the
        // arguments, so the parameters are not appended twice.
        this.mUrl = builder.appendQueryParameter("mobileOS", GlobalConstants.K_HTTP_HEADER_MOBILE_OS).appendQueryParameter("lastUpdate", lastUpdate)
                .appendQueryParameter("eventId", eventId).appendQueryParameter("sessionId", sessionId)
                .appendQueryParameter("presentationId", presentationId).appendQueryParameter("facultyId", facultyId).toString();
    }

    /**
     * True for a page of the web service's own site (same scheme, host and port as its base URL).
     */
    private static boolean isServicePage(String url) {
        // The authority holds host and port, so a different port counts as another site. A null
        // url becomes the string "null", which parses with no authority, so the method returns
        // false; so do file: URLs.
        Uri service = Uri.parse(Config.webService.Main.getUrl());
        Uri page = Uri.parse(String.valueOf(url));
        return page.getAuthority() != null && page.getAuthority().equalsIgnoreCase(service.getAuthority())
                && service.getScheme().equalsIgnoreCase(page.getScheme());
    }

    /*******************************************************************************************************************
     * FRAGMENT BASE METHODS
     ******************************************************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host activity is MainActivity, which is needed later for
        // showLoginAlertDialog. Any other host throws ClassCastException here.
        mActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = view.findViewById(R.id.fragmentWebView_webView);
        // The bridge is for the app's own pages: its bundles, embedded HTML and the web service's pages.
        if (getArguments().getInt(ARG_TYPE) != WEBVIEW_TYPE_EXTERNAL || isServicePage(getArguments().getString(ARG_URL))) {
            mWebView.addJavascriptInterface(new AndroidJavaScriptInterface(getContext()), GlobalConstants.WEB_VIEW_JAVASCRIPT_INTERFACE);
        }
        mWebView.getSettings().setAllowFileAccess(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view gets a new WebView, so these flags are cleared to let it load again.
        mWebViewError = false;
        mDidLoadUrl = false;
        // Detaching the client before stopping keeps callbacks from the stopped load from reaching
        // this fragment's dialog and flags.
        mWebView.setWebViewClient(null);
        mWebView.stopLoading();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, which also discards any parameters appended to mUrl by an
        // earlier render.
        mType = getArguments().getInt(ARG_TYPE);
        mUrl = getArguments().getString(ARG_URL);
        String screenName;
        if (mType == WEBVIEW_TYPE_EXTERNAL) {
            Log.d(TAG, "Webview external type - Original url   = " + mUrl);
            // Returns either null or a pair of screen name and URL. The URL is replaced only when
            // the name is non-empty. When the result is null, the whole URL is used as the screen
            // name.
            String[] parameterValueAndUrl = Utility.getParameterValue(GlobalConstants.K_GA_URL_KEY_MATCH, mUrl);
            if (parameterValueAndUrl != null) {
                screenName = parameterValueAndUrl[0];
                String newUrl = parameterValueAndUrl[1];
                if (!TextUtils.isEmpty(screenName)) {
                    mUrl = newUrl;
                }
                Log.d(TAG, "Webview external type - GA Screen name = " + screenName);
                Log.d(TAG, "Webview external type - New url        = " + mUrl);
            } else {
                screenName = mUrl;
            }
        } else {
            // Non-external pages are named by their title, or by the default web view name when
            // the title is empty.
            screenName = getArguments().getString(ARG_TITLE);
            if (Utility.isStringEmpty(screenName)) {
                screenName = GlobalConstants.K_GA_WEBVIEW;
            }
            Log.d(TAG, "Webview non external type - GA Screen name = " + screenName);
        }
        setFragmentScreenName(screenName);
        checkContentAvailability();
    }

    private void checkContentAvailability() {
        Log.d(TAG, "checkContentAvailability()");
        // Compared with the URL from the arguments, not mUrl, because onResume may already have
        // rewritten mUrl.
        String productsBundleUrl = Service.getInstance().getBundleUrlWithType(GlobalConstants.BUNDLE_PRODUCTS);
        String openedUrl = getArguments().getString(ARG_URL);
        // The location gate applies only to a guest opening the products bundle. Signed-in users
        // and all other pages render directly.
        if (!TextUtils.isEmpty(openedUrl) && openedUrl.equals(productsBundleUrl) && !Service.getInstance().isUserLogged()) {
            Log.d(TAG, "PRODUCTS opened");
            Location locationData = LocationManager.getLocationManagerInstance().getCurrentLocation();
            Date locationDate = LocationManager.getLocationManagerInstance().getCurrentLocationDate();
            if (locationData != null && locationDate != null) {
                Date currentDate = new Date();
                // Example: a fix taken 3 hours ago gives 10,800,000 ms, which is 3 hours. toHours
                // truncates, so 5 h 59 min counts as 5, and the parser runs whenever the count is
                // under MAX_HOURS_INTERVAL.
                long difference = currentDate.getTime() - locationDate.getTime();
                long diffInHours = TimeUnit.MILLISECONDS.toHours(difference);
                if (diffInHours < LocationManager.MAX_HOURS_INTERVAL) {
                    //LAUNCH ASYNC TASK PARSE KML
                    mAsyncKmlParser = new AsyncKmlParser(this, getContext());
                    // The parser reports back through completeOperation, which then renders the
                    // page or shows the login dialog.
                    mAsyncKmlParser.execute(locationData);
                } else {
                    //SHOW DIALOG
                    mActivity.showLoginAlertDialog();
                    // A stale location is treated like a missing one: nothing is loaded and the
                    // WebView stays hidden behind the login prompt.
                    mWebView.setVisibility(View.INVISIBLE);
                }
            } else {
                //SHOW DIALOG
                mActivity.showLoginAlertDialog();
                mWebView.setVisibility(View.INVISIBLE);
            }
        } else {
            Log.d(TAG, "User signed in");
            renderContent();
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    private void renderContent() {
        Log.d(TAG, "renderContent()");
        // Set on every render, including renders started from completeOperation.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // These two setters exist only from Jelly Bean on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        mWebView.setWebViewClient(new WebViewClient() {
                                      @Override
                                      public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                          super.onPageStarted(view, url, favicon);
                                          // Armed at each start; the timer acts only if
                                          // onPageFinished has not cleared it by the time the
                                          // timer wakes.
                                          mTimeoutError = true;
                                          mWebViewError = false;
                                          // A redirect starts the page again; the dialog already shown stays the only one.
                                          if (showProgressDialog && progressDialog == null) {
                                              progressDialog = Utility.getDefaultLoadingDialog(getActivity(), getString(R.string.loading_loadingWebViewMessage));
                                              progressDialog.show();
                                              // The timer keeps the dialog it was started with.
                                              // onPageFinished sets the field to null and a later
                                              // load makes a new dialog, so a stale timer sees a
                                              // different object and does nothing.
                                              final SweetAlertDialog shownDialog = progressDialog;
                                              new Thread(new Runnable() {
                                                  public void run() {
                                                      try {
                                                          // An interrupt only logs; the check below still runs
                                                          // right away.
                                                          Thread.sleep(TIMEOUT);
                                                      } catch (InterruptedException e) {
                                                          e.printStackTrace();
                                                      }
                                                      if (mTimeoutError) {
                                                          // Posted to the WebView so that stopLoading and the
                                                          // flag change run on the UI thread.
                                                          mWebView.post(new Runnable() {
                                                              public void run() {
                                                                  // Only the load that started this timer, while it is still on.
                                                                  if (progressDialog == shownDialog) {
                                                                      mWebView.stopLoading();
                                                                      // When onPageFinished runs for this load, this flag
                                                                      // makes it show the retry dialog instead of the
                                                                      // page.
                                                                      mWebViewError = true;
                                                                  }
                                                              }
                                                          });
                                                      }
                                                  }
                                              }).start();
                                          }
                                      }

                                      @Override
                                      public void onPageFinished(WebView view, String url) {
                                          // Clearing this makes any pending timer for this load do
                                          // nothing.
                                          mTimeoutError = false;
                                          if (progressDialog != null) {
                                              progressDialog.dismiss();
                                              progressDialog = null;
                                          }
                                          if (mWebViewError) {
                                              showErrorMessage();
                                          } else {
                                              changeWebViewVisibility(true);
                                              mDidLoadUrl = true;
                                          }
                                          // The error dialog is raised before the superclass call,
                                          // and the page is made visible only when no error was
                                          // flagged.
                                          super.onPageFinished(view, url);
                                      }

                                      @Override
                                      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                          super.onReceivedError(view, errorCode, description, failingUrl);
                                          // Hides the WebView so the WebView's own error page is
                                          // not shown behind the retry dialog.
                                          changeWebViewVisibility(false);
                                          mWebViewError = true;
                                      }

                                      @Override
                                      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                          // Only the page itself failing is an error; a failed image or script of it is not.
                                          if (request.isForMainFrame()) {
                                              // The newer callback, from API 23 on, forwards
                                              // main-frame errors to the older overload, so both
                                              // paths share the same handling.
                                              onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                                          }
                                      }

                                      @Override
                                      public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                          if (url.startsWith("mailto:")) {
                                              // split(":") keeps only the text between the first
                                              // and second colon; for "tel:0123" index 1 is
                                              // "0123", and anything after a further colon is
                                              // dropped.
                                              String emailAddress[] = url.split(":");
                                              Utility.openMailIntent(emailAddress[1], getActivity());
                                              return true;
                                          } else if (url.startsWith("tel:")) {
                                              String phoneNumber[] = url.split(":");
                                              Utility.openPhoneIntent(phoneNumber[1], getActivity());
                                              return true;
                                          }
                                          // A page of another site gets no bridge.
                                          if (!url.startsWith("file:") && !isServicePage(url)) {
                                              // Removed when navigating away from file: and
                                              // service pages. Returning false below still lets
                                              // the WebView load the URL itself.
                                              mWebView.removeJavascriptInterface(GlobalConstants.WEB_VIEW_JAVASCRIPT_INTERFACE);
                                          }

                                          return false;
                                      }
                                  }

        );

        // Only external pages get the default parameters and a loading dialog. Bundle and embedded
        // content load without either.
        switch (mType) {
            case WEBVIEW_TYPE_EXTERNAL:
                addDefaultParameters();
                showProgressDialog = true;
                break;
            case WEBVIEW_TYPE_EMBEDDED:
                showProgressDialog = false;
                break;
            case WEBVIEW_TYPE_BUNDLE:
                showProgressDialog = false;
                break;
        }
        Activity activity = getActivity();
        if (activity != null) {
            // Resize mode lets the page shrink above the keyboard; onPause sets it back to
            // adjust-nothing.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Skipped once a page has loaded in this view, or when there is no URL.
        if (!mDidLoadUrl && mUrl != null) {
            this.mUrl = concatenateParametersToUrl(mUrl);
            reloadWebView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        closeKeyboard();
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        if (mAsyncKmlParser != null) {
            // Cancelling stops the parser before it can call completeOperation on a paused
            // fragment; true allows its thread to be interrupted.
            mAsyncKmlParser.cancel(true);
        }

        if (mWebView != null) {
            // True clears disk files as well as memory, so a resumed load fetches the page again.
            mWebView.clearCache(true);
        }
    }

    private String concatenateParametersToUrl(String url) {
        // Returns the URL unchanged. External pages get their parameters from addDefaultParameters
        // instead.
        return url;
    }

    private void closeKeyboard() {
        Activity activity = getActivity();
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (view != null) {
                // Only hides the keyboard when some view has focus, since the window token comes
                // from that view.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Reads the file at the given path line by line and ends each line with '\n', so "\r\n"
     * endings become "\n". On IOException it returns null, and that null is handed to the WebView
     * as the data.
     */
    private String getHtmlString(String url) {
        String htmlString = null;
        FileInputStream inputStream;
        BufferedReader bufferedReader;
        try {
            inputStream = new FileInputStream(url);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder total = new StringBuilder();
            for (String line; (line = bufferedReader.readLine()) != null; ) {
                total.append(line).append('\n');
            }
            htmlString = total.toString();
            bufferedReader.close();
            return htmlString;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return htmlString;
    }

    private void reloadWebView() {
        boolean showError = false;
        if (mUrl != null) {
            switch (mType) {
                case WEBVIEW_TYPE_EXTERNAL: {
                    // Only external pages depend on the network. When offline, nothing is loaded
                    // and the retry dialog opens at once.
                    boolean isNetworkAvailable = Utility.isNetworkAvailable(getContext());
                    if (isNetworkAvailable) {
                        mWebView.loadUrl(mUrl);
                    } else {
                        showError = true;
                    }
                    break;
                }
                case WEBVIEW_TYPE_BUNDLE: {
                    // The file: base URL lets relative links in the HTML resolve next to the file
                    // it was read from.
                    mWebView.loadDataWithBaseURL("file:///" + mUrl, getHtmlString(mUrl), "text/html", "UTF-8", null);
                    break;
                }
                case WEBVIEW_TYPE_EMBEDDED: {
                    // Here mUrl is the HTML itself; relative links resolve against the service's
                    // default base URL.
                    mWebView.loadDataWithBaseURL(Service.getInstance().getDefaultWebViewBaseUrl(), mUrl, "text/html", "UTF-8", null);
                    break;
                }
            }
        }
        if (showError) {
            showErrorMessage();
        }
    }

    private void showErrorMessage() {
        if (!mShowingErrorMessage) {
            mShowingErrorMessage = true;
            // getActivity() must be non-null here; the dialog is raised from client callbacks and
            // from retry.
            String text = getActivity().getResources().getString(R.string.loading_webViewError);
            String confirm = getActivity().getResources().getString(R.string.button_retry);
            String cancel = getActivity().getResources().getString(R.string.button_cancel);
            new SweetAlertDialog(getActivity())
                    .setTitleText(getString(R.string.app_name))
                    .setContentText(text)
                    .setCancelText(cancel)
                    .setConfirmText(confirm)
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            mShowingErrorMessage = false;
                            sDialog.dismiss();
                            Activity activity = getActivity();
                            if (activity != null) {
                                // Cancel leaves the screen by acting as a back press.
                                activity.onBackPressed();
                            }
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            mShowingErrorMessage = false;
                            // Retry reloads the current mUrl, parameters included, without going
                            // through renderContent again.
                            reloadWebView();
                        }
                    })
                    .show();
        }
    }

    private void changeWebViewVisibility(final boolean visible) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // GONE removes the WebView from layout, unlike the INVISIBLE used by the login
                // gate.
                int visibility = visible ? View.VISIBLE : View.GONE;
                mWebView.setVisibility(visibility);
            }
        });
    }

    @Override
    public void completeOperation(Boolean isUserInFrenchTerritory) {
        Log.d(TAG, "completeOperation()");

        if (!isUserInFrenchTerritory) {
            renderContent();
            mWebView.setVisibility(View.VISIBLE);
        } else {
            mActivity.showLoginAlertDialog();
            mWebView.setVisibility(View.INVISIBLE);
        }
    }
}
