/*
 * Fills a SearchViewHolder's poster, title, overview and release-date views from the inflated row.
 * It fails with the field name in the message when an id is missing or points to another view
 * type. unbind sets the same four fields back to null.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.zalrofen.solink.app.R;

public class SearchViewHolder_ViewBinding implements Unbinder {
    private SearchViewHolder target;

    @UiThread
    public SearchViewHolder_ViewBinding(SearchViewHolder target, View source) {
        this.target = target;

        target.img_poster = Utils.findRequiredViewAsType(source, R.id.img_poster, "field 'img_poster'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_overview = Utils.findRequiredViewAsType(source, R.id.tv_overview, "field 'tv_overview'", TextView.class);
        target.tv_release_date = Utils.findRequiredViewAsType(source, R.id.tv_release_date, "field 'tv_release_date'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchViewHolder target = this.target;
        // Because target is cleared before the fields, a second unbind throws instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.img_poster = null;
        target.tv_title = null;
        target.tv_overview = null;
        target.tv_release_date = null;
    }
}
