package com.fenvetix.android.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.sun.net.httpserver.HttpServer;

import app.config2.AppManager;
import app.message.trading.MessageCenterFragment;
import app.user.UserInfo;

import com.fenvetix.koalaui.widget.recyclerview.LKLRecyclerView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message centre, opened on its system tab as the home screen opens it, asks the server (here
 * on this machine) for the user's messages, shows them in its tabs with red dots on the unread
 * ones, and opening an unread message reports it read and takes its dots away.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    final List<String> requests = new CopyOnWriteArrayList<>();
    /** The server answers once the screen has had its first layout, as on a phone. */
    final CountDownLatch laidOut = new CountDownLatch(1);

    @Test
    public void messagesAreShownAndOpeningOneReportsItRead() throws Exception {
        HttpServer server = StartApp.serve((path, body) -> {
            try {
                laidOut.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            requests.add(path + " " + body);
            String data = path.endsWith("welMsgQry.do")
                    ? "{\"MessageList\":[{\"MessageId\":\"m1\",\"Title\":\"Offer\",\"MessageType\":5,"
                    + "\"MessageCategory\":\"2\",\"State\":\"1\",\"MessageRemark\":\"New offer\"},"
                    + "{\"MessageId\":\"m2\",\"Title\":\"Notice\",\"MessageType\":5,\"MessageCategory\":\"1\",\"State\":\"0\"}]}"
                    : "{}";
            return "{\"_ReturnCode\":\"\",\"_ReturnData\":" + data + "}";
        });
        try {
            UserInfo user = AppManager.getInstance().userSession.userInfo;
            user.loggedIn = true;
            user.userId = "u1";
            user.mobile = "13800000000";
            Bundle parameter = new Bundle();
            parameter.putString("from", "main");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                    .putExtra("parameter", parameter);
            MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            laidOut.countDown();
            StartApp.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

            MessageCenterFragment centre = activity.systemFragment;
            assertTrue(requests.toString(), sent("/pmobile/welMsgQry.do ") != null);
            LKLRecyclerView list = centre.systemFragment.recyclerView;
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals(2, list.getChildCount());
            View first = list.getChildAt(0);
            assertEquals("Offer", ((TextView) first.findViewById(R.id.item_name)).getText().toString());
            assertEquals(View.VISIBLE, first.findViewById(R.id.item_red_dot).getVisibility());
            assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.item_red_dot).getVisibility());
            assertEquals(1, centre.generalizeMessages.size());
            assertEquals(1, centre.informMessages.size());
            assertEquals(View.VISIBLE, centre.allRedDot.getVisibility());
            assertEquals(View.VISIBLE, centre.generalizeRedDot.getVisibility());
            assertEquals(View.VISIBLE, activity.systemRedDot.getVisibility());

            assertTrue(list.performItemClick(first.getX() + 1, first.getY() + 1));
            StartApp.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String hide = sent("/pmobile/common/hideMessage.do ");
            assertTrue(requests.toString(), hide != null && hide.contains("\"MessageList\":[{\"MessageId\":\"m1\"}]"));
            assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.item_red_dot).getVisibility());
            assertEquals(View.INVISIBLE, centre.allRedDot.getVisibility());
            assertEquals(View.INVISIBLE, centre.generalizeRedDot.getVisibility());
            assertEquals(View.INVISIBLE, activity.systemRedDot.getVisibility());
        } finally {
            server.stop(0);
        }
    }

    private String sent(String prefix) {
        return requests.stream().filter(r -> r.startsWith(prefix)).findFirst().orElse(null);
    }
}
