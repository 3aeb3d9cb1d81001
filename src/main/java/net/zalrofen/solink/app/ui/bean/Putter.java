/*
 * Holds one VerticalRangeSeekBar reference, which stays null until setSeekBar is called.
 */
package net.zalrofen.solink.app.ui.bean;

import com.jaygoo.widget.VerticalRangeSeekBar;

public class Putter {

    private VerticalRangeSeekBar seekBar;

    public VerticalRangeSeekBar getSeekBar() {
        return seekBar;
    }

    public void setSeekBar(VerticalRangeSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
