/*
 * Robolectric tests of the network equalizer page, each run against an MPD endpoint and an HTTP
 * endpoint on 127.0.0.1. setUp resets the device's mode and pre-filter, stores the preferences the
 * page reads, and opens HomeActivity. It then reports a login, waits for the connection, and moves
 * to the equalizer page. A test drives one control with taps, popups or touch gestures, then reads
 * the device back through a ZalroFenSndControl on the same MPD connection. Device bands count from
 * 1 and the page's rows from 0, so row 3 is band 4. After each tap, idle() advances looper time.
 */
package net.zalrofen.solink.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.core.BasePopupView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.back.AppStatusManager;
import net.zalrofen.solink.app.mpd.ClientService;
import net.zalrofen.solink.app.mpd.SpectrumManager;
import net.zalrofen.solink.app.mpd.VuManager;
import net.zalrofen.solink.app.mpd.ZalroFenSndControl;
import net.zalrofen.solink.app.net.VolleyDao;
import net.zalrofen.solink.app.ui.DeviceScreens;
import net.zalrofen.solink.app.ui.HomeActivity;
import net.zalrofen.solink.app.ui.dialog.EditPopup;
import net.zalrofen.solink.app.ui.dialog.FilterPopup;
import net.zalrofen.solink.app.ui.dialog.ImportPopup;
import net.zalrofen.solink.app.ui.dialog.PastePopup;
import net.zalrofen.solink.app.ui.dialog.SavePopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.device.DeviceHttp;
import standin.device.DeviceMpd;

