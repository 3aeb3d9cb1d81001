/*
 * Shows a bottom sheet of the user's playlists for the given Music and musicList, loaded from the
 * service through HomeActivity's shared request builder, Gson instance and Volley DAO. onCreate
 * wires the buttons and swipe handling first, then initData sends the Playlist.GetAll request and
 * installs a fresh FavListAdapter; the response later fills that adapter and shows or hides the
 * list. Swiping a row asks for confirmation and, on confirm, sends Playlist.Delete by playlist
 * name and reloads the list when the service reports no error. Button taps are forwarded to an
 * optional OnAudioFavoritesClickListener.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.response_entity.BaseEntity;
import net.zalrofen.solink.app.response_entity.PlaylistsGetAllEntity;
import net.zalrofen.solink.app.ui.HomeActivity;
import net.zalrofen.solink.app.ui.adapter.FavListAdapter;
import net.zalrofen.solink.app.ui.bean.FavList;
import net.zalrofen.solink.app.ui.bean.Music;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.util.CusToastUtil;
import net.zalrofen.solink.app.util.DialogUtil;
import net.zalrofen.solink.app.util.LogUtil;

public class AudioFavoritesBottomPopup extends BottomPopupView {

    /**
     * Must be an Activity, because both requests cast it to show the progress dialog.
     */
    private Context mContext;
    private Music music;
    private List<String> musicList;
    private RecyclerView recyclerView;
    private FavListAdapter favListAdapter;

    private OnAudioFavoritesClickListener onAudioFavoritesClickListener;

    /**
     * Sends a new GetAll request and replaces the adapter, so it depends on recyclerView having
     * been found in initViews, which runs during onCreate.
     */
    public void updateFavList(){
        initData();
    }

    public void setOnAudioFavoritesClickListener(OnAudioFavoritesClickListener onAudioFavoritesClickListener) {
        this.onAudioFavoritesClickListener = onAudioFavoritesClickListener;
    }

    public AudioFavoritesBottomPopup(@NonNull Context context, Music music, List<String> musicList) {
        super(context);
        this.mContext = context;
        this.music = music;
        this.musicList = musicList;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
        initData();
    }

    private void initData(){
        // The request goes out before the adapter below is built; the response handler reads the
        // favListAdapter field when it runs, so it fills whichever adapter that field holds at
        // that moment.
        getAllPlaylists();
        favListAdapter = new FavListAdapter(mContext,music,musicList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(favListAdapter);
    }

    private void initViews() {

        recyclerView = findViewById(R.id.recyclerView);

        // Create keeps the sheet open, while the favorite and default buttons dismiss it after
        // their callback.
        findViewById(R.id.tvCreate).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onAudioFavoritesClickListener != null) {
                    onAudioFavoritesClickListener.onCreateClick();
                }
            }
        });

        findViewById(R.id.tvFavorite).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onAudioFavoritesClickListener != null) {
                    onAudioFavoritesClickListener.onFavoriteClick();
                }
                dismiss();
            }
        });

        findViewById(R.id.tvDefault).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onAudioFavoritesClickListener != null) {
                    onAudioFavoritesClickListener.onDefaultClick();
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

        // Drag flags are 0 and swipe flags allow left and right, so rows can only be swiped, never
        // reordered.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0,ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is read at swipe time and reused by the cancel branch to redraw
                // that same row.
                int pos = viewHolder.getAdapterPosition();
                FavList favList = favListAdapter.getFavListAt(pos);
                new XPopup.Builder(mContext)
                        .asConfirm("删除歌单", "确定要删除歌单 \"" + favList.getName() + "\" 吗？", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // The delete request carries the playlist name, not its id.
                                deletePlaylist(favList.getName());
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                // Redrawing the swiped row brings it back into place, because
                                // ItemTouchHelper leaves it moved off screen.
                                favListAdapter.notifyItemChanged(pos);
                            }
                        }).show();
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_audio_favorites;
    }

    /**
     * Every outcome closes the progress dialog; an empty result or an error clears the rows and
     * hides the list, and a null parse result leaves the list unchanged.
     */
    private void getAllPlaylists() {
        String request = HomeActivity.fraVolleyRequest.newGetAllPlaylistsRequest();
        Response.Listener<String> listener = (Response.Listener<String>) response -> {
            DialogUtil.exitProgressDialog();
            LogUtil.showLog("PLAYLIST_GET_ALL:response=" + response);
            PlaylistsGetAllEntity playlistsGetAllEntity = HomeActivity.fraGson.fromJson(response, PlaylistsGetAllEntity.class);
            if (playlistsGetAllEntity != null) {
                if (playlistsGetAllEntity.getError() == null) {
                    List<PlaylistsGetAllEntity.ResultBean> list = playlistsGetAllEntity.getResult();
                    if (list != null && !list.isEmpty()) {
                        List<FavList> favLists = new ArrayList<>();
                        list.forEach(resultBean -> {
                            // Playlists named 我喜欢 or 默认收藏 are never listed, so only the other
                            // playlists appear as rows.
                            if (!"我喜欢".equals(resultBean.getName())&&!"默认收藏".equals(resultBean.getName())) {
                                FavList list1 = new FavList();
                                list1.setId(resultBean.getId());
                                list1.setName(resultBean.getName());
                                favLists.add(list1);
                            }
                        });
                        favListAdapter.setData(favLists);
                        // If every returned playlist was one of the two excluded names, the list
                        // ends up empty and is hidden.
                        recyclerView.setVisibility(favLists.isEmpty() ? View.GONE : View.VISIBLE);
                    } else {
                        favListAdapter.setData(new ArrayList<>());
                        recyclerView.setVisibility(View.GONE);
                    }
                } else if (playlistsGetAllEntity.getError() != null) {
                    // The service message is shown as a toast for 1000, then the rows are cleared.
                    CusToastUtil.showText(mContext, playlistsGetAllEntity.getError().getMessage(), 1000);
                    favListAdapter.setData(new ArrayList<>());
                    recyclerView.setVisibility(View.GONE);
                }
            }
        };
        Response.ErrorListener errorListener = error -> {
            DialogUtil.exitProgressDialog();
            LogUtil.showLog("PLAYLIST_GET_ALL:error=" + error.getMessage());
            // On a network failure the list is hidden, but the adapter keeps its previous rows.
            recyclerView.setVisibility(View.GONE);
        };
        DialogUtil.showProgressDialog((Activity) mContext);
        HomeActivity.fraVolleyDao.postJToService("Playlist.GetAll", request, listener, errorListener);
    }

    private void deletePlaylist(String playlist) {
        String request = HomeActivity.fraVolleyRequest.newDeletePlaylistRequest(playlist);
        Response.Listener<String> listener = response -> {
            DialogUtil.exitProgressDialog();
            LogUtil.showLog("PLAYLIST_DELETE:response=" + response);
            BaseEntity baseEntity = HomeActivity.fraGson.fromJson(response, BaseEntity.class);
            // Success triggers a GetAll reload, which shows the progress dialog again and rebuilds
            // the rows.
            if (baseEntity.getError() == null) {
                getAllPlaylists();
                CusToastUtil.showText(mContext, "歌单删除成功", 1000);
            } else {
                // When the service reports an error, the list is hidden and the rows are not
                // reloaded.
                recyclerView.setVisibility(View.GONE);
                CusToastUtil.showText(mContext, baseEntity.getError().getMessage(), 1000);
            }
        };
        Response.ErrorListener errorListener = error -> {
            recyclerView.setVisibility(View.GONE);
            DialogUtil.exitProgressDialog();
            LogUtil.showLog("PLAYLIST_DELETE:error=" + error.getMessage());
        };
        DialogUtil.showProgressDialog((Activity) mContext);
        HomeActivity.fraVolleyDao.postJToService("Playlist.Delete", request, listener, errorListener);
    }

    public interface OnAudioFavoritesClickListener {
        void onFavoriteClick();

        void onDefaultClick();

        void onCreateClick();
    }
}
