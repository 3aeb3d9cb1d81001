/*
 * Draws a round remote-control pad, made of a center disc and four ring segments (right, bottom,
 * left, top) with arrow icons and an "OK" label, and reports which part was pressed. onSizeChanged
 * builds each part as a Path and a matching Region around an origin at the view's center. onDraw
 * moves the canvas to that center and, on the first draw after a resize, stores the inverse canvas
 * matrix in mMapMatrix. onTouchEvent maps each touch through that matrix, picks the region,
 * highlights it while held and hands it to MenuListener on release, so hit tests are centered only
 * once onDraw has run after onSizeChanged.
 */
package net.zalrofen.solink.app.ui.cus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wm.remusic.MainApplication;
import com.wm.remusic.uitl.CommonUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.zalrofen.solink.app.R;

/**
 * 遥控的View
 */
public class RemoteControlMenu extends View {
    private Context mContext;

    //////// objects
    /**
     * 绘笔
     */
    private Paint mPaint;
    private Paint clickPaint;

    private Paint textPaint;

    private Paint bitmapPaint;


    /**
     * 四个菜单路径
     */
    private Path topPath;
    private Path leftPath;
    private Path rightPath;
    private Path bottomPath;
    private Path centerPath;

    /**
     * 四个菜单区域
     */
    private Region topRegion;
    private Region leftRegion;
    private Region rightRegion;
    private Region bottomRegion;
    private Region centerRegion;

    private RectF bigRectF;

    /**
     * Inner-arc bounds. Their half-side is smallRadius + padding, so each segment's inner edge
     * sits padding pixels outside the center disc.
     */
    private RectF smallRectF;

    /**
     * Clip used to turn each Path into a Region; it covers the whole view in centered coordinates.
     */
    private Region globalRegion;

    //////// sizes

    /**
     * 控件的尺寸
     */
    private int mWidth;
    private int mHeight;

    /**
     * 内外圆半径
     */
    private int bigRadius;
    private int smallRadius;

    /**
     * 内外圆之间间隔
     */
    private int padding = 30;
    /**
     * 相邻菜单之间的间隔角度
     */
    private int offsetAngel;

    /**
     * 每个菜单角度
     */
    private int sweepAngel = 80;

    //////// item states

    /**
     * 监听点击的范围
     */
    private int mTouchArea = TouchArea.INVALID;


    /**
     * 将触摸坐标映射到绘制坐标系的矩阵
     */
    Matrix mMapMatrix;


    /**
     * Source-only annotation used just to hold the int codes for the pressed part, which
     * mTouchArea and the listener argument carry.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface TouchArea {
        int INVALID = 0;
        int LEFT = 1;
        int TOP = 2;
        int RIGHT = 3;
        int BOTTOM = 4;
        int CENTER = 5;
    }

    /**
     * Translucent ARGB white. The pressed colour has a higher alpha, so a pressed part shows
     * brighter.
     */
    private int unselectedColor = 0x14FFFFFF;
    private int selectedColor = 0x40FFFFFF;

    public RemoteControlMenu(Context context) {
        this(context, null);
    }

    public RemoteControlMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoteControlMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(unselectedColor);

        clickPaint = new Paint();
        clickPaint.setAntiAlias(true);
        clickPaint.setStyle(Paint.Style.FILL);
        clickPaint.setStrokeWidth(4);
        clickPaint.setColor(selectedColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(CommonUtils.dip2px(MainApplication.context, 30));

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);


        // (360 - 4 * 80) / 4 gives a 10-degree gap between neighbouring segments.
        offsetAngel = (360 - 4 * sweepAngel) / 4;

        bigRectF = new RectF();
        smallRectF = new RectF();

        topRegion = new Region();
        bottomRegion = new Region();
        leftRegion = new Region();
        rightRegion = new Region();
        centerRegion = new Region();
        globalRegion = new Region();

