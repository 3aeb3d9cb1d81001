/*
 * LinearLayout that takes every touch for itself and stops its ancestors from intercepting the
 * gesture.
 */
package net.zalrofen.solink.app.ui.cus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class HDLinearLayout extends LinearLayout{
    public HDLinearLayout(Context context) {
        super(context);
    }

    public HDLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HDLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * On down and move it asks every ancestor not to intercept, so an enclosing scroller cannot
     * claim the gesture, and cancel lifts that request. Returning true for every action keeps the
     * rest of the gesture coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                //当事件传递给子View时，通知父视图不准许拦截。
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    // ViewGroup 重写此方法
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of this, child views never receive touch events.
        return true;//拦截所有触摸事件，由自身处理
    }
}
