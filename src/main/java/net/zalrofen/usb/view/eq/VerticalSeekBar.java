/*
 * Custom view that draws a vertical track with a red fill and thumb. Its progress is set either by
 * code through setProgress or by dragging, where each touch Y is mapped to a value. Drag listeners
 * see start, change and stop in that order. setProgress only clamps and redraws, so listeners are
 * told only about changes made by touch.
 */
package net.zalrofen.usb.view.eq;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直增益滑块，进度 0..max（默认 100），底部为 0
 */
public class VerticalSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onProgressChanged(VerticalSeekBar seekBar, int progress);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    private int max = 100;
    private int progress;
    private OnSeekBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Values outside 0..max are clamped rather than rejected: 150 becomes 100 when max is 100.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag; the flag is released on up
                // or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                trackTouch(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release point is applied before onStopTrackingTouch, so the stop callback
                // sees the final value.
                trackTouch(event.getY());
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
        }
        // Other actions, such as a second pointer, fall back to View's default handling.
        return super.onTouchEvent(event);
    }

    private void trackTouch(float y) {
        int span = getHeight() - getPaddingTop() - getPaddingBottom();
        // A view with no height between its paddings has nothing to map onto and ignores the
        // touch.
        if (span <= 0) return;
        // The distance up from the bottom padding is scaled to max. With height 200, no padding
        // and max 100, y=50 gives round(150*100/200)=75. Touches above the top or below the bottom
        // go past the range and are clamped on the next line.
        int value = Math.round((getHeight() - getPaddingBottom() - y) * max / span);
        value = Math.max(0, Math.min(max, value));
        // Listeners hear only real changes, so moves that stay on the same value send nothing.
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) listener.onProgressChanged(this, progress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cx = getWidth() / 2;
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        paint.setStrokeWidth(4);
        paint.setColor(Color.GRAY);
        canvas.drawLine(cx, top, cx, bottom, paint);
        // The same mapping as in trackTouch, run backwards: with progress 75 of 100 on a 200-pixel
        // track, y=50.
        float y = bottom - (bottom - top) * (float) progress / max;
        paint.setColor(Color.RED);
        canvas.drawLine(cx, bottom, cx, y, paint);
        // The thumb radius is a sixth of the width, but never less than 6 pixels.
        canvas.drawCircle(cx, y, Math.max(6, getWidth() / 6f), paint);
    }
}
