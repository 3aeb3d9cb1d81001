// Replacement for the RangeSeekBar library: a horizontal seek bar with one thumb over a range
// (setRange). Dragging sets the value and reports it to the OnRangeChangedListener as the left
// value, with the range's top as the right value; a value set from code is not reported.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    private float minValue = 0;
    private float maxValue = 100;
    private float value;
    private OnRangeChangedListener onRangeChangedListener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float thumbRadius;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setColor(Color.DKGRAY);
        trackPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(Color.parseColor("#49A5A4"));
        progressPaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setRange(float min, float max) {
        minValue = min;
        maxValue = max;
        value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public void setProgress(float value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        onRangeChangedListener = listener;
    }

    /** Share of the range covered, 0 to 1. */
    protected float fraction() {
        return maxValue > minValue ? (value - minValue) / (maxValue - minValue) : 0;
    }

    /** Share of the range at a touch point, 0 to 1. */
    protected float fractionAt(float x, float y) {
        return (x - thumbRadius) / (getWidth() - 2 * thumbRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawHorizontal(canvas, getWidth(), getHeight());
    }

    protected void drawHorizontal(Canvas canvas, int length, int thickness) {
        float y = thickness / 2f;
        float start = thumbRadius;
        float end = length - thumbRadius;
        float at = start + (end - start) * fraction();
        canvas.drawLine(start, y, end, y, trackPaint);
        canvas.drawLine(start, y, at, y, progressPaint);
        canvas.drawCircle(at, y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (onRangeChangedListener != null) {
                    onRangeChangedListener.onStartTrackingTouch(this, true);
                }
                updateByTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateByTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (onRangeChangedListener != null) {
                    onRangeChangedListener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void updateByTouch(MotionEvent event) {
        float f = Math.max(0, Math.min(1, fractionAt(event.getX(), event.getY())));
        value = minValue + (maxValue - minValue) * f;
        invalidate();
        if (onRangeChangedListener != null) {
            onRangeChangedListener.onRangeChanged(this, value, maxValue, true);
        }
    }
}
