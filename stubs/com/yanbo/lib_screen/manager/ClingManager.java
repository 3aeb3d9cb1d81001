// Stand-in for the lib_screen DLNA library (com.yanbo.lib_screen), not served here: no UPnP; it keeps
// the renderer list and the current renderer, and answers control calls through standin.dlna.DlnaRenderer.
package com.yanbo.lib_screen.manager;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.yanbo.lib_screen.entity.ClingDevice;
import com.yanbo.lib_screen.event.DIDLEvent;

import java.io.File;
import java.util.Arrays;

import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.item.ImageItem;
import org.fourthline.cling.support.model.item.Item;
import org.fourthline.cling.support.model.item.MusicTrack;
import org.fourthline.cling.support.model.item.VideoItem;
import org.greenrobot.eventbus.EventBus;

import standin.dlna.DlnaRenderer;

/**
 * The local media server here lists the phone's public music, movies and pictures folders:
 * root "0" holds one container per folder, each container its files.
 */
public class ClingManager {
    private static final String[] FOLDERS = {
            Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_PICTURES};
    private static ClingManager instance;
    private Item localItem;

    public static synchronized ClingManager getInstance() {
        if (instance == null) {
            instance = new ClingManager();
        }
        return instance;
    }

    /** Finds the renderers and browses the root, as once the service is bound. */
    public void startClingService() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DlnaRenderer renderer : DlnaRenderer.all()) {
                DeviceManager.getInstance().addDevice(renderer.getClingDevice());
            }
            searchLocalContent("0");
        });
    }

    /** Posts a DIDLEvent with the children of the container. */
    public void searchLocalContent(String containerId) {
        DIDLContent content = new DIDLContent();
        if ("0".equals(containerId)) {
            for (int i = 0; i < FOLDERS.length; i++) {
                content.addContainer(new Container(String.valueOf(i + 1), "0", FOLDERS[i], null, files(i).length));
            }
        } else {
            int folder = Integer.parseInt(containerId) - 1;
            for (File file : files(folder)) {
                Res res = new Res("file:*:*:*", file.toURI().toString());
                String id = containerId + "/" + file.getName();
                content.addItem(folder == 0 ? new MusicTrack(id, containerId, file.getName(), null, res)
                        : folder == 1 ? new VideoItem(id, containerId, file.getName(), null, res)
                        : new ImageItem(id, containerId, file.getName(), null, res));
            }
        }
        EventBus.getDefault().post(new DIDLEvent(content));
    }

    private static File[] files(int folder) {
        File[] files = Environment.getExternalStoragePublicDirectory(FOLDERS[folder]).listFiles(File::isFile);
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    public Item getLocalItem() {
        return localItem;
    }

    public void setLocalItem(Item item) {
        localItem = item;
        ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
    }
}
