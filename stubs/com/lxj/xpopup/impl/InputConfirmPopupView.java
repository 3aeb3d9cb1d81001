// Replacement for the XPopup library (popups over an activity): the confirm popup with a text field
// (et_input); confirming hands the typed text to the listener.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;

import net.zalrofen.solink.app.R;

public class InputConfirmPopupView extends ConfirmPopupView {

    private CharSequence hint;
    private OnInputConfirmListener inputConfirmListener;

    public InputConfirmPopupView(@NonNull Context context) {
        super(context);
    }

    public void setInput(CharSequence hint, OnInputConfirmListener inputConfirmListener) {
        this.hint = hint;
        this.inputConfirmListener = inputConfirmListener;
    }

    public EditText getEditText() {
        return findViewById(R.id.et_input);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        EditText etInput = getEditText();
        etInput.setVisibility(View.VISIBLE);
        etInput.setHint(hint);
    }

    @Override
    protected void onConfirmClick() {
        if (inputConfirmListener != null) {
            inputConfirmListener.onConfirm(getEditText().getText().toString());
        }
    }
}
