/*
 * Shows the signed-in user's bet records as a paged list, filtered by lottery type, purchase
 * channel and draw result, and fetched from a server over a binary protocol. onCreate reads
 * optional filters from the intent's "bundle" extra. It then wires two spinners, a result popup
 * and a pull-to-refresh list, and starts the first RequsetDataTask when a token is present. Each
 * filter change or refresh resets pageNo to 1 and clears betRecords, and a scroll to the list end
 * advances pageNo; either way a new task starts, whose onPreExecute encodes the request from the
 * activity's current fields and whose onPostExecute parses the reply and appends records for
 * MyListViewAdapter. queryTask marks the first-page task of the newest query, so pages belonging
 * to a replaced query are ignored.
 */
package com.ralrolor.safelottery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.bean.BetRecordBean;
import com.ralrolor.safelottery.custom_control.MyListView;
import com.ralrolor.safelottery.parser.BetRecordParser;
import com.ralrolor.safelottery.parser.ErrorParser;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.HttpProxy;
import com.ralrolor.safelottery.util.LotteryId;
import com.ralrolor.safelottery.util.LotteryUtil;
import com.ralrolor.safelottery.util.ScreenUtil;
import com.ralrolor.safelottery.util.TimeUtils;

import java.util.ArrayList;

/**
 * 投注记录界面
 */
public class BetRecordActivity extends BaseActivity {

    /**
     * Mirrors Settings.DEBUG; here it only decides whether onPreExecute builds a trace string of
     * the request fields.
     */
    public static final boolean debug = Settings.DEBUG;

    Spinner typeSpinner;        //彩种选择器
    Spinner buyMethodSpinner;   //投注来源选择器
    ProgressBar progressBar;    //进度条
    /**
     * Shown when a request returns null, an error status or an unparsable reply while the list is
     * empty; hidden again at the start of every request.
     */
    ImageView connectionFailImage;
    TextView loadResultView;    //加载数据结果提示
    Button resultButton;        //开奖结果按钮
    MyListView listView;        //投注记录列表

    /**
     * Holds the four draw-result options; it is inflated without a parent in onCreate and
     * displayed only through popupWindow.
     */
    private View popupView;
    private TextView resultAllView;
    private TextView resultUnknownView;
    private TextView resultPrizeView;
    private TextView resultNoPrizeView;
    /**
     * Toggled by resultButton, and closed by touchListener on any touch of the root, spinners or
     * list, and by Back in onKeyDown.
     */
    PopupWindow popupWindow;
    View rootView;

    /**
     * Raw list of BetRecordBean that MyListViewAdapter reads directly; it is cleared whenever a
     * new query starts and appended to page by page, so every change must be followed by
     * adapter.notifyDataSetChanged().
     */
    ArrayList betRecords;               //投注记录列表，保存服务器响应的数据

    /**
     * Falls back to "000" when the intent gives none; the spinner listener replaces it with
     * LotteryId.getCodeByIndex of the chosen position.
     */
    String lotteryId;       //彩种id
    String token;           //登录返回的token
    /**
     * -1 means all channels; the buy-method spinner maps positions 1 to 5 onto 0, 1, 3, 10 and
     * -10, and the value is sent as a single encoded byte.
     */
    int buyMethod = -1;          //投注来源
    int lotteryResult = -1;      //开奖结果0：未开奖， 1：已中奖，2:未中奖,-1为全部
    /**
     * Read from each reply header; 0 means there are no records. The scroll listener loads another
     * page only while pageNo is below this value.
     */
    int pageCount;          //总页数
    /**
     * 1-based page requested next; a value of 1 makes the task the head of a new query.
     */
    int pageNo = 1;         //请求服务器响应的当前第几页
    /**
     * Read from the reply header right after pageCount; when it equals 1, the list plays its
     * layout animation after new rows are added.
     */
    int refreshFlag;
    /**
     * requestData is built in onPreExecute, and responseData is set in onPostExecute from the
     * answer its task fetched. Each task sends the request it built.
     */
    byte[] requestData;
    byte[] responseData;
    /** The first-page task of the current query; the pages of earlier queries are dropped. */
    RequsetDataTask queryTask;
    /**
     * Adapter of the record list; inside onCreate a local ArrayAdapter named adapter hides this
     * field, which is why the refresh listener writes BetRecordActivity.this.adapter.
     */
    MyListViewAdapter adapter;
    /**
     * Stays true until the first reply, successful or not, is handled; at that point the spinner
     * listeners are attached once.
     */
    boolean firstLoad = true;

