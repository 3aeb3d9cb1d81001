/*
 * Bottom sheet with a text box where the user pastes content, which is handed to an
 * OnPasteItemListener on confirm. Once XPopup has inflated popup_eq_paste, onCreate runs
 * initViews, which focuses the box, raises the keyboard, and wires close and confirm. Close and a
 * successful confirm both hide the keyboard before dismissing. An empty or blank entry shows a
 * toast and keeps the sheet open.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lxj.xpopup.core.BottomPopupView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.util.ToastUtil;

/**
 * 粘贴的弹窗
 */
public class PastePopup extends BottomPopupView {
    private Context context;

    public PastePopup(Context context, OnPasteItemListener onPasteItemListener) {
        super(context);
        this.context = context;
        this.onPasteItemListener = onPasteItemListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        initViews();
    }

    private OnPasteItemListener onPasteItemListener;

    private void initViews() {
        EditText etContent = findViewById(R.id.etContent);
        // Deferred with post so the focus request and showSoftInput run after the box is attached
        // to a window; SHOW_IMPLICIT makes the keyboard request non-forced.
        etContent.post(() -> {
            etContent.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(etContent, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        findViewById(R.id.ivClose).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // Hides the keyboard with the box's window token before the sheet goes away.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);

                dismiss();
            }
        });

        findViewById(R.id.tvConfirm).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // Trimmed first, so "  abc  " is passed as "abc", and input of only spaces becomes
                // empty and fails the check below.
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showShort(context, "请在输入框内粘贴");
                    return;
                }

                // The listener is given the text before the keyboard is hidden and the sheet
                // dismissed.
                if (onPasteItemListener != null) {
                    onPasteItemListener.onConfirm(content);
                }

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);

                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_eq_paste;
    }

    public interface OnPasteItemListener {
        // 确认粘贴的内容
        void onConfirm(String content);
    }
}
