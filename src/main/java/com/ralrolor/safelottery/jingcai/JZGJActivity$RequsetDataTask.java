package com.ralrolor.safelottery.jingcai;

import android.os.AsyncTask;
import android.view.View;

import com.ralrolor.safelottery.bean.JZGuanJunBean;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.HttpProxy;
import com.ralrolor.safelottery.util.HttpUtil;
import com.ralrolor.safelottery.util.LotteryUtil;
import com.ralrolor.safelottery.util.TimeUtils;

 /**
  * Loads one page of champion matches. It returns -1 for a connection failure or exception, 1 for
  * server busy (response 3000), and 0 otherwise.
  */
 class JZGJActivity$RequsetDataTask extends AsyncTask { 
 	final JZGJActivity activity;

 	JZGJActivity$RequsetDataTask(JZGJActivity activity) {
 		this.activity = activity;
 	}
 	  
	 /**
	  * Clearing dataLoaded blocks refresh, issue change and purchase until onPostExecute.
	  */
	 protected void onPreExecute() {   
		 activity.dataLoaded = false;
		 activity.progressBar.setVisibility(View.VISIBLE);
		 activity.promptText.setVisibility(View.GONE);
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		return requestData();
	}

	protected void onPostExecute(Object result) {
		Integer int1 = (Integer) result;
		activity.dataLoaded = true;
		activity.progressBar.setVisibility(View.GONE);
		activity.gameAdapter.notifyDataSetChanged();
		activity.spinnerAdapter.notifyDataSetChanged();
		activity.fieldText.setText("可投注" + activity.availableMatches + "场，已选"
				+ activity.selectedMatches + "场");
		activity.costText.setText("共" + activity.selectedMatches
				+ "注," + (activity.selectedMatches * 2 * activity.multiple) + "元");
		// A successful load with no rows shows the empty prompt; failures show their own prompt
		// instead.
		if (int1.intValue() == -1) {
			activity.promptText.setVisibility(View.VISIBLE);
			activity.promptText.setText("连接失败，请重试！");
		} else if (int1.intValue() == 1) {
			activity.promptText.setVisibility(View.VISIBLE);
			activity.promptText.setText("服务器忙，请重试！");
		} else {
			if(activity.matchList.size()==0){
				activity.promptText.setVisibility(View.VISIBLE);
				activity.promptText.setText("当前没有可投赛事，请稍后再试!");
			}
		}
	}

	/**
	 * The request is a short command followed by fields in a fixed order, then the signed string.
	 * The server reads fields by position, so the order must stay as it is.
	 */
	private Integer requestData() {
		try {
			byte[] bytes1 = LotteryUtil.encodeShort(1351);//移动端获取猜冠军赛事列表时接口
			byte[] bytes2 = LotteryUtil
					.encodeStringWithByteLength(GetString.terminalCode);
			byte[] bytes3 = LotteryUtil.encodeStringWithByteLength("401");
			byte[] bytes4 = LotteryUtil.encodeStringWithByteLength("02");
			byte[] bytes5 = LotteryUtil.encodeStringWithByteLength("02");
			byte[] bytes6 = LotteryUtil
					.encodeStringWithByteLength(activity.selectedIssue);
			byte[] bytes7 = LotteryUtil.encodeStringWithByteLength("");
			byte[] bytes8 = LotteryUtil.encodeByte(2);
			byte[] bytes9 = LotteryUtil.encodeStringWithByteLength("");
			byte[] bytes10 = LotteryUtil.encodeStringWithByteLength("0");
			byte[] bytes11 = LotteryUtil.encodeByte(1);
			byte[] bytes12 = LotteryUtil.encodeByte(16);
			activity.requestBytes = LotteryUtil.concatBytes(bytes1, bytes2);
			activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes3);
			activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes4);
			activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes5);
			activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes6);
			activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes7);
			activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes8);
			activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes9);
			activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes10);
			activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes11);
			activity.requestBytes = LotteryUtil.concatBytes(activity.requestBytes, bytes12);
			activity.requestBytes = LotteryUtil.appendSignedString(activity.requestBytes,	"xxx@xxx.com");
			activity.responseBytes = new HttpProxy(GetString.propertyValue)
					.post(activity.requestBytes);
			if (activity.responseBytes != null) {
				// A reply starts with a two-byte code, so parsing begins at offset 2.
				activity.responseCode = LotteryUtil.readShort(activity.responseBytes, 0);
				if (activity.responseCode != 3000) {
					int bytenumber = 2;
					// 时间
					int tStartLength = LotteryUtil.readByte(activity.responseBytes,
							bytenumber) & 0xFF;
					String dateTime = LotteryUtil
							.readStringWithByteLength(activity.responseBytes,
									bytenumber);
					// Each string is one length byte plus its bytes, so the offset moves length +
					// 1. For example, a length of 5 at offset 2 puts the next field at 8.
					bytenumber += tStartLength + 1;
									        
					// Parsed only to check the value. A non-numeric time throws, and the load
					// returns -1.
					TimeUtils.formatDateTimeSeconds(Long.parseLong(dateTime));
					int tStartLength1 = LotteryUtil.readByte(
							activity.responseBytes, bytenumber) & 0xFF;
					LotteryUtil.readStringWithByteLength(
							activity.responseBytes, bytenumber);
					bytenumber += tStartLength1 + 1;

					// Issues arrive as one '#'-separated string, e.g. "a#b#c" gives three spinner
					// entries.
					String str2 = LotteryUtil.readStringWithByteLength(
							activity.responseBytes, bytenumber);
					bytenumber += (LotteryUtil.readByte(activity.responseBytes,
							bytenumber) & 0xFF) + 1;
					// Issues are filled once per resetSelection, so later pages keep the spinner
					// unchanged.
					if (!activity.listLoaded) {
						if (activity.issueList.size() > 0)
							activity.issueList.clear();
						String strArray[] = str2.split("#");
						int length = strArray.length;
						for (int i = 0; i < length; i++) {
							String str3 = strArray[i];
							activity.issueList.add(str3);
						}
						activity.listLoaded = true;
					}
					// The match count and page count are single bytes with no length prefix, so
					// each advances the offset by 1.
					int jiaoDuiNum = LotteryUtil.readByte(activity.responseBytes,
							bytenumber);
					bytenumber += 1;
					// Added rather than assigned, so the total covers every loaded page.
					activity.availableMatches += jiaoDuiNum;
					// 获取总页数
					activity.pageCount = LotteryUtil.readByte(activity.responseBytes,
							bytenumber);
					bytenumber += 1;
					byte[] bytes = activity.responseBytes;
					// Each match is ten length-prefixed strings in a fixed order. Every one must
					// be consumed, even if unused, to keep the offset aligned.
					for (int i = 0; i < jiaoDuiNum; i++) {
						activity.matchIdLength = LotteryUtil.readByte(bytes,
								bytenumber) & 0xFF;// 获取第一个字节内容
						activity.matchId = LotteryUtil.readStringWithByteLength(bytes, bytenumber);
						bytenumber += activity.matchIdLength + 1;
						activity.dateLength = LotteryUtil.readByte(bytes, bytenumber) & 0xFF;
						activity.matchDate = LotteryUtil.readStringWithByteLength(bytes, bytenumber);
						bytenumber += activity.dateLength + 1;
						activity.titleLength = LotteryUtil.readByte(bytes,bytenumber) & 0xFF;
						activity.matchTitle = LotteryUtil.readStringWithByteLength(bytes, bytenumber);
						bytenumber += activity.titleLength + 1;
						activity.teamALength = LotteryUtil.readByte(bytes,bytenumber) & 0xFF;
						activity.teamA = LotteryUtil.readStringWithByteLength(bytes, bytenumber);
						bytenumber += activity.teamALength + 1;
						activity.teamBLength = LotteryUtil.readByte(bytes, bytenumber) & 0xFF;
						activity.teamB = LotteryUtil.readStringWithByteLength(bytes, bytenumber);
						bytenumber += activity.teamBLength + 1;
						activity.oddsALength = LotteryUtil.readByte(bytes, bytenumber) & 0xFF;
						activity.oddsA = LotteryUtil.readStringWithByteLength(bytes,bytenumber);
						bytenumber += activity.oddsALength + 1;
						activity.oddsBLength = LotteryUtil.readByte(bytes,bytenumber) & 0xFF;
						activity.oddsB = LotteryUtil.readStringWithByteLength(
								bytes, bytenumber);
						bytenumber += activity.oddsBLength + 1;
						activity.rateXLength = LotteryUtil.readByte(bytes,bytenumber) & 0xFF;
						activity.rateY = LotteryUtil.readStringWithByteLength(
								bytes, bytenumber);
						bytenumber += activity.rateXLength + 1;
						activity.rateYLength = LotteryUtil.readByte(bytes,bytenumber) & 0xFF;
						activity.rateX = LotteryUtil.readStringWithByteLength(
								bytes, bytenumber);
						bytenumber += activity.rateYLength + 1;
						activity.rateZLength = LotteryUtil.readByte(bytes,bytenumber) & 0xFF;
						activity.rateZ = LotteryUtil.readStringWithByteLength(
								bytes, bytenumber);
						bytenumber += activity.rateZLength + 1;
						JZGuanJunBean jZGuanJunBean = new JZGuanJunBean(
								activity.matchId, activity.matchDate, activity.matchTitle, activity.teamA,
								activity.teamB, activity.rateX, activity.rateY, activity.rateZ);
						activity.matchList.add(jZGuanJunBean);
						if (Settings.DEBUG)
							System.out.println(jZGuanJunBean.toString());
					}

				} else {
					// 服务器忙，提示在 onPostExecute 中显示
					return Integer.valueOf(1);
				}
			} else {
				HttpUtil.checkNetwork(activity);
				return Integer.valueOf(-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return Integer.valueOf(0);
	}
}
