/*
 * Builds, without sending, the business requests for the home page's welcome query and for hiding
 * credit cards, transfer records, phone top-ups and messages. Each method pairs a fixed action
 * path with a fresh parameter set that carries only the given values.
 */
package com.fenvetix.android.activity.business.homepage.rerquest;

import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;

public class HomeRequest {
	
	/** 查询隐藏列表 */
	public static BusinessRequest welcomeRequest(){
		BusinessRequestParams params = new BusinessRequestParams();
		BusinessRequest request = new BusinessRequest();
		request.setActionAndParams("common/welcomeQry.do", params);
		return request;
	}
	
	/** 隐藏信用卡 */
	public static BusinessRequest hideCreditCardRequest(String payeeAcNo){
		BusinessRequestParams params = new BusinessRequestParams();
		params.put("PayeeAcNo", payeeAcNo);
		BusinessRequest request = new BusinessRequest();
		request.setActionAndParams("common/hideCreditCard.do", params);
		return request;
	}
	
	/** 隐藏转账记录 */
	public static BusinessRequest hideTransferCardRequest(String payeeAcNo, String businessType){
		BusinessRequestParams params = new BusinessRequestParams();
		params.put("PayeeAcNo", payeeAcNo);
		params.put("BusinessType", businessType);
		BusinessRequest request = new BusinessRequest();
		request.setActionAndParams("common/hideTransferCard.do", params);
		return request;
	}
	
	/** 隐藏话费充值记录 */
	public static BusinessRequest hideMobilePhoneRequest(String mobile){
		BusinessRequestParams params = new BusinessRequestParams();
		params.put("Mobile", mobile);
		BusinessRequest request = new BusinessRequest();
		request.setActionAndParams("common/hideMobilePhone.do", params);
		return request;
	}
	
	/** 隐藏消息 */
	public static BusinessRequest hideMessagesRequest(String ... messages){
		// Builds the MessageList value by hand: ids "7" and "9" give
		// [{MessageId:7},{MessageId:9}], and no ids give [].
		StringBuilder msg = new StringBuilder("[");
		for(int i = 0; i < messages.length; i++){
			msg.append("{MessageId:").append(messages[i]).append("}")
			.append(i == messages.length - 1 ? "" : ",");
		}
		msg.append("]");
		
		BusinessRequestParams params = new BusinessRequestParams();
		params.put("MessageList", msg.toString());
		BusinessRequest request = new BusinessRequest();
		request.setActionAndParams("common/hideMessage.do", params);
		return request;
	}
}
