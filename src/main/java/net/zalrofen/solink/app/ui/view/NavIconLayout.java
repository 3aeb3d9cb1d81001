/*
 * A LinearLayout that listens to its own clicks and asks the hosting HomeActivity to show its
 * navigation bar. Registering the listener also makes the layout clickable.
 */
package net.zalrofen.solink.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.zalrofen.solink.app.ui.HomeActivity;

public class NavIconLayout extends LinearLayout implements View.OnClickListener {
    public NavIconLayout(Context context) {
        super(context);

        init();
    }

    public NavIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public NavIconLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public NavIconLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }


    private void init() {
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cast succeeds only when the view's context is the activity itself. A wrapped
        // context, such as a ContextThemeWrapper, fails the check, and the click then does
        // nothing.
        if (v.getContext() instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) v.getContext();
            activity.showNavbar();
        }
    }
}
