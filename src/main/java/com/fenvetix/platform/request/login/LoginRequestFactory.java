package com.fenvetix.platform.request.login;

import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;

public class LoginRequestFactory {
	/**
	 * 用户登录
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码MD5
	 * @param deviceId
	 *            设备Id
	 * @param pushToken
	 *            设备TOKEN
	 * @return 任务
	 */
	public static BusinessRequest login(String username, String password,
			String deviceId,String pushToken) {
		// password goes out unchanged; callers must hash it first, as the javadoc expects MD5.
		BusinessRequestParams uuuu = new BusinessRequestParams();
		uuuu.put("LoginName", username);
		uuuu.put("Password", password);
		uuuu.put("DeviceId", deviceId);
		uuuu.put("PushToken", pushToken);
		BusinessRequest task = new BusinessRequest();
		task.setActionAndParams("common/login.do", uuuu);
		return task;
	}

	/**
	 * 设备认证
	 * 
	 * @param deviceId
	 *            设备Id
	 * @param captcha
	 *            短信验证码
	 * @param deviceName
	 *            设备名称
	 * @return 任务
	 */
	public static BusinessRequest deviceAuth(String deviceId, String captcha,
			String deviceName) {
		BusinessRequestParams uuuu = new BusinessRequestParams();
		uuuu.put("DeviceId", deviceId);
		// The captcha argument is sent under SMSCode.
		uuuu.put("SMSCode", captcha);
		uuuu.put("DeviceName", deviceName);
		BusinessRequest task = new BusinessRequest();
		task.setActionAndParams("common/deviceAuth.do", uuuu);
		return task;
	}

	/**
	 * 开通钱包
	 * 
	 * @return 任务
	 */
	public static BusinessRequest openWallet() {
		// No fields are sent; an empty params object still goes with the action.
		BusinessRequestParams requestParams = new BusinessRequestParams();
		BusinessRequest request = new BusinessRequest();
		request.setActionAndParams("common/openWallet.do", requestParams);
		return request;
	}
}
