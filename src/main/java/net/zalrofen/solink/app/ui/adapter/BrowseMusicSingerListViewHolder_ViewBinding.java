/*
 * Binds and clears the view fields of BrowseMusicSingerListViewHolder. The constructor finds each
 * required view by id in the item view, and unbind sets them to null again. The quoted field
 * strings appear only in the error raised when a lookup fails.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import net.zalrofen.solink.app.R;

public class BrowseMusicSingerListViewHolder_ViewBinding implements Unbinder {
    private BrowseMusicSingerListViewHolder target;

    public BrowseMusicSingerListViewHolder_ViewBinding(BrowseMusicSingerListViewHolder target, View source) {
        this.target = target;

        // maskview is declared as a plain View, so it uses the untyped lookup. The other fields
        // are cast to their declared types, and the lookup fails if the layout holds a different
        // type.
        target.maskview = Utils.findRequiredView(source, R.id.mask_view, "field 'maskview'");
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_lable, "field 'tv_0'", TextView.class);
        target.tvSubLabel = Utils.findRequiredViewAsType(source, R.id.tv_sub_lable, "field 'tv_1'", TextView.class);
        target.iv_edit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'iv_edit'", ImageView.class);
        target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", RoundedImageView.class);
        target.fl_icon = Utils.findRequiredViewAsType(source, R.id.fl_icon, "field 'fl_icon'", FrameLayout.class);
        target.browse_rl=Utils.findRequiredViewAsType(source,R.id.browse_rl,"field 'browse_rl'",RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Calling unbind twice throws, because the first call sets target to null.
        BrowseMusicSingerListViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.maskview = null;
        target.tvLabel = null;
        target.tvSubLabel = null;
        target.iv_edit = null;
        target.iv_icon = null;
        target.fl_icon = null;
        target.browse_rl=null;
    }
}
