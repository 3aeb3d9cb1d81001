/*
 * Serializable holder that carries one browse item, an int index and a list of such items as a
 * single argument. CommmandsListener.playItemList receives it, and RegTypeActivity passes it on
 * unchanged to the Volumio service, but only while connected.
 */
package net.zalrofen.solink.app.volumio.bean;

import java.io.Serializable;
import java.util.List;

public class PlayItemListBean  implements Serializable {

    private BrowseBean.NavigationBean.ListsBean.ItemsBean item;

    private int index;

    private List<BrowseBean.NavigationBean.ListsBean.ItemsBean> list;

    public BrowseBean.NavigationBean.ListsBean.ItemsBean getItem() {
        return item;
    }

    public void setItem(BrowseBean.NavigationBean.ListsBean.ItemsBean item) {
        this.item = item;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<BrowseBean.NavigationBean.ListsBean.ItemsBean> getList() {
        return list;
    }

    public void setList(List<BrowseBean.NavigationBean.ListsBean.ItemsBean> list) {
        this.list = list;
    }
}
