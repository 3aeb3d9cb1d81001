package net.zalrofen.solink.app.ui.adapter;

import net.zalrofen.solink.app.response_entity.DevicesBean;

/**
 * Tap on a source row (disc, USB, HDD, NFS, CIFS, DLNA, cloud) of BrowseDeviceslistViewHolder.
 */
public interface BrowseDevicesItemOnclickListener {
    void onDevicesItemclick(DevicesBean item);
}
