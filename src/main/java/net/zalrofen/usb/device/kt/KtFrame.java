package net.zalrofen.usb.device.kt;

public class KtFrame {
    /**
     * Lead byte of every frame WPKTDataSender sends and reads.
     */
    public static final byte HEAD = 0x4B;
}
