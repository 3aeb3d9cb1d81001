/*
 * A Switch that draws itself by hand. It paints a rounded track and then a circular thumb, with
 * colours chosen by isChecked(). The thumb sits at the left end when off and the right end when
 * on, with no animation between them. All sizes come from dimension resources (dp_24, dp_10,
 * dp_2), and everything is measured from the view's width, height and padding.
 */
package net.zalrofen.solink.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Switch;

import net.zalrofen.solink.app.R;

public class CustomSwitch extends Switch {

    public CustomSwitch(Context context) {
        super(context);
        init();
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 在这里可以对Switch进行一些初始化设置

    }

    /**
     * super.onDraw is not called, so the platform's own track, thumb and text are not drawn. The
     * track is drawn first so the thumb lands on top of it.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // 在这里进行自定义绘制
        drawTrack(canvas);
        drawThumb(canvas);

    }

    private void drawTrack(Canvas canvas) {
        // 设置轨道颜色
        Paint paint = new Paint();
        // Checked and unchecked states each get a fixed track colour. A fresh Paint is built on
        // every draw.
        int trackColor = isChecked() ? Color.parseColor("#C5D3DF") : Color.parseColor("#72797F");
        paint.setColor(trackColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // 轨道高度
        float trackHeight = getResources().getDimension(R.dimen.dp_24); // 轨道高度为24dp

        // 获取控件宽度, 不包括padding
        float width = getWidth() - getPaddingLeft() - getPaddingRight();

        // 计算轨道的上下位置
        float top = (getHeight() - trackHeight) / 2;

        // 设置轨道的左右位置，考虑padding的影响
        float left = getPaddingLeft();
        // The track spans from the left padding to the right padding edge. It is centred
        // vertically by top = (height − trackHeight) / 2; for example, a 60px view with a 24px
        // track gets top 18.
        float right = getWidth() - getPaddingRight();
        RectF trackRect = new RectF(left, top, right, top + trackHeight);

        // 设置轨道的圆角半径
        float trackRadius = getResources().getDimension(R.dimen.dp_24);

        // 绘制圆角矩形轨道
        canvas.drawRoundRect(trackRect, trackRadius, trackRadius, paint);
    }

    /**
     * The thumb centre is always at height / 2, because top + radius = (height − 2r) / 2 + r.
     */
    private void drawThumb(Canvas canvas) {
        // 设置圆点颜色
        Paint paint = new Paint();
        int thumbColor = isChecked() ? Color.parseColor("#0D2732") : Color.parseColor("#243840");
        paint.setColor(thumbColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // 圆点半径
        float thumbRadius = getResources().getDimension(R.dimen.dp_10); // 圆点半径为10dp

        // 计算圆点的上边位置
        float top = (getHeight() - thumbRadius * 2) / 2;

        // 绘制圆点
        canvas.drawCircle(getThumbPosition(), top + thumbRadius, thumbRadius, paint);
    }

    /**
     * Computes the thumb's horizontal centre from the content width, the thumb radius and a dp_2
     * gap.
     */
    private float getThumbPosition() {

        // 获取控件宽度, 不包括padding
        float width = getWidth() - getPaddingLeft() - getPaddingRight();

        // 圆点半径
        float thumbRadius = getResources().getDimension(R.dimen.dp_10); // 圆点半径为10dp

        float padding = getResources().getDimension(R.dimen.dp_2);
        // 计算圆点的位置
        float left = getPaddingLeft();
        // 0或者1.0 取决于你的滑块是关(0)还是打开(1)
        float status = isChecked() ? 1.0f : 0.0f;
        // On, the centre is left + width − radius − gap. For example, with width 100, no padding,
        // radius 20 and gap 4, that is 100 − 20 − 4 = 76.
        if (status == 1.0f) {
            return left + width - 2 * thumbRadius - padding + thumbRadius;
        } else {

            // Off, the same example gives 0 + 20 + 4 = 24, so the thumb keeps the same gap from
            // the left end.
            return left + thumbRadius + padding;
        }
    }
}
