/*
 * Draws the normal horizontal bar first, then centres the whole-number percentage of progress over
 * max on top of it, in black text of 10 scaled pixels.
 */
package net.zalrofen.solink.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that writes its percentage ("42%") over the bar.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalProgressBarWithNumber(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        // Passing the horizontal style attribute as the default style gives a bar rather than a
        // spinner, even when the view is built in code.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity converts 10 into pixels that follow the user's font-size setting.
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division truncates, so progress 423 of 1000 shows 42. A max of zero or less
        // shows 0% instead of dividing by zero.
        int percent = getMax() > 0 ? getProgress() * 100 / getMax() : 0;
        // ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
        // the glyphs sit centred vertically.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(percent + "%", getWidth() / 2f, y, paint);
    }
}
