/*
 * Builds the requests for the email-based bill import feature: registering a mailbox, confirming
 * its verification, querying imported bills and shopping lists, managing credit cards and mailbox
 * flags, and looking up banks and stores. Every method fills a fresh BusinessRequestParams and
 * hands it to createRequest as a JSON POST. Several calls identify a mailbox by its AppEmailKey
 * value. submitEmail is the only method that reads the session user's mobile number, so it needs a
 * logged-in user. queryBills and queryBillsByAccountNo serialize a JSON array into a single string
 * parameter.
 */
package com.fenvetix.android.bll.business.zhangdanguanli;

import com.fenvetix.core.http.ERequestDataType;
import com.fenvetix.core.http.ERequestMethod;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZDGLRequestFactory {

	/**
	 * 提交email及password 增加邮箱认证请求
	 */
	public static BusinessRequest submitEmail(String email, String password) {

		BusinessRequestParams business = new BusinessRequestParams();
		// Reads the mobile number from the current session user, so this throws if no user is set.
		business.putParam("Mobile", ApplicationEx.getInstance().session.user.mobile);
		business.putParam("Email", email);
		business.putParam("Password", password);
		return BusinessRequest.createRequest("credit/submitEmail.do", business,
				ERequestDataType.JSON, ERequestMethod.POST);
	}

	/**
	 * 查询邮箱信息 查询邮箱认证请求状态
	 */
	public static BusinessRequest queryEmailState(String key) {

		// The same AppEmailKey value is also what the code, password, reset and card removal
		// requests send.
		BusinessRequestParams business = new BusinessRequestParams();
		business.putParam("AppEmailKey", key);
		return BusinessRequest.createRequest("credit/emailStateQry.do",
				business, ERequestDataType.JSON, ERequestMethod.POST);
	}

	/**
	 * 提交邮箱验证码 账单认证-设置 提交邮箱验证邮件中返回的验证码
	 */
	public static BusinessRequest submitEmailCode(String key, String code) {
		BusinessRequestParams business = new BusinessRequestParams();
		business.putParam("AppEmailKey", key);
		business.putParam("ValidCode", code);
		return BusinessRequest.createRequest("credit/setEmailCode.do",
				business, ERequestDataType.JSON, ERequestMethod.POST);

	}

	/**
	 * 设置邮箱密码 账单认证-设置
	 */
	public static BusinessRequest setEmailPassword(String key, String password) {

		BusinessRequestParams business = new BusinessRequestParams();
		business.putParam("AppEmailKey", key);
		business.putParam("IvdPassword", password);
		return BusinessRequest.createRequest("credit/setPassword.json",
				business, ERequestDataType.JSON, ERequestMethod.POST);
	}

	/**
	 * 账单导入 批量查询Email账单导入数据
	 */
	public static BusinessRequest queryBills(
			ArrayList billParameterList) {

		BusinessRequestParams business = new BusinessRequestParams();
		JSONArray jsonArray = new JSONArray();
		// Each element must be an ImportBillParameter or the cast below throws ClassCastException.
		// A null list throws at size(), while an empty list still sends EmailList as the text [].
		for (int i = 0; i < billParameterList.size(); i++) {

			ImportBillParameter parameter = (ImportBillParameter) billParameterList.get(i);
			JSONObject jsonObject = new JSONObject();
			// A null field leaves its key out of that object, because JSONObject.put removes the
			// mapping for null. If put throws, the exception is only logged and the partial object
			// is still appended, so the array keeps one entry per list element.
			try {
				jsonObject.put("AppEmailKey", parameter.appEmailKey);
				jsonObject.put("Email", parameter.email);
				jsonObject.put("LastDate", parameter.lastDate);

			} catch (JSONException e) {
				LogUtil.logException(e);
			}
			jsonArray.put(jsonObject);
		}
		// The whole array goes out as JSON text in one string parameter; for example, a
		// two-element list yields one EmailList value holding an array of two objects.
		business.putParam("EmailList", jsonArray.toString());
		return BusinessRequest.createRequest("credit/billsQry.do", business,
				ERequestDataType.JSON, ERequestMethod.POST);
	}

	/**
	 * 查询购物清单 查询账单购物清单
	 */
	public static BusinessRequest queryShoppingList(String billId) {
		BusinessRequestParams business = new BusinessRequestParams();
		business.putParam("BillId", billId);
		// Adds a fixed cacheRuleName of ShoppingSheet next to the bill id.
		business.putParam("cacheRuleName", "ShoppingSheet");
		return BusinessRequest.createRequest("credit/shoppingListQry.do",
				business, ERequestDataType.JSON, ERequestMethod.POST);
	}

	/**
	 * 查询信用卡 查询信用卡中Email列表。
	 */
	public static BusinessRequest queryCreditEmails() {
		BusinessRequestParams business = new BusinessRequestParams();
		// Always sends BillEmailFlag as the fixed value 0; callers cannot choose it.
		business.putParam("BillEmailFlag", "0");
		return BusinessRequest.createRequest("credit/queryCreditEmail.do",
				business, ERequestDataType.JSON, ERequestMethod.POST);
	}

	/**
	 * 删除信用卡 删除信用卡。
	 */
	public static BusinessRequest removeCreditCard(String creditCardNo,
			String appEmailKey) {
		BusinessRequestParams business = new BusinessRequestParams();
		business.putParam("CreditCardNo", creditCardNo);
		business.putParam("AppEmailKey", appEmailKey);
		return BusinessRequest.createRequest("credit/creditCardRemove.do",
				business, ERequestDataType.JSON, ERequestMethod.POST);
	}

	/**
	 * 邮箱状态设置 设置账单Email邮箱是否有效。
	 */
	public static BusinessRequest setEmailBillFlag(String email,
			String emailStateFlag) {
		BusinessRequestParams business = new BusinessRequestParams();
		business.putParam("Email", email);
		business.putParam("BillEmailFlag", emailStateFlag);
		return BusinessRequest.createRequest("credit/emailStateSetting.do",
				business, ERequestDataType.JSON, ERequestMethod.POST);
	}

	/**
	 * 重置邮箱
	 */
	public static BusinessRequest resetEmail(String emailKey) {
		BusinessRequestParams business = new BusinessRequestParams();
		business.putParam("AppEmailKey", emailKey);
		return BusinessRequest.createRequest("credit/resetEmail.do", business,
				ERequestDataType.JSON, ERequestMethod.POST);
	}

	/**
	 * 查询银行列表
	 */
	public static BusinessRequest queryBank(String stateCode) {
		// Sends stateCode under the BankId key to the same action as queryBankList, so both
		// methods build identical requests for the same argument.
		BusinessRequestParams business = new BusinessRequestParams();
		business.putParam("BankId", stateCode);
		return BusinessRequest.createRequest("credit/banksQry.do", business,
				ERequestDataType.JSON, ERequestMethod.POST);
	}

	/**
	 * 查询商户信息 查询某一区域内商户消费信息。
	 */
	public static BusinessRequest queryStoreInfo(String nex, String ney,
			String swx, String swy, String pageSize, String pageStat) {
		// The four bound values go out unchanged under Nex, Ney, Swx and Swy, and the pageStat
		// argument is sent under the key PageStart.
		BusinessRequestParams business = new BusinessRequestParams();
		business.putParam("Nex", nex);
		business.putParam("Ney", ney);
		business.putParam("Swx", swx);
		business.putParam("Swy", swy);
		business.putParam("PageSize", pageSize);
		business.putParam("PageStart", pageStat);
		return BusinessRequest.createRequest("credit/storeInfoQry.do", business,
				ERequestDataType.JSON, ERequestMethod.POST);
	}

	/**
	 * 查询指定账单
	 */
	public static BusinessRequest queryBillById(String billId) {

		BusinessRequestParams business = new BusinessRequestParams();
		business.putParam("BillId", billId);
		return BusinessRequest.createRequest("credit/billQry.do", business,
				ERequestDataType.JSON, ERequestMethod.POST);
	}

	/**
	 * 查询银行列表
	 */
	public static BusinessRequest queryBankList(String bankId) {

		BusinessRequestParams business = new BusinessRequestParams();
		business.putParam("BankId", bankId);
		return BusinessRequest.createRequest("credit/banksQry.do", business,
				ERequestDataType.JSON, ERequestMethod.POST);
	}
	
	/**
	 * 查询指定银行符合卡号尾号的账单列表
	 */
	public static BusinessRequest queryBillsByAccountNo(String bankId, String account) {
		// Wraps a single BankId and TailNo object in a one-element JSON array and sends its text
		// under List. A JSONException from put is discarded, and the object is appended as it
		// stands.
		BusinessRequestParams business = new BusinessRequestParams();
		JSONArray array = new JSONArray();
		JSONObject object = new JSONObject();
		try {
			object.put("BankId", bankId);
			object.put("TailNo", account);
		} catch (JSONException e) {}
		array.put(object);
		business.putParam("List", array.toString());
		return BusinessRequest.createRequest("credit/billsQryByAcNo.do", business,
				ERequestDataType.JSON, ERequestMethod.POST);
	}
}
