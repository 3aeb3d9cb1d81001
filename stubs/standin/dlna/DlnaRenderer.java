// Stand-in for a DLNA media renderer on the network, reached through the lib_screen stand-in
// (com.yanbo.lib_screen) in the same process: it keeps the transport URI and state it is given.
// Its name comes from the system property "dlna.renderer.name".
package standin.dlna;

import com.yanbo.lib_screen.entity.ClingDevice;

import java.util.Collections;
import java.util.List;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;

public class DlnaRenderer {
    public static final String NO_MEDIA = "NO_MEDIA_PRESENT";
    public static final String STOPPED = "STOPPED";
    public static final String PLAYING = "PLAYING";

    private static final List<DlnaRenderer> RENDERERS = Collections.singletonList(
            new DlnaRenderer(System.getProperty("dlna.renderer.name", "Solink 客厅音箱")));

    private final ClingDevice clingDevice;
    private String currentUri;
    private String currentTitle;
    private String transportState = NO_MEDIA;

    public DlnaRenderer(String friendlyName) {
        clingDevice = new ClingDevice(new Device("urn:schemas-upnp-org:device:MediaRenderer:1",
                new DeviceDetails(friendlyName)));
    }

    public static List<DlnaRenderer> all() {
        return RENDERERS;
    }

    public static DlnaRenderer of(Device device) {
        for (DlnaRenderer renderer : RENDERERS) {
            if (renderer.clingDevice.getDevice() == device) return renderer;
        }
        return null;
    }

    public ClingDevice getClingDevice() {
        return clingDevice;
    }

    public synchronized void setAVTransportURI(String uri, String title) {
        currentUri = uri;
        currentTitle = title;
        transportState = STOPPED;
    }

    /**
     * With no URI set, play silently leaves the state as it is, whereas a UPnP renderer answers
     * Play with an error; once PLAYING, the state also stays so, as no media ever ends here.
     */
    public synchronized void play() {
        if (currentUri != null) transportState = PLAYING;
    }

    public synchronized void stop() {
        if (currentUri != null) transportState = STOPPED;
    }

    public synchronized String getTransportState() {
        return transportState;
    }

    public synchronized String getCurrentUri() {
        return currentUri;
    }

    public synchronized String getCurrentTitle() {
        return currentTitle;
    }
}
