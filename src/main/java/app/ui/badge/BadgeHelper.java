package app.ui.badge;

/**
 * Counts the messages that arrived since the message list was last opened; MainToolbar resets it
 * when the list opens.
 */
public class BadgeHelper {
    public int count;

    public void reset() {
        count = 0;
    }
}
