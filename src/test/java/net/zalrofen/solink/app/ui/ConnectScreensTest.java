package net.zalrofen.solink.app.ui;

import static net.zalrofen.solink.app.ui.DeviceScreens.row;
import static net.zalrofen.solink.app.ui.DeviceScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.db.ConnectDBDao;
import net.zalrofen.solink.app.response_entity.ConnectDeviceEntity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.device.DeviceDiscovery;

/**
 * Finding the device and logging in to it: the discovered-devices list (MulticastDiscoverActivity),
 * the saved connections (ConnectListActivity) and adding, editing and deleting one (ConnectActivity),
 * against the device stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectScreensTest {
    /**
     * Shared by every test in the class. It is started once before them and stopped once after.
     */
    private static DeviceDiscovery discovery;
    /**
     * Rebuilt before each test from the reset database.
     */
    private ConnectDBDao db;

    @BeforeClass
    public static void startDevice() throws Exception {
        // The responder advertises the same address and port the HTTP server listens on, so a
        // discovered device can be logged in to.
        DeviceScreens.startDevice();
        discovery = DeviceDiscovery.start("127.0.0.1", 38090);
    }

    @AfterClass
    public static void stopDevice() {
        DeviceScreens.stopDevice();
        // Null-checked because start can return null when its port is taken.
        if (discovery != null) {
            discovery.stop();
        }
    }

    @Before
    public void noSavedDevices() throws Exception {
        // startDevice does nothing once the server runs, and tries again if an earlier call gave
        // up after its 30 s wait.
        DeviceScreens.startDevice();
        db = DeviceScreens.noSavedDevices();
    }

    /** The saved connections are opened from the home screen's settings, which sets up its requests. */
    private static ConnectListActivity connectList() {
        // Only HomeActivity's static setup is wanted here, so the built instance is dropped.
        Robolectric.buildActivity(HomeActivity.class).setup();
        return Robolectric.buildActivity(ConnectListActivity.class).setup().get();
    }

    /**
     * Returns the class of the next activity that the given one started, or null if none is
     * queued. Each call removes that queued intent.
     */
    private static Class<?> started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    @Test
    public void discoversTheDeviceAndLogsInToIt() throws Exception {
        MulticastDiscoverActivity screen = Robolectric.buildActivity(MulticastDiscoverActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // No probe has been sent yet, so the list starts empty.
        assertEquals(0, list.getAdapter().getItemCount());

        // Pull to refresh: a probe, and the answers that came within 2 s.
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh);
        // The refresh listener is a private field of SwipeRefreshLayout. It is read by reflection
        // and called directly, as a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Each row is a TextView that shows the advertised name and model, a newline, then the
        // host.
        assertEquals("Solink 播放机 SL-1\n127.0.0.1", ((TextView) row(list, 0)).getText().toString());

        // row lays the list out first, because the RecyclerView has no child views until it is
        // measured and laid out.
        row(list, 0).performClick();
        // started removes one intent per check, so any activity started before HomeActivity is
        // skipped over while polling.
        waitFor(() -> HomeActivity.class.equals(started(screen)));
        // The tapped device becomes the current row, marked connect_device.
        ConnectDeviceEntity saved = db.getCurrentConnectColumn();
        assertEquals("127.0.0.1", saved.getIp());
        assertEquals("connect_device", saved.getSort());
        // mpdService 0 in the answer: a device with MPD.
        assertEquals(5, saved.getDeviceType());
    }

    @Test
    public void addsADeviceByHandAndLogsInToIt() throws Exception {
        ConnectListActivity screen = connectList();
        // With no saved rows, the empty-state view llEmpty is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llEmpty).getVisibility());

        // The label in the empty view opens ConnectActivity for a result.
        screen.findViewById(R.id.tv_lable).performClick();
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        ConnectActivity form = Robolectric.buildActivity(ConnectActivity.class, add).setup().get();
        // The add form comes with port 38090 filled in, so only the name and the ip are typed.
        assertEquals("38090", ((EditText) form.findViewById(R.id.et_port)).getText().toString());
        ((EditText) form.findViewById(R.id.et_name)).setText("客厅");
        ((EditText) form.findViewById(R.id.et_ip)).setText("127.0.0.1");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The form's result is handed back to the list, which logs in and finishes once the login
        // succeeds.
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        waitFor(screen::isFinishing);
        ConnectDeviceEntity saved = db.getIPColumn("127.0.0.1");
        assertEquals("客厅", saved.getName());
        assertEquals("connect_device", saved.getSort());
    }

    @Test
    public void editsThenDeletesASavedDevice() throws Exception {
        // Seeds one not-connected row for the list to show.
        db.addConnectDevice("书房", "SL-1", "127.0.0.1", "", "a", "b", "not_connect_device", 1);
        ConnectListActivity screen = connectList();
        ListView list = screen.findViewById(R.id.lv_connect);
        // getView builds row 0 straight from the adapter without laying out the ListView. Child 1
        // of that row is the control that opens the edit form.
        ViewGroup item = (ViewGroup) list.getAdapter().getView(0, null, list);

        item.getChildAt(1).performClick(); // 编辑
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        ConnectActivity form = Robolectric.buildActivity(ConnectActivity.class, edit).setup().get();
        assertEquals("127.0.0.1", ((EditText) form.findViewById(R.id.et_ip)).getText().toString());
        // Opened for an existing row, the form is filled from that row and titled with
        // edit_device.
        assertEquals(form.getString(R.string.edit_device), ((TextView) form.findViewById(R.id.tv_connect_title)).getText().toString());

        form.findViewById(R.id.ll_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button confirms the delete. Idling the looper lets the work it posted
        // finish before the result and the database are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The row is gone before the list has received any result.
        assertNull(db.getIPColumn("127.0.0.1"));

        // A null data intent is passed back. With no rows left, the list shows llEmpty again.
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llEmpty).getVisibility());
    }

    @Test
    public void editingTheAddressChangesTheSavedRow() throws Exception {
        db.addConnectDevice("书房", "SL-1", "127.0.0.1", "", "a", "b", "not_connect_device", 1);
        ConnectListActivity screen = connectList();
        ListView list = screen.findViewById(R.id.lv_connect);
        ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1).performClick(); // 编辑
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        ConnectActivity form = Robolectric.buildActivity(ConnectActivity.class, edit).setup().get();

        ((EditText) form.findViewById(R.id.et_ip)).setText("127.0.0.3");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(1, db.getConnectDeviceList().size());
        assertEquals("书房", db.getIPColumn("127.0.0.3").getName());
    }

    @Test
    public void aFailedLoginKeepsTheSavedDevice() throws Exception {
        // Nothing answers on 127.0.0.2: the login fails and the saved row stays.
        db.addConnectDevice("旧机", "SL-1", "127.0.0.2", "", "a", "b", "not_connect_device", 1);
        ConnectListActivity screen = connectList();
        ListView list = screen.findViewById(R.id.lv_connect);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> screen.getString(R.string.connect_fail).equals(ShadowToast.getTextOfLatestToast()));
        // The account is unchanged, so the failed login neither removed nor rewrote the saved row,
        // unlike a scanned address with no saved row.
        assertEquals("a", db.getIPColumn("127.0.0.2").getAccount());
    }
}
