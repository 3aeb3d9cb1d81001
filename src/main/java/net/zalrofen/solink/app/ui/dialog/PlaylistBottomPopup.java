/*
 * Shows a bottom sheet for one playlist that displays its name and offers rename, export, delete
 * and cancel actions. The caller builds it with the title and registers a listener through the
 * setter. The popup library then calls onCreate, which wires the buttons in the layout named by
 * getImplLayoutId. Each action button forwards to the listener if one is set and then dismisses
 * the sheet, while cancel only dismisses.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.listener.FastClickListener;

public class PlaylistBottomPopup extends BottomPopupView {
    /**
     * There is no setter, so the label always shows the title given to the constructor.
     */
    private String title;

    private TextView tvTitle;

    private OnPlaylistInfoClickListener onPlaylistInfoClickListener;

    public PlaylistBottomPopup(@NonNull Context context, String title) {
        super(context);
        this.title = title;
    }

    /**
     * Each click reads this field when the tap happens, so the listener may be set at any point
     * before a tap. While it is null, taps only close the sheet.
     */
    public void setOnPlaylistInfoClickListener(OnPlaylistInfoClickListener onPlaylistInfoClickListener) {
        this.onPlaylistInfoClickListener = onPlaylistInfoClickListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("歌单名：" + title);

        // The callback runs before dismiss(), so the listener is notified first and the sheet
        // closes right after.
        findViewById(R.id.tvRename).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onPlaylistInfoClickListener != null) {
                    onPlaylistInfoClickListener.onRenameClick();
                }
                dismiss();
            }
        });

        findViewById(R.id.tvExport).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onPlaylistInfoClickListener != null) {
                    onPlaylistInfoClickListener.onExportClick();
                }
                dismiss();
            }
        });

        findViewById(R.id.tvDelete).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onPlaylistInfoClickListener != null) {
                    onPlaylistInfoClickListener.onDeleteClick();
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
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_more_playlist_info;
    }

    /**
     * There is one callback per action; cancel has no callback because it only closes the sheet.
     */
    public interface OnPlaylistInfoClickListener {
        void onRenameClick();
        void onExportClick();
        void onDeleteClick();
    }
}
