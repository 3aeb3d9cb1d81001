/*
 * Callback interface with a single no-argument click method, doNothingClick.
 */
package net.zalrofen.solink.app.ui.listener;

public interface BrowseListClickListener {
    /**
     *  Description:空点击监听
     *
     */
    void doNothingClick();
}
