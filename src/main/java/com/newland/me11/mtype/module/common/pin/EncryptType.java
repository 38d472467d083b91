package com.newland.me11.mtype.module.common.pin;

/**
 * EncryptType 更新主密钥与主密钥加密算法
 * <ul>
 * <li>CBC 一般密钥体系, 使用CBC模式
 * <li>ECB 一般密钥体系, 使用ECB模式
 * <li>DISPERSE_CBC 分散密钥体系, 使用CBC模式
 * <li>DISPERSE_ECB 分散密钥体系, 使用ECB模式
 * </ul>
 * 
 * 
 */
public enum EncryptType{
	/**
	 * 一般密钥体系, 使用CBC模式
	 */
	CBC,
	/**
	 * 一般密钥体系, 使用ECB模式
	 */
	ECB,
	/**
	 * 分散密钥体系, 使用CBC模式
	 */
	DISPERSE_CBC,
	/**
	 * 分散密钥体系, 使用ECB模式
	 */
	DISPERSE_ECB
}
