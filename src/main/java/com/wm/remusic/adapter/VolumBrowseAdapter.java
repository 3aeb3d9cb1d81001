/*
 * Shows a Volumio browse listing in a RecyclerView. setData swaps in a new list and redraws it,
 * and onBindViewHolder picks a folder or audio icon from each item's type and builds a one-line
 * subtitle. A tap passes the row view and the item's uri to the listener set through
 * setOnItemClickListener. The adapter keeps its own copy of the items, so changes to a caller's
 * list show only after setData.
 */
package com.wm.remusic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wm.remusic.R;

import java.util.ArrayList;
import java.util.List;

import net.zalrofen.solink.app.volumio.bean.BrowseBean;

/**
 * Rows of a Volumio browse listing: icon by type, title, artist / album. A click hands the row
 * view and the item's uri to the listener.
 */
public class VolumBrowseAdapter extends RecyclerView.Adapter<VolumBrowseAdapter.ViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String path);
    }

    private final Context context;
    private final List<BrowseBean.NavigationBean.ListsBean.ItemsBean> items = new ArrayList<>();
    private OnRecyclerViewItemClickListener listener;

    public VolumBrowseAdapter(Context context, List<BrowseBean.NavigationBean.ListsBean.ItemsBean> items) {
        this.context = context;
        this.items.addAll(items);
    }

    public void setData(List<BrowseBean.NavigationBean.ListsBean.ItemsBean> list) {
        items.clear();
        items.addAll(list);
        // Every row is rebound, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView subtitle;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.browse_icon);
            title = view.findViewById(R.id.browse_title);
            subtitle = view.findViewById(R.id.browse_subtitle);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // RecyclerView does the attaching.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.volum_browse_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BrowseBean.NavigationBean.ListsBean.ItemsBean item = items.get(position);
        String type = item.getType();
        // Any other type, null included, gets the audio icon.
        boolean folder = "playlist".equals(type) || "folder".equals(type) || "remdisk".equals(type) || "cuefile".equals(type);
        holder.icon.setImageResource(folder ? R.drawable.file_list_floder : R.drawable.file_list_audio);
        holder.title.setText(item.getTitle());
        // TextUtils.isEmpty counts null as empty. Artist "A" with album "B" gives "A - B", album
        // missing gives "A" and artist missing gives "B". With both missing the subtitle is empty
        // or null, and the next lines hide it.
        String subtitle = TextUtils.isEmpty(item.getAlbum()) ? item.getArtist()
                : TextUtils.isEmpty(item.getArtist()) ? item.getAlbum() : item.getArtist() + " - " + item.getAlbum();
        holder.subtitle.setText(subtitle);
        holder.subtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        // The listener field is read at click time, so a listener set after binding still gets the
        // click; with none set the tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(v, item.getUri());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
