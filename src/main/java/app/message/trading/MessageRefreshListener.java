package app.message.trading;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.jiaoyijilu.PinneedSectionRereshListView;

import app.trans.query.TransQueryManager;
import com.fenvetix.library.util.ToastUtil;

/**
 * 刷新监听器
 */
public class MessageRefreshListener implements PinneedSectionRereshListView.RefreshListener {

    /**
     * Handles pull-to-refresh and load-more for TradeMessageFragment01.
     */
    public final TradeMessageFragment01 fragment;

    public MessageRefreshListener(TradeMessageFragment01 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        // loadedCount is passed as the page argument. When it is 0, load-more requests page 0 and
        // so reloads the whole list.
        if (fragment.loadedCount < fragment.totalCount || fragment.loadedCount == 0) {
            // The query in progress is cancelled before the next one starts.
            TransQueryManager.getInstance().cancel();
            TradeMessageFragment01.requestPage(fragment, fragment.loadedCount);
        } else {
            fragment.getActivity();
            ToastUtil.showToast(R.string.jiaoyi_jilu_no_more_data);
            // Closes the footer once there is nothing more to load.
            fragment.listView.finishRefresh();
        }
    }

    @Override
    public void onRefresh() {
        TransQueryManager.getInstance().cancel();
        // Page 0 clears and replaces the list.
        TradeMessageFragment01.requestPage(fragment, 0);
    }

}
