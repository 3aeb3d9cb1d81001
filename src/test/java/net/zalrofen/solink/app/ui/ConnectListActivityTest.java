/*
 * Drives the saved-connections screen through its scan button. The list starts the QR scanner for
 * a result, the scanner is fed raw scan texts, and each result is handed back to the list, which
 * logs in and marks the row connected. Two rows are seeded first, so the login has to take the
 * credentials of the scanned address's own row. The device HTTP server is started on its fixed
 * port when that port is free, and the finally block stops it only if it was started here.
 */
package net.zalrofen.solink.app.ui;

import static net.zalrofen.solink.app.volumio.VolumioTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.gson.Gson;

import java.net.BindException;
import java.util.Base64;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.back.AppStatusManager;
import net.zalrofen.solink.app.db.ConnectDBDao;
import net.zalrofen.solink.app.net.VolleyDao;
import net.zalrofen.solink.app.zxing.ZxingStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import standin.device.DeviceHttp;

@RunWith(RobolectricTestRunner.class)
public class ConnectListActivityTest {

    @Test
    public void aScannedCodeComesBackAsIpAndPortAndLogsInWithItsOwnRow() throws Exception {
        // Stays null when the port is already bound, so the finally block never stops a server
        // this test did not start.
        DeviceHttp device = null;
        try {
            device = DeviceHttp.start(DeviceHttp.PORT);
        } catch (BindException e) {
            // a device stand-in started elsewhere already answers there
        }
        try {
            // Resets the static instance field, so the getInstance below does not return a helper
            // cached by an earlier test.
            ReflectionHelpers.setStaticField(ConnectDBDao.class, "instance", null);
            AppStatusManager.get().setNormal();
            Application app = RuntimeEnvironment.getApplication();
            ConnectDBDao dao = ConnectDBDao.getInstance(app);
            dao.addConnectDevice("Other", "S2", "127.0.0.6", "", "other", "other", "not_connect_device", 0);
            dao.addConnectDevice("Solink", "S1", "127.0.0.1", "", "device_user", "YOUR_DEVICE_PASSWORD",
                    "not_connect_device", 0);
            // the list is opened from the home screen, which sets up these shared helpers
            HomeActivity.fraGson = new Gson();
            HomeActivity.fraVolleyDao = VolleyDao.getInstance(app);

            ConnectListActivity list = Robolectric.buildActivity(ConnectListActivity.class).setup().get();
            list.findViewById(R.id.ll_connect_reflash).performClick();
            // The refresh button starts the scanner for a result rather than as a plain start, so
            // its answer reaches the list through receiveResult.
            ShadowActivity.IntentForResult scan = shadowOf(list).getNextStartedActivityForResult();
            assertEquals(ZxingStartActivity.class.getName(), scan.intent.getComponent().getClassName());

            ZxingStartActivity scanner = Robolectric.buildActivity(ZxingStartActivity.class, scan.intent).setup().get();
            ZXingView view = scanner.findViewById(R.id.zxingview);
            // a port that is no number is not handed on: the scanner keeps looking
            view.onScanResult("127.0.0.2:abc");
            // The scanner is still running, so it did not end on the malformed text.
            assertFalse(scanner.isFinishing());
            // a device not saved yet is saved to log in, and dropped when no player answers there
            view.onScanResult("127.0.0.9:38090");
            shadowOf(list).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
            waitFor(() -> dao.getIPColumn("127.0.0.9") == null);

            // A new scanner is built from the same request intent for the second scan.
            scanner = Robolectric.buildActivity(ZxingStartActivity.class, scan.intent).setup().get();
            ((ZXingView) scanner.findViewById(R.id.zxingview)).onScanResult("127.0.0.1:38090");
            // A well-formed address:port ends the scanner with RESULT_OK. The text is split at the
            // colon into ip and port extras, both held as strings.
            assertTrue(scanner.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
            Intent data = shadowOf(scanner).getResultIntent();
            assertEquals("127.0.0.1", data.getStringExtra("ip"));
            assertEquals("38090", data.getStringExtra("port"));

            // the later login takes the credentials and id of the row being logged in to
            shadowOf(list).receiveResult(scan.intent, Activity.RESULT_OK, data);
            assertEquals(Base64.getEncoder().encodeToString("device_user:YOUR_DEVICE_PASSWORD".getBytes()), VolleyDao.authEncoded);
            waitFor(list::isFinishing);
            // A successful login turns the row's sort from not_connect_device into connect_device.
            assertEquals("connect_device", dao.getIPColumn("127.0.0.1").getSort());
        } finally {
            if (device != null) device.stop();
        }
    }
}
