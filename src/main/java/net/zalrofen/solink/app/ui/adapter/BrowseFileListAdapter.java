/*
 * Feeds file entries to a RecyclerView and creates every holder from one layout chosen by
 * dataType, passing flag on as the holder's image-preview switch. The public methods replace the
 * list, append to it or clear it, and each one notifies the RecyclerView. onBindViewHolder hands
 * each position's bean to BrowseFilelistViewHolder.bind.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.response_entity.BrowseResultEntity;

public class BrowseFileListAdapter extends RecyclerView.Adapter<BrowseFilelistViewHolder> {
    private List<BrowseResultEntity.ResultBean.FilesBean> list = new ArrayList<>();
    int dataType = 0;
    BrowseItemOnclickListener onclickListener;
    boolean flag;

    public BrowseFileListAdapter(BrowseItemOnclickListener onclickListener, int dataType, boolean flag) {
        this.onclickListener = onclickListener;
        this.dataType = dataType;
        this.flag = flag;
    }

    /**
     * Returns the live list, so changes made by the caller bypass the adapter notifications.
     */
    public List<BrowseResultEntity.ResultBean.FilesBean> getAdapterList(){
        return list;
    }

    public void clearAll() {
        list.clear();
        notifyDataSetChanged();
    }

    public void replaceAll(List<BrowseResultEntity.ResultBean.FilesBean> list) {
        // The caller's list is kept by reference, so later updateData and clearAll calls modify
        // that same object.
        this.list = list;
        notifyDataSetChanged();
    }

    public void updateData(List<BrowseResultEntity.ResultBean.FilesBean> listdata) {
        list.addAll(listdata);
        // The insert range starts at the old size: with 20 items and 10 added, size becomes 30 and
        // the inserted range covers positions 20 to 29.
        notifyItemRangeInserted(list.size() - listdata.size(), listdata.size());
    }


    @Override
    public BrowseFilelistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored. dataType 0 uses browse_item, 1 uses browse_item3 and any other
        // value uses browse_item2.
        if (dataType == 0) {
            return new BrowseFilelistViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.browse_item, parent, false), onclickListener, flag);
        } else if (dataType == 1) {
            return new BrowseFilelistViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.browse_item3, parent, false), onclickListener, flag);
        } else {
            return new BrowseFilelistViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.browse_item2, parent, false), onclickListener, flag);
        }
    }

    public BrowseResultEntity.ResultBean.FilesBean getSubsBean(int i) {
        return list.get(i);
    }

    @Override
    public void onBindViewHolder(BrowseFilelistViewHolder holder, int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
