/*
 * Factory-reset screen for the USB device. Its one button asks for confirmation in an
 * AlertFragment. If a device is connected, it then sends AppManager.reset2Default, and the write
 * callbacks show the outcome as a toast. The view is inflated fresh on each onCreateView.
 */
package net.zalrofen.solink.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.dialogfragment.AlertFragment;
import net.zalrofen.usb.AppManager;
import net.zalrofen.usb.device.MBDeviceManager;
import net.zalrofen.usb.device.adapter.MBDataCallbackAdapter;
import net.zalrofen.usb.device.cb.MBConnection;

public class USBResetFragment extends BaseFragment {
    private MaterialButton btnConfirm;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usb_reset, container, false);
        // initView must run before initEvent, because initEvent attaches the listener to
        // btnConfirm.
        initView(view);
        initEvent();
        return view;
    }

    private void initView(View view) {
        btnConfirm = view.findViewById(R.id.btn_confirm);
    }
    private void initEvent() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertFragment alertFragment = new AlertFragment();
                AlertFragment.AlertParams alertParams = new AlertFragment.AlertParams();
                alertParams.setMessage("是否要恢复出厂设置?");
                alertFragment.setAlertParams(alertParams);
                alertFragment.setOnPositiveClickListener(new AlertFragment.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        // With no connection object or no USB device behind it, the user gets a
                        // toast and no reset is sent.
                        MBConnection devCon = MBDeviceManager.getInstance().getDevCon();
                        if (devCon == null || devCon.usbDevice == null) {
                            Toast.makeText(getActivity(), "设备未连接,请先连接设备", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The reset is a write: its result is reported as success and its error as
                        // failure. Both toasts are posted to the UI thread.
                        AppManager.getInstance().reset2Default(new MBDataCallbackAdapter() {
                            @Override
                            public void onMBDataWriteResult(int cmdId, int result) {
                                // The callback can arrive after the fragment is detached, so a
                                // null activity skips the toast. The non-null activity is kept for
                                // the Runnable to use.
                                final Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, "已恢复出厂设置", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            @Override
                            public void onMBDataWriteError(int cmdId, int result) {
                                final Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, "恢复出厂设置失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                });
                // Shown through the child fragment manager, so the dialog belongs to this
                // fragment.
                alertFragment.show(getChildFragmentManager(), AlertFragment.class.getName());
            }
        });
    }
}
