/*
 * Looks up MainActivity's version label and loading image by resource id and assigns them to its
 * fields, throwing if either is missing or of another type. The one-argument constructor searches
 * the window's decor view. unbind clears both fields and the stored target, so a second call
 * throws IllegalStateException.
 */
package net.zalrofen.solink.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.zalrofen.solink.app.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.tvCurrentVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvCurrentVersion'", TextView.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.ivLoading, "field 'ivLoading'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCurrentVersion = null;
    target.ivLoading = null;
  }
}
