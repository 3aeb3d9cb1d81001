/*
 * Finds, gets permission for and opens one USB device, keeping the open connection in
 * curDeviceConnection and handing it to the shared WPCBDataSender. init registers usbReceiver for
 * attach, detach and permission broadcasts and then scans the attached devices. Every path that
 * obtains permission ends in openDevice, which picks an interface and interrupt endpoints,
 * replaces any prior connection and notifies the MBDeviceListener. Permission comes either through
 * requestUsbPermission (second receiver plus a one-second poller) or
 * requestUsbPermissionWithStatus (result 0, 1 or 2 to a callback). Two SharedPreferences flags,
 * both defaulting to true, gate permission requests on attach and interface claiming.
 */
package net.zalrofen.usb.device;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;

import net.zalrofen.usb.device.cb.MBConnection;
import net.zalrofen.usb.device.cb.WPCBDataSender;
import net.zalrofen.usb.utils.AppUtils;

/**
 * USB设备检测
 */
public class MBDeviceManager {
    private static final String TAG = MBDeviceManager.class.getName();

    public static final int TYPE_VIEW_TARGETED_BY_SCROLL = 0x04000000;

    // 注册一个广播接收器来监听用户对USB设备权限的响应
    private static final String ACTION_USB_PERMISSION = "net.zalrofen.USB_PERMISSION";

    // 定义 USB 接口类别常量
    private static final int INTERFACE_CLASS_HID = 3;
    /**
     * Interface class codes: openDevice looks for class 3 (HID) to pick its interface, and
     * isAudioDevice looks for class 1 (audio).
     */
    private static final int INTERFACE_CLASS_AUDIO = 1;

    // 定义权限广播
    private BroadcastReceiver usbPermissionReceiver;
    // 这里存放所有支持的设备
    private final HashMap<String, MBDevice> supportedMyDevices = new HashMap<>();
    /**
     * Null when nothing is open; assigned only at the end of a successful openDevice and cleared
     * by releaseDevice. The detach handler compares its usbDevice with the detached device.
     */
    private MBConnection curDeviceConnection;
    /**
     * Only one listener is held; setMBDeviceListener replaces it, and while it is null every
     * callback is skipped.
     */
    private MBDeviceListener listener;
    /**
     * Gets the connection in openDevice and is cleared in releaseDevice, so it tracks
     * curDeviceConnection.
     */
    private final WPCBDataSender cbDataSender = WPCBDataSender.getInstance();

    /**
     * The nested holder class is initialized on the first call, and JVM class initialization makes
     * that single instance visible to all threads.
     */
    public static MBDeviceManager getInstance() {
        return InnerClass.instance;
    }

    private static class InnerClass {
        private static MBDeviceManager instance = new MBDeviceManager();
    }

    /**
     * The key puts pid before vid, e.g. pid 5 and vid 7 give "mudevice_5_7"; a second device with
     * the same pair replaces the first.
     */
    public void updateSupportedDevice(MBDevice device) {
        supportedMyDevices.put(String.format(SUPPORT_DEVICE_KEY_FORMAT, device.pid, device.vid), device);
    }

    /**
     * True only when a connection object exists and it reports itself connected.
     */
    public boolean curDeviceIsConnected() {
        return curDeviceConnection != null && curDeviceConnection.isConnected();
    }

