/*
 * A concrete IMBDataCallback with every method left empty, usable as it is wherever a callback is
 * required, or as a base class. Unlike MBDataCallbackAdapter, it is not abstract and does not log
 * read errors.
 */
package net.zalrofen.usb.device.cb;

public class MBDataCallbackImpl implements IMBDataCallback{
    /**
     * Called with result 0 after a successful async write, and nothing is done.
     */
    @Override
    public void onMBDataWriteResult(int cmd, int result) {

    }

    /**
     * Called with -1 when not connected or 1 when the transfer failed, and the failure is ignored.
     */
    @Override
    public void onMBDataWriteError(int cmd, int result) {

    }

    @Override
    public void onMBDataReadResult(int cmd, int result, byte[] dataArray) {

    }

    /**
     * Read errors are ignored here, so a null dataArray is accepted as well.
     */
    @Override
    public void onMBDataReadError(int cmd, int result, byte[] dataArray) {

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
