/*
 * Binds and clears the view fields of BrowseMusicPlaylistViewHolder. The constructor looks up each
 * required view by id in the item view and assigns it to the holder. unbind sets those fields back
 * to null.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import net.zalrofen.solink.app.R;

public class BrowseMusicPlaylistViewHolder_ViewBinding implements Unbinder {
    private BrowseMusicPlaylistViewHolder target;

    public BrowseMusicPlaylistViewHolder_ViewBinding(BrowseMusicPlaylistViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is absent from the layout or the view
        // has a different type. The layout must therefore contain all six ids.
        target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", RoundedImageView.class);
        target.fl_view = Utils.findRequiredViewAsType(source, R.id.fl_view, "field 'fl_view'", FrameLayout.class);
        target.fl_icon = Utils.findRequiredViewAsType(source, R.id.fl_icon, "field 'fl_icon'", ImageView.class);
        target.iv_edit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'iv_edit'", ImageView.class);

        target.tv_playlistName = Utils.findRequiredViewAsType(source, R.id.tv_playlist_name, "field 'tv_playlistName'", TextView.class);
        target.tv_songCount = Utils.findRequiredViewAsType(source, R.id.tv_song_count, "field 'tv_songCount'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second call to unbind throws, because the first call sets target to null.
        BrowseMusicPlaylistViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.iv_icon = null;
        target.fl_view = null;
        target.fl_icon = null;
        target.iv_edit = null;

        target.tv_playlistName = null;
        target.tv_songCount = null;
    }
}
