/*
 * Shows the favourites playlist, keeps it in step with playback broadcasts, sends transport keys
 * and deletes entries through a remote request. getPlayList builds the static playList from the
 * local favourites table and wraps it in a PlayListAdapter that shares the same list, so each
 * change to playList is followed by notifyDataSetChanged. The receiver updates the play/pause icon
 * and the highlighted file, and appends entries that arrive by broadcast through getAudioInfo. Row
 * clicks copy an entry into the reused playlist_fileInfo and pass it to playFile. onCreateView
 * registers the receiver once, and onDestroy unregisters it and clears the list.
 */
package net.zalrofen.solink.app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.db.ConnectDBDao;
import net.zalrofen.solink.app.response_entity.ControlResultEntity;
import net.zalrofen.solink.app.response_entity.PlayListEntity;
import net.zalrofen.solink.app.ui.HomeActivity;
import net.zalrofen.solink.app.ui.adapter.PlayListAdapter;
import net.zalrofen.solink.app.ui.listener.ItemDeleteInterFace;
import net.zalrofen.solink.app.util.CusToastUtil;
import net.zalrofen.solink.app.util.LogUtil;
import net.zalrofen.solink.app.util.MediaFileInfo;

public class PlayListFragment extends BasePlayFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ItemDeleteInterFace {

