/*
 * Drives HomeActivity and PlayActivity under Robolectric against the device that DeviceScreens
 * runs. Each test checks a UI action by the device's own JSON replies, through ask, playingUri and
 * status, as well as by the views. Tests first seed the device state they need with ask or
 * DeviceScreens.play, then open the logged-in home screen and act on it. Replies arrive
 * asynchronously, so view state is awaited with waitFor and device state with deviceShows. The
 * private helpers read and tap list rows, read a playlist or the queue size from the device, fake
 * a swipe, and open the queue dialog.
 */
package net.zalrofen.solink.app.ui;

import static net.zalrofen.solink.app.ui.DeviceScreens.MUSIC;
import static net.zalrofen.solink.app.ui.DeviceScreens.ask;
import static net.zalrofen.solink.app.ui.DeviceScreens.deviceShows;
import static net.zalrofen.solink.app.ui.DeviceScreens.find;
import static net.zalrofen.solink.app.ui.DeviceScreens.onTop;
import static net.zalrofen.solink.app.ui.DeviceScreens.playingUri;
import static net.zalrofen.solink.app.ui.DeviceScreens.row;
import static net.zalrofen.solink.app.ui.DeviceScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.db.ConnectDBDao;
import net.zalrofen.solink.app.ui.adapter.BrowseMusicListAdapter;
import net.zalrofen.solink.app.ui.adapter.BrowseMusicSingerListAdapter;
import net.zalrofen.solink.app.ui.dialog.AudioPlayQueueDialog;
import net.zalrofen.solink.app.ui.fragment.UsbHome;
import net.zalrofen.solink.app.util.MediaFileInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's jobs on the home screen (browse, mini player, remote control, play queue,
 * playlists, favourites, the More page), each through the screens against the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityDeviceTest {
    /**
     * Songs under MUSIC that the device knows. The folder test finds 晴天.flac as the first entry of
     * Music, and titles show without the extension (晴天, 夜曲).
     */
    private static final String SUNNY = MUSIC + "/晴天.flac";
    private static final String NIGHT = MUSIC + "/夜曲.flac";

    /** Before each test: a stand-in held elsewhere may have gone since. */
    @Before
    public void startDevice() throws Exception {
        DeviceScreens.startDevice();
    }

    /**
     * The device is started before every test but stopped only once, after the whole class.
     */
    @AfterClass
    public static void stopDevice() {
        DeviceScreens.stopDevice();
    }

    /**
     * Reads the tv_lable text of the row the DeviceScreens row helper returns for that position.
     */
    private static String label(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_lable)).getText().toString();
    }

    /**
     * Clicks the row's browse_rl child, not the row view itself; the music lists below click the
     * row directly.
     */
    private static void tap(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.browse_rl).performClick();
    }

    /**
     * Asks the device for the named playlist and collects each file's musicPath. A missing or
     * non-object result gives an empty list, so a deviceShows check on it stays false until the
     * song appears instead of throwing.
     */
    private static List<String> playlist(String name) throws Exception {
        List<String> paths = new ArrayList<>();
        JsonElement result = ask("Playlist.GetAllMusic", "{\"source\":{\"uri\":\"" + name + "\"}}").get("result");
        if (result != null && result.isJsonObject()) {
            for (JsonElement song : result.getAsJsonObject().getAsJsonArray("file")) {
                paths.add(song.getAsJsonObject().get("musicPath").getAsString());
            }
        }
        return paths;
    }

    private static int queueSize() throws Exception {
        // Throws rather than returning zero if the reply's result is not an array.
        return ask("Playback.GetPlayList", "{}").getAsJsonArray("result").size();
    }

    /** A swipe on a row, as the list's ItemTouchHelper reports it. */
    private static void swipe(RecyclerView list, int position) throws Exception {
        // The returned row is not used. It is fetched before findViewHolderForAdapterPosition,
        // which returns null for a position with no bound holder.
        row(list, position);
        // The swipe callback is read from ItemTouchHelper's private field so onSwiped can be
        // called directly, without a touch gesture.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // An attached ItemTouchHelper registers itself as an item decoration, so each one found
        // here gets a LEFT swipe for that holder.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i)))
                        .onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
            }
        }
    }

    /** The queue dialog the mini player's queue button opens, once the device's queue arrived. */
    private static AudioPlayQueueDialog openQueue(HomeActivity home, int expected) throws Exception {
        // The dialog is fetched through getInstance after the click. Its total is filled from the
        // device's reply, so the wait on tv_total is what shows the queue has arrived.
        home.findViewById(R.id.ivPlayQueue).performClick();
        AudioPlayQueueDialog dialog = AudioPlayQueueDialog.getInstance();
        assertNotNull(dialog);
        TextView total = dialog.findViewById(R.id.tv_total);
        waitFor(() -> total.getText().toString().equals(String.valueOf(expected)));
        return dialog;
    }

    /** Browse's 音乐 tab, then its 全部歌曲 list. */
    private static RecyclerView songs(HomeActivity home) throws Exception {
        // Four root entries mark the browse list as loaded. After the music tab, row 0 opens all
        // songs.
        RecyclerView list = home.findViewById(R.id.rv_browse);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        home.findViewById(R.id.tv_tab_music).performClick();
        row(list, 0).performClick();
        // Checking the adapter type as well tells the song list apart from the earlier list, which
        // also has four rows.
        waitFor(() -> list.getAdapter() instanceof BrowseMusicListAdapter && list.getAdapter().getItemCount() == 4);
        return list;
    }

    @Test
    public void aSingersCueSongPlaysATrackFromWhereItStartsAndBackShowsTheSingersSongs() throws Exception {
        // The singer list has two singers, and row 1 holds two songs, the second (现场) being a cue
        // file.
        HomeActivity home = DeviceScreens.loggedInHome();
        RecyclerView list = home.findViewById(R.id.rv_browse);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        home.findViewById(R.id.tv_tab_music).performClick();
        row(list, 2).performClick(); // 歌手
        waitFor(() -> list.getAdapter() instanceof BrowseMusicSingerListAdapter && list.getAdapter().getItemCount() == 2);
        row(list, 1).performClick(); // 陈二: 远方, 现场
        waitFor(() -> list.getAdapter() instanceof BrowseMusicListAdapter && list.getAdapter().getItemCount() == 2);
        assertEquals("现场", label(list, 1));
        // The label has been laid out with a non-zero width, so the row shows its title next to
        // the cue button.
        assertTrue(row(list, 1).findViewById(R.id.tv_lable).getWidth() > 0);
        row(list, 1).findViewById(R.id.tv_cue).performClick();
        // The count going from 2 to 3 shows that the cue's tracks are now listed.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // 第二首 starts at 03:15:20
        row(list, 1).performClick();
        // 195020 is 3×60000 + 15×1000 + 20. The check passes only once playback of live.cue is at
        // or past that start, not at the file's beginning.
        deviceShows(() -> (MUSIC + "/live.cue").equals(playingUri())
                && DeviceScreens.status().getAsJsonObject("times").get("elapse").getAsLong() >= 195020);

        // Back leaves the cue's tracks and returns to the singer's two songs, not to the singer
        // list.
        home.findViewById(R.id.ll_back).performClick();
        waitFor(() -> list.getAdapter() instanceof BrowseMusicListAdapter && list.getAdapter().getItemCount() == 2);
        assertEquals("远方", label(list, 0));
    }

    @Test
    public void browsesLongPressMenuAndThePlayersMoreAddToAPlaylist() throws Exception {
        HomeActivity home = DeviceScreens.loggedInHome();
        // The long press and the player's More button both open the same add-to-playlist menu, and
        // tvDefault picks 默认收藏. The first song in the list is SUNNY.
        row(songs(home), 0).performLongClick();
        onTop(home, R.id.tvAddToPlaylist).performClick();
        onTop(home, R.id.tvDefault).performClick();
        deviceShows(() -> playlist("默认收藏").contains(SUNNY));

        // The device plays NIGHT before the player opens on it with playType 2, the audio player
        // as these tests open it.
        DeviceScreens.play(NIGHT);
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, new Intent()
                .putExtra("videoPath", NIGHT).putExtra("playType", 2)).setup().get();
        player.findViewById(R.id.ll_audio_more).performClick();
        onTop(player, R.id.tvAddToPlaylist).performClick();
        onTop(player, R.id.tvDefault).performClick();
        deviceShows(() -> playlist("默认收藏").contains(NIGHT));
    }

    @Test
    public void browsesAFolderAndPlaysAFileInTheMiniPlayer() throws Exception {
        HomeActivity home = DeviceScreens.loggedInHome();
        RecyclerView list = home.findViewById(R.id.rv_browse);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals("硬盘", label(list, 0));

        // 硬盘 holds three entries with Music first, and Music holds five with 晴天.flac first.
        tap(list, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Music", label(list, 0));
        tap(list, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("晴天.flac", label(list, 0));

        tap(list, 0);
        deviceShows(() -> SUNNY.equals(playingUri()));
        // The mini player shows and takes the title the device reports.
        TextView title = home.findViewById(R.id.tvTitle);
        // The mini player's title comes from the device's status, without the file extension.
        waitFor(() -> title.getText().toString().equals("晴天"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlPlayMini).getVisibility());

        // Its play button pauses the device and shows the icon the status poll shows for a pause.
        ImageView play = home.findViewById(R.id.ivPlay);
        // the layout's own icon is the same: wait for the poll to have taken the playing state
        waitFor(() -> ReflectionHelpers.<Boolean>getField(home, "playState"));
        // While playState holds, the button shows icon_btn_mini_play. The click switches it to
        // icon_btn_mini_pause at once, before the device answers; status 1 on the device is the
        // paused state.
        assertEquals(R.drawable.icon_btn_mini_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.icon_btn_mini_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        deviceShows(() -> DeviceScreens.status().get("status").getAsInt() == 1);
    }

    @Test
    public void remoteControlKeysPauseAndPlayTheDevice() throws Exception {
        // The device is already playing before Home opens, so the pause key has something to
        // pause.
        DeviceScreens.play(SUNNY);
        HomeActivity home = DeviceScreens.loggedInHome();
        ((android.widget.RadioButton) home.findViewById(R.id.home_tab_control)).setChecked(true);
        // The pager adds its pages once laid out.
        waitFor(() -> home.findViewById(R.id.btn_control_pause) != null);

        // Pause sets the device's status to 1 and play sets it back to 0.
        home.findViewById(R.id.btn_control_pause).performClick();
        deviceShows(() -> DeviceScreens.status().get("status").getAsInt() == 1);
        home.findViewById(R.id.btn_control_play).performClick();
        deviceShows(() -> DeviceScreens.status().get("status").getAsInt() == 0);

        // Mute: the icon turns to "off" once the device took the key.
        ImageButton mute = home.findViewById(R.id.btn_control_sound);
        mute.performClick();
        waitFor(() -> shadowOf(mute.getDrawable()).getCreatedFromResId() == R.drawable.icon_btn_volume_off);
    }

    @Test
    public void playQueuePlaysARowAndIsCleared() throws Exception {
        // Sets the device's audio queue to SUNNY then NIGHT, so the dialog should show two rows
        // with 夜曲 second.
        ask("Playback.Action", "{\"cmd\":\"UPDATE_LIST_AUDIO\",\"value\":[\"" + SUNNY + "\",\"" + NIGHT + "\"]}");
        DeviceScreens.play(SUNNY);
        HomeActivity home = DeviceScreens.loggedInHome();
        AudioPlayQueueDialog dialog = openQueue(home, 2);
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        assertEquals("夜曲", ((TextView) row(list, 1).findViewById(R.id.tv_title)).getText().toString());

        row(list, 1).performClick();
        deviceShows(() -> NIGHT.equals(playingUri()));

        // Clearing asks first: the tv_confirm on top confirms. The total drops to 0 straight away,
        // while the device's queue is awaited.
        dialog.findViewById(R.id.iv_clean).performClick();
        onTop(home, R.id.tv_confirm).performClick();
        assertEquals("0", ((TextView) dialog.findViewById(R.id.tv_total)).getText().toString());
        deviceShows(() -> queueSize() == 0);
    }

    @Test
    public void clearingThePlayersHistoryKeepsTheDevicesQueue() throws Exception {
        ask("Playback.Action", "{\"cmd\":\"UPDATE_LIST_AUDIO\",\"value\":[\"" + SUNNY + "\",\"" + NIGHT + "\"]}");
        DeviceScreens.loggedInHome();
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, new Intent()
                .putExtra("videoPath", SUNNY).putExtra("playType", 2)).setup().get();
        // The player's history button opens the same AudioPlayQueueDialog class as the queue.
        player.findViewById(R.id.ll_play_history).performClick();
        AudioPlayQueueDialog history = AudioPlayQueueDialog.getInstance();

        history.findViewById(R.id.iv_clean).performClick();
        onTop(player, R.id.tv_confirm).performClick();
        assertEquals("0", ((TextView) history.findViewById(R.id.tv_total)).getText().toString());
        // Polls until one second of wall time has passed while waitFor keeps the looper running,
        // so any device call the clear sends has had time to land before the queue is read.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(2, queueSize());
    }

    @Test
    public void addsAQueuedSongToPlaylistsCreatesAndDeletesOne() throws Exception {
        // A one-song queue. The device already holds one playlist, 周末, which the picker lists.
        ask("Playback.Action", "{\"cmd\":\"UPDATE_LIST_AUDIO\",\"value\":[\"" + NIGHT + "\"]}");
        HomeActivity home = DeviceScreens.loggedInHome();
        AudioPlayQueueDialog dialog = openQueue(home, 1);
        // The queue row's swipe menu: item 0 is "add to playlist".
        ViewGroup menu = find(row(dialog.findViewById(R.id.recyclerView), 0), "SwipeMenuView");
        menu.getChildAt(0).performClick();
        // The playlist picker opens on top of Home, and its list stays in use through the create
        // and delete steps below.
        RecyclerView lists = onTop(home, R.id.recyclerView);
        waitFor(() -> lists.getAdapter().getItemCount() == 1);
        assertEquals("周末", ((TextView) row(lists, 0).findViewById(R.id.tvName)).getText().toString());

        row(lists, 0).performClick();
        deviceShows(() -> playlist("周末").contains(NIGHT));

        // Creating 夜跑 adds a second row to the open picker and a playlist on the device.
        onTop(home, R.id.tvCreate).performClick();
        ((EditText) onTop(home, R.id.et_input)).setText("夜跑");
        onTop(home, R.id.tv_confirm).performClick();
        waitFor(() -> lists.getAdapter().getItemCount() == 2);
        assertTrue(ask("Playlist.GetAll", "{}").get("result").toString().contains("夜跑"));
        // Swiping the new row away asks first, then deletes the playlist on the device.
        swipe(lists, 1);
        onTop(home, R.id.tv_confirm).performClick();
        deviceShows(() -> !ask("Playlist.GetAll", "{}").get("result").toString().contains("夜跑"));
        waitFor(() -> lists.getAdapter().getItemCount() == 1);

        // The picker is still open after the delete, and its favourite entry adds the song to 我喜欢.
        onTop(home, R.id.tvFavorite).performClick();
        deviceShows(() -> playlist("我喜欢").contains(NIGHT));
    }

    @Test
    public void favouriteFromThePlayerIsListedAndPlayedFromThePlayList() throws Exception {
        HomeActivity home = DeviceScreens.loggedInHome();
        // The device must be playing 远方 when the player opens so that favouring applies to it.
        DeviceScreens.play(MUSIC + "/远方.mp3");
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, new Intent()
                .putExtra("videoPath", MUSIC + "/远方.mp3").putExtra("playType", 2)).setup().get();
        player.findViewById(R.id.ll_play_favor).performClick();
        deviceShows(() -> playlist("我喜欢").contains(MUSIC + "/远方.mp3"));
        // Playing SUNNY afterwards makes the later switch back to 远方 visible on the device.
        DeviceScreens.play(SUNNY);

        home.findViewById(R.id.ll_play_list).performClick();
        ListView list = home.findViewById(R.id.lv_play_list);
        // The favourite list is read without waiting; it holds only 远方.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        deviceShows(() -> (MUSIC + "/远方.mp3").equals(playingUri()));
    }

    @Test
    public void deletingOneFavouriteOnThePlayListKeepsTheOthers() throws Exception {
        HomeActivity home = DeviceScreens.loggedInHome();
        // Each song is favoured from its own player while the device plays it, so SUNNY is
        // favoured first and sits at row 0.
        for (String song : new String[]{SUNNY, NIGHT}) {
            DeviceScreens.play(song);
            Robolectric.buildActivity(PlayActivity.class, new Intent().putExtra("videoPath", song).putExtra("playType", 2))
                    .setup().get().findViewById(R.id.ll_play_favor).performClick();
        }
        home.findViewById(R.id.ll_play_list).performClick();
        ListView list = home.findViewById(R.id.lv_play_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Edit mode shows the delete icons; deleting row 0 removes SUNNY.
        home.findViewById(R.id.tv_edit).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The local database must also keep only NIGHT, not just the on-screen list.
        List<MediaFileInfo> kept = ConnectDBDao.getInstance(home).getFaveList();
        assertEquals(1, kept.size());
        assertEquals(NIGHT, kept.get(0).getPath());
    }

    @Test
    public void moreInTheDrawerShowsTheMorePageWhoseSettingsKeepTheirBoxes() throws Exception {
        HomeActivity home = DeviceScreens.loggedInHome();
        home.showNavbar();
        // Opens the More entry of the drawer menu through UsbHome.menu.
        UsbHome.menu(home, R.string.more);
        assertTrue(home.moreFragment.isVisible());

        // Clears earlier starts so the next started activity is the one the settings button
        // starts.
        shadowOf(home).clearNextStartedActivities();
        home.moreFragment.getView().findViewById(R.id.btn_setting).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        // The settings screen is built from the captured intent, and the music-queue box starts
        // unchecked.
        CheckBox queue = Robolectric.buildActivity(SettingActivity.class, settings).setup().get().findViewById(R.id.cb_music_queue);
        assertFalse(queue.isChecked());
        queue.performClick();
        // stored: the screen opened again shows the box checked
        queue = Robolectric.buildActivity(SettingActivity.class, settings).setup().get().findViewById(R.id.cb_music_queue);
        assertTrue(queue.isChecked());
    }
}
