/*
 * Shows one song list in a bottom sheet dialog, in one of four modes picked by comparing the title
 * with string resources: the current play queue, play history, a cue track list, or audio output
 * selection. The Builder collects the title, list, play index and outputs. initView sets up the
 * swipe menu and the initial scroll, initData picks the mode and creates the adapter, and
 * initEvent wires drag reordering, row clicks, the clear button and the play-mode button. initView
 * must run before initData, which must run before initEvent, because each uses views or the
 * adapter that the previous step created. Changes to the list are saved through local DAOs and
 * sent to the server as JSON requests through HomeActivity's shared Volley helpers, and some
 * playback also goes to MPD through ClientService.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.anpmech.mpd.commandresponse.AudioOutputResponse;
import com.anpmech.mpd.commandresponse.MusicResponse;
import com.anpmech.mpd.exception.MPDException;
import com.anpmech.mpd.subsystem.AudioOutput;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import momo.cn.edu.fjnu.androidutils.base.BaseDialog;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.db.AudioQueueDBDao;
import net.zalrofen.solink.app.db.ConnectDBDao;
import net.zalrofen.solink.app.db.MusicPlayHistoryDBDao;
import net.zalrofen.solink.app.mpd.ClientService;
import net.zalrofen.solink.app.mpd.MPDControl;
import net.zalrofen.solink.app.response_entity.BaseEntity;
import net.zalrofen.solink.app.response_entity.BrowseMusicResultEntity;
import net.zalrofen.solink.app.response_entity.PlayInfoEntity;
import net.zalrofen.solink.app.ui.HomeActivity;
import net.zalrofen.solink.app.ui.adapter.AudioPlayQueueAdapter;
import net.zalrofen.solink.app.ui.bean.Music;
import net.zalrofen.solink.app.util.CusToastUtil;
import net.zalrofen.solink.app.util.DialogUtil;
import net.zalrofen.solink.app.util.LogUtil;

/**
 * 播放列表对话框（播放队列、播放历史、分轨列表、音频输出）
 */
public class AudioPlayQueueDialog extends BaseDialog {
    /**
     * Picks the mode. Every branch compares it with equals against string resources, so a title
     * that matches none of them gets only the shared list and count display.
     */
    private String title;
    private Context context;
    /**
     * -1 means no explicit index. Other values choose the initial scroll row and, in cue mode, the
     * highlighted row.
     */
    private int playIndex;
    /**
     * The adapter receives this same list object, so removals, swaps and clears made here change
     * what the adapter shows, and each one is followed by a notify call.
     */
    private List<Music> musicList;
    /**
     * Only read in audio output mode, where it is handed to the adapter.
     */
    private Map<String, Integer> outputs;
    /**
     * Read once in initData. In cue mode it decides whether a seek goes to the server or to MPD.
     */
    private boolean isMPDConnect;
    private AudioPlayQueueAdapter audioPlayQueueAdapter;
    private TextView tvTitle;
    private TextView tvTotal;
    private ImageView ivCue; // 分轨功能按钮
    private ImageView ivClean;
    private ImageView ivPlayMode; // 播放模式
    private SwipeRecyclerView recyclerView;
    /**
     * Opened in the constructor. Output mode stores its selection here under a key built from the
     * title.
     */
    private SharedPreferences sharePre;
    // 播放模式
    private int playMode;

    /**
     * The dialog most recently shown and not yet dismissed, so other code can push playing-state
     * and list updates into it.
     */
    private static AudioPlayQueueDialog mInstance;

    /**
     * Returns null when no dialog of this type is showing.
     */
    public static AudioPlayQueueDialog getInstance() {
        return mInstance;
    }

    /**
     * Does nothing until initData has created the adapter.
     */
    public void setCurPlaying(String curPlaying) {
        if (audioPlayQueueAdapter != null) {
            audioPlayQueueAdapter.setCurPlaying(curPlaying);
        }
    }

    /**
     * Before the adapter exists, this only stores the list, and initData later passes it to the
     * adapter. Afterwards it replaces the reference in both places.
     */
    public void setMusicList(List<Music> musicList) {
        this.musicList = musicList;
        if (audioPlayQueueAdapter != null) {
            audioPlayQueueAdapter.setMusicList(musicList);
        }
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show(), so the newest dialog replaces any older reference.
        mInstance = this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The identity check keeps an older dialog's dismiss from clearing the reference to a
        // newer dialog shown after it.
        if (mInstance == this) {
            mInstance = null;
        }
    }