    /*1314	基本参数	投注记录*/
    public final int protocolCode = 1314;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Must run before setContentView, because Android accepts window features only before
            // content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.zch_bet_record);
            // Without the bundle, buyMethod and lotteryResult keep their initial -1. With
            // the bundle, missing keys give -1.
            Bundle bundle = this.getIntent().getBundleExtra("bundle");
            if (null != bundle) {
                this.lotteryId = bundle.getString("lid");
                this.buyMethod = bundle.getInt("buy_method", -1);
                this.lotteryResult = bundle.getInt("lottery_result", -1);
            }
            // Covers both a missing bundle or "lid" key (null) and an empty string.
            if (TextUtils.isEmpty(this.lotteryId)) {
                this.lotteryId = "000"; //默认全部彩种
            }
            this.rootView = findViewById(R.id.bet_record_root_view);
            this.typeSpinner = (Spinner)findViewById(R.id.bet_record_spinner_type);
            this.buyMethodSpinner = (Spinner)findViewById(R.id.bet_record_spinner_buy_method);
            this.resultButton = (Button)findViewById(R.id.bet_record_result);
            this.progressBar = (ProgressBar) findViewById(R.id.bet_record__progressbar);
            this.connectionFailImage = (ImageView) findViewById(R.id.connection_faile_img);
            this.loadResultView = (TextView) findViewById(R.id.bet_record_load_result);
            this.listView = (MyListView) findViewById(R.id.bet_record_listview);
            LayoutInflater popLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent because the view is hosted by the PopupWindow, not by
            // the activity layout.
            this.popupView = popLayoutInflater.inflate(R.layout.zch_popview_bet_record, null);
            this.resultAllView = (TextView)this.popupView.findViewById(R.id.popview_result_all);
            this.resultUnknownView = (TextView)this.popupView.findViewById(R.id.popview_result_unknow);
            this.resultPrizeView = (TextView)this.popupView.findViewById(R.id.popview_result_prize);
            this.resultNoPrizeView = (TextView)this.popupView.findViewById(R.id.popview_result_no_prize);
            // One listener serves the result button and the four popup options, choosing its
            // action by view id.
            BtnOnClickListener btnListener = new BtnOnClickListener(this);
            this.resultAllView.setOnClickListener(btnListener);
            this.resultUnknownView.setOnClickListener(btnListener);
            this.resultPrizeView.setOnClickListener(btnListener);
            this.resultNoPrizeView.setOnClickListener(btnListener);
            this.resultButton.setOnClickListener(btnListener);
            // The same listener on the root, both spinners and the list closes the popup on any
            // touch elsewhere; because it returns false, the touch still reaches the view.
            this.rootView.setOnTouchListener(this.touchListener);
            this.typeSpinner.setOnTouchListener(this.touchListener);
            this.buyMethodSpinner.setOnTouchListener(this.touchListener);
            this.listView.setOnTouchListener(this.touchListener);
            this.popupWindow = new PopupWindow(this.popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //彩种spinner
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.zch_spinner_text_style_nomel, LotteryId.getAllFilterNames());
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.typeSpinner.setAdapter(adapter);
            //投注渠道spinner
            ArrayAdapter<CharSequence> adapter1 = new ArrayAdapter<CharSequence>(this, R.layout.zch_spinner_text_style_nomel, Settings.getBuyMethodNames());
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.buyMethodSpinner.setAdapter(adapter1);

