/*
 * Fills and clears the view fields of SubtittleFilelistViewHolder by resource id. The constructor
 * looks up each required view inside source and casts it to the field's type, and ButterKnife
 * throws if a view is absent or has the wrong type. unbind sets the fields back to null and may
 * run once per binding, because a second call throws IllegalStateException.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.util.HorizontalProgressBarWithNumber;

public class SubtittleFilelistViewHolder_ViewBinding implements Unbinder {
  private SubtittleFilelistViewHolder target;

  public SubtittleFilelistViewHolder_ViewBinding(SubtittleFilelistViewHolder target, View source) {
    this.target = target;

    target.tv_0 = Utils.findRequiredViewAsType(source, R.id.tv_0, "field 'tv_0'", TextView.class);
    target.download_subtittle_text = Utils.findRequiredViewAsType(source, R.id.download_subtittle_text, "field 'download_subtittle_text'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", HorizontalProgressBarWithNumber.class);
    target.download_subtittle = Utils.findRequiredViewAsType(source, R.id.download_subtittle_rl, "field 'download_subtittle'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SubtittleFilelistViewHolder target = this.target;
    // Nulling target first is what turns a repeated unbind into this exception instead of a silent
    // second pass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_0 = null;
    target.download_subtittle_text = null;
    target.progressBar = null;
    target.download_subtittle = null;
  }
}
