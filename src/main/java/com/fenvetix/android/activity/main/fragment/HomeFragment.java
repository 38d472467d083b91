/*
 * Drives the home tab: a pull-to-refresh grouped list of activity, message, recent-business and
 * popular-business entries. Group containers are built once in onActivityCreated. The cached
 * welcome response is then replayed through responseHandler.onSuccess before a fresh request is
 * sent, so cached and network data take the same parsing path. The handler caches the raw JSON per
 * user, fills the groups, and in onFinish redraws the list and resets the refresh header. A
 * "welcome" platform broadcast received while resumed triggers another refresh. Item clicks from
 * the adapter either open screens or send hide requests whose success removes the row.
 */
package com.fenvetix.android.activity.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.avos.avoscloud.AVAnalytics;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.homepage.GroupListAdapter;
import com.fenvetix.android.activity.business.homepage.GroupListView;
import com.fenvetix.android.activity.business.homepage.data.HomeItem;
import com.fenvetix.android.activity.business.homepage.data.HomeItemList;
import com.fenvetix.android.activity.business.homepage.rerquest.HomeRequest;
import com.fenvetix.android.activity.business.marketing.ZuiXinHuoDongActivity;
import com.fenvetix.android.activity.business.marketing.ZuiXinXiaoXiActivity;
import com.fenvetix.android.activity.business.scan.twodimencode.TwoDimenScanActivity;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.bll.business.jiaoyijilu.SlideView;
import com.fenvetix.android.bll.common.BusinessLauncher;
import com.fenvetix.android.bll.common.BusinessStateManager;
import com.fenvetix.core.cache.CacheKey;
import com.fenvetix.core.cache.ExpireDate;
import com.fenvetix.core.dao.DBCache;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.cswiper5.util.StringUtil;
import app.upgrade.UpgradeManager;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.ConfigFileManager;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.platform.common.PlatFormAction;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessResponseHandler;
import app.analytics.Analytics;
import com.fenvetix.ui.component.NavigationBar;
import app.ui.dialog.AlertDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements GroupListAdapter.OnItemStateListener, GroupListView.OnGroupListViewPullToRefreshListener
{
	/**
	 * Set in onCreateView and, if still null, in onResume before the navigation bar is configured.
	 */
	private MainActivity mainActivity;
	GroupListAdapter adapter;
	GroupListView listView;
	String customerName;
	/**
	 * Created only in onCreateView when rootView is first built; every cache read and write below
	 * assumes that has already happened.
	 */
	DBCache cache;
	private View rootView;
	/**
	 * 上次展开的控件
	 */
	private SlideView slideView;
	/**
	 * Static, so the lists outlive this fragment instance; they hold every parsed activity or
	 * message, while updateLists shows only the first of each.
	 */
	public static List messageItems = new ArrayList();// 存储消息
	public static List activityItems = new ArrayList();// 存储活动

	/**
	 * [列表页面 数据]
	 */
	List listGroups = new ArrayList();

	/**
	 * [最近使用 数据]
	 */
	final HomeItemList recentList = HomeItemList.create();

	
	/**
	 * Formats the pull-to-refresh header time, for example "06-16 09:42".
	 */
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

	/**
	 * [回调方法-网络请求CallBack方法]
	 */
	private BusinessResponseHandler responseHandler = new BusinessResponseHandler()
	{
		// Handles both the replayed cache from onActivityCreated and live network responses, so
		// everything here must tolerate old or empty data.
		@Override
		public final void onSuccess(JSONObject data)
		{
			// getString and the MainActivity casts below need an attached, live activity, so late
			// responses are dropped.
			if (isDetached() || getActivity() == null|| getActivity().isFinishing())
				return;
			// Stores the whole response under "<userId>_KEY_HISTORY" for 365 days, which is what
			// loadHistory reads on the next start; replaying history rewrites the same value.
			StringBuilder keyBuild = new StringBuilder();
			keyBuild.append(ApplicationEx.getInstance().session.user.userId);
			keyBuild.append("_KEY_HISTORY");
			String historyKey = keyBuild.toString();
			CacheKey cacheKey = CacheKey.of(historyKey);
			ExpireDate expire = ExpireDate.afterDays(365);
			cache.putString(cacheKey, expire, data.toString());

			// Cleared so the recent-business title reappears only when some business array in this
			// response is non-empty.
			recentList.listTitle = "";

			for (Iterator it = data.keys(); it != null && it.hasNext();)
			{
				String name = (String) it.next();
				Object value = data.opt(name);
				// Keys with null or empty values leave their group as it was.
				if (value == null || StringUtil.isEmpty(value.toString())) {
					continue;
				}
				
				if("WalletInfo".equals(name)){
					//{"WalletInfo":{"Id":"1","CardCount":"1","WalletBalance":"10.50","RegisterDate":"20131014","WalletStatus":"S2"},"Time":"20150616094204"}
					//更新
					JSONObject vobj=(JSONObject)value;
					// Example: cached balance 10.50 and new 12.00 flags an increase; a cached 0
					// (nothing stored or unparsable) never flags, so the first load is silent.
					double balance=vobj.optDouble("WalletBalance");
					double tempBalance=getWalletBalance();
					if(tempBalance>0&&balance>tempBalance){
						((MainActivity)getActivity()).setBalanceIncreased(true);
					}
					// Cache is written only when the value changed, so a lower balance is also
					// stored and becomes the next comparison base.
					if(tempBalance!=balance){
						StringBuilder tempKeyBuilder = new StringBuilder();
						tempKeyBuilder.append(ApplicationEx.getInstance().session.user.userId);
						tempKeyBuilder.append("_KEY_WALLET_BALANCE");
						String walletKey = tempKeyBuilder.toString();
						CacheKey walletCacheKey = CacheKey.of(walletKey);
						ExpireDate walletExpire = ExpireDate.afterDays(365);
						cache.putString(walletCacheKey, walletExpire, String.valueOf(balance));
					}
					continue;
				}
				if("CustomerName".equals(name)){
					customerName=value.toString();
					// Only a visible fragment rewrites the shared navigation bar; otherwise
					// onResume applies customerName later.
					if(isVisible())
						initNavigationBar(((MainActivity) getActivity()).navigationBar);
					continue;
				}
				if("ChannelProductList".equals(name)){
					// States are cleared first so products missing from this response do not keep
					// an old registration.
					BusinessStateManager.getInstance().clearStates();
					JSONArray array=(JSONArray) value;
					for(int i=0;i<array.length();i++){
						JSONObject businessStatus=array.optJSONObject(i);
						//处理业务状态的判断
						BusinessStateManager.register(businessStatus);
					}
					continue;
				}
				// Names that match no group listType are ignored; groups are created in
				// onActivityCreated, including one per popular_business config entry.
				HomeItemList list = findListByType(name);
				if (list == null) {
					continue;
				}
				list.clearItems();

				JSONArray array = (JSONArray) value;
				int size = array.length();
				JSONObject itemJson;
				HomeItem item;
				// Activities and messages are parked in the static lists rather than their groups;
				// updateLists later adds only the first one. itemId is set to the group's listKey
				// because onItemClick routes on item.itemId.
				if ("ActivityList".equals(name)) {
					activityItems.clear();

					// 获取活动
					for (int i = 0; i < size; i++) {
						itemJson = array.optJSONObject(i);
						item = new HomeItem(itemJson);
						item.itemId = list.listKey;
						item.listName = list.listType;
						activityItems.add(item);
					}
				} else if ("MessageList".equals(name)) {
					// 获取消息
					messageItems.clear();

					for (int i = 0; i < size; i++) {
						itemJson = array.optJSONObject(i);
						item = new HomeItem(itemJson);
						// A missing State defaults to "1", so such messages count as new.
						item.isNew = itemJson.optString("State","1").equals("1");
						item.itemId = list.listKey;
						item.listName = list.listType;
						messageItems.add(item);
					}
				} else {
					// 更新最近使用数据列表
					if (size > 0)
						recentList.listTitle = getString(R.string.recent_business);
					for (int i = 0; i < size; i++) {
						itemJson = array.optJSONObject(i);
						item = new HomeItem(itemJson);
						item.itemId = list.listKey;
						item.listName = list.listType;
						list.addItem(item);
					}
				}
			}

			// Only rebuilds the group contents; the adapter is notified later in onFinish.
			updateLists();
		}

		@Override
		public final void onFinish()
		{
			// Redraws the list, stamps the header with the current time and closes the header if a
			// pull-to-refresh was running.
			super.onFinish();
			// 刷新数据完成
			adapter.notifyDataSetChanged();
			String dateStr = dateFormat.format(System.currentTimeMillis());
			listView.headerTimeView.setText(dateStr);
			if (listView.refreshing)
			{
				listView.refreshing = false;
				listView.resetHeader();
			}
			
			// Starts a non-forced update check; any exception is printed so it cannot break the
			// refresh callback.
			try {
				MainActivity activity = (MainActivity) getActivity();
				UpgradeManager appUpgradeController = new UpgradeManager(activity);
				appUpgradeController.checkUpdate(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * [回调方法-平台广播 触发刷新的CallBack方法]
	 */
	private BroadcastReceiver platformReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("com.koala.android.PLATFORM_ACTION".equals(intent.getAction()))
			{
				PlatFormAction action = intent.getParcelableExtra("action_key");
				// Only the "welcome" platform action refreshes the home data; others are ignored.
				if (action == null || !"welcome".equals(action.actionName))
					return;
				LogUtil.print("Home received platform broadcast ");
				onRefresh();
			}
		}
	};

	@Override
	public void onResume()
	{
		super.onResume();
		// Restores the session's name, since a CustomerName from a response may have replaced it.
		customerName = ApplicationEx.getInstance().session.user.customerName;
		if(mainActivity==null)
			mainActivity=(MainActivity)getActivity();
		initNavigationBar(mainActivity.navigationBar);

		// Registered here and unregistered in onPause, so broadcasts are handled only while
		// resumed; Android throws if a receiver is unregistered without having been registered.
		getActivity().registerReceiver(platformReceiver, new IntentFilter("com.koala.android.PLATFORM_ACTION"));
		AVAnalytics.onFragmentStart(Analytics.pageNames.get("HomeFragment"));
		
	}

	@Override
	public void onPause()
	{
		super.onPause();
		getActivity().unregisterReceiver(platformReceiver);
		AVAnalytics.onFragmentEnd(Analytics.pageNames.get("HomeFragment"));
	}

	/**
	 * [控件响应方法-响应SlideView滑动事件]
	 */
	@Override
	public final void onSlideStateChanged(SlideView slideView)
	{
		// Keeps at most one SlideView expanded by collapsing the previous one when another changes
		// state.
		if (this.slideView != null && this.slideView != slideView)
		{
			this.slideView.collapse();
		}
		this.slideView = slideView;
	}

	/**
	 * [控件响应方法-初始化ActionBar<br>
	 * 处理ActionBar标题显示,按钮显示,根据客户名称显示不同title]
	 */
	@Override
	public final void initNavigationBar(NavigationBar bar)
	{
		// A null bar is a no-op.
		if (bar != null)
		{
			bar.setActionText(R.string.jiaoyi_jilu);
			String slanText =  bar.getContext().getString(R.string.scan);
			bar.backTextView.setText(slanText);
			bar.setBackVisibility(View.VISIBLE);
			bar.setActionVisibility(View.VISIBLE);
			// 客户名称为空或全为数字时显示应用名称
			String regex = "[0-9]*";
			// "[0-9]*" matches the empty string and all-digit names, so a name such as
			// "13800001111" shows the app name, while a shop name made of letters is shown as the
			// title.
			if (StringUtil.isEmpty(customerName) || (Pattern.compile(regex).matcher(customerName)).matches())
			{
				bar.setTitle(R.string.app_name);

			} else
			{
				bar.setTitle(customerName);
			}
			((MainActivity) getActivity()).updateNavigationBar();

		}
	}

	/**
	 * [控件响应方法-ActionBar按钮点击事件<br>
	 * 左侧为“二维码扫描”，右侧为“交易记录”]
	 */
	@Override
	public final void onNavigationItemClick(NavigationBar.NavigationBarItem item)
	{
		Intent intent = new Intent();
		// SINGLE_TOP stops a second scanner from being stacked on top if it is already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		switch (item)
		{
		case back:
			// 此处点击左上角时按扫描处理
			intent.setClass((MainActivity) getActivity(), TwoDimenScanActivity.class);
			intent.putExtra("title", getString(R.string.two_dimen_scan));
			startActivity(intent);

			break;
		case action:
			BusinessLauncher.launch((MainActivity) getActivity(), "TransactionRecords");
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		mainActivity=(MainActivity)getActivity();
		// The root view is kept across view recreation, so adapter, cache and groups are created
		// only once per fragment instance.
		if (rootView == null)
		{
			cache = new DBCache();

			// recentList gets one empty placeholder item at creation time.
			recentList.addItem(new HomeItem());

			rootView = inflater.inflate(R.layout.fragment_homepage, container, false);
			listView = (GroupListView) rootView;
			adapter = new GroupListAdapter((MainActivity)  getActivity(), listGroups);
			adapter.itemStateListener = this;
			listView.setAdapter(adapter);
			listView.refreshListener = this;
		} else
		{
			// A reused view may still be attached to its old parent; adding a view that has a
			// parent throws IllegalStateException.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Runs only once because listGroups lives with the fragment. Order is ActivityList,
		// MessageList, recentList, one group per popular config entry, then PopularList;
		// onItemClick and deleteItem index this list by listId.
		if (listGroups.isEmpty())
		{
			HomeItemList list = HomeItemList.create();
			list.listKey = "ActivityList";
			list.listType = "ActivityList";
			listGroups.add(list);

			list = HomeItemList.create();
			list.listKey = "MessageList";
			list.listType = "MessageList";
			listGroups.add(list);

			// 放上最近使用数据列表
			listGroups.add(recentList);
			JSONObject config = ConfigFileManager.getInstance().loadConfig("popular_business");
			JSONArray array = config.optJSONArray("config");

			HomeItem item;
			JSONObject itemJson;
			ArrayList popularItems = new ArrayList();
			int size = array.length();
			for (int i = 0; i < size; i++)
			{
				itemJson = array.optJSONObject(i);
				item = new HomeItem(itemJson);

				// Each config entry also yields an empty group keyed by its itemId and listName so
				// that a response array under that name fills it; the item itself is then
				// relabelled PopularList.
				list = HomeItemList.create();
				list.listKey = item.itemId;
				list.listType = item.listName;
				listGroups.add(list);

				item.listName = "PopularList";
				popularItems.add(item);
			}

			// 放下热门业务数据列表
			list = HomeItemList.create();
			list.listTitle = getString(R.string.home_popular_business);
			list.listType = "PopularList";
			list.items = popularItems;

			listGroups.add(list);

			//恢复历史数据，然后刷新
			responseHandler.onSuccess(loadHistory());
			onRefresh();
		}

	}

	@Override
	public final void onItemClick(HomeItem item, int listId, int itemId, View v)
	{
		// Any touch on an item first closes an open slide menu.
		if (slideView != null)
		{
			slideView.collapse();
		}
		// A null item or itemId of -1 is ignored.
		if (item == null || itemId == -1) {
			return;
		}
		switch (v.getId())
		{
		case R.id.btn_delete:

			// 删除事件
			String listName = item.listName;
			// Deleting the activity entry is local only: no request is sent, and it can return
			// after the next refresh.
			if ("ActivityList".equals(listName))
			{
				// 删除活动
				activityItems.clear();
				HomeItemList list = (HomeItemList) listGroups.get(listId);
				list.removeItem(itemId);
				adapter.notifyDataSetChanged();
			} else if ("MessageList".equals(listName))
			{
				// 删除消息
				deleteItem(item, listId, itemId);
			} else
			{
				// 其他业务信息
				final DialogController controller = DialogController.getInstance();
				// Other business entries ask for confirmation; only the right button sends the
				// delete request.
				controller.showTwoButtonMessage((MainActivity) getActivity(), null, getString(R.string.home_delete_business_entry) , getString(R.string.button_cancel),
						getString(R.string.button_ok), new AlertDialogFragment.AlertConfig.AlertCallback()
						{
							@Override
							public final void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType button, AlertDialogFragment dialog)
							{
								switch (button)
								{
								case LEFT_BUTTON:
									controller.dismiss();
									break;
								case RIGHT_BUTTON:
									// 点击确认后，执行删除业务的操作
									deleteItem(item, listId, itemId);
									break;
								default:
									break;
								}

							}
						});
			}
			break;
		case R.id.grouplistview_content:
			// 点击item响应的当前item的listItem

			listName = item.itemId;
			if ("ActivityList".equals(listName))
			{
				// 新增活动跳转
				String adId = item.json.optString("AdId");
				StringBuilder keyBuild = new StringBuilder();
				keyBuild.append(ApplicationEx.getInstance().session.user.userId);
				keyBuild.append("_KEY_ACTIVITY_ID");
				String key = keyBuild.toString();
				CacheKey cacheKey = CacheKey.of(key);
				ExpireDate expire = ExpireDate.afterDays(365);
				cache.putString(cacheKey, expire, adId);
				

				Intent intent = new Intent((MainActivity) getActivity(), ZuiXinHuoDongActivity.class);
				// Request code 111 is not checked; onActivityResult rebuilds the lists after any
				// result.
				startActivityForResult(intent, 111);

			} else if ("MessageList".equals(listName))
			{
				// 新消息跳转
				Intent intent = new Intent((MainActivity) getActivity(), ZuiXinXiaoXiActivity.class);
				startActivityForResult(intent, 111);
			} else
			{
				// 其他item的点击事件，可能跳转。
				MainActivity pActivity = (MainActivity) getActivity();
				Bundle bundle = null;
				if (item.extraData != null)
				{
					bundle = new Bundle(1);
					bundle.putString("data", item.extraData.toString());
				}
				BusinessLauncher.launch(pActivity, listName, bundle);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public final void onRefresh()
	{
		// 刷新首页接口
		responseHandler.activity = getActivity();
		responseHandler.showDialog = false;
		responseHandler.cancelable = true;
		HomeRequest.welcomeRequest().prepareAndExecute(responseHandler);
	}
	
	/**
	 * [逻辑方法-用于更新显示的数据显示内容]
	 */
	final void updateLists()
	{
		// Rebuilds the activity and message groups from the static lists, showing only the first
		// entry of each.
		HomeItemList list = findListByType("ActivityList");
		if (list != null)
		{
			list.clearItems();

		}
		if (!activityItems.isEmpty())
		{
			HomeItem item = (HomeItem) activityItems.get(0);
			String adId = item.json.optString("AdId");
			StringBuilder keyBuild = new StringBuilder();
			keyBuild.append(ApplicationEx.getInstance().session.user.userId);
			keyBuild.append("_KEY_ACTIVITY_ID");
			String key = keyBuild.toString();
			CacheKey cacheKey = CacheKey.of(key);
			
			// New when the stored AdId differs. Example: stored "7", current "8" means new; after
			// a click on "8" it is not new.
			item.isNew = !adId.equals(cache.getString(cacheKey));
			list.addItem(item);
		}
		// 更新消息列表
		list = findListByType("MessageList");
		if (list != null)
		{
			list.clearItems();

		}
		// The MessageList group exists once onActivityCreated has run, so list is not null here.
		if (!messageItems.isEmpty())
			list.addItem((HomeItem) messageItems.get(0));

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		updateLists();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Linear search returning the first group whose listType equals type, or null if none matches.
	 */
	private HomeItemList findListByType(String type)
	{
		HomeItemList list;
		Iterator it = listGroups.iterator();
		do
		{
			if (!it.hasNext())
				break;
			list = (HomeItemList) it.next();
			if (!list.listType.equals(type))
				continue;
			return list;
		} while (true);
		return null;
	}
	
	/**
	 * 欢迎页数据缓存
	 */
	private JSONObject loadHistory()
	{
		JSONObject object;
		StringBuilder key = new StringBuilder();
		key.append(ApplicationEx.getInstance().session.user.userId);
		key.append("_KEY_HISTORY");
		try
		{
			String value = cache.getString(CacheKey.of(key.toString()));
			object = new JSONObject(value); 
		}
		catch (Exception e)
		{
			object = new JSONObject();
		}
		return object;
	}
	
	/**
	 * Reads the per-user cached balance; a missing or unparsable value gives 0, which onSuccess
	 * treats as having no baseline.
	 */
	final double getWalletBalance(){
		StringBuilder tempKeyBuilder = new StringBuilder();
		tempKeyBuilder.append(ApplicationEx.getInstance().session.user.userId);
		tempKeyBuilder.append("_KEY_WALLET_BALANCE");
		String walletKey = tempKeyBuilder.toString();
		CacheKey walletCacheKey = CacheKey.of(walletKey);
		String balal = cache.getString(walletCacheKey);
		double d=0.0;
		try
		{
			d=Double.parseDouble(balal);
		} catch (Exception e)
		{
			d=0;
		}
		return d;
	}
	
	/**
	 * Chooses a hide request from the item's listName; ActivityList and unknown names leave
	 * request null, so nothing is sent and the row stays.
	 */
	final void deleteItem(HomeItem item, final int listId, final int itemId)
	{
		String listName = item.listName;
		JSONObject extraData = item.extraData;
		BusinessRequest request = null;
		do
		{
			// These branches read extraData, so payee and mobile items must carry it.
			if (listName.equals("CreditPayeeList"))
			{
				request = HomeRequest.hideCreditCardRequest(extraData.optString("PayeeAcNo"));
				break;
			}

			if (listName.equals("TransferPayeeList"))
			{
				StringBuilder str = new StringBuilder(extraData.optString("PayeeAcNo"));
				request = HomeRequest.hideTransferCardRequest(str.toString(), extraData.optString("BusinessType"));

				break;
			}
			if (listName.equals("MobileList"))
			{
				request = HomeRequest.hideMobilePhoneRequest(extraData.optString("Mobile"));
				break;
			}
			if (listName.equals("MessageList"))
			{
				// Every cached message ID is sent, not just the clicked one, matching the UI that
				// shows a single message row.
				String[] msgIds = new String[messageItems.size()];
				for (int i = 0; i < msgIds.length; i++)
					msgIds[i] = ((HomeItem) messageItems.get(i)).json.optString("MessageId");
				request = HomeRequest.hideMessagesRequest(msgIds);
				break;
			}
			if (listName.equals("ActivityList"))
				;
		} while (false);
		if (request != null)
		{
			request.prepareAndExecute(new BusinessResponseHandler((MainActivity) getActivity(), false)
			{
				@Override
				public final void onSuccess(JSONObject object)
				{
					// On success the related static list is cleared and the row at listId/itemId
					// is removed, so both indices must still be valid when the response arrives.
					String type = item.listName;
					if ("MessageList".equals(type))
					{
						messageItems.clear();
					} else if ("ActivityList".equals(type))
					{
						activityItems.clear();
					}
					HomeItemList list = (HomeItemList) listGroups.get(listId);
					list.removeItem(itemId);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}
}