            // Created before MyListViewAdapter because the adapter's getCount reads this list
            // directly.
            this.betRecords = new ArrayList();
            this.adapter = new MyListViewAdapter(this, getApplicationContext());
            this.listView.setListAdapter(this.adapter);
            this.listView.setOnItemClickListener(new ListClickListener(this));
            // Fetches the next page once scrolling stops or flings with the last row visible.
            // Example: firstVisibleItem 5 with 6 visible rows out of 11 gives lastVisibleItem 11,
            // equal to totalItems, so page pageNo + 1 is requested if it exists.
            this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                int totalItems;
                int lastVisibleItem;

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    this.lastVisibleItem = firstVisibleItem + visibleItemCount;
                    this.totalItems = totalItemCount;
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // onScroll only records the latest positions; the decision waits for a
                    // scroll-state change so that a page is not requested on every scroll frame.
                    if (this.lastVisibleItem == this.totalItems) {
                        if (SCROLL_STATE_IDLE == scrollState || SCROLL_STATE_FLING == scrollState) {
                            // With pageCount 3, pages 2 and 3 are requested in turn, after which
                            // this check stops further loads.
                            if (pageNo < pageCount) {
                                pageNo++;
                                // Because pageNo is now above 1, the task joins the current
                                // queryTask instead of starting a new query, and its records are
                                // appended to the ones already shown.
                                new RequsetDataTask(BetRecordActivity.this).execute();
                            }
                        }
                    }
                }
            });
            // Pull-to-refresh reloads the current filters from page 1; the list is cleared first
            // because onPostExecute only appends. onPostExecute calls onRefreshComplete whatever
            // the outcome.
            this.listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadResultView.setVisibility(View.GONE);
                    pageNo = 1;
                    betRecords.clear();
                    BetRecordActivity.this.adapter.notifyDataSetChanged();//刷新ListView
                    new RequsetDataTask(BetRecordActivity.this).execute();
                }

            });
            // Makes the type spinner show the intent's lottery; getIndexByCode and getCodeByIndex
            // convert between codes and spinner positions.
            this.typeSpinner.setSelection(LotteryId.getIndexByCode(this.lotteryId));
            // When there is no current user, no request is made and the list stays empty; a user
            // with an empty token only gets the login-timeout toast.
            if (null != GetString.currentUser) {
                this.token = GetString.currentUser.accessToken;
                if (!TextUtils.isEmpty(this.token)) {
                    new RequsetDataTask(this).execute();
                } else {
                    Toast.makeText(this, "登录超时，请重新登录！", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Initialized when the activity object is constructed, so it already exists when onCreate
     * attaches it to the views.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            return false;
        }
    };

    /**覆写onKeyDown事件点击返回键关闭PopupWindow*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns true and only closes the popup while it is showing; every other key,
        // including Back without the popup, goes to the default handling.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && null != this.popupWindow && this.popupWindow.isShowing()) {
            result = true;
            popupWindow.dismiss();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**点击按钮监听器*/
    static class BtnOnClickListener implements View.OnClickListener {
        final BetRecordActivity activity;
        BtnOnClickListener(BetRecordActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
            // The result button toggles the popup, placing it at the top-right of rootView's
            // window, offset 14dp horizontally and 60dp vertically.
            if (v.getId() == R.id.bet_record_result) {
                if (activity.popupWindow.isShowing()) {
                    activity.popupWindow.dismiss();
                } else {
                    activity.popupWindow.showAtLocation(activity.rootView, Gravity.TOP|Gravity.RIGHT,
                            ScreenUtil.dipToPx(activity.getApplicationContext(), 14),
                    ScreenUtil.dipToPx(activity.getApplicationContext(), 60));
                }
            }
            else if (v.getId() == R.id.popview_result_all) {
                // The four option branches differ only in label and lotteryResult value (-1, 0, 1,
                // 2); each closes the popup, clears the list and requests page 1 with the new
                // filter.
                activity.resultButton.setText("全部");
                activity.lotteryResult = -1;
                activity.popupWindow.dismiss();
                activity.loadResultView.setVisibility(View.GONE);
                activity.pageNo = 1;
                activity.betRecords.clear();
                activity.adapter.notifyDataSetChanged();
                new RequsetDataTask(activity).execute();
            }
            else if (v.getId() == R.id.popview_result_unknow) {
                activity.resultButton.setText("未开奖");
                activity.lotteryResult = 0;
                activity.popupWindow.dismiss();
                activity.loadResultView.setVisibility(View.GONE);
                activity.pageNo = 1;
                activity.betRecords.clear();
                activity.adapter.notifyDataSetChanged();
                new RequsetDataTask(activity).execute();
            }
            else if (v.getId() == R.id.popview_result_prize) {
                activity.resultButton.setText("已中奖");
                activity.lotteryResult = 1;
                activity.popupWindow.dismiss();
                activity.loadResultView.setVisibility(View.GONE);
                activity.pageNo = 1;
                activity.betRecords.clear();
                activity.adapter.notifyDataSetChanged();
                new RequsetDataTask(activity).execute();
            }
            else if (v.getId() == R.id.popview_result_no_prize) {
                activity.resultButton.setText("未中奖");
                activity.lotteryResult = 2;
                activity.popupWindow.dismiss();
                activity.loadResultView.setVisibility(View.GONE);
                activity.pageNo = 1;
                activity.betRecords.clear();
                activity.adapter.notifyDataSetChanged();
                new RequsetDataTask(activity).execute();
            }
        }

    }

    /**投注记录列表点击事件处理器*/
    static class ListClickListener implements AdapterView.OnItemClickListener {
        final BetRecordActivity activity;
        ListClickListener(BetRecordActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Casts the item directly to BetRecordBean, so every item at a clickable position must
            // be a record.
            BetRecordBean betRecordBean = (BetRecordBean)parent.getItemAtPosition(position);
            Intent toBetRecordDetailActivityIntent = new Intent();
            toBetRecordDetailActivityIntent.setClass(activity, BuyLotteryAgentActivity.class);
            toBetRecordDetailActivityIntent.putExtra("schemeId", betRecordBean.schemeId);
            activity.startActivity(toBetRecordDetailActivityIntent);
        }

    }

    /**列表适配器*/
    static class MyListViewAdapter extends BaseAdapter {
        final BetRecordActivity activity;
        private LayoutInflater inflater;

        public MyListViewAdapter(BetRecordActivity activity, Context cxt){
            this.activity = activity;
            this.inflater = LayoutInflater.from(cxt);
        }

        @Override
        public int getCount() {
            return activity.betRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return activity.betRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row stores its ViewHolder as the tag, and a reused row gets
            // it back instead of calling findViewById again.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = this.inflater.inflate(R.layout.zch_bet_record_list_item, null);
                holder.icon = (ImageView)convertView.findViewById(R.id.bet_record_lottery_name_image);
                holder.nameView = (TextView)convertView.findViewById(R.id.bet_record_lottery_name);
                holder.issueView = (TextView)convertView.findViewById(R.id.bet_record_lottery_issue);
                holder.timeView = (TextView)convertView.findViewById(R.id.bet_record_lottery_time);
                holder.moneyView = (TextView)convertView.findViewById(R.id.bet_record_lottery_money);
                holder.rewardView = (TextView)convertView.findViewById(R.id.bet_record_lottery_reward);
                holder.resultView = (TextView)convertView.findViewById(R.id.bet_record_lottery_result);
                holder.timeTitleView = (TextView)convertView.findViewById(R.id.bet_record_lottery_time_title);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Reads from betRecords directly rather than through getItem; both return the same
            // element.
            BetRecordBean betRecordBean = (BetRecordBean)activity.betRecords.get(position);
            String lotteryId = betRecordBean.lotteryId;
            holder.nameView.setText(LotteryId.getLotteryName(lotteryId));
            holder.icon.setBackgroundResource(LotteryId.getIconResId(lotteryId));
            String issue = betRecordBean.issue;
            if (issue.length() > 5) {
            }
            holder.issueView.setText(issue +"期");
            holder.timeView.setText(TimeUtils.formatMonthDayTime(betRecordBean.betTime));
            // Gift records (buyMethod 10) use a time label based on presentType: "2" is labelled
            // with the giving time and any other value with the receiving time; every other record
            // gets the bet-time label.
            if (betRecordBean.buyMethod == 10) {
                if (betRecordBean.presentType.equals("2")) {
                    holder.timeTitleView.setText("赠送时间：");
                }
                else {
                    holder.timeTitleView.setText("受赠时间：");
                }
            }
            else {
                holder.timeTitleView.setText("下注时间：");
            }
            // For records with buyMethod 10 and presentType "2", the prize shows "-" and the
            // result text depends only on resultStatus: 3 shows gift failed, anything else gift
            // succeeded.
            if (betRecordBean.buyMethod == 10 && betRecordBean.presentType.equals("2")) {
                holder.rewardView.setText("-");
            }
            else {
                holder.rewardView.setText("￥" + betRecordBean.prizeMoney);
            }
            holder.moneyView.setText("￥" + betRecordBean.betMoney);
            if (betRecordBean.buyMethod == 10 && betRecordBean.presentType.equals("2")) {
                holder.resultView.setText(betRecordBean.resultStatus == 3 ? "赠送失败" : "赠送成功");
            }
            else {
                holder.resultView.setText(Settings.getResultText(betRecordBean.resultStatus));
            }
            //已中奖且不是赠送记录时显示红色，其他显示普通颜色
            if( betRecordBean.resultStatus == 1 && !betRecordBean.presentType.equals("2")) {
                holder.rewardView.setTextColor(activity.getResources().getColor(R.color.zch_red));
                holder.resultView.setTextColor(activity.getResources().getColor(R.color.zch_red));
            }
            else {
                holder.rewardView.setTextColor(activity.getResources().getColor(R.color.zch_buy_lottery_count_down));
                holder.resultView.setTextColor(activity.getResources().getColor(R.color.zch_buy_lottery_count_down));
            }
            return convertView;
        }

    }

    /**异步线程请求服务器异步线程*/
    static class RequsetDataTask extends AsyncTask<Void, Void, byte[]> {
        final BetRecordActivity activity;
        /**
         * A per-task copy of activity.requestData, so a task started later, which overwrites the
         * activity field, does not change what this task sends.
         */
        private byte[] requestData;
        /** The first-page task of the query this task loads a page of. */
        private RequsetDataTask query;
        RequsetDataTask(BetRecordActivity activity) {
            this.activity = activity; 
        }
        @Override
        protected byte[] doInBackground(Void... params) {
            // HttpProxy is built from GetString.propertyValue; onPostExecute treats a null result
            // as a failed connection.
            HttpProxy httpProxy = new HttpProxy(GetString.propertyValue);
            return httpProxy.post(requestData);
        }

        @Override
        protected void onPostExecute(byte[] result) {
            // A page of a query that a filter change or a refresh has replaced is dropped; the newer
            // task hides the progress bar.
            if (query != activity.queryTask) {
                // Example: page 2 is still loading when the user picks a new lottery type. The new
                // page-1 task becomes queryTask, so the page-2 result no longer matches it and is
                // ignored here.
                return;
            }
            // Only a task of the current query hides the bar, because the newer request showed it
            // and is still running.
            activity.progressBar.setVisibility(View.GONE);
            activity.responseData = result;
            try {
                // Runs before parsing, so the pull-to-refresh header resets whatever the reply
                // contains.
                activity.listView.onRefreshComplete();
                if (null != activity.responseData) {
                    new LotteryUtil();
                    // Status 3000 marks an error reply, which is handed to ErrorParser. Otherwise
                    // two length-prefixed strings follow the two-byte status, and each is counted
                    // as its length plus one prefix byte.
                    if (LotteryUtil.readShort(activity.responseData, 0) != 3000) {
                        // Example: with strings "ab" and "c", offset becomes 2 + 3 + 2 = 7;
                        // pageCount is read from 7, refreshFlag from 9, listSize from 11, and
                        // records start at 12.
                        int offset = 2;
                        int toAppIdSize = LotteryUtil.readStringWithByteLength(activity.responseData, offset).length() + 1;
                        offset += toAppIdSize;
                        int appIdSize = LotteryUtil.readStringWithByteLength(activity.responseData, offset).length() + 1;
                        offset += appIdSize;
                        activity.pageCount = LotteryUtil.readShort(activity.responseData, offset);
                        offset += 2;
                        activity.refreshFlag = LotteryUtil.readShort(activity.responseData, offset);
                        offset += 2;
                        int listSize = LotteryUtil.readByte(activity.responseData, offset);
                        offset += 1;
                        // A pageCount of 0 means the query matched nothing, so the empty-result
                        // text and a toast are shown in place of rows.
                        if (activity.pageCount != 0) {
                            ArrayList betRecords = BetRecordParser.parseRecords(activity.responseData, offset, listSize);
                            // New records are appended; callers that start a new query have
                            // already cleared betRecords.
                            activity.betRecords.addAll(betRecords);
                            activity.adapter.notifyDataSetChanged();
                            if (activity.refreshFlag == 1) {
                                activity.listView.startLayoutAnimation();
                            }
                        } else {
                            activity.loadResultView.setVisibility(View.VISIBLE);
                            Toast.makeText(activity, R.string.zch_toast_prompt_1, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, R.string.zch_toast_prompt_2, Toast.LENGTH_SHORT).show();
                        ErrorParser.parseError(activity.responseData);
                        // The failure image appears only when nothing is listed, so pages that are
                        // already loaded stay visible after an error on a later page.
                        if (activity.betRecords.size() <= 0) {
                            activity.connectionFailImage.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    Toast.makeText(activity, R.string.zch_toast_prompt_3, Toast.LENGTH_SHORT).show();
                    activity.connectionFailImage.setVisibility(View.VISIBLE);
                }
                // The spinner listeners are attached after the first reply, and again in the catch
                // block, so an exception during parsing still leaves the filters working.
                if (activity.firstLoad) {
                    activity.typeSpinner.setOnItemSelectedListener(new SpinnerListener(activity));
                    activity.buyMethodSpinner.setOnItemSelectedListener(new SpinnerListener(activity));
                    activity.firstLoad = false;
                }
            } catch (Exception e) {
                // Any parse exception is reported like an error reply: a toast, plus the failure
                // image when the list is empty.
                e.printStackTrace();
                Toast.makeText(activity, R.string.zch_toast_prompt_2, Toast.LENGTH_SHORT).show();
                if (activity.betRecords.size() <= 0) {
                    activity.connectionFailImage.setVisibility(View.VISIBLE);
                }
                if (activity.firstLoad) {
                    activity.typeSpinner.setOnItemSelectedListener(new SpinnerListener(activity));
                    activity.buyMethodSpinner.setOnItemSelectedListener(new SpinnerListener(activity));
                    activity.firstLoad = false;
                }
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (BetRecordActivity.debug) {
                    StringBuilder aStringBuilder = new StringBuilder();
                    aStringBuilder.append("Data1314,");
                    aStringBuilder.append(GetString.terminalCode+","); //手机信息
                    aStringBuilder.append(activity.token+","); //token
                    aStringBuilder.append(activity.lotteryId+","); //彩种池
                    aStringBuilder.append(activity.buyMethod+","); //投注来源
                    aStringBuilder.append(activity.lotteryResult+","); //开奖结果
                    aStringBuilder.append(10+",");
                    aStringBuilder.append(activity.pageNo); //页码
                }
                new LotteryUtil();
                // The field order is code, terminal code, token, lottery id, buy method, result,
                // pool 10, page number, then an empty int-length string, with the signed string
                // added last; the server reads fields by position, so the order must not change.
                byte[] code = LotteryUtil.encodeShort(activity.protocolCode);
                byte[] imei = LotteryUtil.encodeStringWithByteLength(GetString.terminalCode);
                byte[] token = LotteryUtil.encodeStringWithByteLength(activity.token); //用户token
                byte[] lotteryId = LotteryUtil.encodeStringWithByteLength(activity.lotteryId); //彩种池
                byte[] buyMethod = LotteryUtil.encodeByte(activity.buyMethod); //投注来源
                byte[] lotteryResult = LotteryUtil.encodeByte(activity.lotteryResult); //开奖结果
                byte[] poolId = LotteryUtil.encodeByte(10);
                byte[] pageNo = LotteryUtil.encodeShort(activity.pageNo);
                byte[] ltext = LotteryUtil.encodeStringWithIntLength("");

                activity.requestData = LotteryUtil.concatBytes(code, imei);
                activity.requestData = LotteryUtil.concatBytes(activity.requestData, token);
                activity.requestData = LotteryUtil.concatBytes(activity.requestData, lotteryId);
                activity.requestData = LotteryUtil.concatBytes(activity.requestData, buyMethod);
                activity.requestData = LotteryUtil.concatBytes(activity.requestData, lotteryResult);
                activity.requestData = LotteryUtil.concatBytes(activity.requestData, poolId);
                activity.requestData = LotteryUtil.concatBytes(activity.requestData, pageNo);
                activity.requestData = LotteryUtil.concatBytes(activity.requestData, ltext);
                activity.requestData = LotteryUtil.appendSignedString(activity.requestData, "xxx@xxx.com");
            } catch (Exception e) {
            }
            // Copies the request built just above into this task, so this task sends exactly what
            // it built.
            requestData = activity.requestData;
            // Page 1 starts a new query.
            if (activity.pageNo == 1) {
                activity.queryTask = this;
            }
            // A later-page task copies whatever queryTask holds at its start, so its result is
            // used only while no newer page-1 task has replaced that query.
            query = activity.queryTask;
            // Shown at the start of each request and hidden by onPostExecute of the current query;
            // a previous failure image is cleared.
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.connectionFailImage.setVisibility(View.GONE);
        }

    }

    /**彩种选择spinner和渠道选择spinner选择器*/
    static class SpinnerListener implements AdapterView.OnItemSelectedListener {
        final BetRecordActivity activity;
        SpinnerListener(BetRecordActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
            if (parent.getId() == R.id.bet_record_spinner_type) {
                // The reverse of the LotteryId.getIndexByCode lookup used in onCreate, turning the
                // selected position back into a lottery code.
                activity.lotteryId = LotteryId.getCodeByIndex(position);
                activity.loadResultView.setVisibility(View.GONE);
                activity.pageNo = 1;
                activity.betRecords.clear();
                activity.adapter.notifyDataSetChanged();
                new RequsetDataTask(activity).execute();
            } 
            else if (parent.getId() == R.id.bet_record_spinner_buy_method) {
                // Maps spinner positions to channel codes; a position outside 0 to 5 keeps -1.
                // Example: position 4 gives 10, the value getView treats as a gift record.
                int buyMethod = -1;
                if (position == 0) {
                    buyMethod = -1;
                }
                else if (position == 1) {
                    buyMethod = 0;
                }
                else if (position == 2) {
                    buyMethod = 1;
                }
                else if (position == 3) {
                    buyMethod = 3;
                }
                else if (position == 4) {
                    buyMethod = 10;
                }
                else if (position == 5) {
                    buyMethod = -10;
                }
                activity.buyMethod = buyMethod;
                activity.loadResultView.setVisibility(View.GONE);
                activity.pageNo = 1;
                activity.betRecords.clear();
                activity.adapter.notifyDataSetChanged();
                new RequsetDataTask(activity).execute();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }

    /**
     * Caches one row's child views in its tag, so getView can refill a recycled row without
     * searching for its views again.
     */
    static class ViewHolder {
        ImageView icon;
        TextView nameView;
        TextView issueView;
        TextView timeView;
        TextView moneyView;
        TextView rewardView;
        TextView resultView;
        TextView timeTitleView;
    }
}
