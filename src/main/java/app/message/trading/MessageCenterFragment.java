/*
 * Runs a three-page message center: a page with all messages, a page for category "2" messages and
 * a page for category "1" messages, switched by three radio buttons or by swiping. onCreateView
 * links the child fragments to each other and to this one, shows any cached response, then
 * requests "welMsgQry.do". Both paths end in applyMessages, which splits the messages across the
 * pages and turns red dots on. Children report read changes back through the three listener
 * interfaces, and the overall dot hides once both category dots are hidden. setActivity must be
 * called before the view is created, because the activity becomes the tab callback.
 */
package app.message.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.marketing.BusinessMessage;
import com.fenvetix.android.activity.message.MessageActivity;
import com.fenvetix.android.net.MTSResponse;

import app.account.AccountUtils;
import app.config2.AppManager;
import app.db.CacheDatabase;
import app.http.HttpResponse;
import app.http.HttpClient;
import app.net.MtsRequestCallback;
import app.util2.StringUtils2;
import app.util.security.HashUtils;
import ui.pager.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageCenterFragment extends Fragment implements View.OnClickListener,
        SystemMessageListFragment.AllReadCallback,
        SystemMessageFragment.SystemUnreadListener,
        MessageListFragment.MessageUnreadListener {

    public View rootView;

    /**
     * Every parsed message in response order, passed to the all-messages page; all four lists are
     * cleared and refilled by each applyMessages call.
     */
    public List<BusinessMessage> allMessages = new ArrayList<BusinessMessage>();

    public List<BusinessMessage> generalizeMessages = new ArrayList<BusinessMessage>();

    public List<BusinessMessage> informMessages = new ArrayList<BusinessMessage>();

    /**
     * Only server messages with state "1"; cached data never adds to this list, because
     * applyMessages turns cached unread entries to "0".
     */
    public List<BusinessMessage> unreadMessages = new ArrayList<BusinessMessage>();

    /**
     * Rebuilt from unreadMessages on each getUnreadIds call.
     */
    public String[] unreadIds;

    public MessageActivity activity;

    public SystemMessageListFragment systemFragment;

    public SystemMessageFragment generalizeFragment;

    public MessageListFragment informFragment;

    public RadioButton tabOneButton, tabTwoButton, tabThreeButton;

    public View allRedDot, generalizeRedDot, informRedDot;

    /**
     * Needs onCreateView to have run, because allRedDot is null until then.
     */
    public boolean isAllRedDotVisible() {
        return (allRedDot.getVisibility() == View.VISIBLE);
    }

    public ViewPager viewPager;

    public List<Fragment> tabFragments;

    public TabSelectCallback callback;

    public CacheDatabase localCache;

    /**
     * True until the first successful server response has been cached; later responses to the same
     * fragment are applied but not saved.
     */
    public boolean firstLoad = true;

    /**
     * Copies the ids of unreadMessages in order into a new array, so two unread messages give a
     * two-element array.
     */
    public String[] getUnreadIds() {
        unreadIds = new String[unreadMessages.size()];
        for (int i = 0; i < unreadMessages.size(); i++) {
            unreadIds[i] = unreadMessages.get(i).getMessageId();
            StringUtils2.newLogBuilder("weiduList.get(i).getMessageId() = ")
                    .append(unreadMessages.get(i).getMessageId()).toString();
        }
        return unreadIds;
    }

    /**
     * Also passes the state to the activity callback; any exception, such as one from a view or
     * callback that is still null, is swallowed.
     */
    public void setAllRedDotVisible(boolean unreadState) {
        try {
            allRedDot.setVisibility(unreadState ? View.VISIBLE : View.INVISIBLE);
            callback.onCallbackState(unreadState);
        } catch (Exception e) {
        }
    }

    /**
     * The sibling setters compare against INVISIBLE, so hiding must use INVISIBLE and not GONE for
     * the overall dot to clear.
     */
    public void setGeneralizeRedDotVisible(boolean unreadState) {
        try {
            generalizeRedDot.setVisibility(unreadState ? View.VISIBLE : View.INVISIBLE);
            // Hiding this dot clears the overall dot only when the inform dot is already hidden;
            // showing it never touches the overall dot, because applyMessages sets that dot
            // itself.
            if (!unreadState && informRedDot.getVisibility() == View.INVISIBLE) {
                setAllRedDotVisible(false);
            }
        } catch (Exception e) {
        }
    }

    public void setInformRedDotVisible(boolean unreadState) {
        try {
            informRedDot.setVisibility(unreadState ? View.VISIBLE : View.INVISIBLE);
            // Same rule with the roles swapped: the overall dot clears only when the generalize
            // dot is already hidden.
            if (!unreadState && generalizeRedDot.getVisibility() == View.INVISIBLE) {
                setAllRedDotVisible(false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {

        // Each button maps to the pager index of its fragment in tabFragments;
        // TabPageSelectListener does the reverse and checks the button when a page is swiped to.
        switch (v.getId()) {
        case R.id.main_tab_one: {
            viewPager.setCurrentItem(0);
            break;
        }

        case R.id.main_tab_two: {

            viewPager.setCurrentItem(1);
            break;
        }

        case R.id.main_tab_three: {

            viewPager.setCurrentItem(2);
            break;
        }

        default:
            break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.message_fragment_message_system, container, false);

        // setActivity must already have been called, or callback is null and dot updates lose the
        // activity notification.
        callback = activity;
        localCache = CacheDatabase.getInstance();

        // New lists each time the view is created, so nothing from an earlier view remains.
        allMessages = new ArrayList<BusinessMessage>();
        generalizeMessages = new ArrayList<BusinessMessage>();
        informMessages = new ArrayList<BusinessMessage>();
        unreadMessages = new ArrayList<BusinessMessage>();

        tabOneButton = (RadioButton) rootView.findViewById(R.id.main_tab_one);
        tabTwoButton = (RadioButton) rootView.findViewById(R.id.main_tab_two);
        tabThreeButton = (RadioButton) rootView.findViewById(R.id.main_tab_three);

        allRedDot = rootView.findViewById(R.id.system_message_all_red_dot);
        allRedDot.setVisibility(View.INVISIBLE);

        generalizeRedDot = rootView.findViewById(R.id.system_message_generalize_red_dot);
        informRedDot = rootView.findViewById(R.id.system_message_inform_red_dot);

        tabFragments = new ArrayList<Fragment>();
        systemFragment = new SystemMessageListFragment();
        generalizeFragment = new SystemMessageFragment();
        informFragment = new MessageListFragment();

        // Cross-links the children: the all-messages page can mark items read on both category
        // pages, and the category pages report unread state here and use the all-messages page as
        // their selection listener.
        systemFragment.parentFragment = this;
        systemFragment.generalizeFragment = generalizeFragment;
        systemFragment.informFragment = informFragment;

        generalizeFragment.parentCallback = this;
        generalizeFragment.selectionListener = systemFragment;

        informFragment.parentCallback = this;
        informFragment.selectionListener = systemFragment;

        // The order of adding sets the pager indices 0, 1 and 2 that onClick and
        // TabPageSelectListener rely on.
        tabFragments.add(systemFragment);
        tabFragments.add(generalizeFragment);
        tabFragments.add(informFragment);

        // All dots start hidden; only applyMessages turns them on, for unread server messages.
        setAllRedDotVisible(false);
        setGeneralizeRedDotVisible(false);
        setInformRedDotVisible(false);

        viewPager = (ViewPager) rootView.findViewById(R.id.main_viewPager);
        // With three pages, a limit of 2 keeps every child fragment alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        // The constructor attaches the adapter to viewPager, so the adapter needs no further use
        // here beyond setting its page listener.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(),
                viewPager,
                tabFragments);
        pagerAdapter.pageListener = new TabPageSelectListener(this);

        // 读取本地
        loadCachedMessages();

        // 请求数据
        responseCallback.setActivity(getActivity());
        // The request runs in the background, with no progress dialog.
        responseCallback.showDialog = false;
        // The response reaches responseCallback and replaces the cached data already shown.
        HttpClient.newRequest("welMsgQry.do").setAsync(true).setCallback(responseCallback).execute();

        tabOneButton.setOnClickListener(this);
        tabTwoButton.setOnClickListener(this);
        tabThreeButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onAllReadChanged(boolean allMessagesReadState) {
        setAllRedDotVisible(allMessagesReadState);
    }

    @Override
    public void onUnreadStateChanged(boolean inform) {
        setInformRedDotVisible(inform);
    }

    @Override
    public void onUnreadStateChanged2(boolean generalize) {
        setGeneralizeRedDotVisible(generalize);
    }

    public void setActivity(MessageActivity messageActivity) {
        this.activity = messageActivity;
    }

    /**
     * A single callback for the fragment's lifetime; onCreateView sets its activity and showDialog
     * before each request.
     */
    public final MtsRequestCallback responseCallback = new MtsRequestCallback() {
        @Override
        public void onResponseHook(MTSResponse response, HttpResponse rawResp) {
            final JSONObject data = response.data;
            List<BusinessMessage> messages = AccountUtils.parseBusinessMessages(data);
            // Server data counts as live, so state "1" messages are unread and turn the dots on.
            applyMessages(messages, false);

            // 仅首次成功请求时写入本地缓存
            if (firstLoad) {
                // The key includes the user id, so each user's response is stored under its own
                // entry.
                localCache.save(buildQueryKey(), data.toString());
                firstLoad = false;
            }
        }

        @Override
        public void onFailureHook(boolean cancelled, MTSResponse response, HttpResponse rawResp, Throwable error) {
            // On failure the cached copy is shown again; if it cannot be read or parsed, the lists
            // stay as they are.
            loadCachedMessages();
        }
    };

    /**
     * Reads the cached JSON and applies it as cached data; any failure in reading or parsing is
     * caught and only logged.
     */
    public final void loadCachedMessages() {
        try {
            String data = localCache.get(buildQueryKey());
            final String msg = "data = " + data;
            final JSONObject json = new JSONObject(data);
            List<BusinessMessage> messagesState = AccountUtils.parseBusinessMessages(json);
            // Passing true makes cached unread entries display as read and turn no dot on, so
            // stale data cannot bring a red dot back.
            applyMessages(messagesState, true);

        } catch (Exception e) {
            StringUtils2.newLogBuilder("解析本地数据遇到异常 = ").append(e.toString()).toString();
        }
    }

    /**
     * Rebuilds the four lists and pushes each to its page. For example, A (state "1", category
     * "2") and B (state "0", category "1") give unread [A], generalize [A], inform [B] and all [A,
     * B], and turn the generalize and overall dots on. This method only turns dots on.
     */
    public final void applyMessages(List<BusinessMessage> messages, boolean fromCache) {

        unreadMessages.clear();
        generalizeMessages.clear();
        informMessages.clear();
        allMessages.clear();

        for (int i = 0; i < messages.size(); i += 1) {
            BusinessMessage message = messages.get(i);
            if (message.getState().equals("1")) {
                if (fromCache) {
                    // The state is changed on the parsed object itself, so it is also shown as
                    // read on every page that receives it.
                    message.setState("0");
                } else {
                    unreadMessages.add(message);

                    if (message.getMessageCategory().equals("2")) {
                        setGeneralizeRedDotVisible(true);
                        setAllRedDotVisible(true);
                    }

                    if (message.getMessageCategory().equals("1")) {
                        setInformRedDotVisible(true);
                        setAllRedDotVisible(true);
                    }
                }

            }

            // A message with a category other than "1" or "2" appears only on the all-messages
            // page.
            if (message.getMessageCategory().equals("2")) {
                generalizeMessages.add(message);
            }

            if (message.getMessageCategory().equals("1")) {
                informMessages.add(message);
            }

            allMessages.add(message);

        }

        // The children are created in onCreateView; these checks skip the push if that has not
        // happened yet.
        if (systemFragment != null) {
            systemFragment.setMessages(allMessages);
        }

        if (generalizeFragment != null) {
            generalizeFragment.updateMessages(generalizeMessages);
        }

        if (informFragment != null) {
            informFragment.updateMessages(informMessages);
        }
    }

    /**
     * 按接口统计缓存
     */
    public final String buildQueryKey() {
        // MD5 of "userId|welMsgQry.do|", so the cache entry is per user; the session and its
        // userInfo must be set.
        return HashUtils.md5(new StringBuffer().append(AppManager.getInstance().userSession.userInfo.userId).append("|")
                .append("welMsgQry.do").append("|").toString());
    }

    /**
     * Implemented by the host activity to learn whether any unread message remains.
     */
    public interface TabSelectCallback {
        void onCallbackState(boolean state);
    }

    /**
     * Needs onCreateView to have run, because the three child fragments are created there; on the
     * all-messages page, ids that match no message change nothing.
     */
    public void markMessagesRead(String[] messageIds) {
        systemFragment.markAllRead(messageIds);
        generalizeFragment.markMessagesRead(messageIds);
        informFragment.markMessagesRead(messageIds);
    }

}