    /**
     * Filled by updateSupportedDevice with the product id first and the vendor id second.
     */
    public static final String SUPPORT_DEVICE_KEY_FORMAT = "mudevice_%d_%d";
    public static final int DAC_BASE = 0x100; //扬声器端的DBC通道数从256开始
    public static final int ADC_BASE = 0x100; //麦克风端的DBC通道数从256开始
    /**
     * 需要在Application的onCreate方法中手动调用init方法
     */
    public void init() {
        LogUtil.isInnerDebug = false;
        // The receiver is registered before the scan, so attach and permission broadcasts from
        // then on are caught.
        registerDeviceStateLister();
        // 若已经连接,无需重新连接
        if (curDeviceConnection != null && curDeviceConnection.isConnected()) {
            Log.d(TAG, "设备已连接，无需重新连接");
        } else {
            Log.d(TAG, "当前设备连接为空，尝试重新连接已连接设备...");
            // Below Lollipop no scan is made; only devices attached later through the receiver are
            // handled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                findAndOpenMBDeviceIfExist();
            }
        }
    }
    /**
     * 查找并打开MBDevice，如果存在的话
     */
    public void findAndOpenMBDeviceIfExist() {
        UsbManager usbManager = (UsbManager) AppUtils.getApplicationByReflect().getSystemService(Context.USB_SERVICE);
        if (usbManager != null) {
            HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
            if (devices != null) {
                // isMBDevice returns true for every device, so the first entry of the map
                // qualifies; with several devices attached, HashMap order decides which one.
                for (UsbDevice device : devices.values()) {
                    // 检查设备是否是 MBDevice 或 音频设备
                    if (isMBDevice(device) || isAudioDevice(device)) {
                        Log.d(TAG, "找到已连接的设备: " + device.getDeviceName());
                        if (usbManager.hasPermission(device)) {
                            openDevice(usbManager, device);
                        } else {
                            // Without permission nothing opens here; the device is opened later by
                            // a permission broadcast or by the poller.
                            requestUsbPermission(usbManager, device);
                        }
                        // Only one device is handled per scan, whether it was opened or a request
                        // was sent.
                        return;  // 找到并处理设备，退出循环
                    }
                }
            }
        }
        // Reached when there is no UsbManager, no device list or an empty list.
        LogUtil.debug("未找到已连接的MBDevice");
    }
    /**
     * Matches the trimmed manufacturer name, a space and the trimmed product name exactly; e.g.
     * "Acme " and " Mic" give "Acme Mic".
     */
    private UsbDevice findMBDevice(String productNameStr) {
        UsbManager usbManager = (UsbManager) AppUtils.getApplicationByReflect().getSystemService(Context.USB_SERVICE);
        if (usbManager != null) {
            HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
            if (devices != null) {
                for (UsbDevice device : devices.values()) {
                    // 构建设备名称：制造商名称 + 产品名称
                    String fullDeviceName = device.getManufacturerName().trim() + " " + device.getProductName().trim();
                    if (fullDeviceName.equals(productNameStr)) {
                        return device;
                    }
                }
            }
        }
        return null;
    }
    /**
     * USB 权限未被授予的回调
     */
    public void onUsbPermissionNotGranted() {
        // Called by the poller after its tenth failed check.
        LogUtil.debug("onUsbPermissionNotGranted");
        // 通知监听者 USB 权限未被授予
        if (listener != null) {
            listener.onUsbPermissionNotGranted();
        }
    }
    /**
     * 释放设备
     **/
    public void releaseDevice() {
        if (curDeviceConnection != null) {
            Log.d(TAG, "释放设备资源");
            // The connection is released before the field is nulled and the sender is cleared, so
            // neither keeps a handle to the released connection.
            curDeviceConnection.release();
            curDeviceConnection = null;
            if (cbDataSender != null) {
                cbDataSender.clearConnection();
            }
        } else {
            Log.d(TAG, "没有设备连接，无需释放");
        }
    }

    /**
     * 解注册
     */
    public void unregisterDeviceStateLister() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver not registered;
            // catching it means a call before init or a repeated call only logs.
            AppUtils.getApplicationByReflect().unregisterReceiver(this.usbReceiver);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "Receiver not registered", e);
        }
    }

    /**
     * 广播接收器
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //插入设备
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device != null) {
                    UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                    // With permission the device is opened at once; without it, a request is sent
                    // only while the share_usb_request_permission flag is true.
                    if (usbManager.hasPermission(device)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            openDevice(usbManager, device);
                    } else {
                        if (!getShareUsbRequestPermission()) return;
                        requestUsbPermission(usbManager, device);
                    }
                }
                //拔出设备
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // When no connection exists, any detached device still runs releaseDevice, which
                // then only logs, and still notifies the listener.
                if (device != null && (curDeviceConnection == null || device.equals(curDeviceConnection.usbDevice))) {
                    // A detach of another device leaves the current connection alone.
                    releaseDevice();
                    Log.d(MBDeviceManager.class.getName(), "USB 设备已拔出: " + device.getDeviceName());
                    if (listener != null) {
                        listener.onMBDeviceDetached();
                    }
                }
                // 权限广播接收器
            } else if (ACTION_USB_PERMISSION.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // The granted extra decides here; a denial only logs and no listener callback is
                // made.
                if (device != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    Log.d(MBDeviceManager.class.getName(), "USB权限已授予，正在打开设备：" + device.getDeviceName());
                    UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        openDevice(usbManager, device);
                    }
                } else {
                    Log.d(MBDeviceManager.class.getName(), "USB 权限被拒绝或设备信息丢失");
                }
            }
        }
    };

    /**
     * 注册设备检测
     **/
    public void registerDeviceStateLister() {
        // 注册设备插拔广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // The custom permission action is filtered too, so results of requests made through
        // requestUsbPermission reach this receiver as well.
        filter.addAction(ACTION_USB_PERMISSION);
        // Android 13 (API level 33) 及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 这里需要添加 RECEIVER_NOT_EXPORTED 标志
            AppUtils.getApplicationByReflect().registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppUtils.getApplicationByReflect().registerReceiver(usbReceiver, filter);
        }

    }

    /**
     * A device counts as audio if any interface has class 1, or failing that if it has one fixed
     * vendor and product id pair.
     */
    private boolean isAudioDevice(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == INTERFACE_CLASS_AUDIO) {
                return true;
            }
        }
        boolean extAudio = device.getVendorId() == 0x666 && device.getProductId() == 0x888;
        return extAudio;
    }

    public void openDevice(UsbManager usbManager, UsbDevice device) {
        // A grant can reach here from the receivers and the poller alike; the device is opened once.
        if (curDeviceIsConnected() && device.equals(curDeviceConnection.usbDevice)) return;
        // 查找匹配的设备接口
        UsbInterface intf = null;
        // Stops at the first HID interface; when none is HID, intf is left at the last interface
        // examined.
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            intf = device.getInterface(i);
            if (intf.getInterfaceClass() == INTERFACE_CLASS_HID) {
                break; // 找到匹配接口，退出循环
            }
        }
        // So intf is null only for a device with no interfaces at all.
        if (intf == null) {
            // 没有找到合适的接口
            LogUtil.debug("未找到合适的接口，连接失败");
            onMBDeviceConnectFailed();
            return;
        }
        UsbEndpoint epInAudio = null;
        UsbEndpoint epOutAudio =null;
        //选择读取的端点
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint ep = intf.getEndpoint(i);
            int direction = ep.getDirection();
            int type = ep.getType();
            // Keeps the first interrupt IN and the first interrupt OUT endpoint; either stays null
            // if absent and is stored that way.
            if (epInAudio == null && direction == UsbConstants.USB_DIR_IN && type == UsbConstants.USB_ENDPOINT_XFER_INT) {
                epInAudio = ep;
            }
            if (epOutAudio == null && direction == UsbConstants.USB_DIR_OUT && type == UsbConstants.USB_ENDPOINT_XFER_INT) {
                epOutAudio = ep;
            }
        }
        // UsbManager.openDevice returns null when the device cannot be opened.
        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) {
            LogUtil.debug("连接设备失败");
            onMBDeviceConnectFailed();
            return;
        }
        // Claiming is skipped while the share_usb_request_claim flag is false; with force true the
        // claim disconnects a kernel driver bound to the interface, and a failed claim closes the
        // new connection.
        if(getShareUsbRequestClaim()){
            if (!connection.claimInterface(intf, true)) {
                LogUtil.debug("接口声明失败");
                connection.close();
                onMBDeviceConnectFailed();
                return;
            }
        }
        if (!connection.setInterface(intf)) {
            LogUtil.debug("接口选择失败");
            connection.close();
            onMBDeviceConnectFailed();
            return;
        }
        // The earlier connection is dropped only after the new one is fully prepared; the failure
        // paths above go through onMBDeviceConnectFailed, which also releases it.
        releaseDevice();
        this.curDeviceConnection = new MBConnection();
        curDeviceConnection.usbDevice = device;
        curDeviceConnection.usbManager = usbManager;
        curDeviceConnection.usbInterface = intf;
        curDeviceConnection.usbDeviceConnection = connection;
        curDeviceConnection.usbInEndpoint = epInAudio;
        curDeviceConnection.usbOutEndpoint = epOutAudio;
        // A separate description is built for the listener; version is filled only on Android M
        // and later, where getVersion exists.
        MBDevice mbdevice = new MBDevice();
        mbdevice.manufacturerName = device.getManufacturerName();
        mbdevice.productName = device.getProductName();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            mbdevice.version = device.getVersion();
        }
        mbdevice.pid = device.getProductId();
        mbdevice.vid = device.getVendorId();
        // 设备打开成功，回调连接建立
        onMBDeviceConnected(mbdevice);
        cbDataSender.initDeviceConnection(curDeviceConnection);
    }

    private void onMBDeviceConnected(MBDevice mbDevice) {
        LogUtil.d("onMBDeviceConnected: " + mbDevice.toString());
        if (listener != null) {
            listener.onMBDeviceConnected(mbDevice);
        }
    }
    private void onMBDeviceConnectFailed() {
        LogUtil.d("onMBDeviceConnectFailed");
        // releaseDevice drops whatever connection is current, even one to a different device than
        // the one that failed.
        releaseDevice();
        if (listener != null) {
            listener.onMBDeviceConnectFailed();
        }
    }
    /**
     * 请求 USB 权限
     */
    public void requestUsbPermission(UsbManager usbManager, UsbDevice usbDevice) {
        // 创建 PendingIntent
        PendingIntent permissionIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12 及以上
            // Request code 0 gives the same PendingIntent on each call; on Android 12 and later it
            // is mutable so the system can add the device and granted extras, and the intent is
            // limited to this package.
            permissionIntent = PendingIntent.getBroadcast(
                    AppUtils.getApplicationByReflect(),
                    0,
                    new Intent(ACTION_USB_PERMISSION).setPackage(AppUtils.getApplicationByReflect().getPackageName()),
                    PendingIntent.FLAG_MUTABLE
            );
        } else {
            permissionIntent = PendingIntent.getBroadcast(
                    AppUtils.getApplicationByReflect(),
                    0,
                    new Intent(ACTION_USB_PERMISSION),
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
        }

        // One request feeds three listeners: usbReceiver, the receiver registered next and the
        // poller; each may call openDevice for the same grant.
        usbManager.requestPermission(usbDevice, permissionIntent);
        Log.d(MBDeviceManager.class.getName(), "请求USB权限，设备: " + usbDevice.getDeviceName());
        // 注册广播接收器
        registerUsbPermissionReceiver(usbManager, usbDevice);

        // 使用 Handler 定期检查权限状态
        checkUsbPermissionPeriodically(usbManager, usbDevice);
    }

    /**
     * 注册权限广播接收器
     */
    private void registerUsbPermissionReceiver(UsbManager usbManager, UsbDevice usbDevice) {
        // Unlike usbReceiver, this checks hasPermission instead of the granted extra. The receiver of
        // an earlier request is dropped first.
        unregisterUsbPermissionReceiver();
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        usbPermissionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A device that already had permission also passes here, since hasPermission
                    // is checked rather than the granted extra.
                    if (device != null && usbManager.hasPermission(device)) {
                        Log.d(MBDeviceManager.class.getName(), "USB权限已授予，正在打开设备：" + device.getDeviceName());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            openDevice(usbManager, device);
                        }
                    } else {
                        Log.d(MBDeviceManager.class.getName(), "USB 权限被拒绝或设备信息丢失");
                    }
                }
            }
        };
        // Android 13 (API level 33) 及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 这里需要添加 RECEIVER_NOT_EXPORTED 标志
            AppUtils.getApplicationByReflect().registerReceiver(usbPermissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppUtils.getApplicationByReflect().registerReceiver(usbPermissionReceiver, filter);
        }

    }

    /**
     * Nulling the field makes a second call do nothing.
     */
    public void unregisterUsbPermissionReceiver() {
        if (usbPermissionReceiver != null) {
            AppUtils.getApplicationByReflect().unregisterReceiver(usbPermissionReceiver);
            usbPermissionReceiver = null;
        }
    }

    private void checkUsbPermissionPeriodically(UsbManager usbManager, UsbDevice usbDevice) {
        // Handler() binds to the calling thread's Looper, so this needs a thread with a Looper,
        // and the checks run on that thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            // Counter lives in this Runnable, so each request gets its own ten checks.
            private int attempts = 0;

            @Override
            public void run() {
                attempts++;

                // 获取新的设备对象
                UsbDevice newDevice = usbManager.getDeviceList().get(usbDevice.getDeviceName());

                // If a broadcast already opened the device, this openDevice call returns at its
                // first check.
                if (newDevice != null && usbManager.hasPermission(newDevice)) {
                    Log.d(MBDeviceManager.class.getName(), "成功获取设备信息并授予权限，正在打开设备");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        openDevice(usbManager, newDevice);
                    }
                    handler.removeCallbacks(this);
                } else if (attempts >= 10) {
                    Log.d(MBDeviceManager.class.getName(), "USB权限检查达到最大次数，未获得权限或设备已断开");
                    onUsbPermissionNotGranted();
                    handler.removeCallbacks(this);
                } else {
                    Log.d(MBDeviceManager.class.getName(), "等待USB权限，第 " + attempts + " 次检查，设备: " + usbDevice.getDeviceName());
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    public void setMBDeviceListener(MBDeviceListener listener) {
        this.listener = listener;
    }

    public interface MBDeviceListener {
        void onMBDeviceConnected(MBDevice device);

        void onMBDeviceDetached();

        void onUsbPermissionNotGranted();

        void onMBDeviceConnectFailed();
    }

    /**
     * 请求 USB 权限并通过回调返回结果
     * 如果已经有权限，可以返回授权成功这个值
     *
     * @param callback 请求权限后的回调接口
     */
    public void requestUsbPermissionWithStatus(Context context, final UsbPermissionCallback callback) {
        // Reports 0 (USB_PERMISSION_NOT_GRANTED) when nothing qualifies, 1 on denial and 2 when
        // permission exists or is granted.
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        if (usbManager == null) {
            callback.onPermissionResult(0);
            return;
        }

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        if (deviceList == null || deviceList.isEmpty()) {
            callback.onPermissionResult(0);
            return;
        }

        for (UsbDevice device : deviceList.values()) {
            if (isMBDevice(device) || isAudioDevice(device)) {
                Log.d(MBDeviceManager.class.getName(), "找到已连接的设备: " + device.getDeviceName());
                // 如果已经有权限，返回成功
                if (usbManager.hasPermission(device)) {
                    // Permission already held: opens only if nothing is connected, yet reports 2
                    // either way.
                    if(!curDeviceIsConnected()){
                        openDevice(usbManager, device);
                    }
                    callback.onPermissionResult(2);
                    return;
                }

                // 创建一个 PendingIntent
                PendingIntent permissionIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12 及以上
                    // The device id is the request code, so each device has its own PendingIntent;
                    // the intent names no package.
                    permissionIntent = PendingIntent.getBroadcast(
                            context,
                            device.getDeviceId(),
                            new Intent("net.zalrofen.USB_PERMISSION"),
                            PendingIntent.FLAG_IMMUTABLE
                    );
                } else {
                    permissionIntent = PendingIntent.getBroadcast(
                            context,
                            device.getDeviceId(),
                            new Intent("net.zalrofen.USB_PERMISSION"),
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
                }

                // 创建一个 BroadcastReceiver 来接收权限授予的结果
                final BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if ("net.zalrofen.USB_PERMISSION".equals(action)) {
                            // Checks the device captured from the loop instead of reading an
                            // extra.
                            if (usbManager.hasPermission(device)) {
                                Log.d(MBDeviceManager.class.getName(), "USB权限已授予，正在打开设备：" + device.getDeviceName());
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                    openDevice(usbManager, device);
                                }
                                // The callback gets 2 only after openDevice has returned.
                                callback.onPermissionResult(2);
                            } else {
                                Log.d(MBDeviceManager.class.getName(), "USB权限被拒绝");
                                callback.onPermissionResult(1);
                            }
                            // 注销广播接收器
                            context.unregisterReceiver(this);
                        }
                    }
                };

                // 注册广播接收器
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 这里需要添加 RECEIVER_NOT_EXPORTED 标志
                    context.getApplicationContext().registerReceiver(usbPermissionReceiver, new IntentFilter("net.zalrofen.USB_PERMISSION"), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    // Each call registers a new receiver, which unregisters itself from the
                    // Context given to onReceive after the first broadcast with this action.
                    context.getApplicationContext().registerReceiver(usbPermissionReceiver, new IntentFilter("net.zalrofen.USB_PERMISSION"));
                }
                Log.d(MBDeviceManager.class.getName(), "发送权限请求");

                // 发送权限请求
                usbManager.requestPermission(device, permissionIntent);
                // Only the first qualifying device is handled; its result reaches the callback
                // later from the receiver.
                return;
            }
        }
        // Since isMBDevice always returns true, this is reached only when the map has no entries.
        callback.onPermissionResult(0);
    }

    // 所有设备均视为 MBDevice
    private boolean isMBDevice(UsbDevice usbDevice) {
        // Every device passes, so the selection in findAndOpenMBDeviceIfExist and
        // requestUsbPermissionWithStatus takes whichever device comes first.
        return true;
    }

    // 定义权限请求回调接口
    public interface UsbPermissionCallback {
        void onPermissionResult(int permission);
    }

    /**
     * These values match the numbers passed to UsbPermissionCallback in
     * requestUsbPermissionWithStatus.
     */
    public static final int USB_PERMISSION_NOT_GRANTED = 0; // 未授予权限
    public static final int USB_PERMISSION_DENIED = 1; // 授予权限被拒绝
    public static final int USB_PERMISSION_GRANTED = 2; // 已经授予权限

    /**
     * Returns the live field, null when nothing is open.
     */
    public MBConnection getDevCon() {
        return curDeviceConnection;
    }

    /**
     * Builds a new MBDevice on each call from the open device, or returns null when not connected.
     */
    public MBDevice getConnectedDevice() {
        if (curDeviceConnection == null || !curDeviceConnection.isConnected()) {
            return null;
        }
        MBDevice mbDevice = new MBDevice();
        mbDevice.pid = curDeviceConnection.usbDevice.getProductId();
        mbDevice.vid = curDeviceConnection.usbDevice.getVendorId();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mbDevice.manufacturerName = curDeviceConnection.usbDevice.getManufacturerName();
            mbDevice.productName = curDeviceConnection.usbDevice.getProductName();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mbDevice.version = curDeviceConnection.usbDevice.getVersion();
        }
        return mbDevice;
    }

    //共享连接配置:设备已经开启情况下，共享模式（无需需要连接声明),非共享模式（需要连接声明）
    /**
     * 是否声明接口
     **/
    public void claimInterface(boolean claim) {
        SharedPreferences preferences = AppUtils.getApplicationByReflect().getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The flag is stored first, so the next openDevice honours it whether or not a device is
        // open now.
        editor.putBoolean("share_usb_request_claim", claim);
        editor.apply();
        // 声明接口
        if (curDeviceIsConnected()) {
            if(claim){
                // Applies the new setting to the open interface at once, claiming with force or
                // releasing it.
                curDeviceConnection.usbDeviceConnection.claimInterface(curDeviceConnection.usbInterface, true);
            }else{
                curDeviceConnection.usbDeviceConnection.releaseInterface(curDeviceConnection.usbInterface);
            }
        }else{
            // claim false with nothing connected only stores the flag.
            if(claim){
                findAndOpenMBDeviceIfExist();
            }
        }
    }

    /**
     * 获取是否检索设备
     **/
    public boolean getShareUsbRequestPermission() {
        boolean isShareUsbRequestPermission = false;
        SharedPreferences preferences = AppUtils.getApplicationByReflect().getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);
        // Defaults to true, so automatic requests on attach happen until set false.
        isShareUsbRequestPermission = preferences.getBoolean("share_usb_request_permission", true);
        return isShareUsbRequestPermission;
    }

    /**
     * 获取是否声明设备权限
     **/
    public boolean getShareUsbRequestClaim() {
        boolean isShareUsbRequestClaim = false;
        SharedPreferences preferences = AppUtils.getApplicationByReflect().getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);
        // Defaults to true, so openDevice claims the interface unless it is set false.
        isShareUsbRequestClaim = preferences.getBoolean("share_usb_request_claim", true);
        return isShareUsbRequestClaim;
    }

    /**
     * 设置是否检索设备
     **/
    public void setShareUsbRequestPermission(boolean shareUsbDevice) {
        try {
            SharedPreferences preferences = AppUtils.getApplicationByReflect().getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("share_usb_request_permission", shareUsbDevice);
            editor.apply();
            // Disabling unregisters the permission receiver if one exists; enabling scans for and
            // opens a device.
            if(!shareUsbDevice){
                unregisterUsbPermissionReceiver();
            }else{
                findAndOpenMBDeviceIfExist();
            }
        }catch (Exception exception){
            // Any exception is printed and swallowed, so the caller cannot tell whether the flag
            // was saved.
            exception.printStackTrace();
        }
    }
}
