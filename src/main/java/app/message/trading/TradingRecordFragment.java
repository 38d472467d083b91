/*
 * Shows a paged, pull-to-refresh list of transaction records for type "03"/"01", grouped under
 * header rows. On first view creation it shows the cached first page and then starts a refresh.
 * TradingRefreshListener turns refresh into loadPage(0) and load-more into loadPage(loadedCount).
 * Each response goes to showRecords, which appends records to the adapter and rebuilds its flat
 * rows. A page-0 response also resets the counters, clears the adapter, rewrites the cache and
 * stores the newest journal number in TradeReadStateDatabase. loadedCount and totalCount are
 * shared with the refresh listener to decide when no data is left.
 */
package app.message.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.jiaoyijilu.PinneedSectionRereshListView;
import com.fenvetix.android.net.MTSResponse;

import app.account.AccountUtils;
import app.config2.AppManager;
import app.db.CacheDatabase;
import app.db.TradeReadStateDatabase;
import app.http.HttpResponse;
import app.message.adapter.TransRecordListAdapter;
import app.message.adapter.TransRecordListAdapter.RowItem;
import app.net.MtsRequestCallback;
import app.trans.query.JiaoYiMonthResponse;
import app.trans.query.JiaoYiPageResponse;
import app.util.security.HashUtils;
import app.util2.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TradingRecordFragment extends Fragment {

    public ProgressBar progressBar;
    public LinearLayout noDataView;

    public PinneedSectionRereshListView listView;
    public TransRecordListAdapter adapter;

    public View rootView;
    /**
     * Records received since the last page-0 response; load-more also uses this value as the next
     * page argument.
     */
    public int loadedCount = 0;
    /**
     * The total reported by the last page-0 response.
     */
    public int totalCount = 0;

    public CacheDatabase localCache;

    public static void loadPageFor(TradingRecordFragment fragment, int page) {
        fragment.loadPage(page);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated once and reused; on later calls it is removed from its old parent,
        // because a view that still has a parent cannot be added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.message_trading_view_all, container, false);

            listView = (PinneedSectionRereshListView) rootView
                    .findViewById(R.id.message_trading_view_all_pinnedListView);
            listView.setFreshBottomEnable(true);
            listView.setFreshHeadEnable(true);
            listView.setOnItemClickListener(new TradeMessageFragment03ItemClickListener(this));
            listView.setFreshListViewListener(new TradingRefreshListener(this));

            noDataView = (LinearLayout) rootView.findViewById(R.id.message_trading_view_all_no_data_linear);
            progressBar = (ProgressBar) rootView.findViewById(R.id.message_trading_view_all_progressbar);

            localCache = CacheDatabase.getInstance();
            adapter = new TransRecordListAdapter(getActivity());
            listView.setAdapter(adapter);

            // 先展示本地缓存，再刷新
            if (adapter != null && adapter.getCount() == 0) {
                try {
                    final String json = this.localCache.get(buildQueryKey());
                    if (StringUtils2.isNotEmpty(json)) {
                        final JSONObject jsonObject = new JSONObject(json);
                        final JiaoYiPageResponse jiaoYiResponse = new JiaoYiPageResponse();
                        jiaoYiResponse.parseJson(jsonObject);
                        showRecords(jiaoYiResponse);
                    }
                } catch (Exception e) {
                }
                this.listView.startRefresh();
            }

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * MD5 of "userId|queryTransInfoList.do|03|01", built from the same parameters loadPage sends,
     * so each user has a separate cache entry for this list.
     */
    public final String buildQueryKey() {
        return HashUtils.md5(new StringBuffer().append(AppManager.getInstance().userSession.userInfo.userId)
                .append("|").append("queryTransInfoList.do").append("|").append("03")
                .append("|").append("01")
                .toString());
    }

    /**
     * Page 0 replaces the list; any other value appends its records to what is already loaded.
     */
    public final void loadPage(final int page) {

        AccountUtils.queryTransInfoList("03", "01", page).setCallback(new MtsRequestCallback(getActivity()) {
            @Override
            public void onResponseHook(MTSResponse response, HttpResponse rawResp) {
                // The response can arrive after the fragment has left its activity; in that case
                // nothing is touched.
                if (TradingRecordFragment.this.isDetached() || TradingRecordFragment.this.getActivity() == null
                        || TradingRecordFragment.this.getActivity().isFinishing()) {
                    return;
                }
                try {
                    final JSONObject data = response.data;

                    if (data != null) {
                        final JiaoYiPageResponse jiaoYiResponse = new JiaoYiPageResponse();
                        jiaoYiResponse.parseJson(data);

                        // A page-0 response replaces everything: the counter is reset, the newest
                        // journal number is saved under "03", the cache is rewritten and the
                        // adapter is cleared before the new records are appended.
                        if (page == 0) {
                            TradingRecordFragment.this.loadedCount = 0;
                            // Each level is checked, so an empty list or an empty first group
                            // saves nothing.
                            if (jiaoYiResponse.getJiaoYiList() != null && !jiaoYiResponse.getJiaoYiList().isEmpty()
                                    && !jiaoYiResponse.getJiaoYiList().get(0).getRecords().isEmpty()) {
                                TradeReadStateDatabase.getInstance().save(
                                        AppManager.getInstance().userSession.userInfo.userId,
                                        jiaoYiResponse.getJiaoYiList().get(0).getRecords().get(0).getTransJnlNo(),
                                        "03");
                            }
                            TradingRecordFragment.this.totalCount = jiaoYiResponse.getTotalCount();

                            localCache
                                    .save(TradingRecordFragment.this.buildQueryKey(), data.toString());
                            TradingRecordFragment.this.adapter.clear();
                        }

                        // For example, page 0 with 20 records gives 20; the next load-more asks
                        // with 20, and 15 more records bring the count to 35.
                        TradingRecordFragment.this.loadedCount = TradingRecordFragment.this.loadedCount
                                + jiaoYiResponse.getCurrentSize();
                        showRecords(jiaoYiResponse);
                    } else {
                        // Null data still ends the refresh animation and hides the spinner, but
                        // leaves the empty view as it was.
                        listView.finishRefresh();
                        setLoadingState(false, false);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    listView.finishRefresh();
                    setLoadingState(false, false);
                }
            }

            @Override
            public void onStartHook() {

                // The centre spinner shows only when no pull header or footer is visible, so it
                // does not appear next to a refresh indicator.
                if (!listView.isHeaderShown() && !listView.isFooterShown()) {
                    setLoadingState(true, false);
                } else {
                    setLoadingState(false, false);

                }
            }

            @Override
            public boolean isShowDialog() {
                return false;
            }

            @Override
            public void onFailureHook(boolean cancelled, MTSResponse response, HttpResponse rawResp, Throwable error) {
                listView.finishRefresh();
                setLoadingState(false, false);
            }
        }).execute();
    }

    /**
     * Appends the response's groups, then rebuilds the rows from all of the adapter's dayRecords,
     * not just the new groups. For example, groups of 2 and 3 records give seven rows: header 0,
     * records 0/0 and 0/1, header 1, then records 1/0, 1/1 and 1/2. Header rows use type 1 and
     * childIndex -1; record rows use type 0.
     */
    public final void showRecords(JiaoYiPageResponse res) {

        adapter.appendRecords(res.getJiaoYiList());

        List<JiaoYiMonthResponse> responses = adapter.dayRecords;

        // 每组先放一行标题，再放该组的每条记录
        List<RowItem> newRows = new ArrayList<TransRecordListAdapter.RowItem>();
        final int size = responses == null ? 0 : responses.size();
        int groupIndex = 0;
        for (int b = 0; b < size; b += 1) {
            {
                final RowItem dateItem = new RowItem(1);
                dateItem.groupIndex = groupIndex;
                dateItem.childIndex = -1;
                newRows.add(dateItem);
            }

            // A null group still gets its header row but no record rows.
            final int childSize = responses.get(b) == null ? 0 : responses.get(b).getRecords().size();
            for (int i = 0; i < childSize; i += 1) {
                final RowItem row = new RowItem(0);
                row.groupIndex = groupIndex;
                row.childIndex = i;

                newRows.add(row);
            }

            groupIndex += 1;
        }

        // Swaps in the whole row list, then hides the spinner and chooses the empty view from the
        // new count.
        adapter.rows = newRows;
        adapter.notifyDataSetChanged();
        setLoadingState(false, true);
        this.listView.finishRefresh();

    }

    /**
     * true shows the spinner and leaves the empty view alone; false hides the spinner and, only
     * when checkEmpty is set, shows the no-data view if the adapter is empty. The error paths pass
     * false, so a failed load does not change the empty view.
     */
    public final synchronized void setLoadingState(boolean loading, boolean checkEmpty) {
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            if (checkEmpty) {
                if (adapter.getCount() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }
            }
        }

    }

}
