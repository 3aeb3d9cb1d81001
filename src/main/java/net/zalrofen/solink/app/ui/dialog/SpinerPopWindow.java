/*
 * Shows a drop-down list of devices in a fixed-size popup window, with each row labelled by the
 * device's friendly name. The constructor keeps the list and an inflater. init inflates the
 * content view, sets size, focus and background, and attaches an inner adapter over the same list
 * along with the caller's item click listener. Although the class is generic in T, getView casts
 * every item to ClingDevice. The list must therefore hold only ClingDevice objects, or drawing a
 * row throws ClassCastException.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yanbo.lib_screen.entity.ClingDevice;

import java.util.List;

import net.zalrofen.solink.app.R;

public class SpinerPopWindow<T> extends PopupWindow {
    private LayoutInflater inflater;
    /**
     * The adapter reads this same list on every call, so the count and rows reflect its contents
     * at the time the ListView asks.
     */
    private List<T> list;
    private ListView mListView;
    private MyAdapter mAdapter;

    public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener){
        super(context);

        inflater = LayoutInflater.from(context);
        this.list = list;

        init(clickListener);
    }

    private void init(AdapterView.OnItemClickListener clickListener){
        View view = inflater.inflate(R.layout.spiner_purpose_layout, null);

        setContentView(view);

        // PopupWindow sizes are in pixels, so the window is 300 by 300 pixels on every screen
        // density.
        setWidth(300);
        setHeight(300);
        // A focusable popup takes input focus, so key events such as back go to it instead of the
        // window below.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xFF3F3F3F);
        setBackgroundDrawable(dw);
        mListView = (ListView) view.findViewById(R.id.listview);

        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        // The listener receives the row position, which is also the list index, because getItemId
        // returns the position unchanged.
        mListView.setOnItemClickListener(clickListener);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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

        @SuppressLint("InflateParams")
        @Override
        public View getView(int pos, View view, ViewGroup group) {
            ViewHolder viewHolder;
            // A fresh row is inflated only when no recycled view is offered. Recycled rows reuse
            // the holder stored in the tag and skip findViewById.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.spiner_item_layout, null);
                viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            ClingDevice device = (ClingDevice) getItem(pos);

            viewHolder.tvName.setText(device.getDevice().getDetails().getFriendlyName());

            return view;
        }

    }

    private class ViewHolder {
        private TextView tvName;
    }
}
