/*
 * Callback interface with one method for a HomeActivity back-key press.
 */
package net.zalrofen.solink.app.ui.listener;

public interface BackKeyClickListener {
    /**
     * HomeActivity返回键点击接口
     *
     */
    void homeActivityBackClick();
}
