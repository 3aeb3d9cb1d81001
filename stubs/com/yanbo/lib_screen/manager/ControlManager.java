// Stand-in for the lib_screen DLNA library (com.yanbo.lib_screen), not served here: no UPnP; it keeps
// the renderer list and the current renderer, and answers control calls through standin.dlna.DlnaRenderer.
package com.yanbo.lib_screen.manager;

import com.yanbo.lib_screen.callback.ControlCallback;
import com.yanbo.lib_screen.entity.ClingDevice;

import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.Item;

import standin.dlna.DlnaRenderer;

public class ControlManager {
    public enum CastState {
        TRANSITIONING, PLAYING, PAUSED, STOPED
    }

    private static ControlManager instance;
    private CastState state = CastState.STOPED;

    public static synchronized ControlManager getInstance() {
        if (instance == null) {
            instance = new ControlManager();
        }
        return instance;
    }

    public CastState getState() {
        return state;
    }

    public void setState(CastState state) {
        this.state = state;
    }

    /** Stop, set the item's first resource as the transport URI, then play, on the current renderer. */
    public void newPlayCast(Item item, ControlCallback callback) {
        ClingDevice device = DeviceManager.getInstance().getCurrClingDevice();
        DlnaRenderer renderer = device == null ? null : DlnaRenderer.of(device.getDevice());
        Res res = item == null ? null : item.getFirstResource();
        if (renderer == null) {
            callback.onError(-1, "no renderer");
        } else if (res == null) {
            callback.onError(-2, "item has no resource");
        } else {
            renderer.stop();
            renderer.setAVTransportURI(res.getValue(), item.getTitle());
            renderer.play();
            callback.onSuccess();
        }
    }

    /** Takes the renderer's transport state as the cast state. */
    public void initScreenCastCallback() {
        ClingDevice device = DeviceManager.getInstance().getCurrClingDevice();
        DlnaRenderer renderer = device == null ? null : DlnaRenderer.of(device.getDevice());
        if (renderer != null) {
            state = DlnaRenderer.PLAYING.equals(renderer.getTransportState()) ? CastState.PLAYING : CastState.STOPED;
        }
    }
}
