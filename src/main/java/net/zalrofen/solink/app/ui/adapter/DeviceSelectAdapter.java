/*
 * Lists three device types, each with a label and an icon. A link icon marks the row whose
 * position equals the device type saved in shared preferences. Labels and icons are parallel lists
 * matched by position. Clicks on a row's container go to the adapter itself, which reads the
 * position stored in the tag at bind time and passes the view and that position to
 * ItemClickListener.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.zalrofen.solink.app.R;

public class DeviceSelectAdapter extends RecyclerView.Adapter<DeviceSelectAdapter.DeviceSelectHolder> implements View.OnClickListener {

  /**
   * Kept in the same order as iconList: position i uses labels[i] and iconList[i]. getItemCount
   * counts labels, so both lists need the same length.
   */
  private ArrayList<String> labels = new ArrayList<>();
  private ArrayList<Integer> iconList = new ArrayList<>();
  /**
   * Compared with row positions, so a stored 0, 1 or 2 marks one row and -1 marks none.
   */
  private int deviceType;

  private SharedPreferences sharePre;


  public DeviceSelectAdapter(Context context) {
    labels.add("数字音乐播放机");
    labels.add("视频播放机");
    labels.add("USB解码器");

    iconList.add(R.drawable.select_device_music);
    iconList.add(R.drawable.select_device_video);
    iconList.add(R.drawable.select_device_usb);

    sharePre = context.getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);
    // Read only here, so a later change to the preference shows only in a new adapter. It defaults
    // to -1 (no type chosen yet) when the key is absent, as everywhere else.
    deviceType = sharePre.getInt("connect_device_type", -1);
  }

  @Override
  public DeviceSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_select, parent, false);
    // The adapter is the one listener for all rows; each row is told apart by the tag set in
    // onBindViewHolder.
    view.findViewById(R.id.cl_device).setOnClickListener(this);
    return new DeviceSelectHolder(view);
  }

  @Override
  public void onBindViewHolder(DeviceSelectAdapter.DeviceSelectHolder holder, int position) {
    holder.clDevice.setTag(position);
    holder.tvLabel.setText(labels.get(position));
    holder.ivDeviceType.setImageResource(iconList.get(position));
    // Both branches set visibility because holders are recycled; without the GONE branch, a reused
    // row could keep another position's link icon.
    if (position == deviceType) {
      holder.ivDeviceLink.setVisibility(View.VISIBLE);
    } else {
      holder.ivDeviceLink.setVisibility(View.GONE);
    }
  }

  @Override
  public int getItemCount() {
    return labels.size();
  }

  @Override
  public void onClick(View v) {
    // With no listener set, clicks do nothing. The tag holds the position from the latest bind.
    if (itemClickListener != null) {
      itemClickListener.onItemClick(v, (Integer) v.getTag());
    }

  }

  class DeviceSelectHolder extends RecyclerView.ViewHolder {

    TextView tvLabel;
    ImageView ivDeviceType;
    ConstraintLayout clDevice;
    ImageView ivDeviceLink;

    public DeviceSelectHolder(View itemView) {
      super(itemView);
      tvLabel = itemView.findViewById(R.id.tv_label);
      ivDeviceType = itemView.findViewById(R.id.iv_device_type);
      clDevice = itemView.findViewById(R.id.cl_device);
      ivDeviceLink = itemView.findViewById(R.id.iv_device_link);
    }
  }


  public interface ItemClickListener {
    void onItemClick(View view, int position);
  }

  private ItemClickListener itemClickListener;

  public void setItemClickListener(ItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

}
