package com.newland.me11.mtype.module.common.iccard;

/**
 * 插卡情况
 */
public enum ICCardSlotState {
    
	/**
	 * 未插卡
	 */
	NO_CARD ,
    
	/**
	 * 已插卡
	 */
	CARD_INSERTED 
	,	/**
	 * 已插卡并且已通电
	 */
	CARD_POWERED
}
