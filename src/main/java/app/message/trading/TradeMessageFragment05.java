/*
 * Displays the current user's transaction records for list code "05" as header-grouped rows in a
 * pinned-section list with pull-to-refresh and load-more. The first onCreateView binds this user's
 * cached page and starts a refresh, and later calls return the same view tree.
 * TradeMessageFragment05RefreshListener reaches loadPage through requestPage, passing 0 or
 * loadedCount as the page. The response callback resets state on page 0 and appends otherwise,
 * then bindResponse rebuilds the rows. TradeMessageFragment05ItemClickListener reads listView and
 * adapter to open details.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.config2.AppManager;
import app.db.CacheDatabase;
import app.db.TradeReadStateDatabase;
import app.message.adapter.TransRecordListAdapter;
import app.trans.query.JiaoYiMonthResponse;
import app.trans.query.JiaoYiPageResponse;
import app.net.MtsRequestCallback;
import app.http.HttpResponse;
import app.util2.StringUtils2;
import app.util.security.HashUtils;
import app.account.AccountUtils;

public class TradeMessageFragment05 extends Fragment {

    public static void requestPage(TradeMessageFragment05 fragment, int page) {
        fragment.loadPage(page);
    }

    /**
     * Held across view recreation so the list and its rows are built only once.
     */
    public View rootView;

    public PinneedSectionRereshListView listView;

    public TransRecordListAdapter adapter;

    public ProgressBar progressBar;

    public LinearLayout noDataLayout;

    /**
     * Grows by each bound page's size and returns to 0 only on a page-0 answer; the refresh
     * listener sends it as the next page value.
     */
    public int loadedCount = 0; // 已成功加载的数量

    /**
     * Set only from page-0 answers; the refresh listener stops load-more once loadedCount reaches
     * it.
     */
    public int totalCount = 0; // 总数量

    public CacheDatabase cache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.message_trading_view_all, container, false);
            listView = rootView.findViewById(R.id.message_trading_view_all_pinnedListView);
            noDataLayout = rootView.findViewById(R.id.message_trading_view_all_no_data_linear);
            progressBar = rootView.findViewById(R.id.message_trading_view_all_progressbar);
            listView.setFreshBottomEnable(true);
            listView.setFreshHeadEnable(true);
            listView.setOnItemClickListener(new TradeMessageFragment05ItemClickListener(this));
            listView.setFreshListViewListener(new TradeMessageFragment05RefreshListener(this));

            cache = CacheDatabase.getInstance();
            adapter = new TransRecordListAdapter(getActivity());
            listView.setAdapter(adapter);

            // The cached page, if present, is shown before the request returns; any parse error is
            // swallowed and the refresh still begins.
            if (adapter != null && adapter.getCount() == 0) {
                try {
                    String key = buildCacheKey();
                    String cacheJson = cache.get(key);
                    if (StringUtils2.isNotEmpty(cacheJson)) {
                        JiaoYiPageResponse cachePage = new JiaoYiPageResponse();
                        cachePage.parseJson(new JSONObject(cacheJson));
                        bindResponse(cachePage);
                    }
                } catch (Exception e) {
                    // 缓存解析失败时忽略
                }
                listView.startRefresh();
            }
        } else {
            // The earlier container may still hold the saved tree, and a view with a parent cannot
            // be attached elsewhere, so it is removed first.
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

    public final String buildCacheKey() {
        StringBuffer sb = new StringBuffer();
        // For user id 42 the hashed input is "42|queryTransInfoList.do|05|01"; the hash is used
        // for both the cache read and the page-0 cache write.
        sb.append(AppManager.getInstance().userSession.userInfo.userId).append("|").append("queryTransInfoList.do").append("|").append("05").append("|").append("01");
        return HashUtils.md5(sb.toString());
    }

    public final void loadPage(final int page) {
        // Requests list code "05" with the second code "01" for the given page.
        AccountUtils.queryTransInfoList("05", "01", page).bind(new MtsRequestCallback(this.getActivity()) {

            @Override
            public void onResponseHook(MTSResponse response, HttpResponse httpResp) {
                // Only the try block is guarded, so the whole answer is dropped once the fragment
                // is detached or its activity is missing or finishing.
                if (!TradeMessageFragment05.this.isDetached() && TradeMessageFragment05.this.getActivity() != null && !TradeMessageFragment05.this.getActivity().isFinishing())
                    try {
                        JSONObject json = response.b;
                        if (json != null) {
                            JiaoYiPageResponse data = new JiaoYiPageResponse();
                            data.parseJson(json);
                            // A page-0 answer replaces everything: the counters, the stored
                            // journal number, the cache and the adapter's contents.
                            if (page == 0) {
                                loadedCount = 0; // 重置
                                if (data.getJiaoYiList() != null && !data.getJiaoYiList().isEmpty()
                                        && !data.getJiaoYiList().get(0).getRecords().isEmpty()) {
                                    // Records the journal number of the first record in the first
                                    // group for this user under list code "05".
                                    TradeReadStateDatabase.getInstance().save(AppManager.getInstance().userSession.userInfo.userId, data.getJiaoYiList().get(0).getRecords().get(0).getTransJnlNo(), "05");
                                }
                                totalCount = data.getTotalCount();
                                // Only the first page's JSON is cached, so the cache never holds
                                // appended pages.
                                cache.save(buildCacheKey(), json.toString());
                                adapter.clear();
                            }
                            // For example, after a page-0 answer of 10 and a second page of 8,
                            // loadedCount is 18.
                            loadedCount += data.getCurrentSize();
                            bindResponse(data);
                        } else {
                            // Without JSON the refresh ends, and the no-data layout is left
                            // unchanged.
                            listView.finishRefresh();
                            updateLoadingState(false, false);
                        }
                    } catch (Exception e) {
                        // Failures are logged and the refresh is ended, and the list keeps its previous rows.
                        e.printStackTrace();
                        listView.finishRefresh();
                        // Because isResult is false, the no-data layout keeps whatever state it
                        // had before the failure.
                        updateLoadingState(false, false);
                    }
            }

            @Override
            public boolean isShowDialog() {
                return false;
            }

            @Override
            public void onStartHook() {
                // The header or footer indicator already signals the load, so the central bar is
                // shown only when neither is visible.
                if (listView.isHeaderShown() || listView.isFooterShown()) {
                    updateLoadingState(false, false);
                } else {
                    updateLoadingState(true, false);
                }
            }

            @Override
            public void onFailureHook(boolean isCanceled, MTSResponse baseResponse, HttpResponse httpHook, Throwable error) {
                // Runs for cancellations too, stopping the refresh without recalculating the
                // no-data layout.
                listView.finishRefresh();
                updateLoadingState(false, false);
            }
        }).onStart();
    }

    /**
     * After appendRecords the rows are rebuilt from all of adapter.dayRecords. For example, groups
     * of 1 and 3 records produce header (0,-1), (0,0), header (1,-1), (1,0), (1,1) and (1,2),
     * which is 6 rows.
     */
    public final void bindResponse(JiaoYiPageResponse pageResp) {
        adapter.appendRecords(pageResp.getJiaoYiList());
        // 每个分组先加一个标题行，再加该组的各条记录行
        List<JiaoYiMonthResponse> months = adapter.dayRecords;
        List<TransRecordListAdapter.RowItem> rows = new ArrayList<>();
        int monthCount = months == null ? 0 : months.size();
        int groupIndex = 0;
        for (int i = 0; i < monthCount; i++) {
            TransRecordListAdapter.RowItem header = new TransRecordListAdapter.RowItem(1);
            header.groupIndex = groupIndex;
            // A header is marked by type 1 and childIndex -1; the item click listener skips such
            // rows.
            header.childIndex = -1;
            rows.add(header);
            // A null group contributes only its header.
            int recordCount = months.get(i) == null ? 0 : months.get(i).getRecords().size();
            for (int j = 0; j < recordCount; j++) {
                TransRecordListAdapter.RowItem row = new TransRecordListAdapter.RowItem(0);
                row.groupIndex = groupIndex;
                row.childIndex = j;
                rows.add(row);
            }
            groupIndex++;
        }
        // The finished list is swapped in whole before notifyDataSetChanged.
        adapter.rows = rows;
        adapter.notifyDataSetChanged();
        // The no-data layout becomes visible when the bound data leaves the adapter empty.
        updateLoadingState(false, true);
        listView.finishRefresh();
    }

    /**
     * showing true only reveals the bar. showing false hides it and, when updateEmpty is true,
     * shows the no-data layout exactly when the adapter has no items.
     */
    public final synchronized void updateLoadingState(boolean showing, boolean updateEmpty) {
        if (showing) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            if (updateEmpty) {
                if (adapter.getCount() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
