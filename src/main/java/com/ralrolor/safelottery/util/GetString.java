/*
 * Holds shared state in public static fields that other classes read and write directly: the
 * server address, client version and terminal constants, session and user details, and selection
 * indexes and lists. Each field exists once per loaded class, so a change made anywhere is seen
 * everywhere.
 */
package com.ralrolor.safelottery.util;

import com.ralrolor.safelottery.bean.UserBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class GetString
{
	public static long keyCounter = 0;
	public static long historyCount = 0;
	public static long settleTime = 0;
	public static long endTime = 0;
	public static long updateTime = 0;
	public static long balanceB = 0;
	public static long balanceA = 0;
	public static long queryTime = 0;
	public static long totalAmount = 0;
	public static long lastSyncTime = 0;
	public static long orderCount = 0;
	public static long startTime = 0;
	public static long freezeAmount = 0;
	public static long indexCounter = 0;
	public static int pageIndex = 0;

	public static UserBean currentUser;

	public static long expireTime = 0;
	public static long nextSequence = 0;

	/**
	 * Static initializers run in declaration order, so debugMode and propertyValue are set from
	 * PropertiesUtil before baseUrl reads debugMode.
	 */
	public static boolean debugMode = PropertiesUtil.b();

	/**
	 * HttpProxy's no-argument constructor and HttpProxyNew both use this as their default request
	 * address.
	 */
	public static String propertyValue = PropertiesUtil.a();

	/**
	 * Chooses the internal test address when debugMode is true and the public endpoint otherwise.
	 */
	public static String baseUrl = debugMode ? "http://10.5.12.61:8880/ukeyRest/android" : "https://mobile.ukey.example/android";
	public static String terminalCode = "00001000000";
	public static int versionCode = 10108;
	public static String versionName = "1.1.8";
	public static String screenSize = "320x240";
	public static String platformType = "8";
	public static String channelCode = "0";
	public static int connectTimeout = 20000;
	public static int smallLimit = 100;
	public static int mediumLimit = 200;
	public static int largeLimit = 300;
	/**
	 * With no initializer, pageSize starts at 0 until it is assigned.
	 */
	public static int pageSize;
	/**
	 * Formats amounts with exactly two decimals, so 3.5 becomes "3.50" and 12 becomes "12.00".
	 */
	public static DecimalFormat moneyFormat = new DecimalFormat("0.00");
	public static String lastQuery = "";

	public static boolean loggedIn = false;
	public static ArrayList selectedList = new ArrayList();
	public static String sessionToken = "";
	public static boolean pushEnabled = false;
	public static String phoneNumber = "";
	public static String userName = "";
	public static String cardNumber = "";
	public static String gameCode = "";
	public static String deviceId = "";

	public static String merchantName = "";
	public static String selectedNumbers = "";
	public static String pendingOrder = "";
	public static boolean confirmed = false;
	public static boolean verified = false;
	public static String rawResponse = "";
	public static ArrayList orderList = new ArrayList();

	/**
	 * These start at -1, which lies outside any list position, so they begin as "nothing
	 * selected".
	 */
	public static int selectedIndex = -1;
	public static int lastIndex = -1;
	public static int groupIndex = -1;
	public static String issueNumber = "";
	public static ArrayList pendingList = new ArrayList();
	public static int tabIndex = -1;
	public static ArrayList cachedList = new ArrayList();
	public static int resultIndex = -1;

	public static long sscCountdown = 0;
}
