/*
 * Drives SoundEngineActivity under Robolectric to check the question popup that a click on the DOS
 * engine checkbox opens. Both tests reset AppStatusManager to normal, build the activity and force
 * the box on before clicking it, so the click is a turn-off. The box stays unchecked while the
 * popup shows, and the cancel label counts down from 5 seconds. If the count runs out, the popup
 * closes itself and the box is checked again. If the user confirms instead, the box stays off.
 */
package net.zalrofen.solink.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.back.AppStatusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundEngineActivityTest {

    @Test
    public void turningTheEngineOffAsksWithACountdownThatCancelsItself() {
        AppStatusManager.get().setNormal();
        SoundEngineActivity activity = Robolectric.buildActivity(SoundEngineActivity.class).setup().get();
        CheckBox dos = activity.findViewById(R.id.cb_open_dos);
        dos.setChecked(true);

        dos.performClick();
        // idle() runs the work posted to the main looper, so the popup is attached before
        // DeviceScreens.onTop looks for its views.
        shadowOf(Looper.getMainLooper()).idle();
        TextView cancel = DeviceScreens.onTop(activity, R.id.tv_cancel);
        assertEquals("关闭DOS音频引擎，被控制设备将停止正在播放的音乐，是否继续?",
                ((TextView) DeviceScreens.onTop(activity, R.id.tv_content)).getText().toString());
        assertEquals("取消 (5s)", cancel.getText().toString());
        assertFalse(dos.isChecked());

        // After 3 of the 5 seconds, the label may show 3, 2 or 1 seconds left depending on where
        // the tick lands, so the regex accepts any of them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(cancel.isShown());
        assertTrue(cancel.getText().toString().matches("取消 \\([123]s\\)"));
        assertFalse(dos.isChecked());
        // when the count has run out, the popup cancels itself and the engine stays on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(dos.isChecked());
        // A null from onTop means no view with tv_cancel is on top any more, so the popup has
        // gone.
        assertNull(DeviceScreens.onTop(activity, R.id.tv_cancel));
    }

    @Test
    public void confirmingTurnsTheEngineOffForGood() {
        AppStatusManager.get().setNormal();
        // opened from the player, once Home has set up the device requests
        Robolectric.buildActivity(HomeActivity.class).setup();
        SoundEngineActivity activity = Robolectric.buildActivity(SoundEngineActivity.class).setup().get();
        CheckBox dos = activity.findViewById(R.id.cb_open_dos);
        dos.setChecked(true);

        dos.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waiting 7 seconds after confirming runs past the 5-second count, which shows the
        // self-cancel no longer puts the box back on.
        DeviceScreens.onTop(activity, R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(dos.isChecked());
    }
}
