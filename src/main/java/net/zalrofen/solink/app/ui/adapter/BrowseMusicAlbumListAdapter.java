/*
 * Shows music albums in a RecyclerView and offers a multi-select mode. The selection is a set of
 * row positions kept apart from the album data. replaceAll and clearAll reset it, while updateData
 * appends albums and leaves it untouched. In multi-select mode a click toggles the row and reports
 * selected and total counts to BrowseItemClickListener; otherwise the album goes to
 * BrowseItemOnclickListener. Long clicks go to BrowseItemClickListener. dataType picks a list or
 * grid row layout.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.response_entity.BrowseMusicAlbumEntity;

public class BrowseMusicAlbumListAdapter extends RecyclerView.Adapter<BrowseMusicAlbumListViewHolder> {
    private List<BrowseMusicAlbumEntity.ResultBean.MusicAlbum> list;
    private boolean flag;
    private BrowseItemClickListener itemClickListener;
    private BrowseItemOnclickListener onclickListener;
    private boolean isMultiSelect;
    /**
     * Holds indices into list, not album objects, so they refer to whatever album is at each
     * position.
     */
    private Set<Integer> selectedPos;
    private int dataType;

    public void setItemClickListener(BrowseItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public BrowseMusicAlbumListAdapter(BrowseItemOnclickListener listener, int datatype, boolean reviewByImg) {
        this.onclickListener=listener;
        this.dataType=datatype;
        this.flag=reviewByImg;
        isMultiSelect = false;
        list=new ArrayList<>();
        selectedPos = new HashSet<>();
    }

    /**
     * Only the flag changes here. Rows show or hide their mask and check icon after the caller
     * triggers a rebind.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.isMultiSelect = multiSelect;
    }
    /**
     * A position is removed if present and added if absent, so calling twice restores the previous
     * state.
     */
    public void setSelectedState(int position) {
        if (selectedPos.contains(position)) {
            selectedPos.remove(position);
        } else {
            selectedPos.add(position);
        }
    }


    public List<BrowseMusicAlbumEntity.ResultBean.MusicAlbum> getAdapterList(){
        return list;
    }

    public void clearAll(){
        list.clear();
        selectedPos.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list by reference, clears the selection and redraws every row.
     */
    public void replaceAll(List<BrowseMusicAlbumEntity.ResultBean.MusicAlbum> list){
       this.list = list;
       selectedPos.clear();
       notifyDataSetChanged();
    }

    public void updateData(List<BrowseMusicAlbumEntity.ResultBean.MusicAlbum> list){
        this.list.addAll(list);
        // The start of the inserted range is the new size minus the added count. For example, 20
        // albums plus 10 new ones notify positions 20 to 29.
        notifyItemRangeInserted(this.list.size() - list.size(), list.size());
    }

    /**
     * Like reverseSelect and unselectAll, this changes only the set and does not notify the
     * RecyclerView.
     */
    public void selectAll() {
        for (int i = 0; i < list.size(); i++) {
            selectedPos.add(i);
        }
    }

    public void reverseSelect(){
        for (int i = 0; i < list.size();i++){
            if(selectedPos.contains(i)) {
                selectedPos.remove(i);
            }else {
                selectedPos.add(i);
            }
        }
    }

    public void unselectAll() {
        selectedPos.clear();
    }

    public Set<Integer> getSelectedPos() {
        return selectedPos;
    }

    public int getSelectedItemCount() {
        return selectedPos.size();
    }

    @Override
    public BrowseMusicAlbumListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // dataType 0 or 1 gives the list layout, and any other value gives the grid layout.
        if (dataType==0)
            return new BrowseMusicAlbumListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_music_album_item_list, parent, false),onclickListener,flag);
        else if (dataType==1)
            return new BrowseMusicAlbumListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_music_album_item_list, parent, false),onclickListener,flag);
        else
            return new BrowseMusicAlbumListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_music_album_item_grid, parent, false),onclickListener,flag);
    }

    public BrowseMusicAlbumEntity.ResultBean.MusicAlbum getSubsBean(int position){
        return list.get(position);
    }

    @Override
    public void onBindViewHolder(BrowseMusicAlbumListViewHolder holder, int position) {
        // The position is captured at bind time, and both click handlers act on this stored index.
        final int pos = position;
        holder.bind(list.get(pos));
        if (isMultiSelect) {
            holder.maskview.setVisibility(View.VISIBLE);
            holder.iv_edit.setVisibility(View.VISIBLE);
            if (selectedPos.contains(pos)) {
                holder.iv_edit.setImageResource(R.drawable.icon_item_selected);
            } else {
                holder.iv_edit.setImageResource(R.drawable.icon_item_unselected);
            }
        } else {
            holder.maskview.setVisibility(View.GONE);
            holder.iv_edit.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click toggles the position, redraws only that row, then reports how many are
                // selected out of the total.
                if (isMultiSelect) {
                    setSelectedState(pos);
                    notifyItemChanged(pos);
                    if (itemClickListener != null) {
                        itemClickListener.onSelectedClick(getSelectedItemCount(), getItemCount());
                    }
                } else {
                    if (onclickListener != null) {
                        onclickListener.onItemClick(getSubsBean(pos));
                    }
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    return itemClickListener.onItemLongClick(v,pos);
                }

                // Returning false, when no listener is set, leaves the long press unconsumed.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * onSelectedClick receives the selected count and the total row count; onItemLongClick's
     * result decides whether the long press is consumed.
     */
    public interface BrowseItemClickListener {
        void onSelectedClick(int temp, int total);

        boolean onItemLongClick(View v,int pos);
    }
}
