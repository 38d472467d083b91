package com.newland.me11.mtype.module.common.printer;

/**
 * 字体设置范围
 */
public enum FontSettingScope {
    /**字体宽度*/
    WIDTH,
    /**字体高度*/
    HEIGHT
}
