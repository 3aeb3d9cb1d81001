/*
 * Shows singer entries in a RecyclerView with an optional multi-select mode.
 * BrowseMusicSingerListViewHolder fills each row; this adapter adds the selection overlay and the
 * click handling. Selection is a set of row positions kept apart from the data list. clearAll and
 * replaceAll clear it, but updateData does not. The selection methods change only the set, so
 * callers must notify the adapter before rows redraw. A tap toggles selection in multi-select mode
 * and otherwise reports the item to onclickListener. A long press goes to itemClickListener.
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
import net.zalrofen.solink.app.response_entity.BrowseMusicSingerEntity;

public class BrowseMusicSingerListAdapter extends RecyclerView.Adapter<BrowseMusicSingerListViewHolder> {

    private List<BrowseMusicSingerEntity.ResultBean.MusicSinger> list;
    private BrowseItemOnclickListener onclickListener;
    private BrowseMusicSingerListAdapter.BrowseItemClickListener itemClickListener;
    /**
     * Picks the item layout in onCreateViewHolder: 0 and 1 give the list layout, and any other
     * value gives the grid layout.
     */
    private int dataType;
    /**
     * Passed to each holder as its reviewByImg flag.
     */
    private boolean flag;
    private boolean isMultiSelect;
    /**
     * Holds the positions (indices into list) of selected rows. They are not shifted when rows are
     * appended.
     */
    private Set<Integer> selectedPos;

    public void setItemClickListener(BrowseItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setMultiSelect(boolean multiSelect) {
        isMultiSelect = multiSelect;
    }

    /**
     * Toggles one position: an unselected 3 becomes selected, and a selected 3 is removed. The
     * adapter is not notified.
     */
    public void setSelectState(int pos) {
        if (selectedPos.contains(pos)) {
            selectedPos.remove(pos);
        } else {
            selectedPos.add(pos);
        }
    }
    public List<BrowseMusicSingerEntity.ResultBean.MusicSinger> getAdapterList(){
        return list;
    }
     public void clearAll(){
         list.clear();
         selectedPos.clear();
         notifyDataSetChanged();
     }

         /**
          * Keeps the given list itself, not a copy, so later clearAll and updateData calls change
          * the caller's list too.
          */
         public void replaceAll(List<BrowseMusicSingerEntity.ResultBean.MusicSinger> list){
             this.list=list;
             selectedPos.clear();
             notifyDataSetChanged();
         }
         public void updateData(List<BrowseMusicSingerEntity.ResultBean.MusicSinger> list) {
             this.list.addAll(list);
             // The inserted range starts at the old size. For example, 10 rows plus 5 new ones
             // notifies positions 10 to 14.
             notifyItemRangeInserted(this.list.size() - list.size(), list.size());
         }

         public interface BrowseItemClickListener {
             // isSelected: item选中的个数, total: item的总个数
             void onSelectedClick(int isSelected, int total);
             /**
              * The returned value becomes the long-click result, so true consumes the press.
              */
             boolean onItemLongClick(View view, int pos);
         }

         public BrowseMusicSingerListAdapter(BrowseItemOnclickListener onclickListener, int dataType, boolean flag) {
             this.onclickListener = onclickListener;
             this.dataType = dataType;
             this.flag = flag;
             this.isMultiSelect = false;
             list = new ArrayList<>();
             this.selectedPos = new HashSet<>();
         }

         /**
          * Return selected positions
          */
         public Set<Integer> getSelectedPos() {
             return selectedPos;
         }

         public void selectAll() {
             for (int i = 0; i < list.size(); i++) {
                 selectedPos.add(i);
             }
         }

         /**
          * Flips every position from 0 to size-1. For example, with 4 rows and {1} selected, the
          * set becomes {0, 2, 3}.
          */
         public void reverseSelect() {
             for (int i = 0; i < list.size(); i++) {
                 if (selectedPos.contains(i)) {
                     selectedPos.remove(i);
                 } else {
                     selectedPos.add(i);
                 }
             }
         }

         public int getSelectedItemCount() {
             return selectedPos.size();
         }

         public void unselectAll() {
             selectedPos.clear();
         }

         @Override
         public BrowseMusicSingerListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
             // viewType is not consulted; only dataType decides which layout is inflated.
             if (dataType == 0) {
                 View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_music_singer_item_list, parent, false);
                 return new BrowseMusicSingerListViewHolder(v, onclickListener, flag);
             } else if (dataType == 1) {
                 View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_music_singer_item_list, parent, false);
                 return new BrowseMusicSingerListViewHolder(v, onclickListener, flag);
             } else {
                 View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_music_singer_item_grid, parent, false);
                 return new BrowseMusicSingerListViewHolder(v, onclickListener, flag);
             }
         }

         public BrowseMusicSingerEntity.ResultBean.MusicSinger getSubsBean(int position) {
             return list.get(position);
         }

         @Override
         public void onBindViewHolder(BrowseMusicSingerListViewHolder holder, int position) {
             // The listeners below capture pos, so they act on the position the row had when it
             // was bound.
             final int pos = position;
             holder.bind(list.get(pos));

             // The mask and check icon are set on every bind, because a recycled holder keeps
             // whatever state its previous row left.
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
                     if (isMultiSelect) {
                         // The toggle comes first, then only this row is redrawn so its check icon
                         // updates. The listener then gets the new selected count and the total
                         // row count.
                         setSelectState(pos);
                         // 更新item状态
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
                         return itemClickListener.onItemLongClick(v, pos);
                     }
                     // Without a listener, the long press is not consumed.
                     return false;
                 }
             });
         }



         @Override
         public int getItemCount() {
             return list.size();
         }


     }
