/*
 * Shows a numbered list of tracks, each row with a title, an optional time and, in multi-select
 * mode, a selection icon. The track list and a set of selected row indices are shared state:
 * clearAll and replaceAll reset both, while selectAll, reverseSelect and unselectAll change only
 * the set, so the caller must refresh the rows before the icons change. onBindViewHolder fills a
 * row through MusicListViewHolder.bind. It then attaches handlers that toggle selection in
 * multi-select mode, or otherwise report the click to the BrowseItemClickListener, which on a long
 * press also gets the playlist string given to replaceAll.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.response_entity.BrowseMusicResultEntity;

public class BrowseMusicInfoListAdapter extends RecyclerView.Adapter<BrowseMusicInfoListAdapter.MusicListViewHolder> {

    private BrowseItemOnclickListener onclickListener;

    private boolean isMultiSelect;
    private List<BrowseMusicResultEntity.ResultBean.MusicBean> list;
    private BrowseItemClickListener itemClickListener;
    /**
     * Holds row indices, not the items themselves, so the indices stay meaningful only while the
     * list keeps its order; this is why replaceAll and clearAll empty the set.
     */
    private Set<Integer> selectedPos;
    private int dataType;
    private boolean flag;
    /**
     * Set only by replaceAll and passed unchanged to onItemLongClick; it is null until replaceAll
     * is first called.
     */
    private String playlist;

    public BrowseMusicInfoListAdapter(BrowseItemOnclickListener onclickListener, int dataType, boolean flag) {
        this.onclickListener = onclickListener;
        this.dataType = dataType;
        this.flag = flag;
        isMultiSelect = false;
        list = new ArrayList<>();
        selectedPos = new HashSet<>();
    }

    public interface BrowseItemClickListener {
        boolean onItemLongClick(View view, int pos, String playlist);

        void onItemClick(View view, int pos);

        void onSelectedClick(int selectedCount, int totalCount);
    }

    public void setItemClickListener(BrowseItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List<BrowseMusicResultEntity.ResultBean.MusicBean> getAdapterList() {
        return list;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.isMultiSelect = multiSelect;
    }

    /**
     * Toggles one index, so calling it twice on position 3 leaves the set as it was. It does not
     * redraw; the click handler follows it with notifyItemChanged.
     */
    public void setSelectState(int pos) {
        if (selectedPos.contains(pos))
            selectedPos.remove(pos);
        else
            selectedPos.add(pos);
    }

    /**
     * 清空适配器
     */
    public void clearAll() {
        list.clear();
        selectedPos.clear();
        notifyDataSetChanged();
    }

    /**
     * 数据替换
     */
    public void replaceAll(List<BrowseMusicResultEntity.ResultBean.MusicBean> itemList, String playlist) {
        // Keeps the caller's list object itself, so later updateData and clearAll calls change
        // that same list.
        this.list = itemList;
        this.playlist = playlist;
        selectedPos.clear();
        notifyDataSetChanged();
    }

    /**
     * 更新数据
     */
    public void updateData(List<BrowseMusicResultEntity.ResultBean.MusicBean> list) {
        // Appends, then announces only the new range: with 20 rows and 10 added, the size becomes
        // 30 and rows 20 to 29 are reported inserted. Selected indices stay valid because the
        // earlier rows keep their positions.
        this.list.addAll(list);
        notifyItemRangeInserted(this.list.size() - list.size(), list.size());
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Adds every index from 0 to size minus 1. Like the other selection methods it does not
        // notify, so the visible icons change only after the caller refreshes.
        for (int i = 0; i < list.size(); i++)
            selectedPos.add(i);
    }

    /**
     * 反选
     */
    public void reverseSelect() {
        // Flips each index: with 4 rows and {0, 2} selected, the set becomes {1, 3}.
        for (int i = 0; i < list.size(); i++)
            if (selectedPos.contains(i))
                selectedPos.remove(i);
            else
                selectedPos.add(i);
    }

    /**
     * 取消全选
     */
    public void unselectAll() {
        selectedPos.clear();
    }

    public Set<Integer> getSelectedPos() {
        return selectedPos;
    }

    public int getSelectedItemCount() {
        return selectedPos.size();
    }

    @NonNull
    @Override
    public MusicListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MusicListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_music_item, parent, false));
    }

    public BrowseMusicResultEntity.ResultBean.MusicBean getSubsBean(int pos) {
        return list.get(pos);
    }

    @Override
    public void onBindViewHolder(@NonNull MusicListViewHolder holder, int position) {
        // The bound position gives the row number and is the index the click handlers below
        // capture.
        int pos = position;

        holder.bind(list.get(pos), pos);

        // The icon shows only in multi-select mode and reflects membership in selectedPos; outside
        // that mode it is removed from the layout.
        if (isMultiSelect) {
            holder.ivState.setVisibility(View.VISIBLE);
            if (selectedPos.contains(pos))
                holder.ivState.setImageResource(R.drawable.icon_item_selected);
            else
                holder.ivState.setImageResource(R.drawable.icon_item_unselected);
        } else {
            holder.ivState.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multi-select mode a tap toggles this row, redraws only this row and reports
                // the new selected count against the total, for example 3 of 12.
                if (isMultiSelect) {
                    setSelectState(pos);
                    notifyItemChanged(pos);
                    if (itemClickListener != null)
                        itemClickListener.onSelectedClick(getSelectedItemCount(), getItemCount());
                } else {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(v, pos);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener's return value decides whether the long press is consumed; with no
                // listener set, the press is not consumed.
                if (itemClickListener != null)
                    return itemClickListener.onItemLongClick(v, pos, playlist);
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class MusicListViewHolder extends RecyclerView.ViewHolder {

        TextView tvIndex, tvTitle, tvTime;
        ImageView ivState;

        public MusicListViewHolder(@NonNull View itemView) {
            super(itemView);

            tvIndex = itemView.findViewById(R.id.tv_index);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivState = itemView.findViewById(R.id.iv_state);
        }

        public void bind(BrowseMusicResultEntity.ResultBean.MusicBean bean, int pos) {
            // Row numbers are 1-based and padded to two digits: position 0 shows 01, and position
            // 99 shows 100.
            tvIndex.setText(String.format("%02d", pos + 1));
            tvTitle.setText(bean.getMusicName());
            // The index text is shown as a time only when it contains a colon, such as 03:45; any
            // other value hides the time view.
            if (bean.getMusicIndex().contains(":")) {
                tvTime.setText(bean.getMusicIndex());
                tvTime.setVisibility(View.VISIBLE);
            } else {
                tvTime.setVisibility(View.GONE);
            }
        }
    }

}
