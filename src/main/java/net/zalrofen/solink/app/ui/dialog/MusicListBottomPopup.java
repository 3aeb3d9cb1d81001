/*
 * Bottom sheet for a song in a list, offering play next, add to playlist and delete, plus cancel;
 * each choice goes to an optional OnMusicInfoClickListener. After XPopup inflates
 * popup_more_music_info, onCreate calls initViews to set the labelled title and wire the rows.
 * Each action row notifies the listener before dismissing.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.listener.FastClickListener;

public class MusicListBottomPopup extends BottomPopupView {
    private String title;
    private TextView tvTitle;

    public MusicListBottomPopup(Context context, String title) {
        super(context);
        this.title = title;
    }

    /**
     * Optional; with no listener every row just closes the sheet.
     */
    public void setOnMusicInfoClickListener(OnMusicInfoClickListener onMusicInfoClickListener) {
        this.onMusicInfoClickListener = onMusicInfoClickListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        initViews();
    }

    private OnMusicInfoClickListener onMusicInfoClickListener;

    private void initViews() {
        tvTitle = findViewById(R.id.tvTitle);
        // The title gets a fixed song-name label in front, so by string concatenation a title of
        // "Song A" shows as 歌曲名：Song A, and a null title shows as 歌曲名：null.
        tvTitle.setText("歌曲名：" + title);

        findViewById(R.id.tvPlayNext).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onMusicInfoClickListener != null) {
                    onMusicInfoClickListener.onPlayNextClick();
                }
                dismiss();
            }
        });

        findViewById(R.id.tvAddToPlaylist).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onMusicInfoClickListener != null) {
                    onMusicInfoClickListener.onAddToPlaylistClick();
                }
                dismiss();
            }
        });

        // Delete only notifies the listener; any removal is left to the receiver.
        findViewById(R.id.tvDelete).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onMusicInfoClickListener != null) {
                    onMusicInfoClickListener.onDeleteClick();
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
        return R.layout.popup_more_music_info;
    }

    /**
     * One callback per action row; cancel has none.
     */
    public interface OnMusicInfoClickListener {
        void onPlayNextClick();

        void onAddToPlaylistClick();

        void onDeleteClick();
    }
}
