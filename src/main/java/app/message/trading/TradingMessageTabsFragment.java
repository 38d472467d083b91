package app.message.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.message.MessageActivity;

import app.config2.AppManager;
import app.db.CacheDatabase;
import app.db.TradeReadStateDatabase;
import app.trans.query.JiaoYiPageResponse;
import app.util.security.HashUtils;
import app.util2.StringUtils2;
import message.status.MessageStatusMarker;
import ui.pager.TabPagerAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The message center's trading tab: the trade lists of types 01, 02, 03 and 05 in a pager. A type
 * shows a red dot while the newest record of that type in the cached first page of all trades
 * differs from the one last saved as read for it (MessageStatusMarker's rule).
 */
public class TradingMessageTabsFragment extends Fragment implements View.OnClickListener {

    public interface RedDotListener {
        void onRedDotsChanged(boolean hasRedDot);
    }

    public interface RedDotVisibilityCallback {
        void onAllRedDotChanged(boolean hasRedDot);
    }

    public static final String[] TYPES = { "01", "02", "03", "05" };

    public final int[] tabIds = { R.id.trading_tab_01, R.id.trading_tab_02, R.id.trading_tab_03, R.id.trading_tab_05 };

    public final int[] dotIds = { R.id.trading_red_dot_01, R.id.trading_red_dot_02, R.id.trading_red_dot_03,
            R.id.trading_red_dot_05 };

    public final View[] redDots = new View[TYPES.length];

    public final boolean[] unread = new boolean[TYPES.length];

    public RedDotListener redDotListener;

    public MessageActivity messageActivity;

    public ViewPager viewPager;

    public void setRedDotListener(RedDotListener listener) {
        this.redDotListener = listener;
    }

    public void setMessageActivity(MessageActivity activity) {
        this.messageActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.message_fragment_message_trading, container, false);
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new TradeMessageFragment01());
        fragments.add(new TradeMessageFragment02());
        fragments.add(new TradingRecordFragment());
        fragments.add(new TradeMessageFragment05());
        for (int i = 0; i < TYPES.length; i++) {
            ((RadioButton) rootView.findViewById(tabIds[i])).setOnClickListener(this);
            redDots[i] = rootView.findViewById(dotIds[i]);
        }
        viewPager = (ViewPager) rootView.findViewById(R.id.trading_viewPager);
        viewPager.setOffscreenPageLimit(TYPES.length - 1);
        new TabPagerAdapter(getChildFragmentManager(), viewPager, fragments);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshRedDots();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabIds.length; i++) {
            if (v.getId() == tabIds[i]) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    /**
     * Reads the cached first page of all trades (the one TransInfoQueryTask reads) and compares
     * each type's newest record with the one saved as read.
     */
    public final void refreshRedDots() {
        try {
            String userId = AppManager.getInstance().userSession.userInfo.userId;
            String cacheKey = new StringBuffer().append(userId).append("|").append("queryTransInfoList.do")
                    .append("|").append("").append("|").append("01").toString();
            String cacheContent = CacheDatabase.getInstance().get(HashUtils.md5(cacheKey));
            if (StringUtils2.isNotEmpty(cacheContent)) {
                JiaoYiPageResponse page = new JiaoYiPageResponse();
                page.parseJson(new JSONObject(cacheContent));
                MessageStatusMarker marker = new MessageStatusMarker();
                String[][] codes = { marker.codes01, marker.codes02, marker.codes03, marker.codes05 };
                for (int i = 0; i < TYPES.length; i++) {
                    String readId = TradeReadStateDatabase.getInstance().getTransId(userId, TYPES[i]);
                    unread[i] = marker.hasOtherStatus(page, readId, codes[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showRedDots();
    }

    public final void showRedDots() {
        for (int i = 0; i < TYPES.length; i++) {
            if (redDots[i] != null) {
                redDots[i].setVisibility(unread[i] ? View.VISIBLE : View.INVISIBLE);
            }
        }
        if (redDotListener != null) {
            redDotListener.onRedDotsChanged(hasUnreadMessage());
        }
    }

    public boolean hasUnreadMessage() {
        for (boolean b : unread) {
            if (b) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears every type's dot; the caller then marks the cached records as read.
     */
    public void hideAllRedDots() {
        for (int i = 0; i < TYPES.length; i++) {
            unread[i] = false;
        }
        showRedDots();
        if (messageActivity != null) {
            messageActivity.onAllRedDotChanged(false);
        }
    }
}
