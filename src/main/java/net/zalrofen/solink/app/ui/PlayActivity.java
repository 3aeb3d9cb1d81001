/*
 * Keeps the screen in step with the device by a self-repeating poll on a main-thread handler,
 * started in onResume and stopped in onPause. Each GetStatus reply refreshes the times, the play
 * state, the file path and, for music, the tags, cover and CUE data. User actions are posted to
 * the device through volleyDao; playback actions, seeks and the opening play request read the
 * status again on reply instead of waiting for the next tick. Fields such as videoPath, title,
 * artist and albumart are rewritten by status replies and read later by favourites, the queue
 * dialog, the CUE list and the net search. Static fields of PlayFragment and two broadcasts pass
 * the current file and play state to the rest of the app.
 */
package net.zalrofen.solink.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.lxj.xpopup.XPopup;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.db.MusicPlayHistoryDBDao;
import net.zalrofen.solink.app.net.VolleyDao;
import net.zalrofen.solink.app.response_entity.AudioInfoEntity;
import net.zalrofen.solink.app.response_entity.BaseEntity;
import net.zalrofen.solink.app.response_entity.NFOData;
import net.zalrofen.solink.app.response_entity.TimeBean;
import net.zalrofen.solink.app.response_entity.VideoInfoEntity;
import net.zalrofen.solink.app.ui.adapter.ControlVPAdapter;
import net.zalrofen.solink.app.ui.bean.Music;
import net.zalrofen.solink.app.ui.cus.CusViewPager;
import net.zalrofen.solink.app.ui.dialog.AudioPlayQueueDialog;
import net.zalrofen.solink.app.ui.dialog.AudioTrackBottomPopup;
import net.zalrofen.solink.app.ui.dialog.MoreAudioInfoBottomPopup;
import net.zalrofen.solink.app.ui.dialog.MoreVideoInfoBottomPopup;
import net.zalrofen.solink.app.ui.dialog.SubtitleBottomPopup;
import net.zalrofen.solink.app.ui.fragment.PlayFragment;
import net.zalrofen.solink.app.util.LogUtil;
import net.zalrofen.solink.app.util.MediaFileInfo;

/**
 * The player screen for what the device plays. Extras: videoPath (the file), playType (1 video,
 * 2 music), channel, title, nfo (NFOData), localPoster (a poster file on the phone) and isPlay
 * (true: ask the device to play videoPath first). It polls Playback.GetStatus every second for
 * the position and the play state, and drives play/pause, seek, next and previous, play mode,
 * repeat, favourites, the play queue, history and CUE tracks, and a video's audio tracks and
 * subtitles.
 */
public class PlayActivity extends BaseActivity {
    /**
     * One status request per second while the screen is in front.
     */
    private static final int POLL_MS = 1000;
    /**
     * Ten seconds, the step of the back and forward buttons, in the milliseconds that formatTime
     * and the seek bars use.
     */
    private static final int STEP_MS = 10000;

    LinearLayout llPlayVideo;
    LinearLayout llPlayAudio;
    LinearLayout llBack;
    LinearLayout llSpeaker;
    LinearLayout llVideoDots;
    LinearLayout llAudioDots;
    LinearLayout llVideoMore;
    LinearLayout llAudioMore;
    LinearLayout llVideoTrack;
    LinearLayout llVideoSubtitle;
    LinearLayout llPlayMode;
    SeekBar sbPlayProcess;
    ImageButton ibPlayBack;
    ImageButton ibPlayForward;
    LottieAnimationView lottiePlay;
    ImageView ivPlayMode;
    TextView tvCue;
    TextView tvPlayTime;
    TextView tvTotalTime;
    TextView tvPlaySamplerate;
    SeekBar sbAudioProcess;
    TextView tvAudioCurrentTime;
    TextView tvAudioTotalTime;
    LottieAnimationView lottiePlayAudio;
    ImageButton ibPlayPre;
    ImageButton ibPlayNext;
    LinearLayout llPlayRepeat;
    ImageView ivPlayRepeat;
    LinearLayout llPlayFavor;
    LinearLayout llPlayHistory;
    ImageView ivFavor;
    TextView tvBits;
    CusViewPager vpPlayVideoHeader;
    CusViewPager vpPlayAudioHeader;
    LinearLayout llPlayList;

