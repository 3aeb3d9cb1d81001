/*
 * Mirrors the browse payload one level per class. BrowseBean holds the navigation, and the
 * navigation holds the previous location and a list of lists. Each list holds its entries. The
 * fields shown in the class comment carry the payload's key names. Every class here is
 * Serializable, so the whole tree can be placed in an Intent or a Bundle. None of the classes sets
 * defaults, so each level is null until something sets it.
 */
package net.zalrofen.solink.app.volumio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The "pushBrowseLibrary" payload: {"navigation":{"prev":{"uri":..},"lists":[{"items":[..]}]}}.
 */
public class BrowseBean implements Serializable {

    /**
     * Null until set. Callers check it and each level below it before descending.
     */
    private NavigationBean navigation;

    public NavigationBean getNavigation() {
        return navigation;
    }

    public void setNavigation(NavigationBean navigation) {
        this.navigation = navigation;
    }

    public static class NavigationBean implements Serializable {
        /**
         * Holds the uri of the level above, taken from the payload's prev object.
         */
        private PrevBean prev;
        /**
         * One payload can carry several lists, and each list is a separate group of entries.
         */
        private List<ListsBean> lists;

        public PrevBean getPrev() {
            return prev;
        }

        public void setPrev(PrevBean prev) {
            this.prev = prev;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public void setLists(List<ListsBean> lists) {
            this.lists = lists;
        }

        public static class PrevBean implements Serializable {
            private String uri;

            public String getUri() {
                return uri;
            }

            public void setUri(String uri) {
                this.uri = uri;
            }
        }

        public static class ListsBean implements Serializable {
            /**
             * Entries keep the order of the list they were read from.
             */
            private List<ItemsBean> items;

            public List<ItemsBean> getItems() {
                return items;
            }

            public void setItems(List<ItemsBean> items) {
                this.items = items;
            }

            /** One browse entry; sent back whole in playItemsList. */
            public static class ItemsBean implements Serializable {
                /**
                 * Because an entry is sent back whole, every field here must keep the value
                 * received, including service, type and uri.
                 */
                private String service;
                private String type;
                private String title;
                private String artist;
                private String album;
                /**
                 * albumart and icon are two separate fields and neither fills in for the other
                 * here.
                 */
                private String albumart;
                private String icon;
                /**
                 * The entry's address, the same key name prev uses for its own location.
                 */
                private String uri;

                public String getService() {
                    return service;
                }

                public void setService(String service) {
                    this.service = service;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getArtist() {
                    return artist;
                }

                public void setArtist(String artist) {
                    this.artist = artist;
                }

                public String getAlbum() {
                    return album;
                }

                public void setAlbum(String album) {
                    this.album = album;
                }

                public String getAlbumart() {
                    return albumart;
                }

                public void setAlbumart(String albumart) {
                    this.albumart = albumart;
                }

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getUri() {
                    return uri;
                }

                public void setUri(String uri) {
                    this.uri = uri;
                }
            }
        }
    }
}
