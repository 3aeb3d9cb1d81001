/*
 * Fills one singer row with a label, a count and an avatar. The avatar is either loaded with Glide
 * from the server named in VolleyDao or replaced by a local placeholder frame. ButterKnife binds
 * the view fields in the constructor. The adapter reads maskview and iv_edit directly to draw the
 * selection state.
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
import net.zalrofen.solink.app.response_entity.BrowseMusicSingerEntity;

public class BrowseMusicSingerListViewHolder extends RecyclerView.ViewHolder {

    BrowseItemOnclickListener onclickListener;
    @BindView(R.id.tv_lable)
    TextView tvLabel;
    @BindView(R.id.tv_sub_lable)
    TextView tvSubLabel;
    @BindView(R.id.iv_icon)
    RoundedImageView iv_icon;
    @BindView(R.id.mask_view)
    View maskview;
    @BindView(R.id.iv_edit)
    ImageView iv_edit;
    @BindView(R.id.fl_icon)
    FrameLayout fl_icon;
    @BindView(R.id.browse_rl)
    RelativeLayout browse_rl;

    private boolean reviewByImg;

    public BrowseMusicSingerListViewHolder(View itemView, BrowseItemOnclickListener clickLis, boolean reviewByImg) {
        super(itemView);
        this.onclickListener = clickLis;
        this.reviewByImg = reviewByImg;
        ButterKnife.bind(this, itemView);
    }

    public void bind(final BrowseMusicSingerEntity.ResultBean.MusicSinger item) {
        // A null or empty singer name is shown as the fixed label "其他".
        if (android.text.TextUtils.isEmpty(item.getMusicSinger())) {
            tvLabel.setText("其他");
        } else {
            tvLabel.setText(item.getMusicSinger());
        }
        tvSubLabel.setText(String.valueOf(item.getCount()));

        // Without an avatar, only the placeholder frame shows.
        if (TextUtils.isEmpty(item.getMusicSingerAvatar())) {
            iv_icon.setVisibility(View.GONE);
            fl_icon.setVisibility(View.VISIBLE);
        } else {
            String postfix;

            try {
                // Visibility is switched before the URL is built, and the catch below only logs.
                // If building the URL throws, the row keeps iv_icon visible and fl_icon hidden.
                iv_icon.setVisibility(View.VISIBLE);
                fl_icon.setVisibility(View.GONE);

                String sarchId = URLEncoder.encode(item.getMusicSingerAvatar(), "UTF-8");
                // The first six characters of the encoded string are dropped. Then ':' and '/' are
                // restored and '+' becomes %20. An encoded value shorter than six characters
                // throws StringIndexOutOfBoundsException, which the catch handles.
                String formatSarchId = sarchId.substring(6).replace("%3A", ":")
                        .replace("%2F", "/")
                        .replace("+", "%20");

                // The timestamp in seconds makes the URL change from one second to the next.
                // Glide's default cache key, which is based on the URL, changes with it.
                postfix = formatSarchId + "?t=" + (System.currentTimeMillis() / 1000);
                GlideUrl glideUrl = new GlideUrl("http://" + VolleyDao.connect_ip + ":" + VolleyDao.connect_port + postfix
                        , new LazyHeaders.Builder()
                        .addHeader("Authorization", "Basic aGRzaXI6aGRzaXI=")
                        .build());

                Glide.with(iv_icon.getContext())
                        .load(glideUrl)
                        .listener(new RequestListener<Drawable>() {
                            // Returning true keeps Glide from handling the failure on iv_icon
                            // itself; the placeholder frame is shown instead.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                iv_icon.setVisibility(View.GONE);
                                fl_icon.setVisibility(View.VISIBLE);
                                return true;
                            }

                            // Returning false lets Glide set the drawable on iv_icon.
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(iv_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
