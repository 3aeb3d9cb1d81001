/*
 * A WebView that reports each scroll change to one optional listener, passing the new and old
 * horizontal and vertical offsets after the WebView's own handling runs.
 */
package net.zalrofen.solink.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可以监听滚动的 WebView
 */
public class ScrollChangeLisWebView extends WebView {

    /**
     * Holds at most one listener; while it is null, scroll changes are not reported.
     */
    private ScrollInterface scrollInterface;

    public ScrollChangeLisWebView(Context context) {
        super(context);
    }

    public ScrollChangeLisWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollChangeLisWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollInterface != null) {
            scrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any earlier listener, and passing null stops the reports.
     */
    public void setOnCustomScrollChangeListener(ScrollInterface scrollInterface) {
        this.scrollInterface = scrollInterface;
    }

    public interface ScrollInterface {
        void onSChanged(int l, int t, int oldl, int oldt);
    }
}
