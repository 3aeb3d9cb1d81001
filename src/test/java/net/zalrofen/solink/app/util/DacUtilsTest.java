/*
 * Checks the conversion between a volume slider's 0 to 100 progress and the byte value the DAC
 * uses, for AE6 and for AE8.
 */
package net.zalrofen.solink.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DacUtilsTest {

    @Test
    public void defaultDeviceMapsProgressToDacValueAndBack() {
        // For AE6, progress 50 maps to 60 and back. DAC 0 reads as progress 100 and DAC 120 as 0,
        // so a higher DAC value means lower progress.
        assertEquals(60, DacUtils.progressValueToDacValue(50, "AE6"));
        assertEquals(50, DacUtils.dacValueToProgressValue((byte) 60, "AE6"));
        assertEquals(100, DacUtils.dacValueToProgressValue((byte) 0, "AE6"));
        assertEquals(0, DacUtils.dacValueToProgressValue((byte) 120, "AE6"));
    }

    @Test
    public void ae8CountsDownFrom238AndReadsBackTheSameProgress() {
        // For AE8, progress 0 is 238 and progress 50 is 178, so each progress step lowers the
        // value by 1.2.
        assertEquals(238, DacUtils.progressValueToDacValue(0, "AE8"));
        assertEquals(178, DacUtils.progressValueToDacValue(50, "AE8"));
        // 178 does not fit a signed byte: the device sends it as -78
        assertEquals(50, DacUtils.dacValueToProgressValue((byte) 178, "AE8"));
        // Round trip at the top end: progress 100 converted for AE8 and read back gives 100.
        assertEquals(100, DacUtils.dacValueToProgressValue((byte) DacUtils.progressValueToDacValue(100, "AE8"), "AE8"));
    }
}
