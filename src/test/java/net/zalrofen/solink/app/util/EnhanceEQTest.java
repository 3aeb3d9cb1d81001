/*
 * Checks EnhanceEQ.enhance, which shifts band gains by bass, centre and treble amounts. It works
 * from a baseline that initBandInfoList sets, or that the first enhance call takes from the bands
 * as they stand. Gains are checked against worked values, including the plus and minus 10 dB
 * limits.
 */
package net.zalrofen.solink.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import net.zalrofen.usb.view.eq.BandInfo;

public class EnhanceEQTest {

    /**
     * Band centre frequencies come in order from a fixed list of five, so a caller can pass at
     * most five gains.
     */
    private static BandInfo[] bands(float... gains) {
        int[] fcs = {100, 250, 1000, 4000, 8000};
        BandInfo[] bands = new BandInfo[gains.length];
        for (int i = 0; i < gains.length; i++) {
            bands[i] = new BandInfo();
            bands[i].setFc(fcs[i]);
            bands[i].setGain(gains[i]);
        }
        return bands;
    }

    @Test
    public void enhanceRaisesItsRangeAndLowersTheOthersByATenthPerDegree() {
        BandInfo[] bands = bands(0, 0, 0, 0, 0);
        EnhanceEQ enhanceEQ = new EnhanceEQ();
        enhanceEQ.initBandInfoList(bands);

        // A bass of 30 gives 30 / 10 = 3 dB up for the 100 and 250 Hz bands and 3 dB down for the
        // other three.
        enhanceEQ.enhance(bands, 30, 0, 0);

        // bass is up to 250 Hz, centre above 250 up to 4000 Hz, treble above 4000 Hz
        assertEquals(3f, bands[0].getGain(), 0.001f);
        assertEquals(3f, bands[1].getGain(), 0.001f);
        assertEquals(-3f, bands[2].getGain(), 0.001f);
        assertEquals(-3f, bands[3].getGain(), 0.001f);
        assertEquals(-3f, bands[4].getGain(), 0.001f);

        // This call works from the zero baseline, not the previous result. With centre 20 and
        // treble 10, a bass band gets -(2 + 1) = -3, a centre band 2 - 1 = 1 and the treble band 1
        // - 2 = -1.
        enhanceEQ.enhance(bands, 0, 20, 10);

        assertEquals(-3f, bands[0].getGain(), 0.001f);
        assertEquals(1f, bands[2].getGain(), 0.001f);
        assertEquals(1f, bands[3].getGain(), 0.001f);
        assertEquals(-1f, bands[4].getGain(), 0.001f);
    }

    @Test
    public void enhanceStartsFromTheBaselineAndStaysWithinTenDb() {
        BandInfo[] bands = bands(8, 0, -8);
        EnhanceEQ enhanceEQ = new EnhanceEQ();

        // the first call takes the bands as they are as its baseline
        enhanceEQ.enhance(bands, 50, 0, 0);
        // The second call starts from the same baseline, so the shift is not doubled. Band 0: 8 +
        // 5 = 13 is capped to 10. Band 1 at 250 Hz: 0 + 5 = 5. Band 2 at 1000 Hz: -8 - 5 = -13 is
        // capped to -10.
        enhanceEQ.enhance(bands, 50, 0, 0);

        assertEquals(10f, bands[0].getGain(), 0.001f);
        assertEquals(5f, bands[1].getGain(), 0.001f);
        assertEquals(-10f, bands[2].getGain(), 0.001f);
    }
}
