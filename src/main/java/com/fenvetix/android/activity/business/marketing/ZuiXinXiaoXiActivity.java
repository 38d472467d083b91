/*
 * Lists the messages held in BusinessMessageCache and, when one is tapped, opens it and sends a
 * hide request for its id. When that request answers, a per-request callback finds the message's
 * current index in the cache, stores the message and index in selectedMessage and
 * selectedPosition, and then runs responseListener. responseListener marks the message with state
 * "0", writes it back at that index and removes it unless it is a trace type. It then refreshes
 * the title count and the list. The adapter is handed the cache's messages list.
 */
package com.fenvetix.android.activity.business.marketing;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.net.MTSResponse;

import app.account.AccountUtils;
import app.business.list.BusinessListAdapter;
import business.marketing.model.BusinessMessageCache;
import app.net.MtsRequestCallback;
import app.http.HttpResponse;

public class ZuiXinXiaoXiActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    public BusinessListAdapter<BusinessMessage> messageAdapter;
    public BusinessMessage selectedMessage;
    public int selectedPosition;

    /**
     * Shared response handler that reads selectedMessage and selectedPosition, so both must be set
     * before it runs, as the callback in onItemClick does.
     */
    public MtsRequestCallback responseListener = new MtsRequestCallback(this) {
        @Override
        public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
            selectedMessage.setState("0");
            BusinessMessageCache cache = BusinessMessageCache.getInstance();
            // The size check skips the write-back when the cache has shrunk; with 3 messages and
            // selectedPosition 3, nothing is written.
            if (selectedPosition < cache.messages.size()) {
                cache.messages.setElementAt(selectedMessage, selectedPosition);
            }
            if (selectedPosition < BusinessMessageCache.getInstance().messages
                    .size()) {
                // Trace-type messages stay in the list with state "0"; any other message is
                // removed, so the title count drops by one.
                if (!selectedMessage.isTraceType()) {
                    BusinessMessageCache current = BusinessMessageCache.getInstance();
                    if (selectedPosition < current.messages.size()) {
                        current.messages.remove(selectedPosition);
                    }
                }
                updateTitle();
                messageAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_marketing);
        updateTitle();
        messageAdapter = new BusinessListAdapter<BusinessMessage>(this,
                BusinessMessageCache.getInstance().messages);
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(messageAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Kept in fields for the response callback. Each request restores its own message and
        // its current index before the shared callback runs.
        selectedPosition = position;
        selectedMessage = BusinessMessageCache.getInstance().messages
                .get(selectedPosition);
        selectedMessage.open(this);
        final BusinessMessage message = selectedMessage;
        AccountUtils
                .hideMessages(new String[] { selectedMessage.getMessageId() })
                .setCallback(new MtsRequestCallback(this) {
                    @Override
                    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
                        // The index is looked up again at response time; if the message is no
                        // longer in the cache, only its state is set and the list is left alone.
                        int index = BusinessMessageCache.getInstance().messages.indexOf(message);
                        if (index < 0) {
                            message.setState("0");
                            return;
                        }
                        selectedMessage = message;
                        selectedPosition = index;
                        responseListener.onResponseHook(response, httpResponse);
                    }
                }).execute();
    }

    public final void updateTitle() {
        // The title is the my_message text followed by the cache size; 5 messages gives the text
        // plus " (5) ".
        String title = getString(R.string.my_message) + " (%d) ";
        getToolbar().setTitle(
                String.format(title,
                        BusinessMessageCache.getInstance().messages.size()));
    }

}
