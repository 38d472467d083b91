/*
 * Names the card or reader kinds that a read can be opened for.
 */
package com.newland.me11.mtype.module.common.cardreader;

/**
 * 读卡类型
 *
*/
public enum OpenCardType
{
	SWIPER, ICCARD, NCCARD, IM81,ACARD,BCARD,M1CARD,
}
