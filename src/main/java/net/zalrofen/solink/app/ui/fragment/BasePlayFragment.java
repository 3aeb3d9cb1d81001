/*
 * Adds no-op previous and next song hooks, taking the current play list and selected song id, for
 * subclasses to override.
 */
package net.zalrofen.solink.app.ui.fragment;

import java.util.List;

import net.zalrofen.solink.app.response_entity.PlayListEntity;

public class BasePlayFragment extends BaseFragment {

    public void playPreSong(List<PlayListEntity> curPlayList, String selSongId) {
    }

    public void playNextSong(List<PlayListEntity> curPlayList, String selSongId) {
    }
}
