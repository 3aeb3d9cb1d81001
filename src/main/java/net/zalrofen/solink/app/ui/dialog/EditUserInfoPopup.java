/*
 * Centered dialog that asks for a nickname and shows a title given to the constructor. Cancel only
 * dismisses. Confirm dismisses first, then passes the field's raw text, which may be empty, to
 * OnConfirmListener.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

import net.zalrofen.solink.app.R;

public class EditUserInfoPopup extends CenterPopupView {
    /**
     * This default is always overwritten by the constructor argument, even when that argument is
     * null.
     */
    private String title = "提示";

    private OnConfirmListener onConfirmListener;

    private EditText etNickName;
    private TextView tvNegative;
    private TextView tvPositive;

    private TextView tvAlertTitle;

    public EditUserInfoPopup(@NonNull Context context,String title,OnConfirmListener onConfirmListener) {
        super(context);
        this.title = title;
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_userinfo_edit;
    }

    private void initView(){
        etNickName = findViewById(R.id.et_nickname);
        tvAlertTitle = findViewById(R.id.alertTitle);
        tvAlertTitle.setText(title);
        tvPositive = findViewById(R.id.positive);
        tvNegative = findViewById(R.id.negative);
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs; the EditText is still readable
                // at that point because it was only hidden, not destroyed.
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(etNickName.getText().toString());
                }
            }
        });
    }

    public interface OnConfirmListener{
        void onConfirm(String nickname);
    }
}
