// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.lcd.menu;

import java.util.List;

/** A menu shown on the reader: a code, a name and its entries. */
public interface Menu {
    void addSubMenu(Menu subMenu);

    String getECode();

    String getMenuName();

    List<Menu> getSubMenu();

    void insertSubMenu(int index, Menu subMenu);

    boolean isLeaf();

    boolean isRoot();

    Menu removeSubMenu(int index);

    boolean removeSubMenu(Menu subMenu);
}
