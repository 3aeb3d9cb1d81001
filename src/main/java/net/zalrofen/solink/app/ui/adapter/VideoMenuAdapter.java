/*
 * Backs a list menu with a list of strings. getCount and getItem read that list, and each item's
 * id is its position. getView reuses or inflates a platform row and sets the entry's text.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One text row per menu entry of VideoMenuPopup; a checked row shows as activated. A null list
 * shows no rows.
 */
public class VideoMenuAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> list;

    public VideoMenuAdapter(Context context, List<String> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int position) {
        // Only called for positions below getCount, so a null list is never read here.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a missing row is inflated.
        if (convertView == null) {
            // The platform's activated list row, whose look follows the row's activated state.
            convertView = inflater.inflate(android.R.layout.simple_list_item_activated_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position));
        return convertView;
    }
}
