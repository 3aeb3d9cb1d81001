/*
 * Holds search result rows for a RecyclerView and builds each row from searcher_main_item. Each
 * row gets its item through the holder's bind, along with one click listener that all rows share.
 * Every change to the list redraws the whole list.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.api.ResultsItem;

public class SearchAdapter extends RecyclerView.Adapter<SearchViewHolder> {

    private List<ResultsItem> list =new ArrayList<>();
    AdapterItemOnclickListener onclickListener;
    public SearchAdapter(AdapterItemOnclickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

    public void clearAll() {
        list.clear();
        notifyDataSetChanged();
    }

    public void replaceAll(List<ResultsItem> list) {
        this.list.clear();
        // From here on the adapter holds the caller's list itself, so later clearAll and
        // updateData calls change that list. The list must not be null, because getItemCount reads
        // its size.
        this.list = list;
        notifyDataSetChanged();
    }

    public void updateData(List<ResultsItem> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.searcher_main_item,parent,false),onclickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
