package net.zalrofen.solink.app.ui.bean;

import com.king.view.arcseekbar.ArcSeekBar;

/**
 * One EQ roller: its title, its type (0 preamp, 1 bass, 2 treble) and its arc seek bar.
 */
public class Roller {

    private String title;

    private int type;

    private ArcSeekBar arcSeekBar;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArcSeekBar getArcSeekBar() {
        return arcSeekBar;
    }

    public void setArcSeekBar(ArcSeekBar arcSeekBar) {
        this.arcSeekBar = arcSeekBar;
    }
}
