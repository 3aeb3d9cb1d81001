/*
 * Builds three knobs of types 0, 1 and 2 and lets RollerAdapter lay them out in a horizontal list.
 * The knobs share one EqualizerInfo, and a listener records type and value. A tap at the top
 * centre of the second knob's ArcSeekBar must set the bass gain in EqualizerInfo to 10.5. It must
 * also report that value once, with type 1.
 */
package net.zalrofen.solink.app.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.king.view.arcseekbar.ArcSeekBar;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.bean.EqualizerInfo;
import net.zalrofen.solink.app.ui.bean.Roller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Turning an EQ knob (small mode) sets that knob's gain, 1 to 20, and reports it. */
@RunWith(RobolectricTestRunner.class)
public class RollerAdapterTest {

    @Test
    public void turningTheBassKnobToTheTopSetsTheMiddleGain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Roller> rollers = new ArrayList<>();
        // The type equals the knob's index in the list, so the second row is type 1.
        for (int type = 0; type < 3; type++) {
            Roller roller = new Roller();
            roller.setTitle("knob" + type);
            roller.setType(type);
            rollers.add(roller);
        }
        EqualizerInfo info = new EqualizerInfo();
        List<float[]> reported = new ArrayList<>();
        RollerAdapter adapter = new RollerAdapter(activity, rollers, info,
                (type, value) -> reported.add(new float[]{type, value}));

        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 800, 400);

        // The bass knob is the second; its top is the middle of the 270-degree arc.
        ArcSeekBar knob = recyclerView.getChildAt(1).findViewById(R.id.arcSeekBar);
        float x = knob.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        // y 2 lies just inside the top edge; down and up at the same point make a tap with no move
        // in between.
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 2, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, 2, 0));

        // 10.5 is the middle of the 1 to 20 gain range: 1 + (20 - 1) / 2.
        assertEquals(10.5f, info.getBass(), 0.001f);
        // The whole gesture gives a single report, carrying type 1 for the bass knob.
        assertEquals(1, reported.size());
        assertEquals(1f, reported.get(0)[0], 0f);
        assertEquals(10.5f, reported.get(0)[1], 0.001f);
    }
}
