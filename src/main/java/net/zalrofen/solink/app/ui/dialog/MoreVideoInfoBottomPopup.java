/*
 * Bottom sheet for one video item with a title, a cancel row and a single action row that reports
 * getMpsFromNet to an optional OnOperatingListener. The title is applied and the rows are wired in
 * initViews once XPopup has inflated popup_more_video_info.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.listener.FastClickListener;

public class MoreVideoInfoBottomPopup extends BottomPopupView {
    private String title;
    private TextView tvTitle;

    public MoreVideoInfoBottomPopup(Context context, String title) {
        super(context);
        this.title = title;
    }

    /**
     * May be left unset; the action row then only dismisses.
     */
    public void setOnOperatingListener(OnOperatingListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        initViews();
    }

    private OnOperatingListener listener;

    private void initViews() {
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        findViewById(R.id.tvCancel).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.tvGetMps).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // Unlike the other popups, dismiss is started before the listener is notified;
                // both happen within the same click.
                dismiss();
                if (listener != null) {
                    listener.getMpsFromNet();
                }
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_more_video_info;
    }

    public interface OnOperatingListener {
        void getMpsFromNet();
    }
}
