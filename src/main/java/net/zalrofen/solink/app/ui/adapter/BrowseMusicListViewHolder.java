/*
 * Holds the views of one track cell and fills them from a MusicBean: the name, an optional singer,
 * a cue label when the track has one, and a cover image. ButterKnife binds the views in the
 * constructor, so bind works only on a constructed holder. A cover path is rewritten into an HTTP
 * URL on the host and port held in VolleyDao, then loaded by Glide with a Basic Authorization
 * header. A track without a cover, or a failed load, shows the fl_icon frame instead of the image.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import net.zalrofen.solink.app.response_entity.BrowseMusicResultEntity;

public class BrowseMusicListViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.mask_view)
    View maskview;
    @BindView(R.id.tv_lable)
    TextView tv_0;
    @BindView(R.id.tv_sub_lable)
    TextView tv_1;
    @BindView(R.id.tv_cue)
    TextView tv_cue;
    @BindView(R.id.iv_edit)
    ImageView iv_edit;
    @BindView(R.id.iv_icon)
    RoundedImageView iv_icon;
    @BindView(R.id.fl_icon)
    FrameLayout fl_icon;
    @BindView(R.id.browse_rl)
    RelativeLayout browse_rl;

    BrowseItemOnclickListener onclickListener;
    private boolean reviewByImg;

    public BrowseMusicListViewHolder(@NonNull View itemView, BrowseItemOnclickListener listener, boolean flag) {
        super(itemView);
        this.onclickListener = listener;
        this.reviewByImg = flag;
        // Fills the @BindView fields from itemView; until this call runs, they are null.
        ButterKnife.bind(this, itemView);
    }

    public void bind(BrowseMusicResultEntity.ResultBean.MusicBean bean) {
        tv_0.setText(bean.getMusicName());
        tv_cue.setVisibility(bean.isHasCue() ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(bean.getMusicSinger())) {
            // INVISIBLE rather than GONE keeps the space the singer line takes in the layout.
            tv_1.setVisibility(View.INVISIBLE);
        } else {
            tv_1.setVisibility(View.VISIBLE);
            tv_1.setText(bean.getMusicSinger());
        }
        if (TextUtils.isEmpty(bean.getMusicCover())) {
            iv_icon.setVisibility(View.GONE);
            fl_icon.setVisibility(View.VISIBLE);
        } else {
            try {
                iv_icon.setVisibility(View.VISIBLE);
                fl_icon.setVisibility(View.GONE);
                // The path is URL-encoded, the first six characters of the result are dropped, and
                // the separators are restored. Encoding turns / into %2F and a space into +, so /a
                // b becomes %2Fa+b and then /a%20b.
                String encode = URLEncoder.encode(bean.getMusicCover(), "UTF-8");
                String uri_index = encode.substring(6);
                uri_index = uri_index.replace("%3A", ":");
                uri_index = uri_index.replace("%2F", "/");
                uri_index = uri_index.replace("+", "%20");
                // Appending the current second as a query changes the URL every second, so Glide,
                // which keys its cache on the URL, fetches the image again rather than reusing an
                // older result.
                long l = System.currentTimeMillis() / 1000;
                uri_index = uri_index + "?t=" + l;
                GlideUrl url = new GlideUrl("http://" + VolleyDao.connect_ip + ":" + VolleyDao.connect_port + uri_index, new LazyHeaders.Builder().addHeader("Authorization", "Basic aGRzaXI6aGRzaXI=").build());
                Glide.with(iv_icon.getContext()).load(url).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning true tells Glide the failure is handled, so it sets no error
                        // drawable; the fl_icon frame is shown instead.
                        iv_icon.setVisibility(View.GONE);
                        fl_icon.setVisibility(View.VISIBLE);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the loaded drawable into iv_icon.
                        return false;
                    }
                }).into(iv_icon);
            } catch (Exception e) {
                // Any exception while building the URL, such as an encoded cover shorter than six
                // characters, is printed and skipped, leaving the image view visible with no new
                // load started.
                e.printStackTrace();
            }
        }
    }
}
