/*
 * Shows Number values as cells one eighth of the parent's width each. On a tap it gives
 * OnGainNumberItemListener the row position and that Number's text value. getData returns the list
 * kept by reference from the constructor.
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

public class GainNumberAdapter extends RecyclerView.Adapter<GainNumberAdapter.GainNumberViewHolder> {


  private List<Number> mNumberList;
  private Context mContext;
  private OnGainNumberItemListener onGainNumberItemListener;


  public GainNumberAdapter(Context mContext, List<Number> gainNumbers, OnGainNumberItemListener listener) {
    this.mContext = mContext;
    this.mNumberList = gainNumbers;
    this.onGainNumberItemListener = listener;
  }

  public List<Number> getData() {
    return mNumberList;
  }

  @Override
  public GainNumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.item_eq_gain_number, parent, false);
    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
    // Unlike FilterNumberAdapter, margins are not subtracted here: an 800 px parent gives 100 px
    // cells, and any margin is added on top.
    layoutParams.width = parent.getWidth() / 8;
    GainNumberViewHolder holder = new GainNumberViewHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(GainNumberViewHolder holder, int position) {
    Number number = mNumberList.get(position);
    holder.tvGain.setText(number.getValue());
    // The Number is captured at bind time, but its value is read when the tap happens. The
    // listener is replaced on each bind, so a recycled view reports its current row.
    holder.itemView.setOnClickListener(v -> {
      if (onGainNumberItemListener != null) {
        onGainNumberItemListener.onClick(position, number.getValue());
      }
    });
  }

  @Override
  public int getItemCount() {
    // A null list gives zero rows.
    return mNumberList == null ? 0 : mNumberList.size();
  }


  class GainNumberViewHolder extends RecyclerView.ViewHolder {
    TextView tvGain;

    public GainNumberViewHolder(View itemView) {
      super(itemView);
      tvGain = itemView.findViewById(R.id.tv_gain);

    }
  }

  public interface OnGainNumberItemListener {
    /**
     * item 点击监听
     */
    public void onClick(int position, String value);
  }


}
