/*
 * Bottom sheet of actions for one song: a title, seven action rows that each map to one method of
 * OnMusicItemClickListener, and a cancel row. The caller creates it with a title, optionally
 * attaches the listener with the setter, then shows it. XPopup inflates popup_music_item before
 * onCreate, which calls initViews to fill the title and register the handlers. Every action row
 * follows one sequence: notify the listener if set, then dismiss, so the receiver runs before the
 * sheet starts closing.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.listener.FastClickListener;

public class MusicItemBottomPopup extends BottomPopupView {
    private String title;

    /**
     * Looked up in initViews; it stays null until onCreate has run.
     */
    private TextView tvTitle;

    public MusicItemBottomPopup(Context context, String title) {
        super(context);
        this.title = title;
    }

    /**
     * Read at click time, not at creation, so it can be set before or after show; leaving it null
     * makes each action row just close the sheet.
     */
    public void setOnMusicItemClickListener(OnMusicItemClickListener onMusicItemClickListener) {
        this.onMusicItemClickListener = onMusicItemClickListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        initViews();
    }

    private OnMusicItemClickListener onMusicItemClickListener;

    private void initViews() {
        tvTitle = findViewById(R.id.tvTitle);
        // Null shows as empty text, since TextView maps null to an empty string.
        tvTitle.setText(title);

        // Each handler below has the same shape; adding a row means a new view id in
        // popup_music_item, a new listener method and a block like this one.
        findViewById(R.id.tvPlayNext).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onMusicItemClickListener != null) {
                    onMusicItemClickListener.onPlayNextClick();
                }
                dismiss();
            }
        });

        findViewById(R.id.tvAddToPlayQueue).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onMusicItemClickListener != null) {
                    onMusicItemClickListener.onAddToPlayQueueClick();
                }
                dismiss();
            }
        });

        findViewById(R.id.tvAddToPlaylist).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onMusicItemClickListener != null) {
                    onMusicItemClickListener.onAddToPlaylistClick();
                }
                dismiss();
            }
        });

        findViewById(R.id.tvSinger).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onMusicItemClickListener != null) {
                    onMusicItemClickListener.onSingerClick();
                }
                dismiss();
            }
        });

        findViewById(R.id.tvAlbum).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onMusicItemClickListener != null) {
                    onMusicItemClickListener.onAlbumClick();
                }
                dismiss();
            }
        });

        findViewById(R.id.tvSongInfo).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onMusicItemClickListener != null) {
                    onMusicItemClickListener.onSongInfoClick();
                }
                dismiss();
            }
        });

        findViewById(R.id.tvGetMps).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onMusicItemClickListener != null) {
                    onMusicItemClickListener.onGetMpsClick();
                }
                dismiss();
            }
        });

        // Cancel only dismisses and is not reported.
        findViewById(R.id.tvCancel).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_music_item;
    }

    /**
     * Seven callbacks matching the seven action rows in initViews.
     */
    public interface OnMusicItemClickListener {
        void onPlayNextClick();

        void onAddToPlayQueueClick();

        void onAddToPlaylistClick();

        void onSingerClick();

        void onAlbumClick();

        void onSongInfoClick();

        void onGetMpsClick();
    }
}
