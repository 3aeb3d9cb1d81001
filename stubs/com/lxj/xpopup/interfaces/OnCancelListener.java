// Replacement for the XPopup library (popups over an activity): the cancel callback of a confirm popup.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
