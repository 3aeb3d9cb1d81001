/*
 * Robolectric test of XEqualizerView inside a real Activity. It gives the view eight peaking
 * bands, lays it out at a fixed 2400 by 1600, reads the labels in the band row, then drags the
 * third slider from bottom to top and checks that only that band's gain changes.
 */
package net.zalrofen.usb.view.eq;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.zalrofen.usb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The DAC's EQ view: the band row names each band's frequency, and a slider sets its band's gain. */
@RunWith(RobolectricTestRunner.class)
public class XEqualizerViewTest {

    @Test
    public void theBandRowShowsFrequenciesAndASliderSetsItsBandsGain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XEqualizerView view = new XEqualizerView(activity);
        BandInfo[] bands = new BandInfo[8];
        for (int i = 0; i < bands.length; i++) {
            bands[i] = new BandInfo();
            // 125 << i gives 125, 250, 500, up to 16000, so the band at index 2 shows "500".
            bands[i].setFc(125 << i);
            bands[i].setQuality(1.41f);
            bands[i].setFilter("PK");
        }
        activity.setContentView(view);
        view.setBandInfos(bands);
        // A RecyclerView creates its child rows only in a layout pass, so without measure and
        // layout getChildAt would return null.
        view.measure(View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 2400, 1600);

        RecyclerView bandRow = view.findViewById(R.id.rv_band_number);
        assertEquals("125", ((TextView) bandRow.getChildAt(0).findViewById(R.id.tv_band)).getText().toString());
        assertEquals("500", ((TextView) bandRow.getChildAt(2).findViewById(R.id.tv_band)).getText().toString());

        View slider = ((RecyclerView) view.findViewById(R.id.rv_putter)).getChildAt(2);
        float x = slider.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down at the very bottom, then up to the very top.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, slider.getHeight(), 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 0, 0));
        assertEquals(10f, bands[2].getGain(), 0.001f);
        // The next band stays at 0, showing the touch reaches only its own slider's band.
        assertEquals(0f, bands[1].getGain(), 0f);
    }
}
