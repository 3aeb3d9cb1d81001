/*
 * Builds fixed 64-byte command frames for a USB-attached device and hands them to the shared
 * MBConnection. The frames cover EQ filters, ADC and DAC offsets, screen, mute, volume lock and
 * line control. Every frame starts with 75, then 1 for a write or -128 for a read, then a command
 * code and a length or parameter byte; any payload starts at byte 4 and the rest stays zero.
 * initDeviceConnection must run before any send, and until then, or after clearConnection, writes
 * mostly do nothing while reads report an error. Writes go through writeAsync keyed by a command
 * id, and reads run a blocking write-then-read inside a Runnable given to readAsync.
 */
package net.zalrofen.usb.device.cb;

import android.util.Log;

import java.util.Arrays;

import net.zalrofen.usb.AppManager;
import net.zalrofen.usb.device.ByteUtil;
import net.zalrofen.usb.device.HexUtil;
import net.zalrofen.usb.device.LogUtil;
import net.zalrofen.usb.utils.equtils.WPEQFilter;

public class WPCBDataSender {
    /**
     * volatile so the unlocked first check in getInstance never sees a partly built object.
     */
    private static volatile WPCBDataSender instance = null;
    /**
     * Fixed-point scale with 8 fractional bits: a value v is sent as round(v * 256), so 1.0
     * becomes 256.
     */
    public static final int ADC_BASE = 256;
    /**
     * Used as the scale for the EQ gain coefficient, not by updateDACOffset, which sends its int
     * unscaled.
     */
    public static final int DAC_BASE = 256;
    /**
     * Shared by all send methods; each method copies it to a local once, so its null check and its
     * write use the same reference.
     */
    private MBConnection deviceConnection;

