package com.newland.me11.mtype.module.common.pin;

/**
 *	AccountInputType 卡号输入方式
 * 	USE_ACCOUNT：使用卡号明文输入；
	UNUSE_ACCOUNT：不使用卡号明文；
	USE_ACCT_HASH：使用卡号Hash；
 */
public enum AccountInputType {
	/**
	 *	使用卡号明文输入
	 */
	USE_ACCOUNT,

	
	/**
	 *	使用卡号Hash
	 */
	USE_ACCT_HASH,
	
	/**
	 *	不使用卡号明文
	 */
	UNUSE_ACCOUNT,
	/**
	 *	三维卡号输入
	 */
	THREE_DIMENSIONS;
	
}
