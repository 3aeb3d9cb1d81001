/*
 * Drives a horizontal strip of named EQ presets taken from a string array. The selected index is
 * persisted in SharedPreferences on every change and coloured in the strip. A tap saves the index,
 * redraws the strip and passes the index with its bands, from EqInfoUtils, to the listener.
 * changeToCustom stores hand-edited bands as JSON and selects the last preset. reset selects the
 * first preset. Both also scroll the given RecyclerView to the selection.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.util.EqInfoUtils;
import net.zalrofen.usb.view.eq.BandInfo;

/**
 * The USB EQ preset strip (R.array.usb_pre_filters; the last entry is the custom one). The chosen index is
 * kept in share_usb_pre_filter and the custom bands in share_usb_pre_filter_custom.
 */
public class PreFilterAdapter extends RecyclerView.Adapter<PreFilterAdapter.PreFilterViewHolder> {

    private final Context mContext;
    private final String[] mPreFilters;
    private final SharedPreferences sharePre;
    private ItemClickListener itemClickListener;
    private int selectedIndex;

    public PreFilterAdapter(Context context) {
        mContext = context;
        mPreFilters = context.getResources().getStringArray(R.array.usb_pre_filters);
        sharePre = context.getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);
        // With nothing saved yet, the first preset is selected.
        selectedIndex = sharePre.getInt("share_usb_pre_filter", 0);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The bands were edited by hand: they become the custom preset, which is selected.
     */
    public void changeToCustom(BandInfo[] bands, RecyclerView rv) {
        // The bands are stored as a Gson JSON array, and this write is queued asynchronously by
        // apply.
        sharePre.edit().putString("share_usb_pre_filter_custom", new Gson().toJson(Arrays.asList(bands))).apply();
        // The last array index is the custom preset; with 10 names this selects index 9.
        select(mPreFilters.length - 1, rv);
    }

    /**
     * Back to the first preset.
     */
    public void reset(RecyclerView rv) {
        select(0, rv);
    }

    /**
     * Save, redraw, then scroll, so the selected preset is coloured and brought into view.
     */
    private void select(int index, RecyclerView rv) {
        selectedIndex = index;
        sharePre.edit().putInt("share_usb_pre_filter", index).apply();
        notifyDataSetChanged();
        rv.scrollToPosition(index);
    }

    @Override
    public PreFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(mContext);
        // 12 dp in pixels, used in full left and right and halved top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setGravity(Gravity.CENTER);
        // Wraps the name's width and fills the strip's height.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PreFilterViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(PreFilterViewHolder holder, int position) {
        holder.tvName.setText(mPreFilters[position]);
        holder.tvName.setTextColor(position == selectedIndex ? Color.parseColor("#49A5A4") : Color.WHITE);
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getBindingAdapterPosition();
            // A tap during a layout change has no position and is ignored.
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            // Unlike select, a tap does not scroll, since the tapped cell is already visible.
            selectedIndex = index;
            sharePre.edit().putInt("share_usb_pre_filter", index).apply();
            notifyDataSetChanged();
            if (itemClickListener != null) {
                // Bands are looked up only when a listener is set, and then for the tapped index.
                List<BandInfo> bandInfoList = EqInfoUtils.getBandInfo(mContext, index);
                itemClickListener.onItemClick(index, bandInfoList);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPreFilters.length;
    }

    class PreFilterViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public PreFilterViewHolder(TextView itemView) {
            super(itemView);
            tvName = itemView;
        }
    }

    public interface ItemClickListener {
        void onItemClick(int index, List<BandInfo> bandInfoList);
    }
}
