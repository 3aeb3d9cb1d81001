/*
 * Sends and reads equaliser bands, EQ index and gain registers over a USB bulk OUT/IN endpoint
 * pair, using one shared instance from getInstance. initConnection must run first to store the
 * connection and pick the endpoints. Until then, every queued task fails in validateConnection,
 * and the failure is only logged. Each public call wraps its work with queueTask into a small
 * static queue that a single background thread drains in order, so USB traffic never runs on the
 * caller's thread. Every frame is 11 bytes: head, register, three zeros, command byte (0x57 write,
 * 0x52 read, 0x53 flash), a zero and four data bytes. Each frame is followed by a read of up to 20
 * bytes from the IN endpoint.
 */
package net.zalrofen.usb.device.kt;

import static android.hardware.usb.UsbConstants.USB_DIR_IN;
import static android.hardware.usb.UsbConstants.USB_DIR_OUT;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.zalrofen.usb.device.cb.MBConnection;

public class WPKTDataSender {
    /**
     * Bounded to 5 pending tasks and shared by every instance. queueTask uses offer, so a sixth
     * task is dropped rather than blocking the caller.
     */
    private static final BlockingQueue<Runnable> sendQueue = new LinkedBlockingQueue<>(5);
    private static final int QUEUE_CAPACITY = 5;
    private UsbDeviceConnection deviceConn;
    private UsbEndpoint outEndpoint;
    private UsbEndpoint inEndpoint;
    /**
     * Selects the register layout. 17 means 5 EQ bands; any other value means 6. 19 and 999 also
     * change registers and frequency scaling.
     */
    private int schemeNo = 17;
    private MBConnection activeConnection;
    private static volatile WPKTDataSender instance;
    public interface OnDacGainReadListener {
        void onDacGainRead(float gainDb);
    }


