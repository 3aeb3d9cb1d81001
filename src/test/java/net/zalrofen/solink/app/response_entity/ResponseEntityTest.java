/*
 * Parses literal device replies with a plain Gson into the response entity classes, so each JSON
 * key has to match a field name exactly. The checks cover one status reply read as both audio and
 * video, error objects, results sent as a string or as a number, and the list shapes used for the
 * queue, cue tracks and playlist songs.
 */
package net.zalrofen.solink.app.response_entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * The device's replies as the screens read them: Gson with the field names as keys.
 */
public class ResponseEntityTest {
    private final Gson gson = new Gson();

    /**
     * A music status with times, a file uri, and an idv3 block holding a cue file whose songs
     * carry indexBegin strings.
     */
    private static final String MUSIC_STATUS = "{\"id\":\"1\",\"jsonrpc\":\"2.0\",\"result\":{\"status\":0,"
            + "\"times\":{\"elapse\":195020,\"total\":600000},\"file\":{\"uri\":\"/storage/sda1/Music/live.cue\"},"
            + "\"idv3\":{\"title\":\"现场\",\"artist\":\"陈二\",\"albumart\":\"/storage/sda1/Music/cover.jpg\","
            + "\"cueFile\":{\"songs\":[{\"title\":\"开场\",\"indexBegin\":\"00:00:00\"},{\"title\":\"第二首\",\"indexBegin\":\"03:15:20\"}]}}}}";

    @Test
    public void oneStatusReplyReadsAsMusicAndAsVideo() {
        // HomeActivity parses every Playback.GetStatus reply both ways: idv3 tells music apart.
        AudioInfoEntity audio = gson.fromJson(MUSIC_STATUS, AudioInfoEntity.class);
        assertNull(audio.getError());
        assertEquals("现场", audio.getResult().getIdv3().getTitle());
        assertEquals("03:15:20", audio.getResult().getIdv3().getCueFile().getSongs().get(1).getIndexBegin());
        // Parsing the same text as VideoInfoEntity keeps the shared status and times, while the
        // video-only audios field stays null because the reply has no such key.
        VideoInfoEntity video = gson.fromJson(MUSIC_STATUS, VideoInfoEntity.class);
        assertEquals(0, video.getResult().getStatus());
        assertEquals(195020, video.getResult().getTimes().getElapse());
        assertEquals(600000, video.getResult().getTimes().getTotal());
        assertNull(video.getResult().getAudios());

        // Nothing playing: no result, which hides the mini player.
        assertNull(gson.fromJson("{\"id\":\"1\",\"jsonrpc\":\"2.0\"}", AudioInfoEntity.class).getResult());
    }

    @Test
    public void errorsCarryTheDeviceMessage() {
        // When an error is present the result stays null, so callers check getError before they
        // read getResult.
        PlaylistsGetAllEntity failed = gson.fromJson("{\"error\":{\"code\":-1,\"message\":\"歌单不存在\"}}", PlaylistsGetAllEntity.class);
        assertEquals("歌单不存在", failed.getError().getMessage());
        assertNull(failed.getResult());

        PlaylistsGetAllEntity lists = gson.fromJson("{\"result\":[{\"id\":\"3\",\"name\":\"周末\",\"songCount\":2,"
                + "\"playlisCover\":\"/storage/sda1/Music/cover.jpg\"}]}", PlaylistsGetAllEntity.class);
        assertNull(lists.getError());
        // The playlist id arrives as the string 3 and is read as text, while songCount is a
        // number.
        assertEquals("3", lists.getResult().get(0).getId());
        assertEquals(2, lists.getResult().get(0).getSongCount());
    }

    @Test
    public void plainResultsReadAsText() {
        // The screens compare result with "0"; a device answering the number 0 reads the same.
        assertEquals("0", gson.fromJson("{\"result\":\"0\"}", ControlResultEntity.class).getResult());
        // Gson reads a bare number 0 into a String field as "0", so ControlResultEntity and
        // ResultEntity give the same text either way.
        assertEquals("0", gson.fromJson("{\"result\":0}", ControlResultEntity.class).getResult());
        assertEquals("0", gson.fromJson("{\"result\":0}", ResultEntity.class).getResult());
    }

    @Test
    public void listsOfTheQueueCueTracksAndSongs() {
        PlayInfoEntity queue = gson.fromJson("{\"result\":[{\"uri\":\"/a/晴天.flac\",\"title\":\"晴天\",\"singer\":\"林一\","
                + "\"image\":\"/c.jpg\",\"cue\":\"\"}]}", PlayInfoEntity.class);
        assertEquals("/a/晴天.flac", queue.getResult().get(0).getUri());
        assertEquals("林一", queue.getResult().get(0).getSinger());

        MusicCueEntity cue = gson.fromJson("{\"result\":{\"tracks\":[{\"stime\":195020,\"title\":\"第二首\"}]}}", MusicCueEntity.class);
        assertEquals(195020, cue.getResult().getTracks().get(0).getStime());

        // A playlist song can point at a cue file: hasCue marks this and musicIndex gives the
        // start position as a time string.
        BrowseMusicResultEntity songs = gson.fromJson("{\"result\":{\"file\":[{\"musicPath\":\"/a/live.cue\",\"musicName\":\"现场\","
                + "\"musicIndex\":\"00:00:00\",\"hasCue\":true}]}}", BrowseMusicResultEntity.class);
        assertTrue(songs.getResult().getFile().get(0).isHasCue());
        assertEquals("00:00:00", songs.getResult().getFile().get(0).getMusicIndex());
    }
}
