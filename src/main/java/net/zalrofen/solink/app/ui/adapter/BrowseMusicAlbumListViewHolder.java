/*
 * Holds the views of one album row, bound through ButterKnife, and fills them from a MusicAlbum.
 * An empty album name shows a fixed fallback label, and an empty singer hides the second line.
 * When the album has a cover path, the cover is fetched with Glide from the connected server. With
 * no cover, or when the load fails, the RoundedImageView is hidden and the fl_icon frame is shown.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import net.zalrofen.solink.app.response_entity.BrowseMusicAlbumEntity;

public class BrowseMusicAlbumListViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.mask_view)
    View maskview;
    @BindView(R.id.tv_lable)
    TextView tv_0;
    @BindView(R.id.tv_sub_lable)
    TextView tv_1;
    @BindView(R.id.iv_edit)
    ImageView iv_edit;
    @BindView(R.id.iv_icon)
    RoundedImageView iv_icon;
    @BindView(R.id.fl_icon)
    FrameLayout fl_icon;
    @BindView(R.id.browse_rl)
    RelativeLayout browse_rl;


    private boolean reviewByImg;
    BrowseItemOnclickListener onclickListener;

    public BrowseMusicAlbumListViewHolder(View itemView, BrowseItemOnclickListener listener, boolean byImg) {
        super(itemView);
        this.onclickListener=listener;
        this.reviewByImg=byImg;
        ButterKnife.bind(this, itemView);
    }

    public void bind(BrowseMusicAlbumEntity.ResultBean.MusicAlbum mMusicAlbum) {

        // An empty or null album name shows a fixed fallback label.
        if (TextUtils.isEmpty(mMusicAlbum.getMusicAlbum())){
            tv_0.setText("其他");
        }else {
            tv_0.setText(mMusicAlbum.getMusicAlbum());
        }
        if (TextUtils.isEmpty(mMusicAlbum.getMusicSinger())){
            // INVISIBLE hides the singer line but keeps its space, so the row height stays the
            // same.
            tv_1.setVisibility(View.INVISIBLE);
        }else {
            tv_1.setVisibility(View.VISIBLE);
            tv_1.setText(mMusicAlbum.getMusicSinger());
        }
        if (TextUtils.isEmpty(mMusicAlbum.getMusicAlbumCover())){
            iv_icon.setVisibility(View.GONE);
            fl_icon.setVisibility(View.VISIBLE);
        }else {
            try {
                iv_icon.setVisibility(View.VISIBLE);
                fl_icon.setVisibility(View.GONE);

                // The first six characters of the encoded path are dropped. The rest has ':' and
                // '/' restored and '+' turned into %20. The t value is whole seconds, so the URL
                // changes every second.
                String coverPath=URLEncoder.encode(mMusicAlbum.getMusicAlbumCover(), "UTF-8").substring(6);
                coverPath=coverPath.replace("%3A", ":").replace("%2F", "/").replace("+", "%20")+"?t="+System.currentTimeMillis()/1000;
                // No separator is added after the port, so the trimmed path must itself begin with
                // '/'.
                GlideUrl glideUrl = new GlideUrl("http://"+VolleyDao.connect_ip+":"+VolleyDao.connect_port +coverPath,
                        new LazyHeaders.Builder()
                                .addHeader("Authorization", "Basic YOUR_CREDENTIALS")
                                .build());
                Glide.with(iv_icon.getContext())
                        .load(glideUrl)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // On failure the frame replaces the image. Returning true tells
                                // Glide not to put its own error drawable into the view.
                                iv_icon.setVisibility(View.GONE);
                                fl_icon.setVisibility(View.VISIBLE);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {


                                // Returning false lets Glide set the loaded drawable into iv_icon.
                                return false;
                            }
                        })
                        .into(iv_icon);
            } catch (Exception e) {
                // If the encoding or request setup throws, the trace is printed. The image stays
                // visible and the frame stays hidden.
                e.printStackTrace();
            }
        }
    }
}
