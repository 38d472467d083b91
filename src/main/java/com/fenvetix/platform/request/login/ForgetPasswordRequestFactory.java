/*
 * Static factories for the forgot-password flow: checking a mobile number with a captcha and SMS
 * business fields, setting a new password, checking an identifier, and fetching a captcha image.
 * The first three fill a fresh parameter set and bind it to an action path. getCaptchaImage
 * instead asks for an image response as binary data. No order between these calls is enforced
 * here.
 */
package com.fenvetix.platform.request.login;

import com.fenvetix.core.http.ERequestDataType;
import com.fenvetix.library.net.HttpRequestParams;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;

public class ForgetPasswordRequestFactory {
	/**
	 * 忘记密码设置密码-验证手机号
	 * 
	 * @return 任务
	 */
	public static BusinessRequest validUser(String mobile, String captcha,
			String businessType, String businessCode) {
		BusinessRequestParams uuuu = new BusinessRequestParams();
		uuuu.put("Mobile", mobile);
		uuuu.put("Captcha", captcha);
		uuuu.add("BusinessType", businessType);
		uuuu.add("BusinessCode", businessCode);
		BusinessRequest task = new BusinessRequest();
		task.setActionAndParams("common/validUser.do", uuuu);
		return task;
	}

	/**
	 * 设置密码
	 * 
	 * @param mobile
	 *            手机号
	 * @param password
	 *            密码MD5
	 * @param passwordConfirm
	 *            密码确认（MD5)
	 * @return 任务
	 */
	public static BusinessRequest setPassword(String mobile, String password,
			String passwordConfirm) {
		BusinessRequestParams uuuu = new BusinessRequestParams();
		// The password and its confirmation are sent as given. No hashing or equality check
		// happens here; both are left to the caller and the server.
		uuuu.put("Mobile", mobile);
		uuuu.put("Password", password);
		uuuu.put("ConfirmPassword", passwordConfirm);
		BusinessRequest task = new BusinessRequest();
		task.setActionAndParams("common/setPwd.do", uuuu);
		return task;
	}

	/**
	 * 检查身份标识是否可用
	 * 
	 * @param mobile
	 *            手机号
	 * @param identifier
	 *            身份标识
	 * @return 任务
	 */
	public static BusinessRequest identifierCheck(String mobile,
			String identifier) {
		BusinessRequestParams uuuu = new BusinessRequestParams();
		uuuu.put("Mobile", mobile);
		// IdentifierType is the same fixed constant on every call, so only the mobile number and
		// the identifier vary.
		uuuu.put("IdentifierType", "00");
		uuuu.put("Identifier", identifier);
		BusinessRequest task = new BusinessRequest();
		task.setActionAndParams("setting/identifierCheck.do", uuuu);
		return task;
	}

	/**
	 * 获取图片验证码
	 * 
	 * @return 任务
	 */
	public static BusinessRequest getCaptchaImage() {
		BusinessRequestParams uuuu = new BusinessRequestParams();
		// Both the accept type and the request data type are changed from their defaults, so the
		// reply is expected as image bytes rather than parsed data.
		uuuu.accept = HttpRequestParams.EAccept.IMAGE;
		BusinessRequest task = new BusinessRequest();
		task.dataType = ERequestDataType.BINARY;
		// The path starts with an underscore and has no common/ prefix, and the parameter set
		// carries no fields.
		task.setActionAndParams("_getTokenImg.do", uuuu);
		return task;
	}
}
