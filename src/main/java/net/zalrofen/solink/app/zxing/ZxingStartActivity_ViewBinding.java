/*
 * Binds three views of ZxingStartActivity by resource id into its fields and clears them again on
 * unbind. Construction must run before the activity touches those fields, and unbind may run only
 * once.
 */
package net.zalrofen.solink.app.zxing;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.zalrofen.solink.app.R;

public class ZxingStartActivity_ViewBinding implements Unbinder {
    private ZxingStartActivity target;

    /**
     * Searches the activity's whole decor view, so the ids can sit anywhere in its content.
     */
    public ZxingStartActivity_ViewBinding(ZxingStartActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ZxingStartActivity_ViewBinding(ZxingStartActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type, and
        // the quoted text names the field in that error.
        target.mZxingview = Utils.findRequiredViewAsType(source, R.id.zxingview, "field 'mZxingview'", ZXingView.class);
        target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
        target.mFABLeftZxingstart = Utils.findRequiredViewAsType(source, R.id.FAB_left_zxingstart, "field 'mFABLeftZxingstart'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        ZxingStartActivity target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mZxingview = null;
        target.llBack = null;
        target.mFABLeftZxingstart = null;
    }
}
