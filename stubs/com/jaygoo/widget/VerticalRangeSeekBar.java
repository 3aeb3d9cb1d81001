// Replacement for the RangeSeekBar library: the seek bar standing upright, lowest value at the
// bottom.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class VerticalRangeSeekBar extends RangeSeekBar {

    public VerticalRangeSeekBar(Context context) {
        this(context, null);
    }

    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float fractionAt(float x, float y) {
        return (getHeight() - thumbRadius - y) / (getHeight() - 2 * thumbRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Turned a quarter to the left, so the horizontal drawing's start is at the bottom.
        canvas.save();
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        drawHorizontal(canvas, getHeight(), getWidth());
        canvas.restore();
    }
}
