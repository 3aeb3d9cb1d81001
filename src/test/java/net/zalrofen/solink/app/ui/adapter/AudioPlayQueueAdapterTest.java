/*
 * Unit-tests AudioPlayQueueAdapter by creating and binding view holders directly, without a
 * laid-out list. One test checks that the play index follows the URI given to setCurPlaying. The
 * other titles the adapter with item 1 of dos_sound_engine_menu and checks how each tap changes
 * the selected output names before the click listener runs.
 */
package net.zalrofen.solink.app.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.bean.Music;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayQueueAdapterTest {
    /**
     * The application is wrapped in AppTheme so that inflated rows can resolve theme attributes.
     */
    private final Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    private static Music music(String title, String uri) {
        Music m = new Music();
        m.setTitle(title);
        m.setUri(uri);
        return m;
    }

    /**
     * Inflates and binds one row; the RecyclerView with a layout manager only serves as the parent
     * for inflation and is never laid out.
     */
    private AudioPlayQueueAdapter.ViewHolder bound(AudioPlayQueueAdapter adapter, int position) {
        RecyclerView parent = new RecyclerView(ctx);
        parent.setLayoutManager(new LinearLayoutManager(ctx));
        AudioPlayQueueAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void playIndexIsTheRowOfThePlayingUri() {
        AudioPlayQueueAdapter adapter = new AudioPlayQueueAdapter(ctx,
                Arrays.asList(music("a", "/m/a.flac"), music("b", "/m/b.flac")), ctx.getString(R.string.play_queue), false);
        // -1 means no row matches, because nothing has been set as playing yet.
        assertEquals(-1, adapter.getPlayIndex());
        adapter.setCurPlaying("/m/b.flac");
        assertEquals(1, adapter.getPlayIndex());
    }

    @Test
    public void tappingAnOutputSwitchesItsNameBeforeTheListenerReadsThem() {
        // With this title, taps on rows add or remove output names in the selected list, as the
        // assertion below traces.
        String title = ctx.getResources().getStringArray(R.array.dos_sound_engine_menu)[1];
        AudioPlayQueueAdapter adapter = new AudioPlayQueueAdapter(ctx,
                Arrays.asList(music("USB", null), music("HDMI", null)), title, false);
        adapter.setOutputs(new HashMap<>());
        adapter.setSeletedPos(new ArrayList<>(Collections.singletonList("USB")));
        List<List<String>> seen = new ArrayList<>();
        adapter.setOnAudioPlayQueueListener(new AudioPlayQueueAdapter.OnAudioPlayQueueListener() {
            @Override
            public void onItemClick(Music music, int position) {
                // Copies the selection inside the callback, since the adapter's list keeps
                // changing on later taps.
                seen.add(new ArrayList<>(adapter.getSeletedPos()));
            }

            @Override
            public void onCueClick(Music music, int position) {
            }
        });

        bound(adapter, 1).itemView.performClick();
        bound(adapter, 0).itemView.performClick();

        // Trace: the selection starts as [USB]; tapping HDMI adds it, giving [USB, HDMI]; tapping
        // USB removes it, giving [HDMI]. Both snapshots were taken inside onItemClick, so each
        // change happens before the listener runs.
        assertEquals(Arrays.asList(Arrays.asList("USB", "HDMI"), Collections.singletonList("HDMI")), seen);
    }
}
