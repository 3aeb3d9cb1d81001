/*
 * Shows a fixed list of eight DAC filter choices as radio rows and keeps one of them checked. Each
 * DacFilterItem holds a name, an image resource and a check flag. onBindViewHolder copies these
 * into a row and stores the row's position as the radio button's tag. When a button is checked,
 * the listener set once per holder in onCreateViewHolder reads that tag, calls changeCheck to move
 * the flag, and reports the position to OnItemChangeListener; getCheckIndex reads the choice back.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.zalrofen.solink.app.R;

/**
 * DAC滤波器列表适配类
 */
public class DacFilterAdapter extends RecyclerView.Adapter<DacFilterAdapter.DacFilterViewHolder> {
  /**
   * Used only to get the LayoutInflater for new rows.
   */
  private Context context;
  /**
   * The order of this list gives the positions passed to listeners and returned by getCheckIndex.
   */
  private ArrayList<DacFilterItem> dacFilterItems = new ArrayList<>();
  private OnItemChangeListener onItemChangeListener;

  /**
   * Called after the selection moves to a new row, not when a bind only restores a row's state.
   */
  public interface OnItemChangeListener {
    void onChanged(int position);
  }

  public DacFilterAdapter(Context context) {
    this.context = context;

    dacFilterItems.add(new DacFilterItem("Minimum Phase", R.mipmap.dac_filter_image_0));
    dacFilterItems.add(new DacFilterItem("Linear Phase Apodizing Fast Roll-Off", R.mipmap.dac_filter_image_1));
    dacFilterItems.add(new DacFilterItem("Linear Phase Fast Roll-Off", R.mipmap.dac_filter_image_2));
    dacFilterItems.add(new DacFilterItem("Linear Phase Fast Roll-Off Low-Ripple", R.mipmap.dac_filter_image_3));
    dacFilterItems.add(new DacFilterItem("Linear Phase Slow Roll-Off", R.mipmap.dac_filter_image_4));
    dacFilterItems.add(new DacFilterItem("Minimum Phase Fast Roll-Off", R.mipmap.dac_filter_image_5));
    dacFilterItems.add(new DacFilterItem("Minimum Phase Slow Roll-Off", R.mipmap.dac_filter_image_6));
    dacFilterItems.add(new DacFilterItem("Minimum Phase Slow Roll-Off Low \nDispersion", R.mipmap.dac_filter_image_7));
    // Starts with the first filter selected, so getCheckIndex and the radio buttons agree before
    // the user picks anything.
    dacFilterItems.get(0).setIsCheck(true);
  }

  @Override
  public DacFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_dac_filter, parent, false);
    DacFilterViewHolder dacFilterViewHolder = new DacFilterViewHolder(view);
    dacFilterViewHolder.rbFilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is set in onBindViewHolder, so it is the position of the row this recycled
        // holder shows now.
        int currentPosition = (int) buttonView.getTag();
        // setChecked in onBindViewHolder also fires this listener. Because the bound value already
        // equals the item's flag, this return keeps rebinds from counting as user changes. For
        // example, checking row 3 calls changeCheck(3); the rebind then calls setChecked(false) on
        // row 0, whose flag is already false, so nothing more happens.
        if (dacFilterItems.get(currentPosition).isCheck == isChecked) return;
        changeCheck(currentPosition);
        if (onItemChangeListener != null) {
          onItemChangeListener.onChanged(currentPosition);
        }
      }
    });
    return dacFilterViewHolder;
  }

  @Override
  public void onBindViewHolder(DacFilterViewHolder holder, int position) {
    DacFilterItem dacFilterItem = dacFilterItems.get(position);
    holder.tvFilterName.setText(dacFilterItem.getDacFilterName());
    holder.ivFilterImage.setImageResource(dacFilterItem.getDacFilterImage());
    holder.rbFilter.setTag(position);
    holder.rbFilter.setChecked(dacFilterItem.isCheck);
  }

  @Override
  public int getItemCount() {
    return dacFilterItems.size();
  }

  /**
   * 获取当前选中的 index
   */
  public int getCheckIndex() {
    // Returns the first flagged position; changeCheck leaves just one flag set, so this is the
    // selected row.
    for (int i = 0; i < dacFilterItems.size(); i++) {
      if (dacFilterItems.get(i).isCheck) return i;
    }
    // 默认为 0
    return 0;
  }

  class DacFilterViewHolder extends RecyclerView.ViewHolder {
    TextView tvFilterName;
    ImageView ivFilterImage;
    RadioButton rbFilter;

    public DacFilterViewHolder(View itemView) {
      super(itemView);
      tvFilterName = itemView.findViewById(R.id.tv_filter_name);
      ivFilterImage = itemView.findViewById(R.id.iv_filter_image);
      rbFilter = itemView.findViewById(R.id.rb_filter);

    }
  }

  class DacFilterItem {
    private String dacFilterName;
    private int dacFilterImage;
    private boolean isCheck;

    public DacFilterItem(String dacFilterName, int dacFilterImage) {
      this.dacFilterName = dacFilterName;
      this.dacFilterImage = dacFilterImage;
    }

    public String getDacFilterName() {
      return dacFilterName;
    }

    public void setDacFilterName(String dacFilterName) {
      this.dacFilterName = dacFilterName;
    }

    public int getDacFilterImage() {
      return dacFilterImage;
    }

    public void setDacFilterImage(int dacFilterImage) {
      this.dacFilterImage = dacFilterImage;
    }

    public boolean getIsCheck() {
      return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
      this.isCheck = isCheck;
    }
  }


  public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
    this.onItemChangeListener = onItemChangeListener;
  }

  /**
   * Clears every flag before setting the one at position, then rebinds all rows so the other radio
   * buttons uncheck. position must be 0 to 7, or get throws IndexOutOfBoundsException.
   */
  public void changeCheck(int position) {
    for (DacFilterItem item : dacFilterItems) {
      item.setIsCheck(false);
    }
    dacFilterItems.get(position).setIsCheck(true);
    notifyDataSetChanged();
  }
}
