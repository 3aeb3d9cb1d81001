// Stand-in for the QR code scanner view: the camera is a device, so nothing is filmed. A scan
// result comes from a call to onScanResult (made by a run or a test); it reaches the delegate only
// while the view is spotting, which then stops, as after a real read.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    private Delegate delegate;
    private boolean cameraOpen;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraOpen = true;
    }

    public void stopCamera() {
        spotting = false;
        cameraOpen = false;
    }

    public void startSpotAndShowRect() {
        if (!cameraOpen) {
            startCamera();
        }
        spotting = true;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** Hands a read code to the delegate, as the camera would. */
    public void onScanResult(String result) {
        if (!spotting || delegate == null) {
            return;
        }
        spotting = false;
        delegate.onScanQRCodeSuccess(result);
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
