/*
 * Mutable holder for one equalizer preset: a name, a mode, a band count, per-band BandInfo entries
 * and five float settings. The band count and the BandInfo array are kept apart. setBands changes
 * only the number. setBandInfos(int) replaces the array with a new all-null one of that length and
 * drops any stored bands.
 */
package net.zalrofen.solink.app.ui.bean;

import net.zalrofen.usb.view.eq.BandInfo;

public class EqualizerInfo {
    static final int DEFAULT_BANDS = 10;

    private String name;

    private int mode;

    private int bands = DEFAULT_BANDS;

    private BandInfo[] bandInfos = new BandInfo[DEFAULT_BANDS];

    private float upper, lower, preamp, bass, treble;

    public void setBandInfos(int bands) {
        this.bandInfos = new BandInfo[bands];
    }

    public BandInfo[] getBandInfos() {
        return this.bandInfos;
    }

    /**
     * There is no bounds check here, so an index outside the array throws
     * ArrayIndexOutOfBoundsException, while getBandInfo returns null for the same index.
     */
    public void setBandInfo(BandInfo info, int index) {
        bandInfos[index] = info;
    }

    /**
     * Returns null outside the array. An empty slot is filled once with a default band (ID set to
     * the index, ON, PK, fc 31, gain 1, Q 1.41) and kept, so on a fresh instance getBandInfo(3)
     * builds that band and later calls return the same object.
     */
    public BandInfo getBandInfo(int index) {
       if (index < 0 || index >= bandInfos.length) {
           return null;
       }

        if (bandInfos[index] == null) {
            BandInfo info = new BandInfo();
            info.setID(index);
            info.setState("ON");
            info.setFilter("PK");
            info.setFc(31);
            info.setGain(1.f);
            info.setQuality(1.41f);
            bandInfos[index] = info;
        }

        return bandInfos[index];
    }

    public void setName(String mName) {
        this.name = mName;
    }

    public String getName() {
        return name;
    }

    public void setMode(int mMode) {
        this.mode = mMode;
    }

    public int getMode() {
        return mode;
    }

    public void setBands(int mBands) {
        this.bands = mBands;
    }

    public int getBands() {
        return bands;
    }

    public void setUpper(float mUpper) {
        this.upper = mUpper;
    }

    public float getUpper() {
        return upper;
    }

    public void setLower(float mLower) {
        this.lower = mLower;
    }

    public float getLower() {
        return lower;
    }

    public void setPreamp(float mPreamp) {
        this.preamp = mPreamp;
    }

    public float getPreamp() {
        return preamp;
    }

    public void setBass(float mBass) {
        this.bass = mBass;
    }

    public float getBass() {
        return bass;
    }

    public void setTreble(float mTreble) {
        this.treble = mTreble;
    }

    public float getTreble() {
        return treble;
    }
}
