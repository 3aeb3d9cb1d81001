// Replacement for the XPopup library (popups over an activity): the confirm callback of an input popup,
// given the typed text.
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
