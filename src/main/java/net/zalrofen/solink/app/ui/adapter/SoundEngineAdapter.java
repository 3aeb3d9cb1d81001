/*
 * Backs an expandable settings list in which each group is a menu name and its children are that
 * menu's options. For each menu, a boolean array in map records which options are chosen. Children
 * of group 0 show checkboxes drawn from the selectedSubs names. Every other group acts as single
 * choice, drawing its icons from map and clearing the others on tap. Each tap updates the state,
 * redraws the list and reports the group, child and their labels to OnItemClickListener.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.zalrofen.solink.app.R;

public class SoundEngineAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> menus;
    private HashMap<String, List<String>> subs;
    /**
     * Holds one flag per child of each menu, matching the length of that menu's list in subs;
     * every flag starts false.
     */
    private HashMap<String, boolean[]> map;
    /**
     * Names of group 0 options to draw as checked. getChildView reads it for group 0, so it must
     * be set before those children are shown.
     */
    private List<String> selectedSubs;
    private OnItemClickListener onItemClickListener;

    public SoundEngineAdapter(Context context, List<String> menus,
                              HashMap<String, List<String>> subs, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.menus = menus;
        this.subs = subs;
        this.map =new HashMap<>();
        this.onItemClickListener = onItemClickListener;

        // Each menu must have a list in subs, because that list's size sets the flag array length.
        for (String menu : menus) {
            boolean[] state = new boolean[subs.get(menu).size()];
            map.put(menu, state);
        }
    }

    /**
     * Clears the group's flags, then sets those at the given indices. Each index must be below the
     * group's child count, and an empty list leaves nothing selected.
     */
    public void setSelectedPos(int groupPos, List<Integer> pos) {
        String menu = menus.get(groupPos);
        boolean[] state = map.get(menu);
        Arrays.fill(state, false);
        for (int n : pos) {
            state[n] = true;
        }
        notifyDataSetChanged();
    }

    public void setSelectedPos(List<String> selectedSubs) {
        this.selectedSubs = selectedSubs;
        notifyDataSetChanged();
    }

    /**
     * Returns the indices whose flag is set, in ascending order, or an empty list when none are
     * set.
     */
    public List<Integer> getSelectedSubPos(int groupPos) {
        List<Integer> pos = new ArrayList<>();
        String menu = menus.get(groupPos);
        boolean[] state = map.get(menu);
        for (int i = 0; i < state.length; i++) {
            if (state[i]) {
                pos.add(i);
            }
        }
        return pos;
    }

    @Override
    public int getGroupCount() {
        return menus.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return subs.get(menus.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return menus.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return subs.get(menus.get(groupPosition)).get(childPosition);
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
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.expandable_list_item_menu, null);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        ImageView ivState = view.findViewById(R.id.iv_state);
        tvTitle.setText(getGroup(groupPosition).toString());

        // The arrow follows the expanded state that the list view passes in on each draw.
        if (isExpanded) {
            ivState.setImageResource(R.drawable.icon_expand_less);
        } else {
            ivState.setImageResource(R.drawable.icon_forward);
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.expandable_list_item_submenu, null);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        ImageView ivState = view.findViewById(R.id.iv_state);
        // Only group 4 labels go through formatText; for example, 48000 is shown as 48kHz.
        String name = groupPosition != 4 ? getChild(groupPosition, childPosition).toString()
                : formatText(getChild(groupPosition, childPosition).toString());
        tvTitle.setText(name);
        tvTitle.setSelected(true);

        // Every group except 0 is single choice: a tap clears all flags of the group and then sets
        // the tapped one.
        if (groupPosition != 0) {
            ivState.setVisibility(View.VISIBLE);
            ivState.setImageResource(map.get(menus.get(groupPosition))[childPosition]?
                    R.drawable.icon_item_selected : R.drawable.icon_item_unselected);
            // A recycled row view gets a new click listener on each getChildView call, so taps
            // always act on the positions of its latest draw.
            view.setOnClickListener(view1 -> {
                boolean[] state = map.get(menus.get(groupPosition));
                for (int i = 0; i < state.length; i++) {
                    state[i] = false;
                }
                state[childPosition] = true;
                notifyDataSetChanged();

                if (onItemClickListener != null) {
                    onItemClickListener.onMenuItemSelected(groupPosition, childPosition,
                            menus.get(groupPosition), getChild(groupPosition, childPosition).toString());
                }
            });
        } else {
            ivState.setVisibility(View.VISIBLE);
            // Group 0 toggles the tapped flag, but its icons come from selectedSubs, so the drawn
            // check only changes once the caller updates that list through setSelectedPos.
            ivState.setImageResource(selectedSubs.contains(getChild(groupPosition, childPosition).toString())?
                    R.drawable.icon_checkbox_selected : R.drawable.icon_checkbox_unselected);
            view.setOnClickListener(view1 -> {
                boolean[] state = map.get(menus.get(groupPosition));
                state[childPosition] = !state[childPosition];
                notifyDataSetChanged();

                if (onItemClickListener != null) {
                    onItemClickListener.onMenuItemSelected(groupPosition, childPosition,
                            menus.get(groupPosition), getChild(groupPosition, childPosition).toString());
                }
            });
        }

        return  view;
    }

    /**
     * Reads value as a whole number of Hz and divides it by 1000. 48000 gives 48.0, which is close
     * enough to a whole number to print as 48kHz, while 44100 gives 44.1 and prints 44.1kHz.
     * Anything that does not parse as an int is returned unchanged. String.format uses the default
     * locale, so the decimal separator can differ.
     */
    private String formatText(String value) {
        try {
            double kHz = Integer.parseInt(value) / 1000.0;

            if (Math.abs(kHz - Math.round(kHz)) < 0.0001)
                return String.format("%.0fkHz", kHz);
            else
                return String.format("%.1fkHz", kHz);
        } catch (Exception e) {
            return value;
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Called after the state change and redraw, with the group and child positions and their
     * labels as stored, not as formatted.
     */
    public interface OnItemClickListener {

        void onMenuItemSelected(int groupPos, int childPos, String menu, String submenu);
    }
}
