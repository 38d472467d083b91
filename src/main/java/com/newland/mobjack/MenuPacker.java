/*
 * Flattens a menu tree into one device command that carries a timeout in seconds, an entry count
 * and a packed byte block of entries. The constructor walks the tree depth-first through addMenu,
 * which fills container in visit order and menucontext keyed by eCode. It then serializes
 * container, so the walk must finish before serialize runs. The KeyResult response gives the key
 * pressed and the chosen entry's eCode, which callers can look up in the map returned by
 * getMenuContext.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.DeviceRTException;
import com.newland.me11.mtype.module.common.lcd.menu.Menu;
import com.newland.me11.mtype.module.common.lcd.menu.MenuRoot;
import com.newland.me11.mtype.util.ISOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@CmdTag(cmd = {-95, 15}, resp = MenuPacker.KeyResult.class)
public class MenuPacker extends BaseCommand {

    public List<MenuRef> container = new ArrayList<MenuRef>();
    public HashMap<String, Menu> menucontext = new HashMap<String, Menu>();


    // Recursive depth-first walk that skips the root but visits its children. Each child's level
    // is its parent's level plus its zero-based position, so the third child of the root's second
    // child gets level "12". A duplicate eCode replaces the earlier entry in menucontext, while
    // both entries stay in container.
    private void addMenu(MenuRef ref) {

        if (!ref.menu.isRoot()) {
            container.add(ref);
            menucontext.put(ref.menu.getECode(), ref.menu);
        }
        if (ref.hasChild) {
            int i = 0;
            for (Menu m : ref.menu.getSubMenu()) {
                String level = new StringBuilder().append(ref.level == null ? "" : ref.level).append(i++).toString();
                addMenu(new MenuRef(level, m));
            }
        }
    }

    @DataTag
    public static class KeyResult extends BaseData {
        /**
         * Key code that isCancel treats as the user cancelling the menu.
         */
        public static final int KEY_CANCEL = 0x1B;

        @FieldTag(index = 0, desc = "返回按键",
                fixlen = 1, minlen = 1, codecclz = IntCodec.class)
        public int keycode;

        @FieldTag(index = 1, desc = "返回的处理码",
                fixlen = 5, minlen = 5, codecclz = ServiceCodeCodec.class)
        public String eCode;

        public boolean isCancel() {
            return keycode == KEY_CANCEL;
        }

        public String getECode() {
            return eCode;
        }
    }

    public static class MenuRef{
        public MenuRef(String level, Menu menu) {
            this.level=level;
            this.menu=menu;
            this.menuName=menu.getMenuName();
            this.eCode=menu.getECode();
            this.hasChild=!menu.isLeaf();
        }

        public String level;
        public Menu menu;
        public String menuName;
        public String eCode;
        public boolean hasChild;

        @Override
        public String toString() {
            return new StringBuilder("menuref:[").append("level:").append(level+",")
                    .append("menu:").append(menu+"]").toString();
        }
    }

    // Written as one byte after each entry's level to show whether it has submenus.
    public static final int HASCHILD = 0X01;
    public static final int HASNOCHILD = 0X00;

    @FieldTag(index = 0, desc = "超时时间", fixlen = 1, minlen = 1, codecclz = IntCodec.class)
    public int timeout;

    @FieldTag(index = 1, desc = "菜单个数", fixlen = 1, minlen = 1, codecclz = IntCodec.class)
    public int menuNum;

    @FieldTag(index = 2, desc = "菜单包", fixlen = 1024, codecclz = ByteArrayCodec.class)
    public byte[] menuPayload;

    // Writes each container entry in order as: the level, padded left with '0' to four digits and
    // packed as two BCD bytes; the child flag byte; the GBK name length as two BCD bytes; the name
    // bytes; and the eCode, padded left with '0' to five characters. For example, level "12"
    // becomes "0012" and eCode "7" becomes "00007".
    private byte[] serialize() {
        byte[] ret = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();

            for (MenuRef p : container) {
                    /*
                    2ByteLevel2BCD LevelAsMenuIndex
                    1Byte 是否存在二级（0：无子菜单，1：有子菜单）
                    2ByteBCD，option的实际菜单名长度
                    长度的字节实际内容，option的GBK编码
                    5Byte，最大5位，不足部分左补0
                     */
                baos.write(ISOUtils.str2bcd(ISOUtils.padleft(p.level, 4, '0'), true));
                baos.write(p.hasChild ? HASCHILD : HASNOCHILD);
                byte[] onecontent;
                try {
                    onecontent = p.menuName.getBytes("GBK");
                } catch (UnsupportedEncodingException e) {
                    throw new DeviceRTException(-100, "not support GBK?", e);
                }
                // A name longer than 20 GBK bytes aborts the whole serialization.
                if (onecontent.length > 20) {
                    throw new DeviceRTException(-105, "conotent length should be below to 20!" + onecontent.length);
                }
                baos.write(ISOUtils.intToBCD(onecontent.length, 4, true));
                baos.write(onecontent);
                if (p.eCode.length() > 5) {
                    throw new DeviceRTException(-105, "eCode length be below to 5!" + p.eCode.length());
                }
                baos.write(ISOUtils.padleft(p.eCode, 5, '0').getBytes());
            }
            ret = baos.toByteArray();
        } catch (DeviceRTException e) {
            throw e;
        } catch (Exception e) {
            throw new DeviceRTException(-105, "failed to serialze menu!", e);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }
        return ret;
    }

    public MenuPacker(MenuRoot root, long timeout, TimeUnit timeunit) {
        addMenu(new MenuRef(null, root));
        // Converts the timeout to whole seconds, dropping any fraction; for example, 1500
        // milliseconds gives 1.
        this.timeout = (int) timeunit.toSeconds(timeout);
        // Counts only non-root entries, because addMenu never adds the root.
        this.menuNum = container.size();
        this.menuPayload = serialize();
    }


    // Returns a shallow copy, so callers cannot add or remove entries in this command's map, but
    // they share the same Menu objects.
    public Map<String, Menu> getMenuContext() {
        return (Map<String, Menu>) menucontext.clone();
    }

}
