/*
 * A ViewPager with a flag that turns off touch paging. While noScroll is set, both touch hooks
 * report false without calling the ViewPager code, so no drag or fling starts.
 */
package net.zalrofen.solink.app.ui.cus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off with setNoScroll(true); pages then change only
 * through setCurrentItem.
 */
public class CusViewPager extends ViewPager {
    /**
     * False by default, so the pager pages like a plain ViewPager until setNoScroll(true).
     */
    private boolean noScroll = false;

    public CusViewPager(Context context) {
        super(context);
    }

    public CusViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With noScroll set, super is never called and false is returned, so the touch is not
        // consumed.
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves touches to the page's children, so taps on page content still
        // work while paging is off.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
