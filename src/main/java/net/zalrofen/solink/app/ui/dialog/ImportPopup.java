/*
 * Shows a bottom sheet of four import choices plus a cancel row, and forwards the chosen one to an
 * OnImportItemListener passed into the constructor. XPopup inflates the layout from
 * getImplLayoutId, then onCreate calls initViews, which wires each row and pads the bottom for the
 * navigation bar. Each choice calls its listener method when a listener was given, then dismisses
 * the sheet.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BottomPopupView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.util.Util;

/**
 * 导入配置的弹窗
 */
public class ImportPopup extends BottomPopupView {
    private Context context;

    /**
     * The listener may be null; every row then only dismisses the popup.
     */
    public ImportPopup(Context context, OnImportItemListener onImportItemListener) {
        super(context);
        this.context = context;
        this.onImportItemListener = onImportItemListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        initViews();
    }

    private OnImportItemListener onImportItemListener;

    private void initViews() {
        findViewById(R.id.tvPaste).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // The listener is called before dismiss, so the receiver runs before the sheet
                // starts closing.
                if (onImportItemListener != null) {
                    onImportItemListener.onPasteImport();
                }
                dismiss();
            }
        });

        findViewById(R.id.tvFile).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onImportItemListener != null) {
                    onImportItemListener.onFileImport();
                }
                dismiss();
            }
        });

        findViewById(R.id.tvLink).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onImportItemListener != null) {
                    onImportItemListener.onLinkImport();
                }
                dismiss();
            }
        });

        findViewById(R.id.tvQr).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onImportItemListener != null) {
                    onImportItemListener.onQrImport();
                }
                dismiss();
            }
        });

        findViewById(R.id.tvCancel).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                dismiss();
            }
        });

        // Adds the navigation bar height to the existing bottom padding so the rows sit above the
        // bar; for example, bottom padding 16 with a 48-pixel bar becomes 64.
        int navigationBarHeight = Util.getNavigationBarHeight(getActivity());
        setPadding(getPaddingLeft(), getPaddingTop(),
                getPaddingRight(), getPaddingBottom() + navigationBarHeight);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_eq_import;
    }

    /**
     * Callbacks for the four import rows, one per row; cancel has none.
     */
    public interface OnImportItemListener {
        // 导入配置
        void onPasteImport();

        void onFileImport();

        void onLinkImport();

        void onQrImport();
    }
}
