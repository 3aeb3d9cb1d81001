/*
 * Collects a file name, two optional names and a save location in a bottom sheet, then hands them
 * to the listener given at construction. The two check boxes act as a pair: ticking one unticks
 * the other, but both may be left unticked. Confirm validates the input and shows a short toast,
 * staying open, when a check fails. Otherwise it calls the listener and dismisses. The close icon
 * dismisses without saving.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.util.ToastUtil;

public class SavePopup extends BottomPopupView {
    /**
     * Kept only so the confirm handler can show validation toasts.
     */
    private Context context;
    private TextView etFileName;
    private TextView etHeadName;
    private TextView etAmpName;
    private CheckBox cbAccount;
    private CheckBox cbHost;

    private OnSaveItemListener onSaveItemListener;


    public SavePopup(@NonNull Context context, OnSaveItemListener onSaveItemListener) {
        super(context);
        this.context = context;
        this.onSaveItemListener = onSaveItemListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_eq_save;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
    }

    private void initViews() {
        etFileName = findViewById(R.id.etFileName);
        etHeadName = findViewById(R.id.etHeadName);
        etAmpName = findViewById(R.id.etAmpName);
        cbAccount = findViewById(R.id.cbAccount);
        cbHost = findViewById(R.id.cbHost);

        // Unticking the other box fires that box's listener with isChecked false, which does
        // nothing, so the two listeners do not loop.
        cbAccount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbHost.setChecked(false);
                }
            }
        });

        cbHost.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbAccount.setChecked(false);
                }
            }
        });

        findViewById(R.id.ivClose).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.tvConfirm).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // Values are trimmed, so a file name of only spaces counts as empty. The head and
                // amp names are never checked and may reach the listener as empty strings.
                String fileName = etFileName.getText().toString().trim();
                String headName = etHeadName.getText().toString().trim();
                String ampName = etAmpName.getText().toString().trim();
                boolean isAccountChecked = cbAccount.isChecked();
                boolean isHostChecked = cbHost.isChecked();

                if (TextUtils.isEmpty(fileName)) {
                    ToastUtil.showShort(context, "请填写文件名称");
                    return;
                }

                // This rejects the case where neither location is ticked; checks run in order, so
                // a missing file name is reported first.
                if (!isAccountChecked && !isHostChecked) {
                    ToastUtil.showShort(context, "请选择保存位置");
                    return;
                }

                // With no listener, a valid confirm only closes the sheet.
                if (onSaveItemListener != null) {
                    onSaveItemListener.onSave(fileName, headName, ampName, isAccountChecked, isHostChecked);
                }
                dismiss();
            }
        });
    }

    public interface OnSaveItemListener {
        void onSave(String fileName, String headName, String ampName, boolean isAccountChecked, boolean isHostChecked);
    }
}