    private Unbinder unbinder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int playType;
    private int channel;
    private String videoPath;
    private String title;
    private String artist;
    private NFOData nfo;
    private String localPoster;
    private String albumart;
    /**
     * Last known play state, taken from status replies or set ahead of them when play/pause is
     * tapped.
     */
    private boolean playing;
    /**
     * True while a finger is on a seek bar, so status replies do not move the thumb under it.
     */
    private boolean tracking;
    /**
     * Position in milliseconds from the last status reply taken; the step buttons count from it.
     */
    private long elapse;
    /**
     * 0, 1 or 2, used as an index into the icons of showPlayMode.
     */
    private int playMode;
    /**
     * 0 or 1, kept only on this screen; the repeat icon is dimmed while it is 0.
     */
    private int repeat;
    private List<VideoInfoEntity.ResultBean.AudiosBean> audios;
    private List<VideoInfoEntity.ResultBean.SutitlesBean> subtitles;
    private AudioInfoEntity.ResultBean.AudiosBean.CueFileBean cueFile;
    private ImageView ivHeaderCover;
    private TextView tvHeaderInfo;

    /**
     * Each run asks for the status once and queues itself again, so there is one chain per resume;
     * onPause removes the queued run to break it.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            getPlayStatus();
            handler.postDelayed(this, POLL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.common_top);
        tintManager.setNavigationBarTintResource(R.color.common_bottom);
        setContentView(R.layout.activity_play);
        unbinder = ButterKnife.bind(this);

        Intent intent = getIntent();
        // Without playType the screen treats the file as music (2), and without channel it uses
        // the play type as the channel.
        playType = intent.getIntExtra("playType", 2);
        channel = intent.getIntExtra("channel", playType);
        videoPath = intent.getStringExtra("videoPath");
        title = intent.getStringExtra("title");
        nfo = (NFOData) intent.getSerializableExtra("nfo");
        localPoster = intent.getStringExtra("localPoster");
        // Title falls back to the NFO title, then to the file name: "/storage/x/Movie.mkv" gives
        // "Movie.mkv", and a path without a slash is kept whole since lastIndexOf gives -1.
        if (TextUtils.isEmpty(title) && nfo != null) {
            title = nfo.getTitle();
        }
        if (TextUtils.isEmpty(title) && videoPath != null) {
            title = videoPath.substring(videoPath.lastIndexOf('/') + 1);
        }

        // Only one of the two layouts is shown; any playType other than 1 counts as music.
        llPlayVideo.setVisibility(playType == 1 ? View.VISIBLE : View.GONE);
        llPlayAudio.setVisibility(playType == 1 ? View.GONE : View.VISIBLE);
        initHeader(playType == 1 ? vpPlayVideoHeader : vpPlayAudioHeader, playType == 1 ? llVideoDots : llAudioDots);
        initEvents();

        // Asks the device to play, then reads the status when it answers; without isPlay the
        // screen only shows what already plays.
        if (intent.getBooleanExtra("isPlay", false) && videoPath != null) {
            String json = volleyRequest.playMedia(channel, videoPath, null, playType);
            volleyDao.postJToService("Playback.Play", json, response -> getPlayStatus(), errorListener);
        }
        // Other screens read the current file from this static field; music status replies keep it
        // updated.
        PlayFragment.curPlayFile = videoPath;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts polling at once, so the screen fills in as soon as it is visible.
        handler.post(poll);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(poll);
    }

    @Override
    protected void onDestroy() {
        // Clears anything still queued on the handler before the views are unbound.
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * Two header pages: the poster or cover, and the title with the film's or song's details. The
     * dots below show which page is up.
     */
    private void initHeader(CusViewPager pager, LinearLayout dots) {
        // Both views are built before showInfo, which writes into tvHeaderInfo.
        ivHeaderCover = new ImageView(this);
        ivHeaderCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivHeaderCover.setImageResource(playType == 1 ? R.drawable.icon_default_poster : R.drawable.default_cover_mini_play);
        tvHeaderInfo = new TextView(this);
        tvHeaderInfo.setGravity(Gravity.CENTER);
        tvHeaderInfo.setTextColor(getResources().getColor(android.R.color.white));
        showInfo();
        // A poster file on the phone wins over the NFO poster, which is fetched from the device.
        if (!TextUtils.isEmpty(localPoster)) {
            Glide.with(this).load(new File(localPoster)).into(ivHeaderCover);
        } else if (nfo != null && !TextUtils.isEmpty(nfo.getPoster())) {
            loadFromDevice(nfo.getPoster());
        }
        ArrayList<View> pages = new ArrayList<>();
        pages.add(ivHeaderCover);
        pages.add(tvHeaderInfo);
        ControlVPAdapter adapter = new ControlVPAdapter();
        adapter.setViewList(pages);
        pager.setAdapter(adapter);
        pager.setNoScroll(false);
        // One dot per page, the first marked, since the pager opens on page 0.
        dots.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(this);
            dot.setImageResource(i == 0 ? R.drawable.shape_eq_dot_selected : R.drawable.shape_eq_dot_unselected);
            dot.setPadding(6, 0, 6, 0);
            dots.addView(dot);
        }
        pager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < dots.getChildCount(); i++) {
                    ((ImageView) dots.getChildAt(i)).setImageResource(i == position
                            ? R.drawable.shape_eq_dot_selected : R.drawable.shape_eq_dot_unselected);
                }
            }
        });
    }

    private void showInfo() {
        // Lines are title, artist and year, then the plot after a blank line; missing parts are
        // left out, and a null title gives an empty first line.
        StringBuilder info = new StringBuilder(title == null ? "" : title);
        if (!TextUtils.isEmpty(artist)) {
            info.append("\n").append(artist);
        }
        if (nfo != null) {
            if (!TextUtils.isEmpty(nfo.getYear())) {
                info.append("\n").append(nfo.getYear());
            }
            if (!TextUtils.isEmpty(nfo.getPlot())) {
                info.append("\n\n").append(nfo.getPlot());
            }
        }
        tvHeaderInfo.setText(info);
    }

    /**
     * Loads a picture the device serves, with this connection's credentials, cut as the mini
     * player cuts it: a song's album art loses its 4-character prefix, a poster under /storage is
     * asked for under /media_rw.
     */
    private void loadFromDevice(String path) {
        try {
            // URLEncoder turns "/" into "%2F", ":" into "%3A" and a space into "+"; the replaces
            // restore the first two and turn "+" into "%20". So "/storage/a b.jpg" becomes
            // "/storage/a%20b.jpg", while a real plus in the name stays "%2B".
            String encoded = URLEncoder.encode(path, "UTF-8").replace("%3A", ":").replace("%2F", "/").replace("+", "%20");
            String url = "http://" + VolleyDao.connect_ip + ":" + VolleyDao.connect_port
                    + (playType == 1 ? "/media_rw" + encoded.substring(8) : encoded.substring(4));
            GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                    .addHeader("Authorization", "Basic " + VolleyDao.authEncoded).build());
            Glide.with(this).load(glideUrl).into(ivHeaderCover);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEvents() {
        llBack.setOnClickListener(v -> finish());
        View.OnClickListener playPause = v -> {
            vibrate();
            if (playType == 1) {
                // Video uses "PAU"/"PLY" and music "PAUSE_AUDIO"/"PLAY_AUDIO"; which one is sent
                // follows the last known state.
                playAction(playing ? "PAU" : "PLY", "");
            } else {
                playAction(playing ? "PAUSE_AUDIO" : "PLAY_AUDIO", "");
            }
            // The icon flips before the device answers; the status read after the action, or the
            // next poll, sets it back if the device did not follow.
            showPlaying(!playing);
        };
        lottiePlay.setOnClickListener(playPause);
        lottiePlayAudio.setOnClickListener(playPause);
        SeekBar.OnSeekBarChangeListener seek = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the time labels here; progress set from status replies has its
                // labels written by showTimes.
                if (fromUser) {
                    showTimes(progress, seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                // The bar's max is the total time, so its progress is a position in milliseconds
                // and is sent as is.
                seek(seekBar.getProgress());
            }
        };
        sbPlayProcess.setOnSeekBarChangeListener(seek);
        sbAudioProcess.setOnSeekBarChangeListener(seek);
        // From 4000 ms, back gives max(0, -6000) = 0; from 30000 ms it gives 20000.
        ibPlayBack.setOnClickListener(v -> seek((int) Math.max(0, elapse - STEP_MS)));
        // Forward is capped at the video bar's max.
        ibPlayForward.setOnClickListener(v -> seek((int) Math.min(sbPlayProcess.getMax(), elapse + STEP_MS)));
        // Previous goes as a remote key, next as a playback action.
        ibPlayPre.setOnClickListener(v -> sendKey("PPV"));
        ibPlayNext.setOnClickListener(v -> playAction("NEXT_AUDIO", ""));
        llPlayMode.setOnClickListener(v -> {
            // Cycles 0, 1, 2, 0; the icon changes before the device is told.
            playMode = (playMode + 1) % 3;
            showPlayMode();
            playAction("PLAY_MODE", String.valueOf(playMode));
        });
        llPlayRepeat.setOnClickListener(v -> {
            // Only this screen's value is flipped; it starts at 0 and is not read back from the
            // status.
            repeat = repeat == 0 ? 1 : 0;
            ivPlayRepeat.setAlpha(repeat == 0 ? 0.4f : 1f);
            volleyDao.postJToService("Playback.Repeat", volleyRequest.changePlayMode(repeat),
                    response -> LogUtil.showLog("PLAYBACK_REPEAT:response=" + response), errorListener);
        });
        llPlayFavor.setOnClickListener(v -> addToFavourite());
        llPlayList.setOnClickListener(v -> {
            AudioPlayQueueDialog dialog = new AudioPlayQueueDialog.Builder(this).build();
            dialog.show();
            // The dialog is shown first and then told which file plays.
            dialog.setCurPlaying(videoPath);
        });
        llPlayHistory.setOnClickListener(v -> new AudioPlayQueueDialog.Builder(this)
                .setTitle(getString(R.string.play_history))
                .setMusicList(MusicPlayHistoryDBDao.getInstance(this).getPlayHistory())
                .build().show());
        tvCue.setOnClickListener(v -> showCueTracks());
        llSpeaker.setOnClickListener(v -> startActivity(new Intent(this, SoundEngineActivity.class)));
        llVideoTrack.setOnClickListener(v -> {
            AudioTrackBottomPopup popup = new AudioTrackBottomPopup(this);
            popup.setAudios(audios != null ? audios : new ArrayList<>());
            // Whatever track is picked, one AUD key is sent.
            popup.setOnItemClickListener(position -> sendKey("AUD"));
            new XPopup.Builder(this).asCustom(popup).show();
        });
        llVideoSubtitle.setOnClickListener(v -> {
            SubtitleBottomPopup popup = new SubtitleBottomPopup(this, subtitles != null ? subtitles : new ArrayList<>());
            // The subtitle key steps the device through its subtitles and "off".
            popup.setOnItemClickListener(new SubtitleBottomPopup.OnItemClickListener() {
                @Override
                public void closeSubtitle() {
                    sendKey("SUB");
                }

                @Override
                public void onItemClick(int index) {
                    sendKey("SUB");
                }
            });
            new XPopup.Builder(this).asCustom(popup).show();
        });
        llVideoMore.setOnClickListener(v -> {
            MoreVideoInfoBottomPopup popup = new MoreVideoInfoBottomPopup(this, title);
            popup.setOnOperatingListener(this::searchOnNet);
            new XPopup.Builder(this).asCustom(popup).show();
        });
        llAudioMore.setOnClickListener(v -> {
            MoreAudioInfoBottomPopup popup = new MoreAudioInfoBottomPopup(this, title);
            popup.setOnAudioInfoClickListener(new MoreAudioInfoBottomPopup.OnAudioInfoClickListener() {
                @Override
                public void onAddToPlaylistClick() {
                    new XPopup.Builder(PlayActivity.this)
                            .asCustom(AudioPlayQueueDialog.favoritesPopup(PlayActivity.this, currentMusic())).show();
                }

                // Singer, album and folder each only close the player.
                @Override
                public void onSingerClick() {
                    finish();
                }

                @Override
                public void onAlbumClick() {
                    finish();
                }

                @Override
                public void onFolderClick() {
                    finish();
                }

                @Override
                public void onGetMpsClick() {
                    searchOnNet();
                }
            });
            new XPopup.Builder(this).asCustom(popup).show();
        });
        // Starting look: mode 0's icon and the repeat icon dimmed.
        showPlayMode();
        ivPlayRepeat.setAlpha(0.4f);
    }

    /** Film and subtitle information from the net for what plays now. */
    private void searchOnNet() {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("uri", videoPath);
        startActivity(intent);
    }

    /**
     * Built from the latest status fields; the CUE list and the add-to-playlist popup both start
     * from it.
     */
    private Music currentMusic() {
        Music music = new Music();
        music.setUri(videoPath);
        music.setTitle(title);
        music.setSinger(artist);
        music.setImage(albumart);
        return music;
    }

    private void showCueTracks() {
        if (cueFile == null || cueFile.getSongs() == null) {
            return;
        }
        List<Music> tracks = new ArrayList<>();
        // Each entry keeps the file, artist and cover of the current song and takes the CUE song's
        // title and start index.
        for (AudioInfoEntity.ResultBean.AudiosBean.CueFileBean.CueSongBean song : cueFile.getSongs()) {
            Music music = currentMusic();
            music.setTitle(song.getTitle());
            music.setCueTime(song.getIndexBegin());
            tracks.add(music);
        }
        new AudioPlayQueueDialog.Builder(this).setTitle(getString(R.string.play_cue)).setMusicList(tracks).build().show();
    }

    private void addToFavourite() {
        if (videoPath == null) {
            return;
        }
        // The phone's favourites (the play list page) get the file too.
        MediaFileInfo info = new MediaFileInfo();
        info.setPath(videoPath);
        info.setFileDevicePath(videoPath);
        // 8 marks a video and 2 a music file in the stored favourite.
        info.setFileClass(playType == 1 ? 8 : 2);
        info.setLalbe(title);
        info.setPostPath(albumart);
        // An index no other favourite has, so deleting one favourite deletes only that one.
        for (MediaFileInfo fav : connectDBDao.getFaveList()) {
            info.setFileIndex(Math.max(info.getFileIndex(), fav.getFileIndex() + 1));
        }
        // The phone's list is told only when the database accepted the row; the device's
        // favourites playlist is asked either way.
        if (connectDBDao.addfav(videoPath, albumart, info.getFileIndex(), 0, 0, info.getFileClass(), title, videoPath)) {
            sendBroadcast(new Intent("action_add_to_play_list").putExtra("AddToPlayList", info));
        }
        String favourite = getString(R.string.playlist_favourite);
        volleyDao.postJToService("Playlist.AddMusic", volleyRequest.newAddMusicPlaylistRequest(favourite, videoPath), response -> {
            // The reply can come after the screen closed; then nothing is shown.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            BaseEntity entity = gson.fromJson(response, BaseEntity.class);
            if (entity.getError() == null) {
                ivFavor.setSelected(true);
                Toast.makeText(this, "已添加到" + favourite, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, entity.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, errorListener);
    }

    private void showPlayMode() {
        int[] icons = {R.drawable.playmode_icon_loop, R.drawable.playmode_icon_single_play, R.drawable.ic_audio_playmode_no};
        // playMode has to stay within 0..2 to index this array.
        ivPlayMode.setImageResource(icons[playMode]);
    }

    private void showPlaying(boolean playing) {
        // The broadcast goes out only when the state changes, so a poll each second does not
        // repeat it.
        if (playing != this.playing) {
            sendBroadcast(new Intent("play_file_play_state").putExtra("isPlay", playing));
        }
        this.playing = playing;
        // PlayFragment's flag holds the opposite of playing.
        PlayFragment.isPlayOrPause = !playing;
        int icon = playing ? R.drawable.icon_btn_mini_play : R.drawable.icon_btn_mini_pause;
        lottiePlay.setImageResource(icon);
        lottiePlayAudio.setImageResource(icon);
    }

    private void showTimes(long elapse, long total) {
        String now = formatTime(elapse);
        String all = formatTime(total);
        tvPlayTime.setText(now);
        tvTotalTime.setText(all);
        tvAudioCurrentTime.setText(now);
        tvAudioTotalTime.setText(all);
    }

    /** 65000 ms gives "01:05"; an hour or more gives "1:01:05". */
    private static String formatTime(long ms) {
        // Milliseconds are cut to whole seconds, so 65999 ms still shows "01:05".
        long s = ms / 1000;
        if (s >= 3600) {
            // s / 60 % 60 keeps only the minutes within the hour.
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    private void showTimes(TimeBean times) {
        // During a drag the reply is ignored entirely, including elapse, so the step buttons still
        // count from the position before the drag.
        if (times == null || tracking) {
            return;
        }
        elapse = times.getElapse();
        SeekBar bar = playType == 1 ? sbPlayProcess : sbAudioProcess;
        // Values are cast to int for the bar, which holds milliseconds up to about 24 days.
        bar.setMax((int) times.getTotal());
        bar.setProgress((int) times.getElapse());
        showTimes(times.getElapse(), times.getTotal());
    }

    private void getPlayStatus() {
        Response.Listener<String> listener = response -> {
            // Replies can arrive after finish; they are dropped then.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            try {
                if (playType == 1) {
                    VideoInfoEntity entity = gson.fromJson(response, VideoInfoEntity.class);
                    if (entity.getError() == null && entity.getResult() != null) {
                        showTimes(entity.getResult().getTimes());
                        // Status 0 counts as playing, any other value as paused.
                        showPlaying(entity.getResult().getStatus() == 0);
                        if (entity.getResult().getFile() != null) {
                            videoPath = entity.getResult().getFile().getUri();
                        }
                        // The track and subtitle lists are replaced by each reply, so the popups
                        // show the latest lists.
                        audios = entity.getResult().getAudios();
                        subtitles = entity.getResult().getSutitles();
                    }
                } else {
                    AudioInfoEntity entity = gson.fromJson(response, AudioInfoEntity.class);
                    if (entity.getError() == null && entity.getResult() != null) {
                        AudioInfoEntity.ResultBean result = entity.getResult();
                        showTimes(result.getTimes());
                        showPlaying(result.getStatus() == 0);
                        if (result.getFile() != null) {
                            // The change is broadcast before videoPath is updated, so the
                            // comparison sees the old path.
                            if (!result.getFile().getUri().equals(videoPath)) {
                                sendBroadcast(new Intent("play_file_change_broadcast").putExtra("play_file", result.getFile().getUri()));
                            }
                            videoPath = result.getFile().getUri();
                            PlayFragment.curPlayFile = videoPath;
                        }
                        if (result.getIdv3() != null) {
                            // Each reply with tags overwrites title, artist and CUE data, with
                            // whatever values it carries.
                            title = result.getIdv3().getTitle();
                            artist = result.getIdv3().getArtist();
                            cueFile = result.getIdv3().getCueFile();
                            String art = result.getIdv3().getAlbumart();
                            // The cover is fetched only when its path changes, not on every poll.
                            if (!TextUtils.isEmpty(art) && !art.equals(albumart)) {
                                albumart = art;
                                loadFromDevice(art);
                            }
                            showInfo();
                        }
                        // The CUE button is shown only while CUE data is present.
                        tvCue.setVisibility(cueFile != null ? View.VISIBLE : View.GONE);
                    }
                }
            } catch (Exception e) {
                // A reply that fails to parse is skipped; the next poll tries again.
                e.printStackTrace();
            }
        };
        // Status errors are only logged here rather than passed to errorListener.
        Response.ErrorListener error = (VolleyError e) -> LogUtil.showLog("PLAYBACK_GET_STATUS:error=" + e.getMessage());
        volleyDao.postJToService("Playback.GetStatus", volleyRequest.getPlayStatus(), listener, error);
    }

    private void playAction(String action, String value) {
        volleyDao.postJToService("Playback.Action", volleyRequest.playAction(action, value), response -> {
            LogUtil.showLog("PLAYBACK_ACTION:response=" + response);
            // Reading the status right after the action updates the screen without waiting for the
            // poll.
            getPlayStatus();
        }, errorListener);
    }

    private void seek(int time) {
        // time is a position in milliseconds, the same unit as the seek bars.
        volleyDao.postJToService("Playback.Seek", volleyRequest.playSeek(time), response -> getPlayStatus(), errorListener);
    }

    private void sendKey(String key) {
        volleyDao.postJToService("Remoter.Key", volleyRequest.newControlRequest(key),
                response -> LogUtil.showLog("REMOTER_KEY:response=" + response), errorListener);
    }
}
