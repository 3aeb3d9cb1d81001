package net.zalrofen.solink.app.ui.adapter;

import net.zalrofen.solink.app.response_entity.NetShareResponse;

/**
 * Tap on a network share row of BrowseNetSharelistViewHolder.
 */
public interface BrowseNetshareItemOnclickListener {
    void onNetShareItemclick(NetShareResponse.ResultBean.FilesBean item);
}
