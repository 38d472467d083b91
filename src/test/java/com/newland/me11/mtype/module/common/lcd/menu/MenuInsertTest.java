package com.newland.me11.mtype.module.common.lcd.menu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A reader menu gets entries inserted between or after the ones it has, and keeps them all. */
public class MenuInsertTest {

    @Test
    public void insertingAnEntryKeepsTheOthersAndCanAppend() {
        MenuRoot root = new MenuRoot();
        MenuObj.createButtonMenu(root, "01", "Pay");
        MenuObj.createButtonMenu(root, "03", "Balance");
        root.insertSubMenu(1, new MenuObj("02", "Refund", true));
        root.insertSubMenu(3, new MenuObj("04", "Exit", true));
        StringBuilder codes = new StringBuilder();
        for (Menu m : root.getSubMenu()) {
            codes.append(m.getECode()).append(' ');
        }
        assertEquals("01 02 03 04 ", codes.toString());
    }
}
