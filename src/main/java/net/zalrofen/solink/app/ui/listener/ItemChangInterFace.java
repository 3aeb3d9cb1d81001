/*
 * Callback interface for editing or deleting the item at a list position.
 */
package net.zalrofen.solink.app.ui.listener;

/**
 * item 编辑、删除的接口
 */
public interface ItemChangInterFace {
    public void editItem(int position);

    void deleteItem(int position);
}
