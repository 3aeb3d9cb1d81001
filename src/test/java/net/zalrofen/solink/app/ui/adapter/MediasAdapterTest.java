/*
 * Places MediasAdapter in a measured RecyclerView holding one DLNA container and one music track
 * from cling's DIDL model. After layout both rows must exist, and the second must show the track's
 * title in files_name. A click on that row's files_layout child must reach the item-child click
 * listener with that exact view and position 1.
 */
package net.zalrofen.solink.app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.zalrofen.solink.app.R;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.item.MusicTrack;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The DLNA browse list (ShareFragment) names each entry and reports which row was tapped. */
@RunWith(RobolectricTestRunner.class)
public class MediasAdapterTest {

    @Test
    public void rowsShowTitlesAndReportTheTappedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<DIDLObject> objects = new ArrayList<>();
        // Both entries sit under parent id 0; the first is a folder entry and the second a track,
        // so the list holds both kinds.
        objects.add(new Container("1", "0", "Music", null, 2));
        objects.add(new MusicTrack("2", "0", "Song", null));
        MediasAdapter adapter = new MediasAdapter(R.layout.browse_data_layout, objects);
        List<Integer> tapped = new ArrayList<>();
        List<View> tappedViews = new ArrayList<>();
        // Records both the position and the view, so the test can check that the listener receives
        // the exact child that was clicked.
        adapter.setOnItemChildClickListener((a, view, position) -> {
            tapped.add(position);
            tappedViews.add(view);
        });

        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        // An explicit measure and layout make the list create its rows now, without waiting for a
        // frame.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 800, 1200);

        assertEquals(2, recyclerView.getChildCount());
        View secondRow = recyclerView.getChildAt(1);
        assertEquals("Song", ((TextView) secondRow.findViewById(R.id.files_name)).getText().toString());

        View rowLayout = secondRow.findViewById(R.id.files_layout);
        rowLayout.performClick();
        assertEquals(1, tapped.size());
        assertEquals(1, (int) tapped.get(0));
        // assertSame checks identity, so the listener must receive the clicked files_layout view
        // itself and not the whole row.
        assertSame(rowLayout, tappedViews.get(0));
    }
}
