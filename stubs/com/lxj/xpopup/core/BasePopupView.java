// Replacement for the XPopup library (popups over an activity): the base popup. Showing puts a
// full-window layer holding the layout of getImplLayoutId() in a transparent window of its own (a
// dialog's), above whatever window is on top; the first show inflates it and calls onCreate().
// Dismissing removes the layer and closes its window.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo = new PopupInfo();
    private View implView;
    private boolean created;
    private boolean showing;
    private Dialog dialog;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Sets where the content sits on the layer. */
    protected void placeContent(FrameLayout.LayoutParams lp) {
        lp.gravity = android.view.Gravity.CENTER;
    }

    /**
     * Everything runs before show() returns, with no animation: the content is inflated, then
     * onCreate and onShow are called at once, while the library animates the popup in and calls
     * onShow only after that animation ends.
     */
    public BasePopupView show() {
        if (showing) {
            return this;
        }
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                implView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
                addView(implView);
            }
            onCreate();
        }
        if (implView != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) implView.getLayoutParams();
            placeContent(lp);
            implView.setLayoutParams(lp);
        }
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7f000000 : 0);
        // not cancelable: the back key reaches the popup's own dispatchKeyEvent
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCancelable(false);
        ViewGroup decor = (ViewGroup) dialog.getWindow().getDecorView();
        decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
        showing = true;
        setFocusableInTouchMode(true);
        requestFocus();
        onShow();
        return this;
    }

    /**
     * The layer is removed and onDismiss runs at once, with no closing animation as in the
     * library.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        dialog.dismiss();
        onDismiss();
    }

    public boolean isShow() {
        return showing;
    }

    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean inside = implView != null
                && event.getX() >= implView.getLeft() && event.getX() < implView.getRight()
                && event.getY() >= implView.getTop() && event.getY() < implView.getBottom();
        if (inside) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && popupInfo.dismissOnTouchOutside) {
            dismiss();
        }
        return !popupInfo.isClickThrough;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.dismissOnBackPressed) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
