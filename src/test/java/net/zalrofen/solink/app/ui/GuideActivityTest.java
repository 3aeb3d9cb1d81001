/*
 * Covers the first-run guide. setUp builds GuideActivity and takes the latest dialog, the
 * agreement it shows, and both tests act through that dialog. Agreeing dismisses it and clears the
 * guide_first_time flag. After that, the banner is moved to its last page, where the enter button
 * appears and leads to DeviceSelectActivity. The link test opens each agreement page in
 * ProtocolActivity from a bundled HTML asset, and checks that reading the pages leaves the flag
 * set.
 */
package net.zalrofen.solink.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.youth.banner.Banner;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.back.AppStatusManager;
import net.zalrofen.solink.app.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

/**
 * First run: the agreement dialog over the guide pages, its links to the agreement pages, and the
 * enter button of the last page. (Its Exit ends the process: never pressed here.)
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private GuideActivity guide;
    private Dialog agreement;

    @Before
    public void setUp() {
        AppStatusManager.get().setNormal();
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Right after setup, the latest dialog is the agreement.
        agreement = ShadowDialog.getLatestDialog();
    }

    @Test
    public void agreeingThenEnteringFromTheLastPageOpensDeviceSelection() {
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.btnAgree).performClick();
        assertFalse(agreement.isShowing());
        // getIsFirstTime turns false once the agreement is accepted.
        assertFalse(Util.getIsFirstTime(guide, "guide_first_time"));

        View enter = guide.findViewById(R.id.ivEnter);
        Banner banner = guide.findViewById(R.id.banner);
        // moved as a swipe moves it: an immediate move tells the banner's listener nothing
        banner.setCurrentItem(2);
        // Idling lets the banner's page change reach its listener, which shows ivEnter.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, enter.getVisibility());

        enter.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(DeviceSelectActivity.class.getName(), next.getComponent().getClassName());
        // Enter starts the picker and finishes the guide.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void agreementLinksShowTheAgreementPagesFromTheAssets() throws Exception {
        agreement.findViewById(R.id.tvUser).performClick();
        assertPageShown(shadowOf(guide).getNextStartedActivity(), "user-agreement.html");

        agreement.findViewById(R.id.tvPrivate).performClick();
        assertPageShown(shadowOf(guide).getNextStartedActivity(), "privacy-policy.html");

        // reading the pages does not agree
        assertTrue(agreement.isShowing());
        // The flag is still true, so the first-run state is kept.
        assertTrue(Util.getIsFirstTime(guide, "guide_first_time"));
    }

    private void assertPageShown(Intent intent, String asset) throws Exception {
        assertEquals(ProtocolActivity.class.getName(), intent.getComponent().getClassName());
        ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();

        WebView web = page.findViewById(R.id.mc_webview);
        assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.tvTitle).getVisibility());
        // Reading one byte checks that the asset is packaged and not empty.
        try (InputStream in = page.getAssets().open(asset)) {
            assertTrue(in.read() >= 0);
        }

        // the button row shows once the page has been scrolled to its end
        View buttons = page.findViewById(R.id.llButton);
        assertEquals(View.GONE, buttons.getVisibility());
        // A scroll to y=10 already shows the button row.
        web.scrollTo(0, 10);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        page.findViewById(R.id.btnKnow).performClick();
        // btnKnow closes the page.
        assertTrue(page.isFinishing());
    }
}
