/*
 * Shows equalizer bands in a RecyclerView. When the USB-device flag is on, it lays them out
 * horizontally and paints a filled shape under the line joining each slider's level. The flag
 * comes from the isUSBDevice XML attribute at construction or from setUSBDevice later. onDraw
 * rebuilds the shape from each child's progress on every draw. Touches keep the parent from
 * intercepting the gesture until it ends.
 */
package net.zalrofen.usb.view.eq;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.zalrofen.usb.R;

public class BandRecycleView extends RecyclerView {

    private boolean isUSBDevice;
	private Path fillPath = new Path();
	protected Drawable mFillDrawable;

	public BandRecycleView(Context context) {
		super(context);
		init(context, null);
	}

	public BandRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public BandRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

    public boolean isUSBDevice() {
        return isUSBDevice;
    }

    /**
     * Turning the flag on installs a horizontal layout manager and the fill drawable but, unlike
     * init, adds no divider. Turning it off leaves the current layout manager and drawable in
     * place.
     */
    public void setUSBDevice(boolean USBDevice) {
        isUSBDevice = USBDevice;
        if (isUSBDevice) {
            LinearLayoutManager layoutParams = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                    false);
            setLayoutManager(layoutParams);
            mFillDrawable = getResources().getDrawable(R.drawable.fade_red);
        }
    }

    private void init(Context context, AttributeSet attrs) {
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.USBGainRecycleView, 0, 0);
		try {
			isUSBDevice = a.getBoolean(R.styleable.USBGainRecycleView_isUSBDevice, false);

			if (isUSBDevice) {
				LinearLayoutManager layoutParams = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
				setLayoutManager(layoutParams);
				DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
				decoration.setDrawable(getResources().getDrawable(R.drawable.divider_shape));
				addItemDecoration(decoration);
				mFillDrawable = getResources().getDrawable(R.drawable.fade_red);
			}
		} finally {
			a.recycle();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Down and move stop ancestors from taking over the gesture, and up and cancel
				// release that hold.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 取消阻止父容器拦截事件
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}

		return super.onTouchEvent(e);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isUSBDevice || getChildCount() < 1) {
			return;
		}
		int count = getChildCount();
		// 绘制背景
		fillPath.reset();

		int padding = getResources().getDimensionPixelSize(R.dimen.dp_10);
		for (int i = 0; i < count; i++) {
			// Every child must be a VerticalSeekBar, or this cast throws ClassCastException.
			VerticalSeekBar seekBar = (VerticalSeekBar) getChildAt(i);
			int x = (seekBar.getLeft() + seekBar.getRight()) / 2;
			// Maps progress to a y between padding and height minus padding, with full progress at
			// the top. Height 200, padding 10, max 100 and progress 25 give 180 * 75 / 100 + 10 =
			// 145. A max of 0 throws ArithmeticException.
			int y = (seekBar.getHeight() - 2 * padding) * (seekBar.getMax() - seekBar.getProgress())/ seekBar.getMax() + padding;

			if (i == 0) {
				// The shape starts and ends on the baseline under the first and last child, so
				// closing it gives a polygon above the bottom padding.
				fillPath.moveTo(x, getHeight() - padding);
			}

			fillPath.lineTo(x, y);

			if (i == getChildCount() -1) {
				fillPath.lineTo(x, getHeight() - padding);
			}
		}

		fillPath.close();
		drawFilledPath(canvas, fillPath, mFillDrawable);
	}

	/**
	 * Clips to the path first, so the drawable, stretched over the whole view, shows only inside
	 * the shape. Restoring to saveCount removes the clip for later drawing.
	 */
	protected void drawFilledPath(Canvas canvas, Path filledPath, Drawable fillDrawable) {
		// Save
		int saveCount = canvas.save();

		// Draw the filled bounds
		canvas.clipPath(filledPath);

		fillDrawable.setBounds(0, 0, getWidth(), getHeight());
		fillDrawable.draw(canvas);

		// Restore
		canvas.restoreToCount(saveCount);
	}

	@Override
	public Drawable getBackground() {
		return super.getBackground();
	}

}
