/*
 * Downloads an update binary, writes it to the connected USB device and shows write progress in a
 * non-cancelable dialog. initData asks AppUpdateManager for the file as LiveData. On success it
 * looks up the current USB connection. If the device already reports the expected vendor and
 * product IDs, the write runs on an IO thread; otherwise the device is only sent toUpdateState. A
 * DeviceEvent observer re-runs initData, forced, the first time a device with those IDs connects.
 * progressHandler receives the write's results on the main thread.
 */
package net.zalrofen.solink.app.dialogfragment;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import net.zalrofen.solink.app.R;
import net.zalrofen.usb.device.MBDeviceManager;
import net.zalrofen.usb.device.cb.MBConnection;
import net.zalrofen.usb.event.DeviceEvent;
import net.zalrofen.usb.spv.Odt_api;
import net.zalrofen.usb.utils.AppUpdateManager;

/**
 * Description: <进度弹窗>
 */
public  class ProgressFragment extends DialogFragment {

    private TextView tvProgress;
    private ProgressBar progressBar;
    private UpdateFailListener updateFailListener;
    /**
     * Passed to downLoadBinFile; the connect observer sets it to true before it re-runs initData.
     */
    private boolean isForce;
    /**
     * downLoadUrl and md5 must be set before the dialog is shown; an empty URL makes initData
     * dismiss at once.
     */
    private String downLoadUrl;
    private String md5;
    /**
     * Kept in a field because the background runnable reads it after onChanged has returned.
     */
    private byte[] updateBin;

    public void setForce(boolean isForce) {
        this.isForce = isForce;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_alert_progress, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        tvProgress = view.findViewById(R.id.tv_progress);
        progressBar = view.findViewById(R.id.pb_upgrade);
        setCancelable(false);

        // Observing with this fragment as the lifecycle owner ties the subscription to the
        // fragment, so events stop once it is destroyed.
        LiveEventBus
                .get(DeviceEvent.class.getName(), DeviceEvent.class)
                .observe(this, new Observer<DeviceEvent>() {
            @Override
            public void onChanged(DeviceEvent deviceEvent) {
                switch (deviceEvent.what) {
                    case DeviceEvent.EVENT_DEVICE_CONNECTED: {
                        MBConnection mbConnection = MBDeviceManager.getInstance().getDevCon();
                        mUsbDevice = mbConnection == null ? null : mbConnection.usbDevice;
                        mUsbDevConn = mbConnection == null ? null : mbConnection.usbDeviceConnection;

                        if (mUsbDevice == null) {
                            break;
                        }
                        int vid = mUsbDevice.getVendorId();
                        int pid = mUsbDevice.getProductId();
                        // getAndSet lets only the first matching connection event start a new
                        // download; later connections of the same device are ignored.
                        if (vid == 0x0666 && pid == 0x0888 && !isUpgrade.getAndSet(true)) {
                            isForce = true;
                            initData();
                        }
                        break;
                    }

                }
            }
        });

    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    private void initData() {
        if(!TextUtils.isEmpty(downLoadUrl)){
            new AppUpdateManager().downLoadBinFile(downLoadUrl,md5,isForce).observe(this, new Observer<HashMap<String, Object>>() {
                @Override
                public void onChanged(HashMap<String, Object> map) {
                    // The code must be an Integer equal to 200. A missing code or any other value
                    // shows the map's message as a toast and closes the dialog.
                    if(map.get("code") == null || !Objects.equals(map.get("code"), 200)){
                        Toast.makeText(getActivity(), ""+map.get("message"), Toast.LENGTH_SHORT).show();
                        dismiss();
                        return;
                    }

                    updateBin = (byte[]) map.get("data");
                    // A success with no data leaves the dialog open, and no write is started.
                    if(updateBin == null || updateBin.length == 0){
                        return;
                    }


                    MBConnection mbConnection = MBDeviceManager.getInstance().getDevCon();
                    mUsbDevice = mbConnection == null ? null : mbConnection.usbDevice;
                    mUsbDevConn = mbConnection == null ? null : mbConnection.usbDeviceConnection;

                    // With no USB connection there is nothing to write to, so the dialog closes.
                    if (mUsbDevice == null) {
                        dismiss();
                        return;
                    }
                    int vid = mUsbDevice.getVendorId();
                    int pid = mUsbDevice.getProductId();
                    Odt_api odt_api = Odt_api.getInstance();
                    // Only a device already reporting these IDs receives the binary. Any other
                    // device is sent toUpdateState, and the dialog stays open until the connect
                    // observer sees the matching IDs.
                    if (vid == 0x0666 && pid == 0x0888) {
                        Log.d(getClass().getName(),"run:"+2);
                        ArchTaskExecutor.getIOThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ByteArrayInputStream is = new ByteArrayInputStream(updateBin);
                                    // update blocks this IO thread, and a nonzero result is
                                    // treated as failure. The outcome is posted as message 3 or 4,
                                    // so the toast and dismiss happen on the main thread.
                                    if (odt_api.update(progressHandler, is) != 0) {
                                        progressHandler.obtainMessage(3).sendToTarget();
                                    } else {
                                        progressHandler.obtainMessage(4).sendToTarget();
                                    }
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // runOnUiThread is used because this catch block runs on the
                                    // IO thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getActivity(), "更新出错了", Toast.LENGTH_SHORT).show();
                                            dismiss();
                                        }
                                    });
                                }
                            }
                        });

                    } else {
                        odt_api.toUpdateState();
                    }

                }
            });
        }else{
            dismiss();
        }
    }

    /**
     * Bound to the main looper, so the update can post from any thread while every view change
     * still runs on the UI thread.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // update failed
                case 3: {
                    Toast.makeText(getActivity(), "更新失败", Toast.LENGTH_SHORT).show();
                    dismiss();
                    if(updateFailListener != null){
                        updateFailListener.onUpdateFail();
                    }
                    break;
                }
                // update succeeded
                case 4: {
                    Toast.makeText(getActivity(), "更新完成", Toast.LENGTH_SHORT).show();
                    dismiss();
                    break;
                }

                // progress update
                case 7:
                    // msg.obj must hold an Integer. It is set directly as the bar's progress, so
                    // it has to fit the bar's range.
                    int progress = (int)msg.obj;
                    Log.d(getClass().getName(), "progress="+progress);
                    progressBar.setProgress(progress);
                    break;


            }
        }};

    private UsbDevice mUsbDevice = null;

    private UsbDeviceConnection mUsbDevConn = null;

    /**
     * Guards the connect observer, so repeated connect events start at most one forced download.
     */
    private final AtomicBoolean isUpgrade = new AtomicBoolean(false);

    public void setUpdateFailListener(UpdateFailListener updateFailListener) {
        this.updateFailListener = updateFailListener;
    }

    /**
     * Called only for message 3, after the dialog is dismissed; success and download errors do not
     * call it.
     */
    public interface UpdateFailListener{
        void onUpdateFail();
    }
}
