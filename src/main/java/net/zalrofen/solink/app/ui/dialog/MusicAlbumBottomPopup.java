/*
 * Bottom sheet of album actions: a title, three action rows that report to an
 * OnMusicAlbumClickListener, and a cancel row. The caller builds it with a title, optionally sets
 * the listener, and shows it. After XPopup inflates popup_music_album, onCreate runs initViews to
 * show the title and wire the rows. Each action row notifies the listener when present and then
 * dismisses.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.listener.FastClickListener;

public class MusicAlbumBottomPopup extends BottomPopupView {
    private String title;
    private TextView tvTitle;

    public MusicAlbumBottomPopup(Context context, String title) {
        super(context);
        this.title = title;
    }

    /**
     * Stored for use at click time; null is allowed and turns the action rows into plain close
     * buttons.
     */
    public void setOnMusicAlbumClickListener(OnMusicAlbumClickListener onMusicAlbumClickListener) {
        this.onMusicAlbumClickListener = onMusicAlbumClickListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        initViews();
    }

    private OnMusicAlbumClickListener onMusicAlbumClickListener;

    private void initViews() {
        tvTitle = findViewById(R.id.tvTitle);
        // Set here rather than in the constructor because tvTitle only exists after inflation; a
        // null title shows as empty text.
        tvTitle.setText(title);

        findViewById(R.id.tvPlayNext).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onMusicAlbumClickListener != null) {
                    onMusicAlbumClickListener.onPlayNextClick();
                }
                dismiss();
            }
        });

        findViewById(R.id.tvAddToPlaylist).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onMusicAlbumClickListener != null) {
                    onMusicAlbumClickListener.onAddToPlaylistClick();
                }
                dismiss();
            }
        });

        findViewById(R.id.tvSinger).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onMusicAlbumClickListener != null) {
                    onMusicAlbumClickListener.onSingerClick();
                }
                dismiss();
            }
        });

        // Cancel never reaches the listener.
        findViewById(R.id.tvCancel).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_music_album;
    }

    /**
     * Three callbacks, one per action row; there is no cancel callback.
     */
    public interface OnMusicAlbumClickListener {
        void onPlayNextClick();

        void onAddToPlaylistClick();

        void onSingerClick();
    }
}