    /**
     * Defaults are a fixed title string, playIndex -1, and null musicList and outputs. Non-queue
     * modes read musicList.size() during init, so callers need to call setMusicList for those
     * modes.
     */
    public static class Builder {
        private String title = "\u5f53\u524d\u64ad\u653e\u961f\u5217";
        private Context context;
        private int playIndex = -1;
        private List<Music> musicList;
        private Map<String, Integer> outputs;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMusicList(List<Music> musicList) {
            // Null becomes an empty list so later size(), get() and add() calls have a list to
            // work on.
            this.musicList = musicList == null ? new ArrayList<>() : musicList;
            return this;
        }

        public Builder setOutputs(Map<String, Integer> outputs) {
            // Null becomes an empty map, as for the music list.
            this.outputs = outputs == null ? new HashMap<>() : outputs;
            return this;
        }

        /**
         * Pass -1 to let the adapter's own play index decide the scroll position.
         */
        public Builder setPlayIndex(int playIndex) {
            this.playIndex = playIndex;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AudioPlayQueueDialog build() {
            return new AudioPlayQueueDialog(this);
        }

    }

    /**
     * Only reachable through Builder.build().
     */
    private AudioPlayQueueDialog(Builder builder) {
        super(builder.context);
        this.title = builder.title;
        this.context = builder.context;
        this.playIndex = builder.playIndex;
        this.musicList = builder.musicList;
        this.outputs = builder.outputs;
        // A private preferences file. Audio output mode saves its selected outputs here.
        this.sharePre = context.getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);
    }

