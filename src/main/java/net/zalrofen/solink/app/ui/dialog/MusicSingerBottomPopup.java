/*
 * Bottom sheet of actions for a singer: a title, play next, add to playlist and album rows, and
 * cancel. It is built with a title, given an optional OnMusicSingerClickListener through the
 * setter, and shown. XPopup inflates popup_music_singer, then onCreate runs initViews to fill the
 * title and register the handlers. Action rows call their listener method when a listener is set
 * and then dismiss.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.listener.FastClickListener;

public class MusicSingerBottomPopup extends BottomPopupView {
    private String title;
    private TextView tvTitle;

    /**
     * Keeps the title until initViews can put it into tvTitle after inflation.
     */
    public MusicSingerBottomPopup(Context context, String title) {
        super(context);
        this.title = title;
    }

    /**
     * Read when a row is clicked, so setting it after show still takes effect; null leaves the
     * rows as plain close buttons.
     */
    public void setOnMusicSingerClickListener(OnMusicSingerClickListener onMusicSingerClickListener) {
        this.onMusicSingerClickListener = onMusicSingerClickListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        initViews();
    }

    private OnMusicSingerClickListener onMusicSingerClickListener;

    private void initViews() {
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        findViewById(R.id.tvPlayNext).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onMusicSingerClickListener != null) {
                    onMusicSingerClickListener.onPlayNextClick();
                }
                dismiss();
            }
        });

        findViewById(R.id.tvAddToPlaylist).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onMusicSingerClickListener != null) {
                    onMusicSingerClickListener.onAddToPlaylistClick();
                }
                dismiss();
            }
        });

        // The album row reports onAlbumClick; what it opens is up to the receiver.
        findViewById(R.id.tvAlbum).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onMusicSingerClickListener != null) {
                    onMusicSingerClickListener.onAlbumClick();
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
        return R.layout.popup_music_singer;
    }

    /**
     * Three callbacks, one for each action row.
     */
    public interface OnMusicSingerClickListener {
        void onPlayNextClick();

        void onAddToPlaylistClick();

        void onAlbumClick();
    }
}
