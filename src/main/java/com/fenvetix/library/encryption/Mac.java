package com.fenvetix.library.encryption;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * @Description: 报文MAC数据
 */
public class Mac
{
	/**
	 * The text a request's MAC is computed over: the values of its plain parameters in the order
	 * they were put, joined with no separator. Null values and an earlier _MacValue are left out,
	 * so no parameters (or only empty ones) give "".
	 * @param pairs 请求参数
	 * @return String
	 */
	public static String buildMacData(List pairs)
	{
		StringBuilder data = new StringBuilder();
		if (pairs != null)
		{
			for (Object item : pairs)
			{
				BasicNameValuePair pair = (BasicNameValuePair) item;
				if (pair.getValue() != null && !"_MacValue".equals(pair.getName()))
				{
					data.append(pair.getValue());
				}
			}
		}
		return data.toString();
	}
}
