/*
 * Holds one top-level side menu entry, with a title and an int icon fixed at construction. Its sub
 * menus live in a list that can be read or replaced.
 */
package net.zalrofen.solink.app.ui.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边栏一级菜单
 */
public class MainMenu {

    private String title;
    private int icon;
    /**
     * Starts as an empty list, so getSubMenus is never null unless setSubMenus is given null.
     */
    private List<SubMenu> subMenus = new ArrayList<>();

    public MainMenu(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Returns the held list itself, so adding to it changes this menu.
     */
    public List<SubMenu> getSubMenus() {
        return subMenus;
    }

    public void setSubMenus(List<SubMenu> subMenus) {
        this.subMenus = subMenus;
    }
}
