/*
 * Holds the discovered DNS-SD services for a RecyclerView, in insertion order. add inserts a new
 * service or replaces an equal one, and remove and clear edit the list. None of these methods
 * notifies the adapter, so callers must call the notify methods after each change. The selected id
 * is a plain stored value that callers compare against getItemId, and that id comes from the
 * service's hashCode. Row binding is left to subclasses.
 */
package net.zalrofen.solink.app.volumio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.druk.rx2dnssd.BonjourService;

import java.util.ArrayList;

import net.zalrofen.solink.app.R;

/**
 * Holds the discovered services and the selected one; subclasses bind the rows.
 */
public abstract class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> {

    /**
     * A replaced service keeps its position in the list.
     */
    private final ArrayList<BonjourService> services = new ArrayList<>();
    /**
     * -1 means no row is selected.
     */
    private long mSelectedItemId = -1;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text1;
        public TextView text2;
        public TextView ver;

        /**
         * Looks up the three text views once per inflated row. If the layout lacks one of the ids,
         * that field stays null.
         */
        ViewHolder(View view) {
            super(view);
            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
            ver = view.findViewById(R.id.ver);
        }
    }

    protected ServiceAdapter(Context context) {
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.service_item, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public long getItemId(int position) {
        // The service's int hashCode widened to long, so equal services give equal ids. For
        // example, a hashCode of 42 gives id 42L.
        return services.get(position).hashCode();
    }

    public BonjourService getItem(int position) {
        return services.get(position);
    }

    public long getSelectedItemId() {
        return mSelectedItemId;
    }

    public void setSelectedItemId(long selectedItemId) {
        mSelectedItemId = selectedItemId;
    }

    public void clear() {
        services.clear();
    }

    /** A service already listed is replaced by the newer record of it. */
    public void add(BonjourService service) {
        // indexOf uses equals, so what counts as the same service is decided by BonjourService
        // equality, not by identity.
        int index = services.indexOf(service);
        if (index >= 0) {
            services.set(index, service);
        } else {
            services.add(service);
        }
    }

    public void remove(BonjourService service) {
        services.remove(service);
    }
}
