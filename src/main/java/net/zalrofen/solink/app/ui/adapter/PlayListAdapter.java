/*
 * Adapter for a ListView over PlayListEntity items. Rows are inflated from item_play_list and
 * rebound on each getView.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.response_entity.PlayListEntity;
import net.zalrofen.solink.app.ui.listener.ItemDeleteInterFace;

/**
 * Rows of the favourites play list: the title, coloured when its file is the one playing, and a
 * delete button shown in delete mode that reports the row's position.
 */
public class PlayListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PlayListEntity> list;
    private ItemDeleteInterFace deleteInterFace;
    private String curPlayFile;

    /**
     * curPlayFile may be null; in that case no row is coloured.
     */
    public PlayListAdapter(Context context, List<PlayListEntity> list, ItemDeleteInterFace deleteInterFace, String curPlayFile) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.deleteInterFace = deleteInterFace;
        this.curPlayFile = curPlayFile;
    }

    /**
     * No notify call is made here, so the caller must call notifyDataSetChanged to recolour the
     * rows.
     */
    public void setCurrenPlayFile(String curPlayFile) {
        this.curPlayFile = curPlayFile;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_play_list, parent, false);
        }
        PlayListEntity item = list.get(position);
        TextView tvTitle = convertView.findViewById(R.id.tv_title);
        ImageView ivDelete = convertView.findViewById(R.id.iv_delete);
        tvTitle.setText(item.getTitle());
        // A row with a null file is never shown as playing.
        boolean playing = item.getFile() != null && item.getFile().equals(curPlayFile);
        tvTitle.setTextColor(playing ? convertView.getResources().getColor(R.color.greenColor) : Color.BLACK);
        // The delete button shows per item, from that item's own deleteMode flag.
        ivDelete.setVisibility(item.isDeleteMode() ? View.VISIBLE : View.GONE);
        // The listener captures this bind's position; deleteInterFace must not be null.
        ivDelete.setOnClickListener(v -> deleteInterFace.deleteItem(position));
        return convertView;
    }
}
