/*
 * Lists tracks as rows or grid cells, picking the cell layout from dataType and building each cell
 * as a BrowseMusicListViewHolder. The adapter keeps the track list and a set of selected indices:
 * clearAll and replaceAll reset both, while the selection methods change only the set and leave
 * redraws to the caller. In multi-select mode a tap toggles the cell and reports the counts
 * through BrowseItemClickListener; otherwise it passes the track to the BrowseItemOnclickListener.
 * Tapping the cue label sends its track to onCueClick in either mode.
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
import net.zalrofen.solink.app.response_entity.BrowseMusicResultEntity;

public class BrowseMusicListAdapter extends RecyclerView.Adapter<BrowseMusicListViewHolder> {

    private BrowseItemOnclickListener onclickListener;

    private boolean isMultiSelect;
    private List<BrowseMusicResultEntity.ResultBean.MusicBean> list;
    private BrowseItemClickListener itemClickListener;
    /**
     * Holds indices into list. clearAll and replaceAll clear it because, against new data, the old
     * indices would point at other tracks.
     */
    private Set<Integer> selectedPos;
    private boolean flag;

    private int dataType;
    /**
     * The listener and flag are passed to every view holder the adapter creates; dataType picks
     * the layout and is set only here.
     */
    public BrowseMusicListAdapter(BrowseItemOnclickListener onclickListener, int dataType, boolean flag) {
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

    public void setSelectState(int pos) {
        if (selectedPos.contains(pos))
            selectedPos.remove(pos);
        else
            selectedPos.add(pos);
    }

    public List<BrowseMusicResultEntity.ResultBean.MusicBean> getAdapterList() {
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
    public void replaceAll(List<BrowseMusicResultEntity.ResultBean.MusicBean> itemList) {
        // Keeps the caller's list object itself, so later appends from updateData go into that
        // list.
        this.list = itemList;
        selectedPos.clear();
        notifyDataSetChanged();
    }

    /**
     * 更新数据
     */
    public void updateData(List<BrowseMusicResultEntity.ResultBean.MusicBean> list) {
        this.list.addAll(list);
        // The inserted range starts at the old size: 15 rows plus 5 new gives a size of 20 and an
        // insert at 15 covering 5 rows.
        notifyItemRangeInserted(this.list.size() - list.size(), list.size());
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
        // Flips each index from 0 to size minus 1; any index outside that range is left as it is.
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
    public BrowseMusicListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // dataType 0 and 1 both use the list layout; any other value uses the grid layout.
        if (dataType == 0)// 列表视图
            return new BrowseMusicListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_music_item_list, parent, false), onclickListener, flag);
        else if (dataType == 1)
            return new BrowseMusicListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_music_item_list, parent, false), onclickListener, flag);
        else
            return new BrowseMusicListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_music_item_grid, parent, false), onclickListener, flag);
    }

    public BrowseMusicResultEntity.ResultBean.MusicBean getSubsBean(int pos) {
        return list.get(pos);
    }

    @Override
    public void onBindViewHolder(@NonNull BrowseMusicListViewHolder holder, int position) {
        // The handlers below capture the bound position.
        int pos = position;
        holder.bind(list.get(pos));

        if (isMultiSelect) {
            // In multi-select mode a mask covers the cell, and the edit icon shows selected or
            // unselected according to selectedPos.
            holder.maskview.setVisibility(View.VISIBLE);
            holder.iv_edit.setVisibility(View.VISIBLE);
            if (selectedPos.contains(pos))
                holder.iv_edit.setImageResource(R.drawable.icon_item_selected);
            else
                holder.iv_edit.setImageResource(R.drawable.icon_item_unselected);
        } else {
            holder.maskview.setVisibility(View.GONE);
            holder.iv_edit.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multi-select mode a tap toggles and redraws only this cell; otherwise the
                // track at the captured position goes to onItemClick.
                if (isMultiSelect) {
                    setSelectState(pos);
                    notifyItemChanged(pos);
                    if (itemClickListener != null)
                        itemClickListener.onSelectedClick(getSelectedItemCount(), getItemCount());
                } else {
                    if (onclickListener != null)
                        onclickListener.onItemClick(getSubsBean(pos));
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null)
                    return itemClickListener.onItemLongClick(v, pos);
                return false;
            }
        });

        // The cue handler is attached on every bind, whatever the mode. The holder hides the cue
        // label for tracks without a cue, so only tracks that have one can reach onCueClick.
        holder.tv_cue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclickListener != null)
                    onclickListener.onCueClick(getSubsBean(pos));
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
