/*
 * Popup attached to an anchor view that lists preset filter names and marks one of them as chosen.
 * selectPos holds the checked index and is shared by the popup and its FilterAdapter. Tapping a
 * row moves the check, calls OnFilterItemListener with that row's index and name, and closes the
 * popup, even when the tapped row was already checked.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.AttachPopupView;

import net.zalrofen.solink.app.R;

public class FilterPopup extends AttachPopupView {

    private Context context;

    private OnFilterItemListener onFilterItemListener;

    /**
     * Any value that is not a row index, for example -1, leaves every row without a check.
     */
    private int selectPos;

    /**
     * Must be non-null, because the row count is read from its length.
     */
    private String[] preFilters;

    public FilterPopup(@NonNull Context context, int selectPos, String[] preFilters, OnFilterItemListener onFilterItemListener) {
        super(context);
        this.context = context;
        this.selectPos = selectPos;
        this.preFilters = preFilters;
        this.onFilterItemListener = onFilterItemListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_eq_filter;
    }

    private void initViews(){
        RecyclerView rvFilter = findViewById(R.id.rv_filter);
        rvFilter.setLayoutManager(new LinearLayoutManager(context));
        rvFilter.setAdapter(new FilterAdapter());
    }

    private class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

        @NonNull
        @Override
        public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_eq_filter, viewGroup, false);
            return new FilterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FilterViewHolder holder, int i) {
            // This position is captured at bind time and is used for the row's text, its check
            // mark and its click handler.
            int pos = holder.getBindingAdapterPosition();
            holder.tvTitle.setText(preFilters[pos]);
            holder.ivCheck.setVisibility(pos == selectPos?View.VISIBLE:View.GONE);
            holder.itemView.setOnClickListener(v -> {
                // Both the old row and the new row are redrawn so the check moves; for example,
                // with selectPos 2, tapping row 0 redraws rows 2 and 0.
                if (selectPos != pos) {
                    int disSelectPos = selectPos;
                    selectPos = pos;
                    notifyItemChanged(disSelectPos);
                    notifyItemChanged(pos);
                }
                if (onFilterItemListener != null) {
                    onFilterItemListener.onSelect(pos, preFilters[pos]);
                }
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return preFilters.length;
        }

        class FilterViewHolder extends RecyclerView.ViewHolder{

            TextView tvTitle;
            ImageView ivCheck;

            public FilterViewHolder(@NonNull View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tv_title);
                ivCheck = itemView.findViewById(R.id.iv_check);
            }
        }
    }

    public interface OnFilterItemListener {
        void onSelect(int pos, String filter);
    }
}
