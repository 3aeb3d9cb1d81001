/*
 * Shows a list of Number values as text cells and forwards taps to the listener given to the
 * constructor. getData returns the very list the adapter reads, so changes made through it appear
 * after a notify call.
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
 * One row of EQ band cells; a tap reports the cell's position and shown text.
 */
public class BandNumberAdapter extends RecyclerView.Adapter<BandNumberAdapter.BandNumberViewHolder> {

  private List<Number> mNumberList;
  private Context mContext;
  private OnBandNumberItemListener onBandNumberItemListener;

  public BandNumberAdapter(Context mContext, List<Number> numbers, OnBandNumberItemListener listener) {
    this.mContext = mContext;
    this.mNumberList = numbers;
    this.onBandNumberItemListener = listener;
  }

  public List<Number> getData() {
    return mNumberList;
  }

  @Override
  public BandNumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.item_eq_band_number, parent, false);
    // The cast holds because inflating with the RecyclerView parent and attachToRoot false gives
    // the view RecyclerView.LayoutParams. The width is then taken from the parent's current width.
    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
    // 每格占父布局宽度的八分之一
    layoutParams.width = parent.getWidth() / 8;
    return new BandNumberViewHolder(view);
  }

  @Override
  public void onBindViewHolder(BandNumberViewHolder holder, int position) {
    // getValue is a String; it is shown as is and passed unchanged to onClick.
    Number number = mNumberList.get(position);
    holder.tvValue.setText(number.getValue());
    holder.itemView.setOnClickListener(v -> {
      if (onBandNumberItemListener != null) {
        // The position is read at tap time, so it stays right after items shift without a rebind.
        onBandNumberItemListener.onClick(holder.getBindingAdapterPosition(), number.getValue());
      }
    });
  }

  @Override
  public int getItemCount() {
    // A null list shows no cells.
    return mNumberList == null ? 0 : mNumberList.size();
  }

  class BandNumberViewHolder extends RecyclerView.ViewHolder {
    TextView tvValue;

    public BandNumberViewHolder(View itemView) {
      super(itemView);
      tvValue = itemView.findViewById(R.id.tv_band);
    }
  }

  public interface OnBandNumberItemListener {
    /**
     * item 点击监听
     */
    void onClick(int position, String value);
  }
}
