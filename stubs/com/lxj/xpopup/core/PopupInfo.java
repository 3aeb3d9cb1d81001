// Replacement for the XPopup library (popups over an activity): the options a Builder sets on a popup.
package com.lxj.xpopup.core;

import android.view.View;

public class PopupInfo {
    public boolean hasShadowBg = true;
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    /** Confirm popups close themselves after either button. */
    public boolean autoDismiss = true;
    /** Touches outside the content reach the views below. */
    public boolean isClickThrough = false;
    /** Kept for the callers; this replacement has no drag, keyboard move, focus or destroy handling. */
    public boolean enableDrag = true;
    public boolean moveUpToKeyboard = true;
    public boolean autoFocusEditText = true;
    public boolean isDestroyOnDismiss = false;
    /** The view an attached popup opens under, and its offsets. */
    public View atView;
    public int offsetX;
    public int offsetY;
}
