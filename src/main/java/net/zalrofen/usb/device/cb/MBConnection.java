/*
 * Wraps an Android USB bulk connection whose public fields are filled in by the caller.
 * isConnected requires all five fields to be set: the device, the connection, the interface and
 * both endpoints. The synchronous write and read run bulk transfers on the calling thread, while
 * the async variants queue work on an executor and report outcomes through IMBDataCallback.
 * release shares the instance lock with write, read and the transfer inside writeAsync, so it
 * cannot close the connection during one of those transfers.
 */
package net.zalrofen.usb.device.cb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import net.zalrofen.usb.device.HexUtil;
import net.zalrofen.usb.device.LogUtil;
import net.zalrofen.usb.device.ThreadUtil;

/***
 * @functional USB连接 异步发送数据、接收数据
 */
public class MBConnection {

    public UsbManager usbManager;
    public UsbDevice usbDevice;
    public UsbDeviceConnection usbDeviceConnection;
    public UsbInterface usbInterface;
    public UsbEndpoint usbOutEndpoint;
    public UsbEndpoint usbInEndpoint;
    //发送命令异步队列
    private ExecutorService workQueue = ThreadUtil.newSingleQueueTask();

    /**
     * Releases the claimed interface and closes the connection only when both are set. shutdownNow
     * drops queued tasks and interrupts a running one. The queue is not recreated, so async calls
     * on this instance are dropped or report -1 afterwards.
     */
    public synchronized void release() {
        if (usbDeviceConnection != null && usbInterface != null) {
            usbDeviceConnection.releaseInterface(usbInterface);
            usbDeviceConnection.close();
            usbDeviceConnection = null;
            usbInterface = null;
        }
        if (usbInEndpoint != null) {
            usbInEndpoint = null;
        }

        if (usbOutEndpoint != null) {
            usbOutEndpoint = null;
        }

        if (workQueue != null) {
            workQueue.shutdownNow(); //将直接关闭工作队列，正在执行的发送任务会被中断
            workQueue = null;
        }
    }

    public boolean isConnected() {
        if (usbDevice == null ||
                usbDeviceConnection == null ||
                usbInterface == null ||
                usbOutEndpoint == null ||
                usbInEndpoint == null) {
            return false;
        }

        return true;
    }

    /**
     * A 50 ms pause after each async write, so that queued commands reach the device spaced apart.
     */
    public void delay() {
        ThreadUtil.sleep(50);
    }

    /***
     * 发送数据
     * @param data	数据
     * @return true=数据发送成功，false=数据发送失败
     */
    public boolean write(byte[] data) {
        // A timeout of 0 makes bulkTransfer wait without limit.
        return write(data, 0);
    }

    public synchronized boolean write(byte[] data, int timeout) {
        LogUtil.d("[Host->Device] data: " + HexUtil.byteArrayToHexString(data));
        // Fails when disconnected or after release. bulkTransfer returns the bytes sent or a
        // negative value, so any non-negative count, including 0, counts as success.
        if (!isConnected() || workQueue == null) return false;
        int ret = usbDeviceConnection.bulkTransfer(usbOutEndpoint, data, data.length, timeout);
        return ret < 0 ? false : true;
    }

    public void writeAsync(Runnable runnable) {
        if (!isConnected() || workQueue == null) return;
        workQueue.execute(runnable);
    }

