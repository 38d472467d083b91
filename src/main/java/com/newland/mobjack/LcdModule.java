/*
 * Turns each LCD interface call into one command object and passes it to the inherited execute.
 * Setters and draw calls ignore whatever execute returns. The query methods cast the returned data
 * to that command's nested result type and convert it to the interface's value type. draw(Picture)
 * picks its command from the picture's runtime subtype, and showMenu maps the device's answer back
 * to a Menu through the packer that built the request.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.lcd.Color;
import com.newland.me11.mtype.module.common.lcd.DispType;
import com.newland.me11.mtype.module.common.lcd.FlushType;
import com.newland.me11.mtype.module.common.lcd.FontSize;
import com.newland.me11.mtype.module.common.lcd.LCD;
import com.newland.me11.mtype.module.common.lcd.LCDClass;
import com.newland.me11.mtype.module.common.lcd.PicBitmap;
import com.newland.me11.mtype.module.common.lcd.PicLine;
import com.newland.me11.mtype.module.common.lcd.PicRectangle;
import com.newland.me11.mtype.module.common.lcd.Picture;
import com.newland.me11.mtype.module.common.lcd.Point;
import com.newland.me11.mtype.module.common.lcd.menu.Menu;
import com.newland.me11.mtype.module.common.lcd.menu.MenuRoot;

import java.util.concurrent.TimeUnit;

/**
 * <p/>
 * lcd模块
 * <p/>
 *
 * @see LCD
 */
public class LcdModule extends BaseModule implements LCD {

    public LcdModule(DeviceContext deviceContext) {
        super(deviceContext);
    }

    @Override
    public void clearScreen() {
        execute(new ScreenClear());
    }

    @Override
    public void disableBackgroundLight() {
        execute(new BacklightSwitch(false));
    }

    @Override
    public void draw(Picture pic) {
        // Only PicBitmap, PicLine and PicRectangle are dispatched. Any other Picture sends no
        // command and returns without error, and so does null, because instanceof is false for
        // null.
        if (pic instanceof PicBitmap) {
            execute(new BitmapDraw((PicBitmap) pic));
        } else if (pic instanceof PicLine) {
            execute(new LineDraw((PicLine) pic));
        } else if (pic instanceof PicRectangle) {
            execute(new RectangleDraw((PicRectangle) pic));
        }
    }

    @Override
    public void draw(String s) {
        execute(new TextDraw(s));
    }

    @Override
    public void drawWithinTime(String s, int i) {
        // The int is passed unchanged to TimedTextDraw; no unit conversion happens here.
        execute(new TimedTextDraw(s, i));
    }

    @Override
    public void enableBackgroundLight() {
        execute(new BacklightSwitch(true));
    }

    @Override
    public void flush() {
        // flush is carried out by a DisplayQuery command, and its reply is discarded.
        execute(new DisplayQuery());
    }

    @Override
    public Point getCursorPosition() {
        PointValue pointValue = new PointValue();
        // The cast assumes execute returns this command's PointData; any other result type raises
        // ClassCastException.
        PointValue.PointData pointData = (PointValue.PointData) execute(pointValue);
        return pointData.toPoint();
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public FontSize getFontSize() {
        FontSizeValue fontSizeValue = new FontSizeValue();
        FontSizeValue.FontSizeData fontSizeData = (FontSizeValue.FontSizeData) execute(fontSizeValue);
        return fontSizeData.toFontSize();
    }

    @Override
    public LCDClass getLCDClass() {
        LCDInfo lcdInfo = new LCDInfo();
        LCDInfo.LCDInfoData lcdInfoData = (LCDInfo.LCDInfoData) execute(lcdInfo);
        return lcdInfoData.toLCDClass();
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_LCD;
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    /**
     * @param point 待设置的光标
     */
    @Override
    public void setCursorPosition(Point point) {
        execute(new PointDraw(point));
    }

    @Override
    public void setDisplayType(DispType dispType) {
        execute(new DisplayModeSetting(dispType));
    }

    @Override
    public void setFlushType(FlushType flushType) {
        execute(new FlushModeSetting(flushType));
    }

    /**
     * The byte given to FontColorSetting selects the color slot: 0 for normal text here, and 1 for
     * reversed text and 2 for reversed background in the two setters below.
     */
    @Override
    public void setNormalWordsColor(Color color) {
        // 0: 普通文字颜色
        FontColorSetting fontColorSetting = new FontColorSetting(color, (byte) 0);
        execute(fontColorSetting);
    }

    @Override
    public void setReversalBackgroundColor(Color color) {
        // 2: 反显背景颜色
        FontColorSetting fontColorSetting = new FontColorSetting(color, (byte) 2);
        execute(fontColorSetting);
    }

    @Override
    public void setReversalWordsColor(Color color) {
        // 1: 反显文字颜色
        FontColorSetting fontColorSetting = new FontColorSetting(color, (byte) 1);
        execute(fontColorSetting);
    }

    @Override
    public Menu showMenu(MenuRoot menuRoot, long delay, TimeUnit unit) {
        MenuPacker menuPacker = new MenuPacker(menuRoot, delay, unit);
        // The same MenuPacker instance must be kept after execute, because its menu context is
        // what maps the returned code to a Menu object.
        MenuPacker.KeyResult keyResultData = (MenuPacker.KeyResult) execute(menuPacker);
        // A cancelled selection yields null. Otherwise the key result's ECode is the lookup key
        // into the packer's context.
        if (keyResultData.isCancel()) {
            return null;
        }
        return (Menu) menuPacker.getMenuContext().get(keyResultData.getECode());
    }
}
