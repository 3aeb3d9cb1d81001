/*
 * Connects a BrowseMusicListViewHolder to the views in its cell: the constructor looks up each id
 * in the given view and stores the view in the matching holder field, and unbind sets those fields
 * back to null.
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

public class BrowseMusicListViewHolder_ViewBinding implements Unbinder {

    private BrowseMusicListViewHolder target;

    public BrowseMusicListViewHolder_ViewBinding(BrowseMusicListViewHolder target, View view) {
        this.target = target;
        // Each lookup fails with the quoted field description when its id is absent, so the cell
        // layout must contain all of these ids.
        target.maskview = Utils.findRequiredView(view, R.id.mask_view, "field 'maskview'");
        target.tv_0 = Utils.findRequiredViewAsType(view, R.id.tv_lable, "field 'tv_0'", TextView.class);
        target.tv_1 = Utils.findRequiredViewAsType(view, R.id.tv_sub_lable, "field 'tv_1'", TextView.class);
        target.tv_cue = Utils.findRequiredViewAsType(view, R.id.tv_cue, "field 'tv_cue'", TextView.class);
        target.iv_edit = Utils.findRequiredViewAsType(view, R.id.iv_edit, "field 'iv_edit'", ImageView.class);
        target.iv_icon = Utils.findRequiredViewAsType(view, R.id.iv_icon, "field 'iv_icon'", RoundedImageView.class);
        target.fl_icon = Utils.findRequiredViewAsType(view, R.id.fl_icon, "field 'fl_icon'", FrameLayout.class);
        target.browse_rl = Utils.findRequiredViewAsType(view, R.id.browse_rl, "field 'browse_rl'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        BrowseMusicListViewHolder target = this.target;
        // unbind works only once: the target is cleared before the fields, so a second call throws
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.maskview = null;
        target.tv_0 = null;
        target.tv_1 = null;
        target.tv_cue = null;
        target.iv_edit = null;
        target.iv_icon = null;
        target.fl_icon = null;
        target.browse_rl = null;
    }
}
