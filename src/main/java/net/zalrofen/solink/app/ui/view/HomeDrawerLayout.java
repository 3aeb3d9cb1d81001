/*
 * A DrawerLayout subclass whose three constructors each pass straight to DrawerLayout and then
 * call init.
 */
package net.zalrofen.solink.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Description:<主页面侧滑布局>
 *
 */
public class HomeDrawerLayout extends DrawerLayout {
    public HomeDrawerLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Empty, so the layout behaves exactly like DrawerLayout.
     */
    private void init(Context context) {

    }
}
