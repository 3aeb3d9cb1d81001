/*
 * Lists plain strings in a RecyclerView with one TextView per row, and reports taps by position to
 * a listener that can be set. The adapter holds the list it is given by reference, so replaceAll,
 * clearAll and updateData all act on a list the caller also holds. Rows redraw through the
 * standard notify calls.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.listener.FastClickListener;

public class BrowseMusicTypeListAdapter extends RecyclerView.Adapter<BrowseMusicTypeListAdapter.MusicTypeListViewHolder> {

    private List<String> list;
    private BrowseItemClickListener itemClickListener;

    public void setItemClickListener(BrowseItemClickListener listener) {
        itemClickListener = listener;
    }

    public List<String> getAdapterList(){
        return list;
    }
    public void clearAll(){
        list.clear();
        notifyDataSetChanged();
    }

    public void replaceAll(List<String> list){
        this.list=list;
        notifyDataSetChanged();
    }

    public void updateData(List<String> list) {
        this.list.addAll(list);
        // The inserted range starts at the old size. For example, 3 rows plus 2 new ones notifies
        // positions 3 and 4.
        notifyItemRangeInserted(this.list.size() - list.size(), list.size());
    }

    public BrowseMusicTypeListAdapter(List<String> subsBean) {
        list = subsBean;
    }

    public interface BrowseItemClickListener {
        void onItemClick(View view, int pos);
    }

    @Override
    public MusicTypeListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_music_type, parent, false);
        return new MusicTypeListViewHolder(v);
    }

    public String getSubsBean(int position) {
        return list.get(position);
    }

    @Override
    public void onBindViewHolder(MusicTypeListViewHolder holder, int position) {
        // The position is captured at bind time, and that value is what the listener receives.
        final int pos = position;
        holder.tvText.setText(getSubsBean(pos));

        // Taps go through FastClickListener, whose onFastClick passes the view and position on. If
        // no listener is set, the tap is ignored.
        holder.itemView.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class MusicTypeListViewHolder extends RecyclerView.ViewHolder {
        TextView tvText;

        public MusicTypeListViewHolder(View itemView) {
            super(itemView);
            // The text view is looked up once per holder and reused on every bind.
            tvText = itemView.findViewById(R.id.tv_text);
        }
    }
}
