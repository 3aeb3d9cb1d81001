/*
 * Binds one network share entry. It sets the label, logs it, shows a fixed folder icon, and passes
 * taps on browse_rl to the listener along with that entry.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.response_entity.NetShareResponse;

public class BrowseNetSharelistViewHolder extends RecyclerView.ViewHolder {
    BrowseNetshareItemOnclickListener onclickListener;
    @BindView(R.id.tv_lable)
    TextView tv_0;
    @BindView(R.id.iv_icon)
    ImageView iv_icon;
    @BindView(R.id.browse_rl)
    RelativeLayout browse_rl;
    public BrowseNetSharelistViewHolder(View itemView,BrowseNetshareItemOnclickListener onclickListener) {
            super(itemView);
            this.onclickListener = onclickListener;
            ButterKnife.bind(this, itemView);
        }

    public void bind(final NetShareResponse.ResultBean.FilesBean item) {
            tv_0.setText(item.getLabel());
            // Logs each bound label at error level under the tag "getDevices".
            Log.e("getDevices","DevicesResultEntity"+item.getLabel());
            iv_icon.setImageResource(R.drawable.file_list_floder);
            // The click is set on browse_rl, not itemView. onclickListener is called without a
            // null check, so the holder needs a non-null listener.
            browse_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onclickListener.onNetShareItemclick(item);
                }
            });
    }

}
