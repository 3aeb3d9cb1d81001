// Replacement for the XPopup library (popups over an activity): a popup whose content opens just
// under the Builder's atView, moved by its offsets.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class AttachPopupView extends BasePopupView {

    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void placeContent(FrameLayout.LayoutParams lp) {
        lp.gravity = Gravity.TOP | Gravity.START;
        View atView = popupInfo.atView;
        if (atView != null) {
            int[] location = new int[2];
            atView.getLocationInWindow(location);
            lp.leftMargin = location[0] + popupInfo.offsetX;
            lp.topMargin = location[1] + atView.getHeight() + popupInfo.offsetY;
        }
    }
}
