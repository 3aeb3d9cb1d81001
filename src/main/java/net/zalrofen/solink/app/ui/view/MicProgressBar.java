/*
 * A vertical level meter view. setProgress stores a 0–100 value and triggers a redraw. onDraw
 * paints a white rounded background, then a stack of 20px bars separated by 4px gaps and white
 * lines. The bars are green up to 65 percent of the frame bottom, orange up to 90 percent, and red
 * above that. While attached to a window, the view also redraws itself once a second through a
 * main-looper Handler. The view size is cached in onSizeChanged, and every frame coordinate is
 * derived from it and the padding.
 */
package net.zalrofen.solink.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class MicProgressBar extends View {

    /**
     * 进度条高度
     *
     */
    private int mHeight;
    /**
     * 进度条宽度
     */
    private int mWidth;
    /**
     * 背景画笔
     */
    private final Paint mBgPaint = new Paint();
    /**
     * 进度条画笔
     */
    private final Paint mProgressPaint = new Paint();
    /**
     * 进度条进度
     *
     */
    private int mProgress = 0;
    /**
     * 进度条圆角大小
     */
    private int mBgRadius = 0;

    /**
     * 刷新频率1s
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isAutoRefreshRunning = false;
    /**
     * Re-posts itself every 1000 ms. The isAutoRefreshRunning check makes a run that is already
     * queued do nothing once refreshing has stopped.
     */
    private final Runnable autoRefreshRunnable = new Runnable() {
        @Override
        public void run() {

            if (isAutoRefreshRunning) {
                invalidate(); // 重绘视图
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public MicProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public MicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MicProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public MicProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();

    }

    private void initPaint() {

        // Converts the 18dp value to pixels once, at construction.
        mBgRadius = dip2px(getContext(), 18f);
        /*--------背景画笔-------*/
        mBgPaint.setColor(Color.WHITE);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);
        /*--------进度条画笔-------*/
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is 0 until the first layout, so any draw before then has a zero-size frame.
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制背景
        drawBackground(canvas);
        //绘制进度条
        drawProgress(canvas);
    }

    private float getFrameLeft() {
        return getPaddingStart();
    }

    private float getFrameRight() {
        // getPaddingEnd is used for the right edge, as getPaddingStart is for the left.
        return mWidth - getPaddingEnd();
    }

    private float getFrameTop() {
        return getPaddingTop();
    }

    private float getFrameBottom() {
        return mHeight - getPaddingBottom();
    }


    /**
     * 设置进度条显示进度
     *
     * @param progress 进度值
     */
    public void setProgress(int progress) {
        // The value is not clamped: 0 draws no bars and 100 fills up to y = 0.
        mProgress = progress;
        invalidate(); // 刷新视图，重新绘制进度条

    }

    /**
     * 绘制进度条, 从底部开始绘制
     *
     * @param canvas 画布
     */
    private void drawProgress(Canvas canvas) {
        // The fill height is scaled by getFrameBottom, not the padded frame height. For example,
        // with frameBottom 200, progress 50 gives 100px, and the thresholds fall at 130 and 180.
        float progressHeight = (mProgress / 100f) * getFrameBottom();
        int color1 = Color.parseColor("#00FF00");
        int color2 = Color.parseColor("#FFA500");
        int color3 = Color.parseColor("#FF0000");
        // The bars are inset 10 percent of the view width on each side.
        float padding = getWidth() * 0.1f;
        // Create a line paint
        Paint linePaint = new Paint();
        linePaint.setColor(Color.WHITE); // Set line color
        linePaint.setStrokeWidth(2); // Set line width

        float threshold2 = getFrameBottom() * 0.65f; //65%位置
        float threshold3 = getFrameBottom() * 0.9f; //90%位置

        // 绘制第一段进度条
        if (progressHeight > 0) {
            // The green part is capped at threshold2; anything above it belongs to the orange and
            // red parts.
            float progressHeight1 = progressHeight > threshold2 ? threshold2 : progressHeight;
            float height = 20;
            float margin = 4;
            // Bars are laid out from the top of the filled area downward, each 20px tall with a
            // 4px step. With 100px filled and frameBottom 200, the bars span 100–120, 124–144,
            // 148–168, 172–192 and a last 4px bar at 196–200. Because of this, the bar positions
            // shift as the progress changes.
            while (progressHeight1 > 0) {
                height = Math.min(height, progressHeight1);
                float top = getFrameBottom() - progressHeight1; //从下到上
                float bottom = top + height;
                if (bottom >= getFrameBottom()) {
                    bottom = getFrameBottom();
                }
                RectF progressRect = new RectF(getFrameLeft() + padding, top, getFrameRight() - padding, bottom);
                mProgressPaint.setColor(color1);
                canvas.drawRoundRect(progressRect, 4f, 4f, mProgressPaint);
                // Subtracting height plus margin always ends the loop after a shortened bar, since
                // the remainder then drops to the negative margin or below.
                progressHeight1 -= height + margin;
                // 如果底部小于视图高度，绘制横线
                if (bottom < getFrameBottom()) {
                    canvas.drawLine(getFrameLeft() + padding, top, getFrameRight() - padding, top, linePaint);
                }
            }
        }
        // 绘制第二段进度条
        if (progressHeight > threshold2) {
            // The orange part covers at most threshold3 − threshold2, which is 25 percent of
            // frameBottom, and starts directly above the green part.
            float progressHeight2 = progressHeight - threshold2;
            float threshold3_2 = threshold3 - threshold2;
            progressHeight2 = progressHeight2 > threshold3_2 ? threshold3_2 : progressHeight2;
            float height = 20;
            float margin = 4;
            while (progressHeight2 > 0) {
                height = Math.min(height, progressHeight2);
                // The offsets are measured up from threshold2, so orange bars never overlap the
                // green region.
                float top = getFrameBottom() - threshold2 - progressHeight2; //从下到上
                float bottom = top + height;
                if (bottom >= getFrameBottom()) {
                    bottom = getFrameBottom();
                }
                RectF progressRect = new RectF(getFrameLeft() + padding, top, getFrameRight() - padding, bottom);
                mProgressPaint.setColor(color2);
                canvas.drawRoundRect(progressRect, 4f, 4f, mProgressPaint);
                progressHeight2 -= height + margin;
                // 如果底部小于视图高度，绘制横线
                if (bottom < getFrameBottom() && top != getFrameBottom()) {
                    canvas.drawLine(getFrameLeft() + padding, top, getFrameRight() - padding, top, linePaint);
                }
            }
        }
        // 绘制第三段进度条
        if (progressHeight > threshold3) {
            // The red part is not capped and starts above threshold3. At progress 100 it is 10
            // percent of frameBottom tall.
            float progressHeight3 = progressHeight - threshold3;
            float height = 20;
            float margin = 4;
            while (progressHeight3 > 0) {
                height = Math.min(height, progressHeight3);
                float top = getFrameBottom() - threshold3 - progressHeight3; //从下到上
                float bottom = top + height;
                if (bottom >= getFrameBottom()) {
                    bottom = getFrameBottom();
                }
                RectF progressRect = new RectF(getFrameLeft() + padding, top, getFrameRight() - padding, bottom);
                mProgressPaint.setColor(color3);
                canvas.drawRoundRect(progressRect, 4f, 4f, mProgressPaint);
                progressHeight3 -= height + margin;
                // 如果底部小于视图高度，绘制横线
                if (bottom < getFrameBottom() && top != getFrameBottom()) {
                    canvas.drawLine(getFrameLeft() + padding, top, getFrameRight() - padding, top, linePaint);
                }
            }
        }
    }


    /**
     * 绘制背景
     *
     * @param canvas 画布
     */
    private void drawBackground(Canvas canvas) {
        // 设置矩形的位置和大小
        RectF rect = new RectF(getFrameLeft(), getFrameTop(), getFrameRight(), getFrameBottom());
        // A corner radius of half the width gives the background rounded ends.
        float radiusOffset = mWidth / 2f;
        // 绘制圆角矩形
        canvas.drawRoundRect(rect, radiusOffset, radiusOffset, mBgPaint);
    }


    /**
     * dp转像素
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 18dp at density
        // 2.75 gives 49.5 + 0.5 = 50.
        return (int) (dpValue * scale + 0.5f);
    }

    private void startAutoRefresh() {
        // The flag prevents a second attach from queuing a duplicate refresh loop.
        if (!isAutoRefreshRunning) {
            isAutoRefreshRunning = true;
            mHandler.postDelayed(autoRefreshRunnable, 1000);
        }
    }

    private void stopAutoRefresh() {
        if (isAutoRefreshRunning) {
            isAutoRefreshRunning = false;
            mHandler.removeCallbacks(autoRefreshRunnable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshing starts only on attach and stops on detach, so the Handler holds no pending
        // runnable for a detached view.
        startAutoRefresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoRefresh();
    }
}
