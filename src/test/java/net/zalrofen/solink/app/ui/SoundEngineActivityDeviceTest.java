package net.zalrofen.solink.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.anpmech.mpd.subsystem.AudioOutput;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.back.AppStatusManager;
import net.zalrofen.solink.app.mpd.ClientService;
import net.zalrofen.solink.app.net.VolleyDao;
import net.zalrofen.solink.app.ui.adapter.SoundEngineAdapter;
import net.zalrofen.solink.app.ui.fragment.UsbHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.device.DeviceHttp;
import standin.device.DeviceMpd;

/** The sound engine screen, opened from the settings page: the device's MPD outputs and the DOS modes. */
@RunWith(RobolectricTestRunner.class)
public class SoundEngineActivityDeviceTest {

    /**
     * Started on port 0 so the system picks a free port, which getPort hands to VolleyDao. It is
     * stopped after each test.
     */
    private DeviceHttp http;
    private SoundEngineActivity screen;
    /**
     * The screen's expandable list adapter. Group 0 holds the output names, and groups 1 to 4 map
     * to DSD_MODE, PCM_PRIORITY, PCM_BIT and PCM_RATE.
     */
    private ExpandableListAdapter menu;

    @Before
    public void setUp() throws Exception {
        try {
            DeviceMpd.start();
        } catch (BindException e) {
            // started by a test class that ran in another Robolectric sandbox of this JVM
        }
        ClientService.getInstance().connect("127.0.0.1");
        // Waits for the MPD connection, since the output listing and switching below read and
        // change it.
        UsbHome.waitFor(() -> ClientService.getInstance().getmMPD().isConnected());
        http = DeviceHttp.start(0);
        VolleyDao.setConnectParam("127.0.0.1", http.getPort(), "YOUR_DEVICE_USER", "YOUR_DEVICE_PASSWORD");
        RuntimeEnvironment.getApplication().getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE)
                .edit().putInt("connect_device_type", 1).commit();
        AppStatusManager.get().setNormal();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tab_setting).performClick();
        // Idling lets the settings fragment be attached, so settingFragment has a view to search.
        idle();
        home.settingFragment.getView().findViewById(R.id.rlSoundEngine).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SoundEngineActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(SoundEngineActivity.class, started).setup().get();
        menu = ((ExpandableListView) screen.findViewById(R.id.listview)).getExpandableListAdapter();
    }

    @After
    public void tearDown() {
        http.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int group, int child) {
        // getChildView builds a fresh child view with no parent. Clicking it runs its handler, and
        // idling then runs whatever that handler posted to the main looper.
        menu.getChildView(group, child, false, null, null).performClick();
        idle();
    }

    private static AudioOutput output(String name) throws Exception {
        for (AudioOutput output : ClientService.getInstance().getmMPD().getOutputs()) {
            // Names are trimmed before comparison, as in the listing test, so spaces around the
            // device's names do not matter.
            if (output.getName().trim().equals(name)) {
                return output;
            }
        }
        throw new AssertionError("no output " + name);
    }

    @Test
    public void theOutputsAreTheDevicesAndATapSwitchesOne() throws Exception {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < menu.getChildrenCount(0); i++) {
            shown.add((String) menu.getChild(0, i));
        }
        List<String> outputs = new ArrayList<>();
        for (AudioOutput output : ClientService.getInstance().getmMPD().getOutputs()) {
            outputs.add(output.getName().trim());
        }
        // Equal sizes plus containsAll show the menu lists the device's outputs by name.
        assertEquals(outputs.size(), shown.size());
        assertTrue(shown.containsAll(outputs));

        int coaxial = shown.indexOf("Coaxial");
        boolean before = output("Coaxial").isEnabled();
        // Each tap flips Coaxial's enabled state as read back from MPD, so two taps return it to
        // where it started.
        tap(0, coaxial);
        assertNotEquals(before, output("Coaxial").isEnabled());
        tap(0, coaxial);
        assertEquals(before, output("Coaxial").isEnabled());
    }

    @Test
    public void theModesAndTheEngineSwitchAreSentToTheDevice() throws Exception {
        // Each tap's child index picks the array entry expected below. For example, group 1 child
        // 1 sends dsd[1] as DSD_MODE, and group 4 child 3 sends rates[3] as PCM_RATE.
        tap(1, 1);
        tap(2, 1);
        tap(3, 0);
        tap(4, 3);
        String[] dsd = screen.getResources().getStringArray(R.array.dos_output_mode);
        String[] bits = screen.getResources().getStringArray(R.array.pcm_bit);
        String[] rates = screen.getResources().getStringArray(R.array.pcm_rate);
        // The four requests go out asynchronously, so this waits until the server has recorded at
        // least four settings.
        UsbHome.waitFor(() -> http.settings.size() >= 4);
        assertEquals(dsd[1], http.settings.get("DSD_MODE"));
        assertEquals(screen.getResources().getStringArray(R.array.pcm_output_mode)[1], http.settings.get("PCM_PRIORITY"));
        assertEquals(bits[0], http.settings.get("PCM_BIT"));
        assertEquals(rates[3], http.settings.get("PCM_RATE"));

        // switching the engine on waits 3 s behind a progress dialog, then sends it
        CheckBox dos = screen.findViewById(R.id.cb_open_dos);
        // Setting it false first makes performClick turn it on. Idling 3100 ms then passes the 3 s
        // delay so the setting is sent.
        dos.setChecked(false);
        dos.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        UsbHome.waitFor(() -> SoundEngineActivity.STATE_ON.equals(http.settings.get("DOS_OPEN")));

        // the device's state comes back as a broadcast and selects the shown rate
        screen.sendBroadcast(new Intent("action_sound_pcm_rate").putExtra("pcmRate", rates[5]));
        idle();
        // The broadcast names rates[5], so child 5 of group 4 becomes the only selected position.
        assertEquals(Arrays.asList(5), ((SoundEngineAdapter) menu).getSelectedSubPos(4));
    }
}
