/*
 * Lays out a real RecyclerView with BrowseMusicAlbumListAdapter and feeds it new data in steps.
 * replaceAll swaps in a new list and must drop a selection made over the old rows. updateData
 * appends rows. Each step is followed by a new measure and layout pass, so getChildCount matches
 * the adapter's current items.
 */
package net.zalrofen.solink.app.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.zalrofen.solink.app.response_entity.BrowseMusicAlbumEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A shown album list given new data: a shorter list drops the selection, and a page adds its rows. */
@RunWith(RobolectricTestRunner.class)
public class BrowseMusicAlbumListAdapterTest {

    /**
     * Returns empty album beans, because the test only needs a number of items.
     */
    private static List<BrowseMusicAlbumEntity.ResultBean.MusicAlbum> albums(int count) {
        List<BrowseMusicAlbumEntity.ResultBean.MusicAlbum> albums = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            albums.add(new BrowseMusicAlbumEntity.ResultBean.MusicAlbum());
        }
        return albums;
    }

    /**
     * A height of 4000px is enough to lay out every row here, so the child count equals the item
     * count.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
    }

    @Test
    public void aShorterListClearsTheSelectionAndAPageAddsRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrowseMusicAlbumListAdapter adapter = new BrowseMusicAlbumListAdapter(null, 0, false);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        adapter.replaceAll(albums(3));
        list.setAdapter(adapter);
        layout(list);
        // Selects all 3 rows of the first list.
        adapter.selectAll();

        adapter.replaceAll(albums(1));
        layout(list);
        assertEquals(0, adapter.getSelectedItemCount());
        assertEquals(1, list.getChildCount());

        // The 2 added rows join the 1 that remains, giving 3 rows, which shows updateData appends
        // rather than replaces.
        adapter.updateData(albums(2));
        layout(list);
        assertEquals(3, list.getChildCount());
    }
}
