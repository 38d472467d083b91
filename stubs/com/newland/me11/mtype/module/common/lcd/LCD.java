// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.lcd;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.lcd.Color;
import com.newland.me11.mtype.module.common.lcd.DispType;
import com.newland.me11.mtype.module.common.lcd.FlushType;
import com.newland.me11.mtype.module.common.lcd.FontSize;
import com.newland.me11.mtype.module.common.lcd.LCDClass;
import com.newland.me11.mtype.module.common.lcd.PicBitmap;
import com.newland.me11.mtype.module.common.lcd.PicLine;
import com.newland.me11.mtype.module.common.lcd.PicRectangle;
import com.newland.me11.mtype.module.common.lcd.Picture;
import com.newland.me11.mtype.module.common.lcd.Point;
import com.newland.me11.mtype.module.common.lcd.menu.Menu;
import com.newland.me11.mtype.module.common.lcd.menu.MenuRoot;
import java.util.concurrent.TimeUnit;

/** A reader's screen. */
public interface LCD extends com.newland.me11.mtype.Module {
    void clearScreen();

    void disableBackgroundLight();

    void draw(Picture pic);

    void draw(String s);

    void drawWithinTime(String s, int i);

    void enableBackgroundLight();

    void flush();

    Point getCursorPosition();

    FontSize getFontSize();

    LCDClass getLCDClass();

    void setCursorPosition(Point point);

    void setDisplayType(DispType dispType);

    void setFlushType(FlushType flushType);

    void setNormalWordsColor(Color color);

    void setReversalBackgroundColor(Color color);

    void setReversalWordsColor(Color color);

    Menu showMenu(MenuRoot menuRoot, long delay, TimeUnit unit);
}
