/*
 * Callback interface with one method, showPlayListFragment, that takes no arguments.
 */
package net.zalrofen.solink.app.ui.listener;

public interface PlayFraClickListener {
    void showPlayListFragment();
}
