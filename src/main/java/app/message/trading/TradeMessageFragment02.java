/*
 * Lists the current user's transaction records for list code "02" in a pinned-section list,
 * grouped under header rows, with pull-to-refresh and load-more. The first view creation binds the
 * cached page for this user, then starts a refresh. TradeMessageFragment02RefreshListener calls
 * requestPage, which reaches loadPage; its callback parses the answer and either resets the list
 * on page 0 or appends. The public fields loadedCount and totalCount are read by that listener to
 * decide whether another page exists. TradeMessageFragment02ItemClickListener reads listView and
 * adapter to open a record's details.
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

public class TradeMessageFragment02 extends Fragment {

    /**
     * Static entry used by TradeMessageFragment02RefreshListener; it passes 0 for a refresh and
     * loadedCount for load-more.
     */
    public static void requestPage(TradeMessageFragment02 fragment, int page) {
        fragment.loadPage(page);
    }

    /**
     * Reused across view recreation, so the rows survive when the fragment's view is rebuilt.
     */
    public View rootView;
    public PinneedSectionRereshListView listView;
    public TransRecordListAdapter adapter;
    public ProgressBar progressBar;
    public LinearLayout noDataLayout;
    /**
     * The refresh listener sends this value as the page argument of the next load-more request.
     */
    public int loadedCount = 0;// 已成功加载的数量
    /**
     * Compared with loadedCount in the refresh listener; it changes only when a page-0 answer
     * arrives.
     */
    public int totalCount = 0;// 总数量

    public CacheDatabase cache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Setup, the cache read and the first refresh all happen only on this first pass.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.message_trading_view_all, container, false);
            listView = rootView.findViewById(R.id.message_trading_view_all_pinnedListView);
            noDataLayout = rootView.findViewById(R.id.message_trading_view_all_no_data_linear);
            progressBar = rootView.findViewById(R.id.message_trading_view_all_progressbar);
            listView.setFreshBottomEnable(true);
            listView.setFreshHeadEnable(true);
            listView.setOnItemClickListener(new TradeMessageFragment02ItemClickListener(this));
            // 刷新监听
            listView.setFreshListViewListener(new TradeMessageFragment02RefreshListener(this));
            cache = CacheDatabase.getInstance();
            adapter = new TransRecordListAdapter(getActivity());
            listView.setAdapter(adapter);
            // A cached page that fails to parse is ignored, and the refresh below still runs.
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
                // Starts the list's refresh whether or not cached rows were bound.
                listView.startRefresh();
            }
        }else {
            // The saved tree may still sit in the container of the earlier view; it must be
            // detached before it can be returned and attached again.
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
     * MD5 of "userId|queryTransInfoList.do|02|01", for example "42|queryTransInfoList.do|02|01"
     * for user id 42; the "02" segment keeps this list's cache apart from the other lists.
     */
    public final String buildCacheKey() {
        StringBuffer b = new StringBuffer();
        b.append(AppManager.getInstance().userSession.userInfo.userId);
        b.append("|");
        b.append("queryTransInfoList.do");
        b.append("|");
        b.append("02");
        b.append("|");
        b.append("01");
        return HashUtils.md5(b.toString());
    }
    public final void loadPage(final int page){
        // Asks for list code "02" with the second code "01" and the given page; the anonymous
        // callback below handles start, success and failure.
        AccountUtils.queryTransInfoList("02", "01", page)
                .bind(new MtsRequestCallback(getActivity()) {
                    @Override
                    public void onResponseHook(MTSResponse response, HttpResponse httpHook) {
                        // Skips everything once the fragment is detached or its activity is
                        // missing or finishing.
                        if (!TradeMessageFragment02.this.isDetached() && TradeMessageFragment02.this.getActivity() != null && !TradeMessageFragment02.this.getActivity().isFinishing()) {
                            try {
                                JSONObject json = response.b;
                                if (json != null) {
                                    JiaoYiPageResponse pageResponse = new JiaoYiPageResponse();
                                    pageResponse.parseJson(json);
                                    // Page 0 means a reload: counters, the stored journal number,
                                    // the cache and the adapter are all reset before the new rows
                                    // are bound.
                                    if (page == 0) {
                                        loadedCount = 0;
                                        // The first record of the first group is read only when
                                        // the list and that group's records are not empty.
                                        if (pageResponse.getJiaoYiList() != null && !pageResponse.getJiaoYiList().isEmpty()
                                                && !pageResponse.getJiaoYiList().get(0).getRecords().isEmpty()) {
                                            // Stores that record's journal number for this user
                                            // under list code "02".
                                            TradeReadStateDatabase.getInstance().save(AppManager.getInstance().userSession.userInfo.userId, pageResponse.getJiaoYiList().get(0).getRecords().get(0).getTransJnlNo(), "02");
                                        }
                                        totalCount = pageResponse.getTotalCount();
                                        // The cached JSON is what onCreateView binds on the next
                                        // first view creation.
                                        cache.save(buildCacheKey(), json.toString());// 缓存数据
                                        // 初始化列表
                                        adapter.clear();
                                    }
                                    // With 15 records already loaded and a page of 10, loadedCount
                                    // becomes 25.
                                    loadedCount += pageResponse.getCurrentSize();
                                    bindResponse(pageResponse);
                                } else {
                                    // A missing JSON body stops the refresh and hides the progress
                                    // bar, and the no-data layout keeps its state.
                                    listView.finishRefresh();
                                    updateLoadingState(false, false);
                                }
                            } catch (Exception e) {
                                // Failures are logged and the loading indicators stopped, and the
                                // list keeps its previous rows.
                                e.printStackTrace();
                                listView.finishRefresh();
                                // isResult is false here, so the no-data layout is not
                                // recalculated after a failure.
                                updateLoadingState(false, false);
                            }
                        }
                    }
                    @Override
                    public boolean isShowDialog() {
                        return false;
                    }
                    @Override
                    public void onStartHook() {
                        // The central progress bar appears only when neither the header nor the
                        // footer refresh indicator is visible.
                        if(listView.isHeaderShown() || listView.isFooterShown()){
                            updateLoadingState(false, false);
                        }else{
                            updateLoadingState(true, false);
                        }
                    }
                    @Override
                    public void onFailureHook(boolean isCanceled, MTSResponse response, HttpResponse httpHook, Throwable error) {
                        // Cancelled and failed requests end the same way: the refresh stops and
                        // the bar hides.
                        listView.finishRefresh();
                        updateLoadingState(false, false);
                    }
                }).onStart();
    }
    /**
     * appendRecords merges the page into adapter.dayRecords, and every row is then recreated from
     * those groups. For example, one group of 4 records yields 5 rows: a header at (0,-1),
     * followed by records (0,0) to (0,3).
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
            // The item click listener ignores rows whose childIndex is -1, so taps on headers open
            // nothing.
            header.childIndex = -1;
            rows.add(header);
            // A null group still gets a header row but no record rows.
            int recordCount = months.get(i) == null ? 0 : months.get(i).getRecords().size();
            for (int j = 0; j < recordCount; j++) {
                TransRecordListAdapter.RowItem row = new TransRecordListAdapter.RowItem(0);
                row.groupIndex = groupIndex;
                row.childIndex = j;
                rows.add(row);
            }
            groupIndex++;
        }
        // The new list replaces the old one at once, and notifyDataSetChanged redraws it.
        adapter.rows = rows;
        adapter.notifyDataSetChanged();
        // Binding always settles the no-data layout from the adapter's new count.
        updateLoadingState(false, true);
        listView.finishRefresh();
    }
    /**
     * true shows the bar; false hides it and, when isResult is also true, shows the no-data layout
     * only if the adapter count is 0. The method is synchronized on the fragment.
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
