/*
 * Builds request bodies with VolleyRequest, posts them through VolleyDao to a DeviceHttp server
 * started once for the whole class on a free port, and parses the replies with Gson into the
 * response entity classes. The tests cover login, folder browsing, playing and seeking, playlist
 * edits and remote keys, and each also checks a refusal where one exists. Because the server lives
 * for the whole class, state such as playlists and the recorded keys carries across tests; each
 * test calls connect first to point the singletons at it.
 */
package net.zalrofen.solink.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.zalrofen.solink.app.response_entity.AudioInfoEntity;
import net.zalrofen.solink.app.response_entity.BaseEntity;
import net.zalrofen.solink.app.response_entity.BrowseMusicResultEntity;
import net.zalrofen.solink.app.response_entity.BrowseResultEntity;
import net.zalrofen.solink.app.response_entity.ControlResultEntity;
import net.zalrofen.solink.app.response_entity.LoginResultEntity;
import net.zalrofen.solink.app.response_entity.PlaylistsGetAllEntity;
import net.zalrofen.solink.app.util.MediaFileInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.device.DeviceHttp;

/**
 * The device requests VolleyRequest builds, sent by VolleyDao to the device stand-in on this
 * machine, and read back with the response entities the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class VolleyRequestTest {
    private static final String MUSIC = "/storage/sda1/Music";
    private static DeviceHttp device;
    private final Gson gson = new Gson();
    private VolleyRequest request;
    private VolleyDao dao;

    @BeforeClass
    public static void startDevice() throws Exception {
        // Port 0 leaves the choice to the system; connect reads the port back with getPort.
        device = DeviceHttp.start(0);
    }

    @AfterClass
    public static void stopDevice() {
        device.stop();
    }

    /**
     * Both singletons are fetched and the connection parameters reset in every test, so no test
     * depends on another having run first.
     */
    private void connect() {
        request = VolleyRequest.getInstance(RuntimeEnvironment.getApplication());
        dao = VolleyDao.getInstance(RuntimeEnvironment.getApplication());
        // The stand-in takes any credentials, as the device must for the screens' differing ones.
        VolleyDao.setConnectParam("127.0.0.1", device.getPort(), "<account>", "<password>");
    }

    /** Posts like the screens do (to /jsonrpc/v2/<method>, or /jsonrpc/v2/ when method is null). */
    private String post(String method, String body) throws InterruptedException {
        final String[] reply = new String[1];
        if (method == null) {
            // Both callbacks write the same slot; an error is stored with a prefix so the
            // assertion below can tell it apart from a real reply.
            dao.postJToService(body, s -> reply[0] = s, e -> reply[0] = "volley error " + e);
        } else {
            dao.postJToService(method, body, s -> reply[0] = s, e -> reply[0] = "volley error " + e);
        }
        // Volley hands results over through the main looper, which Robolectric runs only when
        // idled, so each pass idles it, for up to 10 s in all.
        long end = System.currentTimeMillis() + 10000;
        while (reply[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no reply to " + body, reply[0]);
        assertFalse(reply[0], reply[0].startsWith("volley error"));
        return reply[0];
    }

    @Test
    public void loginBodyCarriesTheEnvelopeAndFixedCredentials() {
        connect();
        // Only builds the body without posting it, then checks the JSON-RPC envelope and the login
        // parameters it carries.
        JsonObject body = JsonParser.parseString(request.newLoginRequest()).getAsJsonObject();
        assertEquals("1", body.get("id").getAsString());
        assertEquals("2.0", body.get("jsonrpc").getAsString());
        assertEquals("Device.Login", body.get("method").getAsString());
        JsonObject params = body.getAsJsonObject("params");
        assertEquals("example_user", params.get("user").getAsString());
        assertEquals("YOUR_DEVICE_PASSWORD", params.get("passwd").getAsString());
        assertEquals("basic", params.get("auth").getAsString());
        // CheckStatus nulls the params, and Gson then leaves the key out.
        assertFalse(JsonParser.parseString(request.newCheckStatus()).getAsJsonObject().has("params"));
    }

    @Test
    public void logsInAndReadsTheDeviceName() throws Exception {
        connect();
        LoginResultEntity login = gson.fromJson(post("Device.Login", request.newLoginRequest()), LoginResultEntity.class);
        assertNull(login.getError());
        assertEquals("SL-1", login.getResult().getModel());
        // Chinese text survives: the reply is read in the charset the device names.
        assertEquals("Solink 播放机", login.getResult().getName());
    }

    @Test
    public void browsesAFolder() throws Exception {
        connect();
        // The entry for 晴天.flac must come back with class 2 and a uri joined from the requested
        // folder and its title.
        BrowseResultEntity folder = gson.fromJson(post("File.GetFiles", request.getFiles(0, 2, MUSIC)), BrowseResultEntity.class);
        assertNull(folder.getError());
        List<String> titles = new ArrayList<>();
        for (BrowseResultEntity.ResultBean.FilesBean f : folder.getResult().getFiles()) {
            titles.add(f.getTitle());
            if (f.getTitle().equals("晴天.flac")) {
                assertEquals(2, f.getCls());
                assertEquals(MUSIC + "/晴天.flac", f.getUri());
            }
        }
        assertTrue(titles.toString(), titles.contains("晴天.flac"));

        // A folder that does not exist still yields a reply, but one whose error object carries
        // the device's message.
        BaseEntity missing = gson.fromJson(post("File.GetFiles", request.getFiles(0, 2, "/nowhere")), BaseEntity.class);
        assertEquals("目录不存在", missing.getError().getMessage());
    }

    @Test
    public void playsAFileThenReadsItsStatusAndSeeks() throws Exception {
        connect();
        MediaFileInfo info = new MediaFileInfo();
        info.setPath(MUSIC + "/夜曲.flac");
        info.setFileClass(2);
        info.setPlayMode(1);
        // Class 2 and play mode 1 are set to different values so the repeat check below can tell
        // which of the two fields it was taken from.
        String body = request.newPlayRequest("Playlist.PlayMusic", info);
        // the repeat field carries the file's play mode, not its class
        assertEquals(1, JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("params").get("repeat").getAsInt());
        // BaseFragment.playFile posts this body to /jsonrpc/v2/ without a method in the path.
        ControlResultEntity played = gson.fromJson(post(null, body), ControlResultEntity.class);
        assertNull(played.getError());

        AudioInfoEntity status = gson.fromJson(post("Playback.GetStatus", request.getPlayStatus()), AudioInfoEntity.class);
        // Status 0, the uri just sent and a title without the file extension confirm that the
        // requested file is the one now playing.
        assertEquals(0, status.getResult().getStatus());
        assertEquals(MUSIC + "/夜曲.flac", status.getResult().getFile().getUri());
        assertEquals("夜曲", status.getResult().getIdv3().getTitle());

        // playSeek takes milliseconds: after seeking to 60000 the elapsed time must fall in
        // [60000, 65000), leaving five seconds for playback to move on before the status is read.
        assertNull(gson.fromJson(post("Playback.Seek", request.playSeek(60000)), BaseEntity.class).getError());
        long elapse = gson.fromJson(post("Playback.GetStatus", request.getPlayStatus()), AudioInfoEntity.class)
                .getResult().getTimes().getElapse();
        assertTrue(String.valueOf(elapse), elapse >= 60000 && elapse < 65000);
    }

    @Test
    public void addsToAndDeletesFromAPlaylist() throws Exception {
        connect();
        String song = MUSIC + "/夜曲.flac";
        // 周末 already exists on the server, as the refused Create below shows; adding this song
        // brings its count to 3, so it must already have held two other songs.
        assertNull(gson.fromJson(post("Playlist.AddMusic", request.newAddMusicPlaylistRequest("周末", song)), BaseEntity.class).getError());
        assertTrue(playlistPaths("周末").contains(song));
        for (PlaylistsGetAllEntity.ResultBean p : gson.fromJson(post("Playlist.GetAll", request.newGetAllPlaylistsRequest()), PlaylistsGetAllEntity.class).getResult()) {
            if (p.getName().equals("周末")) {
                assertEquals(3, p.getSongCount());
            }
        }

        assertNull(gson.fromJson(post("Playlist.DeleteMusic", request.newDeleteMusicPlaylistRequest("周末", song)), BaseEntity.class).getError());
        assertFalse(playlistPaths("周末").contains(song));

        BaseEntity twice = gson.fromJson(post("Playlist.Create", request.newCreatePlaylistRequest("周末")), BaseEntity.class);
        assertEquals("歌单已存在", twice.getError().getMessage());
    }

    /**
     * Lists a playlist's songs through Playlist.GetAllMusic and keeps only their paths, for the
     * contains checks around the add and the delete.
     */
    private List<String> playlistPaths(String name) throws Exception {
        List<String> paths = new ArrayList<>();
        BrowseMusicResultEntity songs = gson.fromJson(post("Playlist.GetAllMusic", request.newGetAllMusicPlaylistRequest(name)), BrowseMusicResultEntity.class);
        for (BrowseMusicResultEntity.ResultBean.MusicBean m : songs.getResult().getFile()) {
            paths.add(m.getMusicPath());
        }
        return paths;
    }

    @Test
    public void sendsARemoteKey() throws Exception {
        connect();
        // Remoter.Key answers the string 0 on success, and DeviceHttp records each key it receives
        // in order, so the last entry is the one just sent.
        ControlResultEntity key = gson.fromJson(post("Remoter.Key", request.newControlRequest("MUT")), ControlResultEntity.class);
        assertNull(key.getError());
        assertEquals("0", key.getResult());
        assertEquals("MUT", device.keys.get(device.keys.size() - 1));
        // A key ControlKeys cannot map is sent as null and left out of the body: the device refuses it.
        assertNotNull(gson.fromJson(post("Remoter.Key", request.newControlRequest(null)), ControlResultEntity.class).getError());
    }
}
