/*
 * Abstract RecyclerView adapter over a list of browse items that inflates two-text rows and leaves
 * the binding of each row to subclasses through onBindViewHolder. Callers replace the whole list
 * with add and read rows back with getItem. A selected item id is kept alongside the list; this
 * class stores it but does not use it when drawing rows.
 */
package net.zalrofen.solink.app.volumio.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.volumio.bean.BrowseBean;

public abstract class MusicsAdapter extends RecyclerView.Adapter<MusicsAdapter.ViewHolder> {

    private final int mBackground;
    private final int mSelectedBackground;
    private final ArrayList<BrowseBean.NavigationBean.ListsBean.ItemsBean> services = new ArrayList<>();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text1;
        public TextView text2;

        ViewHolder(View view) {
            super(view);
            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = layoutInflater.inflate(R.layout.two_text_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the item's hashCode, so items with equal hashes get equal ids, and a
        // stored selection id then matches all of them.
        return services.get(position).hashCode();
    }

    protected MusicsAdapter(Context context) {
        TypedValue value = new TypedValue();

        mBackground = value.resourceId;
        mSelectedBackground = value.resourceId;
    }

    public BrowseBean.NavigationBean.ListsBean.ItemsBean getItem(int position) {
        return services.get(position);
    }


    public void clear() {
        // Empties the list without notifying the view, so old rows stay on screen until the next
        // notify call.
        services.clear();
    }

    /**
     * -1 stands for no selection until setSelectedItemId is called.
     */
    private long mSelectedItemId = -1;

    public long getSelectedItemId() {
        return mSelectedItemId;
    }

    public void setSelectedItemId(long selectedItemId) {
        mSelectedItemId = selectedItemId;
    }

    public void add(List<BrowseBean.NavigationBean.ListsBean.ItemsBean> services) {
        // Replaces the contents rather than appending: the old items are dropped before the new
        // list is copied in, and then every row is redrawn.
        this.services.clear();
        this.services.addAll(services);
        notifyDataSetChanged();
    }
}
