/*
 * Declares the callbacks a user of MBConnection receives. The four generic ones carry a command
 * code and a result, plus the data for reads; the rest are separate read and write notifications,
 * each with its own name.
 */
package net.zalrofen.usb.device.cb;

/***
 * @functional 数据发送或接收完成后的回调处理
 */
public interface IMBDataCallback {
    /**
     * Called by MBConnection.notifyWriteResult only when the result is 0.
     */
    void onMBDataWriteResult(int cmd, int result);

    /**
     * Called for any other result: -1 when there is no connection, or 1 when the bulk transfer
     * failed.
     */
    void onMBDataWriteError(int cmd, int result);

    /**
     * Called from MBConnection.notifyReadResult for every result value, including non-zero ones.
     */
    void onMBDataReadResult(int cmd, int result, byte[] data);

    void onMBDataReadError(int cmd, int result, byte[] data);

    void onReadENCData(int cmd, int result);

    void onWriteENCData(int cmd, int result);

    void onReadADCData(int cmd, int result);

    void onReadDACData(int cmd, int result);

    void onReadUACData(int cmd, int result);

    void onReadWorkModeData(int cmd, int result);

    void onWriteWorkModeData(int cmd, int result);

    void onReadFilterModeData(int cmd, int result);

    void onWriteFilterModeData(int cmd, int result);

    void onReadLeftSoundTrackModeData(int cmd, int result);

    void onWriteLeftSoundTrackModeData(int cmd, int result);

    void onReadRightSoundTrackModeData(int cmd, int result);

    void onWriteRightSoundTrackModeData(int cmd, int result);

    void onReadSoundTrackModeData(int cmd, int result, int topSide, int bottomSide);

    void onWriteSoundTrackModeData(int cmd, int result);

    void onReadOutputModeData(int cmd, int result);

    void onWriteOutputModeData(int cmd, int result);

}
