/*
 * Shows the user's playlists; tapping one adds the given music to it with a Playlist.AddMusic
 * request. The adapter is built with a single Music, a list of URIs, or both, and a tap sends one
 * request for each source that is not null. Each request first shows a progress dialog, which the
 * response and error listeners both close. On a response it toasts either a success message or the
 * server's error message. setData replaces the shown playlists.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.response_entity.BaseEntity;
import net.zalrofen.solink.app.ui.HomeActivity;
import net.zalrofen.solink.app.ui.bean.FavList;
import net.zalrofen.solink.app.ui.bean.Music;
import net.zalrofen.solink.app.util.CusToastUtil;
import net.zalrofen.solink.app.util.DialogUtil;
import net.zalrofen.solink.app.util.LogUtil;

public class FavListAdapter extends RecyclerView.Adapter<FavListAdapter.FavListViewHolder> {

  private List<FavList> favLists;
  private Context mContext;
  /**
   * When not null, a tap adds this track's URI on its own.
   */
  private Music music;
  /**
   * When not null, a tap adds all these URIs in one request; if music is also set, the tap sends
   * two requests.
   */
  private List<String> musicList;

  public FavListAdapter(Context mContext, Music music, List<String> musicList) {
    this.mContext = mContext;
    this.favLists = new ArrayList<>();
    this.music = music;
    this.musicList = musicList;
  }

  public void setData(List<FavList> favLists) {
    // Keeps the caller's list as given and rebinds every row.
    this.favLists = favLists;
    notifyDataSetChanged();
  }

  /**
   * Returns null for a null list or an out-of-range position, e.g. -1 or size().
   */
  public FavList getFavListAt(int position) {
    if (favLists == null || position <0 || position >= favLists.size()) {
      return null;
    }
    return favLists.get(position);
  }

  @Override
  public FavListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.item_favlist, parent, false);
    FavListViewHolder holder = new FavListViewHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(FavListViewHolder holder, int position) {
    FavList favList = favLists.get(position);
    holder.tvName.setText(favList.getName());
    // The lambda captures this row's FavList, so the playlist name sent is the one bound here.
    holder.itemView.setOnClickListener(v -> {
      if (music != null) {
        addPlaylistMusic(favList.getName(), music.getUri());
      }
      if (musicList != null) {
        addPlaylistMusic(favList.getName(), musicList);
      }
    });

  }

  @Override
  public int getItemCount() {
    return favLists.isEmpty() ? 0 : favLists.size();
  }

  public static class FavListViewHolder extends RecyclerView.ViewHolder {
    TextView tvName;

    public FavListViewHolder(View itemView) {
      super(itemView);
      tvName = itemView.findViewById(R.id.tvName);
    }
  }

  private void addPlaylistMusic(String name, String uri) {
    String content = HomeActivity.fraVolleyRequest.newAddMusicPlaylistRequest(name, uri);

    Response.Listener<String> responseListener = response -> {
      DialogUtil.exitProgressDialog();
      LogUtil.showLog("PLAYLIST_ADD_MUSIC:response=" + response);
      // The body is parsed as BaseEntity; a null error means the server accepted the add.
      BaseEntity baseEntity = HomeActivity.fraGson.fromJson(response, BaseEntity.class);
      if (baseEntity.getError() == null) {
        CusToastUtil.showText(mContext,"已添加到\""+name + "\"歌单", 1000);
      } else {
        CusToastUtil.showText(mContext, baseEntity.getError().getMessage(), 1000);
      }
    };
    Response.ErrorListener errorListener = error -> {
      DialogUtil.exitProgressDialog();
      LogUtil.showLog("PLAYLIST_ADD_MUSIC:error=" + error.getMessage());
    };

    // The cast requires mContext to be an Activity. The dialog is closed in whichever listener
    // runs.
    DialogUtil.showProgressDialog((Activity) mContext);
    HomeActivity.fraVolleyDao.postJToService("Playlist.AddMusic", content, responseListener, errorListener);
  }

  private void addPlaylistMusic(String name, List<String> uris) {
    String content = HomeActivity.fraVolleyRequest.newAddMusicPlaylistRequest(name, uris);

    Response.Listener<String> responseListener = response -> {
      DialogUtil.exitProgressDialog();
      LogUtil.showLog("PLAYLIST_ADD_MUSIC:response=" + response);
      BaseEntity baseEntity = HomeActivity.fraGson.fromJson(response, BaseEntity.class);
      if (baseEntity.getError() == null) {
        // The count shown is uris.size(), so three URIs report 3 songs added.
        CusToastUtil.showText(mContext,"共有"+uris.size()+"首添加到\""+name + "\"歌单", 1000);
      } else {
        CusToastUtil.showText(mContext, baseEntity.getError().getMessage(), 1000);
      }
    };
    // On a network error the dialog closes and the failure is only logged, with no toast.
    Response.ErrorListener errorListener = error -> {
      DialogUtil.exitProgressDialog();
      LogUtil.showLog("PLAYLIST_ADD_MUSIC:error=" + error.getMessage());
    };

    DialogUtil.showProgressDialog((Activity) mContext);
    HomeActivity.fraVolleyDao.postJToService("Playlist.AddMusic", content, responseListener, errorListener);
  }
}
