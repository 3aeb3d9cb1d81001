/*
 * Converts between a signed DAC byte and a slider progress value, with a separate baseline for the
 * "AE8" device. A switch on a null deviceName throws NullPointerException.
 */
package net.zalrofen.solink.app.util;

public class DacUtils {
    /**
     * dac值(补码值)转换为调节条进度值
     */
    public static int dacValueToProgressValue(byte value, String deviceName) {
        int progress;
        int max = 120;
        switch (deviceName) {
            case "AE8":
                // AE8 以 238 为基准，每 1 进度 1.2
                progress = Math.round((238 - (value & 0xff)) / 1.2f);
                break;
            default:
                // The same rule with a base of 120: a byte of 108 gives (120 - 108) / 1.2 = 10.
                progress = Math.round((max - (value & 0xff)) / 1.2f);
                break;
        }
        return progress;
    }

    /**
     * 调节条进度值转换为dac值
     */
    public static int progressValueToDacValue(int progress, String deviceName) {
        int value;
        switch (deviceName) {
            case "AE8":
                // Inverse of the AE8 branch above: progress 10 gives 238 - 12 = 226, which is the
                // byte -30 once cast back to byte.
                value = (int) Math.round(238 - progress * 1.2);
                break;
            default:
                // Math.round on a double returns a long, so the cast narrows it to int; progress
                // 10 gives 108.
                value = (int) Math.round(120 - progress * 1.2);
                break;
        }
        return value;
    }
}
