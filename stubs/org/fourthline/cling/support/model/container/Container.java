// Replacement for the cling UPnP library's model classes (org.fourthline.cling), not served here: plain data classes.
package org.fourthline.cling.support.model.container;

import org.fourthline.cling.support.model.DIDLObject;

public class Container extends DIDLObject {
    public static final Class CLASS = new Class("object.container");
    protected Integer childCount;

    public Container(String id, String parentID, String title, String creator, Integer childCount) {
        super(id, parentID, title, creator, CLASS);
        this.childCount = childCount;
    }

    public Integer getChildCount() {
        return childCount;
    }
}
