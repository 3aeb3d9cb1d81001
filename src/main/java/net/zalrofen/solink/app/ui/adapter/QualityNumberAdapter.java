/*
 * Backs a row of EQ number cells with the list passed in, which is held, not copied.
 * onCreateViewHolder sizes every cell from the parent's width. onBindViewHolder puts the cell's
 * text in tv_quality and sends a tap to the listener given at construction.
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

/**
 * One row of EQ quality cells; a tap reports the cell's position and shown text.
 */
public class QualityNumberAdapter extends RecyclerView.Adapter<QualityNumberAdapter.QualityNumberViewHolder> {

  private List<Number> mNumberList;
  private Context mContext;
  private OnQualityNumberItemListener onQualityNumberItemListener;

  public QualityNumberAdapter(Context mContext, List<Number> numbers, OnQualityNumberItemListener listener) {
    this.mContext = mContext;
    this.mNumberList = numbers;
    this.onQualityNumberItemListener = listener;
  }

  /**
   * Returns the very list the adapter shows, so a caller that edits it must notify the adapter
   * itself.
   */
  public List<Number> getData() {
    return mNumberList;
  }

  @Override
  public QualityNumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.item_eq_quality_number, parent, false);
    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
    // 每格占父布局宽度的八分之一
    layoutParams.width = parent.getWidth() / 8;
    return new QualityNumberViewHolder(view);
  }

  @Override
  public void onBindViewHolder(QualityNumberViewHolder holder, int position) {
    Number number = mNumberList.get(position);
    holder.tvValue.setText(number.getValue());
    holder.itemView.setOnClickListener(v -> {
      if (onQualityNumberItemListener != null) {
        // The position is read at click time, so it follows moves made since binding, and it is
        // RecyclerView.NO_POSITION once the row is removed. The value is the text captured when
        // the row was bound.
        onQualityNumberItemListener.onClick(holder.getBindingAdapterPosition(), number.getValue());
      }
    });
  }

  @Override
  public int getItemCount() {
    // A null list shows no cells and does not throw.
    return mNumberList == null ? 0 : mNumberList.size();
  }

  class QualityNumberViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set once in the constructor and rewritten on every bind.
     */
    TextView tvValue;

    public QualityNumberViewHolder(View itemView) {
      super(itemView);
      tvValue = itemView.findViewById(R.id.tv_quality);
    }
  }

  public interface OnQualityNumberItemListener {
    /**
     * item 点击监听
     */
    void onClick(int position, String value);
  }
}
