/*
 * Builds requests for password-protection questions: a user's chosen questions by mobile number,
 * the full list of available questions, checking an answer, and adding a question for a user. Each
 * method fills a fresh BusinessRequestParams and binds it to an action path. Each path carries its
 * own ?_t=json query suffix.
 */
package com.fenvetix.platform.request.login;

import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;

public class PasswordSecurityRequestFactory {
	/**
	 * 查询用户设置的密码保护问题
	 * 
	 * @param mobile
	 *            手机号
	 * @return 获取用户密码保护问题任务
	 */
	public static BusinessRequest getUserQuestion(String mobile) {
		BusinessRequestParams requestParams = new BusinessRequestParams();
		requestParams.put("Mobile", mobile);
		BusinessRequest task = new BusinessRequest();
		// The _t=json format flag is written into the action string itself rather than set on the
		// params or the request.
		task.setActionAndParams("userQuestionQry.do?_t=json", requestParams);
		return task;
	}

	/**
	 * 获取所有可保护问题
	 * 
	 * @return 获取密码保护问题任务
	 */
	public static BusinessRequest getQuestionList() {
		// No fields are sent, so the list returned does not depend on any user.
		BusinessRequestParams requestParams = new BusinessRequestParams();
		BusinessRequest task = new BusinessRequest();
		task.setActionAndParams("questionListQry.do?_t=json", requestParams);
		return task;
	}

	/**
	 * 验证密码保护问题
	 * 
	 * @param mobile
	 *            手机号
	 * @param questionId
	 *            问题编号
	 * @param answer
	 *            答案
	 * @return 验证问题任务
	 */
	public static BusinessRequest verifyQuestion(String mobile,
			String questionId, String answer) {
		BusinessRequestParams requestParams = new BusinessRequestParams();
		requestParams.put("Mobile", mobile);
		requestParams.put("QuestionId", questionId);
		// The answer is sent exactly as given, and any normalising or hashing is left to the
		// caller.
		requestParams.put("Answer", answer);
		BusinessRequest task = new BusinessRequest();
		task.setActionAndParams("verifyQuestion.do?_t=json", requestParams);
		return task;
	}

	/**
	 * 添加用户密码保护问题
	 * 
	 * @param mobile
	 *            手机号
	 * @param questionId
	 *            问题编号
	 * @param answer
	 *            答案
	 * @param questionContent
	 *            问题内容
	 * @param questionType
	 *            问题类型
	 * @return 添加密码保护问题任务
	 */
	public static BusinessRequest addUserQuestion(String mobile,
			String questionId, String answer, String questionContent,
			String questionType) {
		BusinessRequestParams requestParams = new BusinessRequestParams();
		requestParams.put("Mobile", mobile);
		requestParams.put("QuestionId", questionId);
		requestParams.put("Answer", answer);
		// Besides the question id, the question text and type are sent too, so the server receives
		// the full question with the answer.
		requestParams.put("QuestionContent", questionContent);
		requestParams.put("QuestionType", questionType);
		BusinessRequest task = new BusinessRequest();
		task.setActionAndParams("addUserQuestion.do?_t=json", requestParams);
		return task;
	}
}
