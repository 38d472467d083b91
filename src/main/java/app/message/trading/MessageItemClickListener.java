/*
 * Handles a tap in the all-messages list. It stores the tapped position and message on the
 * fragment, opens the message, then reports its id as read using the fragment's readCallback. The
 * selection fields must be set before the request, because readCallback reads them when the
 * response arrives.
 */
package app.message.trading;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvetix.koalaui.widget.recyclerview.LKLRecyclerView;

import app.account.AccountUtils;

public class MessageItemClickListener implements LKLRecyclerView.OnItemClickListener {
    public final SystemMessageListFragment fragment;

    public MessageItemClickListener(SystemMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, final int position) {

        fragment.selectedIndex = position;
        fragment.selectedMessage = fragment.messages.get(fragment.selectedIndex);

        fragment.selectedMessage.open(fragment.getActivity());

        // 打开消息后上报为已读
        AccountUtils.hideMessageList(new String[] {
                fragment.selectedMessage.getMessageId() }).setCallback(fragment.readCallback).execute();

    }
}
