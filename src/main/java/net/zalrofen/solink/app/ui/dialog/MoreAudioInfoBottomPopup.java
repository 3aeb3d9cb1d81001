/*
 * Bottom sheet of actions for one audio item: a title line from the constructor, five action rows
 * and a cancel row. The caller creates it with a title, may attach an OnAudioInfoClickListener
 * through the setter, and shows it. XPopup inflates popup_more_audio_info, and onCreate then fills
 * the title and wires the rows in initViews. An action row calls its listener method when one is
 * set and then dismisses; cancel only dismisses.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.listener.FastClickListener;

public class MoreAudioInfoBottomPopup extends BottomPopupView {
    private String title;
    private TextView tvTitle;

    /**
     * The title is only stored here and written into tvTitle in initViews, because that view does
     * not exist until the layout is inflated.
     */
    public MoreAudioInfoBottomPopup(Context context, String title) {
        super(context);
        this.title = title;
    }

    /**
     * The listener is read at click time, so it may be set before or after the popup is shown;
     * when it stays null the rows only close the sheet.
     */
    public void setOnAudioInfoClickListener(OnAudioInfoClickListener onAudioInfoClickListener) {
        this.onAudioInfoClickListener = onAudioInfoClickListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        initViews();
    }

    private OnAudioInfoClickListener onAudioInfoClickListener;

    private void initViews() {
        tvTitle = findViewById(R.id.tvTitle);
        // A null title shows as empty text, since TextView treats null as an empty string.
        tvTitle.setText(title);

        findViewById(R.id.tvAddToPlaylist).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onAudioInfoClickListener != null) {
                    onAudioInfoClickListener.onAddToPlaylistClick();
                }
                dismiss();
            }
        });

        findViewById(R.id.tvSinger).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onAudioInfoClickListener != null) {
                    onAudioInfoClickListener.onSingerClick();
                }
                dismiss();
            }
        });

        findViewById(R.id.tvAlbum).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onAudioInfoClickListener != null) {
                    onAudioInfoClickListener.onAlbumClick();
                }
                dismiss();
            }
        });

        findViewById(R.id.tvFolder).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onAudioInfoClickListener != null) {
                    onAudioInfoClickListener.onFolderClick();
                }
                dismiss();
            }
        });

        // Same pattern as the rows above: notify first, then dismiss.
        findViewById(R.id.tvGetMps).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onAudioInfoClickListener != null) {
                    onAudioInfoClickListener.onGetMpsClick();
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
        return R.layout.popup_more_audio_info;
    }

    /**
     * One method per action row, each called from that row's click handler; cancel is not
     * reported.
     */
    public interface OnAudioInfoClickListener {
        void onAddToPlaylistClick();

        void onSingerClick();

        void onAlbumClick();

        void onFolderClick();

        void onGetMpsClick();
    }
}
