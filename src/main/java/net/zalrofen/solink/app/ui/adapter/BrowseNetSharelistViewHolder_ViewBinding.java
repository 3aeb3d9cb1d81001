/*
 * Butter Knife view binding for BrowseNetSharelistViewHolder: the constructor finds three views in
 * the row and stores them in the holder's fields, and unbind clears them.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.zalrofen.solink.app.R;

public class BrowseNetSharelistViewHolder_ViewBinding implements Unbinder {
    private BrowseNetSharelistViewHolder target;

    public BrowseNetSharelistViewHolder_ViewBinding(BrowseNetSharelistViewHolder target,
                                                    View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // quoted field name appears in that error.
        target.tv_0 = Utils.findRequiredViewAsType(source, R.id.tv_lable,
                "field 'tv_0'", TextView.class);
        target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon,
                "field 'iv_icon'", ImageView.class);
        target.browse_rl = Utils.findRequiredViewAsType(source, R.id.browse_rl,
                "field 'browse_rl'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        BrowseNetSharelistViewHolder target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is dropped before its fields are cleared, so a later unbind call hits the
        // check above.
        this.target = null;

        target.tv_0 = null;
        target.iv_icon = null;
        target.browse_rl = null;
    }
}
