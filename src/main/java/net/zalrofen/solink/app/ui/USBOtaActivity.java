/*
 * Runs the firmware upgrade screen for a USB module, steered by an `UpdateBinEvent` passed in the
 * intent as "upgrade". When its version equals the forced-upgrade marker and a connection exists,
 * the update runs at once on a background thread. Otherwise the screen shows the module's version
 * beside the offered one and asks for confirmation, which puts the module into update state
 * through `Odt_api`. Device events arriving over `LiveEventBus` then re-initialise `Odt_api` on
 * connect and start the bin download for one vendor/product pair. Both update paths report through
 * `progressHandler` on the main looper, whose message codes drive the progress bar and result
 * views.
 */
package net.zalrofen.solink.app.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.zalrofen.solink.app.R;
import net.zalrofen.usb.device.MBDeviceManager;
import net.zalrofen.usb.device.cb.MBConnection;
import net.zalrofen.usb.event.DeviceEvent;
import net.zalrofen.usb.event.UpdateBinEvent;
import net.zalrofen.usb.spv.Odt_api;
import net.zalrofen.usb.utils.AppUpdateManager;

public class USBOtaActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = USBOtaActivity.class.getName();

    /**
     * Filled from `MBDeviceManager`'s current connection on each connected event, and reset to
     * null when that connection is absent.
     */
    private UsbDevice mUsbDevice = null;
    private UsbDeviceConnection mUsbDevConn = null;

    Button mOtaStartBtn;          //start button
    TextView mOtaInfoText;
    TextView mOtaResult;
    ProgressBar mProgressBar;
    boolean isAutoMode = false;
    boolean isInOtaMode = false;
    /**
     * The value shown for handler code 1, and only while isInOtaMode is true.
     */
    int otaImplPercent = 0;
    Button mConnectBtn;
    TextView mUsbDeviceText;
    TextView mvidinfo;
    TextView mpidinfo;
    TextView mFwVersionText;
    private TextView tvCurrentVersion;
    private TextView tvLastVersion;
    /**
     * Null when the intent carries no "upgrade" extra; initData then skips both upgrade paths but
     * still subscribes to device events.
     */
    private UpdateBinEvent upgrade;
    private String currentVersion;
    private View view;
    private LinearLayout llBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usb_ota);

        initView();

        initData();
    }

    void LOG(String info) {
        Log.d(TAG, info);
    }


    /**
     * Reads the upgrade request, starts either the forced path or the confirm-then-update path,
     * and subscribes to USB device events.
     */
    public void initData() {
        upgrade = (UpdateBinEvent) getIntent().getSerializableExtra("upgrade");
        if (upgrade != null && upgrade.isOk()) {
            // The version string doubles as a flag: this exact marker means a forced upgrade
            // instead of a normal version number.
            if (upgrade.getVersion().equals("设备坏已损")) {//强制升级
                MBConnection con = MBDeviceManager.getInstance().getDevCon();
                if (con != null && con.usbDevice != null) {
                    // `forceUpdate` runs on the disk-IO executor so the UI thread is not blocked;
                    // results come back through `progressHandler`, which runs on the main looper.
                    ArchTaskExecutor.getInstance().executeOnDiskIO(new Runnable() {
                        @Override
                        public void run() {
                            new AppUpdateManager().forceUpdate(progressHandler);
                        }
                    });
                } else {
                    Toast.makeText(this, "设备未连接", Toast.LENGTH_SHORT).show();
                }
            } else {
                currentVersion = Odt_api.getInstance().getVersion();//获取当前模块版本号
                MBConnection con = MBDeviceManager.getInstance().getDevCon();
                // The version labels are filled only while a device is connected; otherwise they
                // keep their layout text.
                if (con != null && con.usbDevice != null) {
                    tvCurrentVersion.setText(currentVersion);
                    tvLastVersion.setText(upgrade.getVersion());
                }
                // The start button stays disabled until handler code 4, 8 or 9 enables it again.
                mOtaStartBtn.setEnabled(false);
                // Not cancelable, so the user must choose: OK changes the module state, and Cancel
                // closes the screen.
                new AlertDialog.Builder(this).setTitle("提醒").setMessage(getResources().getString(R.string.upgrade_warning)).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This only switches the module into update state; the download itself is
                        // started from the EVENT_DEVICE_CONNECTED branch below.
                        Odt_api.getInstance().toUpdateState();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();//关闭当前页面
                    }
                }).create().show();
            }
        }

        // The observer is tied to this activity's lifecycle, so events are handled only while the
        // screen is active.
        LiveEventBus.get(DeviceEvent.class.getName(), DeviceEvent.class)
                .observe(this, new Observer<DeviceEvent>() {
                    @Override
                    public void onChanged(DeviceEvent event) {
                        switch (event.what) {
                            case DeviceEvent.EVENT_DEVICE_CONNECTED: {
                                MBConnection con = MBDeviceManager.getInstance().getDevCon();
                                mUsbDevice = con == null ? null : con.usbDevice;
                                mUsbDevConn = con == null ? null : con.usbDeviceConnection;
                                // With no connection or no device, the fields stay null and no
                                // init or download happens.
                                if (mUsbDevice == null) {
                                    break;
                                }
                                // `odt_init` must run before `getVersion` so that the version is
                                // read from the newly attached device.
                                Odt_api.getInstance().odt_init(mUsbDevice, mUsbDevConn);
                                currentVersion = Odt_api.getInstance().getVersion();//获取当前模块版本号

                                int vid = mUsbDevice.getVendorId();
                                int pid = mUsbDevice.getProductId();
                                // The download starts only for vendor ID 1638 with product ID
                                // 2184; any other device just gets init and a version read.
                                if (vid == 1638 && pid == 2184) {
                                    new AppUpdateManager().updateBin(upgrade.getDownloadUrl(), upgrade.getMd5(), progressHandler);
                                }
                            }
                            break;
                            case DeviceEvent.EVENT_DEVICE_CONNECT_FAILED:
                                showConnectFailed("Connection failure USB connection is empty ");
                                break;
                            case DeviceEvent.EVENT_DEVICE_NO_PERMISSION:
                                showConnectPermissionFailed(getString(R.string.usb_unauthorized));
                                break;
                            // On detach the result view is hidden and the info text switches to
                            // the disconnected message.
                            case DeviceEvent.EVENT_DEVICE_DETACHED:
                                showDetachedView();
                                showDisconeectView();
                                break;
                        }
                    }
                });
    }

    /**
     * Binds the views and makes the activity the click handler for the start button.
     */
    public void initView() {
        mOtaStartBtn = (Button) findViewById(R.id.usb_ota_start_btn);
        mProgressBar = findViewById(R.id.usb_ota_progress);
        mOtaInfoText = (TextView) findViewById(R.id.usb_ota_info);
        tvCurrentVersion = findViewById(R.id.tv_current_version);
        tvLastVersion = findViewById(R.id.tv_last_version);
        mConnectBtn = findViewById(R.id.usb_connect_btn);
        mUsbDeviceText = findViewById(R.id.usb_device_text);
        mvidinfo = findViewById(R.id.usb_vid_info);
        mpidinfo = findViewById(R.id.usb_pid_info);
        mFwVersionText = findViewById(R.id.usb_fw_version);

        mOtaResult = findViewById(R.id.usb_ota_result);
        mOtaResult.setTextColor(getResources().getColor(android.R.color.white));

        mOtaStartBtn.setOnClickListener(this);
    }

    /**
     * Message codes: 1 progress from otaImplPercent, 2 done, 3 failed, 4 done with the button
     * enabled again, 5 ignored, 6 connected, 7 progress from msg.obj, 8 missing file, 9 download
     * failure.
     */
    public Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LOG("msg.what == " + msg.what);
            if (msg.what == 1) {
                if (isInOtaMode) {
                    LOG("handleMessage otaImpl != null && isOtaMode true");
                    showProgress(otaImplPercent);
                } else {
                    LOG("handleMessage otaImpl != null && isOtaMode false");
                }
            } else if (msg.what == 2) {
                showProgress(100);
                showOTADone();
            } else if (msg.what == 4) {
                showProgress(100);
                showOTADoneWithHand();
            } else if (msg.what == 3) {
                showOTAFailed(3);
            } else if (msg.what == 5) {
                // ignored
            } else if (msg.what == 6) {
                showConnectedViewWithAudio();
            } else if (msg.what == 7) {
                // msg.obj must hold an Integer here; for example, 42 shows "42 %" and sets the bar
                // to 42.
                showProgress((Integer) msg.obj);
            } else if (msg.what == 8) {
                Toast.makeText(USBOtaActivity.this, "升级文件不存在", Toast.LENGTH_SHORT).show();
                // Codes 8 and 9 turn the start button blue and enable it again; since that button
                // only closes the screen, this lets the user leave after the error.
                mOtaStartBtn.setBackgroundColor(Color.BLUE); // set button enable.
                mOtaStartBtn.setEnabled(true);
            } else if (msg.what == 9) {
                Toast.makeText(USBOtaActivity.this, "升级文件下载失败", Toast.LENGTH_SHORT).show();
                mOtaStartBtn.setBackgroundColor(Color.BLUE); // set button enable.
                mOtaStartBtn.setEnabled(true);
            }
        }
    };


    /**
     * Shows the percent as text and on the bar; for example, 100 gives "100 %". ProgressBar clamps
     * the value to its own range.
     */
    public void showProgress(int percent) {
        mOtaInfoText.setTextColor(Color.GRAY);
        mOtaInfoText.setText(percent + " %");
        mProgressBar.setProgress(percent);
    }

    void showDetachedView() {

    }


    /**
     * Reads the stream line by line and appends "\n" after each line, so "a\r\nb" becomes
     * "a\nb\n". An empty stream gives "". The stream is closed only when every read succeeds.
     */
    public String convertInputStreamToString(InputStream ists) throws IOException {
        BufferedReader r1 = new BufferedReader(new InputStreamReader(ists));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = r1.readLine()) != null) {
            sb.append(line).append("\n");
        }
        ists.close();
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // The start button only closes the screen; the upgrade itself starts from the dialog and
        // the device events.
        if (v.getId() == R.id.usb_ota_start_btn) {
            finish();
        }
    }

    /**
     * Returns the connect button and device labels to their not-connected state and appends info
     * to the failure text.
     */
    void showConnectFailed(String info) {
        mConnectBtn.setEnabled(true);
        mConnectBtn.setBackground(getResources().getDrawable(R.drawable.btn_connect_bg_enable));
        mConnectBtn.setText(getString(R.string.usb_connect_btn));
        mConnectBtn.setTextColor(Color.BLACK);
        mUsbDeviceText.setText(getString(R.string.usb_connect_failed) + info);
        mvidinfo.setText("N/A");
        mpidinfo.setText("N/A");
        mFwVersionText.setText(getString(R.string.usb_no_connect));
    }

    void showConnectPermissionFailed(String info) {
        mOtaInfoText.setTextColor(Color.WHITE);
        mOtaInfoText.setText("" + info);
    }

    /**
     * Handles code 6: hides any earlier result and shows the connected text in green.
     */
    void showConnectedViewWithAudio() {
        mOtaResult.setVisibility(View.GONE);
        mOtaInfoText.setTextColor(getResources().getColor(R.color.greenColor));

        isAutoMode = false;
        mOtaInfoText.setTextColor(getResources().getColor(R.color.greenColor));
        mOtaInfoText.setText(getString(R.string.connected));
    }

    void showDisconeectView() {
        mOtaResult.setVisibility(View.GONE);
        mOtaInfoText.setTextColor(Color.WHITE);
        mOtaInfoText.setText(getString(R.string.disconnected));
    }

    /**
     * Unlike showOTADoneWithHand, this leaves the start button as it is.
     */
    void showOTADone() {
        mOtaInfoText.setTextColor(getResources().getColor(R.color.greenColor));
        mOtaResult.setVisibility(View.VISIBLE);
        mOtaResult.setText(getString(R.string.success));
        mOtaResult.setTextColor(getResources().getColor(android.R.color.white));
    }

    /**
     * Used for code 4: shows success and enables the start button again.
     */
    void showOTADoneWithHand() {
        mOtaInfoText.setTextColor(getResources().getColor(R.color.greenColor));
        mOtaResult.setVisibility(View.VISIBLE);
        mOtaResult.setText(getString(R.string.success));

        mOtaStartBtn.setEnabled(true);
        mOtaStartBtn.setBackgroundColor(Color.BLUE);
    }

    /**
     * Shows the result view with the `current_ota_progress` string in white.
     */
    void showOTAFailed(int error_code) {
        mOtaResult.setVisibility(View.VISIBLE);
        mOtaResult.setTextColor(Color.WHITE);
        mOtaResult.setText(R.string.current_ota_progress);
    }
}
