/*
 * Describes a web link read from JSON and opens it for a MainActivity. It opens the link either in
 * an external viewer or inside the app. open first checks that the URL is http or https. It then
 * switches to the UI thread and picks the route from the navigation value.
 */
package ch.selnorix.medactamore.model;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import ch.selnorix.medactamore.ui.MainActivity;
import ch.selnorix.medactamore.ui.fragments.ExternalLinksDocumentFragment;

import com.google.gson.annotations.SerializedName;

public class WebPageOpening {

    private static final String NAVIGATION_INTERNAL = "internal";
    private static final String NAVIGATION_EXTERNAL = "external";


    /**
     * The JSON key "actionTarget" holds the URL.
     */
    @SerializedName("actionTarget")
    private final String url;

    @SerializedName("title")
    private final String title;

    @SerializedName("navigation")
    private final String navigation;


    public WebPageOpening(final String url, final String title, final String navigation) {
        this.url = url;
        this.title = title;
        this.navigation = navigation;
    }

    /**
     * The check is null-safe and ignores case, so "INTERNAL" also matches.
     */
    public boolean internal() {
        return !TextUtils.isEmpty(navigation) && navigation.equalsIgnoreCase(NAVIGATION_INTERNAL);
    }

    public boolean external() {
        return !TextUtils.isEmpty(navigation) && navigation.equalsIgnoreCase(NAVIGATION_EXTERNAL);
    }

    public boolean validUrl() {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Invalid URLs are ignored silently. Any navigation other than external opens inside the app,
     * including null, "internal" or an unknown value.
     */
    public void open(final MainActivity activity) {
        if (!validUrl()) return;

        activity.runOnUiThread(() -> {
            if (external()) openExternal(activity, url);
            else openInternal(activity, url, title);
        });

    }

    /**
     * Sends an ACTION_VIEW intent so whichever app handles the URL shows it.
     */
    private void openExternal(final MainActivity activity, final String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * When the activity has no navigation manager yet, nothing opens.
     */
    private void openInternal(final MainActivity activity, final String url, final String title) {
        if (activity.getFragmentNavigationManager() == null)
            return;

        activity.getFragmentNavigationManager()
                .replaceFragment(ExternalLinksDocumentFragment.newInstance(url, title));
    }


}
