/*
 * Carries card data from an EMV transaction as strings, with each field tied through EmvTagDefined
 * to a tag number. The constructor fills four of the five fields. cardBalance has no setter, so it
 * stays null unless something assigns the public field directly.
 */
package com.newland.me11.mtype.module.common.emv;

/**
 * EMV卡信息.<br>
 */
public class EmvCardInfo extends AbstractEmvPackage {
	/** 银行卡的主账号 **/
	@EmvTagDefined(tag = 90)
	public String cardNo;

	/** 卡序列号 **/
	@EmvTagDefined(tag = 24372)
	public String card_sequence_number;

	/** 银行卡有效期 **/
	@EmvTagDefined(tag = 24356)
	public String cardExpirationDate;

	/** 接口设备序列号 **/
	@EmvTagDefined(tag = 40734)
	public String interface_device_serial_number;

	/** 卡余额(仅qPBOC应用时有效) **/
	@EmvTagDefined(tag = 40825)
	public String cardBalance;

	/**
	 * The argument order differs from the field order: the interface device serial number comes
	 * second and the card sequence number third. Since all four are Strings, swapping them
	 * compiles silently.
	 */
	public EmvCardInfo(String cardNo, String interface_device_serial_number, String card_sequence_number,
					   String cardExpirationDate) {
		this.cardNo = cardNo;
		this.interface_device_serial_number = interface_device_serial_number;
		this.card_sequence_number =card_sequence_number;
		this.cardExpirationDate = cardExpirationDate;
	}

	/**
	 * 获取卡余额(仅qPBOC应用时有效)。
	 * 
	 * @return 卡余额
	 */
	public String getCardBalance() {
		// Returns null unless cardBalance was assigned directly.
		return cardBalance;
	}

	/**
	 * 获取银行卡有效期。
	 * 
	 * @return 银行卡有效期
	 */
	public String getCardExpirationDate() {
		return cardExpirationDate;
	}

	/**
	 * 获取银行卡主账号。
	 * 
	 * @return 银行卡主账号
	 */
	public String getCardNo() {
		return cardNo;
	}

	/**
	 * 获取卡序列号。
	 * 
	 * @return 卡序列号
	 */
	public String getCard_sequence_number() {
		return card_sequence_number;
	}

	public String getInterface_device_serial_number() {
		return interface_device_serial_number;
	}
}
