/*
 * Lists saved devices in a ListView, one row per entry, with a name block and two text buttons
 * built in code rather than inflated. Rows are reused through a Holder kept in the view tag, and
 * each bind resets the text, the colour and both click handlers. The edit and delete buttons
 * report the row position to ItemChangInterFace, which the caller supplies and must not be null.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.zalrofen.solink.app.response_entity.ConnectDeviceEntity;
import net.zalrofen.solink.app.ui.listener.ItemChangInterFace;

/**
 * 连接过的设备列表, 每行有 编辑 和 删除
 */
public class ConnectListAdapter extends BaseAdapter {

    private final Context context;
    private final List<ConnectDeviceEntity> list;
    private final ItemChangInterFace itemChangInterFace;

    public ConnectListAdapter(Context context, List<ConnectDeviceEntity> list, ItemChangInterFace itemChangInterFace) {
        this.context = context;
        this.list = list;
        this.itemChangInterFace = itemChangInterFace;
    }

    @Override
    public int getCount() {
        // The list must be non-null; the caller's list is read directly, so changes to it show
        // after notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // One dp in pixels, truncated by the int cast. At a density of 2.75 this gives 2, so
            // the left padding becomes 32 px rather than 44.
            int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(16 * dp, 12 * dp, 8 * dp, 12 * dp);
            // 让 ListView 的条目点击继续生效
            row.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            holder.tvName = new TextView(context);
            holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Zero width with weight 1 lets the name take all space left over, which pushes both
            // buttons to the row end.
            row.addView(holder.tvName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.tvEdit = newButton("编辑", dp);
            holder.tvDelete = newButton("删除", dp);
            row.addView(holder.tvEdit);
            row.addView(holder.tvDelete);
            // The holder is stored in the tag so that the else branch can fetch the views of a
            // recycled row without searching.
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }
        ConnectDeviceEntity entity = list.get(position);
        // Two lines: name and model separated by a space, then the IP address.
        holder.tvName.setText(String.format("%s %s\n%s", entity.getName(), entity.getModel(), entity.getIp()));
        // Only the exact sort value "connect_device" gives the green colour; every other value,
        // including null, shows black.
        boolean connected = "connect_device".equals(entity.getSort());
        holder.tvName.setTextColor(connected ? Color.parseColor("#FF2EAD5B") : Color.BLACK);
        // The lambdas capture this bind's position and replace the ones from the row's previous
        // use.
        holder.tvEdit.setOnClickListener(v -> itemChangInterFace.editItem(position));
        holder.tvDelete.setOnClickListener(v -> itemChangInterFace.deleteItem(position));
        return convertView;
    }

    private TextView newButton(String text, int dp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor("#FF3A8EE6"));
        view.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
        return view;
    }

    private static class Holder {
        TextView tvName;
        TextView tvEdit;
        TextView tvDelete;
    }
}
