package app.ui;

/**
 * 常量
 */
public final class Flags {
    public static final Boolean FALSE_FLAG = false;
    public static final Boolean TRUE_FLAG = true;
    // 默认flag
    public static final Boolean DEFAULT_FLAG = FALSE_FLAG;
    // 调试flag, off in the release build
    public static final Boolean DEBUG_FLAG = FALSE_FLAG;
}
