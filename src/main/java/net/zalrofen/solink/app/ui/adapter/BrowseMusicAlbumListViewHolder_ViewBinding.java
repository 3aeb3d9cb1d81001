/*
 * Connects each field of BrowseMusicAlbumListViewHolder to the row view with the matching id, in
 * the form ButterKnife.bind uses. unbind clears those fields and the stored target.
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

public class BrowseMusicAlbumListViewHolder_ViewBinding implements Unbinder {
  private BrowseMusicAlbumListViewHolder target;

  public BrowseMusicAlbumListViewHolder_ViewBinding(BrowseMusicAlbumListViewHolder target,
      View source) {
    this.target = target;

    // A findRequired call throws if the id is missing from the row layout or the view has the
    // wrong type. The quoted field name appears in that error.
    target.maskview = Utils.findRequiredView(source, R.id.mask_view, "field 'maskview'");
    target.tv_0 = Utils.findRequiredViewAsType(source, R.id.tv_lable, "field 'tv_0'", TextView.class);
    target.tv_1 = Utils.findRequiredViewAsType(source, R.id.tv_sub_lable, "field 'tv_1'", TextView.class);
    target.iv_edit = Utils.findRequiredViewAsType(source,R.id.iv_edit,"field 'iv_edit'",ImageView.class);
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", RoundedImageView.class);
    target.fl_icon = Utils.findRequiredViewAsType(source,R.id.fl_icon,"field 'fl_icon'", FrameLayout.class);
    target.browse_rl= Utils.findRequiredViewAsType(source,R.id.browse_rl,"field 'browse_rl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BrowseMusicAlbumListViewHolder target = this.target;
    // A second unbind call fails here because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so this binding cannot be used again.
    this.target = null;

    target.maskview = null;
    target.tv_0 = null;
    target.tv_1 = null;
    target.iv_edit = null;
    target.iv_icon = null;
    target.fl_icon = null;
    target.browse_rl = null;

  }
}
