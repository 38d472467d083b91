package app.message.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.marketing.BusinessMessage;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.koalaui.widget.recyclerview.LKLRecyclerView;

import app.account.AccountUtils;
import app.http.HttpResponse;
import app.message.adapter.BusinessMessageAdapter;
import app.net.MtsRequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知消息: the message centre's tab of category "1" messages. Opening one reports it read; the
 * parent hears when no unread one is left, and the all-messages tab marks it read too.
 */
public class MessageListFragment extends Fragment {

    public interface MessageUnreadListener {
        void onUnreadStateChanged(boolean inform);
    }

    public MessageUnreadListener parentCallback;
    public SystemMessageListFragment selectionListener;

    public LinearLayout noDataView;
    public LKLRecyclerView recyclerView;
    public BusinessMessageAdapter adapter;
    public BusinessMessage selectedMessage;
    public final List<BusinessMessage> messages = new ArrayList<BusinessMessage>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.message_system_view_all, container, false);
        noDataView = (LinearLayout) rootView.findViewById(R.id.message_no_data_linear);
        recyclerView = (LKLRecyclerView) rootView.findViewById(R.id.messageRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter shows this fragment's own list, so updates only need a notify.
        adapter = new BusinessMessageAdapter(getActivity(), messages);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(new LKLRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView view, View itemView, int position) {
                selectedMessage = messages.get(position);
                selectedMessage.open(getActivity());
                AccountUtils.hideMessageList(new String[] { selectedMessage.getMessageId() })
                        .setCallback(readCallback).execute();
            }
        });
        showMessages();
        return rootView;
    }

    public final MtsRequestCallback readCallback = new MtsRequestCallback() {
        @Override
        public void onResponseHook(MTSResponse response, HttpResponse rawResp) {
            String messageId = selectedMessage.getMessageId();
            markMessageRead(messageId);
            if (selectionListener != null) {
                selectionListener.markReadById(messageId);
            }
        }
    };

    /** Replaces the list with the given messages. */
    public void updateMessages(List<BusinessMessage> list) {
        messages.clear();
        messages.addAll(list);
        showMessages();
    }

    public void markMessagesRead(String[] messageIds) {
        for (String messageId : messageIds) {
            markMessageRead(messageId);
        }
    }

    public void markMessageRead(String messageId) {
        for (BusinessMessage message : messages) {
            if (message.getMessageId().equals(messageId)) {
                message.setState("0");
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        for (BusinessMessage message : messages) {
            if (!message.getState().equals("0")) {
                return;
            }
        }
        allRead();
    }

    /** Tells the parent that no unread message is left. */
    public void allRead() {
        if (parentCallback != null) {
            parentCallback.onUnreadStateChanged(false);
        }
    }

    private void showMessages() {
        if (adapter == null) {
            return;
        }
        boolean empty = messages.isEmpty();
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        noDataView.setVisibility(empty ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