    @Override
    public void initView() {
        // The layout is inflated with a null root, and the window is adjusted afterwards: no
        // dimming behind it, pinned to the bottom, full width and content height.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_play_list, null));
        if (getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setWindowAnimations(R.style.PlayListDialogAnim);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        ivCue = findViewById(R.id.iv_cue);
        ivClean = findViewById(R.id.iv_clean);
        ivPlayMode = findViewById(R.id.iv_play_mode);
        tvTitle = findViewById(R.id.tv_title);
        tvTotal = findViewById(R.id.tv_total);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        //  侧滑菜单项
        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // The swipe items depend on the mode. History gets one item (add to playlist),
                // queue gets add-to-playlist then remove, and other modes get none. The order of
                // addMenuItem calls sets the menu position the click listener receives.
                if (title.equals(context.getString(R.string.play_history))) {  // 播放历史
                    SwipeMenuItem addFav = new SwipeMenuItem(context)
                            .setImage(R.drawable.icon_favorite)
                            .setBackgroundColor(context.getResources().getColor(R.color.red_914848))
                            .setWidth(180)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    rightMenu.addMenuItem(addFav);
                } else if (title.equals(context.getString(R.string.play_queue))) { // 播放队列
                    // The queue icons are scaled to a 6 dp square. For example, at density 3.0,
                    // dp2px(6) = (int)(18 + 0.5) = 18 px. scaleBitmapDrawable returns null if the
                    // resource cannot be loaded.
                    Drawable iconFav = scaleBitmapDrawable(R.drawable.icon_favorite, dp2px(6.0F), dp2px(6.0F));
                    SwipeMenuItem addFav = new SwipeMenuItem(context)
                            .setImage(iconFav)
                            .setBackgroundColor(context.getResources().getColor(R.color.gray_6A7474))
                            .setWidth(180)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                    Drawable icon = scaleBitmapDrawable(R.drawable.icon_remove, dp2px(6.0F), dp2px(6.0F));
                    SwipeMenuItem deleteFav = new SwipeMenuItem(context)
                            .setImage(icon)
                            .setBackgroundColor(context.getResources().getColor(R.color.red_914848))
                            .setWidth(180)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    // Added first, so add-to-playlist is position 0 and remove is position 1.
                    rightMenu.addMenuItem(addFav);
                    rightMenu.addMenuItem(deleteFav);
                }
            }
        });
        // 点击侧滑菜单监听事件
        recyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(@NonNull SwipeMenuBridge menuBridge, int adapterPosition) {
                // getPosition is the index of the tapped menu item, while adapterPosition is the
                // list row, used to index the shared musicList.
                int position = menuBridge.getPosition();
                Music music = musicList.get(adapterPosition);
                if (position == 0) { // 添加到歌单
                    new XPopup.Builder(context)
                            .enableDrag(false)
                            .dismissOnTouchOutside(false)
                            .asCustom(favoritesPopup(context, music)).show();
                } else if (position == 1) { // 移除
                    // The text naming the list in the confirm message starts as one fixed string
                    // and switches to another when the title is the history title.
                    String positiveText = "\u64ad\u653e\u961f\u5217";
                    if (title.equals(context.getString(R.string.play_history))) {
                        positiveText = "\u64ad\u653e\u5386\u53f2";
                    }
                    String finalPositiveText = positiveText;
                    new XPopup.Builder(context).asConfirm("\u79fb\u9664\u6b4c\u66f2", "\u662f\u5426\u5c06\u6b4c\u66f2\u300a" + music.getTitle() + "\u300b\u79fb\u51fa" + finalPositiveText + "\uff1f",
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // On confirm: remove the row from the shared list, notify the
                                    // adapter, refresh the count, delete the stored row by URI
                                    // from the history or queue table, then send the remaining
                                    // URIs to the server through playUpdate.
                                    musicList.remove(adapterPosition);
                                    audioPlayQueueAdapter.notifyItemRemoved(adapterPosition);
                                    tvTotal.setText(String.valueOf(musicList.size()));
                                    if (title.equals(context.getString(R.string.play_history))) {
                                        MusicPlayHistoryDBDao.getInstance(context).deleteByUri(music.getUri());
                                    } else {
                                        AudioQueueDBDao.getInstance(context).deleteByPath(music.getUri());
                                    }
                                    playUpdate();
                                }
                            }).show();
                }
                // Closes the swipe menu as soon as the popup opens. The popup's own actions run
                // later, on confirm.
                menuBridge.closeMenu();
            }
        });
        // 滚动至当前播放位置
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Scroll target is the explicit playIndex when set, otherwise the adapter's play
                // index. For example, playIndex -1 with the adapter reporting 5 in a 10-row list
                // scrolls row 5 to the top. An index at or past the list size does not scroll.
                int scroll;
                if (playIndex != -1) {
                    scroll = playIndex;
                } else {
                    scroll = audioPlayQueueAdapter.getPlayIndex();
                }
                if (scroll < musicList.size()) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scroll, 0);
                }
            }
        });
    }

    @Override
    public void initData() {
        // A snapshot at init time; a later connection change is not seen by this dialog.
        isMPDConnect = ConnectDBDao.getInstance(context).isMPDConnect();

        // The last argument tells the adapter whether the list is play history.
        audioPlayQueueAdapter = new AudioPlayQueueAdapter(context, musicList, title, title.equals(context.getString(R.string.play_history)));
        recyclerView.setAdapter(audioPlayQueueAdapter);
        if (title.equals(context.getString(R.string.play_queue))) { // 获取当前播放队列
            // getPlayList appends the server's queue to musicList asynchronously, so the count set
            // below shows the size before the response arrives, and the response handler updates
            // it again.
            getPlayList();
            ivPlayMode.setVisibility(View.VISIBLE);
        } else if (title.equals(context.getString(R.string.play_cue))) { // 分轨列表
            ivClean.setVisibility(View.GONE);
            ivCue.setVisibility(View.VISIBLE);
            // The cue row given by playIndex is marked as playing. With -1 the adapter receives
            // -1.
            audioPlayQueueAdapter.setPlayingItem(playIndex);
        } else if (title.equals(context.getResources().getStringArray(R.array.dos_sound_engine_menu)[1])) { // 音频输出
            ivClean.setVisibility(View.GONE);
            List<String> subNames = getSelectedSubs();
            audioPlayQueueAdapter.setOutputs(outputs);
            audioPlayQueueAdapter.setSeletedPos(subNames);
        }

        tvTitle.setText(title);
        tvTotal.setText(String.valueOf(musicList.size()));

    }

    @Override
    public void initEvent() {
        // Drag reordering is only attached in queue mode.
        if (title.equals(context.getString(R.string.play_queue))) { // 播放队列可拖动排序
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // Only vertical drags. Swipe flags are zero, so ItemTouchHelper does not
                    // handle swipes, and onSwiped is never used.
                    int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;  //允许上下的拖动
                    int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                    int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
                    // When onMove runs for neighbouring rows, a swap is the same as a move, so
                    // dragging row 0 down to row 2 becomes swaps (0,1) then (1,2), leaving the
                    // dragged song at index 2.
                    Collections.swap(musicList, fromPosition, toPosition);
                    audioPlayQueueAdapter.notifyItemMoved(fromPosition, toPosition);

                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // ItemTouchHelper calls clearView when the drag ends. Only then is the new
                    // order saved, once per row, and sent to the server, rather than on every
                    // onMove step.
                    super.clearView(recyclerView, viewHolder);
                    // 更新数据库音乐列表排序
                    for (int i = 0; i < musicList.size(); i++) {
                        Music music = musicList.get(i);
                        String path = music.getUri();
                        // Stores index i as the row's order, so n rows mean n DAO updates keyed by
                        // URI.
                        AudioQueueDBDao.getInstance(context).updateOrderByPath(path, i);
                    }
                    // 更新播放队列
                    playUpdate();
                }

            });
            itemTouchHelper.attachToRecyclerView(recyclerView); // 绑定RecyclerView
        }
        // 列表项点击监听事件
        audioPlayQueueAdapter.setOnAudioPlayQueueListener(new AudioPlayQueueAdapter.OnAudioPlayQueueListener() {
            @Override
            public void onItemClick(Music music, int position) {
                // Queue or history row: if MPD is connected, the song is also added through MPD.
                // In every case the server gets a play request, the row is marked playing and
                // recorded in history, and in history mode the list is reloaded from the DAO. Cue
                // rows seek, and output rows save the adapter's selection as JSON under "subPos_"
                // plus the title.
                if (title.equals(context.getString(R.string.play_history)) || title.equals(context.getString(R.string.play_queue))) { // 播放历史、播放队列
                    if (ClientService.getInstance().getmMPD().isConnected()) {
                        playMPD(music.getUri());
                    }
                    // 请求服务端播放
                    playMedia(2, music.getUri(), 2);
                    audioPlayQueueAdapter.setCurPlaying(music.getUri());
                    MusicPlayHistoryDBDao.getInstance(context).add(music);
                    if (title.equals(context.getString(R.string.play_history))) {
                        // Replaces the list reference in both the dialog and the adapter with a
                        // fresh history list, so the new entry appears as the DAO orders it.
                        AudioPlayQueueDialog.this.setMusicList(MusicPlayHistoryDBDao.getInstance(context).getPlayHistory());
                    }
                } else if (title.equals(context.getString(R.string.play_cue))) { // 分轨列表
                    // Without MPD, the cue time goes unchanged to the server seek. With MPD, it is
                    // divided by 1000 first. For example, 90000 becomes 90 for MPD.
                    if (!isMPDConnect) {
                        playSeek(music.getTime());
                    } else {
                        MPDControl.run("net.zalrofen.solink.app.mpd.MPDControl.SEEK", music.getTime() / 1000);
                    }
                    // Highlights the tapped cue row without waiting for the seek to finish.
                    audioPlayQueueAdapter.setPlayingItem(position);
                } else if (title.equals(context.getResources().getStringArray(R.array.dos_sound_engine_menu)[1])) { // 音频输出
                    // 保存至SharePreferences
                    sharePre.edit().putString("subPos_" + title, new Gson().toJson(audioPlayQueueAdapter.getSeletedPos())).apply();
                }
            }

            @Override
            public void onCueClick(Music music, int position) { // 获取文件cue信息
                // Opens a cue-mode dialog only when the response has no error and a non-empty file
                // list. Each entry becomes a Music with its index stored as the cue time, and the
                // new dialog starts with playIndex -1. On show, it becomes mInstance.
                Response.Listener<String> listener = response -> {
                    BrowseMusicResultEntity entity = HomeActivity.fraGson.fromJson(response, BrowseMusicResultEntity.class);
                    if (entity.getError() == null) {
                        List<BrowseMusicResultEntity.ResultBean.MusicBean> musicBeans = entity.getResult().getFile();
                        if (musicBeans != null && !musicBeans.isEmpty()) {
                            List<Music> cueMusicList = new ArrayList<>();
                            for (BrowseMusicResultEntity.ResultBean.MusicBean musicBean : musicBeans) {
                                Music cueMusic = new Music();
                                cueMusic.setUri(musicBean.getMusicPath());
                                cueMusic.setTitle(musicBean.getMusicName());
                                cueMusic.setSinger(musicBean.getMusicSinger());
                                cueMusic.setAlbum(musicBean.getMusicAlbum());
                                cueMusic.setImage(musicBean.getMusicAlbumCover());
                                cueMusic.setCueTime(musicBean.getMusicIndex());
                                cueMusicList.add(cueMusic);
                            }
                            // 显示分轨列表
                            new AudioPlayQueueDialog.Builder(context)
                                    .setTitle(context.getString(R.string.play_cue))
                                    .setMusicList(cueMusicList)
                                    .setPlayIndex(-1).build().show();
                        }
                    }
                };
                // Request failures are only logged, and no dialog opens.
                Response.ErrorListener errorListener = error -> LogUtil.showLog("GET_FILE_CUE_FILE_response->error=" + error.getMessage());
                String requestStr = HomeActivity.fraVolleyRequest.newGetCueFileList(music.getUri());
                // Asks the server for the cue tracks of the tapped file, identified by its URI.
                HomeActivity.fraVolleyDao.postJToService("File.GetCueFileList", requestStr, listener, errorListener);
            }
        });
        // Hidden in cue and output modes, so in practice it serves queue and history.
        ivClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm text names history when in history mode and the queue in every other
                // mode.
                String positiveText = context.getString(R.string.play_history);
                if (!title.equals(context.getString(R.string.play_history))) {
                    positiveText = context.getString(R.string.play_queue);
                }
                new XPopup.Builder(context)
                        .asConfirm("\u6e05\u7a7a\u5217\u8868", "\u662f\u5426\u6e05\u7a7a" + positiveText + "\uff1f", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Only history and queue have stored rows to clear. The on-screen
                                // list is cleared in every case, and for the queue the server is
                                // sent an empty list.
                                if (title.equals(context.getString(R.string.play_history))) {
                                    MusicPlayHistoryDBDao.getInstance(context).clear();
                                } else if (title.equals(context.getString(R.string.play_queue))) {
                                    AudioQueueDBDao.getInstance(context).clear();
                                }
                                tvTotal.setText("0");
                                musicList.clear();
                                audioPlayQueueAdapter.notifyDataSetChanged();
                                // History mode has no server-side list to update, so only
                                // non-history modes send the now-empty list.
                                if (!title.equals(context.getString(R.string.play_history))) {
                                    playUpdate();
                                }
                            }
                        }).show();
            }
        });
        // Cycles 0 to 1 to 2 and back to 0. If updatePlayMode set 3 or 4, no branch matches, so
        // playMode is unchanged and that same value is sent again.
        ivPlayMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playMode == 0) {
                    playMode = 1;
                } else if (playMode == 1) {
                    playMode = 2;
                } else if (playMode == 2) {
                    playMode = 0;
                }
                // 发送播放命令
                playAction("PLAY_MODE", String.valueOf(playMode));
                // The icon changes right away; the server's reply is only logged by playAction.
                updatePlayMode(playMode);
            }
        });
    }

    /**
     * Rounds to the nearest pixel. For example, 6 dp at density 2.75 is 16.5 + 0.5 = 17.0, which
     * becomes 17 px.
     */
    private int dp2px(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Returns null if the resource or its bitmap cannot be obtained. Otherwise it returns a new
     * drawable holding a filtered, scaled copy at the requested pixel size.
     */
    private BitmapDrawable scaleBitmapDrawable(int iconRes, int width, int height) {
        Drawable drawable = ContextCompat.getDrawable(context, iconRes);
        if (drawable == null) {
            return null;
        }
        // Drawable转化为Bitmap
        Bitmap originalBitmap = drawableToBitmap(drawable);
        if (originalBitmap == null) {
            return null;
        }
        // 缩放Bitmap
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
        // 返回缩放后的BitmapDrawable
        return new BitmapDrawable(context.getResources(), scaledBitmap);
    }

    /**
     * A BitmapDrawable gives its own bitmap back. Any other drawable is drawn into a new ARGB_8888
     * bitmap at its intrinsic size, with 100 px used for a non-positive dimension, for example a
     * drawable reporting -1.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 100,
                drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 100,
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(bitmap);
        // Bounds match the canvas so the drawable fills the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Public so callers can sync the icon with the server's mode. Values 0–4 each have an icon,
     * any other value leaves the icon as it is, and the value is stored in every case.
     */
    public void updatePlayMode(int playMode) {
        switch (playMode) {
            case 0:
                ivPlayMode.setImageResource(R.drawable.playmode_icon_loop); // 循环播放
                break;
            case 1:
                ivPlayMode.setImageResource(R.drawable.playmode_icon_single_play); // 单曲循环
                break;
            case 2:
                ivPlayMode.setImageResource(R.drawable.ic_audio_playmode_no);
                break;
            case 3:
                ivPlayMode.setImageResource(R.drawable.playmode_icon_random); // 随机播放
                break;
            case 4:
                ivPlayMode.setImageResource(R.drawable.playmode_icon_sequential); // 顺序播放
                break;
        }
        this.playMode = playMode;
    }

    /**
     * Searches MPD by file, with every "/storage/" removed from the URI; for example,
     * "/storage/usb/a.flac" becomes "usb/a.flac". Only the first match is added. I/O and MPD
     * errors are printed and otherwise ignored.
     */
    private void playMPD(String uri) {
        try {
            MusicResponse musicResponse = ClientService.getInstance().getmMPD().search("file", uri.replace("/storage/", ""));
            if (musicResponse != null && !musicResponse.isEmpty()) {
                ClientService.getInstance().getmMPD().add(musicResponse.get(0), true, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MPDException e) {
            e.printStackTrace();
        }
    }

    /**
     * The progress dialog opens before the request and closes in both callbacks. The context must
     * be an Activity, or the cast fails. songId is sent as null.
     */
    private void playMedia(int mediaType, String uri, int playMode) {
        Response.Listener<String> listener = response -> {
            // 取消进度dialog
            DialogUtil.exitProgressDialog();
            LogUtil.showLog("PLAYBACK_PLAY:response=" + response);
        };
        Response.ErrorListener errorListener = error -> {
            DialogUtil.exitProgressDialog();
            LogUtil.showLog("PLAYBACK_PLAY:error=" + error.getMessage());
        };
        DialogUtil.showProgressDialog((Activity) context);
        List<String> songId = null;
        String requestStr = HomeActivity.fraVolleyRequest.playMedia(mediaType, uri, songId, playMode);
        HomeActivity.fraVolleyDao.postJToService("Playback.Play", requestStr, listener, errorListener);
    }

    /**
     * Same progress-dialog pattern as playMedia, sending only the seek value.
     */
    private void playSeek(int second) {
        Response.Listener<String> listener = response -> {
            DialogUtil.exitProgressDialog();
            LogUtil.showLog("PLAYBACK_SEEK:response=" + response);
        };
        Response.ErrorListener errorListener = error -> {
            DialogUtil.exitProgressDialog();
            LogUtil.showLog("PLAYBACK_SEEK:error=" + error.getMessage());
        };
        DialogUtil.showProgressDialog((Activity) context);
        String requestStr = HomeActivity.fraVolleyRequest.playSeek(second);
        HomeActivity.fraVolleyDao.postJToService("Playback.Seek", requestStr, listener, errorListener);
    }

    /**
     * Sends every URI in current list order as the server's new audio list. An empty musicList
     * sends an empty list.
     */
    private void playUpdate() {
        List<String> pathList = new ArrayList<>();
        if (!musicList.isEmpty()) {
            for (Music music : musicList) {
                pathList.add(music.getUri());
            }
        }
        Response.Listener<String> listener = response -> DialogUtil.exitProgressDialog();
        Response.ErrorListener errorListener = error -> DialogUtil.exitProgressDialog();
        DialogUtil.showProgressDialog((Activity) context);
        String requestStr = HomeActivity.fraVolleyRequest.playAction("UPDATE_LIST_AUDIO", pathList);
        HomeActivity.fraVolleyDao.postJToService("Playback.Action", requestStr, listener, errorListener);
    }

    /**
     * Sends no progress dialog; both outcomes are only logged.
     */
    private void playAction(String playAction, String actionData) {
        Response.Listener<String> listener = response -> LogUtil.showLog("PLAYBACK_ACTION:response=" + response);
        Response.ErrorListener errorListener = error -> LogUtil.showLog("PLAYBACK_ACTION:error=" + error.getMessage());
        String requestStr = HomeActivity.fraVolleyRequest.playAction(playAction, actionData);
        HomeActivity.fraVolleyDao.postJToService("Playback.Action", requestStr, listener, errorListener);
    }

    /**
     * 添加到歌单窗口: the add-to-playlist popup for a song, its 新建歌单, 我喜欢 and 默认收藏 handled. The
     * queue's swipe menu, Browse's long-press menu and the player's 更多 open it.
     */
    public static AudioFavoritesBottomPopup favoritesPopup(Context context, Music music) {
        // Static, so callers outside this dialog can build the popup from just a context and a
        // song.
        AudioFavoritesBottomPopup audioFavoritesBottomPopup = new AudioFavoritesBottomPopup(context, music, null);
        audioFavoritesBottomPopup.setOnAudioFavoritesClickListener(new AudioFavoritesBottomPopup.OnAudioFavoritesClickListener() {
            @Override
            public void onCreateClick() {
                new XPopup.Builder(context)
                        .asInputConfirm("\u65b0\u5efa\u6b4c\u5355", "", "\u8bf7\u8f93\u5165\u6b4c\u5355\u540d\u79f0", new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                // A null or empty name sends no request.
                                if (text != null && !text.isEmpty()) {
                                    createPlaylist(context, audioFavoritesBottomPopup, text);
                                }
                            }
                        }).show();
            }

            @Override
            public void onFavoriteClick() { // 添加到收藏歌单
                // Favourites and default lists are addressed by names taken from string resources,
                // and the song by its URI.
                String favPlaylist = context.getString(R.string.playlist_favourite);
                addPlaylistMusic(context, favPlaylist, music.getUri());
            }

            @Override
            public void onDefaultClick() { // 添加到默认歌单
                String favPlaylist = context.getString(R.string.playlist_default);
                addPlaylistMusic(context, favPlaylist, music.getUri());
            }
        });
        return audioFavoritesBottomPopup;
    }

    /**
     * 创建我的播放列表
     */
    private static void createPlaylist(Context context, AudioFavoritesBottomPopup audioFavoritesBottomPopup, String name) {
        // The context must be an Activity for the progress dialog. On success, the popup's
        // playlist list is refreshed and a toast confirms; a server error shows its message; a
        // network error is only logged.
        String listJson = HomeActivity.fraVolleyRequest.newCreatePlaylistRequest(name);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // 取消进度dialog
                DialogUtil.exitProgressDialog();
                LogUtil.showLog("PLAYLIST_CREATE:response=" + response);
                // A null error in the parsed response means success.
                BaseEntity playlistResponse = HomeActivity.fraGson.fromJson(response, BaseEntity.class);
                if (playlistResponse.getError() == null) { // 创建成功，更新歌单列表
                    // The popup whose 新建歌单 was tapped.
                    audioFavoritesBottomPopup.updateFavList();
                    CusToastUtil.showText(context, "\u6b4c\u5355\"" + name + "\"\u521b\u5efa\u6210\u529f", 1000);
                } else {
                    CusToastUtil.showText(context, playlistResponse.getError().getMessage(), 1000);
                }
            }
        };
        Response.ErrorListener errorListener = error -> {
            // 取消进度dialog
            DialogUtil.exitProgressDialog();
            LogUtil.showLog("PLAYLIST_CREATE:error=" + error.getMessage());
        };
        DialogUtil.showProgressDialog((Activity) context);
        HomeActivity.fraVolleyDao.postJToService("Playlist.Create", listJson, listener, errorListener);
    }

    /**
     * 添加音乐到某歌单
     */
    private static void addPlaylistMusic(Context context, String playlistName, String filePath) {
        // Same flow as createPlaylist: a progress dialog, then a toast with the result or the
        // server's error message, and network failures only logged.
        String postJson = HomeActivity.fraVolleyRequest.newAddMusicPlaylistRequest(playlistName, filePath);
        Response.Listener<String> listener = response -> {
            DialogUtil.exitProgressDialog();
            LogUtil.showLog("PLAYLIST_ADD_MUSIC:response=" + response);
            BaseEntity baseResponse = HomeActivity.fraGson.fromJson(response, BaseEntity.class);
            if (baseResponse.getError() == null) {
                CusToastUtil.showText(context, "\u5df2\u6dfb\u52a0\u5230\"" + playlistName + "\"\u6b4c\u5355", 1000);
            } else {
                CusToastUtil.showText(context, baseResponse.getError().getMessage(), 1000);
            }
        };
        Response.ErrorListener errorListener = error -> {
            DialogUtil.exitProgressDialog();
            LogUtil.showLog("PLAYLIST_ADD_MUSIC:error=" + error.getMessage());
        };
        DialogUtil.showProgressDialog((Activity) context);
        HomeActivity.fraVolleyDao.postJToService("Playlist.AddMusic", postJson, listener, errorListener);
    }

    /**
     * 获取当前播放队列列表
     */
    private void getPlayList() {
        // Makes sure the response handler has a list to append to.
        if (musicList == null) {
            musicList = new ArrayList<>();
        }
        // Server items are appended to the existing list, which is not cleared first. An error
        // response or an empty result leaves the list and count as they were.
        Response.Listener<String> listener = response -> {
            LogUtil.showLog("PLAYBACK_GET_PLAYLIST:response=" + response);
            PlayInfoEntity playInfoEntity = HomeActivity.fraGson.fromJson(response, PlayInfoEntity.class);
            if (playInfoEntity.getError() == null) {
                List<PlayInfoEntity.FileItem> fileItems = playInfoEntity.getResult();
                if (fileItems != null && !fileItems.isEmpty()) {
                    for (PlayInfoEntity.FileItem fileItem : fileItems) {
                        Music music = new Music();
                        music.setUri(fileItem.getUri());
                        music.setCueTime(fileItem.getCue());
                        music.setImage(fileItem.getImage());
                        // 去除后缀
                        int dotIndex = fileItem.getTitle().lastIndexOf(".");
                        music.setTitle(dotIndex >= 0 ? fileItem.getTitle().substring(0, dotIndex) : fileItem.getTitle());
                        music.setSinger(fileItem.getSinger());
                        musicList.add(music);
                    }
                    tvTotal.setText(String.valueOf(musicList.size()));
                    // The same list object goes back to the adapter so it rebinds with the
                    // appended rows.
                    audioPlayQueueAdapter.setMusicList(musicList);
                    // 滚动至当前播放位置
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            int scroll;
                            if (playIndex != -1) {
                                scroll = playIndex;
                            } else {
                                scroll = audioPlayQueueAdapter.getPlayIndex();
                            }
                            if (scroll < musicList.size()) {
                                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scroll, 0);
                            }
                        }
                    });
                }
            }
        };
        // Failures are only logged; the list keeps whatever it held before.
        Response.ErrorListener errorListener = error -> LogUtil.showLog("PLAYBACK_GET_PLAYLIST:error=" + error.getMessage());
        String requestStr = HomeActivity.fraVolleyRequest.getPlayList();
        HomeActivity.fraVolleyDao.postJToService("Playback.GetPlayList", requestStr, listener, errorListener);
    }

    /**
     * Any exception, for example with no MPD connection, is printed, and the names collected so
     * far are returned, possibly none.
     */
    private List<String> getSelectedSubs() {
        List<String> subNames = new ArrayList<>();
        try {
            AudioOutputResponse audioOutputResponse = ClientService.getInstance().getmMPD().getOutputs();
            // Copies the response into an ArrayList, then keeps the trimmed names of enabled
            // outputs only.
            ArrayList<AudioOutput> audioOutputs = new ArrayList<>(audioOutputResponse);
            for (AudioOutput audioOutput : audioOutputs) {
                if (audioOutput.isEnabled()) {
                    subNames.add(audioOutput.getName().trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subNames;
    }

}
