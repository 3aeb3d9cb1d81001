/*
 * Scans a code with the ZXingView and returns the parsed address to the caller through setResult
 * and finish. The camera opens in onStart and closes in onStop, and spotting restarts at the same
 * time. The view reports each decoded text to onScanQRCodeSuccess. That method either returns a
 * result or starts spotting again, so text that cannot be used keeps the screen scanning instead
 * of closing it.
 */
package net.zalrofen.solink.app.zxing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.BaseActivity;
import net.zalrofen.solink.app.util.CusToastUtil;
import net.zalrofen.solink.app.volumio.Config;

/**
 * 扫描设备二维码, 内容为 "ip" 或 "ip:port" (数字端口), 以 extras "ip" 和 "port" 返回; 其他内容继续识别
 */
public class ZxingStartActivity extends BaseActivity implements QRCodeView.Delegate {

    ZXingView mZxingview;
    LinearLayout llBack;
    FloatingActionButton mFABLeftZxingstart;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing_start);
        unbinder = ButterKnife.bind(this);
        mZxingview.setDelegate(this);
        llBack.setOnClickListener(v -> finish());
        // 重新开始识别
        mFABLeftZxingstart.setOnClickListener(v -> mZxingview.startSpotAndShowRect());
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZxingview.startCamera();
        mZxingview.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // Stopping the camera before super.onStop releases it while the activity is leaving the
        // foreground; onStart reopens it.
        mZxingview.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner view's own resources before the views are unbound.
        mZxingview.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        if (result == null || result.trim().isEmpty()) {
            mZxingview.startSpotAndShowRect();
            return;
        }
        String text = result.trim();
        String ip = text;
        String port = String.valueOf(Config.PORT);
        int index = text.lastIndexOf(':');
        if (index > 0) {
            ip = text.substring(0, index);
            port = text.substring(index + 1);
        }
        // A port that is not all digits sends the scanner back to spotting; "host:" or "host:abc"
        // is rejected this way.
        if (!port.matches("\\d+")) {
            mZxingview.startSpotAndShowRect();
            return;
        }
        Intent data = new Intent();
        data.putExtra("ip", ip);
        data.putExtra("port", port);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only a toast is shown; the activity stays open without a working camera.
        CusToastUtil.showText(this, "打开相机出错", 1000);
    }
}
