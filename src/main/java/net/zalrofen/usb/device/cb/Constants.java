/*
 * Negative int error codes, -8 to -12, for HTTP status, timeout, network, existing file and
 * missing SD card failures.
 */
package net.zalrofen.usb.device.cb;

public class Constants {

    // http状态码不为200的错误状态码
    public static final int ERROR_HTTPSTATUS_ERROR = -9;

    // 连接超时错误状态码
    public static final int ERROR_SOCKETTIMEOUT = -8;

    // 网络不可用错误
    public static final int ERROR_NETWORK_UNAVAILABLE = -10;

    // 文件存在异常状态码
    public static final int ERROR_FILE_EXISTED = -11;

    // 未插入SDCard状态码
    public static final int ERROR_NO_SDCARD = -12;

}
