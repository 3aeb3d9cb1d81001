/*
 * Fills one playlist row with a name, a song count and a cover. The cover is either a server image
 * loaded with Glide or a local placeholder. The constructor binds the annotated view fields
 * through ButterKnife, and bind then writes to them. bind picks a placeholder background from the
 * playlist name. It then either hides the remote image view or builds a URL from VolleyDao's host
 * and port and loads it. If encoding or loading fails, it falls back to the placeholder.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.makeramen.roundedimageview.RoundedImageView;

import java.net.URLEncoder;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.net.VolleyDao;
import net.zalrofen.solink.app.response_entity.PlaylistsGetAllEntity;

public class BrowseMusicPlaylistViewHolder extends RecyclerView.ViewHolder {

    private BrowseItemOnclickListener onclickListener;
    @BindView(R.id.tv_playlist_name)
    TextView tv_playlistName;
    @BindView(R.id.tv_song_count)
    TextView tv_songCount;
    @BindView(R.id.iv_icon)
    RoundedImageView iv_icon;
    @BindView(R.id.fl_view)
    FrameLayout fl_view;
    @BindView(R.id.fl_icon)
    ImageView fl_icon;
    @BindView(R.id.iv_edit)
    ImageView iv_edit;

    private boolean reviewByImg;

    public BrowseMusicPlaylistViewHolder(View itemView, BrowseItemOnclickListener clickLis, boolean reviewByImg) {
        super(itemView);
        this.onclickListener = clickLis;
        this.reviewByImg = reviewByImg;
        ButterKnife.bind(this, itemView);
    }

    public void bind(final PlaylistsGetAllEntity.ResultBean item) {
        // Two reserved playlist names get their own placeholder art. Any other name, including
        // null, gets the generic cover, because a literal's equals returns false for null.
        if("我喜欢".equals(item.getName())){
            fl_icon.setBackgroundResource(R.drawable.icon_playlist_cover_favourite);
        } else if ("默认收藏".equals(item.getName())){
            fl_icon.setBackgroundResource(R.drawable.icon_playlist_cover_default);
        } else {
            fl_icon.setBackgroundResource(R.drawable.icon_playlist_cover);
        }

        // Null or empty names show a fixed label, so the row is never blank.
        if (TextUtils.isEmpty(item.getName())) {
            tv_playlistName.setText("未命名歌单");
        } else {
            tv_playlistName.setText(item.getName());
        }

        // The count is concatenated as it is; for example, 12 gives "12 首歌".
        tv_songCount.setText(item.getSongCount() + " 首歌");

        // With no cover path, only the placeholder image shows. fl_view is visible in every
        // branch.
        if (TextUtils.isEmpty(item.getPlaylisCover())) {
            iv_icon.setVisibility(View.GONE);
            fl_view.setVisibility(View.VISIBLE);
            fl_icon.setVisibility(View.VISIBLE);
        } else {
            iv_icon.setVisibility(View.VISIBLE);
            fl_view.setVisibility(View.VISIBLE);
            fl_icon.setVisibility(View.GONE);
            String postfix;

            try {
                // Encoding and then restoring ':' and '/' keeps the path's structure while
                // escaping other characters. URLEncoder writes spaces as '+', so these become %20.
                // For example, "/covers/my list.jpg" encodes to "%2Fcovers%2Fmy+list.jpg" and ends
                // up as "/covers/my%20list.jpg".
                String sarchId = URLEncoder.encode(item.getPlaylisCover(), "UTF-8");
                String formatSarchId = sarchId.replace("%3A", ":")
                        .replace("%2F", "/")
                        .replace("+", "%20");

                // The query carries the current time in whole seconds. The URL therefore changes
                // from one second to the next, and so does Glide's default cache key, which is
                // built from it.
                postfix = formatSarchId + "?t=" + (System.currentTimeMillis() / 1000);
                // The path is appended right after the port, so the cover value needs a leading
                // '/' to give a valid URL.
                GlideUrl glideUrl = new GlideUrl("http://" + VolleyDao.connect_ip + ":" + VolleyDao.connect_port + postfix
                        , new LazyHeaders.Builder()
                        .addHeader("Authorization", "Basic aGRzaXI6aGRzaXI=")
                        .build());

                Glide.with(iv_icon.getContext())
                        .load(glideUrl)
                        .listener(new RequestListener<Drawable>() {
                            // Returning true stops Glide from applying its own failure handling to
                            // iv_icon; the placeholder views are shown instead.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                iv_icon.setVisibility(View.GONE);
                                fl_view.setVisibility(View.VISIBLE);
                                fl_icon.setVisibility(View.VISIBLE);
                                return true;
                            }

                            // Returning false lets Glide put the loaded drawable into iv_icon as
                            // usual.
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(iv_icon);
            } catch (Exception e) {
                // Any exception, such as from encoding, leaves the row in the same placeholder
                // state as a failed load.
                e.printStackTrace();
                iv_icon.setVisibility(View.GONE);
                fl_view.setVisibility(View.VISIBLE);
                fl_icon.setVisibility(View.VISIBLE);
            }
        }
    }
}
