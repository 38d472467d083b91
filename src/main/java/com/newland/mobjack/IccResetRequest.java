/*
 * Request that resets the smart card in a given slot and of a given type; the response returns the
 * card's ATR bytes.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.iccard.ICCardSlot;
import com.newland.me11.mtype.module.common.iccard.ICCardType;

/**
 * 智能卡复位请求命令<br/>
 */
@CommandDef(code = { (byte) 0xE1, 0x03 }, responseClass = IccResetRequest.IccResetResponse.class)
public class IccResetRequest extends BaseCommand {

	@FieldDef(name = "卡Slot", index = 0, maxLength = 1, minLength = 1, codec = CardSlotConverter.class)
	public ICCardSlot slot;

	@FieldDef(name = "卡类型", index = 1, maxLength = 1, minLength = 1, codec = CardTypeConverter.class)
	public ICCardType iCCardType;

	/**
	 * 创建智能卡复位请求命令<br/>
	 * 
	 * @param slot
	 *            卡槽
	 * @param iCCardType
	 *            卡类型
	 */
	public IccResetRequest(ICCardSlot slot, ICCardType iCCardType) {

		this.slot = slot;
		this.iCCardType = iCCardType;
	}

	@DataTag
	public static class IccResetResponse extends BaseData {
		/**
		 * Variable-length field capped at 200; getAtr returns this array itself, so changes made
		 * by a caller show up in the response.
		 */
		@FieldDef(name = "ATR", index = 0, maxLength = 200, codec = ByteArrayCodec.class)
		public byte[] atr;

		/**
		 * 获取智能卡复位后的atr<br/>
		 * 
		 * @return 智能卡atr信息
		 */
		public byte[] getAtr() {
			return atr;
		}
	}

}
