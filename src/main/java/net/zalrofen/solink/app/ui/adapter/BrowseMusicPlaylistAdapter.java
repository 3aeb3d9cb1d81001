/*
 * Lists playlists as rows or grid cells built as BrowseMusicPlaylistViewHolder, keeping the
 * playlist entries and a set of selected indices. clearAll and replaceAll reset the selection
 * along with the data, while the select methods change only the set and leave redraws to the
 * caller. In multi-select mode a tap toggles the cell and reports the counts; otherwise it hands
 * the playlist entry to the BrowseItemOnclickListener. A long press goes to the
 * BrowseItemClickListener.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.response_entity.PlaylistsGetAllEntity;

public class BrowseMusicPlaylistAdapter extends RecyclerView.Adapter<BrowseMusicPlaylistViewHolder> {

    private BrowseItemOnclickListener onclickListener;

    private boolean isMultiSelect;
    private List<PlaylistsGetAllEntity.ResultBean> list;
    private BrowseItemClickListener itemClickListener;
    private Set<Integer> selectedPos;
    private int dataType;
    private boolean flag;
    /**
     * dataType is read only when view holders are created; the listener and flag are passed to
     * each holder.
     */
    public BrowseMusicPlaylistAdapter(BrowseItemOnclickListener onclickListener, int dataType, boolean flag) {
        this.onclickListener = onclickListener;
        this.dataType = dataType;
        this.flag = flag;
        isMultiSelect = false;
        list = new ArrayList<>();
        selectedPos = new HashSet<>();
    }

    public interface BrowseItemClickListener {
        boolean onItemLongClick(View v, int pos);
        void onSelectedClick(int selectedCount, int totalCount);
    }

    public void setItemClickListener(BrowseItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.isMultiSelect = multiSelect;
    }

    /**
     * Toggles one index: an index that is present is removed, and an absent one is added. It does
     * not redraw by itself.
     */
    public void setSelectedState(int pos) {
        if (selectedPos.contains(pos))
            selectedPos.remove(pos);
        else
            selectedPos.add(pos);
    }

    public List<PlaylistsGetAllEntity.ResultBean> getAdapterList() {
        return list;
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
    public void replaceAll(List<PlaylistsGetAllEntity.ResultBean> itemList) {
        // Stores the given list object itself and clears the selected indices, because they
        // referred to the old entries.
        this.list = itemList;
        selectedPos.clear();
        notifyDataSetChanged();
    }
    /**
     * 更新数据
     */
    public void updateData(List<PlaylistsGetAllEntity.ResultBean> list) {
        // Redraws every row after appending rather than only the new range.
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * 全选
     */
    public void selectAll() {
        for (int i = 0; i < list.size(); i++)
            selectedPos.add(i);
    }
    /**
     * 反选
     */
    public void reverseSelect() {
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
    public BrowseMusicPlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // dataType 0 and 1 choose the list layout; every other value chooses the grid layout.
        if (dataType == 0 || dataType == 1)// 列表视图
            return new BrowseMusicPlaylistViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_playlist_item_list,
                    parent, false), onclickListener, flag);
        else
            return new BrowseMusicPlaylistViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_playlist_item_grid,
                    parent, false), onclickListener, flag);
    }

    public PlaylistsGetAllEntity.ResultBean getSubsBean(int pos) {
        return list.get(pos);
    }

    @Override
    public void onBindViewHolder(@NonNull BrowseMusicPlaylistViewHolder holder, int position) {
        // Uses the bound position, which the handlers below capture.
        int pos = position;
        holder.bind(list.get(pos));

        // The edit icon shows only in multi-select mode, and its image follows membership in
        // selectedPos.
        if (isMultiSelect) {
            holder.iv_edit.setVisibility(View.VISIBLE);
            if (selectedPos.contains(pos))
                holder.iv_edit.setImageResource(R.drawable.icon_item_selected);
            else
                holder.iv_edit.setImageResource(R.drawable.icon_item_unselected);
        } else {
            holder.iv_edit.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMultiSelect) {
                    setSelectedState(pos);
                    notifyItemChanged(pos);
                    if (itemClickListener != null)
                        itemClickListener.onSelectedClick(getSelectedItemCount(), getItemCount());
                } else {
                    // Outside multi-select mode, the tapped entry is looked up by the captured
                    // position and passed to onItemClick; with no listener set, the tap does
                    // nothing.
                    if (onclickListener != null)
                        onclickListener.onItemClick(getAdapterList().get(pos));
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener decides whether the long press is consumed; with no listener set,
                // this returns false.
                if (itemClickListener != null)
                    return itemClickListener.onItemLongClick(v, pos);
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
