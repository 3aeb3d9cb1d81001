/*
 * Callback interface that reports a HomeActivity back-key press through HomeBackKeyClick.
 */
package net.zalrofen.solink.app.ui.listener;

public interface HomeBackKeyListener {
    /**
     * HomeActivity返回键监听事件
     *
     */
    void HomeBackKeyClick();
}
