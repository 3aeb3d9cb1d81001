/*
 * Modal dialog that asks the user to accept or leave the user agreement and privacy terms. The
 * constructor blocks closing by the back key or an outside touch, so only the buttons end it.
 * Agree stores false under the guide_first_time key and closes the dialog; exit stores true and
 * hands the next step to the listener without closing. The two text links open ProtocolActivity
 * with a TYPE extra of user or privacy.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import momo.cn.edu.fjnu.androidutils.base.BaseDialog;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.ProtocolActivity;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.util.Util;

/**
 * Desc: 用户协议对话框
 */
public class UserAgreementDialog extends BaseDialog {

    private Button btnAgree;
    private Button btnExit;
    private TextView tvUser;
    private TextView tvPrivate;
    private UserAgreementDialog.OnClickListener onClickListener;

    public UserAgreementDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Optional; if it is never set, the exit button only records the flag.
     */
    public void setOnClickListener(UserAgreementDialog.OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_user_agreement);
    }

    @Override
    public void initData() {
        // These lookups rely on the layout that initView sets.
        btnAgree = findViewById(R.id.btnAgree);
        btnExit = findViewById(R.id.btnExit);
        tvUser = findViewById(R.id.tvUser);
        tvPrivate = findViewById(R.id.tvPrivate);
    }

    @Override
    public void initEvent() {
        btnAgree.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View view) {
                // Agree and exit write opposite values under the same key.
                Util.saveIsFirstTime(getContext(), false, "guide_first_time");
                dismiss();
            }
        });

        btnExit.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View view) {
                Util.saveIsFirstTime(getContext(), true, "guide_first_time");
                // The dialog is not dismissed here; what happens on exit is left entirely to the
                // listener.
                if (onClickListener != null) {
                    onClickListener.onExit();
                }
            }
        });

        tvUser.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View view) {
                // The dialog is not dismissed, so it is still shown when the user comes back from
                // the protocol screen.
                Intent intent = new Intent(getContext(), ProtocolActivity.class);
                intent.putExtra("TYPE", "user");
                getContext().startActivity(intent);
            }
        });

        tvPrivate.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View view) {
                Intent intent = new Intent(getContext(), ProtocolActivity.class);
                intent.putExtra("TYPE", "privacy");
                getContext().startActivity(intent);
            }
        });
    }

    public interface OnClickListener {
        void onExit();
    }
}
