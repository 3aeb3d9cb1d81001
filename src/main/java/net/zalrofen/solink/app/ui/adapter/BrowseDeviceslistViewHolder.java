/*
 * Shows one device entry in a RecyclerView list. bind sets the title, picks an icon from the
 * bean's cls and attaches a click on the row container that goes to the listener given at
 * construction. The constructor calls ButterKnife.bind, which fills the three annotated view
 * fields from itemView before bind can use them.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.response_entity.DevicesBean;
import net.zalrofen.solink.app.ui.listener.FastClickListener;

public class BrowseDeviceslistViewHolder extends RecyclerView.ViewHolder{
    @BindView(R.id.iv_icon)
    ImageView iv_icon;
    @BindView(R.id.tv_lable)
    TextView tvLabel;
    @BindView(R.id.browse_rl)
    RelativeLayout browse_rl;
    BrowseDevicesItemOnclickListener onclickListener;

    public BrowseDeviceslistViewHolder(View itemView,BrowseDevicesItemOnclickListener onclickListener) {
        super(itemView);
        this.onclickListener = onclickListener;
        ButterKnife.bind(this, itemView);
    }

    /**
     * An item titled 云盘 gets cls 8 on the bean itself before the icon is chosen, so it always
     * shows the cloud icon. A cls not matched below gets the layout's default icon, so a recycled
     * holder does not keep its earlier icon.
     */
    public void bind(DevicesBean item) {
        // getTitle must not be null here, because equals is called on it. The setCls write changes
        // the bean itself, so any later reader of the same item also sees cls 8.
        if(item.getTitle().equals("云盘")){
            item.setCls(8);
        }
        tvLabel.setText(item.getTitle());
        if(item.getCls()==4){
            iv_icon.setImageResource(R.drawable.dev_list_cifs);
        }else if(item.getCls()==1){
            iv_icon.setImageResource(R.drawable.dev_list_usb);
        }else if(item.getCls()==5){
            iv_icon.setImageResource(R.drawable.dev_list_dlna);
        }
        else if(item.getCls()==3){
            iv_icon.setImageResource(R.drawable.dev_list_nfs);
        }else if(item.getCls()==2){
            iv_icon.setImageResource(R.drawable.dev_list_hdd);
        }
        else if(item.getCls()==0){
            iv_icon.setImageResource(R.drawable.dev_list_disc);
        }
        else if(item.getCls()==255){
            iv_icon.setImageResource(R.drawable.file_list_file_other);
        }
        else if(item.getCls()==8){
            iv_icon.setImageResource(R.drawable.dev_list_cloud);
        }
        else {
            iv_icon.setImageResource(R.drawable.file_list_file_other);
        }

        // A new listener is set on every bind and captures this item, so a recycled holder reports
        // the item it was last bound to. onclickListener is called without a null check, so it
        // must be non-null.
        browse_rl.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View view) {
                onclickListener.onDevicesItemclick(item);
            }
        });
    }
}
