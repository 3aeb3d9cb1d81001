/*
 * Shows the state of a connected USB audio device and lets the user change it. onCreateView binds
 * views, then sets listeners, then observes connection events. A successful connection reads the
 * DAC offset, brightness, mute, screen-on, volume lock, version and hardware info through
 * AppManager callbacks, and shows each result on the UI thread. User changes are sent to the
 * device at once through AppManager and enable the save button, which writes them with save2Flash.
 * The stored step size (1 or 5) is shared by the DAC seek bar, the step radio group and hardware
 * volume keys.
 */
package net.zalrofen.solink.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.bean.HardwareInfo;
import net.zalrofen.solink.app.ui.view.usb.ConnectLiveEventBus;
import net.zalrofen.solink.app.ui.view.usb.StateCheckBox;
import net.zalrofen.solink.app.ui.view.usb.StateCustomSwitch;
import net.zalrofen.solink.app.ui.view.usb.StateRadioGroup;
import net.zalrofen.solink.app.ui.view.usb.StateSeekBar;
import net.zalrofen.solink.app.util.DacUtils;
import net.zalrofen.usb.AppManager;
import net.zalrofen.usb.device.MBDeviceManager;
import net.zalrofen.usb.device.adapter.MBDataCallbackAdapter;
import net.zalrofen.usb.device.cb.MBConnection;
import net.zalrofen.usb.event.DeviceEvent;
import net.zalrofen.usb.spv.Message;

public class DeviceStateFragment extends BaseFragment {

    private static final String TAG = "DeviceStateFragment";
    private ImageButton ibPlayForward;

    private ImageButton ibPlayNext;

    private ImageButton ibPlayPlayPause;

    private ImageView ivDeviceLogo;
    private StateCustomSwitch swMute;
    private StateCustomSwitch swScreenOn;

    private TextView tvTitle;
    private TextView tvDeviceName;
    private TextView tvVersion;
    private TextView tvConnectState;
    private TextView tvCurrentMode;//当前模式

    private StateSeekBar sbDac;
    private StateSeekBar sbBrightness;
    private StateCustomSwitch swVolumeLock;



    private SharedPreferences sharePre;

    private TextView tvVolumeNum;
    private StateRadioGroup rgStep;
    /**
     * DAC step size, only 1 or 5 after a radio change. It starts from SharedPreferences and is
     * passed with every updateDACOffset call and used as the volume-key increment.
     */
    private int stepNum = 1;

    private ConstraintLayout clDisplay;//是否有屏幕显示，如果小软有屏幕这里有数据显示则隐藏。
    private TextView tvBrightNessNum;
    private MaterialButton btnSave;
    private StateCheckBox swClaimOn;
    private Button btnSwitchMode;

    /**
     * Key mode passed as the first argument of every simulatePress call. It only ever takes 0 or 1
     * because the switch button sets it to 1 - keyMode.
     */
    private int keyMode=0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // initView must run before initListener and initEvent, because both of them dereference
        // the view fields it assigns.
        View v = inflater.inflate(R.layout.fragment_device_state, container, false);

        initView(v);

        initListener();

        initEvent();



