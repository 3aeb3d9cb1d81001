// Replacement for the cling UPnP library's model classes (org.fourthline.cling), not served here: plain data classes.
package org.fourthline.cling.support.model;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.item.Item;

/**
 * Holds only containers and items; cling's DIDLContent also keeps descriptor metadata.
 */
public class DIDLContent {
    protected List<Container> containers = new ArrayList<>();
    protected List<Item> items = new ArrayList<>();

    public DIDLContent addContainer(Container container) {
        containers.add(container);
        return this;
    }

    public DIDLContent addItem(Item item) {
        items.add(item);
        return this;
    }

    public List<Container> getContainers() {
        return containers;
    }

    public List<Item> getItems() {
        return items;
    }
}
