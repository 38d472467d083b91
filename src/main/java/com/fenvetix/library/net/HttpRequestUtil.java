package com.fenvetix.library.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.client.protocol.ClientContext;

/** 
 * ClassName: HttpRequestUtil
 * @Description: HTTP请求工具类
 */
public class HttpRequestUtil
{
	/**
	 * One client is shared by every caller, so timeouts, cookies and headers set here apply to all
	 * requests.
	 */
	private static HttpClient client = HttpClient.createClient(); 

	/**
	 * 发送请求
	 * @param url 链接
	 * @param params 参数
	 * @param responseHandler 回调handler
	 */
	public static void send(String url, HttpRequestParams params, AsyncHttpResponseHandler responseHandler) 
	{
		// Any exception raised while issuing the request is reported to the response handler.
		try
		{
			client.get(null, url, params, responseHandler);
		}
		catch (Exception e)
		{
			notifyFailure(responseHandler, e);
		}
	}
	
	/**
	 * 发送请求
	 * @param context 上下文
	 * @param url 链接
	 * @param params 参数
	 * @param responseHandler 回调handler
	 */
	public static void sendWithContext(Context context, String url, HttpRequestParams params, AsyncHttpResponseHandler responseHandler) 
	{
		try
		{
			client.get(context, url, params, responseHandler);
		}
		catch (Exception e)
		{
			notifyFailure(responseHandler, e);
		}
	}
	
	/**
	 * 提交数据到指定URL
	 * @param url 请求的URL
	 * @param params 参数集合
	 * @param responseHandler 回调handler
	 */
	public static void sendJson(String url, HttpRequestParams params, AsyncHttpResponseHandler responseHandler)
	{
		// Sends with a null context.
		sendJsonWithContext(null, url, params, responseHandler);
	}
	
	/**
	 * 以multipart或JSON方式提交数据到指定URL
	 * @param context 上下文
	 * @param url 请求的URL
	 * @param params 参数集合
	 * @param responseHandler 回调handler
	 */
	public static void sendJsonWithContext(Context context, String url, HttpRequestParams params, AsyncHttpResponseHandler responseHandler)
	{
		try
		{
			// isMultipart chooses the body. It is either multipart built from params or the
			// toJsonEntity result sent as application/json. Exceptions are reported as in send.
			if (params.isMultipart)
			{
				// multipart方式提交
				client.post(context, url, params.getEntity(responseHandler), null, responseHandler);
			}
			else
			{
				// JSON方式提交
				client.post(context, url, params.toJsonEntity(), "application/json", responseHandler);
			}
		}
		catch (Exception e)
		{
			notifyFailure(responseHandler, e);
		}
	}
	
	private static void notifyFailure(AsyncHttpResponseHandler responseHandler, Throwable error)
	{
		if (responseHandler != null)
		{
			responseHandler.sendFailureMessage(0, null, null, error);
		}
	}
	
	/**
	 * Cookie存储器
	 * @param context 上下文
	 * @return PersistentCookieStore  
	 */
	public static PersistentCookieStore getCookieStore(Context context)
	{
		// Creates and installs a store only when none is set. Later calls return the installed
		// store and ignore their context.
		PersistentCookieStore cookieStore = 
				(PersistentCookieStore) client.getHttpContext().getAttribute(ClientContext.COOKIE_STORE);
		
		if (cookieStore == null)
		{
			cookieStore = new PersistentCookieStore(context);
			setCookieStore(cookieStore);
		}
		
		return cookieStore;
	}
	
	/**
	 * 设置Cookie存储器，已有时不替换
	 * @param cookieStore Cookie存储器
	 */
	public static void setCookieStore(PersistentCookieStore cookieStore)
	{
		PersistentCookieStore temp = 
				(PersistentCookieStore) client.getHttpContext().getAttribute(ClientContext.COOKIE_STORE);
		
		// An existing store is never replaced, so the first one installed stays.
		if (temp == null)
		{
			client.getHttpContext().setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		}
	}
	
	/**
	 * 设置缺省请求header
	 * @param header
	 * @param value
	 */
	public static synchronized void setHeader(String header, String value)
	{
		// synchronized so concurrent callers cannot interleave the remove and the put for the same
		// header.
		client.removeHeader(header);		
		client.addHeader(header, value);
	}
}
