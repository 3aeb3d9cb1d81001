package net.zalrofen.solink.app.util;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A long press with a hold time of one's own: the listener fires once the view has been held that long.
 * A release after it fired is not a click.
 */
public class LongPressHelper {

    @SuppressLint("ClickableViewAccessibility")
    public static void setCustomLongPress(View view, long millis, OnLongPressListener listener) {
        final boolean[] fired = new boolean[1];
        final Runnable longPress = () -> {
            fired[0] = true;
            listener.onLongPress(view);
        };
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    fired[0] = false;
                    v.postDelayed(longPress, millis);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.removeCallbacks(longPress);
                    return fired[0];
                default:
                    break;
            }
            return false;
        });
    }

    public interface OnLongPressListener {
        void onLongPress(View v);
    }
}
