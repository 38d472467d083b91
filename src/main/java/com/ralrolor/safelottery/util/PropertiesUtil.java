package com.ralrolor.safelottery.util;

import app.core.AppConfig;

/**
 * The lottery screens' settings, read from the app's preferences: a() is the lottery server's
 * url ("lotteryUrl", else the app's server url), b() whether the lottery runs in debug mode
 * ("lotteryDebug").
 */
public class PropertiesUtil {

	public static String a() {
		return AppConfig.preferences.getString("lotteryUrl", AppConfig.getUrl());
	}

	public static boolean b() {
		return AppConfig.preferences.getBoolean("lotteryDebug", false);
	}
}
