package ch.selnorix.medactamore.core;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

/// Class representing the application JavaScript interface. This interface allows the using of Web Standards technologies into the HTML code
/// to explore some Android application performances. Its instance is configured into the Activity involved, to make it accessible by the WebView connected to
/// the Activity.
public class AndroidJavaScriptInterface {

    // Log TAG
    private final static String TAG = "AndroidJavaScriptInterface";

    // Member variables
    private final Context context;

    /**
     * The context is kept for the object's lifetime. Every bridged call builds a new
     * MessagingBridge from it, so no state is carried from one call to the next.
     */
    public AndroidJavaScriptInterface(Context c) {
        context = c;
    }

    @JavascriptInterface
    public void showAppSection(final String sectionId) {
        Log.d(TAG, "showAppSection(): " + sectionId);
        MessagingBridge messagingBridge = new MessagingBridge(context);
        messagingBridge.showAppSection(sectionId);
    }

    @JavascriptInterface
    public void openExternalBrowser(final String pageURL) {
        Log.d(TAG, "openExternalBrowser(): " + pageURL);
        MessagingBridge messagingBridge = new MessagingBridge(context);
        messagingBridge.openExternalBrowser(pageURL);
    }

    @JavascriptInterface
    public void acceptTerms(final String rand) {
        Log.d(TAG, "acceptTerms(): " + rand);
        MessagingBridge messagingBridge = new MessagingBridge(context);
        messagingBridge.acceptTerms(rand);
    }

    @JavascriptInterface
    public void openInternalFile(final String fileName) {
        Log.d(TAG, "openInternalFile(): " + fileName);
        MessagingBridge messagingBridge = new MessagingBridge(context);
        messagingBridge.openInternalFile(fileName);
    }

    @JavascriptInterface
    public void phoneCall(final String phoneNumber) {
        Log.d(TAG, "phoneCall(): " + phoneNumber);
        MessagingBridge messagingBridge = new MessagingBridge(context);
        messagingBridge.phoneCall(phoneNumber);
    }

    @JavascriptInterface
    public void sendMail(final String mailAddress) {
        Log.d(TAG, "sendMail(): " + mailAddress);
        MessagingBridge messagingBridge = new MessagingBridge(context);
        messagingBridge.sendMail(mailAddress);
    }

    @JavascriptInterface
    public void openWebPage(final String pageURL) {
        Log.d(TAG, "openWebPage(): " + pageURL);
        MessagingBridge messagingBridge = new MessagingBridge(context);
        messagingBridge.openWebPage(pageURL);
    }
}
