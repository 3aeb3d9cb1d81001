package net.zalrofen.solink.app.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.back.AppStatusManager;
import net.zalrofen.solink.app.dialogfragment.AlertFragment;
import net.zalrofen.solink.app.ui.HomeActivity;
import net.zalrofen.solink.app.ui.bean.MainMenu;
import net.zalrofen.usb.device.MBDeviceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.usb.StandInUsbManager;
import standin.usb.UsbDac;

/** The stand-in DAC plugged in and the app's USB screens around it; shared by the USB screen tests. */
public class UsbHome {

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Plugs a new DAC in (allowed before); the app opens it on the attach broadcast. Set its state before opening a screen. */
    public static UsbDac plugIn() {
        MBDeviceManager.getInstance().releaseDevice(); // the app start may have opened an earlier test's DAC
        StandInUsbManager.reset();
        UsbDac dac = UsbDac.plugIn(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MBDeviceManager.getInstance().curDeviceIsConnected());
        AppStatusManager.get().setNormal();
        return dac;
    }

    /** Opens a screen; unplug() closes it again. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** HomeActivity in USB mode (device type 2), showing the device status page. */
    public static HomeActivity home() {
        RuntimeEnvironment.getApplication().getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE)
                .edit().putInt("connect_device_type", 2).commit();
        return open(HomeActivity.class, null);
    }

    /** Taps the drawer entry with this title. */
    public static void menu(HomeActivity home, int title) {
        ExpandableListView menu = home.findViewById(R.id.listview);
        for (int i = 0; i < menu.getExpandableListAdapter().getGroupCount(); i++) {
            if (((MainMenu) menu.getExpandableListAdapter().getGroup(i)).getTitle().equals(home.getString(title))) {
                menu.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no drawer entry " + home.getString(title));
    }

    /** Closes the screens opened (so they stop listening for the next test's DAC) and the connection. */
    public static void unplug() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        MBDeviceManager.getInstance().releaseDevice();
        MBDeviceManager.getInstance().unregisterDeviceStateLister();
        MBDeviceManager.getInstance().unregisterUsbPermissionReceiver();
    }

    /** Runs the main looper until the condition holds (device replies come on a worker thread). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** The row at this position, after laying the list out on a phone-sized screen. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger tap: down and up on the view, as the screen delivers it. */
    public static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog the page shows under this tag, once it is up. */
    public static DialogFragment dialog(Fragment page, String tag) throws InterruptedException {
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag(tag) != null
                && page.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return (DialogFragment) page.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** Presses the positive button of the page's confirm dialog. */
    public static void confirm(Fragment page) throws InterruptedException {
        dialog(page, AlertFragment.class.getName()).getView().findViewById(R.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
