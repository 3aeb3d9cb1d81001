/*
 * Switches one output of the connected server on and then off through OutputControl, and reads
 * each state back by its id.
 */
package net.zalrofen.solink.app.mpd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OutputControlTest {

    @Test
    public void setOutputStateSwitchesTheOutput() throws Exception {
        StandInMpd.connect();
        // Takes the second output in the list, so the server must report at least two outputs.
        int id = OutputControl.getOutputs().get(1).getId();

        OutputControl.setOutputState(id, true);
        assertTrue(OutputControl.getOutput(id).isEnabled());

        OutputControl.setOutputState(id, false);
        assertFalse(OutputControl.getOutput(id).isEnabled());
    }
}
