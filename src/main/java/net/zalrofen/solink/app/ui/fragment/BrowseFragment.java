/*
 * Every change of list goes through open or openSongs, which push the step and set the title, then
 * ask the device. request ties the answer to that step so post can drop it once the user has moved
 * on, and a show method parses the answer into the matching adapter. The fields level, uri, source
 * and cloudRootRequest carry state between steps. source is set when a device source is tapped and
 * is read by the later file, share and play steps, while cloudRootRequest keeps the cloud login so
 * the share list can be asked for again on back. The tabs, the login and logout broadcasts, and
 * the fragment's own show and resume restart the page from a root.
 */
package net.zalrofen.solink.app.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.lxj.xpopup.XPopup;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.db.AudioQueueDBDao;
import net.zalrofen.solink.app.response_entity.BaseEntity;
import net.zalrofen.solink.app.response_entity.BrowseMusicAlbumEntity;
import net.zalrofen.solink.app.response_entity.BrowseMusicResultEntity;
import net.zalrofen.solink.app.response_entity.BrowseMusicSingerEntity;
import net.zalrofen.solink.app.response_entity.BrowseResultEntity;
import net.zalrofen.solink.app.response_entity.BrowseVideoResultEntity;
import net.zalrofen.solink.app.response_entity.DevicesBean;
import net.zalrofen.solink.app.response_entity.DevicesResultEntity;
import net.zalrofen.solink.app.response_entity.NetShareResponse;
import net.zalrofen.solink.app.response_entity.PlayInfoEntity;
import net.zalrofen.solink.app.response_entity.PlaylistsGetAllEntity;
import net.zalrofen.solink.app.ui.HomeActivity;
import net.zalrofen.solink.app.ui.PlayActivity;
import net.zalrofen.solink.app.ui.SambaConnectActivity;
import net.zalrofen.solink.app.ui.SearchActivity;
import net.zalrofen.solink.app.ui.adapter.BrowseDevicesItemOnclickListener;
import net.zalrofen.solink.app.ui.adapter.BrowseDeviceslistViewHolder;
import net.zalrofen.solink.app.ui.adapter.BrowseFileListAdapter;
import net.zalrofen.solink.app.ui.adapter.BrowseItemOnclickListener;
import net.zalrofen.solink.app.ui.adapter.BrowseMusicAlbumListAdapter;
import net.zalrofen.solink.app.ui.adapter.BrowseMusicInfoListAdapter;
import net.zalrofen.solink.app.ui.adapter.BrowseMusicListAdapter;
import net.zalrofen.solink.app.ui.adapter.BrowseMusicPlaylistAdapter;
import net.zalrofen.solink.app.ui.adapter.BrowseMusicSingerListAdapter;
import net.zalrofen.solink.app.ui.adapter.BrowseMusicTypeListAdapter;
import net.zalrofen.solink.app.ui.adapter.BrowseNetShareListAdapter;
import net.zalrofen.solink.app.ui.adapter.BrowseNetshareItemOnclickListener;
import net.zalrofen.solink.app.ui.bean.AudioPlayQueue;
import net.zalrofen.solink.app.ui.bean.Music;
import net.zalrofen.solink.app.ui.cus.BrowseStack;
import net.zalrofen.solink.app.ui.dialog.AudioPlayQueueDialog;
import net.zalrofen.solink.app.ui.dialog.MusicItemBottomPopup;
import net.zalrofen.solink.app.ui.event.MiniPlayEvent;
import net.zalrofen.solink.app.ui.listener.BackKeyClickListener;
import net.zalrofen.solink.app.ui.listener.BrowseFraClickListener;
import net.zalrofen.solink.app.util.CurPlayMediaInfo;
import net.zalrofen.solink.app.util.LogUtil;
import net.zalrofen.solink.app.util.MediaFileInfo;

/**
 * The browse tab: the device's sources and folders ("文件") and its music library ("音乐": all
 * songs, albums, singers, playlists, videos). Each step down is kept in a BrowseStack as
 * "level|uri|title", so back goes up one step and, at the top, to HomeActivity's exit. A file or
 * song is played with playFile, which also posts the MiniPlayEvent that shows the mini player;
 * a video opens the player screen. Net shares ask for their login in SambaConnectActivity.
 */
