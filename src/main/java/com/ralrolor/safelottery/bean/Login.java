package com.ralrolor.safelottery.bean;

/**
 * 表示用户登录信息：登录结果和用户名。
 */
public final class Login {

	/**
	 * 登录结果。
	 */
	public int code;

	/**
	 * 登录失败的提示消息，为null表示登录成功。
	 */
	public String message;

	/**
	 * 用户登录后，获得的身份标识。
	 */
	public String sessionId;

	/**
	 * 当前登录用户的用户名。
	 */
	public String userName;

	/**
	 * 账户类型 账户的类型, 可用值 -1:空(默认) 0:代理账户 1:普通账户 2:注册账户 3:注册而未通过风控的账户
	 */
	public int userType;

}
