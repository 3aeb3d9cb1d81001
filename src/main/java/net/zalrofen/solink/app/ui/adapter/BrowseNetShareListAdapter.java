/*
 * Lists network share entries in a RecyclerView using the browse_item layout.
 * BrowseNetSharelistViewHolder fills each row, receives the click listener and handles taps. This
 * adapter only manages the list and creates the holders.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.response_entity.NetShareResponse;

public class BrowseNetShareListAdapter extends RecyclerView.Adapter<BrowseNetSharelistViewHolder> {
    private List<NetShareResponse.ResultBean.FilesBean> list;
    BrowseNetshareItemOnclickListener onclickListener;
    public List<NetShareResponse.ResultBean.FilesBean> getAdapterList(){
        return list;
    }
    public void clearAll(){
        list.clear();
        notifyDataSetChanged();
    }

    public void replaceAll(List<NetShareResponse.ResultBean.FilesBean> list){
        // Stores the given list itself, not a copy, so later clearAll and updateData calls change
        // that same list.
        this.list=list;
        notifyDataSetChanged();
    }
    public void updateData(List<NetShareResponse.ResultBean.FilesBean> list) {
            this.list.addAll(list);
            // Appending redraws the whole list instead of notifying just the inserted range.
            notifyDataSetChanged();
    }

    public BrowseNetShareListAdapter(BrowseNetshareItemOnclickListener onclickListener){
        this.onclickListener=onclickListener;
        list=new ArrayList<>();
    }

    @Override
    public BrowseNetSharelistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_item, parent, false);
                // viewType is not consulted; every row gets the same layout and listener.
                return new BrowseNetSharelistViewHolder(v,onclickListener);
    }

    public  NetShareResponse.ResultBean.FilesBean getSubsBean(int position){
        return list.get(position);
    }

    @Override
    public void onBindViewHolder(BrowseNetSharelistViewHolder holder, int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
