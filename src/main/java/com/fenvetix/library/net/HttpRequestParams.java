/*
 * Request parameters that also record whether the body is multipart and which content type is
 * expected. toJsonEntity turns every name/value pair into one JSON object, encoded as UTF-8.
 */
package com.fenvetix.library.net;

import com.fenvetix.library.util.LogUtil;
import com.loopj.android.http.RequestParams;

import java.nio.charset.UnsupportedCharsetException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * ClassName: HttpRequestParams 
 * @Description: http请求参数
 */
public class HttpRequestParams extends RequestParams
{
	/**
	 * 请求数据类型
	 * ClassName: EAccept
	 * @Description: 请求数据类型
	 */
	public enum EAccept
	{
		JSON("application/json;charset=utf-8"),
		IMAGE("image/jpeg"),
		STREAM("application/octet-stream");
		
		public String mimeType;
		
		private EAccept(String type)
		{
			mimeType = type;
		}
	}
	
	/**
	 * @Fields isMultipart: 是否multipart
	 */
	public boolean isMultipart = false;
	
	/**
	 * @Fields accept 请求数据类型
	 */
	public EAccept accept = EAccept.JSON;
	
	/**
	 * 转JSON Entity
	 * @return StringEntity
	 */
	public final StringEntity toJsonEntity()
	{
		JSONObject jsonObject = new JSONObject();
		
		List<BasicNameValuePair> paramsList = getParamsList();
		for (BasicNameValuePair item : paramsList)
		{
			String key = item.getName();
			String value = item.getValue();
			
			try
			{
				// Each value is tried as a JSON object, then as an array, and otherwise kept as a
				// string. For example, "{"a":1}" nests an object, "[1,2]" nests an array, and
				// "abc" stays text.
				jsonObject.put(key, new JSONObject(value));
			}
			catch (JSONException e1)
			{
				try
				{
					jsonObject.put(key, new JSONArray(value));
				}
				catch (JSONException e2)
				{
					try
					{
						jsonObject.put(key, value);						
					}
					catch (JSONException e3)
					{
						LogUtil.printStackTrace();
					}
				}
			}
		}
		
		StringEntity stringEntity = null;
		try 
		{
				new StringBuilder("http request params json format :\n").append(jsonObject.toString());
				LogUtil.printStackTrace();
				// Encodes the JSON text as UTF-8, the charset named by EAccept.JSON.
				stringEntity = new StringEntity(jsonObject.toString(), HTTP.UTF_8);
			
		} 
		catch (UnsupportedCharsetException e) 
		{
			e.printStackTrace();
		}
		// Null when the UTF-8 charset is rejected.
		return stringEntity;
	}
}
