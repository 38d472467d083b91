package com.ralrolor.safelottery.jingcai;

import android.view.View;

import com.ralrolor.safelottery.asynctask.PublicTask.PublicTaskListener;
import com.ralrolor.safelottery.bean.JCBDBean;
import com.ralrolor.safelottery.util.HttpProxyNew;
import com.ralrolor.safelottery.util.HttpUtil;
import com.ralrolor.safelottery.util.JCBFUtils;
import com.fenvetix.library.util.LogUtil;
import com.ralrolor.safelottery.util.LotteryUtilParser;
import com.fenvetix.library.util.ToastUtil;

import java.util.ArrayList;

/**
 * Request callback for one issue. position is where the list scrolls once the matches arrive.
 */
class JZBetActivity$1 implements PublicTaskListener {

	final JZBetActivity activity;
	final byte[] requestBytes;
	final int position;

	JZBetActivity$1(JZBetActivity activity, byte[] requestBytes, int position) {
		this.activity = activity;
		this.requestBytes = requestBytes;
		this.position = position;
	}

	@Override
	public final void onStart() {
		activity.loadingProgressBar.setVisibility(View.VISIBLE);
		activity.noResultText.setVisibility(View.GONE);
	}

	@Override
	public final Object compute() {
		ArrayList result = null;
		try {
			HttpProxyNew httpProxy = new HttpProxyNew(activity);
			result = LotteryUtilParser.parseResponseWithConfig(httpProxy.post(requestBytes), activity.playCode);
		} catch (Exception e) {
			LogUtil.log();
		}
		return result;
	}

	@Override
	public final void onResult(Object obj) {
		activity.loadingProgressBar.setVisibility(View.GONE);
		// A null result shows the failure message and checks the network.
		if (obj != null) {
			try {
				ArrayList result = (ArrayList) obj;
				LogUtil.log();
				if (result != null) {
					// The response is read by index: 0 status, 2 issue, 4 match count, 6 match
					// rows. Status 3000 shows the busy message.
					int status = (Integer) result.get(0);
					if (status != 3000) {
						String currentIssue = (String) result.get(2);
						result.get(3);
						int matchCount = ((Integer) result.get(4)).intValue();
						ArrayList items = (ArrayList) result.get(6);
						ArrayList matches = new ArrayList();
						int itemsSize = items.size();
						for (int i = 0; i < itemsSize; i++) {
							JCBDBean matchBean = new JCBDBean();
							ArrayList matchData = (ArrayList) items.get(i);
							// Each match is tagged with the issue before parsing.
							matchBean.matchId = currentIssue;
							JCBFUtils.parseMatchBean(matchBean, matchData, activity.lotteryId, activity.playMethod); // 解析数据
							matches.add(matchBean);
						}
						// The returned issue must equal a requested one, or no section changes.
						activity.updateIssueMatches(currentIssue, matchCount, matches, position);
					} else {
						LogUtil.logError();
						activity.noResultText.setVisibility(View.VISIBLE);
						ToastUtil.showToast(activity, "服务器忙，请稍后再试！");
					}
				} else {
					LogUtil.logError(); // 异常请求错误
					activity.noResultText.setVisibility(View.VISIBLE);
					ToastUtil.showToast(activity, "获取数据失败，请稍后再试！");
					HttpUtil.checkNetwork(activity); // 判断网络配置
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			LogUtil.logError(); // 异常请求错误
			activity.noResultText.setVisibility(View.VISIBLE);
			ToastUtil.showToast(activity, "获取数据失败，请稍后再试！");
			HttpUtil.checkNetwork(activity); // 判断网络配置
		}
	}
}
