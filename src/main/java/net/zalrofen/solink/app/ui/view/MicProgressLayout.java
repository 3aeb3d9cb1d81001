/*
 * Sizes a tube shape from the view's width and paints it under an inflated child layout.
 * onSizeChanged rebuilds every rectangle and the stroke paint, and onDraw reads them, so drawing
 * relies on a size pass having run first. The shape is a stroked lower half-circle sitting on a
 * filled vertical bar, which stands on a rounded base at the bottom edge.
 */
package net.zalrofen.solink.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.zalrofen.solink.app.R;

public class MicProgressLayout extends FrameLayout {
    /**
     * All three scales multiply the width only. A 100 px wide view gets a radius of about 44.8, a
     * tail height of about 27.6 and a tail width of about 8.3.
     */
    private static final float SCALE_OF_BIG_CIRCLE_RADIO = 0.44827586f;
    private static final float SCALE_OF_TAIL_HEIGHT = 0.27586207f;
    private static final float SCALE_OF_TAIL_WIDTH = 0.08275862f;

    private int audioViewWidth;
    private int audioViewHeight;

    private float bigCircleRadio;//大圆半径
    private float tailWidth;//音尾宽
    private float tailHeight;//音尾高

    private RectF bigCircleLeft;//左半圆区域
    private RectF bigCircleRectF;
    private RectF tailBottomRectf;
    private RectF tailRectF;

    private AudioPoint startPoint;
    private Paint audioTailPaint;
    private Paint audioTubePaint;

    public MicProgressLayout(Context context, AttributeSet attrs,
                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public MicProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MicProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MicProgressLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Runs before children are drawn, so the inflated layout paints over the tube. A ViewGroup
     * reaches this only with a background or with willNotDraw cleared, which init does.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTube(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.audioViewHeight = h;
        this.audioViewWidth = w;
        bigCircleRadio = audioViewWidth * SCALE_OF_BIG_CIRCLE_RADIO;
        tailWidth = audioViewWidth * SCALE_OF_TAIL_WIDTH;
        tailHeight = audioViewWidth * SCALE_OF_TAIL_HEIGHT;
        // This paint is built here rather than in init because its stroke width equals the tail
        // width, which needs the measured width. The (int) cast truncates, so 8.3 becomes 8.
        audioTubePaint = creatTubePaint(Color.WHITE, 0, Paint.Style.STROKE, (int) tailWidth);
        startPoint = new AudioPoint(audioViewWidth * 0.5f, audioViewHeight);
        tailRectF = new RectF(audioViewWidth * 0.5f - tailWidth * 0.5f, startPoint.y - tailHeight, audioViewWidth * 0.5f + tailWidth * 0.5f, startPoint.y);
        // The base is a fixed 50 px wider than the bar on each side and 15 px tall, flush with the
        // bottom edge, and does not scale with width.
        tailBottomRectf = new RectF(tailRectF.left - 50, tailRectF.bottom - 15, tailRectF.right + 50, tailRectF.bottom);
        // The square's bottom edge is the bar's top, so the arc's lowest point meets the bar. At
        // 100×100 the bar top is about 72.4, and the drawn lower half spans y from about 27.6 to
        // 72.4.
        bigCircleRectF = new RectF(audioViewWidth * 0.5f - bigCircleRadio, tailRectF.top - 2 * bigCircleRadio, audioViewWidth * 0.5f + bigCircleRadio, tailRectF.top);
    }

    class AudioPoint {
        public float x;
        public float y;

        AudioPoint() {
        }

        AudioPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    private void init(Context context) {
        // In fill style the stroke width of 10 does not change the filled shapes drawn with this
        // paint.
        audioTailPaint = creatTubePaint(Color.WHITE, 0, Paint.Style.FILL, 10);
        setWillNotDraw(false);
        int contentLayoutResId = R.layout.view_mic_progressbar;
        // Inflating against this view without attaching gives the child FrameLayout params from
        // its XML; addView then attaches it.
        addView(LayoutInflater.from(context).inflate(contentLayoutResId, this, false));
    }

    private Paint creatTubePaint(int color, int antiAlias, Paint.Style style, int w) {
        Paint p = new Paint();
        p.setColor(color);
        p.setAntiAlias(true);
        p.setStrokeWidth(w);
        p.setDither(true);
        // The argument named antiAlias only sets text size, which nothing here draws.
        // Anti-aliasing is always on.
        p.setTextSize(antiAlias);
        p.setStyle(style);
        return p;
    }

    /**
     * 画音尾
     *
     * @param canvas
     */
    private void drawTail(Canvas canvas) {
        canvas.drawRect(tailRectF, audioTailPaint);
    }

    /**
     * 画大圆
     *
     * @param canvas
     */
    private void drawBigCircle(Canvas canvas) {
        // Angles run clockwise from three o'clock, so sweeping 180° from 0 strokes the lower half
        // as an open arc.
        canvas.drawArc(bigCircleRectF, 0, 180, false, audioTubePaint);
    }

    private void drawTube(Canvas canvas) {
        // The base is drawn last, so it covers the bar's bottom 15 px.
        drawTail(canvas);
        drawBigCircle(canvas);
        drawTailBottom(canvas);
    }

    private void drawTailBottom(Canvas canvas) {
        canvas.drawRoundRect(tailBottomRectf, 10, 10, audioTailPaint);
    }
}
