/*
 * Rotates an image about its bottom-centre pivot so it works as a meter needle. setVu maps a 0–100
 * level linearly onto the angle range from setDeg, then animates the rotation from the last target
 * to the new one over 100 ms. The range and the last target are the only state, and a setDeg
 * change only shows at the next setVu.
 */
package net.zalrofen.solink.app.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class VuNeedleView extends AppCompatImageView {

    private float leftDeg = -45f;
    private float rightDeg = 45f;

    /**
     * Last target angle rather than the on-screen angle during an animation; each new animation
     * starts from here.
     */
    private float lastDeg = 0f;

    public VuNeedleView(Context context) {
        this(context, null);
    }

    public VuNeedleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VuNeedleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // valueAnimator is already non-null here because field initializers run before this
        // constructor body.
        valueAnimator.setDuration(100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                setRotation((Float) animation.getAnimatedValue());
            }
        });
    }

    private ValueAnimator valueAnimator = ValueAnimator.ofFloat();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Pivot at bottom centre, so the rotation swings the image about its base.
        setPivotX(w * 0.5F);
        setPivotY(h);
    }

    public void setDeg(float left, float right) {
        leftDeg = left;
        rightDeg = right;
    }

    public void setVu(int vu) {
        // The level is not clamped, so values outside 0–100 go past the range. With the defaults
        // -45 and 45, vu 75 gives -45 + 90 * 75 / 100 = 22.5.
        float tmp = leftDeg + (rightDeg - leftDeg) * vu / 100;
        if (Math.abs(tmp - lastDeg) < 0.5f) {
            return;//不足0.5度，不刷新
        }
        valueAnimator.setFloatValues(lastDeg, tmp);
        valueAnimator.start();
        lastDeg = tmp;
    }
}
