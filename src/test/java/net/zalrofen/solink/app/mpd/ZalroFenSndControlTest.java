/*
 * Exercises ZalroFenSndControl, which wraps the MPD connection to set and read equalizer bands,
 * preamp, bass, treble, mode, preset filters and meters. Each test sets values and reads them back
 * as key=value lines from the matching info call, so the checks depend on the server's number
 * formatting, such as 12.50 coming back as 12.5. A refused set surfaces as MPDException carrying
 * the server's error code, while error 50 makes get return null.
 */
package net.zalrofen.solink.app.mpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.anpmech.mpd.exception.MPDException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZalroFenSndControlTest {

    private ZalroFenSndControl control;

    @Before
    public void setUp() throws Exception {
        // A fresh control is built before each test on the shared connection, so band settings
        // from earlier tests stay on the server; each test therefore sets everything it later
        // checks.
        control = new ZalroFenSndControl(StandInMpd.connect().getmMPD().getConnection());
    }

    @Test
    public void setBandIsReadBackFromTheBand() throws Exception {
        // as EqualizerFragment sends an edited gain: the parameter text first, the 1-based band second
        assertTrue(control.setBand(0, "gain:12.50", "3"));
        assertTrue(control.setBand(0, "q:2.00", "3"));

        List<String> band = control.getBandInfo(0, "3");
        assertTrue(band.toString(), band.contains("band3.gain=12.5"));
        assertTrue(band.toString(), band.contains("band3.q=2.0"));
    }

    @Test
    public void preampBassTrebleAndModeAreReadBackFromTheInfo() throws Exception {
        assertTrue(control.setPreamp(0, "7.5"));
        assertTrue(control.setBass(0, "12.0"));
        assertTrue(control.setTreble(0, "3.25"));
        assertTrue(control.setMode(0, "1"));

        List<String> info = control.getGeneralInfo(0);
        assertTrue(info.toString(), info.contains("preamp=7.5"));
        assertTrue(info.toString(), info.contains("bass=12.0"));
        assertTrue(info.toString(), info.contains("treble=3.25"));
        assertTrue(info.toString(), info.contains("mode=1"));
        assertTrue(info.toString(), info.contains("bands=10"));
    }

    @Test
    public void preFilterLoadsThePresetsBands() throws Exception {
        // the third preset lifts the lowest band by 5 from the flat 10.5
        assertTrue(control.setPreFilter(1, "3"));
        // Loading preset 3 moves band 1 to 15.5, and loading preset 1 afterwards brings it back to
        // 10.5, so a later preset overrides the gains an earlier one set.
        assertTrue(control.getBandInfo(1, "1").contains("band1.gain=15.5"));

        assertTrue(control.setPreFilter(1, "1"));
        assertTrue(control.getBandInfo(1, "1").contains("band1.gain=10.5"));
        assertTrue(control.getBandInfo(1, "10").contains("band10.fc=16000"));
    }

    @Test
    public void metersGiveVuAndSpectrumValues() throws Exception {
        List<String> vu = control.getMeterVU();
        assertEquals(2, vu.size());
        assertTrue(vu.get(0).startsWith("left="));
        assertTrue(vu.get(1).startsWith("right="));

        List<String> spectrum = control.getMeterSpectrum();
        assertEquals("count=30", spectrum.get(0));
        // The spectrum reply is a count line followed by one line per band, so 30 bands give 31
        // entries, the last of them for band30.
        assertEquals(31, spectrum.size());
        assertTrue(spectrum.get(30).startsWith("band30="));
    }

    @Test
    public void aRejectedSetThrowsTheServersErrorCode() throws Exception {
        try {
            control.setBand(0, "gain:loud", "1");
            fail("expected an MPDException");
        } catch (MPDException e) {
            assertEquals(2, e.mErrorCode);
        }
    }

    @Test
    public void aMissingResourceReadsAsNoAnswer() throws Exception {
        // error 50 (no such resource) gives null instead of an exception
        assertNull(control.get("meter", "level", null, null, null));
    }
}
