/*
 * Shows Number values as cells one eighth of the parent's width each, and forwards taps to
 * OnFilterNumberItemListener with the row position and the clicked view. The list is kept by
 * reference, so getData returns the same list the caller passed in.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.bean.Number;

public class FilterNumberAdapter extends RecyclerView.Adapter<FilterNumberAdapter.FilterNumberViewHolder> {


  private List<Number> mNumberList;
  private Context mContext;
  private OnFilterNumberItemListener onFilterNumberItemListener;


  public FilterNumberAdapter(Context mContext, List<Number> mNumberList, OnFilterNumberItemListener listener) {
    this.mContext = mContext;
    this.mNumberList = mNumberList;
    this.onFilterNumberItemListener = listener;
  }

  public List<Number> getData() {
    return mNumberList;
  }

  @Override
  public FilterNumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.item_eq_filter_number, parent, false);
    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
    // One eighth of the parent's width minus this cell's start and end margins, so eight cells
    // with their margins fill the parent. For example, an 800 px parent with 5 px margins gives
    // 100 - 5 - 5 = 90 px.
    layoutParams.width = parent.getWidth() / 8 - layoutParams.getMarginStart() - layoutParams.getMarginEnd();
    FilterNumberViewHolder holder = new FilterNumberViewHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(FilterNumberViewHolder holder, int position) {
    Number number = mNumberList.get(position);
    holder.tvFilter.setText(number.getValue());
    // The listener is replaced on each bind, so a recycled view reports the position it shows now.
    holder.itemView.setOnClickListener(v -> {
      if (onFilterNumberItemListener != null) {
        onFilterNumberItemListener.onClick(position, v);
      }
    });
  }

  @Override
  public int getItemCount() {
    // A null list shows no cells.
    return mNumberList == null ? 0 : mNumberList.size();
  }


  class FilterNumberViewHolder extends RecyclerView.ViewHolder {
    TextView tvFilter;

    public FilterNumberViewHolder(View itemView) {
      super(itemView);
      tvFilter = itemView.findViewById(R.id.tv_filter);

    }
  }

  public interface OnFilterNumberItemListener {
    /**
     * item 点击监听
     */
    public void onClick(int position, View view);
  }


}