        return v;
    }

    private void initListener() {


        // Switching mode flips keyMode (0 to 1, then 1 back to 0), updates the label, then sends a
        // press with the new mode.
        btnSwitchMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //切换模式
                keyMode=1-keyMode;
                tvCurrentMode.setText(keyMode==0?"A模式 ":"B模式 ");
                // The press is sent with the new mode, so going from A to B sends simulatePress(1,
                // 1, 43).
                AppManager.getInstance().simulatePress(keyMode,1,43);

            }
        });

        // Each tap listener sends simulatePress with second argument 1. The matching long-press
        // listeners below send 5 for the same key value.
        ibPlayForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppManager.getInstance().simulatePress(keyMode,1,45);
            }
        });

        ibPlayNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppManager.getInstance().simulatePress(keyMode,1,44);

            }
        });

        ibPlayPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppManager.getInstance().simulatePress(keyMode,1,46);



                // The play/pause icon is tracked in the view tag. A null tag counts as false, so
                // the first tap stores true and shows the pause icon, and the next tap stores
                // false and shows the play icon. The tag only follows taps and is never synced
                // with the device.
                Boolean b = ibPlayPlayPause.getTag() == null || !((Boolean) ibPlayPlayPause.getTag());
                ibPlayPlayPause.setTag(b);
                if (b){
                    ibPlayPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                }else {
                    ibPlayPlayPause.setImageResource(android.R.drawable.ic_media_play);
                }
            }
        });

        // Returning true consumes the long press, so no click is also delivered for the same
        // touch.
        ibPlayForward.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AppManager.getInstance().simulatePress(keyMode,5,45);
                return true;
            }
        });

        ibPlayPlayPause.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AppManager.getInstance().simulatePress(keyMode,5,46);
                return true;
            }
        });

        ibPlayNext.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AppManager.getInstance().simulatePress(keyMode,5,44);
                return true;
            }
        });

    }

    private void initView(View v) {
        tvTitle = v.findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.GONE);//不显示标题

        tvDeviceName = v.findViewById(R.id.tv_device_name);

        tvVersion = v.findViewById(R.id.tv_version);

        tvConnectState = v.findViewById(R.id.tv_connect_state);//连接状态

        sbDac = v.findViewById(R.id.sb_dac);

        sbBrightness = v.findViewById(R.id.sb_brightness);

        tvVolumeNum = v.findViewById(R.id.tv_volume_num);

        rgStep = v.findViewById(R.id.rg_step);

        clDisplay = v.findViewById(R.id.cl_display);

        tvBrightNessNum = v.findViewById(R.id.tv_brightness_num);

        btnSave = v.findViewById(R.id.btn_save);

        swMute = v.findViewById(R.id.sw_mute);

        swScreenOn = v.findViewById(R.id.sw_screen_on);

        ivDeviceLogo = v.findViewById(R.id.iv_device_logo);

        swClaimOn = v.findViewById(R.id.sw_claim_on);

        swVolumeLock = v.findViewById(R.id.sw_volume_lock);



        tvCurrentMode = v.findViewById(R.id.tv_current_mode);


        btnSwitchMode = v.findViewById(R.id.btn_switch_mode);

        ibPlayForward = v.findViewById(R.id.ib_play_forward);

        ibPlayPlayPause = v.findViewById(R.id.ib_play_play_pause);

        ibPlayNext = v.findViewById(R.id.ib_play_next);

        // Needs the fragment to be attached, since getActivity() is dereferenced directly. The
        // same preferences file stores the step and the volume-key flag read in onVolumeKeyDown.
        sharePre = getActivity().getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);
        stepNum = sharePre.getInt("share_usb_adc_step", 1);
        // A stored value other than 1 or 5 leaves the radio group unchecked, while stepNum keeps
        // that stored value.
        switch (stepNum) {
            case 1:
                rgStep.checkFirst(R.id.rb_step1);
                break;
            case 5:
                rgStep.checkFirst(R.id.rb_step5);
                break;
        }

        // The claim checkbox starts from MBDeviceManager's stored claim setting rather than from
        // saved fragment state.
        boolean shareUsbRequestClaim = MBDeviceManager.getInstance().getShareUsbRequestClaim();
        swClaimOn.setCheckedFirst(shareUsbRequestClaim);

    }

    private void initEvent() {

        sbDac.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Shows the raw progress, then converts it to a device value with DacUtils using
                // the trimmed product name. The same progress can give different values per model,
                // and an empty name is passed as is before a connection.
                tvVolumeNum.setText(String.valueOf(i));

                int iCeil = DacUtils.progressValueToDacValue(i, tvDeviceName.getText().toString().trim());
                Log.e(TAG, "onProgressChanged: iCeil=" + iCeil);
                AppManager.getInstance().updateDACOffset(iCeil, stepNum);
                // Any change from the UI or from a device update re-enables save until save2Flash
                // runs.
                btnSave.setEnabled(true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });

        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                tvBrightNessNum.setText(String.valueOf(i));

                AppManager.getInstance().updateScreenBrightness(i);
                btnSave.setEnabled(true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        rgStep.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_step1:
                        stepNum = 1;
                        break;
                    case R.id.rb_step5:
                        stepNum = 5;
                        break;
                }
                // The step is saved before the current DAC value is resent, so the stored step and
                // the step last sent to the device agree. For example, switching to 5 with
                // progress 40 resends the value for 40 with step 5.
                sharePre.edit().putInt("share_usb_adc_step", stepNum).apply();
                AppManager.getInstance().updateDACOffset(DacUtils.progressValueToDacValue(sbDac.getProgress(), tvDeviceName.getText().toString().trim()), stepNum);
                btnSave.setEnabled(true);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the current device settings to its flash and disables the button until
                // the next change.
                AppManager.getInstance().save2Flash();
                btnSave.setEnabled(false);
            }
        });

        swMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Each switch maps checked to 1 and unchecked to 0 for its AppManager command.
                AppManager.getInstance().mute(b ? 1 : 0);
                btnSave.setEnabled(true);
            }
        });

        swScreenOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppManager.getInstance().screenOn(b ? 1 : 0);
                btnSave.setEnabled(true);
            }
        });

        swVolumeLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppManager.getInstance().updateVolumeLock(b ? 1 : 0);
                btnSave.setEnabled(true);
            }
        });


        swClaimOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Claims or releases the interface on every toggle. If no product name has been
                // shown yet, the device reads are also started here, because onConnectSuccess has
                // not filled them in.
                MBDeviceManager.getInstance().claimInterface(b);
                if (TextUtils.isEmpty(tvDeviceName.getText().toString()))
                {
                    initData();
                    readHardWireInfo();
                }
            }
        });



        //消息监听
        ConnectLiveEventBus.observeFirstReceiver(this, new ConnectLiveEventBus.ConnectLiveEventObserver() {


            @Override
            public void onConnectSuccess(DeviceEvent deviceEvent, MBConnection mbConnection) {

                // The product name is shown first because setLogoByName, the DAC conversions and
                // the later reads all take it from tvDeviceName.
                tvDeviceName.setText(mbConnection.usbDevice.getProductName());
                setLogoByName(tvDeviceName.getText().toString());

                tvConnectState.setText("状态:已连接");

                // Waits 200 ms on the name view's handler before reading the device state, instead
                // of reading inside the connect callback.
                tvDeviceName.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();

                        readHardWireInfo();
                    }
                }, 200);


            }

            @Override
            public void onConnectFailed(DeviceEvent deviceEvent) {
                // Permission loss, detach and connect failure each end with clearFirstSet on the
                // state views. An EVENT_UPDATE_DAC only moves the seek bar.
                if (deviceEvent.what == DeviceEvent.EVENT_DEVICE_NO_PERMISSION) {
                    tvConnectState.setText("状态:" + getString(R.string.usb_unauthorized));
                    clearFirstSet();
                }
                else if (deviceEvent.what == DeviceEvent.EVENT_DEVICE_DETACHED) {

                    tvConnectState.setText("状态:" + getString(R.string.disconnected));
                    clearFirstSet();

                }else if (deviceEvent.what == DeviceEvent.EVENT_DEVICE_CONNECT_FAILED) {//设备连接失败

                    // On connect failure, the name view stays visible only when the claim setting
                    // is on, and the failure text is written into that view.
                    boolean shareUsbRequestClaim = MBDeviceManager.getInstance().getShareUsbRequestClaim();

                    if (shareUsbRequestClaim){
                        tvDeviceName.setVisibility(View.VISIBLE);
                    }else {
                        tvDeviceName.setVisibility(View.INVISIBLE);
                    }


                    tvDeviceName.setText("状态:设备连接失败");
                    clearFirstSet();
                } else if (deviceEvent.what == DeviceEvent.EVENT_UPDATE_DAC) {
                    // data1 is cast to float and then truncated to int, so for example 37.8
                    // becomes progress 37. Plain setProgress is used here, not the First setter
                    // used for values read in initData.
                    float progress = (float) deviceEvent.data1;
                    sbDac.setProgress((int) (progress));


                }



            }

            @Override
            public void onPCBSuccess(DeviceEvent deviceEvent, MBConnection connection) {

            }
        });

    }

    //去除第一个通知
    public void clearFirstSet(){
        sbDac.clearFirstSet();
        sbBrightness.clearFirstSet();
        swMute.clearFirstSet();
        swScreenOn.clearFirstSet();
        swVolumeLock.clearFirstSet();
        rgStep.clearFirstSet();
    }

    private void initData() {
        // Each read callback checks getActivity() first and drops the result if the fragment is
        // detached. The view update is posted with runOnUiThread, so it runs on the main thread
        // whichever thread delivers the result.
        AppManager.getInstance().readDACOffset(new MBDataCallbackAdapter() {
            @Override
            public void onMBDataReadResult(int address, int cmd, byte[] data) {

                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The DAC value is at index 5, so replies shorter than 6 bytes are
                        // ignored.
                        if (data.length < 6) {
                            return;
                        }
                        Log.d(TAG, "onProgressChanged: progress data[5]=" + data[5]);

                        String name = tvDeviceName.getText().toString();

                        // Converts the device byte back to a progress value for the same model
                        // name. Results outside 0 to 100 are dropped without touching the seek bar
                        // or label.
                        int progress = DacUtils.dacValueToProgressValue(data[5], name);

                        Log.d(TAG, "run: progress " + progress);
                        if (progress > 100 || progress < 0) {
                            return;
                        }

                        sbDac.setProgressFirst(progress);
                        tvVolumeNum.setText(String.valueOf(progress));
                    }
                });
            }
        });

        AppManager.getInstance().readBrightness(new MBDataCallbackAdapter() {
            @Override
            public void onMBDataReadResult(int address, int cmd, byte[] data) {

                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Brightness, mute, screen-on and volume lock all read their value from
                        // index 4 and need at least 5 bytes. The three switches count as on only
                        // when that byte equals 1.
                        if (data.length < 5) {
                            Log.e(TAG, "run: data.length<5 1");
                            return;
                        }

                        // The byte at index 4 is used directly as the brightness progress and
                        // label text.
                        sbBrightness.setProgressFirst(data[4]);
                        tvBrightNessNum.setText(String.valueOf(data[4]));
                    }
                });
            }
        });

        AppManager.getInstance().readMute(new MBDataCallbackAdapter() {
            @Override
            public void onMBDataReadResult(int address, int cmd, byte[] data) {


                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data.length < 5) {
                            Log.e(TAG, "run: data.length<5 2");
                            return;
                        }

                        boolean open = data[4] == 1;
                        swMute.setCheckedFirst(open);
                    }
                });

            }
        });

        AppManager.getInstance().readScreenOn(new MBDataCallbackAdapter() {
            @Override
            public void onMBDataReadResult(int address, int cmd, byte[] data) {

                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data.length < 5) {
                            Log.e(TAG, "run: data.length<5 3");
                            return;
                        }

                        boolean open = data[4] == 1;
                        swScreenOn.setCheckedFirst(open);
                    }
                });
            }
        });

        AppManager.getInstance().readVolumeLock(new MBDataCallbackAdapter() {
             @Override
             public void onMBDataReadResult(int address, int cmd, byte[] data) {

                 Activity activity = getActivity();
                 if (activity == null) {
                     return;
                 }
                 activity.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         if (data.length < 5) {
                             Log.e(TAG, "run: data.length<5 3");
                             return;
                         }

                         boolean open = data[4] == 1;
                         swVolumeLock.setCheckedFirst(open);
                     }
                 });
             }
         });

        AppManager.getInstance().readBinVersion(new MBDataCallbackAdapter() {
            @Override
            public void onMBDataReadResult(int address, int cmd, byte[] data) {

                // The version text is built on the callback's own thread, and only the final
                // setText is posted to the UI thread.
                if (data.length < 5) {
                    Log.e(TAG, "run: data.length<5 4");
                    return;
                }
                ArrayList<Byte> list = new ArrayList<Byte>();
                // Collects every byte from index 4 to the end and skips zero bytes anywhere,
                // including padding in the middle.
                for (int i = 4; i < data.length; i++) {
                    if (data[i] != 0)
                        list.add(data[i]);
                }

                String s = new String(Message.toPrimitives(list));
                String sShow = "版本:";
                // Adds "V" only when the text has none, so payload text "1.2" shows as "版本:V1.2"
                // and "V1.2" is not doubled.
                if (!s.contains("V")) {
                    s = "V" + s;
                }

                sShow += s;
                String finalSShow = sShow;
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvVersion.setText(finalSShow);
                    }
                });

            }
        });

    }

    /**
     * Called by the host on a volume key press. It returns true only when the key was used to move
     * the DAC seek bar, so the host can skip the system volume change. sharePre is set in
     * initView, so this must only be called after the view has been created.
     */
    public boolean onVolumeKeyDown(int keyCode, KeyEvent event) {

        // Does nothing unless the "share_usb_state_dac" flag is true and the fragment is visible.
        boolean aBoolean = sharePre.getBoolean("share_usb_state_dac", false);
        if (!aBoolean) {
            return false;
        }

        if (isHidden()) {
            return false;
        }


        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Moves by stepNum, so with step 5 and progress 40 one press up gives 45. SeekBar
            // clamps the result to its own range, so repeated presses stop at the ends.
            sbDac.setProgress(sbDac.getProgress() + stepNum);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            sbDac.setProgress(sbDac.getProgress() - stepNum);
            return true;
        }
        return false;
    }

    /**
     * 获取小软硬件信息
     */
    private void readHardWireInfo() {

        // Hides the display section before the request, so it stays hidden unless the reply shows
        // a screen.
        clDisplay.setVisibility(View.GONE);

        AppManager.getInstance().readHareWireInfo(new MBDataCallbackAdapter() {
            @Override
            public void onMBDataReadResult(int address, int cmd, byte[] data) {
                HardwareInfo hardwareInfo = HardwareInfo.parser(data);

                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The section is shown only when the parsed info exists and its LCD field
                        // trims to "1". A null parse result, a null field or any other value keeps
                        // it hidden.
                        if (hardwareInfo != null && hardwareInfo.getLcd() != null && "1".equals(hardwareInfo.getLcd().trim())) {
                            clDisplay.setVisibility(View.VISIBLE);
                        } else {
                            clDisplay.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }



    /**
     * 通过设备名显示logo
     *
     * @param deviceName 设备名
     */
    private void setLogoByName(String deviceName) {

        // Matches the trimmed product name exactly and case-sensitively against known models. Any
        // other name, including an empty one, gets the generic USB device image.
        if (TextUtils.equals("AE8", deviceName.trim()) ) {
            ivDeviceLogo.setImageResource(R.mipmap.icon_device_logo_ae8);
        }  else if (TextUtils.equals("AE6", deviceName.trim())) {
            ivDeviceLogo.setImageResource(R.drawable.icon_device_logo_ae6);
        } else if (TextUtils.equals("AE2", deviceName.trim())) {
            ivDeviceLogo.setImageResource(R.mipmap.icon_device_logo_ae2);
        } else if (TextUtils.equals("AE10", deviceName.trim())) {
            ivDeviceLogo.setImageResource(R.mipmap.icon_device_logo_ae10);
        } else if (TextUtils.equals("U1024T", deviceName.trim())) {
            ivDeviceLogo.setImageResource(R.mipmap.icon_device_logo_u1024t);
        } else if (TextUtils.equals("AE9", deviceName.trim())) {
            ivDeviceLogo.setImageResource(R.mipmap.icon_device_logo_ae9);
        } else {
            ivDeviceLogo.setImageResource(R.drawable.select_device_usb);
        }
    }


}
