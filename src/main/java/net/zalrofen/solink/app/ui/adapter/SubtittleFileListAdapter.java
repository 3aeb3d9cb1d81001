/*
 * Shows a list of file entries as rows in a RecyclerView and keeps them in step with the data.
 * Each row is inflated from subtittlefilelist_item and handed to a SubtittleFilelistViewHolder
 * along with the one click listener given to the constructor. The list is changed only through
 * clearAll, replaceAll and updateData, and each ends with notifyDataSetChanged so that every
 * visible row is bound again.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.api.SubtittleDetail;

public class SubtittleFileListAdapter extends RecyclerView.Adapter<SubtittleFilelistViewHolder> {


    private List<SubtittleDetail.SubBean.SubsBean.FilelistBean> list = new ArrayList<>();

    AdapterItemOnclickListener2 onclickListener;

    public  SubtittleFileListAdapter( AdapterItemOnclickListener2 onclickListener){
        this.onclickListener = onclickListener;
    }

    public void clearAll() {
        this.list.clear();
        notifyDataSetChanged();
    }

    /**
     * Empties the list it currently holds and then keeps the caller's list object itself, so later
     * changes the caller makes to that object show up here. If the caller passes the object
     * already held, the clear runs on it first and the adapter ends up empty.
     */
    public void replaceAll(List<SubtittleDetail.SubBean.SubsBean.FilelistBean> list) {
        this.list.clear();
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list instead of replacing it, so two calls with three entries each
     * give six rows.
     */
    public void updateData(List<SubtittleDetail.SubBean.SubsBean.FilelistBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public SubtittleFilelistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubtittleFilelistViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.subtittlefilelist_item, parent, false), onclickListener);
    }

    /**
     * Gives the entry at an adapter position, the same kind of index that a row's click reports.
     */
    public SubtittleDetail.SubBean.SubsBean.FilelistBean getSubsBean(int position){
        return list.get(position);
    }

    @Override
    public void onBindViewHolder(SubtittleFilelistViewHolder holder, int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
