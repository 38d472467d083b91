package com.newland.me11.mtype.module.common.pin;

/**
 * WorkingKeyType 所有支持的工作密钥类型
 * <ul>
 * <li>DATAENCRYPT数据加密密钥
 * <li>PININPUT PIN输入密钥
 * <li>MAC MAC校验密钥
 * </ul>
 */
public enum WorkingKeyType {
		/**
		 * Declaration order fixes ordinal(). Reordering changes any value derived from it.
		 */
		DATAENCRYPT,//数据加密密钥
		PININPUT,//PIN输入密钥
		MAC//MAC校验密钥	
}
