/*
 * Shows every message in one list and keeps its read state in step with the two category pages.
 * MessageCenterFragment sets parentFragment and both category fragments before the view exists,
 * then pushes data through setMessages, which needs the adapter that onCreateView creates. A tap
 * goes through MessageItemClickListener; readCallback then marks that message read here and on its
 * category page. Whenever no message is left with a state other than "0", checkAllRead tells the
 * parent to hide the overall red dot.
 */
package app.message.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.marketing.BusinessMessage;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.koalaui.widget.recyclerview.LKLRecyclerView;

import app.http.HttpResponse;
import app.message.adapter.BusinessMessageAdapter;
import app.net.MtsRequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 * 
 */
public class SystemMessageListFragment extends Fragment {

    public MessageCenterFragment parentFragment;

    public SystemMessageFragment generalizeFragment;

    public MessageListFragment informFragment;

    public LinearLayout noDataView;
    public LKLRecyclerView recyclerView;

    public BusinessMessageAdapter adapter;

    public BusinessMessage selectedMessage;
    public int selectedIndex;

    /**
     * The fragment's own copy of the messages shown; setMessages replaces its contents but keeps
     * the same list, and the adapter is built over this list.
     */
    public final List<BusinessMessage> messages = new ArrayList<BusinessMessage>();
    public View rootView;

    /**
     * 全部消息中，已读状态回调
     */
    public AllReadCallback callback;

    public interface AllReadCallback {
        void onAllReadChanged(boolean allMessagesReadState);
    }

    /**
     * 刷新全部消息列表
     */
    public void setMessages(List<BusinessMessage> messages) {

        // An empty list shows the no-data view instead of the recycler view.
        boolean empty = messages.size() == 0 ? true : false;
        if (recyclerView != null) {
            recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        if (noDataView != null) {
            noDataView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }

        this.messages.clear();
        this.messages.addAll(messages);

        // The caller's list, not this.messages, is passed to the adapter.
        adapter.setMessages(messages);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.message_system_view_all, container, false);

        // parentFragment must be set before the view is created, or callback stays null and
        // checkAllRead fails.
        callback = parentFragment;

        noDataView = (LinearLayout) rootView.findViewById(R.id.message_no_data_linear);
        recyclerView = (LKLRecyclerView) rootView.findViewById(R.id.messageRecyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BusinessMessageAdapter(getActivity(), messages);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(
                new MessageItemClickListener(SystemMessageListFragment.this));

        return rootView;
    }

    public MtsRequestCallback readCallback = new MtsRequestCallback() {

        @Override
        public void onResponseHook(MTSResponse response, HttpResponse rawResp) {

            // The stored message is marked read even if the list has been replaced since the tap.
            selectedMessage.setState("0");
            // selectedIndex can be out of range if setMessages shrank the list after the tap; in
            // that case only selectedMessage changes and no page is updated.
            if (selectedIndex < messages.size()) {
                messages.get(selectedIndex).setState("0");
                adapter.notifyDataSetChanged();
                checkAllRead();

                // Any category other than "2" goes to the inform page.
                if (selectedMessage.getMessageCategory().equals("2")) {
                    generalizeFragment.markMessageRead(selectedMessage.getMessageId());
                } else {
                    informFragment.markMessageRead(selectedMessage.getMessageId());
                }
            }

        }
    };

    /**
     * 全部标记为已读
     */
    public void markAllRead(String[] messageIds) {
        // Each id is looked up on its own; ids not found in the list change nothing.
        for (int i = 0; i < messageIds.length; i += 1) {
            markReadById(messageIds[i]);
        }
    }

    /**
     * 全部消息其是否全部已经阅读
     */
    public final void checkAllRead() {
        // An empty list also counts as all read, so it reports false to the parent as well.
        boolean allRead = true;
        for (int i = 0; i < messages.size(); i += 1) {
            if (!messages.get(i).getState().equals("0")) {
                allRead = false;
            }
        }

        if (allRead) {
            callback.onAllReadChanged(false);
        }
    }

    /**
     * 标记全部消息中的一条消息为已读
     */
    public void markReadById(String messageId) {
        // Every message with a matching id is marked, and checkAllRead runs once per match.
        for (int checkIndex = 0; checkIndex < messages.size(); checkIndex += 1) {
            if (messages.get(checkIndex).getMessageId().equals(messageId)) {
                messages.get(checkIndex).setState("0");
                adapter.notifyDataSetChanged();

                checkAllRead();
            }
        }
    }

}