    /**
     * Logs bytes 28 through 47 of an EQ frame as five 4-byte hex groups starting at 28, 32, 36, 40
     * and 44, which covers the fixed filter fields.
     */
    private void printFormatEQData(byte[] bytes) {
        byte[] data = new byte[4];
        for (int i = 28; i < 48; i += 4) {
            System.arraycopy(bytes, i, data, 0, data.length);
            String hex = HexUtil.byteArrayToHexString(data);
            Log.d(WPCBDataSender.class.getName(), "hex=" + hex);
        }
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static WPCBDataSender getInstance() {
        if (instance == null) {
            synchronized (WPCBDataSender.class) {
                if (instance == null) {
                    instance = new WPCBDataSender();
                }
            }
        }
        return instance;
    }

    public void initDeviceConnection(MBConnection connection) {
        deviceConnection = connection;
    }

    public void clearConnection() {
        deviceConnection = null;
    }

    /**
     * Builds the command 9 frame: byte 3 counts the coefficient bytes plus the four header bytes
     * at 4..7, and the coefficients are copied from byte 8. The fixed fields at 28..36 are written
     * afterwards, so eqData must fit in the 20 bytes from 8 to 27 to survive intact, and more than
     * 56 bytes overruns the array.
     */
    private void doUpdateEQData(int num, int frequency, double coefficient, double quality, int type, int unknowParam0, int unknowParam1, byte[] eqData, IMBDataCallback imbCallback) {
        byte[] data = new byte[64];
        data[0] = 75;
        data[1] = 1;
        data[2] = 9;
        data[3] = (byte) (eqData.length + 4);
        int ndx = 4;
        data[ndx++] = (byte) 0;             // 未知数据
        data[ndx++] = (byte) (num & 0xFF);  // num of eq
        data[ndx++] = (byte) 0;             // 保留数据
        data[ndx++] = (byte) 0;             // 保留数据

        for (int i = 0; i < eqData.length; i++) {
            data[ndx++] = eqData[i];
        }

        // Worked example: quality 0.707 gives round(180.992) = 181, and coefficient 6.0 gives
        // 1536, sent low byte first as 0x00, 0x06.
        int q = (int) Math.round(quality * ADC_BASE);
        int co = (int) Math.round(coefficient * DAC_BASE);
        data[28] = (byte) HexUtil.intToByte(frequency, 0);    // 频率低8位
        data[29] = (byte) HexUtil.intToByte(frequency, 1);    // 频率高8位
        data[30] = (byte) HexUtil.intToByte(q, 0);    // 品质因数低8位
        data[31] = (byte) HexUtil.intToByte(q, 1);    // 品质因数高8位
        data[32] = (byte) HexUtil.intToByte(co, 0);    // 增益系数低8位
        data[33] = (byte) HexUtil.intToByte(co, 1);    // 增益系数高8位
        data[34] = (byte) type;            // 滤波器类型
        data[35] = (byte) unknowParam0;            // 未知参数a
        data[36] = (byte) unknowParam1;            // 未知参数b
        // Logging happens before the null check, so the frame is printed even when nothing is
        // sent.
        printFormatEQData(data);
        MBConnection connection = this.deviceConnection;
        if (connection != null) {
            connection.writeAsync(9, data, imbCallback);
        }
    }

    /**
     * Types 1 to 5 each pick their own WPEQFilter routine. Any other value, including 0 or a
     * negative, takes the same peak routine as type 2, so every type gets a coefficient array.
     */
    public static byte[] computeFilter(int filterType, double frq, double q, double gain) {
        Log.d("EQTest", "type=" + filterType
                + " freq=" + frq
                + " q=" + q
                + " gain=" + gain);

        byte[] result;
        if (filterType == 1) {
            result = WPEQFilter.computeLowshelf(frq, q, gain);  // 低架
        } else if (filterType == 2) {
            result = WPEQFilter.computePeak(frq, q, gain); // 峰值
        } else if (filterType == 3) {
            result = WPEQFilter.computeHighshelf(frq, q, gain); // 高架
        } else if (filterType == 4) {
            result = WPEQFilter.computeLowpass(frq, q, gain); // 低通
        } else if (filterType == 5) {
            result = WPEQFilter.computeHighpass(frq, q, gain); // 高通
        } else {
            result = WPEQFilter.computePeak(frq, q, gain); // 峰值
        }

        Log.d("EQTest", "Result: " + Arrays.toString(result));

        return result;
    }

    /**
     * Computes the filter coefficients on the calling thread, then builds and sends the frame. The
     * arguments to computeFilter are reordered to (type, frequency, quality, coefficient), so
     * coefficient serves as the gain and the int frequency widens to double.
     */
    public void updateEQData(int num, int frequency, double coefficient, double quality, int type, int unknowParam0, int unknowParam1, IMBDataCallback imbCallback) {
        Log.d(WPCBDataSender.class.getName(), "filterIdx=" + num
                + ",freq=" + frequency
                + ",gain=" + coefficient
                + ",q=" + quality
                + ",filterType=" + type
                + ",offset=" + unknowParam0
                + ",selectedIdx=" + unknowParam1
        );
        byte[] eqData = WPCBDataSender.computeFilter(type, frequency, quality, coefficient);
        doUpdateEQData(num, frequency, coefficient, quality, type, unknowParam0, unknowParam1, eqData, imbCallback);
    }

    /**
     * Command 10 with a 4-byte payload of 0, 0, 0xFF, 0xFF; with no connection it sends nothing
     * and calls no callback.
     */
    public void updateEQ2Register(IMBDataCallback imbCallback) {
        byte[] data = new byte[64];
        data[0] = 75;
        data[1] = 1;
        data[2] = 10;
        data[3] = 4;

        data[4] = (byte) 0;             // 未知数据
        data[5] = (byte) 0;  // num of eq
        data[6] = (byte) 0xFF;             // 保留数据
        data[7] = (byte) 0xFF;             // 保留数据

        MBConnection connection = this.deviceConnection;
        if (connection != null) {
            connection.writeAsync(10, data, imbCallback);
        }
    }

    /**
     * Unlike most writers here, a missing connection is reported through onMBDataWriteResult with
     * id 1 and status -1 before returning. Command 1 carries no payload, so byte 3 is 0.
     */
    public void saveEQ2Flash(IMBDataCallback imbCallback) {
        MBConnection connection = this.deviceConnection;
        if (connection == null) {
            if (imbCallback != null) {
                imbCallback.onMBDataWriteResult(1, -1);
            }
            return;
        }
        byte[] data = new byte[64];
        data[0] = 75;
        data[1] = 1;
        data[2] = 1;
        data[3] = 0;
        if (connection != null) {
            connection.writeAsync(1, data, imbCallback);
        }
    }

    /**
     * A missing connection is reported through onMBDataWriteError rather than the result callback,
     * with id 5 and status -1. The frame is command 5 with one payload byte, 4.
     */
    public void resetEQ2Default(IMBDataCallback imbCallback) {
        MBConnection connection = this.deviceConnection;
        if (connection == null) {
            if (imbCallback != null) {
                imbCallback.onMBDataWriteError(5, -1);
            }
            return;
        }
        byte[] data = new byte[64];
        data[0] = 75;
        data[1] = 1;
        data[2] = 5;
        data[3] = 1;
        data[4] = (byte) 0x4;
        if (connection != null) {
            connection.writeAsync(5, data, imbCallback);
        }
    }

    /**
     * Scales offset by 256 and narrows it to short, so 0.5 becomes 128 and -1.25 becomes -320;
     * offsets beyond about ±128 wrap when cast. The two bytes from ByteUtil go at positions 4 and
     * 5.
     */
    public void updateADCOffset(float offset, IMBDataCallback imbCallback) {
        byte[] data = new byte[64];
        int value = Math.round(offset * ADC_BASE);
        byte[] dataBytes = ByteUtil.shortToByteArray((short) value, true);
        LogUtil.d("设置ADC值：" + value);
        int ndx = 0;
        data[ndx++] = 75;
        data[ndx++] = 1;
        data[ndx++] = 2;
        data[ndx++] = 2;  // 2个字节

        data[ndx++] = dataBytes[0];
        data[ndx++] = dataBytes[1];
        MBConnection connection = this.deviceConnection;
        // Both a connection and a non-null callback are needed here; with a null callback nothing
        // is sent.
        if (connection != null && imbCallback != null)
            connection.writeAsync(2, data, imbCallback);
    }

    /**
     * Sends command 2 with parameter 1, then reads one 64-byte reply, each step with a timeout
     * argument of 1000. Every outcome goes to onMBDataReadResult: status 0 with whatever read
     * returned, even an empty array, and status -1 with an empty array when the write fails or
     * there is no connection. readDataByCmd instead routes failures to onMBDataReadError.
     */
    public void readADCOffset(IMBDataCallback cb) {
        MBConnection connection = this.deviceConnection;
        if (connection != null) {
            connection.readAsync(new Runnable() {
                @Override
                public void run() {
                    byte[] data = new byte[64];
                    data[0] = 75;
                    // -128 is 0x80 in the byte, the read-direction marker used by every read frame
                    // here.
                    data[1] = -128;
                    data[2] = 2;
                    data[3] = 1;

                    if (connection.write(data, 1000)) {
                        byte[] backData = connection.read(64, 1000);

                        if (cb != null) {
                            cb.onMBDataReadResult(2, 0, backData);
                        }
                    } else if (cb != null) {
                        cb.onMBDataReadResult(2, -1, new byte[0]);
                    }
                }
            });
        } else if (cb != null) {
            cb.onMBDataReadResult(2, -1, new byte[0]);
        }
    }

    /**
     * Command 7 with three payload bytes: a fixed 2, the channel and the offset. The casts keep
     * only the low 8 bits, so an offset of 300 goes out as 44 and -1 goes out as 0xFF.
     */
    public void updateDACOffset(int chn, int offset, IMBDataCallback imbCallback) {
        byte[] data = new byte[64];
        int ndx = 0;
        data[ndx++] = 75;
        data[ndx++] = 1;
        data[ndx++] = 7;
        data[ndx++] = 3;

        data[ndx++] = 2;
        data[ndx++] = (byte) chn;
        data[ndx++] = (byte) offset;

        MBConnection connection = this.deviceConnection;
        if (connection != null)
            connection.writeAsync(7, data, imbCallback);
    }

    /**
     * Command 88 with three payload bytes, where open becomes 1 or 0.
     */
    public void updateDACFilter(byte highLow, boolean open, byte freq, IMBDataCallback imbCallback) {
        byte[] data = new byte[64];
        int ndx = 0;
        data[ndx++] = 75;
        data[ndx++] = 1;
        data[ndx++] = 88;
        data[ndx++] = 3;

        data[ndx++] = highLow;
        data[ndx++] = (byte) (open ? 1 : 0);
        data[ndx++] = freq;

        MBConnection connection = this.deviceConnection;
        if (connection != null)
            connection.writeAsync(88, data, imbCallback);
    }

    /**
     * Command 30 with a one-byte version; values above 255 keep only their low 8 bits.
     */
    public void changeUacVersion(int version, IMBDataCallback imbCallback) {
        byte[] data = new byte[64];
        int ndx = 0;
        data[ndx++] = 75;
        data[ndx++] = 1;
        data[ndx++] = 30;
        data[ndx++] = 1;
        data[ndx++] = (byte) version;

        MBConnection connection = this.deviceConnection;
        if (connection != null)
            connection.writeAsync(30, data, imbCallback);
    }

    /**
     * Command 18 with three payload bytes; the whole 64-byte frame is logged as hex before
     * sending.
     */
    public void simulatePress(int key, int unknown1, int unknown2, IMBDataCallback imbCallback) {
        byte[] data = new byte[64];
        int ndx = 0;
        data[ndx++] = 75;
        data[ndx++] = 1;
        data[ndx++] = 18;
        data[ndx++] = 3;
        data[ndx++] = (byte) key;
        data[ndx++] = (byte) unknown1;
        data[ndx++] = (byte) unknown2;

        Log.d("simulatePress", "data=" + bytesToHex(data));

        MBConnection connection = this.deviceConnection;
        if (connection != null)
            connection.writeAsync(18, data, imbCallback);
    }

    /**
     * Command 82 with the brightness in one byte; readBrightness reads it back using the same
     * code.
     */
    public void updateScreenBrightness(int brightness, IMBDataCallback imbCallback) {
        byte[] data = new byte[64];
        int ndx = 0;
        data[ndx++] = 75;
        data[ndx++] = 1;
        data[ndx++] = 82;
        data[ndx++] = 1;
        data[ndx++] = (byte) brightness;

        MBConnection connection = this.deviceConnection;
        if (connection != null)
            connection.writeAsync(82, data, imbCallback);
    }

    /**
     * Byte 3 declares three payload bytes, but only two are set, a fixed 2 and the flag; the third
     * stays 0 from allocation.
     */
    public void mute(int flag, IMBDataCallback imbCallback) {
        byte[] data = new byte[64];
        int ndx = 0;
        data[ndx++] = 75;
        data[ndx++] = 1;
        data[ndx++] = 84;
        data[ndx++] = 3;
        data[ndx++] = 2;
        data[ndx++] = (byte) (flag);

        MBConnection connection = this.deviceConnection;
        if (connection != null)
            connection.writeAsync(84, data, imbCallback);
    }

    /**
     * The only reader here that passes a non-zero parameter, 2, in byte 3.
     */
    public void readDACOffset(IMBDataCallback callback) {
        readDataByCmd(7, 2, callback);
    }

    public void readUACData(IMBDataCallback callback) {
        readDataByCmd(30, 0, callback);
    }

    public void readBrightness(IMBDataCallback callback) {
        readDataByCmd(82, 0, callback);
    }

    public void readDacFilter(IMBDataCallback callback) {
        readDataByCmd(88, 0, callback);
    }

    /**
     * Formats each byte as two uppercase hex digits of its unsigned value, so -128 prints as 80,
     * and trims the trailing space.
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X ", b));
        }
        return hex.toString().trim();
    }

    /**
     * The frame carries command byte 2 with length 1 and leaves the payload at zero, while
     * writeAsync is given id 99. Callbacks therefore see 99, not the 2 that updateADCOffset also
     * uses.
     */
    public void clearDeviceData(IMBDataCallback callback) {
        byte[] data = new byte[64];
        int ndx = 0;
        data[ndx++] = 75;
        data[ndx++] = 1;
        data[ndx++] = 2;
        data[ndx++] = 1;
        MBConnection connection = this.deviceConnection;
        if (connection != null) {
            connection.writeAsync(99, data, callback);
        }
    }

    public void readMute(IMBDataCallback callback) {
        readDataByCmd(84, 0, callback);
    }

    /**
     * Wraps the exchange in a Runnable for readAsync: it writes the request frame, then reads one
     * 64-byte reply, each with a timeout argument of 1000. There are three outcomes. A reply with
     * data goes to onMBDataReadResult with status 0. An empty reply goes to onMBDataReadError with
     * status 0. A failed write or an absent connection goes to onMBDataReadError with status -1
     * and an empty array.
     */
    private void readDataByCmd(final int cmd, final int pre, final IMBDataCallback cb) {
        /**
         * byte 0:前缀 ,byte 1:读取方向,byte 2:通讯固件的命令 ,byte 3:参数 pre
         */
        MBConnection connection = this.deviceConnection;
        if (connection != null) {
            connection.readAsync(new Runnable() {
                @Override
                public void run() {
                    byte[] data = new byte[64];
                    data[0] = 75;
                    data[1] = -128;
                    data[2] = (byte) cmd;
                    data[3] = (byte) pre;

                    // Uses the connection captured before readAsync, so a clearConnection call
                    // after scheduling does not stop this request.
                    boolean success = connection.write(data, 1000);
                    if (success) {
                        byte[] backData = connection.read(64, 1000);
                        if (cb != null) {
                            if (backData.length > 0) {
                                cb.onMBDataReadResult(cmd, 0, backData);
                            } else {
                                cb.onMBDataReadError(cmd, 0, backData);
                            }
                        }
                    } else if (cb != null) {
                        cb.onMBDataReadError(cmd, -1, new byte[0]);
                    }
                }
            });
        } else if (cb != null) {
            cb.onMBDataReadError(cmd, -1, new byte[0]);
        }
    }

    public void readBinVersion(IMBDataCallback callback) {
        readDataByCmd(12, 0, callback);
    }

    public void readHareWireInfo(IMBDataCallback callback) {
        readDataByCmd(89, 0, callback);
    }

    /**
     * Command 81 with one byte; readScreenOn reads it back using the same code.
     */
    public void screenOn(int on, IMBDataCallback callback) {
        byte[] data = new byte[64];
        data[0] = 75;
        data[1] = 1;
        data[2] = 81;  // 屏幕开关命令
        data[3] = 1;
        data[4] = (byte) on;
        MBConnection connection = this.deviceConnection;
        if (connection != null) {
            connection.writeAsync(81, data, callback);
        }
    }

    public void readScreenOn(IMBDataCallback callback) {
        readDataByCmd(81, 0, callback);
    }

    /**
     * Byte 3 declares one payload byte, but byte 4 is left at 0.
     */
    public void reset2Default(IMBDataCallback callback) {
        byte[] data = new byte[64];
        data[0] = 75;
        data[1] = 1;
        data[2] = 23;
        data[3] = 1;
        MBConnection connection = this.deviceConnection;
        if (connection != null) {
            connection.writeAsync(23, data, callback);
        }
    }

    /**
     * The AppManager is passed straight to writeAsync as the callback; the frame is command 4 with
     * byte 4 left at 0.
     */
    public void save2Flash(AppManager callback) {
        byte[] data = new byte[64];
        data[0] = 75;
        data[1] = 1;
        data[2] = 4;
        data[3] = 1;
        MBConnection connection = this.deviceConnection;
        if (connection != null) {
            connection.writeAsync(4, data, callback);
        }
    }

    /**
     * Command 97; the lock value is narrowed to one byte and read back by readVolumeLock.
     */
    public void updateVolumeLock(int lock, IMBDataCallback callback) {
        byte[] data = new byte[64];
        data[0] = 75;
        data[1] = 1;
        data[2] = 97;
        data[3] = 1;
        data[4] = (byte) lock;
        MBConnection connection = this.deviceConnection;
        if (connection != null) {
            connection.writeAsync(97, data, callback);
        }
    }

    public void readVolumeLock(IMBDataCallback callback) {
        readDataByCmd(97, 0, callback);
    }

    /**
     * Command 96 with the same single-byte layout as the volume lock, read back by
     * readLineControl.
     */
    public void updateLineControl(int lineControl, IMBDataCallback callback) {
        byte[] data = new byte[64];
        data[0] = 75;
        data[1] = 1;
        data[2] = 96;
        data[3] = 1;
        data[4] = (byte) lineControl;
        MBConnection connection = this.deviceConnection;
        if (connection != null) {
            connection.writeAsync(96, data, callback);
        }
    }

    public void readLineControl(IMBDataCallback callback) {
        readDataByCmd(96, 0, callback);
    }
}
