/*
 * Seek bar that withholds progress callbacks until setProgressFirst has set an initial value, and
 * again after clearFirstSet. Only onProgressChanged is gated; touch start and stop always reach
 * the listener. A drag before the first set therefore reports start and stop with no progress in
 * between.
 */
package net.zalrofen.solink.app.ui.view.usb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class StateSeekBar extends AppCompatSeekBar {

    private boolean isFirstSet = false;

    public StateSeekBar(Context context) {
        super(context);
    }

    public StateSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 首次set
     * @param progress
     */
    public void setProgressFirst(int progress) {
        super.setProgress(progress);
        // super.setProgress runs first, so the initial value is not reported unless a previous
        // call already set the flag.
        isFirstSet = true;
    }

    public void clearFirstSet() {
        isFirstSet = false;
    }

    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The gate covers user drags as well as programmatic changes, since fromUser is
                // not consulted.
                if(!isFirstSet){
                    return;
                }
                //重新设置的时候不接收量
                listener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }
}
