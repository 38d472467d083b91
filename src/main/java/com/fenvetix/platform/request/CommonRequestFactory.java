/*
 * Static factories that build BusinessRequest objects for shared server actions: sending and
 * verifying SMS codes with and without login, getting a token id, uploading a push token, reading
 * push notices, logging out, checking for updates and verifying signed parameters. Every method
 * fills a fresh BusinessRequestParams and binds it to an action path. Some call setActionAndParams
 * on a new BusinessRequest, and others call createRequest with a JSON data type and an explicit
 * HTTP method. Nothing is sent here; callers run the returned request.
 */
package com.fenvetix.platform.request;

import com.fenvetix.core.http.ERequestDataType;
import com.fenvetix.core.http.ERequestMethod;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;

public class CommonRequestFactory {
	/**
	 * 发送短信验证码
	 * 
	 * @param mobile
	 *            手机号
	 * @param businessType
	 *            调用短信验证码的功能类型
	 * @param businessCode
	 *            调用短信验证码的功能编码
	 * @return 短信验证码任务
	 */
	public static BusinessRequest getSmsCode(String mobile,
			String businessType, String businessCode) {
		// The keys are the field names the server reads. getSmsCode and getSmsCodeNoLogin send the
		// same three fields and differ only in the action path.
		BusinessRequestParams requestParams = new BusinessRequestParams();
		requestParams.add("Mobile", mobile);
		requestParams.add("BusinessType", businessType);
		requestParams.add("BusinessCode", businessCode);
		BusinessRequest task = new BusinessRequest();
		task.setActionAndParams("common/getSMSCode.do", requestParams);
		return task;
	}
	
	public static BusinessRequest getSmsCodeNoLogin(String mobile,
			String businessType, String businessCode) {
		BusinessRequestParams requestParams = new BusinessRequestParams();
		requestParams.add("Mobile", mobile);
		requestParams.add("BusinessType", businessType);
		requestParams.add("BusinessCode", businessCode);
		BusinessRequest task = new BusinessRequest();
		task.setActionAndParams("common/getSMSCodeNoLogin.do", requestParams);
		return task;
	}

	/**
	 * 验证短信验证码是否有效
	 * 
	 * @param mobile
	 *            手机号
	 * @param smsCode
	 *            短信验证码
	 * @param businessType
	 *            调用短信验证码的功能类型
	 * @param businessCode
	 *            调用短信验证码的功能编码
	 * @return 验证短信验证码任务
	 */
	public static BusinessRequest verifySmsCode(String mobile, String smsCode,
			String businessType, String businessCode) {
		BusinessRequestParams requestParams = new BusinessRequestParams();
		requestParams.add("Mobile", mobile);
		requestParams.add("SMSCode", smsCode);
		requestParams.add("BusinessType", businessType);
		requestParams.add("BusinessCode", businessCode);
		BusinessRequest task = new BusinessRequest();
		task.setActionAndParams("common/verifySMSCode.do", requestParams);
		return task;
	}

	/**
	 * The verifyCode argument goes under the same SMSCode key that verifySmsCode uses, so only the
	 * action path separates the two requests.
	 */
	public static BusinessRequest verifySmsCodeNoLogin(String mobile,
			String verifyCode, String businessType, String businessCode) {
		BusinessRequestParams requestParams = new BusinessRequestParams();
		requestParams.add("Mobile", mobile);
		requestParams.add("SMSCode", verifyCode);
		requestParams.add("BusinessType", businessType);
		requestParams.add("BusinessCode", businessCode);
		BusinessRequest task = new BusinessRequest();
		task.setActionAndParams("common/verifySMSCodeNologin.do",
				requestParams);
		return task;
	}
	
	public static BusinessRequest getTokenId(String userId) {
		BusinessRequestParams params = new BusinessRequestParams();
		// The userId argument is sent under the MerchantNo key, not a user key.
		params.add("MerchantNo", userId);
		// Unlike the setActionAndParams factories, this call sets the JSON data type and the POST
		// method explicitly.
		return BusinessRequest.createRequest("lottery/getTokenId.do", params,
				ERequestDataType.JSON, ERequestMethod.POST);
	}
	
	public static BusinessRequest upPushToken(String pushToken,String userId){
		BusinessRequestParams params = new BusinessRequestParams();
		params.add("PushToken", pushToken);
		// The userId argument is sent under the ObjectId key, paired with the push token.
		params.add("ObjectId", userId);
		return BusinessRequest.createRequest("common/upPushToken.do", params,
				ERequestDataType.JSON, ERequestMethod.POST);
	}
	
	public static BusinessRequest getPushNotice(String userId) {
		BusinessRequestParams params = new BusinessRequestParams();
		params.add("id", userId);
		// This request uses GET, where the other createRequest calls in this class use POST.
		return BusinessRequest.createRequest("common/getPushNotice.do", params,
				ERequestDataType.JSON, ERequestMethod.GET);
	}

	public static BusinessRequest logout() {
		BusinessRequestParams requestParams = new BusinessRequestParams();
		// The parameter set is empty, so only the action path tells the server what to do.
		BusinessRequest task = new BusinessRequest();
		task.setActionAndParams("common/logout.do", requestParams);
		return task;
	}
	
	public static BusinessRequest checkUpdate(String deviceId, String deviceType, String appVersionCode) {
		BusinessRequestParams requestParams = new BusinessRequestParams();
		requestParams.put("DeviceId", deviceId);
		requestParams.put("DeviceType", deviceType);
		requestParams.put("AppVersionCode", appVersionCode);
		BusinessRequest task = new BusinessRequest();
		task.setActionAndParams("setting/checkUpdate.do", requestParams);
		return task;
	}
	
	/**
	 * 校验参数是否合法
	 * @param params 消息
	 * @param cryptType 加密类型
	 * @param channelNo 渠道号
	 * @param sign 签名
	 */
	public static BusinessRequest verifyParams(String params, String cryptType, String channelNo, String sign, String SessionId) {
		// The five arguments are forwarded unchanged under keys with the same names. No signing or
		// encryption happens here, so sign must already be computed by the caller.
		BusinessRequestParams uuuu = new BusinessRequestParams();
		uuuu.put("params", params);
		uuuu.put("cryptType", cryptType);
		uuuu.put("channelNo", channelNo);
		uuuu.put("sign", sign);
		uuuu.put("SessionId", SessionId);
		BusinessRequest task = new BusinessRequest();
		// This path has no common/ prefix, unlike most actions in this class.
		task.setActionAndParams("paramsVerify.do", uuuu);
		return task;
	}
}
