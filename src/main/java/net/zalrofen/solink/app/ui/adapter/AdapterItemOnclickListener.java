package net.zalrofen.solink.app.ui.adapter;

import net.zalrofen.solink.app.ui.api.ResultsItem;

/**
 * Tap on a movie row of SearchAdapter.
 */
public interface AdapterItemOnclickListener {
    void onItemClick(ResultsItem item);
}
