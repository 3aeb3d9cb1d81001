/*
 * Turns device events from a LiveEventBus channel into three callbacks. On a connected event it
 * reads the current connection from the MBDeviceManager singleton. If a USB device is present, it
 * reports onPCBSuccess for one vendor/product pair and onConnectSuccess for any other, and a
 * connected event with no device calls nothing. Every other event reports onConnectFailed.
 * observeFirstReceiver first reports the current connection with a synthetic connected event, then
 * subscribes the same way.
 */
package net.zalrofen.solink.app.ui.view.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;

import net.zalrofen.usb.device.MBDeviceManager;
import net.zalrofen.usb.device.cb.MBConnection;
import net.zalrofen.usb.event.DeviceEvent;

public class ConnectLiveEventBus {

    public static void observe(LifecycleOwner lifecycleOwner, ConnectLiveEventObserver connectLiveEventObserver) {
        Observer<DeviceEvent> observer = new Observer<DeviceEvent>() {
            @Override
            public void onChanged(DeviceEvent deviceEvent) {
                // The event carries no connection itself; the state comes from the manager at the
                // moment the event is delivered.
                if(deviceEvent.what == DeviceEvent.EVENT_DEVICE_CONNECTED){
                    MBConnection mbConnection = MBDeviceManager.getInstance().getDevCon();
                    if(mbConnection!=null&&mbConnection.usbDevice!=null){
                        MBConnection mbConnection2 = MBDeviceManager.getInstance().getDevCon();
                        UsbDevice usbDevice = mbConnection2==null?null:mbConnection2.usbDevice;
                        if(mbConnection2!=null){
                            UsbDeviceConnection usbDeviceConnection = mbConnection2.usbDeviceConnection;
                        }
                        int vid = usbDevice.getVendorId();
                        int pid = usbDevice.getProductId();

                        // Only vendor 0x666 together with product 0x888 takes the PCB path; vendor
                        // 0x666 with any other product goes to onConnectSuccess.
                        if(vid == 0x666&&pid==0x888){
                            connectLiveEventObserver.onPCBSuccess(deviceEvent, mbConnection);
                        }else{
                            connectLiveEventObserver.onConnectSuccess(deviceEvent, mbConnection);
                        }
                    }
                }else{
                    connectLiveEventObserver.onConnectFailed(deviceEvent);
                }
            }
        };
        // The channel key is the DeviceEvent class name, so posts must use that same key and type;
        // the observer is tied to the owner's lifecycle.
        LiveEventBus.get(DeviceEvent.class
                        .getName(), DeviceEvent.class)
                .observe(lifecycleOwner, observer);
    }

    public static void observeFirstReceiver(LifecycleOwner lifecycleOwner,ConnectLiveEventObserver connectLiveEventObserver) {

        // This event is never posted on the bus; it goes straight to the callbacks so the caller
        // sees the state that exists before any new event arrives.
        DeviceEvent deviceEvent = new DeviceEvent();
        deviceEvent.what = DeviceEvent.EVENT_DEVICE_CONNECTED;//带着默认数据开启页面
        //执行一次连接后再观察
        MBConnection mbConnection = MBDeviceManager.getInstance().getDevCon();
        if(mbConnection!=null&&mbConnection.usbDevice!=null){
            MBConnection mbConnection2 = MBDeviceManager.getInstance().getDevCon();
            UsbDevice usbDevice = mbConnection2==null?null:mbConnection2.usbDevice;
            if(mbConnection2!=null){
                UsbDeviceConnection usbDeviceConnection = mbConnection2.usbDeviceConnection;
            }
            int vid = usbDevice.getVendorId();
            int pid = usbDevice.getProductId();

            if(vid == 0x666&&pid==0x888){
                connectLiveEventObserver.onPCBSuccess(deviceEvent, mbConnection);
            }else{
                connectLiveEventObserver.onConnectSuccess(deviceEvent, mbConnection);
            }
        }
        // Runs even when no device is connected, and then no callback fires until an event
        // arrives.
        observe(lifecycleOwner, connectLiveEventObserver);
    }


    /**
     * Each handled event reaches exactly one of these, except a connected event with no device,
     * which reaches none.
     */
    public interface ConnectLiveEventObserver {

        void onConnectSuccess(DeviceEvent deviceEvent, MBConnection mbConnection);

        void onPCBSuccess(DeviceEvent deviceEvent, MBConnection mbConnection);

        void onConnectFailed(DeviceEvent deviceEvent);
    }
}
