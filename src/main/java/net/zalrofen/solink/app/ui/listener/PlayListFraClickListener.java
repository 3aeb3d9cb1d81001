/*
 * Callback interface with one method, showPlayFragment, that takes no arguments.
 */
package net.zalrofen.solink.app.ui.listener;

public interface PlayListFraClickListener {
    void showPlayFragment();
}
