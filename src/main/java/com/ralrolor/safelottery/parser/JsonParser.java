/*
 * Reads a string value from a JSON object response into a list.
 */
package com.ralrolor.safelottery.parser;

import android.text.TextUtils;

import com.fenvetix.library.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser
{
	public static ArrayList parseValues(String responseStr, String[] spec)
	throws JSONException
	{
		ArrayList lst = new ArrayList();
		
		// Null or empty input yields a one-element list holding an empty string; otherwise only
		// spec[0] is looked up, and a missing key gives an empty list.
		if (!TextUtils.isEmpty(responseStr))
		{
			LogUtil.trace();
			JSONObject jsonObject = new JSONObject(responseStr);
			for (int i = 0; i <= 0; i++)
			{
				String key = spec[i];
				if (jsonObject.has(key))
				{
					lst.add(jsonObject.getString(key));
				}
			}
		}
		else
		{
			lst.add("");
		}
		return lst;
	}
}
