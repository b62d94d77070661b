/*
 * Extends WebView so that each redraw request reports the content's vertical scroll range to a
 * registered callback, letting a parent size itself to the loaded page. The same range can also be
 * read on demand through getWebViewHeight.
 */
package ch.selnorix.medactamore.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView With Computed Height
 */
public class MeasuredHeightWebView extends WebView {

    public WebViewContentHeight listener;

    public MeasuredHeightWebView(Context context) {
        super(context);
    }

    public MeasuredHeightWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasuredHeightWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //WebView measure methods
    public int getWebViewHeight() {
        return computeVerticalScrollRange();
    }

    //WebView updateContentHeight height methods
    @Override
    public void invalidate() {
        super.invalidate();
        // A range of zero means no content has been laid out yet, so nothing is reported until the
        // page has height. The range is computed twice, once for the test and once for the value
        // passed on.
        if (computeVerticalScrollRange() > 0) {
            if (listener != null)
                listener.updateContentHeight(computeVerticalScrollRange());
        }
    }

    public void setChangeContentListener(WebViewContentHeight listener) {
        this.listener = listener;
    }

    //Return updated height in interface
    public interface WebViewContentHeight {
        void updateContentHeight(float contentHeight);
    }
}
