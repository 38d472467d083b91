package com.ralrolor.safelottery.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.custom_control.MyListView;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.LotteryId;

import java.util.ArrayList;

/**
 * 投注记录界面
 */
public class BetRecordActivity extends BaseActivity {

    /**
     * Read by RequsetDataTask.onPreExecute to decide whether to build the debug description of the
     * request.
     */
    public static final boolean debug = Settings.DEBUG;

    Spinner typeSpinner;        //彩种选择器
    Spinner buyMethodSpinner;   //投注来源选择器
    ProgressBar progressBar;    //进度条
    ImageView connectionFailImage;
    TextView loadResultView;    //加载数据结果提示
    Button resultButton;        //开奖结果按钮
    MyListView listView;        //投注记录列表

    private View popupView;
    private TextView resultAllView;
    private TextView resultUnknownView;
    private TextView resultPrizeView;
    private TextView resultNoPrizeView;
    PopupWindow popupWindow;
    View rootView;

    /**
     * Holds BetRecordBean items. The adapter reads this list directly, so every change must be
     * followed by adapter.notifyDataSetChanged() on the UI thread.
     */
    ArrayList betRecords;               //投注记录列表，保存服务器响应的数据

    String lotteryId;       //彩种id
    String token;           //登录返回的token
    int buyMethod = -1;          //投注来源
    int lotteryResult = -1;      //开奖结果0：未开奖， 1：已中奖，2:未中奖,-1为全部
    int pageCount;          //总页数
    /**
     * 1-based. It is reset to 1 on every filter change or pull refresh, and it is only incremented
     * while below pageCount.
     */
    int pageNo = 1;         //请求服务器响应的当前第几页
    /**
     * Set from each response. A value of 1 plays the list layout animation after new rows are
     * added.
     */
    int refreshFlag;
    /**
     * requestData is built in onPreExecute, and responseData is set in onPostExecute from the
     * answer its task fetched. Each task sends the request it built.
     */
    byte[] requestData;
    byte[] responseData;
    /** The first-page task of the current query; the pages of earlier queries are dropped. */
    BetRecordActivity$RequsetDataTask queryTask;
    BetRecordActivity$MyListViewAdapter adapter;
    /**
     * Spinner listeners are attached only after the first response. This way the selection events
     * a Spinner fires when first laid out do not start a second request.
     */
    boolean firstLoad = true;

    /*1314	基本参数	投注记录*/
    public final int protocolCode = 1314;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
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
            // A missing or empty lid falls back to "000", so the spinner selection and the request
            // always have a code.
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
            this.popupView = popLayoutInflater.inflate(R.layout.zch_popview_bet_record, null);
            this.resultAllView = (TextView)this.popupView.findViewById(R.id.popview_result_all);
            this.resultUnknownView = (TextView)this.popupView.findViewById(R.id.popview_result_unknow);
            this.resultPrizeView = (TextView)this.popupView.findViewById(R.id.popview_result_prize);
            this.resultNoPrizeView = (TextView)this.popupView.findViewById(R.id.popview_result_no_prize);
            BetRecordActivity$BtnOnClickListener btnListener = new BetRecordActivity$BtnOnClickListener(this);
            this.resultAllView.setOnClickListener(btnListener);
            this.resultUnknownView.setOnClickListener(btnListener);
            this.resultPrizeView.setOnClickListener(btnListener);
            this.resultNoPrizeView.setOnClickListener(btnListener);
            this.resultButton.setOnClickListener(btnListener);
            // Touching the root, a spinner or the list closes the popup. The listener returns
            // false, so the touch still reaches the view.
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

            this.betRecords = new ArrayList();
            this.adapter = new BetRecordActivity$MyListViewAdapter(this, getApplicationContext());
            this.listView.setListAdapter(this.adapter);
            this.listView.setOnItemClickListener(new BetRecordActivity$ListClickListener(this));
            this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                int totalItems;
                int lastVisibleItem;

                @Override
                public void onScroll(AbsListView arg0, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // This is one past the last visible position, so it equals totalItems exactly
                    // when the last row is on screen. Example: first 10, 5 visible, 15 total gives
                    // 15 == 15.
                    this.lastVisibleItem = firstVisibleItem + visibleItemCount;
                    this.totalItems = totalItemCount;
                }

                @Override
                public void onScrollStateChanged(AbsListView arg0, int arg1) {
                    if (this.lastVisibleItem == this.totalItems) {
                        if (SCROLL_STATE_IDLE == arg1 || SCROLL_STATE_FLING == arg1) {
                            // pageNo is advanced before the task starts, because the task encodes
                            // pageNo into the request. Paging stops at pageCount.
                            if (pageNo < pageCount) {
                                pageNo++;
                                new BetRecordActivity$RequsetDataTask(BetRecordActivity.this).execute();
                            }
                        }
                    }
                }
            });
            this.listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadResultView.setVisibility(View.GONE);
                    // Restart at page 1 and clear the rows before requesting. onPostExecute
                    // appends, so old rows would otherwise stay.
                    pageNo = 1;
                    betRecords.clear();
                    BetRecordActivity.this.adapter.notifyDataSetChanged();//刷新ListView
                    new BetRecordActivity$RequsetDataTask(BetRecordActivity.this).execute();
                }

            });
            // Runs before the spinner listeners exist, so it does not start a request itself.
            this.typeSpinner.setSelection(LotteryId.getIndexByCode(this.lotteryId));
            // No request is made without a current user. With a user but an empty token, only a
            // toast is shown and the list stays empty.
            if (null != GetString.currentUser) {
                this.token = GetString.currentUser.accessToken;
                if (!TextUtils.isEmpty(this.token)) {
                    new BetRecordActivity$RequsetDataTask(this).execute();
                } else {
                    Toast.makeText(this, "登录超时，请重新登录！", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            return false;
        }
    };

    /**覆写onKeyDown事件点击返回键关闭PopupWindow*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a showing popup and consumes the key. Only when no popup is showing
        // does the activity handle Back.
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
}
