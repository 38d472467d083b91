/*
 * Shows paged transaction records grouped into month sections in a pull-to-refresh list, filtered
 * by a period and a type. On start, a RecordLoadTask of type "2" fills the list from cached JSON
 * stored under an MD5 key built from user id, endpoint, period and type. Menu choices change the
 * filters and post message 1000 to RecordHandler, which calls requestPage. Each response is parsed
 * by a type "0" task, appended to the adapter's month groups, and flattened into header and record
 * rows by buildSections. selectedPosition holds the pending menu choice and chosenPosition the one
 * confirmed by a loaded first page; back and navigation index 0 return chosenPosition as
 * "choosePosition".
 */
package com.fenvetix.android.activity.business.jiaoyijilu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.jiaoyixiangqing.JiaoYiDetailActivity;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.net.MTSResponse;

import app.account.AccountUtils;
import app.bundle.upgrade.ConfigManager;
import app.choose.ChooseItem;
import app.config2.AppManager;
import app.db.CacheDatabase;
import app.http.HttpResponse;
import message.model.item.TransRecord;
import app.net.MtsRequestCallback;
import app.trans.query.JiaoYiMonthResponse;
import app.trans.query.JiaoYiPageResponse;
import app.trans.query.JiaoYiRecordAdapter;
import app.trans.query.RecordItemClickListener;
import app.trans.query.RecordRefreshListener;
import app.trans.query.ReloadRunnable;
import app.trans.query.TransQueryManager;
import app.util.security.HashUtils;
import app.web.WebCallbacks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JiaoYiRecordActivity extends BaseActivity {
    public PinneedSectionRereshListView listView;
    public LinearLayout noDataLayout;
    public ProgressBar progressBar;
    public JiaoYiRecordAdapter adapter;

    /**
     * Kept as a string because it is passed straight through as a request parameter.
     */
    public String pageSize = "20";
    /**
     * totalCount comes from the first page of a query. loadedCount sums the records loaded so far,
     * and zero means the list is being rebuilt from scratch.
     */
    public int totalCount = 0;
    public int loadedCount = 0;

    /**
     * Static, so it is read once when the class is first loaded and shared by every instance.
     */
    public static JSONObject config = ConfigManager.getInstance().getTagConfig("jiaoyi_jilu");

    public RecordLoadTask loadTask;
    public Handler uiHandler = new RecordHandler(this);

    public String filterType = "";
    public String periodFilter = "";

    /**
     * selectedPosition follows the period menu immediately. chosenPosition only catches up when a
     * first page parses, and on failure selectedPosition is reset back to it.
     */
    public int selectedPosition = 0;
    public int chosenPosition = 0;

    public CacheDatabase cache;

    /**
     * Static bridge that lets RecordHandler start a request for a given page.
     */
    public static void startPageRequest(final JiaoYiRecordActivity activity, int page) {
        activity.requestPage(page);
    }

    @Override
    public void onNavigationResult(int index) {
        // Only navigation index 0 returns the confirmed period to the caller and closes the
        // screen.
        if (index == 0) {
            Intent data = new Intent();
            data.putExtra("choosePosition", chosenPosition);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Queries one page using the current period and type filters, with a fixed "0" type argument.
     * The response body goes to a new type "0" RecordLoadTask along with the page number.
     */
    public final void requestPage(int page) {
        String type = "0";
        TransQueryManager.getInstance().queryTransInfoList(this.periodFilter, this.filterType, "" + page,
                this.pageSize, type, new MtsRequestCallback(this) {

            @Override
            public void onResponseHook(MTSResponse response, HttpResponse rawResponse) {
                JSONObject resultJson = response.body;
                // A still-running parse of an older response is cancelled first, so the newest
                // response is the one applied.
                if (loadTask != null) {
                    if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                        loadTask.cancel(true);
                    }
                }
                loadTask = new RecordLoadTask();
                // Task params are: task type, the JSON text (empty when the body is null), and the
                // page number as a string.
                loadTask.execute("0", resultJson == null ? "" : resultJson.toString(), page
                        + "");
            }

            @Override
            public void onStartHook() {
                // When a pull header or footer is already showing its own indicator, the central
                // progress bar stays hidden.
                if (listView.isHeaderShown() || listView.isFooterShown()) {
                    setLoadingState(false, false);
                } else {
                    setLoadingState(true, false);
                }
            }

            @Override
            public void onFailureHook(boolean hasResponse, MTSResponse errorResponse, HttpResponse rawResponse,
                    Throwable error) {
                // On failure, stops the pull indicator, hides the bar, and rolls the period menu
                // back to the last confirmed choice if a different one was pending.
                listView.finishRefresh();
                setLoadingState(false, false);
                if (hasResponse) {
                    TextUtils.isEmpty(errorResponse.message);
                }
                if (selectedPosition != chosenPosition) {
                    selectedPosition = chosenPosition;
                    setupPeriodMenu();
                }
            }
        });
    }

    /**
     * Rebuilds the period submenu from the same type list used by the choose screen, highlighting
     * chosenPosition. One mode 0 listener serves as both the result callback and the open/close
     * listener.
     */
    public final void setupPeriodMenu() {
        int selectedIndex = chosenPosition;
        List<ChooseItem> items = AccountUtils.getTransTypeList(1);
        List<Object> filterItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            filterItems.add(items.get(i));
        }
        MenuSelectListener listener = new MenuSelectListener(0);
        getToolbar().dispatchSubMenuItem(2, selectedIndex, filterItems, listener, listener);
        // Sets periodFilter to the confirmed period, so the next request and the cache key use it.
        periodFilter = AccountUtils.getTransTypeName(1, selectedIndex);
    }

    public final void setMenuIcon(int icon) {
        getToolbar().setTitleCompoundDrawables(0, 0, icon, 0);
    }

    public static void updateMenuIcon(JiaoYiRecordActivity activity, int icon) {
        activity.getToolbar().setTitleCompoundDrawables(0, 0, icon, 0);
    }

    /**
     * Mode 0 handles the period menu and mode 1 the type filter menu, as the field comment notes.
     * Only mode 0 changes the title arrow.
     */
    public class MenuSelectListener implements WebCallbacks.WebPageListener, WebCallbacks.ResultCallback {
        public int mode = -1; // 0为主菜单，1为二级菜单

        public MenuSelectListener(int mode) {
            this.mode = mode;
        }

        @Override
        public void onResult(int index, Object result) {
            switch (mode) {
                case 0: {
                    // A period choice updates the filter and selectedPosition and asks for page 0
                    // through message 1000. chosenPosition changes only once that page parses.
                    periodFilter = AccountUtils.getTransTypeName(1, index);
                    uiHandler.sendMessage(uiHandler.obtainMessage(1000, 0, -1));
                    selectedPosition = index;
                }

                break;

                case 1: {
                    // A type choice reads from list 2 and also reloads from page 0, but leaves the
                    // period positions unchanged.
                    filterType = AccountUtils.getTransTypeName(2, index);
                    uiHandler.sendMessage(uiHandler.obtainMessage(1000, 0, -1));
                }

                break;
            }

        }

        @Override
        public void onReady() {
            switch (mode) {
                case 0:
                    // Up arrow while the period menu is open; close switches it back to the down
                    // arrow.
                    updateMenuIcon(JiaoYiRecordActivity.this, R.drawable.jiaoyi_jilu_center_menu_up_icon);
                    break;
            }

        }

        @Override
        public void close() {
            switch (mode) {
                case 0:
                    updateMenuIcon(JiaoYiRecordActivity.this, R.drawable.jiaoyi_jilu_center_menu_down_icon);
                    break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK with the confirmed period, even when nothing changed.
        Intent data = new Intent();
        data.putExtra("choosePosition", chosenPosition);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Sets up the list with both pull directions enabled and seeds both positions from the
     * incoming "choosePosition". It builds the menu so periodFilter is set, then fills the list
     * from cache.
     */
    @Override
    public void initContent(Bundle bundle) {
        setContentView(R.layout.fragement_jiaoyi);
        listView = (PinneedSectionRereshListView) findViewById(R.id.fragement_jiaoyi_pinnedListView);
        listView.setFreshBottomEnable(true);
        listView.setFreshHeadEnable(true);
        noDataLayout = (LinearLayout) findViewById(R.id.fragement_jiaoyi_pinelist_no_data_linear);
        progressBar = (ProgressBar) findViewById(R.id.fragement_jiaoyi_progressbar);

        adapter = new JiaoYiRecordAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RecordItemClickListener(this));
        listView.setFreshListViewListener(new RecordRefreshListener(this));
        getToolbar().setTitle(getString(R.string.jiaoyi_jilu));
        getToolbar().applyDefaultStyle();
        setMenuIcon(R.drawable.jiaoyi_jilu_center_menu_down_icon);
        // With no incoming extra, both positions stay 0, which is the first period in the list.
        if (getIntent() != null && getIntent().hasExtra("choosePosition")) {
            chosenPosition = getIntent().getIntExtra("choosePosition", 0);
            selectedPosition = chosenPosition;
        }
        setupPeriodMenu();
        // cache must be assigned before the type "2" task runs, because that task reads it in the
        // background through getCache.
        cache = CacheDatabase.getInstance();
        if (adapter.getCount() == 0) {
            loadTask = new RecordLoadTask();
            loadTask.execute("2");
        }
    }

    /**
     * params[0] selects the job. 0 parses a network page. 1 takes a group index and a record index
     * and removes that record afterwards. 2 loads the cached first page. 3 toggles a month
     * section.
     */
    public class RecordLoadTask extends AsyncTask<String, Object, Object> {
        public int taskType = -1;
        public int position = -1;
        public int subPosition = -1;
        public JiaoYiPageResponse result = null;

        @Override
        public Object doInBackground(String... params) {
            // A non-numeric type makes parseInt throw inside the background step.
            taskType = Integer.parseInt(params[0]);
            switch (taskType) {
                case 0: {
                    handleResult(params);
                    break;
                }
                case 1: {
                    position = Integer.parseInt(params[1]);
                    subPosition = Integer.parseInt(params[2]);
                    break;
                }
                case 2: {
                    // The cache key is built from the current filters, so only a first page saved
                    // under the same user, period and type is found.
                    String json = getCache(JiaoYiRecordActivity.this).get(getQueryUrl(JiaoYiRecordActivity.this));
                    if (json != null) {
                        result = new JiaoYiPageResponse();
                        try {
                            result.parseJson(new JSONObject(json));
                            // The cached page counts toward loadedCount, so a later page 0
                            // response is what resets it.
                            setTotalCount(JiaoYiRecordActivity.this, result.getTotalCount());
                            loadedCount += result.getCurrentSize();
                        } catch (Exception e) {
                        }

                    }
                    break;
                }
                case 3: {
                    adapter.toggleSection(Integer.parseInt(params[1]));
                    position = Integer.parseInt(params[1]);
                    break;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object objs) {
            switch (taskType) {
                case 0: {
                    applyLoadedData();
                    break;
                }
                case 1: {
                    // Removes the record from its month group, rebuilds the flat rows, then
                    // reloads page 0 so the server list and counts match again.
                    if (position != -1 && subPosition != -1) {
                        if (adapter.monthGroups != null && position >= 0 && subPosition >= 0) {
                            adapter.monthGroups.get(position).getRecords().remove(subPosition);
                        }
                        adapter.items = buildSections(adapter.monthGroups);
                        adapter.notifyDataSetChanged();
                        uiHandler.sendMessage(uiHandler.obtainMessage(1000, 0, -1));
                    }
                    break;
                }
                case 2: {
                    if (result != null) {
                        adapter.addData(result.getJiaoYiList());
                        adapter.items = buildSections(adapter.monthGroups);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 3: {
                    adapter.notifyDataSetChanged();
                    if (position != -1 && adapter.monthGroups != null) {
                        // Reloads after 200 ms only when the toggled group is the last one and is
                        // now collapsed.
                        if (adapter.monthGroups.size() > position && adapter.monthGroups.size() == position + 1
                                && adapter.monthGroups.get(position).isCollapsed()) {
                            uiHandler.postDelayed(new ReloadRunnable(this), 200);
                        }
                    }
                    break;
                }
            }
        }

        /**
         * For page "0", resets loadedCount, so the first-page branch runs. That branch confirms
         * the pending period, takes the total, and caches the raw JSON under the current key. For
         * example, a page 0 reply with total 45 sets chosenPosition to selectedPosition and
         * totalCount to 45. An empty JSON string leaves result null.
         */
        public final synchronized void handleResult(String[] params) {

            if (Integer.parseInt(params[2]) == 0) {
                loadedCount = 0;
            }
            if (!TextUtils.isEmpty(params[1])) {
                result = new JiaoYiPageResponse();
                try {
                    result.parseJson(new JSONObject(params[1]));
                    if (loadedCount == 0) {
                        chosenPosition = selectedPosition;
                        totalCount = result.getTotalCount();
                    }
                    if (Integer.parseInt(params[2]) == 0) {
                        cache.save(buildQueryUrl(), params[1]);
                    }
                } catch (Exception e) {
                }
            }
        }

        /**
         * When loadedCount is 0, drops all month groups and rows before appending. For example,
         * page 0 with 20 records gives loadedCount 20, and page 1 with 20 more gives 40. With a
         * null result on page 0, the list ends up empty and the no-data view shows.
         */
        public final synchronized void applyLoadedData() {
            if (loadedCount == 0) {
                if (adapter.monthGroups != null) {
                    adapter.monthGroups.clear();
                    adapter.monthGroups = null;
                }
                if (adapter.items != null) {
                    adapter.items.clear();
                    adapter.items = null;
                }
            }
            if (result != null) {
                loadedCount += result.getCurrentSize();
                adapter.addData(result.getJiaoYiList());
            }
            adapter.items = buildSections(adapter.monthGroups);
            // Passing true for alert makes the no-data view follow the adapter's row count.
            setLoadingState(false, true);
            listView.finishRefresh();
            adapter.notifyDataSetChanged();
        }

        // The activity that runs this task, for helpers such as ReloadRunnable.
        public final JiaoYiRecordActivity activity = JiaoYiRecordActivity.this;
    }

    /**
     * Cache key: the MD5 of "userId|queryTransInfoList.do|period|type". For example, with period P
     * and no type, the hashed text ends in "|P|". It needs a user session with user info loaded.
     */
    public final String buildQueryUrl() {
        return HashUtils.md5(new StringBuffer().append(AppManager.getInstance().userSession.userInfo.userId)
                .append("|").append("queryTransInfoList.do").append("|").append(this.periodFilter)
                .append("|").append(this.filterType).toString());
    }

    /**
     * Static accessors used by the inner task and helpers to reach the activity's state.
     */
    public static String getQueryUrl(JiaoYiRecordActivity copy) {
        return copy.buildQueryUrl();
    }

    public static JSONObject getConfig() {
        return config;
    }

    public static CacheDatabase getCache(JiaoYiRecordActivity copy) {
        return copy.cache;
    }

    public static int setTotalCount(JiaoYiRecordActivity copy, int count) {
        copy.totalCount = count;
        return count;
    }

    /**
     * Showing the bar leaves the no-data view alone. Hiding it with alert true shows no-data only
     * when the adapter has zero rows.
     */
    public final void setLoadingState(boolean isShow, boolean alert) {
        synchronized (this) {
            if (isShow) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                if (alert) {
                    if (adapter.getCount() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the group and record indices resolve to no record. SINGLE_TOP reuses a
     * detail screen that is already on top.
     */
    public void openDetail(int groupIndex, int childIndex) {
        TransRecord record = adapter.getChildRecord(groupIndex, childIndex);
        if (record != null) {
            Intent intent = new Intent(this, JiaoYiDetailActivity.class);
            intent.putExtra("INTENT_DATA_OBJECT_TYPE", record);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.startActivity(intent);
        }

    }

    @Override
    public void onAppResumed() {
        // An empty list on resume asks the list view to start a refresh.
        if (adapter != null)
            if (adapter.getCount() == 0) {
                listView.startRefresh();
            }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != loadTask) {
            if (loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
        }
    }

    /**
     * Flattens month groups into rows, and each row's lastRowIndex equals its position in the flat
     * list. For groups with 2 and 1 records, the rows are: header at 0, records at 1 and 2, header
     * at 3 (groupIndex 1 plus child 2), and record at 4. A null group still gets a header but no
     * records.
     */
    public final List<JiaoYiRecordAdapter.ListEntry> buildSections(List<JiaoYiMonthResponse> monthGroups) {
        List<JiaoYiRecordAdapter.ListEntry> items = new ArrayList<JiaoYiRecordAdapter.ListEntry>();
        int i;
        int groupIndex = 0;
        int child = 0;
        int len = (monthGroups == null ? 0 : monthGroups.size());
        for (i = 0; i < len; i++) {
            // 1 marks a month header row
            JiaoYiRecordAdapter.ListEntry item = new JiaoYiRecordAdapter.ListEntry(1);
            item.groupIndex = groupIndex;
            item.lastRowIndex = groupIndex + child;
            item.childIndex = -1;
            items.add(item);
            int teamLen = (monthGroups.get(i) == null ? 0 : monthGroups.get(i).getRecords().size());
            for (int j = 0; j < teamLen; j++) {
                // 0 marks a record row
                JiaoYiRecordAdapter.ListEntry teamItem = new JiaoYiRecordAdapter.ListEntry(0);
                teamItem.groupIndex = groupIndex;
                teamItem.lastRowIndex = groupIndex + child + 1;
                teamItem.childIndex = j;
                items.add(teamItem);
                child++;
            }
            groupIndex++;
        }
        return items;
    }
}
