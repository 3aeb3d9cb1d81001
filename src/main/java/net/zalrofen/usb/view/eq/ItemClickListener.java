/*
 * Callback for a tapped band, giving its list position and data.
 */
package net.zalrofen.usb.view.eq;

public interface ItemClickListener {
    void onItemClick(int position, BandInfo bandInfo);
}