    /**
     * 异步发送数据到USB设备。
     * 方法会检查设备连接状态和工作队列，若不可用则通知写失败并返回。
     * 在连接可用时将写任务提交到 workQueue，使用 usbDeviceConnection.bulkTransfer 写入数据并根据返回值通知写结果。
     *
     * @param cmd 指令类型
     * @param data 指令数据
     * @param cb 发送结果回调
     */
    public void writeAsync(final int cmd, final byte[] data, final IMBDataCallback cb) {
        LogUtil.d("[Host->Device] cmd: " + HexUtil.int2hex(cmd) + ", data: " + HexUtil.formatHexString(data, true));
        // When disconnected or released, the failure (-1) is reported synchronously on the
        // caller's thread.
        if (!isConnected() || workQueue == null) {
            notifyWriteResult(cmd, -1, cb);
            return;
        }
        workQueue.execute(new Runnable() {
            @Override
            public void run() {
                boolean connected;
                int ret = -1;
                // Connection state is checked again under the lock, because release may have run
                // between queueing and execution. The callbacks are then made outside the lock, on
                // the worker thread.
                synchronized (MBConnection.this) {
                    connected = isConnected();
                    if (connected) ret = usbDeviceConnection.bulkTransfer(usbOutEndpoint, data, data.length, 1000); //超时1000ms
                }
                if (!connected) {
                    notifyWriteResult(cmd, -1, cb);
                    return;
                }
                // Result codes passed on: 0 for a completed transfer, 1 for a failed one, and -1
                // (above) for no connection.
                if (ret >= 0) {
                    notifyWriteResult(cmd, 0, cb);
                } else {
                    notifyWriteResult(cmd, 1, cb);
                }

                delay();
            }
        });
    }

    /***
     * 接收数据
     */
    public byte[] read(int recvLen) {
        return read(recvLen, 0);
    }

    public synchronized byte[] read(int recvLen, int timeout) {
        // Returns an empty array when there is no connection or the transfer fails. A short read
        // is trimmed: for example, recvLen 64 with 10 bytes received returns 10 bytes.
        if (!isConnected()) return new byte[]{};

        byte[] recvDatas = new byte[recvLen];
        int ret = usbDeviceConnection.bulkTransfer(usbInEndpoint, recvDatas, recvLen, timeout);
        if (ret < 0) return new byte[]{};
        return ret < recvLen ? Arrays.copyOfRange(recvDatas, 0, ret) : recvDatas;
    }

    public byte[] readRange(int fromAddr, int toAddr) {
        // Builds a 64-byte request of 0x4B, 0x80 and the low byte of fromAddr, with the rest zero.
        // The same buffer is then reused for the reply, reading at most toAddr bytes with 100 ms
        // timeouts. This needs the connection and both endpoints to be set.
        byte[] inForBuffer = new byte[64];
        inForBuffer[0] = (byte) 0x4B;
        inForBuffer[1] = (byte) 0x80;
        inForBuffer[2] = (byte) fromAddr;

        int sent = usbDeviceConnection.bulkTransfer(usbOutEndpoint, inForBuffer, inForBuffer.length, 100);
        if (sent < 0) return new byte[]{};
        int ret = usbDeviceConnection.bulkTransfer(usbInEndpoint, inForBuffer, toAddr, 100);
        if (ret < 0) return new byte[]{};
        // Only the bytes actually read are returned.
        return Arrays.copyOfRange(inForBuffer, 0, ret);
    }

    /**
     * Queued on the same executor as the writes, and silently dropped when disconnected.
     */
    public void readAsync(Runnable runnable) {
        if (!isConnected() || workQueue == null) return;
        workQueue.execute(runnable);
    }

    /**
     * 结果通知方法。
     *
     * 当CMD请求被响应时，通过AdapterCallback回调相关方法来进行view的数据更性
     */
    public void notifyWriteResult(int cmd, int result, IMBDataCallback cb) {
        // Only result 0 goes to onMBDataWriteResult; any other value, such as -1 or 1, goes to
        // onMBDataWriteError. With a null callback it only logs.
        LogUtil.d("[Host->Device] cmd: " + HexUtil.int2hex(cmd) + ", result: " + result);
        if (cb != null) {
            if (result == 0) {
                cb.onMBDataWriteResult(cmd, result);
            } else {
                cb.onMBDataWriteError(cmd, result);
            }
        }
    }

    /**
     * 当CMD请求被响应时，通过AdapterCallback回调相关方法来进行view的数据更性
     */
    private void notifyReadResult(int cmd, int result, byte[] dataArray, IMBDataCallback cb) {
        // Forwards every result, whatever its value, to onMBDataReadResult; onMBDataReadError is
        // not called from here.
        LogUtil.d("[Device->Host] cmd: " + HexUtil.int2hex(cmd) + ", result: " + result
                + ", data: " + HexUtil.byteArrayToHexString(dataArray));
        if (cb != null) {
            cb.onMBDataReadResult(cmd, result, dataArray);
        }
    }
}
