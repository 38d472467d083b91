package com.newland.me11.mtype.module.common.pin;

/**
 * MAC算法
 * <ul>
 * 	<li>MAC_X99 传统密钥体系中CBC模式的MAC算法
 *  <li>MAC_X919 传统密钥体系中CBC模式的X9.19MAC算法
 *  <li>MAC_ECB 传统密钥体系中ECB模式MAC算法
 *  <li>MAC_9606 传统密钥体系中CBC模式的金融IC卡规范的MAC算法
 *  <li>DISPERSE_MAC_X99 分散密钥体系中CBC模式的MAC算法
 *  <li>DISPERSE_MAC_X919 分散密钥体系中CBC模式的X9.19MAC算法
 *  <li>DISPERSE_MAC_ECB 分散密钥体系中ECB模式的MAC算法
 *  <li>DISPERSE_MAC_9606 分散密钥体系中CBC模式的金融IC卡规范的MAC算法
 * </ul>
 * 
 * 
 *
 */
public enum MacAlgorithm{
	/** 传统密钥体系中CBC模式的MAC算法 */
	MAC_X99,
	/** 传统密钥体系中CBC模式的X9.19MAC算法 */
	MAC_X919,
	/** 传统密钥体系中ECB模式MAC算法 */
	MAC_ECB,
	/** 传统密钥体系中CBC模式的金融IC卡规范的MAC算法 */
	MAC_9606,
	/** 分散密钥体系中CBC模式的MAC算法 */
	DISPERSE_MAC_X99,
	/** 分散密钥体系中CBC模式的X9.19MAC算法 */
	DISPERSE_MAC_X919,
	/** 分散密钥体系中ECB模式的MAC算法 */
	DISPERSE_MAC_ECB,
	/** 分散密钥体系中CBC模式的金融IC卡规范的MAC算法 */
	DISPERSE_MAC_9606;
	
}
