/*
 * Maps refresh gestures on TradeMessageFragment05's list to page requests, cancelling through
 * TransQueryManager before each one. onRefresh always requests page 0, which the fragment treats
 * as a full reload.
 */
package app.message.trading;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.jiaoyijilu.PinneedSectionRereshListView;

import app.trans.query.TransQueryManager;
import com.fenvetix.library.util.ToastUtil;

/**
 * 刷新监听器
 */
public class TradeMessageFragment05RefreshListener implements PinneedSectionRereshListView.RefreshListener {

    public final TradeMessageFragment05 fragment;

    public TradeMessageFragment05RefreshListener(TradeMessageFragment05 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        // Loads more while loadedCount is below totalCount; for example, 10 of 30 loaded requests
        // page 10. A loadedCount of 0 requests page 0, which acts as a reload.
        if (fragment.loadedCount < fragment.totalCount || fragment.loadedCount == 0) {
            TransQueryManager.getInstance().cancel();
            TradeMessageFragment05.requestPage(fragment, fragment.loadedCount);
        } else {
            // The toast is shown only while the fragment is attached and its activity is alive,
            // but finishRefresh below runs in every case.
            if (!fragment.isDetached() && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                fragment.getActivity();
                ToastUtil.showToast(R.string.jiaoyi_jilu_no_more_data);
            }
            fragment.listView.finishRefresh();
        }
    }

    @Override
    public void onRefresh() {
        TransQueryManager.getInstance().cancel();
        TradeMessageFragment05.requestPage(fragment, 0);
    }

}
