/*
 * Describes a device's hardware as decoded from a raw byte packet by the static parser, with every
 * value kept as a string. parser checks the length, skips a four-byte header and copies 24 single
 * bytes into the fields in declaration order. It then reads three four-byte integers with
 * Message.bytesToInt for the pcm, dop and native maxima. The other methods are plain accessors,
 * and nothing here checks or interprets the values.
 */
package net.zalrofen.solink.app.ui.bean;

import net.zalrofen.usb.spv.Message;

public class HardwareInfo {
    /**
     * Each field from model through mqa holds the decimal text of one packet byte, while pcm_max,
     * dop_max and native_max hold the decimal text of an integer.
     */
    private String model;
    private String chip_vendor;
    private String chip_model;
    private String typec;
    private String ldo;
    private String dac_vendor;
    private String dac_model;
    private String dac_nums;
    private String amp_vendor;
    private String amp_model;
    private String amp_nums;
    private String o3p5_aux;
    private String o4p4_bal;
    private String mic;
    private String linectl;
    private String lcd;
    private String led;
    private String key;
    private String bt;
    private String wlan;
    private String ext_power;
    private String battery;
    private String osc_45m49m;
    private String mqa;
    private String pcm_max;
    private String dop_max;
    private String native_max;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getChip_vendor() {
        return chip_vendor;
    }

    public void setChip_vendor(String chip_vendor) {
        this.chip_vendor = chip_vendor;
    }

    public String getChip_model() {
        return chip_model;
    }

    public void setChip_model(String chip_model) {
        this.chip_model = chip_model;
    }

    public String getTypec() {
        return typec;
    }

    public void setTypec(String typec) {
        this.typec = typec;
    }

    public String getLdo() {
        return ldo;
    }

    public void setLdo(String ldo) {
        this.ldo = ldo;
    }

    public String getDac_vendor() {
        return dac_vendor;
    }

    public void setDac_vendor(String dac_vendor) {
        this.dac_vendor = dac_vendor;
    }

    public String getDac_model() {
        return dac_model;
    }

    public void setDac_model(String dac_model) {
        this.dac_model = dac_model;
    }

    public String getDac_nums() {
        return dac_nums;
    }

    public void setDac_nums(String dac_nums) {
        this.dac_nums = dac_nums;
    }

    public String getAmp_vendor() {
        return amp_vendor;
    }

    public void setAmp_vendor(String amp_vendor) {
        this.amp_vendor = amp_vendor;
    }

    public String getAmp_model() {
        return amp_model;
    }

    public void setAmp_model(String amp_model) {
        this.amp_model = amp_model;
    }

    public String getAmp_nums() {
        return amp_nums;
    }

    public void setAmp_nums(String amp_nums) {
        this.amp_nums = amp_nums;
    }

    public String getO3p5_aux() {
        return o3p5_aux;
    }

    public void setO3p5_aux(String o3p5_aux) {
        this.o3p5_aux = o3p5_aux;
    }

    public String getO4p4_bal() {
        return o4p4_bal;
    }

    public void setO4p4_bal(String o4p4_bal) {
        this.o4p4_bal = o4p4_bal;
    }

    public String getMic() {
        return mic;
    }

    public void setMic(String mic) {
        this.mic = mic;
    }

    public String getLinectl() {
        return linectl;
    }

    public void setLinectl(String linectl) {
        this.linectl = linectl;
    }

    public String getLcd() {
        return lcd;
    }

    public void setLcd(String lcd) {
        this.lcd = lcd;
    }

    public String getLed() {
        return led;
    }

    public void setLed(String led) {
        this.led = led;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBt() {
        return bt;
    }

    public void setBt(String bt) {
        this.bt = bt;
    }

    public String getWlan() {
        return wlan;
    }

    public void setWlan(String wlan) {
        this.wlan = wlan;
    }

    public String getExt_power() {
        return ext_power;
    }

    public void setExt_power(String ext_power) {
        this.ext_power = ext_power;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getOsc_45m49m() {
        return osc_45m49m;
    }

    public void setOsc_45m49m(String osc_45m49m) {
        this.osc_45m49m = osc_45m49m;
    }

    public String getMqa() {
        return mqa;
    }

    public void setMqa(String mqa) {
        this.mqa = mqa;
    }

    public String getPcm_max() {
        return pcm_max;
    }

    public void setPcm_max(String pcm_max) {
        this.pcm_max = pcm_max;
    }

    public String getDop_max() {
        return dop_max;
    }

    public void setDop_max(String dop_max) {
        this.dop_max = dop_max;
    }

    public String getNative_max() {
        return native_max;
    }

    public void setNative_max(String native_max) {
        this.native_max = native_max;
    }

    /**
     * Packet layout as read: bytes 0–3 are skipped, bytes 4–27 are the 24 single-byte fields,
     * 28–31 pcm_max, 32–35 dop_max and 36–39 native_max. That is 40 bytes in all, which matches
     * the length check, and any bytes after index 39 are ignored.
     */
    public static final HardwareInfo parser(byte[] all) {
        // 长度不足 40 字节视为无效数据
        if (all.length < 40) {
            return null;
        }

        HardwareInfo hd = new HardwareInfo();
        // len is the header offset, not a length. i counts the fields already read and advances
        // with each post-increment, so the field at position k comes from all[4 + k].
        int len = 4;
        int i = 0;
        // String.valueOf on a byte gives signed decimal text, so a packet byte of 0xC8 is stored
        // as "-56", not "200".
        hd.setModel(String.valueOf(all[len + i++]));
        hd.setChip_vendor(String.valueOf(all[len + i++]));
        hd.setChip_model(String.valueOf(all[len + i++]));
        hd.setTypec(String.valueOf(all[len + i++]));
        hd.setLdo(String.valueOf(all[len + i++]));
        hd.setDac_vendor(String.valueOf(all[len + i++]));
        hd.setDac_model(String.valueOf(all[len + i++]));
        hd.setDac_nums(String.valueOf(all[len + i++]));
        hd.setAmp_vendor(String.valueOf(all[len + i++]));
        hd.setAmp_model(String.valueOf(all[len + i++]));
        hd.setAmp_nums(String.valueOf(all[len + i++]));
        hd.setO3p5_aux(String.valueOf(all[len + i++]));
        hd.setO4p4_bal(String.valueOf(all[len + i++]));
        hd.setMic(String.valueOf(all[len + i++]));
        hd.setLinectl(String.valueOf(all[len + i++]));
        hd.setLcd(String.valueOf(all[len + i++]));
        hd.setLed(String.valueOf(all[len + i++]));
        hd.setKey(String.valueOf(all[len + i++]));
        hd.setBt(String.valueOf(all[len + i++]));
        hd.setWlan(String.valueOf(all[len + i++]));
        hd.setExt_power(String.valueOf(all[len + i++]));
        hd.setBattery(String.valueOf(all[len + i++]));
        hd.setOsc_45m49m(String.valueOf(all[len + i++]));
        hd.setMqa(String.valueOf(all[len + i++]));
        // 以下三项各占 4 字节
        hd.setPcm_max(String.valueOf(Message.bytesToInt(all, len + i)));
        hd.setDop_max(String.valueOf(Message.bytesToInt(all, len + i + 4)));
        hd.setNative_max(String.valueOf(Message.bytesToInt(all, len + i + 8)));

        // Once the length check passes, every one of the 27 setters has run, so no field is left
        // null.
        return hd;
    }
}