/** The network EQ page in HomeActivity, against the device stand-in's MPD side: what each control sends. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerFragmentTest {

    /** Reads the device's EQ back, as a second look at what the page sent. */
    private ZalroFenSndControl device;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private View page;
    private DeviceHttp http;

    @Before
    public void setUp() throws Exception {
        try {
            DeviceMpd.start();
        } catch (BindException e) {
            // started by a test class that ran in another Robolectric sandbox of this JVM
        }
        // The page and the checks below share this one MPD connection; the wait makes sure it is
        // open before a control object is built on it.
        ClientService.getInstance().connect("127.0.0.1");
        UsbHome.waitFor(() -> ClientService.getInstance().getmMPD().isConnected());
        device = new ZalroFenSndControl(ClientService.getInstance().getmMPD().getConnection());
        // tearDown leaves the MPD side running between tests, so mode and pre-filter are set back
        // here rather than inherited from the test before.
        device.setMode(0, "0");
        device.setPreFilter(0, "1");

        RuntimeEnvironment.getApplication().getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE)
                .edit().putInt("connect_device_type", 1).putInt("share_pre_eq_type", 0)
                .putInt("share_pre_filter", 0).putBoolean("share_eq_enable", true).commit();
        AppStatusManager.get().setNormal();
        // The HTTP port is read back with getPort() rather than fixed, and tearDown stops this
        // server after every test.
        http = DeviceHttp.start(0);
        VolleyDao.setConnectParam("127.0.0.1", http.getPort(), "YOUR_DEVICE_USER", "YOUR_DEVICE_PASSWORD");
        // a home screen an earlier test left open still holds the meters: let it go, as pausing it would
        VuManager.getInstance(RuntimeEnvironment.getApplication(), null).release();
        SpectrumManager.getInstance(RuntimeEnvironment.getApplication(), null).release();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // The menu is used only after the login broadcast has been sent and the isConnect flag is
        // set, so the activity is past its connection step.
        home.sendBroadcast(new Intent("action_login_success"));
        UsbHome.waitFor(() -> HomeActivity.isConnect);
        UsbHome.menu(home, R.string.equalizer);
        // Lets the fragment switch and any delayed posts run before the page's visibility is
        // checked.
        idle();
        assertTrue(home.equalizerFragment.isVisible());
        page = home.equalizerFragment.getView();
    }

    @After
    public void tearDown() {
        // leaving the page stops its meters, as leaving the app does
        controller.pause();
        // Each test starts its own HTTP endpoint in setUp, so each one is stopped here.
        http.stop();
    }

    private static void idle() {
        // Runs the main-looper tasks that fall due within the next 1100 ms of looper time, which
        // covers posts delayed by up to that much after a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    /** A second tap on the same control: its FastClickListener drops taps within 1 s. */
    private void clickAgain(View view) throws InterruptedException {
        // 1001 ms is the shortest whole-millisecond wait past the 1 s window.
        Thread.sleep(1001);
        click(view);
    }

    /**
     * Rows come from the page's RecyclerView with the given id, and position counts adapter rows
     * from 0.
     */
    private View cell(int list, int position) {
        return UsbHome.row(page.findViewById(list), position);
    }

    @SuppressWarnings("unchecked")
    private <T extends BasePopupView> T popup(Class<T> type) {
        // each popup shows in a window of its own
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs are scanned in the order ShadowDialog returns them, and each decor's
            // children from last to first; the first child of the requested type in a showing
            // dialog wins. Null means no such popup is open, which several tests assert after a
            // confirm.
            ViewGroup decor = (ViewGroup) d.getWindow().getDecorView();
            for (int i = decor.getChildCount() - 1; i >= 0; i--) {
                if (d.isShowing() && type.isInstance(decor.getChildAt(i))) {
                    return (T) decor.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** Lays the popup's list out and taps its row. */
    private void choose(FilterPopup filters, int row) {
        // An exact 1080 by 2400 layout makes the RecyclerView bind its rows; without it,
        // findViewHolderForAdapterPosition returns null and the click fails.
        filters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 1080, 2400);
        RecyclerView list = filters.findViewById(R.id.rv_filter);
        click(list.findViewHolderForAdapterPosition(row).itemView);
    }

    private void edit(int list, int position, String value) {
        click(cell(list, position));
        EditPopup popup = popup(EditPopup.class);
        ((EditText) popup.findViewById(R.id.etValue)).setText(value);
        click(popup.findViewById(R.id.tvConfirm));
        // A valid confirm closes the popup; anEmptyEditIsNotConfirmed checks the opposite case.
        assertNull(popup(EditPopup.class));
    }

    private String band(int n) {
        try {
            // n is the device's band number, counting from 1; exceptions become AssertionError so
            // the call fits in lambdas and assert messages.
            return device.getBandInfo(0, String.valueOf(n)).toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String shown(int list, int position) {
        // Each list's cells hold a different TextView; any list id other than the first three
        // falls back to tv_filter.
        int text = list == R.id.rv_gain_number ? R.id.tv_gain : list == R.id.rv_band_number ? R.id.tv_band
                : list == R.id.rv_quality_number ? R.id.tv_quality : R.id.tv_filter;
        return ((TextView) cell(list, position).findViewById(text)).getText().toString();
    }

    @Test
    public void theRowsShowTheDevicesBands() throws Exception {
        // Only the Q of band 2, which the page shows in row 1, is changed; onHiddenChanged(false)
        // is called so the page reloads the bands as if shown anew.
        device.setBand(0, "q:2.50", "2");
        home.equalizerFragment.onHiddenChanged(false);
        UsbHome.waitFor(() -> "2.50".equals(shown(R.id.rv_quality_number, 1)));

        // The other fields of band 2 stay as the device already had them.
        assertEquals("62", shown(R.id.rv_band_number, 1));
        assertEquals("PK", shown(R.id.rv_filter_number, 1));
        assertEquals("10.5", shown(R.id.rv_gain_number, 1));
    }

    @Test
    public void choosingAPresetLoadsItAndShowsItsBands() throws Exception {
        click(page.findViewById(R.id.ll_pre_filter));
        // Row 2 of the popup is the third preset.
        choose(popup(FilterPopup.class), 2);

        String[] presets = home.getResources().getStringArray(R.array.pre_filters);
        assertEquals(presets[2], ((TextView) page.findViewById(R.id.tv_pre_filter)).getText().toString());
        // the third preset lifts the lowest band by 5 from the flat 10.5
        UsbHome.waitFor(() -> "15.5".equals(shown(R.id.rv_gain_number, 0)));
        assertTrue(band(1), band(1).contains("band1.gain=15.5"));
    }

    @Test
    public void anEmptyEditIsNotConfirmed() {
        click(cell(R.id.rv_gain_number, 0));
        EditPopup popup = popup(EditPopup.class);
        ((EditText) popup.findViewById(R.id.etValue)).setText("");
        // With empty text, the confirm leaves the popup open rather than closing it.
        click(popup.findViewById(R.id.tvConfirm));
        assertNotNull(popup(EditPopup.class));
    }

    @Test
    public void editingAGainAFrequencyAndAQSendsThemToThatBand() throws Exception {
        // Row 3 on the page is band 4 on the device; each edit opens and confirms its own
        // EditPopup.
        edit(R.id.rv_gain_number, 3, "12.5");
        edit(R.id.rv_band_number, 3, "300");
        edit(R.id.rv_quality_number, 3, "0.7");

        assertTrue(band(4), band(4).contains("band4.gain=12.5"));
        assertTrue(band(4), band(4).contains("band4.fc=300"));
        assertTrue(band(4), band(4).contains("band4.q=0.7"));
        assertEquals("12.5", shown(R.id.rv_gain_number, 3));
        assertEquals("300", shown(R.id.rv_band_number, 3));
    }

    @Test
    public void choosingABandsFilterSendsItsEnglishName() throws Exception {
        click(cell(R.id.rv_filter_number, 0));
        FilterPopup filters = popup(FilterPopup.class);
        // Both the device and the cell get the entry of classic_filters_en at the chosen row.
        choose(filters, 1);

        String[] en = home.getResources().getStringArray(R.array.classic_filters_en);
        assertTrue(band(1), band(1).contains("band1.filter=" + en[1]));
        assertEquals(en[1], shown(R.id.rv_filter_number, 0));
    }

    @Test
    public void draggingABandSliderToTheTopSendsTheHighestGain() throws Exception {
        RecyclerView putters = page.findViewById(R.id.rv_putter);
        // Row 5 is band 6; the loop walks down the first child at each level until it reaches a
        // view whose class is named VerticalRangeSeekBar.
        View slider = ((ViewGroup) UsbHome.row(putters, 5)).getChildAt(0);
        while (!(slider.getClass().getSimpleName().equals("VerticalRangeSeekBar"))) {
            slider = ((ViewGroup) slider).getChildAt(0);
        }
        float x = slider.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f, 0));
        // Releasing at y = 0, the slider's top edge, sends the highest gain, 20.0, which is polled
        // for because the send lands after the gesture.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, 0, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, 0, 0));
        UsbHome.waitFor(() -> band(6).contains("band6.gain=20.0"));
        assertEquals("20.0", shown(R.id.rv_gain_number, 5));
    }

    @Test
    public void theKnobsSetPreampBassAndTreble() throws Exception {
        // All three start at 3.0, so the tap at each knob's top, gain 10.5, is a change the device
        // can be seen to receive.
        device.setPreamp(0, "3.0");
        device.setBass(0, "3.0");
        device.setTreble(0, "3.0");
        RecyclerView knobs = page.findViewById(R.id.rv_roller);
        for (int i = 0; i < 3; i++) {
            // the top of each knob is the middle of its arc: gain 10.5
            View knob = UsbHome.row(knobs, i).findViewById(R.id.arcSeekBar);
            float x = knob.getWidth() / 2f;
            long now = SystemClock.uptimeMillis();
            // y = 2 is just below the knob's top edge; down and up come 500 ms apart at one point,
            // with no move between them.
            knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 2, 0));
            knob.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, 2, 0));
        }
        UsbHome.waitFor(() -> info().containsAll(Arrays.asList("preamp=10.5", "bass=10.5", "treble=10.5")));
    }

    @Test
    public void proAndBasicSetTheDevicesMode() throws Exception {
        click(page.findViewById(R.id.ll_pro_eq));
        // Pro sends mode=1 and basic sends mode=0; they are two different controls, so no
        // fast-click wait is needed between the taps.
        UsbHome.waitFor(() -> info().contains("mode=1"));
        click(page.findViewById(R.id.ll_basic_eq));
        UsbHome.waitFor(() -> info().contains("mode=0"));
    }

    private List<String> info() {
        try {
            // The device's general state as key=value strings, such as mode=1 or state=ON; errors
            // become AssertionError, as in band().
            return device.getGeneralInfo(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void resetLoadsTheFirstPresetAfterConfirming() throws Exception {
        // Row 0 is first moved off the first preset's 10.5, so the reset has a visible change to
        // make.
        edit(R.id.rv_gain_number, 0, "3.0");
        click(page.findViewById(R.id.ll_reset_eq));
        // The reset asks for confirmation, and the confirm button is taken from the window on top.
        click(DeviceScreens.onTop(home, R.id.tv_confirm));

        UsbHome.waitFor(() -> "10.5".equals(shown(R.id.rv_gain_number, 0)));
        assertTrue(band(1), band(1).contains("band1.gain=10.5"));
    }

    @Test
    public void saveAndPasteAskForTheirInputBeforeClosing() throws Exception {
        click(page.findViewById(R.id.ll_save_eq));
        SavePopup save = popup(SavePopup.class);
        // The same confirm is tried three times: without a file name, then without a save
        // location, then complete. Each of the first two shows a toast and leaves the popup open.
        click(save.findViewById(R.id.tvConfirm));
        assertEquals("请填写文件名称", ShadowToast.getTextOfLatestToast());
        ((EditText) save.findViewById(R.id.etFileName)).setText("我的EQ");
        // This is the same button again within a second, so clickAgain waits out the fast-click
        // window.
        clickAgain(save.findViewById(R.id.tvConfirm));
        assertEquals("请选择保存位置", ShadowToast.getTextOfLatestToast());
        ((CheckBox) save.findViewById(R.id.cbHost)).setChecked(true);
        clickAgain(save.findViewById(R.id.tvConfirm));
        assertNull(popup(SavePopup.class));

        click(page.findViewById(R.id.ll_import_eq));
        // Paste in the import popup closes it and opens PastePopup in its place.
        click(popup(ImportPopup.class).findViewById(R.id.tvPaste));
        assertNull(popup(ImportPopup.class));
        PastePopup paste = popup(PastePopup.class);
        assertNotNull(paste);
        // Confirming with an empty box shows a toast and keeps the popup open.
        click(paste.findViewById(R.id.tvConfirm));
        assertEquals("请在输入框内粘贴", ShadowToast.getTextOfLatestToast());
        ((EditText) paste.findViewById(R.id.etContent)).setText("PK 100 3.0 1.41");
        clickAgain(paste.findViewById(R.id.tvConfirm));
        assertNull(popup(PastePopup.class));
    }

    @Test
    public void savingToTheHostStoresTheEqInTheChosenPresetsCustomSlot() throws Exception {
        // The custom slot of preset 3 is deleted first, so setCstFilter can only succeed once this
        // test's save has written it.
        device.deleteEQ(0, 1, 3);
        click(page.findViewById(R.id.ll_pre_filter));
        choose(popup(FilterPopup.class), 2);
        UsbHome.waitFor(() -> "15.5".equals(shown(R.id.rv_gain_number, 0)));
        edit(R.id.rv_gain_number, 0, "3.0");
        click(page.findViewById(R.id.ll_save_eq));
        SavePopup save = popup(SavePopup.class);
        ((EditText) save.findViewById(R.id.etFileName)).setText("我的EQ");
        ((CheckBox) save.findViewById(R.id.cbHost)).setChecked(true);
        click(save.findViewById(R.id.tvConfirm));

        // the third preset's custom slot exists only once saved; loading it brings the saved bands back
        UsbHome.waitFor(() -> {
            try {
                // Loading either throws or returns false until the slot exists; both count as not
                // yet, so the wait retries.
                return device.setCstFilter(0, "3");
            } catch (Exception e) {
                return false;
            }
        });
        // Band 1 now holds the saved 3.0, not the preset's 15.5.
        assertTrue(band(1), band(1).contains("band1.gain=3.0"));
    }

    @Test
    public void theSwitchTurnsTheDevicesEqOffAndOn() throws Exception {
        // The second tap on the same switch needs clickAgain to get past the fast-click window.
        click(page.findViewById(R.id.ll_switch_eq));
        UsbHome.waitFor(() -> info().contains("state=OFF"));
        clickAgain(page.findViewById(R.id.ll_switch_eq));
        UsbHome.waitFor(() -> info().contains("state=ON"));
    }

    @Test
    public void autoEqStoresTheChosenViewAndBackReloadsTheBands() throws Exception {
        click(page.findViewById(R.id.ll_autoeq));
        // Opening AutoEq hides the EQ action bar and shows the child fragment tagged AutoEq.
        assertEquals(View.GONE, page.findViewById(R.id.actionbar_eq).getVisibility());
        View autoEq = home.equalizerFragment.getChildFragmentManager().findFragmentByTag("AutoEq").getView();
        assertTrue(autoEq.isShown());

        click(autoEq.findViewById(R.id.fl_graphic_eq));
        // Choosing the graphic EQ view stores 2 under share_pre_auto_eq_type; 0 is only the
        // default read back when nothing is stored.
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("solink_sharepreferences",
                Context.MODE_PRIVATE).getInt("share_pre_auto_eq_type", 0));
        click(autoEq.findViewById(R.id.ll_copy));
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());

        // changed meanwhile on the device: the EQ page reads it again when AutoEq is left
        device.setBand(0, "q:3.00", "1");
        click(autoEq.findViewById(R.id.ll_back));
        assertEquals(View.VISIBLE, page.findViewById(R.id.actionbar_eq).getVisibility());
        // Row 0 is band 1, whose Q was set above while AutoEq was open.
        UsbHome.waitFor(() -> "3.00".equals(shown(R.id.rv_quality_number, 0)));
    }

    @Test
    public void theVuNeedleFollowsTheDevicesMeterWhilePlaying() throws Exception {
        // the device plays from the start; the header's second page is the VU meter
        ((ViewPager) page.findViewById(R.id.vp_header)).setCurrentItem(1);
        View needle = page.findViewById(R.id.vu_needle);
        // Any rotation other than 0 shows that the needle has moved with a meter reading.
        UsbHome.waitFor(() -> needle.getRotation() != 0f);
    }
}
