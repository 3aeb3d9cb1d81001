/*
 * Adapter for a ListView over the CUE track list, with one two-line row per track.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.zalrofen.solink.app.response_entity.MusicCueEntity;

/**
 * Rows of the CUE track list: the track title over its performer. The list is kept by reference,
 * so the caller changes it and calls notifyDataSetChanged.
 */
public class MusicCueListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MusicCueEntity.Result.Tracks> list;

    public MusicCueListAdapter(Context context, List<MusicCueEntity.Result.Tracks> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null.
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
        if (convertView == null) {
            // The platform two-line layout is inflated only when no recycled row is offered; a
            // recycled row just gets new texts.
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // text1 takes the title and text2 the performer.
        MusicCueEntity.Result.Tracks track = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(track.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(track.getPerformer());
        return convertView;
    }
}
