/*
 * Wires up the views of a SearchSubtittleViewHolder. The constructor finds each required view by
 * id in source, casts it to the field's type and stores it on the holder. unbind clears those
 * fields again. Utils.findRequiredViewAsType fails with an exception naming the field when a view
 * is missing or has another type.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.zalrofen.solink.app.R;

public class SearchSubtittleViewHolder_ViewBinding implements Unbinder {
  private SearchSubtittleViewHolder target;

  @UiThread
  public SearchSubtittleViewHolder_ViewBinding(SearchSubtittleViewHolder target, View source) {
    this.target = target;

    target.tv_0 = Utils.findRequiredViewAsType(source, R.id.tv_0, "field 'tv_0'", TextView.class);
    target.download_subtittle = Utils.findRequiredViewAsType(source, R.id.download_subtittle, "field 'download_subtittle'", ImageView.class);
    target.childlist = Utils.findRequiredViewAsType(source, R.id.childlist, "field 'childlist'", RecyclerView.class);
    target.item_parent = Utils.findRequiredViewAsType(source, R.id.item_parent, "field 'item_parent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchSubtittleViewHolder target = this.target;
    // unbind works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_0 = null;
    target.download_subtittle = null;
    target.childlist = null;
    target.item_parent = null;
  }
}