    // 静态初始化发送线程（只启动一次）
    static {
        // Started once when the class loads. This one thread runs queued tasks one at a time in
        // FIFO order, so packets from different calls never interleave on the endpoints.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("WPKT-DataSender");
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        Runnable task = sendQueue.take();
                        // queueTask wraps every task it offers in a catch of Exception, so a
                        // failing task is logged and this loop keeps taking.
                        task.run();
                    } catch (InterruptedException e) {
                        Log.w(TAG, "Sender thread interrupted");
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }).start();
    }

    private static final String TAG =  WPKTDataSender.class.getName();
    /**
     * Rejects a null or disconnected connection. If several endpoints share a direction, the last
     * one in index order is kept. It is synchronized on the instance, as queued tasks are, so it
     * cannot swap endpoints in the middle of a task.
     */
    public synchronized void initConnection(MBConnection connection, int schemeNo) {
        if (connection == null || !connection.isConnected()) {
            throw new IllegalArgumentException("Invalid connection");
        }
        activeConnection = connection;
        deviceConn = connection.usbDeviceConnection;
        this.schemeNo = schemeNo;
        for (int i = 0; i < connection.usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = connection.usbInterface.getEndpoint(i);
            if (endpoint.getDirection() == USB_DIR_OUT) {
                outEndpoint = endpoint;
            } else if (endpoint.getDirection() == USB_DIR_IN) {
                inEndpoint = endpoint;
            }
        }
        if (outEndpoint == null || inEndpoint == null) {
            throw new IllegalArgumentException("Missing endpoints");
        }
    }

    /**
     * Does nothing when no connection is active. Otherwise it also empties the shared queue, so
     * tasks queued by any caller but not yet started are discarded. schemeNo is left as it was.
     */
    public synchronized void clearConnection() {
        if (activeConnection != null) {
            try {
                deviceConn.releaseInterface(activeConnection.usbInterface);
            } catch (Exception e) {
                Log.e(TAG, "Release interface failed: " + e.getMessage());
            }
            deviceConn = null;
            outEndpoint = null;
            inEndpoint = null;
            activeConnection = null;
            sendQueue.clear();
        }
    }

    // 映射表：UI下拉框索引 → 协议类型值
    private static final int[] UI_TO_PROTOCOL_TYPE = {0, 1, 2, 3, 4};

    // ======================== EQ读取相关方法 ========================
    public interface OnDacEqReadListener {
        void onDacEqRead(List<EQBand> bands);
        void onError(String msg);
    }
    public interface OnIndexReadListener {
        void onIndexRead(int index); // 读取到有效EQ索引
        void onError(String msg);    // 读取失败
    }
    /**
     * Each band uses two consecutive registers: baseReg+2i carries frequency and gain, and
     * baseReg+2i+1 carries Q and filter type. For example, the default DAC layout writes band 2 to
     * 0x2A and 0x2B. For scheme 19 DAC writes, indexval serves both as the base register and as
     * the saved index.
     */
    void sendEqBands2(List<Map<String, Object>> bands, boolean isDac, int indexval) {

        validateConnection();

        int gain, qFactor;
        int bandCount = (schemeNo != 17) ? 6 : 5;
        int baseReg;
        int globalReg;
        if (schemeNo == 19) {
            // 方案19的DAC频段以传入索引为起始寄存器
            baseReg = isDac ? indexval : 0x53;
            globalReg = isDac ? 0x34 : 0x52;
        } else if (schemeNo == 999) {
            baseReg = isDac ? 0x35 : 0x42;
            globalReg = isDac ? 0x34 : 0x40;
        } else {
            baseReg = isDac ? 0x26 : 0x1A; // DAC:0x26，ADC:0x1A
            globalReg = isDac ? 0x24 : 0x18; // DAC:0x24，ADC:0x18
        }

        byte tag = (byte) 0x57;
        if (schemeNo == 999) {
            tag = (byte) 0x31;
        }

        // A null list or a wrong band count returns without sending anything, including the index
        // save.
        if (bands == null || bands.size() != bandCount) {
            return;
        }

        // 逐个发送频段配置
        for (int i = 0; i < bandCount; i++) {
            Map<String, Object> band = bands.get(i);
            int finalQ = 0;
                // 1. 从band中获取原始值
                int baseFreq = ((Number) band.get("freq")).intValue();
                // Q is scaled by 1000 and gain by 10. For example, q 0.707 gives 707, and gain
                // -3.5 gives -35, which is sent little-endian as 0xDD 0xFF. A missing key throws,
                // and any bands already sent stay written.
                qFactor = (int) (((Number) band.get("q")).floatValue() * 1000);
                gain = (int) (((Number) band.get("gain")).floatValue() * 10);
            //频率必须是原来的一半（方案19/999除外）。
            finalQ = (schemeNo != 19 && schemeNo != 999) ? baseFreq / 2 : baseFreq;
            int uiUserSelectType = 0;//第一栏为滤波器类型。
            if (band.get("filterTypes") != null) {
                uiUserSelectType = ((Number) band.get("filterTypes")).intValue();

            }

                // 计算8-15范围内的值（包含8和15）
                int result = 8 + (uiUserSelectType & 7);
            byte[] eqPacket = new byte[]{KtFrame.HEAD, (byte) (baseReg + i * 2), 0x00, 0x00, 0x00, tag, 0x00, (byte) (finalQ & 0xFF),
                    (byte) ((finalQ >> 8) & 0xFF), (byte) (gain & 0xFF),
                    (byte) ((gain >> 8) & 0xFF)
            };
            // A timeout of 0 makes the OUT transfer wait without limit. The 20-byte reply is read
            // into a throwaway buffer, and neither return value is checked.
            deviceConn.bulkTransfer(outEndpoint, eqPacket, eqPacket.length, 0);
            deviceConn.bulkTransfer(inEndpoint, new byte[20], 20, 1000);
            eqPacket = new byte[]{KtFrame.HEAD, (byte) (baseReg + i * 2+1), 0x00, 0x00, 0x00, tag, 0x00, (byte) (qFactor & 0xFF),
                    (byte) ((qFactor >> 8) & 0xFF), (byte) result,
                    0x00
            };
            deviceConn.bulkTransfer(outEndpoint, eqPacket, eqPacket.length, 0);
            deviceConn.bulkTransfer(inEndpoint, new byte[20], 20, 1000);
        }

        // 发送1组全局配置
        byte[] globalPacket = new byte[]{KtFrame.HEAD, (byte) (globalReg), 0x00, 0x00, 0x00, tag, 0x00, 0x01, 0x00, 0x00, 0x00};
        deviceConn.bulkTransfer(outEndpoint, globalPacket, globalPacket.length, 0);
        deviceConn.bulkTransfer(inEndpoint, new byte[20], 20, 1000);
        // 发送完成后，将选中的indexval值写入对应寄存器
        saveIndexToDevice(indexval);
    }
     /**
      * Takes indexval before isDac, the reverse of sendEqBands2, and swaps them when queueing.
      */
     public void sendEqBands(List<Map<String, Object>> bands, int indexval, boolean isDac) {
        queueTask(() -> sendEqBands2(bands, isDac, indexval));
    }


    /**
     * 将EQ索引值写入设备对应寄存器（0x02，方案19为0x16）
     * @param index 选中的EQ索引值（UI下拉框的indexval）
     */
    private void saveIndexToDevice(int index) {
        validateConnection();
        // 组包规范：[标识0x4B, 寄存器, 0, 0, 0, 命令码(0x57), 0, 索引, 0, 0, 0]
        byte tag = (byte) 0x57 ;
        int globalReg;

        if (schemeNo == 19)
        {
            tag = (byte) (0x57) ;
            globalReg = 0x16;
        }else {
            globalReg = 0x02;
        }

        byte[] indexPacket = new byte[]{
                KtFrame.HEAD, (byte) globalReg, // 标识+寄存器
                0x00, 0x00, 0x00,
                tag,      // 写命令
                0x00,
                (byte) index, // 选中的索引值（低8位）
                0x00,
                0x00, 0x00
        };
        // 发送指令 + 读取ACK
        deviceConn.bulkTransfer(outEndpoint, indexPacket, indexPacket.length, 1000);
        deviceConn.bulkTransfer(inEndpoint, new byte[20], 20, 1000);
    }
    /**
     * Checks deviceConn on the caller's thread so that an unconnected call reports onError at
     * once. Otherwise the listener is invoked later on the sender thread.
     */
    public void readEqIndexAsync( OnIndexReadListener listener) {
        if(deviceConn==null)
        {
            if (listener != null) {
                listener.onError("USB设备未连接");
            }
            return;
        }
         queueTask(() -> readEqIndexAsync2( listener));
     }
    void readEqIndexAsync2(  OnIndexReadListener listener) {
        validateConnection();

        try {
            // 构建读指令包：寄存器0x02，方案19为0x16
            byte tag = 0x52;
            int reg = 0x02;
            if (schemeNo == 19)
            {
                tag=0x52;
                reg=0x16;
            }
            byte[] readPacket = new byte[]{
                    KtFrame.HEAD, (byte) reg, // 标识+对应寄存器
                    0x00,             // 保留字节1
                    0x00,             // 保留字节2
                    0x00,             // 保留字节3
                    tag,          // 系统指令：读数据
                    0x00, 0x00, 0x00, 0x00, 0x00, // 空白数据
            };

            // 1. 发送组包完成的读指令
            deviceConn.bulkTransfer(outEndpoint, readPacket, readPacket.length, 1000);

            // 2. 读取设备返回的数据
            byte[] response = new byte[20];
            deviceConn.bulkTransfer(inEndpoint, response, response.length, 1000);

            // 3. 解析返回数据，EQ索引位于response[7]
            int index = response[7] & 0xFF;
            // 4. 把解析好的index返回给UI
            if (listener != null) {
                listener.onIndexRead(index);
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    // EQ频段数据结构体
    public static class EQBand {
        public int freq;   // 频率
        public float gain;  // 增益（dB）
        public float q;     // Q值
        public int type;   // 滤波器类型（0-7）
    }

    // 异步读取DAC EQ接口：传入回调，读取完成后返回数据
    public void readDacEqAsync(OnDacEqReadListener listener) {
        if (deviceConn == null) {
            Log.w(WPKTDataSender.class.getName(), "readDacEqAsync: deviceConn is null, drop this task");
            return;
        }
        queueTask(() -> readDacEqAsync2(listener));
    }
    /**
     * Always reads 5 bands from 0x26, whatever schemeNo is. So on 6-band schemes the last band is
     * not read.
     */
    void readDacEqAsync2(OnDacEqReadListener listener) {
        validateConnection();
        final int dacBaseReg = 0x26; // DAC起始参数寄存器
        List<EQBand> bands = new ArrayList<>();

        try {
            // 循环读取5个频段
            for (int i = 0; i < 5; i++) {
                // ========== 步骤1：读当前频段的频率+增益（第一段指令） ==========
                byte[] readPacket1 = new byte[11];
                readPacket1[0] = KtFrame.HEAD;        // 帧头
                readPacket1[1] = (byte) (dacBaseReg + i * 2); // 寄存器地址：起始+i*2
                readPacket1[2] = 0x00;
                readPacket1[3] = 0x00;
                readPacket1[4] = 0x00;
                readPacket1[5] = (byte) 0x52;         // 命令码：读操作
                readPacket1[6] = 0;
                readPacket1[7] = 0;
                readPacket1[8] = 0;
                readPacket1[9] = 0;
                readPacket1[10] = 0;

                // 发送读指令1 + 接收响应
                deviceConn.bulkTransfer(outEndpoint, readPacket1, readPacket1.length, 1000);
                byte[] recv1 = new byte[20];
                deviceConn.bulkTransfer(inEndpoint, recv1, recv1.length, 1000);
                // ========== 步骤2：读当前频段的Q值（第二段指令，寄存器+1） ==========
                byte[] readPacket2 = new byte[11];
                readPacket2[0] = KtFrame.HEAD;        // 帧头
                readPacket2[1] = (byte) (dacBaseReg + i * 2 + 1); // 寄存器：第二段（起始+i*2+1）
                readPacket2[2] = 0x00;
                readPacket2[3] = 0x00;
                readPacket2[4] = 0x00;
                readPacket2[5] = (byte) 0x52;         // 命令码：读操作
                Arrays.fill(readPacket2, 7, 11, (byte) 0); // 全0填充

                // 发送读指令2 + 接收响应
                deviceConn.bulkTransfer(outEndpoint, readPacket2, readPacket2.length, 1000);
                byte[] recv2 = new byte[20];
                deviceConn.bulkTransfer(inEndpoint, recv2, recv2.length, 1000);

                // ========== 步骤3：解析响应数据，拼接EQBand ==========
                // 频率：recv1[7]+recv1[8]（16位：高8位*256+低8位）*2
                int freq = (recv1[8] << 8) | (recv1[7] & 0xFF);
                freq &= 0xFFFF;

                // 增益：recv1[9]+recv1[10]（16位：低8位+高8位*256）/10 → dB
                int gainRaw = (recv1[10] << 8) | (recv1[9] & 0xFF);
                // The cast to short restores the sign: bytes DD FF give -35, which becomes -3.5
                // dB.
                gainRaw = (short) (gainRaw & 0xFFFF);

                // Q值：recv2[7]+recv2[8]（16位：低8位 + 高8位*256）/1000 → 实际Q值
                int qRaw = (recv2[8] << 8) | (recv2[7] & 0xFF);
                qRaw &= 0xFFFF;

                // 类型：recv2[9]（取低3位：0-7）
                int type = recv2[9] & 0x07;

                // 构建EQBand对象
                EQBand band = new EQBand();
                band.freq = freq*2; // 频率*2取真实值
                band.gain = gainRaw / 10.0f; // 增益/10取dB值
                band.q = qRaw / 1000.0f;    // Q值/1000取实际值
                band.type = type;
                bands.add(band);
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e.getMessage());
            }
            return;
        }

        // 读取完成，回调返回EQ数据列表
        if (listener != null) {
            listener.onDacEqRead(bands);
        }
    }

    // ========== 写ADC增益的对外接口 ==========
    public void writeAdcGainDb(int adcGainDb) {
        queueTask(() -> writeAdcGainDb2(adcGainDb));
    }

    // ADC侧增益映射表（寄存器0x3A）
    private static final int[] ADC_GAIN_DB = {30, 24, 18, 12, 6, 0}; // 对应索引0-5
    // ========== 写ADC增益的内部逻辑（寄存器0x3A） ==========
    void writeAdcGainDb2(int adcGainDb) {
        validateConnection();

        // 1. 映射表：数值→索引（0-5）
        int targetGainIndex = 0; // 未匹配时默认索引0
        for (int i = 0; i < ADC_GAIN_DB.length; i++) {
            if (ADC_GAIN_DB[i] == adcGainDb) {
                targetGainIndex = i;
                break;
            }
        }

        // 2. 生成写0x3A寄存器的指令包（只传索引，不传实际dB）
        byte[] writeAdcGainPacket = buildWriteRegPacket(
                (long) 0x3A,                // 寄存器：0x3A
                (long) targetGainIndex,     // 写入的是索引（0-5）
                (byte) 0x57    // 写操作指令（0x57）
        );

        // 3. 打印写入的0x3A寄存器指令包（16进制格式）
        StringBuilder packetHex = new StringBuilder();
        for (byte b : writeAdcGainPacket) {
            // 格式化为2位大写16进制，空格分隔
            packetHex.append(String.format("%02X ", b));
        }
        Log.d(WPKTDataSender.class.getName(),
                "写ADC增益：寄存器=0x3A，索引=" + targetGainIndex + "，dB=" + adcGainDb +
                        "，写入包=[" + packetHex + "]");

        // Writes the register, waits 10 ms, then sends the flash-save frame, all within the same
        // queued task.
        sendAndWaitAck(writeAdcGainPacket); // 发送指令+读ACK
        SystemClock.sleep(10); // 10ms延迟（同DAC写增益）
        saveToFlashInternal(); // 调用固化到Flash
    }
    /**
     * Sends directly on the calling thread rather than through the queue. Its frame uses register
     * 0 and all-zero data.
     */
    public void saveToFlashInternal() {
        validateConnection();
        int tag = 0x53;

        byte[] flashPacket = new byte[]{
                KtFrame.HEAD, // 帧头
                0x00,       // 寄存器
                0x00,
                0x00,
                0x00,
                (byte) (tag & 0xFF), // 命令0x53（固化到Flash）
                0x00,
                0x00,
                0x00,
                0x00,
                0x00
        };

        deviceConn.bulkTransfer(outEndpoint, flashPacket, flashPacket.length, 1000);
        deviceConn.bulkTransfer(inEndpoint, new byte[20], 20, 1000);
    }

    // 固定增益码表（索引↔dB映射）
    private static final float[] CHIP_DAC_DB = {
            Float.NEGATIVE_INFINITY, -18f, -16.5f, -15f, -13.5f, -12f, -10.5f, -9f, -7.5f, -6f, -4.5f, -3f, -1.5f, 0f, 1.5f, 3f
    };

    // 写DAC增益：根据dB算固定索引后直接写入
    public void writeDacGain(float uiGainDb) {
        queueTask(() -> writeDacGain2(uiGainDb));
    }


    void writeDacGain2(float uiGainDb) {
        validateConnection();
        int reg = 0x3B;
        byte t = (byte) 0x57;
        if (schemeNo == 19)
        {
            reg = 0x57;
            t = (byte) 0x57;
        }
        int gainWriteVal = 0;
        if (schemeNo == 19)
        {
            // Truncates toward zero after negating. For example, -6.55 dB gives 65, and +3 dB
            // gives -30, sent as FF FF FF E2 in little-endian order.
            gainWriteVal=(int) (-uiGainDb*10);
        }else {
            int chipGainIndex = dbToChipIndex(uiGainDb);
            gainWriteVal=chipGainIndex;
        }
        byte[] packet = buildWriteRegPacket(
                (long) reg,  // 寄存器地址
                (long)gainWriteVal,     // 芯片索引（0-15），方案19为-dB*10
                t    // 写数据指令（0x57）
        );
        sendAndWaitAck(packet);
        SystemClock.sleep(10);
    }

    // 辅助：找到最接近的dB对应的固定索引（0-15）
    private int dbToChipIndex(float uiGainDb) {
        int bestIndex = 0;
        float minDiff = Float.MAX_VALUE;
        for (int i = 0; i < CHIP_DAC_DB.length; i++) {
            float diff = Math.abs(uiGainDb - CHIP_DAC_DB[i]);
            if (diff < minDiff) {
                minDiff = diff;
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    // 读取DAC增益
    public void readDacGainAsync(OnDacGainReadListener listener) {
        queueTask(() -> readDacGainAsync2(listener));
    }

    void readDacGainAsync2(OnDacGainReadListener listener) {
        // 未实现：不发送指令，也不回调
    }

    // ======================== 私有工具方法 ========================
    private void sendAndWaitAck(byte[] data) {
        try {
            int sendCount = deviceConn.bulkTransfer(
                    outEndpoint, data, data.length, 1000
            );
            if (sendCount != data.length) return;
            // 读取ACK
            deviceConn.bulkTransfer(inEndpoint, new byte[20], 20, 1000);
        } catch (Exception ignored) {}
    }

    /**
     * Checks only deviceConn, not the endpoints. When called inside a queued task, the thrown
     * exception is caught and logged by queueTask.
     */
    private void validateConnection() {
        if (deviceConn == null) {
            throw new IllegalStateException("USB device not connected");
        }
    }

    /**
     * The wrapper locks the instance, which excludes initConnection and clearConnection while a
     * task runs. Exceptions are logged rather than stopping the sender thread.
     */
    private void queueTask(Runnable task) {
        sendQueue.offer(() -> {
            try {
                synchronized (WPKTDataSender.this) {
                    task.run();
                }
            } catch (Exception e) {
                Log.e(TAG, "队列任务异常: " + e.getMessage(), e);
            }
        });
    }
    // 单例模式
    public static synchronized WPKTDataSender getInstance() {
        if (instance == null) {
            instance = new WPKTDataSender();
        }
        return instance;
    }
    // 回调接口（方便UI处理结果）
    public interface OnAdcGainDbReadListener {
        void onAdcGainDbRead(int gainDb);
    }
    /**
     * Stores the value little-endian in bytes 7 to 10. For example, register 0x3A with value 2
     * gives data bytes 02 00 00 00, and -30 gives E2 FF FF FF.
     */
    private byte[] buildWriteRegPacket(long regAddr, long regValue, byte cmdCode) {
        return new byte[] {
                KtFrame.HEAD,
                (byte) (regAddr & 0xFF),
                0, 0, 0,
                cmdCode,
                0,
                (byte) (regValue & 0xFF),
                (byte) ((regValue >> 8) & 0xFF),
                (byte) ((regValue >> 16) & 0xFF),
                (byte) ((regValue >> 24) & 0xFF)
        };
    }
    public interface OnDeviceVersionReadListener {
        void onVersionRead(String versionInfo); // 读取成功
        void onError(String errorMsg);          // 读取/解析失败
    }
}
