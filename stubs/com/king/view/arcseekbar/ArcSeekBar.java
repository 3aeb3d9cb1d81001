// Replacement for the ArcSeekBar library: a round knob. It draws a 270-degree arc with the
// progress part in the progress colours and the label text in the middle; dragging on it sets the
// progress by angle and reports to the OnChangeListener. Progress set from code is not reported.
package com.king.view.arcseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ArcSeekBar extends View {

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private int max = 100;
    private float progress;
    private String labelText;
    private int[] progressColors = {Color.parseColor("#49A5A4")};
    private OnChangeListener onChangeListener;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    public ArcSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Stroke width, text size and colours are fixed here, and the AttributeSet is only handed on
     * to View, so the library's XML arc attributes have no effect in this stub.
     */
    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(8 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
        invalidate();
    }

    public void setProgressColor(int... colors) {
        this.progressColors = colors;
        invalidate();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = arcPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + inset;
        float top = (getHeight() - size) / 2f + inset;
        arcRect.set(left, top, left + size - 2 * inset, top + size - 2 * inset);

        arcPaint.setShader(null);
        arcPaint.setColor(Color.DKGRAY);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        if (progressColors.length > 1) {
            arcPaint.setShader(new SweepGradient(arcRect.centerX(), arcRect.centerY(), progressColors, null));
        } else if (progressColors.length == 1) {
            arcPaint.setColor(progressColors[0]);
        }
        if (max > 0) {
            canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * progress / max, false, arcPaint);
        }
        if (labelText != null) {
            float y = arcRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(labelText, arcRect.centerX(), y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (onChangeListener != null) {
                    onChangeListener.onStartTrackingTouch(true);
                }
                updateByTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                updateByTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (onChangeListener != null) {
                    onChangeListener.onStopTrackingTouch(true);
                    if (event.getAction() == MotionEvent.ACTION_UP && event.getEventTime() - event.getDownTime() < 200) {
                        onChangeListener.onSingleTapUp();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void updateByTouch(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        float fromStart = (float) ((angle - START_ANGLE + 720) % 360);
        if (fromStart > SWEEP_ANGLE) {
            // The gap under the knob goes to the nearer end.
            fromStart = fromStart > SWEEP_ANGLE + (360 - SWEEP_ANGLE) / 2 ? 0 : SWEEP_ANGLE;
        }
        progress = max * fromStart / SWEEP_ANGLE;
        invalidate();
        if (onChangeListener != null) {
            onChangeListener.onProgressChanged(progress, max, true);
        }
    }

    public interface OnChangeListener {
        void onStartTrackingTouch(boolean fromUser);

        void onProgressChanged(float progress, float max, boolean fromUser);

        void onStopTrackingTouch(boolean fromUser);

        void onSingleTapUp();
    }
}
