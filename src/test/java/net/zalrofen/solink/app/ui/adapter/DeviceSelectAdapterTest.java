/*
 * Binds every row of DeviceSelectAdapter into its own holder under a plain FrameLayout and
 * inspects the rows directly. The test expects three device types. When connect_device_type in
 * solink_sharepreferences is written before the adapter is built, only the row at that index shows
 * iv_device_link. With nothing stored, no row shows it. A click on a row's cl_device view reports
 * that row's position to the item click listener.
 */
package net.zalrofen.solink.app.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.zalrofen.solink.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** DeviceSelectActivity's list: three device types; the stored one is marked; a tap gives its index. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSelectAdapterTest {

    /**
     * JUnit makes a new test instance for each method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Creates a separate holder for each position instead of recycling one, so all rows can be
     * checked side by side.
     */
    private List<RecyclerView.ViewHolder> bindAll(DeviceSelectAdapter adapter) {
        FrameLayout parent = new FrameLayout(activity);
        List<RecyclerView.ViewHolder> holders = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            DeviceSelectAdapter.DeviceSelectHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
        }
        return holders;
    }

    private int linkVisibility(RecyclerView.ViewHolder holder) {
        return holder.itemView.findViewById(R.id.iv_device_link).getVisibility();
    }

    @Test
    public void noTypeIsMarkedBeforeOneWasChosen() {
        List<RecyclerView.ViewHolder> rows = bindAll(new DeviceSelectAdapter(activity));

        assertEquals(3, rows.size());
        assertEquals("数字音乐播放机", ((TextView) rows.get(0).itemView.findViewById(R.id.tv_label)).getText().toString());
        assertEquals("USB解码器", ((TextView) rows.get(2).itemView.findViewById(R.id.tv_label)).getText().toString());
        for (RecyclerView.ViewHolder row : rows) {
            assertEquals(View.GONE, linkVisibility(row));
        }
    }

    @Test
    public void storedTypeIsMarkedAndTapsGiveTheRowIndex() {
        // commit writes synchronously, so the value is stored before the adapter is constructed on
        // the next line.
        activity.getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE)
                .edit().putInt("connect_device_type", 2).commit();
        DeviceSelectAdapter adapter = new DeviceSelectAdapter(activity);
        List<RecyclerView.ViewHolder> rows = bindAll(adapter);

        assertEquals(View.GONE, linkVisibility(rows.get(0)));
        assertEquals(View.GONE, linkVisibility(rows.get(1)));
        assertEquals(View.VISIBLE, linkVisibility(rows.get(2)));

        // A one-element array lets the lambda store the position; -1 stays there if the listener
        // is never called.
        int[] tapped = {-1};
        adapter.setItemClickListener((view, position) -> tapped[0] = position);
        // The click goes to the row's cl_device child, and position 1 must arrive unchanged.
        rows.get(1).itemView.findViewById(R.id.cl_device).performClick();
        assertEquals(1, tapped[0]);
    }
}
