/*
 * Callback interface whose single method asks to switch to the play-list fragment.
 */
package net.zalrofen.solink.app.ui.listener;

public interface BrowseFraClickListener {
    /**
     * Description:跳转播放列表片段
     */
    void switchToPlayListFragment();
}
