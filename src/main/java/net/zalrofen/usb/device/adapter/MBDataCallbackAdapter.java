/*
 * Gives IMBDataCallback no-op defaults so a subclass overrides only the callbacks it needs, and as
 * an abstract class it cannot be instantiated directly. The only callback with behaviour is
 * onMBDataReadError, which logs.
 */
package net.zalrofen.usb.device.adapter;

import android.util.Log;

import net.zalrofen.usb.device.HexUtil;
import net.zalrofen.usb.device.cb.IMBDataCallback;

/**
 * @functional 数据发送或接收完成后的回调处理适配器
 */
public abstract class MBDataCallbackAdapter implements IMBDataCallback {
    /**
     * Matches the 0 that MBConnection.notifyWriteResult treats as success and routes to
     * onMBDataWriteResult.
     */
    public static final int RESULT_SUCCESS = 0;

    @Override
    public void onMBDataWriteResult(int cmd, int result) {
    }

    /**
     * Receives -1 (no connection) or 1 (failed bulk transfer) from MBConnection, and ignores it
     * unless a subclass overrides it.
     */
    @Override
    public void onMBDataWriteError(int cmd, int result) {
    }

    @Override
    public void onMBDataReadResult(int cmd, int result, byte[] dataArray) {
    }

    @Override
    public void onMBDataReadError(int cmd, int result, byte[] dataArray) {
        // Logs the command in hex with the result and the data length. dataArray must not be null,
        // because its length is read.
        Log.i(MBDataCallbackAdapter.class.getName(), "cmd=" + HexUtil.int2hex(cmd) + ",result=" + result + ",dataLength=" + dataArray.length);

    }

    @Override
    public void onReadENCData(int cmd, int result) {
    }

    @Override
    public void onWriteENCData(int cmd, int result) {
    }

    @Override
    public void onReadADCData(int cmd, int result) {
    }

    @Override
    public void onReadDACData(int cmd, int result) {
    }

    @Override
    public void onReadUACData(int cmd, int result) {
    }

    @Override
    public void onReadWorkModeData(int cmd, int result) {
    }

    @Override
    public void onWriteWorkModeData(int cmd, int result) {
    }

    @Override
    public void onReadFilterModeData(int cmd, int result) {
    }

    @Override
    public void onWriteFilterModeData(int cmd, int result) {
    }

    @Override
    public void onReadLeftSoundTrackModeData(int cmd, int result) {
    }

    @Override
    public void onWriteLeftSoundTrackModeData(int cmd, int result) {
    }

    @Override
    public void onReadRightSoundTrackModeData(int cmd, int result) {
    }

    @Override
    public void onWriteRightSoundTrackModeData(int cmd, int result) {
    }

    /**
     * topSide and bottomSide reach only this callback, and the default drops them.
     */
    @Override
    public void onReadSoundTrackModeData(int cmd, int result, int topSide, int bottomSide) {
    }

    @Override
    public void onWriteSoundTrackModeData(int cmd, int result) {
    }

    @Override
    public void onReadOutputModeData(int cmd, int result) {
    }

    @Override
    public void onWriteOutputModeData(int cmd, int result) {
    }
}
