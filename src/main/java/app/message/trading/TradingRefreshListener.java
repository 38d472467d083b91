/*
 * Connects the record list's pull gestures to TradingRecordFragment: refresh reloads from 0, and
 * load-more continues from loadedCount unless everything is already loaded. Before either load,
 * the pending query in TransQueryManager is cancelled.
 */
package app.message.trading;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.jiaoyijilu.PinneedSectionRereshListView;
import app.trans.query.TransQueryManager;
import com.fenvetix.library.util.ToastUtil;

public class TradingRefreshListener implements PinneedSectionRereshListView.RefreshListener {
    public final TradingRecordFragment fragment;

    public TradingRefreshListener(TradingRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {

        final int currentPosition = fragment.loadedCount;
        // 已加载全部数据时只提示并结束刷新
        if (currentPosition >= fragment.totalCount && currentPosition != 0) {
            // The toast appears only while the fragment is attached to an activity that is not
            // finishing; the refresh ends in either case.
            if (!fragment.isDetached() && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                fragment.getActivity();
                ToastUtil.showToast(R.string.jiaoyi_jilu_no_more_data);
            }
            fragment.listView.finishRefresh();
        } else {
            TransQueryManager.getInstance().cancel();

            TradingRecordFragment.loadPageFor(fragment, currentPosition);
        }
    }

    @Override
    public void onRefresh() {
        TransQueryManager.getInstance().cancel();

        TradingRecordFragment.loadPageFor(fragment, 0);
    }

}
