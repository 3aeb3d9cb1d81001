/*
 * Drives Volumio2Service against a local VolumioStandIn server on a free port and records what the
 * service reports through its ResponseListener. Each callback appends to its own list, and the
 * tests poll those lists with waitFor while the main looper runs. The first test walks through
 * connect, browse the library, open the first entry, play the second song of that folder and
 * pause. The second test points the service at a port nobody listens on and expects a false
 * connection report.
 */
package net.zalrofen.solink.app.volumio;

import static net.zalrofen.solink.app.volumio.VolumioTestSupport.freePort;
import static net.zalrofen.solink.app.volumio.VolumioTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.zalrofen.solink.app.volumio.bean.BrowseBean;
import net.zalrofen.solink.app.volumio.bean.PlayItemListBean;
import net.zalrofen.solink.app.volumio.bean.PushStateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.volumio.VolumioStandIn;

@RunWith(RobolectricTestRunner.class)
public class Volumio2ServiceTest {

    /**
     * CopyOnWriteArrayList lets callbacks append from any thread while waitFor reads the same list
     * on the test thread.
     */
    private final List<Boolean> connected = new CopyOnWriteArrayList<>();
    private final List<String> browsed = new CopyOnWriteArrayList<>();
    private final List<String> states = new CopyOnWriteArrayList<>();

    private final ResponseListener listener = new ResponseListener() {
        @Override
        public void browseLibrary(String response) {
            browsed.add(response);
        }

        @Override
        public void response(String response) {
            states.add(response);
        }

        @Override
        public void setConnected(boolean res) {
            connected.add(res);
        }
    };

    /**
     * Parses the newest browse response and returns the items of its first list. It throws on an
     * empty list, so call it only after waitFor has seen a response.
     */
    private List<BrowseBean.NavigationBean.ListsBean.ItemsBean> lastListing() {
        BrowseBean bean = new Gson().fromJson(browsed.get(browsed.size() - 1), BrowseBean.class);
        return bean.getNavigation().getLists().get(0).getItems();
    }

    /**
     * Same as lastListing for pushed states. It throws if no state has arrived yet.
     */
    private PushStateBean lastState() {
        return new Gson().fromJson(states.get(states.size() - 1), PushStateBean.class);
    }

    @Test
    public void connectsBrowsesTheLibraryAndPlaysAnItem() throws Exception {
        try (VolumioStandIn standIn = new VolumioStandIn(freePort())) {
            // The port goes in as a string built from the server's actual port, so the service
            // reaches the server just opened.
            Volumio2Service service = new Volumio2Service("http", "127.0.0.1", "" + standIn.getPort(), 3000, listener);
            service.connect();
            waitFor(() -> connected.contains(true));

            service.browseLibrary();
            waitFor(() -> browsed.size() == 1);
            assertEquals("USB", lastListing().get(0).getTitle());
            assertEquals("folder", lastListing().get(0).getType());

            // Opens the first library entry, the "USB" folder checked above, by its uri.
            service.browseSource(lastListing().get(0).getUri(), "");
            waitFor(() -> browsed.size() == 2);
            List<BrowseBean.NavigationBean.ListsBean.ItemsBean> songs = lastListing();
            // The folder listing's back link points at "music-library".
            assertEquals("music-library", new Gson().fromJson(browsed.get(1), BrowseBean.class).getNavigation().getPrev().getUri());

            // The request names index 1 and the item at index 1 of the same list it sends, so the
            // index and the item agree.
            PlayItemListBean play = new PlayItemListBean();
            play.setIndex(1);
            play.setItem(songs.get(1));
            play.setList(songs);
            service.playItemList(play);
            // The isEmpty check comes first because lastState throws on an empty list.
            waitFor(() -> !states.isEmpty() && "play".equals(lastState().getStatus()));
            assertEquals("夜曲", lastState().getTitle());
            // The server's own record of the current title agrees with the state it pushed.
            assertEquals("夜曲", standIn.getCurrentTitle());

            service.pause();
            // No empty check is needed here, because a play state has already arrived.
            waitFor(() -> "pause".equals(lastState().getStatus()));
            service.close();
        }
    }

    @Test
    public void reportsNotConnectedWhenNoPlayerAnswers() throws Exception {
        // freePort closes its socket before returning, so normally nothing listens on this port
        // and the connect attempt fails.
        Volumio2Service service = new Volumio2Service("http", "127.0.0.1", "" + freePort(), 3000, listener);
        service.connect();
        waitFor(() -> connected.contains(false));
        assertEquals(false, service.isConnected());
        service.close();
    }
}
