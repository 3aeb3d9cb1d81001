/*
 * Looks up GuideActivity's banner and ivEnter views by id and clears them again on unbind. The
 * one-argument constructor searches the window's decor view, and the two-argument one searches a
 * given root.
 */
package net.zalrofen.solink.app.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youth.banner.Banner;

import net.zalrofen.solink.app.R;

public class GuideActivity_ViewBinding implements Unbinder {
    private GuideActivity target;

    public GuideActivity_ViewBinding(GuideActivity guideActivity) {
        this(guideActivity, guideActivity.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if the id is missing or the view has another type, so a layout mismatch
     * fails here instead of leaving a null field.
     */
    public GuideActivity_ViewBinding(GuideActivity guideActivity, View view) {
        this.target = guideActivity;
        guideActivity.banner = Utils.findRequiredViewAsType(view, R.id.banner, "field 'banner'", Banner.class);
        guideActivity.ivEnter = Utils.findRequiredViewAsType(view, R.id.ivEnter, "field 'ivEnter'", ImageView.class);
    }

    @Override
    public void unbind() {
        // A second call finds target already null and throws instead of clearing twice.
        GuideActivity guideActivity = this.target;
        if (guideActivity != null) {
            this.target = null;
            guideActivity.banner = null;
            guideActivity.ivEnter = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
