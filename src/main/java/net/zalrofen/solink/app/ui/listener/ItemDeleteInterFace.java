/*
 * Callback interface for deleting the item at a given list position.
 */
package net.zalrofen.solink.app.ui.listener;

public interface ItemDeleteInterFace {
    void deleteItem(int position);
}
