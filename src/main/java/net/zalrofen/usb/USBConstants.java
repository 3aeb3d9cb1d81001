/*
 * Groups three public static string constants, one naming a shared-preferences store and two USB
 * request keys.
 */
package net.zalrofen.usb;

public class USBConstants {
    public static final String SHAREPREFERENCE = "solink_sharepreferences";
    public static final String SHARE_USB_REQUEST_PERMISSION = "share_usb_request_permission";
    public static final String SHARE_USB_REQUEST_CLAIM = "share_usb_request_claim";
}
