// Replacement for the cling UPnP library's model classes (org.fourthline.cling), not served here: plain data classes.
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.Res;

public class AudioItem extends Item {
    public static final Class CLASS = new Class("object.item.audioItem");

    public AudioItem(String id, String parentID, String title, String creator, Res... resources) {
        super(id, parentID, title, creator, CLASS, resources);
    }

    protected AudioItem(String id, String parentID, String title, String creator, Class clazz, Res... resources) {
        super(id, parentID, title, creator, clazz, resources);
    }
}
