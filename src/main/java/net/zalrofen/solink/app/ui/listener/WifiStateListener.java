package net.zalrofen.solink.app.ui.listener;

/**
 * Description:<WIFI状态监听接口>
 *
 */
public interface WifiStateListener {
    /**
     * Description:<wifi状态改变>
     */
    void wifiStateChange();
}
