/*
 * Process-wide singleton that links the USB device layer to the app. init registers it as the
 * MBDeviceManager listener. From then on, permission, attach, connect and write-result callbacks
 * are reposted as DeviceEvent objects on the LiveEventBus channel keyed by DeviceEvent's class
 * name. Command and read methods forward to the WPCBDataSender singleton. Writes pass this object
 * as the callback, and most reads pass the caller's callback. EQ tags, the agreement flag and the
 * access token persist in default MMKV, and getUsbDeviceList filters the attached USB devices to
 * the ones this app supports.
 */
package net.zalrofen.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.zalrofen.usb.device.LogUtil;
import net.zalrofen.usb.device.MBDevice;
import net.zalrofen.usb.device.MBDeviceManager;
import net.zalrofen.usb.device.cb.IMBDataCallback;
import net.zalrofen.usb.device.cb.MBDataCallbackImpl;
import net.zalrofen.usb.device.cb.WPCBDataSender;
import net.zalrofen.usb.event.DeviceEvent;
import net.zalrofen.usb.utils.AppUtils;

public class AppManager extends MBDataCallbackImpl implements MBDeviceManager.MBDeviceListener {

    private static final String TAG = "net.zalrofen.usb.AppManager";
    private static final String AGREEMENT_KEY = "user_agreement_accepted";

    public static final int DOWNLOAD_FAILED = 4000;
    public static final int EXTRA_DATA_TEXT_CHARACTER_LOCATION_ARG_MAX_LENGTH = 20000;

    private static final String EQ_TAG_KEY_PREFIX = "current_selected_eq_tag";
    //试听下标
    private static final String EQ_AUDITION_TAG = "audition_index_tag";
    private static final String ACCESSTOKEN_KEY = "user_accesstoken";
    /**
     * Both setCurrentEQTag and setAuditionEQTag overwrite this field, so it holds whichever tag
     * was set last, not necessarily the current EQ.
     */
    public int deviceEQTag;
    private Context ctx;

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private AppManager() {
    }

    /**
     * The holder class is initialized on the first call, which creates exactly one instance
     * without explicit locking.
     */
    public static AppManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 初始化USB
     */
    public void init(boolean isDebugMode) {
        LogUtil.isDebug = isDebugMode;
        // The listener is registered before init, so any callback fired while init runs already
        // reaches this object.
        MBDeviceManager.getInstance().setMBDeviceListener(this);
        MBDeviceManager.getInstance().init();
    }

    /**
     * USB 未授权
     */
    @Override
    public void onUsbPermissionNotGranted() {
        // Every event goes to the same channel, named by DeviceEvent's full class name, so
        // observers must subscribe with that key and switch on the event type.
        LiveEventBus.get(DeviceEvent.class.getName()).post(new DeviceEvent(DeviceEvent.EVENT_DEVICE_NO_PERMISSION));
    }


    /**
     * 断开返回
     */
    @Override
    public void onMBDeviceDetached() {
        LiveEventBus.get(DeviceEvent.class.getName()).post(new DeviceEvent(DeviceEvent.EVENT_DEVICE_DETACHED));
    }

    /**
     * 连接回调
     */
    @Override
    public void onMBDeviceConnected(MBDevice device) {
        LiveEventBus.get(DeviceEvent.class.getName()).post(new DeviceEvent(DeviceEvent.EVENT_DEVICE_CONNECTED, device));
    }

    /**
     * 连接失败回调
     */
    @Override
    public void onMBDeviceConnectFailed() {
        LiveEventBus.get(DeviceEvent.class.getName()).post(new DeviceEvent(DeviceEvent.EVENT_DEVICE_CONNECT_FAILED));
    }

    /**
     * 数据写入结果 回调
     */
    @Override
    public void onMBDataWriteResult(int result, int cmd) {

        // cmd tells subscribers which command finished, and the result travels boxed as the event
        // payload.
        LiveEventBus.get(DeviceEvent.class.getName()).post(new DeviceEvent(DeviceEvent.EVENT_DEVICE_WRITE_RESULT, cmd, Integer.valueOf(result)));

    }

