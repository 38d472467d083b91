/*
 * An AsyncHttpClient subclass that can only be made through createClient. createClient sets a
 * 95000 ms timeout, then copies that value into the underlying client's connection-pool wait,
 * socket read and connect timeouts.
 */
package com.fenvetix.library.net;

import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/** 
 * ClassName: HttpClient 
 * @Description: http客户端其它设置
 */
public class HttpClient extends AsyncHttpClient
{
	
	/**
	 * Constructor 
	 */
	private HttpClient()
	{
		
	}
	
	/**
	 * 创建HttpClient
	 * @return HttpClient
	 */
	public static HttpClient createClient()
	{
		HttpClient httpClient = new HttpClient();
		
		httpClient.setTimeout(95000);
		HttpParams httpParams = httpClient.getHttpClient().getParams();
		ConnManagerParams.setTimeout(httpParams, httpClient.getTimeout());
		HttpConnectionParams.setSoTimeout(httpParams, httpClient.getTimeout());
		HttpConnectionParams.setConnectionTimeout(httpParams, httpClient.getTimeout());
		
		return httpClient;
	}
}
