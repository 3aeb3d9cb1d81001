/*
 * Drives SearchActivity against the SubtitleStandIn server, which is started once for the class.
 * The test searches the title passed in the intent, then a second title. It expands one result to
 * list its files, downloads a file, and ends with a search that finds nothing. Each step waits
 * with DeviceScreens.waitFor for the list to refresh, and rows are fetched through
 * DeviceScreens.row.
 */
package net.zalrofen.solink.app.ui;

import static net.zalrofen.solink.app.ui.DeviceScreens.MUSIC;
import static net.zalrofen.solink.app.ui.DeviceScreens.row;
import static net.zalrofen.solink.app.ui.DeviceScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.zalrofen.solink.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;

import standin.subtitle.SubtitleStandIn;

/** The subtitle search screen against the subtitle stand-in: search, a subtitle's files, a download. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void startSubtitles() throws Exception {
        try {
            SubtitleStandIn.start();
        } catch (BindException e) {
            // started by another Robolectric sandbox of this JVM: the same stand-in answers
        }
    }

    private static String name(RecyclerView list, int position) {
        // Reads the tv_0 name label of the row at the given position.
        return ((TextView) row(list, position).findViewById(R.id.tv_0)).getText().toString();
    }

    @Test
    public void searchesTwoTitlesOpensASubtitleAndDownloadsAFile() throws Exception {
        // as the song menu's 获取影音信息 opens it
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()
                .putExtra("title", "晴天").putExtra("uri", MUSIC + "/晴天.flac")).setup().get();
        EditText field = search.findViewById(R.id.et_search);
        RecyclerView list = search.findViewById(R.id.rv_search);
        // The field is filled in from the intent's "title" extra before any search runs.
        assertEquals("晴天", field.getText().toString());
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("晴天 MV 中英双语字幕", name(list, 1));

        field.setText("海上");
        search.findViewById(R.id.btn_search).performClick();
        // Waits on the first name as well as the count, because the count is already 2 from the
        // previous search.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && name(list, 0).equals("海上 简体中文字幕"));
        row(list, 0).findViewById(R.id.item_parent).performClick();
        // Tapping the parent row expands its nested childlist, which holds two files here.
        waitFor(() -> ((RecyclerView) row(list, 0).findViewById(R.id.childlist)).getChildCount() == 2);
        View file = ((RecyclerView) row(list, 0).findViewById(R.id.childlist)).getChildAt(1);
        assertEquals("海上.chs.ass", ((TextView) file.findViewById(R.id.tv_0)).getText().toString());

        file.findViewById(R.id.download_subtittle_rl).performClick();
        // The download is done when its text becomes visible. The progress bar is hidden by then
        // and left at 100.
        waitFor(() -> file.findViewById(R.id.download_subtittle_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, file.findViewById(R.id.progressBar).getVisibility());
        assertEquals(100, ((ProgressBar) file.findViewById(R.id.progressBar)).getProgress());
        // The file is saved under the app's files directory with the file's own name, and its
        // content names both the subtitle and the file.
        File saved = new File(search.getFilesDir(), "海上.chs.ass");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("海上 简体中文字幕 (海上.chs.ass)"));

        field.setText("无此片");
        search.findViewById(R.id.btn_search).performClick();
        // Both the adapter count and the laid-out child count must reach 0, so the old rows are
        // also gone from the screen.
        waitFor(() -> list.getAdapter().getItemCount() == 0 && list.getChildCount() == 0);
    }
}
