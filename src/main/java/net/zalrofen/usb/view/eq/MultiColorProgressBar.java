/*
 * Draws a vertical level meter instead of the standard ProgressBar look, since super.onDraw is not
 * called. It shows a black rounded track, up to ten coloured bars stacked from the bottom, and a
 * light rounded border. The number of lit bars comes from mProgressDb as a fraction of getMax, and
 * setmProgressDb triggers a redraw. On Lollipop and later the view gets a rounded-rectangle
 * outline with a 5 dp radius.
 */
package net.zalrofen.usb.view.eq;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ProgressBar;

import net.zalrofen.usb.R;

public class MultiColorProgressBar extends ProgressBar {
    private static final int segmentCount = 10;
	/**
	 * One colour per bar from bottom to top, going from green to white at the fifth bar, then to
	 * red.
	 */
	private static final int[] colors = new int[] {
			Color.parseColor("#00FF42"),
			Color.parseColor("#48FF77"),
			Color.parseColor("#85FFA5"),
			Color.parseColor("#C1FFD1"),
			Color.parseColor("#FFFFFF"),
			Color.parseColor("#FFE5E5"),
			Color.parseColor("#FFC1C1"),
			Color.parseColor("#FF9595"),
			Color.parseColor("#FF4242"),
			Color.parseColor("#FF0000"),
	};

    private int mProgressDb = 10;
	public MultiColorProgressBar(Context context) {
		super(context);
		init(context);
	}

	public MultiColorProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MultiColorProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setOutlineProvider(new ViewOutlineProvider() {
				@Override
				public void getOutline(View view, Outline outline) {
					int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, view.getResources().getDisplayMetrics());
					outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
				}
			});
		}
	}

	public int getmProgressDb() {
		return mProgressDb;
	}

	public void setmProgressDb(int mProgressDb) {
		this.mProgressDb = mProgressDb;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Bars lit = mProgressDb / max * 10, truncated, so max 100 and 35 give 3. A negative value
		// lights none, and the loop bound keeps colors in range when the value exceeds max.
		int progress = (int) ((float)mProgressDb/ getMax() * segmentCount);

		int strokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_8);

		Paint background = new Paint();
		background.setStyle(Paint.Style.FILL);
		background.setColor(Color.BLACK);

		// The rounded track and border are drawn only on Lollipop and later, so earlier versions
		// show just the bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			canvas.drawRoundRect(0 + strokeWidth, 0 + strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth, getWidth() / 2, getWidth() / 2, background);
		}

		// 计算每个进度段的高度
		int heightPerSegment = (getHeight() - getPaddingTop() - getPaddingBottom()) / segmentCount;

		// 绘制每个进度段
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

		int marginV = getResources().getDimensionPixelSize(R.dimen.dp_6);

		for (int i = 0; i < segmentCount && i < progress; i++) {
			paint.setColor(colors[i]);

			if (i == 0 || i == segmentCount -1) {
				// Bar i sits heightPerSegment * i above the bottom padding and is strokeWidth
				// tall. The first and last bars are inset by marginV more on each side.
				canvas.drawRect(marginV + strokeWidth, getHeight() - (heightPerSegment * i) - strokeWidth - getPaddingBottom(), getWidth() - strokeWidth - marginV, getHeight() - (heightPerSegment * i) - getPaddingBottom(), paint);
			} else {
				canvas.drawRect(0 + strokeWidth, getHeight() - (heightPerSegment * i) - strokeWidth - getPaddingBottom(), getWidth() - strokeWidth, getHeight() - (heightPerSegment * i) - getPaddingBottom(), paint);
			}
		}

		paint.setColor(Color.parseColor("#ffd7e7f5"));
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			canvas.drawRoundRect(0 + strokeWidth, 0 + strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth, getWidth() / 2, getWidth() / 2, paint);
		}
	}
}
