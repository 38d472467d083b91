/*
 * Holds a card search result made of a card type byte, the card serial number and the ATQA bytes,
 * and maps the type byte to a Chinese card name.
 */
package com.newland.me11.mtype.module.common.quickpass;

/**
 * 快速交易寻卡结果
 */
public class QPResult {

	public byte qpCardType;
	public byte[] cardSerialNo;
	public byte[] ATQA;
	
	public QPResult(byte qpCardType, byte[] cardSerialNo, byte[] atqa) {
		this.qpCardType = qpCardType;
		this.cardSerialNo = cardSerialNo;
		ATQA = atqa;
	}

	public byte[] getATQA() {
		return ATQA;
	}

	public byte[] getCardSerialNo() {
		return cardSerialNo;
	}

	/**
	 * 获取卡类型中文名称
	 * */
	public String getQpCardName() {
		switch (qpCardType) {
			case 0x0A :
				return "A卡";
			case 0x0B :
				return "B卡";
			case 0x0C :
				return "M1卡";
			// Any byte other than 0x0A, 0x0B or 0x0C gives null, so callers must check the name
			// before using it.
			default :
				return null;
		}
	}

	/**
	 * <li>当qpCardType=0x0A，表示A卡</li>
	 * <li>当qpCardType=0x0B，表示B卡</li>
	 * <li>当qpCardType=0x0C，表示M1卡</li>
	 * @return 卡类型
	 * */
	public byte getQpCardType() {
		return qpCardType;
	}
	
}