    private ListView lvPlayList;
    private LinearLayout llBack;
    private LinearLayout llMore;
    private LinearLayout llPlayList;
    private ImageButton ibPre;
    private ImageButton ibStop;
    private ImageButton ibNext;
    private ImageButton ibPlayOrPause;
    private TextView tvEdit;
    /**
     * Static, so every instance shares one list. getPlayList replaces the reference and onDestroy
     * empties it.
     */
    public static List<PlayListEntity> playList;
    protected ConnectDBDao connectDBDao;
    private PlayListAdapter playListAdapter;
    private View view;
    /**
     * Holds the last state from a play_file_play_state broadcast. It picks Key.Pause or Key.Play,
     * so until a state broadcast arrives a tap sends Key.Play.
     */
    private boolean isPlay = false;
    /**
     * One reused object that is overwritten by each add broadcast and each row click, not a copy
     * per entry.
     */
    public MediaFileInfo playlist_fileInfo = new MediaFileInfo();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caching the view means inflating, registering the receiver and loading the list happen
        // only once per fragment instance, so the receiver is never registered twice.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_play_list, container, false);
            initBroadcast();
            initViews(view);
        }
        // A View can have only one parent, and re-adding the cached view while it is still
        // attached to its old container makes addView throw.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        Log.e("PlayListFragment", "onCreateView==========");

        return view;
    }

    private void initViews(View view) {

        llPlayList = (LinearLayout) view.findViewById(R.id.ll_play_list);
        llBack = (LinearLayout) view.findViewById(R.id.ll_back);
        llMore = (LinearLayout) view.findViewById(R.id.ll_more);
        lvPlayList = (ListView) view.findViewById(R.id.lv_play_list);
        tvEdit = (TextView) view.findViewById(R.id.tv_edit);
        ibPre = (ImageButton) view.findViewById(R.id.ib_play_pre);
        ibStop = (ImageButton) view.findViewById(R.id.ib_play_stop);
        ibNext = (ImageButton) view.findViewById(R.id.ib_play_next);
        ibPlayOrPause = (ImageButton) view.findViewById(R.id.ib_play_play_pause);

        llBack.setOnClickListener(this);
        llMore.setOnClickListener(this);
        ibStop.setOnClickListener(this);
        ibPre.setOnClickListener(this);
        ibNext.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        ibPlayOrPause.setOnClickListener(this);
        lvPlayList.setOnItemClickListener(this);

        // This must be set before getPlayList, which reads the favourites through it.
        connectDBDao = ConnectDBDao.getInstance(getActivity().getApplicationContext());
        getPlayList();
    }

    public void getPlayList() {
        // A fresh list replaces the static reference, so a new adapter is built below and the old
        // one is not reused.
        playList = new ArrayList<>();
        // Each favourite row becomes one entity in table order. An empty table gives an empty
        // adapter.
        List<MediaFileInfo> list = connectDBDao.getFaveList();

        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                PlayListEntity pe = new PlayListEntity();
                pe.setDevice_id(list.get(i).getDeviceIndex());
                pe.setDeviceType(list.get(i).getDeviceType());
                pe.setFile(list.get(i).getPath());
                pe.setFile_index(list.get(i).getFileIndex());
                pe.setF_class(list.get(i).getFileClass());
                pe.setPostPath(list.get(i).getPostPath());
                // Loaded entries all start with play mode 0, playlist type 1, delete mode off and
                // not playing.
                pe.setPlayMode(0);
                pe.setPlayListType(1);
                Log.e("PlayListFragment", "label:" + list.get(i).getLalbe());
                pe.setTitle(list.get(i).getLalbe());
                pe.setIsDelete(false);
                pe.setFiledevicePath(list.get(i).getFileDevicePath());
                pe.setIsPlay(false);
                playList.add(pe);
            }
        }

        // Passing PlayFragment.curPlayFile lets the adapter mark the currently playing file from
        // the first draw.
        playListAdapter = new PlayListAdapter(getActivity(), playList, this, PlayFragment.curPlayFile);
        lvPlayList.setAdapter(playListAdapter);
    }

    private void initBroadcast() {
        IntentFilter intf = new IntentFilter();
        intf.addAction("action_play_play");
        intf.addAction("action_play_pause");
        intf.addAction("action_play_prev");
        intf.addAction("action_play_next");
        intf.addAction("action_play_home");
        intf.addAction("action_add_to_play_list");
        intf.addAction("action_play_file");
        intf.addAction("play_file_change_broadcast");
        intf.addAction("play_file_play_state");

        // From Android 13 the receiver is registered as not exported, so other apps' broadcasts do
        // not reach it. The registration is paired with unregisterReceiver in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, intf, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, intf);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Each action is tested in its own if, and an intent carries one action, so at most
            // one branch runs. Playing shows the pause icon, and paused shows the play icon.
            if (action.equals("action_play_play")) {
                ibPlayOrPause.setBackgroundResource(R.drawable.play_list_pause_btn_bg_selector);
            }

            if (action.equals("action_play_pause")) {
                ibPlayOrPause.setBackgroundResource(R.drawable.play_list_play_btn_bg_selector);

            }

            if (action.equals("action_play_prev")) {

            }

            if (action.equals("action_play_next")) {

            }

            // The broadcast's file info is copied field by field into playlist_fileInfo, with
            // playlist type forced to 1. getAudioInfo then appends it unless the path is already
            // listed.
            if (action.equals("action_add_to_play_list")) {
                MediaFileInfo fileInfo = (MediaFileInfo) intent.getSerializableExtra("AddToPlayList");
                playlist_fileInfo.setPath(fileInfo.getPath());
                playlist_fileInfo.setFileClass(fileInfo.getFileClass());
                playlist_fileInfo.setDeviceIndex(fileInfo.getDeviceIndex());
                playlist_fileInfo.setDeviceType(fileInfo.getDeviceType());
                playlist_fileInfo.setFileIndex(fileInfo.getFileIndex());
                playlist_fileInfo.setPlayListType(1);
                playlist_fileInfo.setPostPath(fileInfo.getPostPath());
                playlist_fileInfo.setLalbe(fileInfo.getLalbe());
                playlist_fileInfo.setPlayMode(fileInfo.getPlayMode());
                playlist_fileInfo.setFileDevicePath(fileInfo.getFileDevicePath());
                getAudioInfo();
            }

            // This and action_play_file only move the highlight to the given path; the list itself
            // is not reloaded.
            if (action.equals("play_file_change_broadcast")) {
                String file = intent.getStringExtra("play_file");
                updateList(file);
            }
            if (action.equals("play_file_play_state")) {
                // A missing extra counts as not playing, so the play icon is shown.
                isPlay = intent.getBooleanExtra("isPlay", false);
                if (isPlay) {
                    ibPlayOrPause.setBackgroundResource(R.drawable.play_list_pause_btn_bg_selector);
                } else {
                    ibPlayOrPause.setBackgroundResource(R.drawable.play_list_play_btn_bg_selector);
                }
            }
            if (action.equals("action_play_file")) {
                String file = intent.getStringExtra("intent_play_file_path");
                updateList(file);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The position i indexes playList directly because the adapter was built over that same
        // list.
        if (adapterView.getId() == R.id.lv_play_list) {
            playlist_fileInfo.f_path = playList.get(i).getFile();
            playlist_fileInfo.f_class = playList.get(i).getF_class();
            playlist_fileInfo.f_idx = playList.get(i).getFile_index();
            playlist_fileInfo.d_type = playList.get(i).getDeviceType();
            playlist_fileInfo.d_idx = playList.get(i).getDevice_id();
            playlist_fileInfo.f_lable = playList.get(i).getTitle();
            playlist_fileInfo.playlist_type = playList.get(i).getPlayListType();
            playlist_fileInfo.play_mode = playList.get(i).getPlayMode();
            playlist_fileInfo.postPath = playList.get(i).getPostPath();
            // The highlight is updated before playback starts, so the row shows the selection at
            // once.
            updateList(playlist_fileInfo.f_path);
            playFile(false, playlist_fileInfo);
        }
    }

    /**
     * The adapter records the path as current and redraws every row.
     */
    private void updateList(String path) {
        playListAdapter.setCurrenPlayFile(path);
        playListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing the fragment always leaves edit mode, so rows never stay in delete
        // mode after switching screens.
        setListDeleteMode(false);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.ll_back) {
            ((HomeActivity) getActivity()).showPlayFragment();
        }
        // CUE tracks of the playing file
        if (id == R.id.ll_more) {
            ((HomeActivity) getActivity()).showMusicCueFragment();
        }
        //编辑
        if (id == R.id.tv_edit) {
            // The mode is read from the label text. If it reads "编辑" the list is not in edit mode,
            // so a tap enters it. setListDeleteMode writes these labels, so both texts must match
            // exactly.
            if (tvEdit.getText().toString().equals("编辑")) {
                setListDeleteMode(true);
            } else {
                setListDeleteMode(false);
            }
        }

        //上一曲
        if (id == R.id.ib_play_pre) {
            // The transport keys go through the inherited setControl with an empty argument.
            setControl("Key.Prev", "");
        }

        //下一曲
        if (id == R.id.ib_play_next) {
            setControl("Key.Next", "");
        }

        //停止
        if (id == R.id.ib_play_stop) {
            setControl("Key.Stop", "");
        }

        //播放/暂停
        if (id == R.id.ib_play_play_pause) {
            // The choice relies on isPlay from the last state broadcast, not on the icon currently
            // shown.
            if (isPlay) {
                setControl("Key.Pause", "");
            } else {
                setControl("Key.Play", "");
            }
        }

    }

    /**
     * 进入或退出编辑模式
     */
    private void setListDeleteMode(boolean isDeleteMode) {
        // Every entry gets the same delete flag and the label switches between "完成" and "编辑". The
        // single notifyDataSetChanged redraws all rows.
        if (isDeleteMode) {
            tvEdit.setText("完成");
            for (int i = 0; i < playList.size(); i++) {
                playList.get(i).setIsDelete(true);
            }
        } else {
            tvEdit.setText("编辑");
            for (int i = 0; i < playList.size(); i++) {
                playList.get(i).setIsDelete(false);
            }
        }

        playListAdapter.notifyDataSetChanged();

    }


    /**
     * playlist中添加信息
     */
    private void getAudioInfo() {
        // Duplicates are found by exact path equality. For example, if "/a.flac" is already
        // listed, adding "/a.flac" only logs and returns. Any exception, such as from an entry
        // with no path, is printed and leaves the list unchanged.
        try {
            for (int i = 0; i < playList.size(); i++) {
                if (playList.get(i).getFile().equals(playlist_fileInfo.f_path)) {
                    LogUtil.showLog("当前playlist已经有该歌曲");
                    return;
                }
            }
            PlayListEntity pe = new PlayListEntity();
            pe.setDevice_id(playlist_fileInfo.d_idx);
            pe.setDeviceType(playlist_fileInfo.d_type);
            pe.setFile(playlist_fileInfo.f_path);
            pe.setFile_index(playlist_fileInfo.f_idx);
            pe.setF_class(playlist_fileInfo.f_class);
            pe.setPlayMode(playlist_fileInfo.play_mode);
            pe.setPlayListType(1);
            pe.setTitle(playlist_fileInfo.f_lable);
            pe.setPostPath(playlist_fileInfo.postPath);
            pe.setFiledevicePath(playlist_fileInfo.getFileDevicePath());
            pe.setIsDelete(false);
            pe.setIsPlay(false);
            // Inserting at index size appends to the end, so the new entry becomes the last row.
            playList.add(playList.size(), pe);
            playListAdapter.notifyDataSetChanged();
            LogUtil.showLog("playlist size:" + playList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //注销广播监听
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static list also empties it for the adapter and any other holder of the
        // reference.
        getActivity().unregisterReceiver(receiver);//注销广播监听
        playList.clear();//清空list
    }


    /**
     * Called through ItemDeleteInterFace with the row position. The favourite is deleted from the
     * local table at once, but the row is removed only when the server answers with result "0".
     */
    @Override
    public void deleteItem(int item) {

        deletePlayListItem(playlist_fileInfo);
        connectDBDao.deleteFav(playList.get(item).getFile_index());
        // The entry is captured by reference, so the callback removes the right object even if
        // positions shift before the response arrives.
        final PlayListEntity removedEntry = playList.get(item);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("addSongToPlayList", response);
                    ControlResultEntity controlResultEntity = HomeActivity.fraGson.fromJson(response.toString(), ControlResultEntity.class);
                    if (controlResultEntity.getResult().equals("0")) {
                        playList.remove(removedEntry);
                        playListAdapter.notifyDataSetChanged();
                    } else {
                        CusToastUtil.showText(getActivity(), "添加不成功", 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CusToastUtil.showText(getActivity(), "添加不成功", 1000);
                }
            }
        };

        // Both lists hold a single value: the row's file index and its position.
        List<Integer> filelist1 = new ArrayList<>();
        List<Integer> delitem1 = new ArrayList<>();
        delitem1.add(item);
        filelist1.add(playList.get(item).getFile_index());

        MediaFileInfo mediaFileInfo = new MediaFileInfo();
        mediaFileInfo.setDeviceType(playList.get(item).getDeviceType());
        mediaFileInfo.setFileClass(playList.get(item).getF_class());
        mediaFileInfo.setDeviceIndex(playList.get(item).getDevice_id());
        // The request takes the entry's device type, file class and device index, the two one-item
        // lists, the device path and the value 1.
        String request = HomeActivity.fraVolleyRequest.newAddFileToListRequest(mediaFileInfo, filelist1, delitem1, playList.get(item).getFiledevicePath(), 1);
        HomeActivity.fraVolleyDao.postJToService(request, responseListener, HomeActivity.fraErrorListener);

    }


    private void deletePlayListItem(MediaFileInfo mediaFileInfo) {


    }

}
