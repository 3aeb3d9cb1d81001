/*
 * Lists subtitle entries in a RecyclerView, and each entry can show a nested list of files.
 * Entries come from replaceAll. The files for each entry arrive separately through updateData, as
 * a map keyed by entry position. Each bind pairs an entry with the map's value for its position,
 * so an entry with no value in the map is drawn collapsed.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.api.SubsBean;
import net.zalrofen.solink.app.ui.api.SubtittleDetail;

public class SearchSubtittleAdapter extends RecyclerView.Adapter<SearchSubtittleViewHolder> {
    private List<SubsBean> list = new ArrayList<>();
    /**
     * Keyed by position in list, not by entry id, so the map only matches entries for the current
     * order of list.
     */
    private Map<Integer,List<SubtittleDetail.SubBean.SubsBean.FilelistBean>> childMaps = new HashMap<>();
    AdapterItemOnclickListener2 onclickListener;

    public SearchSubtittleAdapter( AdapterItemOnclickListener2 onclickListener) {
        this.onclickListener = onclickListener;
    }


    public void clearAll() {
        list.clear();
        notifyDataSetChanged();
    }

    public void replaceAll(List<SubsBean> list) {
        this.list.clear();
       this.list = list;
        notifyDataSetChanged();
    }

    public void updateData(Map<Integer,List<SubtittleDetail.SubBean.SubsBean.FilelistBean>> childMaps){
        // Replaces the whole map rather than merging into it, so the caller must pass the child
        // rows of every entry that should stay expanded.
        this.childMaps = childMaps;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public SearchSubtittleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new  SearchSubtittleViewHolder (LayoutInflater.from(parent.getContext())
                .inflate(R.layout.searchsubtittle_item,parent,false),onclickListener);
    }
    /**
     * Lets click handlers turn a position reported by a holder back into its entry.
     */
    public SubsBean getSubsBean(int position){
        return list.get(position);
    }
    @Override
    public void onBindViewHolder(@NonNull SearchSubtittleViewHolder holder, int position) {
        Log.e("onBindViewHolder",childMaps.get(position)+"onBindViewHolder==="+position+"  id="+list.get(position).getId());
        holder.bind(list.get(position),childMaps.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
