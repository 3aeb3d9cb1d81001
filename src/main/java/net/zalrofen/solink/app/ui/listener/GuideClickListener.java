/*
 * Callback interface whose one method is fired by the guide screen's button.
 */
package net.zalrofen.solink.app.ui.listener;

public interface GuideClickListener {
    /**
     * 引导界面按钮点击事件
     *
     */
    void enterHomeActivityClick();
}
