/*
 * Builds three EQ bands the way the EQ page does, each with its own VerticalRangeSeekBar ranged 0
 * to 100 and set to 50. It passes them to PutterAdapter with a listener that records band position
 * and value. After a horizontal list is laid out, it drags the third band's slider from bottom to
 * top with synthetic touch events. It expects two reports for that band: gain 1 at touch-down and
 * 20 at release.
 */
package net.zalrofen.solink.app.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.VerticalRangeSeekBar;

import net.zalrofen.solink.app.ui.bean.EqualizerInfo;
import net.zalrofen.solink.app.ui.bean.Putter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Dragging an EQ band's slider reports that band's gain: bottom 1, top 20. */
@RunWith(RobolectricTestRunner.class)
public class PutterAdapterTest {

    @Test
    public void draggingABandSliderReportsItsGain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Putter> putters = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // As the EQ page makes them.
            Putter putter = new Putter();
            // The slider made here is the view the test later touches; it gets a size only from
            // the list layout below.
            VerticalRangeSeekBar seekBar = new VerticalRangeSeekBar(activity);
            seekBar.setRange(0, 100);
            seekBar.setProgress(50);
            putter.setSeekBar(seekBar);
            putters.add(putter);
        }
        List<float[]> reported = new ArrayList<>();
        PutterAdapter adapter = new PutterAdapter(activity, putters, new EqualizerInfo(),
                (position, value) -> reported.add(new float[]{position, value}));

        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        activity.setContentView(recyclerView);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 800, 400);
        // The adapter is set after the first pass; the second measure and layout below create the
        // rows and size the sliders.
        recyclerView.setAdapter(adapter);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 800, 400);

        VerticalRangeSeekBar slider = putters.get(2).getSeekBar();
        // Touches at the horizontal centre so that the events land on the track.
        float x = slider.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down at the very bottom, then up to the very top.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, slider.getHeight(), 0));
        // The move and up events at y 0 end the drag at the very top of the slider.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, 0, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, 0, 0));

        // Exactly two reports are expected, one at down and one at up, so the move adds none; 2 is
        // the band's position.
        assertEquals(2, reported.size());
        assertEquals(2f, reported.get(0)[0], 0f);
        // The bottom of the 0 to 100 range reports 1 and the top reports 20, so slider travel maps
        // onto gain 1 to 20.
        assertEquals(1f, reported.get(0)[1], 0.001f);
        assertEquals(2f, reported.get(1)[0], 0f);
        assertEquals(20f, reported.get(1)[1], 0.001f);
    }
}