    /**
     * 将 8 个 EQ 子频段恢复为平直默认值并下发到设备
     */
    private void processAndSendDeviceEQData() {
        // Arrays are read in parallel by index. For example, index 5 sends 1000 Hz, gain 0 (still
        // 0 after the ×2.4 scaling), Q 0.75, mode 2 and two zero trailing arguments.
        int[] frequencies = {20, 50, 100, 200, 500, 1000, 10000, 20000};
        float[] gains = {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
        float[] qValues = {0.75F, 0.75F, 0.75F, 0.75F, 0.75F, 0.75F, 0.75F, 0.75F};
        for (int index = 0; index < 8; index++) {
            // Each band has its own try, so one failing band does not stop the remaining bands
            // from being sent.
            try {
                getInstance().updateEQData(index, frequencies[index], gains[index], qValues[index], 2, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Register update runs only after all eight band writes have been queued.
        getInstance().updateEQ2Register();
        try {
            // The reset and both tag updates share one try, so if resetEQ2Default throws, the
            // stored tags keep their old values.
            WPCBDataSender.getInstance().resetEQ2Default(this);
            getInstance().setCurrentEQTag(0);
            // Both setters write deviceEQTag, which therefore ends at 0, as do both MMKV keys.
            getInstance().setAuditionEQTag(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 超长日志按 4000 字符分段输出
     */
    public static void logLong(String tag, String msg) {
        // msg must not be null. For example, 9000 characters log as [0,4000), [4000,8000) and
        // [8000,9000), with Math.min keeping the last substring inside the string.
        if (msg.length() > 4000) {
            for (int start = 0; start < msg.length(); start += 4000) {
                Log.d(tag, msg.substring(start, Math.min(msg.length(), start + 4000)));
            }
            return;
        }
        Log.d(tag, msg);
    }


    /**
     * USB DAC 滤波器配置
     */
    public void updateDACFilter(byte filterIndex, boolean filterType, byte filterCoefficient) {
        WPCBDataSender.getInstance().updateDACFilter(filterIndex, filterType, filterCoefficient, this);
    }

    /**
     * USB 更新 ADC 偏移
     */
    public void updateADCOffset(float offsetValue) {
        WPCBDataSender.getInstance().updateADCOffset(offsetValue, this);
    }


    /**
     * USB DAC 偏移
     */
    public void updateDACOffset(int offset, int accuracy) {
        Log.d("AppManager", "updateDACOffset: offset = " + offset + ", accuracy = " + accuracy);
        WPCBDataSender.getInstance().updateDACOffset(offset, accuracy, this);
    }

    /**
     * USB 模拟按键
     */
    public void simulatePress(int mode, int action, int value) {
        Log.e("AppManager", "simulatePress: mode = " + mode + ", action = " + action + ", value = " + value);
        WPCBDataSender.getInstance().simulatePress(mode, action, value, this);
    }

    /**
     * USB更新屏幕亮度
     */
    public void updateScreenBrightness(int brightNess) {
        Log.d("AppManager", "updateScreenBrightness: brightNess = " + brightNess);
        WPCBDataSender.getInstance().updateScreenBrightness(brightNess, this);
    }

    /**
     * USB 静音操作
     */
    public void mute(int isMute) {
        WPCBDataSender.getInstance().mute(isMute, this);
    }

    /**
     * USB 开屏 / 关屏操作
     */
    public void screenOn(int isOn) {
        WPCBDataSender.getInstance().screenOn(isOn, this);
    }

    /**
     * EQ恢复出厂
     */
    public void reset2Default(IMBDataCallback mbDataCallback) {
        WPCBDataSender.getInstance().reset2Default(mbDataCallback);
    }

    /**
     * EQ保存到FLASH
     */
    public void saveEQ2Flash() {
        WPCBDataSender.getInstance().saveEQ2Flash(this);
    }

    /**
     * USB EQ 寄存器更新操作
     */
    public void updateEQ2Register() {
        WPCBDataSender.getInstance().updateEQ2Register(this);
    }

    /**
     * USB EQ 数据配置
     *
     * @param index  子频段下标
     * @param n1     子频段频率
     * @param n2     子频段增益，下发前乘以 2.4
     * @param fp     Q 值
     * @param mode   滤波器类型
     */
    public void updateEQData(int index, int n1, double n2, double fp, int mode, int eqTemp, int any) {
        // Only the gain is scaled: 5.0 dB is sent as 12.0, and all other arguments pass through
        // unchanged.
        WPCBDataSender.getInstance().updateEQData(index, n1, n2 * 2.4, fp, mode, eqTemp, any, this);
    }

    /**
     * ADC校准值读取
     */
    public void readADCOffset(IMBDataCallback mbDataCallback) {
        // A null callback falls back to this object, whose onReadADCData ignores the value, so
        // only a caller-supplied callback sees the reading.
        if (mbDataCallback != null) {
            WPCBDataSender.getInstance().readADCOffset(mbDataCallback);
        } else {
            WPCBDataSender.getInstance().readADCOffset(this);
        }

    }

    /**
     * Left empty, so ADC readings delivered to this object have no effect.
     */
    @Override
    public void onReadADCData(int isSuccess, int value) {
    }

    /**
     * DAC校准值读取
     */
    public void readDACOffset(IMBDataCallback mbDataCallback) {
        // Unlike readADCOffset, there is no null fallback here: the callback is handed over as
        // given.
        WPCBDataSender.getInstance().readDACOffset(mbDataCallback);
    }

    @Override
    public void onReadDACData(int isSuccess, int value) {
    }


    /**
     * 音量加锁解锁
     */
    public void updateVolumeLock(int volumeLock) {
        WPCBDataSender.getInstance().updateVolumeLock(volumeLock, this);
    }


    /**
     * 切换uac版本
     */
    public void changeUacVersion(int uacVersion) {
        WPCBDataSender.getInstance().changeUacVersion(uacVersion, this);
    }

    /**
     * 读取uac版本
     */
    public void readUacVersion(IMBDataCallback mbDataCallback) {
        WPCBDataSender.getInstance().readUACData(mbDataCallback);
    }

    /**
     * 读取亮度
     */
    public void readBrightness(IMBDataCallback mbDataCallback) {
        WPCBDataSender.getInstance().readBrightness(mbDataCallback);
    }


    /**
     * 读取dac滤波器
     */
    public void readDacFilter(IMBDataCallback mbDataCallback) {
        WPCBDataSender.getInstance().readDacFilter(mbDataCallback);
    }


    /**
     * 读取mute
     */
    public void readMute(IMBDataCallback mbDataCallback) {
        WPCBDataSender.getInstance().readMute(mbDataCallback);
    }

    /**
     * 读取固件版本
     */
    public void readBinVersion(IMBDataCallback mbDataCallback) {
        WPCBDataSender.getInstance().readBinVersion(mbDataCallback);
    }

    /**
     * 读取硬件信息
     */
    public void readHareWireInfo(IMBDataCallback mbDataCallback) {
        WPCBDataSender.getInstance().readHareWireInfo(mbDataCallback);
    }


    /**
     * 读取 Screen On
     */
    public void readScreenOn(IMBDataCallback mbDataCallback) {
        WPCBDataSender.getInstance().readScreenOn(mbDataCallback);
    }

    /**
     * 读取音量锁定
     */
    public void readVolumeLock(IMBDataCallback mbDataCallback) {
        WPCBDataSender.getInstance().readVolumeLock(mbDataCallback);
    }


    /**
     * 当前USB是否连上
     */
    public boolean curDeviceIsConnected() {
        // The null check comes first so isConnected is never called on a missing connection; no
        // connection object yields false.
        return MBDeviceManager.getInstance().getDevCon() != null && MBDeviceManager.getInstance().getDevCon().isConnected();
    }

    /**
     * 保存当前EQ
     */
    public void setCurrentEQTag(int tag) {
        this.deviceEQTag = tag;
        // Updates the in-memory field and persists the tag under its own MMKV key, so the value
        // survives restarts.
        MMKV.defaultMMKV().encode(EQ_TAG_KEY_PREFIX, tag);
    }

    /**
     * 保存试听EQ
     */
    public void setAuditionEQTag(int tag) {
        this.deviceEQTag = tag;
        // Same field as setCurrentEQTag; only the persisted key differs.
        MMKV.defaultMMKV().encode(EQ_AUDITION_TAG, tag);
    }


    /**
     * 用户协议是否已同意
     */
    public boolean isAgreementAccepted() {
        // Reports false until setAgreementAccepted has stored a value.
        return MMKV.defaultMMKV().decodeBool(AGREEMENT_KEY, false);
    }

    public void setAgreementAccepted(boolean accepted) {
        MMKV.defaultMMKV().encode(AGREEMENT_KEY, accepted);
    }

    /**
     * 访问令牌
     */
    public String accessToken() {
        // Yields null when no token has been stored.
        return MMKV.defaultMMKV().decodeString(ACCESSTOKEN_KEY, null);
    }

    public void setAccessToken(String accessToken) {

        MMKV.defaultMMKV().encode(ACCESSTOKEN_KEY, accessToken);
    }

    public String getUserId() {
        // Returns a fixed literal, independent of the stored token or any device.
        return "userId";
    }

    public List<UsbDevice> getUsbDeviceList() {

        List<UsbDevice> usbDevices = new ArrayList<>();

        // The service is looked up through the application context, and the null check covers a
        // device without USB host support.
        UsbManager usbManager = (UsbManager) AppUtils.getApplicationByReflect().getSystemService(Context.USB_SERVICE);

        if (usbManager != null) {

            HashMap<String, UsbDevice> devsList = usbManager.getDeviceList();

            if (null != devsList) {

                for (String devpath : devsList.keySet()) {


                    // The path is a key of the same map, so the lookup finds the matching device.
                    UsbDevice usbDevice = devsList.get(devpath);


                    // getManufacturerName needs API 21, so on older releases nothing is added and
                    // the list stays empty.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        /**
                         * 先按厂商名筛选，否则按 vid、pid 筛选
                         */
                        String manufacturer = usbDevice.getManufacturerName();
                        // Trimming tolerates padded descriptor strings, but the comparison stays
                        // exact and case-sensitive.
                        if (manufacturer != null && "ZalroFen".equals(manufacturer.trim())) {
                            usbDevices.add(usbDevice);
                        } else {//直接通过vid，pid筛选
                            int vid = usbDevice.getVendorId();
                            int pid = usbDevice.getProductId();
                            // Devices whose manufacturer name differs or is missing are still
                            // accepted when both ids match this pair.
                            if (vid == 0x666 && pid == 0x888) {
                                usbDevices.add(usbDevice);
                            }
                        }
                    }
                }
            }
        }

        // Never null: missing service, no devices or no match all give an empty list.
        return usbDevices;
    }

    public void save2Flash() {
        WPCBDataSender.getInstance().save2Flash(this);
    }

    public void updateLineControl(int lineControl) {
        WPCBDataSender.getInstance().updateLineControl(lineControl, this);
    }

    public void readLineControl(IMBDataCallback mbDataCallback) {
        WPCBDataSender.getInstance().readLineControl(mbDataCallback);
    }

    /**
     * JVM class initialization runs once, which makes instance creation lazy and thread-safe.
     */
    private static class SingletonHolder {
        private static final AppManager instance = new AppManager();
    }

    public interface OnResetCompleteListener {
        void onComplete();

        void onError();
    }
}
