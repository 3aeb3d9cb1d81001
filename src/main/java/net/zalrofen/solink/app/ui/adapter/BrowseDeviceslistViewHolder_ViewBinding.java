/*
 * Fills and clears the view fields of BrowseDeviceslistViewHolder. ButterKnife.bind finds this
 * class by its _ViewBinding suffix and calls the (target, View) constructor.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.zalrofen.solink.app.R;

public class BrowseDeviceslistViewHolder_ViewBinding implements Unbinder{
    private BrowseDeviceslistViewHolder target;

    public BrowseDeviceslistViewHolder_ViewBinding(BrowseDeviceslistViewHolder target,
                                                   View source) {
        this.target = target;

        // Each lookup throws an IllegalStateException naming the quoted field if the id is missing
        // from itemView or the view has another type.
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_lable,
                "field 'tv_0'", TextView.class);
        target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon,
                "field 'iv_icon'", ImageView.class);
        target.browse_rl = Utils.findRequiredViewAsType(source, R.id.browse_rl,
                "field 'browse_rl'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        BrowseDeviceslistViewHolder target = this.target;
        // A second unbind finds target already null and throws, because target is cleared before
        // the fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvLabel = null;
        target.iv_icon = null;
        target.browse_rl = null;

    }
}
