/*
 * Displays one file entry and forwards taps on its row to a BrowseItemOnclickListener. With
 * reviewByImg set, image items (cls 4) are loaded by Glide from the connected host into the
 * rounded cover view, and the icon view is hidden. Every other item, and every item when
 * reviewByImg is false, shows a fixed drawable chosen from cls in the icon view. The host address
 * is read from VolleyDao's static connect_ip and connect_port at each bind, so a change there
 * affects the next bind.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.net.URLEncoder;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.net.VolleyDao;
import net.zalrofen.solink.app.response_entity.BrowseResultEntity;
import net.zalrofen.solink.app.ui.listener.FastClickListener;

public class BrowseFilelistViewHolder extends RecyclerView.ViewHolder{
    @BindView(R.id.iv_icon)
    ImageView iv_icon;
    @BindView(R.id.iv_cover)
    RoundedImageView ivCover;
    @BindView(R.id.tv_lable)
    TextView tvLabel;
    @BindView(R.id.browse_rl)
    RelativeLayout browse_rl;
    BrowseItemOnclickListener onclickListener;
    /**
     * Fixed for the holder's life. The adapter passes its own flag, so all rows of one adapter
     * share the same mode.
     */
    private boolean reviewByImg;

    public BrowseFilelistViewHolder(View itemView, BrowseItemOnclickListener onclickListener, boolean reviewByImg) {
        super(itemView);
        this.onclickListener = onclickListener;
        this.reviewByImg = reviewByImg;
        ButterKnife.bind(this, itemView);
    }

    public void bind(BrowseResultEntity.ResultBean.FilesBean item) {
        tvLabel.setText(item.getTitle());

        if(reviewByImg){ //图片预览显示方式
            ivCover.setVisibility(View.VISIBLE);
            iv_icon.setVisibility(View.GONE);

            if(item.getCls()==4){ //pic
                try{
                    // A null or blank uri loads nothing, and the cover keeps whatever drawable it
                    // already showed.
                    if(item.getUri()!=null && item.getUri().trim().length() >0){
                        // URLEncoder turns ':' into %3A, '/' into %2F and a space into '+'. A
                        // literal '+' in the path becomes %2B, so it is not confused with an
                        // encoded space below.
                        String rawPath = URLEncoder.encode(item.getUri(), "UTF-8");
                        // 去掉编码后 URI 的前缀
                        String path = rawPath.substring(10);
                        // The replacements undo the encoding of the separators: an encoded path
                        // 'a+b%2Fc' becomes 'a%20b/c'. An encoded uri shorter than 10 characters
                        // makes the substring above throw, and the catch below takes the
                        // exception.
                        String coverPath = path.replace("%3A", ":");
                        coverPath = coverPath.replace("%2F", "/");
                        coverPath = coverPath.replace("+","%20");
                        // t is the time in ten-second steps, so the URL, and with it Glide's cache
                        // key, changes at most every ten seconds: 25,000 ms and 29,999 ms both
                        // give t=2.
                        coverPath = coverPath + "?t=" + (System.currentTimeMillis()/10000);
                        String coverUrl = "http://" + VolleyDao.connect_ip + ":" + VolleyDao.connect_port + "/media_rw" + coverPath;
                        // LazyHeaders attaches the Basic Authorization header to each request
                        // Glide makes for this URL.
                        GlideUrl imginfo = new GlideUrl(coverUrl,
                                new LazyHeaders.Builder().addHeader("Authorization", "Basic <BASIC_AUTH_CREDENTIALS>").build());
                        // The cover's current drawable serves as the placeholder, so a recycled
                        // row keeps its previous picture until the new one arrives.
                        Glide.with(ivCover.getContext()).load(imginfo)
                                .apply(new RequestOptions().placeholder(ivCover.getDrawable()).fitCenter())
                                .into(ivCover);
                    }
                } catch (Exception e){
                    // Any failure, including one from the encoding call, only prints the stack
                    // trace, and the row still shows its title and the cover view.
                    e.printStackTrace();
                }
            } else {
                // Non-image items in preview mode use the same cls-to-drawable table as list mode
                // below.
                ivCover.setVisibility(View.GONE);
                iv_icon.setVisibility(View.VISIBLE);

                // cls 1 and 96 share the folder icon, and 16, 64 and any unlisted value all get
                // the generic file icon.
                if(item.getCls()==1 || item.getCls()==96){
                    iv_icon.setImageResource(R.drawable.file_list_floder);
                }else if(item.getCls()==2){
                    iv_icon.setImageResource(R.drawable.file_list_audio);
                }else if(item.getCls()==8){
                    iv_icon.setImageResource(R.drawable.file_list_vedio);
                }else if(item.getCls()==32){
                    iv_icon.setImageResource(R.drawable.file_list_file_txt);
                }
                else if(item.getCls()==48){
                    iv_icon.setImageResource(R.drawable.dev_list_disc);
                }
                else if(item.getCls()==80){
                    iv_icon.setImageResource(R.drawable.file_list_floder_bdmv);
                }
                else if(item.getCls()==64){
                    iv_icon.setImageResource(R.drawable.file_list_file_other);
                }
                else if(item.getCls()==4){
                    iv_icon.setImageResource(R.drawable.file_list_pic);
                }
                else if(item.getCls()==16){
                    iv_icon.setImageResource(R.drawable.file_list_file_other);
                }else {
                    iv_icon.setImageResource(R.drawable.file_list_file_other);
                }
            }
        } else { //列表图标显示方式
            ivCover.setVisibility(View.GONE);
            iv_icon.setVisibility(View.VISIBLE);

            if(item.getCls()==1 || item.getCls()==96){
                iv_icon.setImageResource(R.drawable.file_list_floder);
            }else if(item.getCls()==2){
                iv_icon.setImageResource(R.drawable.file_list_audio);
            }else if(item.getCls()==8){
                iv_icon.setImageResource(R.drawable.file_list_vedio);
            }else if(item.getCls()==32){
                iv_icon.setImageResource(R.drawable.file_list_file_txt);
            }
            else if(item.getCls()==48){
                iv_icon.setImageResource(R.drawable.dev_list_disc);
            }
            else if(item.getCls()==80){
                iv_icon.setImageResource(R.drawable.file_list_floder_bdmv);
            }
            else if(item.getCls()==64){
                iv_icon.setImageResource(R.drawable.file_list_file_other);
            }
            else if(item.getCls()==4){
                iv_icon.setImageResource(R.drawable.file_list_pic);
            }
            else if(item.getCls()==16){
                iv_icon.setImageResource(R.drawable.file_list_file_other);
            }else {
                iv_icon.setImageResource(R.drawable.file_list_file_other);
            }
        }

        browse_rl.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View view) {
                // Unlike the device holder, a null listener is tolerated here and the tap is
                // ignored.
                if (onclickListener == null) {
                    return;
                }
                onclickListener.onItemclick(item);
            }
        });
    }
}
