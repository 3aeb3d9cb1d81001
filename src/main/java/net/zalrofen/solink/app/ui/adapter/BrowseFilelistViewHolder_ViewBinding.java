/*
 * Injects and releases the four views of BrowseFilelistViewHolder. ButterKnife locates this class
 * by its _ViewBinding suffix when the holder's constructor calls ButterKnife.bind.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import net.zalrofen.solink.app.R;

public class BrowseFilelistViewHolder_ViewBinding implements Unbinder{
    private BrowseFilelistViewHolder target;

    public BrowseFilelistViewHolder_ViewBinding(BrowseFilelistViewHolder target,
                                                View source) {
        this.target = target;

        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_lable,
                "field 'tv_0'", TextView.class);
        target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon,
                "field 'iv_icon'", ImageView.class);
        // iv_cover must exist in every layout this holder is built from and must be a
        // RoundedImageView, or construction fails with an IllegalStateException. This holds for
        // each layout BrowseFileListAdapter picks by dataType.
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover,
                "field 'ivCover'", RoundedImageView.class);
        target.browse_rl = Utils.findRequiredViewAsType(source, R.id.browse_rl,
                "field 'browse_rl'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        BrowseFilelistViewHolder target = this.target;
        // Calling unbind twice throws, since target is nulled before the fields are cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvLabel = null;
        target.iv_icon = null;
        target.ivCover = null;
        target.browse_rl = null;

    }
}
