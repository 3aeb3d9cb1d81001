// Replacement for the cling UPnP library's model classes (org.fourthline.cling), not served here: plain data classes.
package org.fourthline.cling.support.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only id, parent, title, creator, class and resources; cling's DIDLObject also holds
 * restricted, write status, properties and descriptor metadata.
 */
public abstract class DIDLObject {
    protected String id;
    protected String parentID;
    protected String title;
    protected String creator;
    protected Class clazz;
    protected List<Res> resources = new ArrayList<>();

    protected DIDLObject(String id, String parentID, String title, String creator, Class clazz) {
        this.id = id;
        this.parentID = parentID;
        this.title = title;
        this.creator = creator;
        this.clazz = clazz;
    }

    public String getId() {
        return id;
    }

    public String getParentID() {
        return parentID;
    }

    public String getTitle() {
        return title;
    }

    public String getCreator() {
        return creator;
    }

    public Class getClazz() {
        return clazz;
    }

    public List<Res> getResources() {
        return resources;
    }

    public DIDLObject addResource(Res res) {
        resources.add(res);
        return this;
    }

    public Res getFirstResource() {
        return resources.isEmpty() ? null : resources.get(0);
    }

    /** A UPnP class such as "object.item.audioItem.musicTrack". */
    public static class Class {
        protected String value;

        public Class(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
