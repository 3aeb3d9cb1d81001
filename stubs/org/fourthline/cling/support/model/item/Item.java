// Replacement for the cling UPnP library's model classes (org.fourthline.cling), not served here: plain data classes.
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.Res;

public class Item extends DIDLObject {
    public Item(String id, String parentID, String title, String creator, Class clazz, Res... resources) {
        super(id, parentID, title, creator, clazz);
        for (Res res : resources) {
            addResource(res);
        }
    }
}
