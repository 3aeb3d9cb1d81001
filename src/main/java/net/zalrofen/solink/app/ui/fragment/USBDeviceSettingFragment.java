/*
 * Settings screen for the connected USB device. It has two toggles: one stored in the sharePre
 * preferences and one held in MBDeviceManager. A third, line-control toggle is read from the
 * device at start and written back through AppManager, then saved to flash. Rows open firmware
 * upgrade, reset and UAC setting screens. The view is inflated once and cached, so setup and the
 * device read run only on the first onCreateView.
 */
package net.zalrofen.solink.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.db.UserDBDao;
import net.zalrofen.solink.app.dialogfragment.AlertFragment;
import net.zalrofen.solink.app.ui.LoginActivity;
import net.zalrofen.solink.app.ui.PhoneBindActivity;
import net.zalrofen.solink.app.ui.UACSettingActivity;
import net.zalrofen.solink.app.ui.USBFirwareActivity;
import net.zalrofen.solink.app.ui.bean.UserInfo;
import net.zalrofen.solink.app.ui.view.usb.StateCheckBox;
import net.zalrofen.solink.app.util.ToastUtil;
import net.zalrofen.usb.AppManager;
import net.zalrofen.usb.device.MBDeviceManager;
import net.zalrofen.usb.device.adapter.MBDataCallbackAdapter;

public class USBDeviceSettingFragment extends BaseFragment  {
    private String TAG = getClass().getName();

    /**
     * Kept across onCreateView calls so the layout, its listeners and the device read are created
     * only once.
     */
    private View view;
    private CheckBox cbSoundControl;
    private CheckBox cbUsbControl;
    private RelativeLayout rlFireware;
    private RelativeLayout rlReset;
    private RelativeLayout rlUacVersion;
    private StateCheckBox cbLineControl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_usb_device_setting, container, false);
            initViews(view);
            initData();
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container before being returned again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initViews(View view) {
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("设置");
        cbSoundControl = view.findViewById(R.id.cb_sound_control);
        cbUsbControl = view.findViewById(R.id.cb_usb_control);
        rlFireware = view.findViewById(R.id.rl_firware);
        rlReset = view.findViewById(R.id.rl_reset);
        rlUacVersion = view.findViewById(R.id.rl_uac_version);
        cbLineControl = view.findViewById(R.id.cb_line_control);

        SharedPreferences.Editor edit = sharePre.edit();
        // Defaults to false when the key has never been written.
        boolean shareDacState = sharePre.getBoolean("share_usb_state_dac", false);
        cbSoundControl.setChecked(shareDacState);
        cbSoundControl.setOnCheckedChangeListener((buttonView, isChecked) -> {
            edit.putBoolean("share_usb_state_dac", isChecked).apply();
            edit.commit();
        });
        rlFireware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Firmware upgrade needs a logged-in user. With no user, the login screen opens
                // instead.
                UserInfo user = UserDBDao.getInstance(getActivity()).getUser();
                if (user == null) {
                    ToastUtil.showLong(requireActivity(), "需要先登录,才能升级固件");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // A user with neither phone nor email is asked to bind one first. Otherwise the
                // firmware screen opens with type 0.
                if (TextUtils.isEmpty(user.getTel()) && TextUtils.isEmpty(user.getEmail())) {
                    AlertFragment alertFragment = new AlertFragment();
                    AlertFragment.AlertParams alertParams = new AlertFragment.AlertParams();
                    alertParams.setMessage("未绑定手机号码或邮箱号码,是否去绑定?");
                    alertFragment.setAlertParams(alertParams);
                    alertFragment.setOnPositiveClickListener(new AlertFragment.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent(getActivity(), PhoneBindActivity.class);
                            intent.putExtra("bindType",0);
                            startActivity(intent);
                        }
                    });
                    alertFragment.show(getChildFragmentManager(), AlertFragment.class.getName());
                } else {
                    Intent i = new Intent(getActivity(), USBFirwareActivity.class);
                    i.putExtra("type", 0);
                    startActivity(i);
                }
            }
        });
        rlReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), USBFirwareActivity.class);
                // Opens the same activity as the firmware row, but with type 1 instead of 0.
                i.putExtra("type", 1);
                startActivity(i);
            }
        });
        rlUacVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UACSettingActivity.class));
            }
        });
        // This toggle's state is read from and written to MBDeviceManager, not sharePre.
        boolean shareRequestPermission = MBDeviceManager.getInstance().getShareUsbRequestPermission();
        cbUsbControl.setChecked(shareRequestPermission);
        cbUsbControl.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MBDeviceManager.getInstance().setShareUsbRequestPermission(isChecked);
        });
        cbLineControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked writes 0 and unchecked writes 1, and save2Flash then makes the change
                // persist. initData treats any value other than 1 at data[4] as checked, so a
                // written 0 reads back as checked.
                AppManager.getInstance().updateLineControl(isChecked ? 0 : 1);
                AppManager.getInstance().save2Flash();
            }
        });
    }

    private void initData() {

        // The read result arrives through a callback. It is posted to the UI thread to update the
        // checkbox, and it is dropped if the fragment is no longer attached.
        AppManager.getInstance().readLineControl(new MBDataCallbackAdapter() {
            @Override
            public void onMBDataReadResult(int cmdId, int dataLen, byte[] data) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The state is taken from data[4], so anything shorter than five bytes is
                        // logged and ignored.
                        if (data.length < 5) {
                            Log.e(TAG, "run: data.length<5" + " 3");
                            return;
                        }
                        boolean isCheck = data[4] != 1;
                        cbLineControl.setCheckedFirst(isCheck);
                    }
                });
            }
        });
    }
}
