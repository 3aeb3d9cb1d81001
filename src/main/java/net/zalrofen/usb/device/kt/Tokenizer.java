package net.zalrofen.usb.device.kt;

public class Tokenizer {
    /**
     * Lead byte of every frame; the literal 0x4B packets in WPKTDataSender must stay equal to it.
     */
    public static final byte CHAR_REF = 0x4B;
}
