package net.zalrofen.solink.app.ui.adapter;

import android.widget.ImageView;

import net.zalrofen.solink.app.util.HorizontalProgressBarWithNumber;

/**
 * Taps in the subtitle search list: a subtitle row (type null, its position, no views) asks for
 * its files; a file row (type "child") asks for a download and passes its own progress bar and
 * done mark to be updated.
 */
public interface AdapterItemOnclickListener2 {
    void onRobotItemClickList(String type, int position, HorizontalProgressBarWithNumber progressBar, ImageView doneView);
}
