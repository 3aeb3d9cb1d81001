/*
 * Shows devices found by multicast as plain text rows built in code and reports a tapped row's
 * position to an optional listener. addList and updateList both replace the whole list with the
 * one given and redraw every row.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.zalrofen.solink.app.request_entity.MulticastJsonEntity;

/**
 * 组播发现的设备列表, 每行显示 名称 型号 和地址
 */
public class MulticastDeviceAdapter extends RecyclerView.Adapter<MulticastDeviceAdapter.Holder> {

    /**
     * The list starts empty so counting works before any list arrives; a null list given later
     * counts as zero.
     */
    private List<MulticastJsonEntity> list = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void addList(List<MulticastJsonEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void updateList(List<MulticastJsonEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // One dp in pixels, truncated by the int cast, so a density of 1.5 gives 1 and the padding
        // is 16 by 12 px.
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, parent.getResources().getDisplayMetrics());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setPadding(16 * dp, 12 * dp, 16 * dp, 12 * dp);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MulticastJsonEntity entity = list.get(position);
        // Two lines: name and model, then the host.
        holder.textView.setText(String.format("%s %s\n%s", entity.getName(), entity.getModel(), entity.getHost()));
        holder.textView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at tap time, so the row's current place in the list is
                // reported.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView textView;

        Holder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
