package com.newland.me11.mtype.module.common.pin;

/**
 * PinManageType PIN密钥体系
 * 
 */
public enum PinManageType {
	/**
	 * MKSK 主密钥、工作密钥体系
	 */
	MKSK,
	/**
	 * DUKPT DUKPT密钥体系
	 */
	DUKPT,
	/**
	 * FIXED 固定密钥体系
	 */
	FIXED
}
