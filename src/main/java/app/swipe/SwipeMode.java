/*
 * Four swipe modes: magnetic stripe or IC card, each either plain or combined with a keyboard.
 */
package app.swipe;

public enum SwipeMode {
    /**
     * 磁条卡刷卡模式
     */
    MAGNETIC_NORMAL,
    /**
     * IC卡刷卡模式
     */
    IC_NORMAL,
    /**
     * 磁条卡组合刷卡
     */
    MAGNETIC_KEYBOARD,
    /**
     * IC卡组合刷卡
     */
    IC_KEYBOARD;

    private SwipeMode() {
    }
}
