/*
 * Callbacks that send browse, play-list and queue-add commands to a player; RegTypeActivity
 * implements them.
 */
package net.zalrofen.solink.app.volumio.ui;

import net.zalrofen.solink.app.volumio.bean.PlayItemListBean;

public interface CommmandsListener {
    void browseBrary(String source,String uri);
    void playItemList(PlayItemListBean playItemListBean);
    void addPlayCue(String uri,int index,String source);
}
