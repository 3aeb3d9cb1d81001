package net.zalrofen.solink.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Spectrum bars: one column per value, rising from the bottom, as high as the value in pixels.
 */
public class ColumnarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float[] waveData = new float[30];

    private float minHeight;

    public ColumnarView(Context context) {
        this(context, null);
    }

    public ColumnarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#49A5A4"));
    }

    /**
     * @param data      the bar heights in pixels
     * @param minHeight the least height a bar is drawn with
     */
    public void setWaveData(float[] data, float minHeight) {
        this.waveData = data;
        this.minHeight = minHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveData == null || waveData.length == 0) {
            return;
        }
        float slot = (float) getWidth() / waveData.length;
        float gap = slot / 4f;
        int height = getHeight();
        for (int i = 0; i < waveData.length; i++) {
            float barHeight = Math.min(height, Math.max(minHeight, waveData[i]));
            float left = i * slot + gap / 2f;
            canvas.drawRect(left, height - barHeight, left + slot - gap, height, paint);
        }
    }
}