        topPath = new Path();
        bottomPath = new Path();
        leftPath = new Path();
        rightPath = new Path();
        centerPath = new Path();
        mMapMatrix = new Matrix();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Converts view coordinates to the centered frame the regions use. If the canvas matrix is
        // just the translate by (300, 300) on a 600 x 600 view, a tap at (300, 300) maps to (0,
        // 0), which lies in centerRegion.
        float[] mapPoint = new float[]{event.getX(), event.getY()};
        mMapMatrix.mapPoints(mapPoint);
        int touchX = (int) mapPoint[0];
        int touchY = (int) mapPoint[1];
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 区域重叠时，后判断的区域优先
                int touchArea = TouchArea.INVALID;
                if (leftRegion.contains(touchX, touchY)) {
                    touchArea = TouchArea.LEFT;
                }
                if (topRegion.contains(touchX, touchY)) {
                    touchArea = TouchArea.TOP;
                }
                if (rightRegion.contains(touchX, touchY)) {
                    touchArea = TouchArea.RIGHT;
                }
                if (bottomRegion.contains(touchX, touchY)) {
                    touchArea = TouchArea.BOTTOM;
                }
                if (centerRegion.contains(touchX, touchY)) {
                    touchArea = TouchArea.CENTER;
                }
                // A press outside every region leaves INVALID, so nothing is highlighted.
                mTouchArea = touchArea;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Reports the part chosen on ACTION_DOWN without rechecking where the finger
                // lifted, and reports INVALID (0) when the press began outside every part.
                if (mListener != null) {
                    mListener.onMenuClicked(mTouchArea);
                }
                mTouchArea = TouchArea.INVALID;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouchArea = TouchArea.INVALID;
                invalidate();
                break;
        }
        // Consuming every event, including presses outside the pad, keeps the up and cancel events
        // arriving here.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Example: a 600 x 800 view gives bigRadius (600 - 250) / 2 = 175 and smallRadius (175 -
        // 30) / 2 = 72 by integer division, with an inner-arc half-side of 102. A short side below
        // 250 px makes bigRadius negative.
        bigRadius = (Math.min(mWidth, mHeight) - 250) / 2;
        bigRectF.set(-bigRadius, -bigRadius, bigRadius, bigRadius);
        smallRadius = (bigRadius - padding) / 2;
        smallRectF.set(-smallRadius - padding, -smallRadius - padding, smallRadius + padding, smallRadius + padding);
        // Going back to identity makes the next onDraw capture a fresh inverse for the new size.
        mMapMatrix.reset();
        globalRegion.set(-mWidth / 2, -mHeight / 2, mWidth / 2, mHeight / 2);
        centerPath.reset();
        rightPath.reset();
        bottomPath.reset();
        leftPath.reset();
        topPath.reset();
        centerPath.addCircle(0, 0, smallRadius, Path.Direction.CW);
        centerRegion.setPath(centerPath, globalRegion);

        // Angles run clockwise from the positive x axis. Starting at -40, the segments span -40 to
        // 40 (right), 50 to 130 (bottom), 140 to 220 (left) and 230 to 310 (top).
        float from = -sweepAngel / 2.0f;
        // right
        rightPath.addArc(bigRectF, from, sweepAngel + 4);
        from += sweepAngel;
        // arcTo joins the outer arc's end to this start with a line, and the negative sweep draws
        // the inner arc back to the start angle, so close() finishes a ring segment.
        rightPath.arcTo(smallRectF, from, -sweepAngel);
        rightPath.close();
        rightRegion.setPath(rightPath, globalRegion);
        // bottom
        from += offsetAngel;
        bottomPath.addArc(bigRectF, from, sweepAngel + 4);
        from += sweepAngel;
        bottomPath.arcTo(smallRectF, from, -sweepAngel);
        bottomPath.close();
        bottomRegion.setPath(bottomPath, globalRegion);
        // left
        from += offsetAngel;
        leftPath.addArc(bigRectF, from, sweepAngel + 4);
        from += sweepAngel;
        leftPath.arcTo(smallRectF, from, -sweepAngel);
        leftPath.close();
        leftRegion.setPath(leftPath, globalRegion);
        // top
        from += offsetAngel;
        topPath.addArc(bigRectF, from, sweepAngel + 4);
        from += sweepAngel;
        topPath.arcTo(smallRectF, from, -sweepAngel);
        topPath.close();
        topRegion.setPath(topPath, globalRegion);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Puts the origin at the view's center, where all the paths were built.
        canvas.translate(mWidth / 2, mHeight / 2);
        // Only the first draw after a resize stores the inverse; later draws keep it.
        if (mMapMatrix.isIdentity()){
            canvas.getMatrix().invert(mMapMatrix);
        }

        canvas.drawPath(centerPath, mPaint);
        canvas.drawPath(rightPath, mPaint);
        canvas.drawPath(bottomPath, mPaint);
        canvas.drawPath(leftPath, mPaint);
        canvas.drawPath(topPath, mPaint);

        //中心点文字
        canvas.drawText("OK",  - textPaint.measureText("OK") / 2, 35,textPaint);

        // The arrow icons sit at fixed pixel offsets from the center, not derived from bigRadius,
        // and are decoded from resources on every draw.
        Bitmap b = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.icon_btn_up);
        canvas.drawBitmap(b,-35,-280,bitmapPaint);
        Bitmap b1 = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.icon_btn_down);
        canvas.drawBitmap(b1,-35,250,bitmapPaint);
        Bitmap b2 = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.icon_btn_left);
        canvas.drawBitmap(b2,-280,-35,bitmapPaint);
        Bitmap b3 = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.icon_btn_right);
        canvas.drawBitmap(b3,250,-35,bitmapPaint);
        //赋予透明颜色 盖在图片上
        switch (mTouchArea) {
            // INVALID matches no case, so nothing is overlaid when no part is pressed.
            case TouchArea.CENTER:
                canvas.drawPath(centerPath, clickPaint);
                break;
            case TouchArea.TOP:
                canvas.drawPath(topPath, clickPaint);
                break;
            case TouchArea.RIGHT:
                canvas.drawPath(rightPath, clickPaint);
                break;
            case TouchArea.BOTTOM:
                canvas.drawPath(bottomPath, clickPaint);
                break;
            case TouchArea.LEFT:
                canvas.drawPath(leftPath, clickPaint);
                break;
        }
    }

    private MenuListener mListener;

    public void setListener(MenuListener listener) {
        this.mListener = listener;
    }

    public interface MenuListener {
        /**
         * TouchArea is private, so implementations receive plain ints: 0 invalid, 1 left, 2 top, 3
         * right, 4 bottom, 5 center.
         */
        void onMenuClicked(int touchArea);
    }

}
