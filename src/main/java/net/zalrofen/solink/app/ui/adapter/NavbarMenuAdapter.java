/*
 * Serves an ExpandableListView from a list of MainMenu groups, each holding SubMenu children.
 * Group and child rows are plain TextViews built in code; children are indented further than
 * groups. A child whose device IP equals connectIP is drawn orange. addSubMenu and setConnectIP
 * change state and redraw the whole list.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import net.zalrofen.solink.app.ui.bean.MainMenu;
import net.zalrofen.solink.app.ui.bean.SubMenu;

/**
 * 侧边栏菜单: 一级菜单显示图标和标题, 二级菜单显示设备, 当前连接的设备高亮
 */
public class NavbarMenuAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<MainMenu> groups;
    /**
     * 当前连接设备, 形如 "ip_deviceType"
     */
    private String connectIP;

    public NavbarMenuAdapter(Context context, List<MainMenu> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * 用新的列表替换该组的二级菜单
     */
    public void addSubMenu(int groupIndex, List<SubMenu> subMenus) {
        // The group must exist, or get throws IndexOutOfBoundsException.
        groups.get(groupIndex).setSubMenus(subMenus);
        notifyDataSetChanged();
    }

    public void setConnectIP(String connectIP) {
        this.connectIP = connectIP;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group must hold a non-null child list, since its size is read without a check.
        return groups.get(groupPosition).getSubMenus().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getSubMenus().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; otherwise a new row is built with
        // a 16 dp left inset.
        TextView view = convertView instanceof TextView ? (TextView) convertView : newRow(16);
        MainMenu menu = groups.get(groupPosition);
        view.setText(menu.getTitle());
        // Only the left drawable is set, from the icon resource id; the other three sides get 0,
        // meaning none.
        view.setCompoundDrawablesWithIntrinsicBounds(menu.getIcon(), 0, 0, 0);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Children get a 48 dp left inset, so they sit indented under their group.
        TextView view = convertView instanceof TextView ? (TextView) convertView : newRow(48);
        SubMenu subMenu = groups.get(groupPosition).getSubMenus().get(childPosition);
        view.setText(subMenu.getTitle());
        // An exact string match: connectIP must be set to the same form that getDeviceIp returns,
        // or no child is highlighted.
        boolean connected = connectIP != null && connectIP.equals(subMenu.getDeviceIp());
        view.setTextColor(connected ? Color.parseColor("#FF8C00") : Color.WHITE);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private TextView newRow(int leftDp) {
        TextView view = new TextView(context);
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        // Every row is 48 dp high and spans the full width.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48 * dp));
        view.setPadding(leftDp * dp, 0, 16 * dp, 0);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setCompoundDrawablePadding(12 * dp);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return view;
    }
}
