// Replacement for the XPopup library (popups over an activity): the confirm callback of a confirm popup.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
