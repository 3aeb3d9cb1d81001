/*
 * Defines the click callbacks of the browse lists, one for each item type. Every method has an
 * empty default body, so an implementer overrides only those for the items it shows, and the rest
 * do nothing.
 */
package net.zalrofen.solink.app.ui.adapter;

import net.zalrofen.solink.app.response_entity.BrowseMusicAlbumEntity;
import net.zalrofen.solink.app.response_entity.BrowseMusicResultEntity;
import net.zalrofen.solink.app.response_entity.BrowseMusicSingerEntity;
import net.zalrofen.solink.app.response_entity.BrowseResultEntity;
import net.zalrofen.solink.app.response_entity.BrowseVideoResultEntity;
import net.zalrofen.solink.app.response_entity.PlaylistsGetAllEntity;

public interface BrowseItemOnclickListener {
    /**
     * This one is spelled onItemclick rather than onItemClick, and it is the name
     * BrowseFilelistViewHolder calls, so an implementer must override this exact name to receive
     * file taps.
     */
    public default void onItemclick(BrowseResultEntity.ResultBean.FilesBean item){};
    public default void onItemClick(PlaylistsGetAllEntity.ResultBean item) {};
    public default void onItemClick(BrowseMusicResultEntity.ResultBean.MusicBean item) {};
    public default void onItemClick(BrowseVideoResultEntity.ResultBean.VideoBean item) {};
    public default void onItemClick(BrowseMusicAlbumEntity.ResultBean.MusicAlbum item) {};
    public default void onItemClick(BrowseMusicSingerEntity.ResultBean.MusicSinger item) {}
    public default void onCueClick(BrowseMusicResultEntity.ResultBean.MusicBean item) {};
}
