/*
 * Shows the current user's transaction records for list code "01" as a grouped, pinned-section
 * list with pull-to-refresh and load-more. On the first view creation it binds any cached page for
 * this user and then starts a refresh. loadPage sends queryTransInfoList with the codes "01","01",
 * and its callback parses each answer into a JiaoYiPageResponse. A page-0 answer resets
 * loadedCount, takes totalCount, stores the first record's journal number, rewrites the cache and
 * clears the adapter before binding, while other pages only append. bindResponse turns the
 * adapter's groups into header and record rows, and updateLoadingState switches between the
 * progress bar and the no-data layout.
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

public class TradeMessageFragment01 extends Fragment {

    public PinneedSectionRereshListView listView;
    public TransRecordListAdapter adapter;
    public ProgressBar progressBar;
    public LinearLayout noDataLayout;
    /**
     * Sum of getCurrentSize over the pages bound since the last page-0 answer; only a page-0
     * answer resets it, so a failed refresh leaves the old value in place.
     */
    public int loadedCount = 0;// 已成功加载的数量
    /**
     * Overwritten from getTotalCount only on page-0 answers; later pages never change it.
     */
    public int totalCount = 0;// 总数量

    /**
     * Kept after the first inflation so that onCreateView hands back the same view tree, with its
     * rows, each time the fragment's view is recreated.
     */
    public View rootView;
    public CacheDatabase cache;

    /**
     * Forwards the page value unchanged to loadPage; the response handler treats 0 as a full
     * reload and any other value as an append.
     */
    public static void requestPage(TradeMessageFragment01 fragment, int page) {
        fragment.loadPage(page);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The list is inflated and wired only once; later calls take the else branch and reuse the
        // saved tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.message_trading_view_all, container, false);
            listView = rootView.findViewById(R.id.message_trading_view_all_pinnedListView);
            noDataLayout = rootView.findViewById(R.id.message_trading_view_all_no_data_linear);
            progressBar = rootView.findViewById(R.id.message_trading_view_all_progressbar);
            listView.setFreshBottomEnable(true);
            listView.setFreshHeadEnable(true);
            listView.setOnItemClickListener(new MessageItemClickListener2(this));
            listView.setFreshListViewListener(new MessageRefreshListener(this));
            cache = CacheDatabase.getInstance();
            adapter = new TransRecordListAdapter(getActivity());
            listView.setAdapter(adapter);
            // The cached JSON is bound before the network answers so rows appear at once; a parse
            // failure falls into the empty catch and the refresh below still starts.
            if (adapter != null && adapter.getCount() == 0) {
                try {
                    String hashKey =buildCacheKey();
                    String cacheJson = cache.get(hashKey);
                    if (StringUtils2.isNotEmpty(cacheJson)) {
                        JiaoYiPageResponse cachePageResponse = new JiaoYiPageResponse();
                        cachePageResponse.parseJson(new JSONObject(cacheJson));
                        bindResponse(cachePageResponse);
                    }
                } catch (Exception e) {
                    // 缓存解析失败时忽略
                }
                // Runs whether or not the cache had data, so each first view creation begins a
                // refresh of the list.
                listView.startRefresh();
            }
        }else {
            // A view can have only one parent, so the reused tree is taken out of its old
            // container before being returned; adding it while it still has a parent throws
            // IllegalStateException.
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
     * MD5 of "userId|queryTransInfoList.do|01|01"; for user id 42 the hashed input is
     * "42|queryTransInfoList.do|01|01". The same key is used for the cache read in onCreateView
     * and the cache write on page-0 answers, and the user id keeps each account's cached page
     * apart.
     */
    public final String buildCacheKey() {
        StringBuffer b = new StringBuffer();
        b.append(AppManager.getInstance().userSession.userInfo.userId);
        b.append("|");
        b.append("queryTransInfoList.do");
        b.append("|");
        b.append("01");
        b.append("|");
        b.append("01");
        return HashUtils.md5(b.toString());
    }
    public final void loadPage(final int page){
        AccountUtils.queryTransInfoList("01", "01", page)
                .bind(new MtsRequestCallback(getActivity()) {
                    @Override
                    public void onResponseHook(MTSResponse response, HttpResponse httpHook) {
                        // Answers that arrive after the fragment is detached, or while its
                        // activity is missing or finishing, are dropped whole, so no view is
                        // touched and finishRefresh is not called.
                        if (!TradeMessageFragment01.this.isDetached() && TradeMessageFragment01.this.getActivity() != null && !TradeMessageFragment01.this.getActivity().isFinishing()) {
                            try {
                                JSONObject json = response.b;
                                if (json != null) {
                                    JiaoYiPageResponse pageResponse = new JiaoYiPageResponse();
                                    pageResponse.parseJson(json);
                                    if (page == 0) {
                                        loadedCount = 0;
                                        // Each step is checked (list present, not empty, first
                                        // group present, its records not empty) before the first
                                        // record is read, so an empty result saves nothing.
                                        if (pageResponse.getJiaoYiList() != null && !pageResponse.getJiaoYiList().isEmpty() && pageResponse.getJiaoYiList().get(0) != null && !pageResponse.getJiaoYiList().get(0).getRecords().isEmpty()) {
                                            // Stores the journal number of the first record in the
                                            // first group for this user under list code "01".
                                            TradeReadStateDatabase.getInstance().save(AppManager.getInstance().userSession.userInfo.userId, pageResponse.getJiaoYiList().get(0).getRecords().get(0).getTransJnlNo(), "01");
                                        }
                                        totalCount = pageResponse.getTotalCount();
                                        // Only page-0 JSON is ever stored, so a cold start from
                                        // the cache shows just the first page.
                                        cache.save(buildCacheKey(), json.toString());// 缓存数据
                                        // 初始化列表
                                        adapter.clear();
                                    }
                                    // After a page-0 clear the count restarts from this page's
                                    // size: 0 + 10 = 10, and a following page of 10 makes it 20.
                                    loadedCount += pageResponse.getCurrentSize();
                                    bindResponse(pageResponse);
                                } else {
                                    // An answer without JSON stops the refresh animation and hides
                                    // the bar but leaves the no-data layout as it was.
                                    listView.finishRefresh();
                                    updateLoadingState(false, false);
                                }
                            } catch (Exception e) {
                                // Parse or bind failures are logged, the refresh is finished, and
                                // the list keeps its previous rows.
                                e.printStackTrace();
                                listView.finishRefresh();
                                // Unlike the null-JSON branch, this passes isResult true, so the
                                // no-data layout follows the adapter's current count.
                                updateLoadingState(false, true);
                            }
                        }
                    }
                    @Override
                    public boolean isShowDialog() {
                        return false;
                    }
                    @Override
                    public void onStartHook() {
                        // While a pull header or load-more footer is showing, its own indicator
                        // covers the load, so the central progress bar stays hidden.
                        if(listView.isHeaderShown() || listView.isFooterShown()){
                            updateLoadingState(false, false);
                        }else{
                            updateLoadingState(true, false);
                        }
                    }
                    @Override
                    public void onFailureHook(boolean isCanceled, MTSResponse response, HttpResponse httpHook, Throwable error) {
                        // Any failure, a cancelled request included, ends the refresh and hides
                        // the bar without touching the no-data layout.
                        listView.finishRefresh();
                        updateLoadingState(false, false);
                    }
                }).onStart();
    }
    /**
     * Appends the page's groups, then rebuilds every row from adapter.dayRecords rather than from
     * the new page alone. For example, groups of 3 and 2 records give 7 rows: header (0,-1),
     * records (0,0) to (0,2), header (1,-1), records (1,0) and (1,1).
     */
    public final void bindResponse(JiaoYiPageResponse response){
        adapter.appendRecords(response.getJiaoYiList());
        // 每个分组先加一个标题行，再加该组的各条记录行
        List<JiaoYiMonthResponse> months = adapter.dayRecords;
        List<TransRecordListAdapter.RowItem> rows = new ArrayList<>();
        int monthCount = months == null ? 0 : months.size();
        int groupIndex = 0;
        for (int i = 0; i < monthCount; i++) {
            TransRecordListAdapter.RowItem header = new TransRecordListAdapter.RowItem(1);
            header.groupIndex = groupIndex;
            // A childIndex of -1 marks a header row (type 1); record rows use type 0 and their
            // index within the group.
            header.childIndex = -1;
            rows.add(header);
            // A null group still gets its header but no record rows.
            int recordCount = months.get(i) == null ? 0 : months.get(i).getRecords().size();
            for (int j = 0; j < recordCount; j++) {
                TransRecordListAdapter.RowItem row = new TransRecordListAdapter.RowItem(0);
                row.groupIndex = groupIndex;
                row.childIndex = j;
                rows.add(row);
            }
            groupIndex++;
        }
        // The whole row list is swapped in before notifyDataSetChanged, so the adapter is never
        // given a half-built list.
        adapter.rows = rows;
        adapter.notifyDataSetChanged();
        // isResult is true here, so binding a page that leaves the adapter empty shows the no-data
        // layout.
        updateLoadingState(false, true);
        listView.finishRefresh();
    }
    /**
     * Passing true only shows the progress bar. Passing false hides it, and when isResult is also
     * true the no-data layout is shown exactly when the adapter count is 0.
     */
    public final synchronized void updateLoadingState(boolean isLoading, boolean isResult){
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            if(isResult){
                if(adapter.getCount() == 0){
                    noDataLayout.setVisibility(View.VISIBLE);
                }else{
                    noDataLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