public class BrowseFragment extends BaseFragment implements BackKeyClickListener, BrowseItemOnclickListener,
        BrowseDevicesItemOnclickListener, BrowseNetshareItemOnclickListener {
    /**
     * The first field of every stack entry and the value of level; open's switch picks the request
     * by it. FILES serves local folders and mounted shares alike.
     */
    private static final int SOURCES = 0;
    private static final int FILES = 1;
    private static final int SHARES = 2;
    private static final int MUSIC_TYPES = 3;
    private static final int SONGS = 4;
    private static final int ALBUMS = 5;
    private static final int SINGERS = 6;
    private static final int PLAYLISTS = 7;
    private static final int VIDEOS = 8;
    private static final int CUE = 9;
    /**
     * Labels of the music tab, in the order openMusicType maps to SONGS, ALBUMS, SINGERS,
     * PLAYLISTS and VIDEOS.
     */
    private static final List<String> MUSIC_TYPE_NAMES = Arrays.asList("全部歌曲", "专辑", "歌手", "歌单", "视频");

    /**
     * Inflated once and reused by later onCreateView calls, so the list's adapter survives the
     * view being detached.
     */
    private View view;
    private RecyclerView rvBrowse;
    private TextView tvTitle;
    private TextView tvEmpty;
    private TextView tvTabFile;
    private TextView tvTabMusic;
    /**
     * Entries are "level|uri|title", or "4|method|title|json" for song lists from openSongs. The
     * top entry is the page on screen and the key that request checks answers against.
     */
    private final BrowseStack browseStack = new BrowseStack();
    /**
     * Bound to the main looper, so the delayed CUE seek runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by open, openSongs and the cloud login; onItemClick reads it to tell CUE tracks from
     * songs.
     */
    private int level;
    /**
     * The uri of the last open call; showCueTracks passes it to its adapter as the CUE file's
     * path.
     */
    private String uri;
    /**
     * The source last tapped in the sources list, null until then. open reads its index and class
     * for folders and shares, and play copies them into the played file when set.
     */
    private DevicesBean source;
    /**
     * Re-read from "review_by_image" in open; openSongs and the cloud login reuse the last value.
     */
    private boolean reviewByImage;
    /**
     * Cloud listing request built with the account from the login screen; open reuses it when a
     * cloud share level is shown again, for example on back.
     */
    private String cloudRootRequest;
    /**
     * Opens SambaConnectActivity; only a RESULT_OK answer that has data reaches onShareLogin.
     */
    private ActivityResultLauncher<Intent> shareLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, since a result launcher must be registered before the fragment
        // is started.
        shareLogin = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                onShareLogin(result.getData());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the view; later calls return the same view with
        // its adapter and listeners.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_browse, container, false);
            rvBrowse = view.findViewById(R.id.rv_browse);
            rvBrowse.setLayoutManager(new LinearLayoutManager(getActivity()));
            tvTitle = view.findViewById(R.id.tv_title);
            tvEmpty = view.findViewById(R.id.tv_empty);
            tvTabFile = view.findViewById(R.id.tv_tab_file);
            tvTabMusic = view.findViewById(R.id.tv_tab_music);
            LinearLayout llBack = view.findViewById(R.id.ll_back);
            llBack.setOnClickListener(v -> homeActivityBackClick());
            tvTabFile.setOnClickListener(v -> openRoot(SOURCES));
            tvTabMusic.setOnClickListener(v -> openRoot(MUSIC_TYPES));
            view.findViewById(R.id.ll_play_list).setOnClickListener(v -> {
                if (getActivity() instanceof BrowseFraClickListener) {
                    ((BrowseFraClickListener) getActivity()).switchToPlayListFragment();
                }
            });
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before being returned; adding it while still attached would throw.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /** Login opens the device's sources; logout empties the page. */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (view == null) {
                return;
            }
            if ("action_login_success".equals(intent.getAction())) {
                openRoot(SOURCES);
            } else {
                // The filter has only these two actions, so this branch is logout. It empties
                // every step, so the next show or resume starts again from the sources.
                while (!browseStack.isEmpty()) {
                    browseStack.removeCurrentDirectory();
                }
                tvTitle.setText("");
                show(null, 0);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both actions feed loginReceiver, which onDestroy unregisters.
        IntentFilter filter = new IntentFilter("action_login_success");
        filter.addAction("action_login_out");
        // From Android 13 a runtime receiver must say whether other apps may reach it;
        // RECEIVER_NOT_EXPORTED admits only this app's broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(loginReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated.
        getActivity().unregisterReceiver(loginReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again (after login, or the browse tab): start from the sources when nothing is open.
        if (!hidden && browseStack.isEmpty() && HomeActivity.isConnect) {
            openRoot(SOURCES);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same restart as onHiddenChanged, on returning to the activity; it is skipped while
        // hidden, so a hidden tab asks the device for nothing.
        if (!isHidden() && browseStack.isEmpty() && HomeActivity.isConnect) {
            openRoot(SOURCES);
        }
    }

    /** Back: one step up; at the top HomeActivity's back (press twice to leave). */
    @Override
    public void homeActivityBackClick() {
        // The current step is popped, and so is the parent, because open and openSongs push their
        // step again. For example, the stack "0||设备", "1|/mnt/usb|USB", "1|/mnt/usb/a|a" calls
        // open(1, "/mnt/usb", "USB") with only "0||设备" left below.
        if (browseStack.getStackSize() > 1) {
            browseStack.removeCurrentDirectory();
            // The limit 4 keeps a song list's JSON whole even if it holds '|'; a step from open
            // splits into 3 parts, with an empty uri kept as "".
            String[] step = browseStack.getCurrentDirectory().split("\\|", 4);
            browseStack.removeCurrentDirectory();
            if (step.length == 4) { // songs of an album, singer or playlist: its own request again
                openSongs(step[1], step[3], step[2]);
            } else {
                // A step from open: level, uri and title.
                open(Integer.parseInt(step[0]), step[1], step[2]);
            }
        } else if (homeActivity != null) {
            // Only the root step is left, or none, so back is handed to HomeActivity.
            homeActivity.back();
        }
    }

    /**
     * The stack is emptied, so the root becomes its only entry and back from it goes to
     * HomeActivity.
     */
    private void openRoot(int root) {
        while (!browseStack.isEmpty()) {
            browseStack.removeCurrentDirectory();
        }
        // Only the chosen root's tab is marked selected.
        tvTabFile.setSelected(root == SOURCES);
        tvTabMusic.setSelected(root == MUSIC_TYPES);
        open(root, "", root == SOURCES ? "设备" : "音乐");
    }

    /** Shows one level: asks the device for it and fills the list with the matching adapter. */
    private void open(int level, String uri, String title) {
        // The step is pushed before the request, so request captures this step and answers for
        // earlier steps are dropped.
        this.level = level;
        this.uri = uri;
        browseStack.addDirectory(level + "|" + uri + "|" + title);
        tvTitle.setText(title);
        reviewByImage = sharePre.getBoolean("review_by_image", false);
        switch (level) {
            case SOURCES:
                request("Source.GetSources", HomeActivity.fraVolleyRequest.getDevices(), this::showSources);
                break;
            case FILES:
                // Samba paths are listed without the source. Every other folder needs the source's
                // index and class, so a source must have been tapped first.
                if (uri.startsWith("smb://")) {
                    request("File.GetSambaFiles", HomeActivity.fraVolleyRequest.getSambaFiles(uri), this::showFiles);
                } else {
                    request("File.GetFiles", HomeActivity.fraVolleyRequest.getFiles(source.getIndex(), source.getCls(), uri), this::showFiles);
                }
                break;
            case SHARES:
                // Class 8 lists the cloud with the saved login and class 3 asks for NFS exports.
                // Any other class asks for Samba shares with an empty account and password.
                if (source.getCls() == 8 && cloudRootRequest != null) {
                    request("File.GetCloudRootDir", cloudRootRequest, this::showShares);
                } else if (source.getCls() == 3) {
                    request("File.GetNfsShareDirs", HomeActivity.fraVolleyRequest.getNfsShareDirs(uri), this::showShares);
                } else {
                    request("File.GetSambaShareDirs", HomeActivity.fraVolleyRequest.getSambaShareDirs(uri, "", ""), this::showShares);
                }
                break;
            // No request here: a fixed adapter is shown at once, and a tap goes to openMusicType.
            case MUSIC_TYPES:
                BrowseMusicTypeListAdapter types = new BrowseMusicTypeListAdapter(new ArrayList<>(MUSIC_TYPE_NAMES));
                types.setItemClickListener((v, pos) -> openMusicType(pos));
                show(types, MUSIC_TYPE_NAMES.size());
                break;
            case SONGS:
                request("File.GetAllMusic", HomeActivity.fraVolleyRequest.getAllMusic(uri), this::showSongs);
                break;
            case ALBUMS:
                request("File.GetAllAlbum", HomeActivity.fraVolleyRequest.getAllAlbums(uri), this::showAlbums);
                break;
            case SINGERS:
                request("File.GetAllSinger", HomeActivity.fraVolleyRequest.getAllSingers(uri), this::showSingers);
                break;
            case PLAYLISTS:
                request("Playlist.GetAll", HomeActivity.fraVolleyRequest.newGetAllPlaylistsRequest(), this::showPlaylists);
                break;
            case VIDEOS:
                // Videos are asked for with 0 and 0 and the level's uri, which is "" from the
                // music tab.
                request("File.GetVideos", HomeActivity.fraVolleyRequest.getVideos(0, 0, uri), this::showVideos);
                break;
            case CUE:
                request("File.GetCueFileList", HomeActivity.fraVolleyRequest.newGetCueFileList(uri), this::showCueTracks);
                break;
            default:
                break;
        }
    }

    /** Songs of one album, singer or playlist: the same song list under another request. */
    private void openSongs(String method, String json, String title) {
        // level becomes SONGS, so song taps play directly. The stack keeps the method and JSON so
        // back can send the same request; an album "A" is stored as "4|File.GetMusicByAlbum|A|"
        // followed by the request JSON.
        level = SONGS;
        browseStack.addDirectory(SONGS + "|" + method + "|" + title + "|" + json);
        tvTitle.setText(title);
        request(method, json, this::showSongs);
    }

    private void openMusicType(int pos) {
        // Indexed like MUSIC_TYPE_NAMES: pos 1 ("专辑") opens ALBUMS with an empty uri.
        int[] levels = {SONGS, ALBUMS, SINGERS, PLAYLISTS, VIDEOS};
        open(levels[pos], "", MUSIC_TYPE_NAMES.get(pos));
    }

    private void request(String method, String json, Response.Listener<String> listener) {
        // A late answer for a level the user has left since is dropped, not shown over the new one.
        String step = browseStack.getCurrentDirectory();
        // On failure the list is cleared and the empty label shown.
        post(method, json, () -> step.equals(browseStack.getCurrentDirectory()), () -> show(null, 0), listener);
    }

    /**
     * Asks the device and hands a good answer to listener. An answer that comes once the fragment
     * is gone or wanted no longer holds is dropped; an error answer is shown as a toast and an
     * unreadable one logged, each after onFail.
     */
    private void post(String method, String json, BooleanSupplier wanted, Runnable onFail, Response.Listener<String> listener) {
        // Transport errors go to HomeActivity.fraErrorListener, so neither onFail nor the toast
        // runs for them.
        HomeActivity.fraVolleyDao.postJToService(method, json, response -> {
            // Toasts and views need an attached fragment, so a detached fragment ignores the
            // answer.
            if (!isAdded() || !wanted.getAsBoolean()) {
                return;
            }
            try {
                BaseEntity entity = HomeActivity.fraGson.fromJson(response, BaseEntity.class);
                // A non-null error means the device refused the call; only answers without one
                // reach listener.
                if (entity.getError() != null) {
                    onFail.run();
                    Toast.makeText(getActivity(), entity.getError().getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                listener.onResponse(response);
            } catch (Exception e) {
                LogUtil.showLog(method + " error:" + e);
                onFail.run();
            }
        }, HomeActivity.fraErrorListener);
    }

    private void show(RecyclerView.Adapter<?> adapter, int count) {
        // A null adapter empties the list; the empty label shows whenever count is 0.
        rvBrowse.setAdapter(adapter);
        tvEmpty.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    private void showSources(String response) {
        DevicesResultEntity entity = HomeActivity.fraGson.fromJson(response, DevicesResultEntity.class);
        // A missing result or list becomes an empty list, so the page shows the empty label
        // instead of failing; the other show methods do the same.
        List<DevicesBean> sources = entity.getResult() != null && entity.getResult().getSources() != null
                ? entity.getResult().getSources() : new ArrayList<>();
        // Built inline over the parsed list; each holder reports taps to onDevicesItemclick
        // through this fragment.
        show(new RecyclerView.Adapter<BrowseDeviceslistViewHolder>() {
            @NonNull
            @Override
            public BrowseDeviceslistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new BrowseDeviceslistViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.browse_item, parent, false), BrowseFragment.this);
            }

            @Override
            public void onBindViewHolder(@NonNull BrowseDeviceslistViewHolder holder, int position) {
                holder.bind(sources.get(position));
            }

            @Override
            public int getItemCount() {
                return sources.size();
            }
        }, sources.size());
    }

    private void showFiles(String response) {
        BrowseResultEntity entity = HomeActivity.fraGson.fromJson(response, BrowseResultEntity.class);
        List<BrowseResultEntity.ResultBean.FilesBean> files = entity.getResult() != null && entity.getResult().getFiles() != null
                ? entity.getResult().getFiles() : new ArrayList<>();
        BrowseFileListAdapter adapter = new BrowseFileListAdapter(this, 0, reviewByImage);
        adapter.replaceAll(files);
        show(adapter, files.size());
    }

    private void showVideos(String response) {
        BrowseVideoResultEntity entity = HomeActivity.fraGson.fromJson(response, BrowseVideoResultEntity.class);
        List<BrowseResultEntity.ResultBean.FilesBean> files = new ArrayList<>();
        if (entity.getResult() != null && entity.getResult().getVideos() != null) {
            // Each video is copied into a file entry with title, class and uri, so the file
            // adapter and onItemclick handle it like a video file.
            for (BrowseVideoResultEntity.ResultBean.VideoBean video : entity.getResult().getVideos()) {
                BrowseResultEntity.ResultBean.FilesBean file = new BrowseResultEntity.ResultBean.FilesBean();
                file.setTitle(video.getTitle());
                file.setCls(video.getCls());
                file.setUri(video.getUri());
                files.add(file);
            }
        }
        BrowseFileListAdapter adapter = new BrowseFileListAdapter(this, 0, reviewByImage);
        adapter.replaceAll(files);
        show(adapter, files.size());
    }

    private void showShares(String response) {
        NetShareResponse entity = HomeActivity.fraGson.fromJson(response, NetShareResponse.class);
        List<NetShareResponse.ResultBean.FilesBean> shares = entity.getResult() != null && entity.getResult().getFiles() != null
                ? entity.getResult().getFiles() : new ArrayList<>();
        BrowseNetShareListAdapter adapter = new BrowseNetShareListAdapter(this);
        adapter.replaceAll(shares);
        show(adapter, shares.size());
    }

    private void showSongs(String response) {
        BrowseMusicResultEntity entity = HomeActivity.fraGson.fromJson(response, BrowseMusicResultEntity.class);
        List<BrowseMusicResultEntity.ResultBean.MusicBean> songs = entity.getResult() != null && entity.getResult().getFile() != null
                ? entity.getResult().getFile() : new ArrayList<>();
        BrowseMusicListAdapter adapter = new BrowseMusicListAdapter(this, 0, reviewByImage);
        adapter.replaceAll(songs);
        // A long press opens the song menu for that row's song; selection counts are ignored.
        adapter.setItemClickListener(new BrowseMusicListAdapter.BrowseItemClickListener() {
            @Override
            public boolean onItemLongClick(View v, int pos) {
                showSongMenu(adapter.getSubsBean(pos));
                return true;
            }

            @Override
            public void onSelectedClick(int selectedCount, int totalCount) {
            }
        });
        show(adapter, songs.size());
    }

    private void showCueTracks(String response) {
        BrowseMusicResultEntity entity = HomeActivity.fraGson.fromJson(response, BrowseMusicResultEntity.class);
        List<BrowseMusicResultEntity.ResultBean.MusicBean> tracks = entity.getResult() != null && entity.getResult().getFile() != null
                ? entity.getResult().getFile() : new ArrayList<>();
        BrowseMusicInfoListAdapter adapter = new BrowseMusicInfoListAdapter(this, 0, reviewByImage);
        // The CUE file's own path, which open stored in uri, goes along with its tracks.
        adapter.replaceAll(tracks, uri);
        adapter.setItemClickListener(new BrowseMusicInfoListAdapter.BrowseItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, int pos, String playlist) {
                // The long press is not consumed, and nothing happens.
                return false;
            }

            @Override
            public void onItemClick(View view, int pos) {
                // Routed to the fragment's onItemClick, where level CUE turns the tap into a seek.
                BrowseFragment.this.onItemClick(adapter.getSubsBean(pos));
            }

            @Override
            public void onSelectedClick(int selectedCount, int totalCount) {
            }
        });
        show(adapter, tracks.size());
    }

    private void showAlbums(String response) {
        BrowseMusicAlbumEntity entity = HomeActivity.fraGson.fromJson(response, BrowseMusicAlbumEntity.class);
        List<BrowseMusicAlbumEntity.ResultBean.MusicAlbum> albums = entity.getResult() != null && entity.getResult().getFile() != null
                ? entity.getResult().getFile() : new ArrayList<>();
        BrowseMusicAlbumListAdapter adapter = new BrowseMusicAlbumListAdapter(this, 0, reviewByImage);
        adapter.replaceAll(albums);
        show(adapter, albums.size());
    }

    private void showSingers(String response) {
        BrowseMusicSingerEntity entity = HomeActivity.fraGson.fromJson(response, BrowseMusicSingerEntity.class);
        List<BrowseMusicSingerEntity.ResultBean.MusicSinger> singers = entity.getResult() != null && entity.getResult().getFile() != null
                ? entity.getResult().getFile() : new ArrayList<>();
        BrowseMusicSingerListAdapter adapter = new BrowseMusicSingerListAdapter(this, 0, reviewByImage);
        adapter.replaceAll(singers);
        show(adapter, singers.size());
    }

    private void showPlaylists(String response) {
        PlaylistsGetAllEntity entity = HomeActivity.fraGson.fromJson(response, PlaylistsGetAllEntity.class);
        // Here the result is the list itself, with no wrapper around it.
        List<PlaylistsGetAllEntity.ResultBean> lists = entity.getResult() != null ? entity.getResult() : new ArrayList<>();
        BrowseMusicPlaylistAdapter adapter = new BrowseMusicPlaylistAdapter(this, 0, reviewByImage);
        adapter.replaceAll(lists);
        show(adapter, lists.size());
    }

    @Override
    public void onDevicesItemclick(DevicesBean item) {
        // Kept for the later file, share and play steps. Classes 3 and 4 first list their shares,
        // class 8 needs a login, and any other class opens as a folder.
        source = item;
        if (item.getCls() == 3 || item.getCls() == 4) { // NFS、CIFS
            open(SHARES, item.getUri(), item.getTitle());
        } else if (item.getCls() == 8) { // 云盘: login first
            loginShare(item.getTitle(), item.getUri(), 8);
        } else {
            open(FILES, item.getUri(), item.getTitle());
        }
    }

    @Override
    public void onNetShareItemclick(NetShareResponse.ResultBean.FilesBean item) {
        // The NFS share is mounted first and opened only when the mount answers. Since wanted is
        // always true, it opens even if the user has moved to another page meanwhile.
        if (source.getCls() == 3) {
            post("File.MountNfs", HomeActivity.fraVolleyRequest.mountNfs(item.getUri()), () -> true, () -> { },
                    response -> open(FILES, item.getUri(), item.getLabel()));
        } else if (source.getCls() == 4) {
            // Samba shares need an account, asked for by loginShare; any other source opens the
            // share directly.
            loginShare(item.getLabel(), item.getUri(), 4);
        } else {
            open(FILES, item.getUri(), item.getLabel());
        }
    }

    /**
     * type steers onShareLogin: 8 lists the cloud, and anything else mounts Samba.
     */
    private void loginShare(String title, String uri, int type) {
        Intent intent = new Intent(getActivity(), SambaConnectActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("uri", uri);
        intent.putExtra("type", type);
        shareLogin.launch(intent);
    }

    /** SambaConnectActivity's answer: mount the Samba share, or list the cloud with the account. */
    private void onShareLogin(Intent data) {
        String title = data.getStringExtra("title");
        String shareUri = data.getStringExtra("uri");
        String account = data.getStringExtra("account");
        String pwd = data.getStringExtra("pwd");
        // The type comes back from SambaConnectActivity; a missing value means 4, the Samba
        // branch.
        if (data.getIntExtra("type", 4) == 8) {
            // Saved before the request, so open can list the cloud again on back.
            cloudRootRequest = HomeActivity.fraVolleyRequest.getCloudRootDirs(shareUri, account, pwd);
            // Unlike open, the step is pushed only after a good answer. A failed login adds no
            // step, though onFail still clears the list on screen.
            request("File.GetCloudRootDir", cloudRootRequest, response -> {
                level = SHARES;
                browseStack.addDirectory(SHARES + "|" + shareUri + "|" + title);
                tvTitle.setText(title);
                showShares(response);
            });
        } else {
            String ip = Uri.parse(shareUri).getHost();
            request("File.MountSamba", HomeActivity.fraVolleyRequest.mountSamba(ip, shareUri, account, pwd),
                    response -> open(FILES, shareUri, title));
        }
    }

    @Override
    public void onItemclick(BrowseResultEntity.ResultBean.FilesBean item) {
        // Class 96 is opened the same way as a folder.
        switch (item.getCls()) {
            case F_FOLDER:
            case 96:
                open(FILES, item.getUri(), item.getTitle());
                break;
            case F_MUSIC:
                play(item.getUri(), F_MUSIC, item.getTitle(), null, null);
                break;
            case F_VIDEO:
            // Disc and BDMV entries take the video path.
            case F_DISC:
            case F_BDMV:
                // The device is told to play first; then the phone's player screen opens for the
                // same path.
                play(item.getUri(), item.getCls(), item.getTitle(), null, null);
                Intent intent = new Intent(getActivity(), PlayActivity.class);
                intent.putExtra("videoPath", item.getUri());
                intent.putExtra("playType", 1);
                intent.putExtra("channel", 1);
                intent.putExtra("title", item.getTitle());
                startActivity(intent);
                break;
            default:
                // Any other class only gets a toast, and nothing is sent to the device.
                Toast.makeText(getActivity(), "不支持播放此文件", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onItemClick(BrowseMusicResultEntity.ResultBean.MusicBean item) {
        // In a CUE file's track list a tap seeks inside the CUE file instead of playing the
        // track's path as a new song.
        if (level == CUE) {
            playCueTrack(item);
        } else {
            play(item.getMusicPath(), F_MUSIC, item.getMusicName(), item.getMusicSinger(), item.getMusicAlbumCover());
        }
    }

    @Override
    public void onCueClick(BrowseMusicResultEntity.ResultBean.MusicBean item) {
        // A CUE file opens as its own level with its path as uri, which showCueTracks hands to its
        // adapter.
        open(CUE, item.getMusicPath(), item.getMusicName());
    }

    @Override
    public void onItemClick(BrowseMusicAlbumEntity.ResultBean.MusicAlbum item) {
        // Album, singer and playlist rows each open a song list through openSongs, with the name
        // as both request key and title.
        openSongs("File.GetMusicByAlbum", HomeActivity.fraVolleyRequest.newGetMusicByAlbumRequest(item.getMusicAlbum()), item.getMusicAlbum());
    }

    @Override
    public void onItemClick(BrowseMusicSingerEntity.ResultBean.MusicSinger item) {
        openSongs("File.GetMusicBySinger", HomeActivity.fraVolleyRequest.newGetMusicBySingerRequest(item.getMusicSinger()), item.getMusicSinger());
    }

    @Override
    public void onItemClick(PlaylistsGetAllEntity.ResultBean item) {
        openSongs("Playlist.GetAllMusic", HomeActivity.fraVolleyRequest.newGetAllMusicPlaylistRequest(item.getName()), item.getName());
    }

    /**
     * Plays a file on the device through playFile and tells HomeActivity to show its mini player
     * (mediaType 1 video, 2 music).
     */
    private void play(String path, int fileClass, String title, String singer, String cover) {
        MediaFileInfo info = new MediaFileInfo();
        info.setPath(path);
        info.setFileClass(fileClass);
        info.setLalbe(title);
        // Without a tapped source, for example on the music tab right after login, the device
        // index and type are not set.
        if (source != null) {
            info.setDeviceIndex(source.getIndex());
            info.setDeviceType(source.getCls());
        }
        playFile(false, info);
        // Set right after the request, before any answer from the device.
        PlayFragment.curPlayFile = path;
        // Any class other than F_MUSIC, disc and BDMV included, is posted as a video.
        EventBus.getDefault().post(new MiniPlayEvent(fileClass == F_MUSIC ? 2 : 1, path, title, singer, cover));
    }

    /** A CUE track: the CUE file plays, then the device jumps to where the track starts. */
    private void playCueTrack(BrowseMusicResultEntity.ResultBean.MusicBean track) {
        Music music = new Music();
        // getTime parses the track's index as minutes, seconds and milliseconds; "01:02:05" gives
        // 60000 + 2000 + 5 = 62005.
        music.setCueTime(track.getMusicIndex());
        int stime = music.getTime();
        Runnable jump = () -> HomeActivity.fraVolleyDao.postJToService(HomeActivity.fraVolleyRequest.PlayCueTrackRequest(stime),
                response -> LogUtil.showLog("PlayCueTrack:" + response), HomeActivity.fraErrorListener);
        // When the CUE file is already playing, only the seek is sent.
        if (track.getMusicPath().equals(CurPlayMediaInfo.f_path)) {
            jump.run();
        } else {
            play(track.getMusicPath(), F_MUSIC, track.getMusicName(), track.getMusicSinger(), track.getMusicAlbumCover());
            // The play request goes first; the jump follows once the device has the file open.
            handler.postDelayed(jump, 500);
        }
    }

    /**
     * Puts a song at the end of the device's play queue: the queue is read, the song appended
     * (once) and the whole queue sent back, as the queue dialog does; the phone's queue table gets
     * the song too.
     */
    private void addToPlayQueue(BrowseMusicResultEntity.ResultBean.MusicBean song) {
        AudioPlayQueue entry = new AudioPlayQueue();
        entry.setTitle(song.getMusicName());
        entry.setSinger(song.getMusicSinger());
        entry.setImage(song.getMusicAlbumCover());
        entry.setPath(song.getMusicPath());
        entry.setCreateTime(System.currentTimeMillis());
        // The phone's queue table gets the row at once, whether the device calls below succeed or
        // not.
        AudioQueueDBDao.getInstance(getActivity()).add(entry);
        // The whole device queue is replaced by the list sent back, so the current list is read
        // first and the song added to it.
        post("Playback.GetPlayList", HomeActivity.fraVolleyRequest.getPlayList(), () -> true, () -> { }, response -> {
            PlayInfoEntity queue = HomeActivity.fraGson.fromJson(response, PlayInfoEntity.class);
            List<String> uris = new ArrayList<>();
            if (queue.getResult() != null) {
                for (PlayInfoEntity.FileItem item : queue.getResult()) {
                    uris.add(item.getUri());
                }
            }
            // A queue of a and b becomes a, b, c for song c, and stays a, b for song b.
            if (!uris.contains(song.getMusicPath())) {
                uris.add(song.getMusicPath());
            }
            // The toast is the only confirmation; errors go to the shared error listener.
            HomeActivity.fraVolleyDao.postJToService("Playback.Action", HomeActivity.fraVolleyRequest.playAction("UPDATE_LIST_AUDIO", uris),
                    r -> Toast.makeText(getActivity(), "已添加到播放队列", Toast.LENGTH_SHORT).show(), HomeActivity.fraErrorListener);
        });
    }

    /** Long press on a song: play it, add it to a playlist, or list its singer's or album's songs. */
    private void showSongMenu(BrowseMusicResultEntity.ResultBean.MusicBean song) {
        MusicItemBottomPopup popup = new MusicItemBottomPopup(getActivity(), song.getMusicName());
        popup.setOnMusicItemClickListener(new MusicItemBottomPopup.OnMusicItemClickListener() {
            @Override
            public void onPlayNextClick() {
                // Plays the song now through onItemClick, the same as a tap on the row.
                onItemClick(song);
            }

            @Override
            public void onAddToPlayQueueClick() {
                addToPlayQueue(song);
            }

            @Override
            public void onAddToPlaylistClick() {
                // The playlist picker gets a Music with only uri, title and singer set.
                Music music = new Music();
                music.setUri(song.getMusicPath());
                music.setTitle(song.getMusicName());
                music.setSinger(song.getMusicSinger());
                new XPopup.Builder(getActivity()).asCustom(AudioPlayQueueDialog.favoritesPopup(getActivity(), music)).show();
            }

            @Override
            public void onSingerClick() {
                // Singer and album each push a new song list step, so back returns to this list.
                openSongs("File.GetMusicBySinger", HomeActivity.fraVolleyRequest.newGetMusicBySingerRequest(song.getMusicSinger()), song.getMusicSinger());
            }

            @Override
            public void onAlbumClick() {
                openSongs("File.GetMusicByAlbum", HomeActivity.fraVolleyRequest.newGetMusicByAlbumRequest(song.getMusicAlbum()), song.getMusicAlbum());
            }

            @Override
            public void onSongInfoClick() {
                Toast.makeText(getActivity(), song.getMusicName() + " - " + song.getMusicSinger() + " - " + song.getMusicAlbum(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onGetMpsClick() {
                // Opens SearchActivity with the song's title and path.
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("title", song.getMusicName());
                intent.putExtra("uri", song.getMusicPath());
                startActivity(intent);
            }
        });
        new XPopup.Builder(getActivity()).asCustom(popup).show();
    }
}
