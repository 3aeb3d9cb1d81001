/*
 * Microphone settings page. A toggle stored in preferences under "share_mic_enable" gates the
 * permission request and the device offset read. A seek bar maps its progress to a gain of -15 to
 * 15 dB. The gain is shown while dragging, sent to the device when the drag ends, and written with
 * the EQ flash save. Live levels come from the MBAudioLevelManager listener. The raw level is
 * cached in baseDb and the gain is added to it to drive two meter bars. The view is inflated once
 * and reused on later onCreateView calls, and the listener is removed in onDestroy.
 */
package net.zalrofen.solink.app.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.material.button.MaterialButton;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.view.MicProgressView;
import net.zalrofen.solink.app.ui.view.usb.StateSeekBar;
import net.zalrofen.usb.AppManager;
import net.zalrofen.usb.device.ByteUtil;
import net.zalrofen.usb.device.adapter.MBDataCallbackAdapter;
import net.zalrofen.usb.device.cb.MBAudioLevelManager;
import net.zalrofen.usb.device.cb.MBDataCallbackImpl;
import net.zalrofen.usb.device.cb.WPCBDataSender;

/**
 * 设置-麦克风设置页
 */
public class DeviceMICFragment extends BaseFragment implements MBAudioLevelManager.MBAudioLevelListener {
    private ImageView ivMicSwitch;
    private LinearLayout llSwitchMic;
    private MicProgressView mLeftMicProgressBar;
    private MicProgressView mRightMicProgressBar;
    private MaterialButton btnSave;
    private TextView tvVolumeLevel;
    private StateSeekBar vsbAdcOffset;
    private TextView tvMicState;
    private View micMask;
    /**
     * Mirrors the stored toggle and is rewritten on each tap of the switch row.
     */
    private boolean micEnable = false;
    /**
     * 基准麦克风电平(采集到的)
     */
    private int baseDb = 0;
    private float currentGain;   // 当前用户期望的 dB 增益
    private boolean isUserAdjusting; // 用户是否正在拖动增益滑块
    /**
     * Kept so a second onCreateView returns the same hierarchy without wiring listeners again.
     */
    private View view;
    private final String TAG = DeviceMICFragment.class.getName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_mic, container, false);
            initViews(view);
            initEvent();
        }
        return view;
    }

    private void initViews(View view) {
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("MIC麦克风");
        llSwitchMic = view.findViewById(R.id.ll_switch_mic);
        micMask = view.findViewById(R.id.mic_mask);
        tvMicState = view.findViewById(R.id.tv_mic_state);
        ivMicSwitch = view.findViewById(R.id.iv_mic_switch);
        mLeftMicProgressBar = view.findViewById(R.id.mic_progress_left);
        mRightMicProgressBar = view.findViewById(R.id.mic_progress_right);
        vsbAdcOffset = view.findViewById(R.id.vsb_adc_offset);
        btnSave = view.findViewById(R.id.btn_save);
        tvVolumeLevel = view.findViewById(R.id.tv_volume_level);

        // Restores the toggle; the mask, label, save button and icon all follow it.
        micEnable = sharePre.getBoolean("share_mic_enable", false);
        micMask.setVisibility(micEnable ? View.GONE : View.VISIBLE);
        tvMicState.setText(micEnable ? "开" : "关");
        btnSave.setEnabled(micEnable);
        ivMicSwitch.setImageResource(micEnable ? R.drawable.icon_eq_on : R.drawable.icon_eq_off);

        // The manager is a shared instance and holds this fragment as its only listener until
        // onDestroy clears it.
        MBAudioLevelManager.getInstance().init(getContext());
        MBAudioLevelManager.getInstance().setMBAudioLevelListener(this);
    }
    @Override
    public void onDestroy() {
        // Clears the listener so the shared manager stops calling a destroyed fragment.
        MBAudioLevelManager.getInstance().setMBAudioLevelListener(null);
        super.onDestroy();
    }

    private static final int REQUEST_CODE = 100;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the page with the mic on asks for permission again and rereads the offset. The
        // read is posted to the view's queue so it runs after the current UI work. Hiding the page
        // stops the level manager.
        if (!hidden) {
            if (micEnable) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE);
                tvVolumeLevel.post(new Runnable() {
                    @Override
                    public void run() {
                        readADCOffset();
                    }
                });
            }
        } else {
            MBAudioLevelManager.getInstance().stop();
        }
    }

    private void initData() {
        readADCOffset();
    }

    private void readADCOffset() {
        AppManager.getInstance().readADCOffset(new MBDataCallbackAdapter() {
            @Override
            public void onMBDataReadResult(int fullClass, int subClass, byte[] data) {
                if (subClass == 0 && data.length >= 6) {
                    // Bytes 4 and 5 form a short that is divided by 256 and rounded. For example,
                    // 1280 gives 5 dB, and the progress is then round(20 / 30 × 100) = 67. The
                    // values -15 and 15 dB map to 0 and 100.
                    final int dbValue = Math.round(ByteUtil.byteArrayToShort(new byte[]{
                            data[4], data[5]
                    }, true) * 1.0f / 256);
                    final int progressValue = Math.round((dbValue + 15) / 30f * 100);
                    // The reply can arrive after the fragment is detached, when there is no
                    // activity to post to.
                    if (isAdded() && getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            vsbAdcOffset.setProgressFirst(progressValue);
                            tvVolumeLevel.setText(String.format("%ddB", dbValue));
                            // The shown value now matches the device, so saving is disabled until
                            // the user changes it.
                            updateBtnStatus(false);
                        });
                    } else {
                        Log.w("DeviceFragment", "Fragment is not attached to Activity. Skipping ADC offset update.");
                    }
                }
            }
        });
    }

    private void initEvent() {
        /**
         * 麦克风开关
         */
        llSwitchMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is stored at once. Turning on asks for mic permission and reads the
                // device offset, as showing the page does, and turning off stops recording.
                micEnable = !micEnable;
                micMask.setVisibility(micEnable ? View.GONE : View.VISIBLE);
                ivMicSwitch.setImageResource(micEnable ? R.drawable.icon_eq_on : R.drawable.icon_eq_off);
                sharePre.edit().putBoolean("share_mic_enable", micEnable).apply();
                tvMicState.setText(micEnable ? "开" : "关");
                btnSave.setEnabled(micEnable);
                if (micEnable) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE);
                    readADCOffset();
                } else {
                    MBAudioLevelManager.getInstance().stopAudioRecord();
                }
            }
        });

        vsbAdcOffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                /* ➡️ 仅 UI，不发协议 */
                float gain = (progress - 50) * 0.3f;
                /* 钳到 -15~15 dB 范围 */
                gain = Math.max(-15f, Math.min(15f, gain));
                currentGain = gain;
                tvVolumeLevel.setText(String.format("%d dB", (int) currentGain));
                // Previews the meter with the new gain on top of the last raw level.
                updateMicProgressBar(baseDb + (int) gain);
                updateBtnStatus(true);
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
                // While set, onAudioLevelChanged stops redrawing the meter, so the slider preview
                // is not overwritten.
                isUserAdjusting = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isUserAdjusting = false;
                updateMicProgressBar(baseDb + (int) currentGain);
                updateBtnStatus(true);
                // The gain reaches the device only on release, not for every progress step while
                // dragging.
                sendGainToDevice(currentGain);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offset write is started and the flash save is requested right after, without
                // waiting for the write result.
                btnSave.setEnabled(false);
                saveADCOffsetToDevice();
                AppManager.getInstance().saveEQ2Flash();
            }
        });
    }

    private void saveADCOffsetToDevice() {
        WPCBDataSender.getInstance().updateADCOffset(currentGain, new MBDataCallbackImpl() {
            @Override
            public void onMBDataWriteResult(int fullClass, int subClass) {
                // subClass 0 in the write reply is taken as success; any other value is logged as
                // a failure.
                if (subClass == 0x00) {
                    // 写入成功
                    Log.d("DeviceMICFragment", "ADC offset saved successfully");
                } else {
                    // 写入失败
                    Log.w("DeviceMICFragment", "Failed to save ADC offset");
                }
            }
        });
    }

    public void startReadAudioLevel() {
        MBAudioLevelManager.getInstance().start();
    }

    private void updateMicProgressBar(int dbInt) {
        // 将dB值转换为进度条的值
        int progress;
        // Levels are scaled so 168 dB fills the bar. With integer math, 84 gives 50 and 100 gives
        // 59; negative values are held at 0.
        if (dbInt >= 168) {
            progress = 100;  // 达到或超过168 dB时显示为100%
        } else {
            progress = Math.max(0, Math.min((dbInt * 100) / 168, 100));  // 计算进度
        }

        // 更新两个进度条
        mLeftMicProgressBar.setProgress(progress);
        mRightMicProgressBar.setProgress(progress);
    }

    @Override
    public void onAudioLevelStarted() {

    }

    @Override
    public void onAudioLevelStoped() {

    }

    @Override
    public void onAudioLevelChanged(int dbInt, boolean isOverflow) {
        // The raw level is cached so slider moves can recompute the meter. The cast truncates
        // toward zero, so a gain of 5.1 adds 5 and -4.8 adds -4.
        baseDb = dbInt; /* 缓存原始电平 */
        int currentDb = baseDb + (int) currentGain;
        if (!isUserAdjusting) {  /* 用户拖动时不刷新进度条 */
            updateMicProgressBar(currentDb);
        }
        if (isOverflow) {
            Log.w(TAG, "Clipping detected at " + currentDb + " dB");
        }
    }

    private void sendGainToDevice(float gain) {
        Log.d(TAG, "Sending gain to device: " + gain + " dB");
        AppManager.getInstance().updateADCOffset(gain);
    }

    public void updateBtnStatus(boolean enable) {
        // Posts to the UI thread so this can be called from device callbacks. requireActivity
        // throws IllegalStateException if the fragment is detached.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnSave.setEnabled(enable);
            }
        });
    }
}
