/*
 * Runs the firmware upgrade flow for a USB-connected device from a single button. A tap checks for
 * a logged-in user, then for a device connection, then asks AppUpdateManager for update info
 * through LiveData. If an update is reported, it asks the user to confirm and then hands the
 * download URL and MD5 to ProgressFragment. A three-second long press skips the login and version
 * check and goes straight to a forced upgrade confirmation, and a failed normal upgrade offers the
 * same forced path through showForceUpdateProgressDialog. Dialogs are shown through the child
 * fragment manager, so they belong to this fragment.
 */
package net.zalrofen.solink.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.google.android.material.button.MaterialButton;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.db.UserDBDao;
import net.zalrofen.solink.app.dialogfragment.AlertFragment;
import net.zalrofen.solink.app.dialogfragment.ProgressFragment;
import net.zalrofen.solink.app.ui.LoginActivity;
import net.zalrofen.solink.app.util.DialogUtil;
import net.zalrofen.solink.app.util.LongPressHelper;
import net.zalrofen.solink.app.util.ToastUtil;
import net.zalrofen.usb.device.MBDeviceManager;
import net.zalrofen.usb.device.cb.MBConnection;
import net.zalrofen.usb.event.UpdateBinEvent;
import net.zalrofen.usb.utils.AppUpdateManager;

public class FireWareFragment extends BaseFragment {


    private MaterialButton btnOtaUpgrade;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fireware, container, false);
        // initView must run before initEvent, because initEvent dereferences btnOtaUpgrade and
        // would throw NullPointerException if the button were not looked up yet.
        initView(root);
        initEvent();
        return root;
    }

    private void initView(View root) {
        btnOtaUpgrade = root.findViewById(R.id.btn_ota_upgrade);
    }

    private void initEvent() {
        btnOtaUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked first: without a stored user the tap only shows a toast and
                // opens LoginActivity, and no device or network work happens.
                if (UserDBDao.getInstance(getActivity()).getUser() == null) {
                    ToastUtil.showLong(requireActivity(),"需要先登录,才能升级固件");
                    startActivity(new Intent(getActivity(),
                            LoginActivity.class));
                    return;
                }
                MBConnection con = MBDeviceManager.getInstance().getDevCon();
                // A connection object alone is not enough; it must also carry a USB device,
                // otherwise the upgrade is refused with a toast.
                if (con == null || con.usbDevice == null) {
                    Toast.makeText(getActivity(), "设备未连接,请先连接设备", Toast.LENGTH_SHORT).show();
                    return;
                }
                AppUpdateManager appUpdateManager = new AppUpdateManager();
                // The progress dialog stays up until the first UpdateBinEvent reaches onChanged,
                // which dismisses it whatever the outcome.
                DialogUtil.showProgressDialog(getActivity());
                // With the fragment as lifecycle owner, events arrive only while the fragment is
                // at least started, and the observer is removed when it is destroyed; each tap
                // creates a new manager and so a new stream.
                appUpdateManager.getUpdateBinInfo().observe(FireWareFragment.this, new Observer<UpdateBinEvent>() {
                    @Override
                    public void onChanged(UpdateBinEvent updateBinEvent) {
                        DialogUtil.exitProgressDialog();
                        // isOk selects the path: true shows the version and asks for confirmation,
                        // false shows the event's own message in an alert with no positive action.
                        if (updateBinEvent.isOk()) {
                            AlertFragment alertFragment = new AlertFragment();
                            AlertFragment.AlertParams alertParams = new AlertFragment.AlertParams();
                            alertParams.setMessage("发现固件新版本:" + updateBinEvent.getVersion()
                                    + ",是否确定升级?");
                            alertFragment.setAlertParams(alertParams);
                            alertFragment.setOnPositiveClickListener(new AlertFragment.OnPositiveClickListener() {
                                @Override
                                public void onClick() {
                                    ProgressFragment progressFragment = new ProgressFragment();
                                    // URL and MD5 come from the same event, so the download is
                                    // paired with the checksum reported for that version.
                                    progressFragment.setDownLoadUrl(updateBinEvent.getDownloadUrl());
                                    progressFragment.setMd5(updateBinEvent.getMd5());
                                    // Only this normal-upgrade path registers a failure listener,
                                    // and a failure leads to the forced-upgrade offer.
                                    progressFragment.setUpdateFailListener(new ProgressFragment.UpdateFailListener() {
                                        @Override
                                        public void onUpdateFail() {
                                            showForceUpdateProgressDialog();
                                        }
                                    });
                                    progressFragment.show(getChildFragmentManager(), ProgressFragment.class.getName());
                                }
                            });
                            alertFragment.show(getChildFragmentManager(), AlertFragment.class.getName());
                        } else {
                            AlertFragment alertFragment = new AlertFragment();
                            AlertFragment.AlertParams alertParams = new AlertFragment.AlertParams();
                            alertParams.setMessage(updateBinEvent.getMessage());
                            alertFragment.setAlertParams(alertParams);
                            alertFragment.show(getChildFragmentManager(), AlertFragment.class.getName());
                        }
                    }
                });
            }
        });

        // Holding the button for 3000 ms opens the forced confirmation; unlike the tap, no login
        // check or update lookup is made, only the connection check.
        LongPressHelper.setCustomLongPress(btnOtaUpgrade, 3000L, new LongPressHelper.OnLongPressListener() {
            @Override
            public void onLongPress(View v) {
                MBConnection con = MBDeviceManager.getInstance().getDevCon();
                if (con == null || con.usbDevice == null) {
                    Toast.makeText(getActivity(), "设备未连接,请先连接设备", Toast.LENGTH_SHORT).show();
                    return;
                }
                AlertFragment alertFragment = new AlertFragment();
                AlertFragment.AlertParams alertParams = new AlertFragment.AlertParams();
                alertParams.setMessage("是否强制升级");
                alertFragment.setAlertParams(alertParams);
                alertFragment.setOnPositiveClickListener(new AlertFragment.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        ProgressFragment progressFragment = new ProgressFragment();
                        // The forced path passes a fixed loopback URL and no MD5; setForce(true)
                        // is what marks this ProgressFragment run as forced.
                        progressFragment.setDownLoadUrl("http://127.0.0.1");
                        progressFragment.setForce(true);
                        progressFragment.show(getChildFragmentManager(), ProgressFragment.class.getName());
                    }
                });
                alertFragment.show(getChildFragmentManager(), AlertFragment.class.getName());
            }
        });
    }

    /**
     * Reached only from the failure listener of a normal upgrade; confirming starts the same
     * forced ProgressFragment as the long press, with no failure listener, so a failed forced run
     * does not come back here.
     */
    private void showForceUpdateProgressDialog() {
        AlertFragment alertFragment = new AlertFragment();
        AlertFragment.AlertParams alertParams = new AlertFragment.AlertParams();
        alertParams.setMessage("更新失败,是否强制升级,否则可能导致设备无法正常工作");
        alertFragment.setAlertParams(alertParams);
        alertFragment.setOnPositiveClickListener(new AlertFragment.OnPositiveClickListener() {
            @Override
            public void onClick() {
                ProgressFragment progressFragment = new ProgressFragment();
                progressFragment.setDownLoadUrl("http://127.0.0.1");
                progressFragment.setForce(true);
                progressFragment.show(getChildFragmentManager(), ProgressFragment.class.getName());
            }
        });
        alertFragment.show(getChildFragmentManager(), AlertFragment.class.getName());
    }
}
