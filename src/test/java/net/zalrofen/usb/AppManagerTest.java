package net.zalrofen.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The agreement flag and access token AppManager keeps in MMKV outlive a restart of the app. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Before
    public void setUp() {
        // As MyApplication.onCreate does.
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void agreementAndTokenAreReadBackAfterRestart() {
        AppManager appManager = AppManager.getInstance();
        assertFalse(appManager.isAgreementAccepted());
        assertNull(appManager.accessToken());

        appManager.setAgreementAccepted(true);
        appManager.setAccessToken("token-1");

        // A new start of the app opens the stored values again.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        assertTrue(appManager.isAgreementAccepted());
        assertEquals("token-1", appManager.accessToken());

        appManager.setAccessToken("token-2");
        MMKV.initialize(RuntimeEnvironment.getApplication());
        assertEquals("token-2", appManager.accessToken());
    }
}
