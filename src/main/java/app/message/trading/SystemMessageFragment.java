package app.message.trading;

/**
 * 推广消息: the message centre's tab of category "2" messages. It lists and marks them as
 * MessageListFragment does; its parent hears through its own listener when no unread one is left.
 */
public class SystemMessageFragment extends MessageListFragment {

    public interface SystemUnreadListener {
        void onUnreadStateChanged2(boolean generalize);
    }

    /** This tab's parent, under the listener of this tab (it hides the other tab's one). */
    public SystemUnreadListener parentCallback;

    @Override
    public void allRead() {
        if (parentCallback != null) {
            parentCallback.onUnreadStateChanged2(false);
        }
    }
}
