/*
 * Request naming a card slot and card type, sent to power that card down; its response has no
 * fields.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.iccard.ICCardSlot;
import com.newland.me11.mtype.module.common.iccard.ICCardType;

/**
 * 智能卡下电请求命令<br/>
 */
@CommandDef(code = { (byte) 0xE1, 0x04 }, responseClass = IccPowerRequest.IccPowerResponse.class)
public class IccPowerRequest extends BaseCommand {

	// Same two one-byte fields, in the same order, as IccResetRequest and IccCommandRequest.
	@FieldDef(name = "卡Slot", index = 0, maxLength = 1, minLength = 1, codec = CardSlotConverter.class)
	public ICCardSlot slot;

	@FieldDef(name = "卡类型", index = 1, maxLength = 1, minLength = 1, codec = CardTypeConverter.class)
	public ICCardType iCCardType;

	/**
	 * 创建智能卡下电请求命令<br/>
	 * 
	 * @param slot
	 *            卡槽
	 * @param iCCardType
	 *            卡类型
	 */
	public IccPowerRequest(ICCardSlot slot, ICCardType iCCardType) {

		this.slot = slot;
		this.iCCardType = iCCardType;
	}

	@DataTag
	public static class IccPowerResponse extends BaseData {
	}
}
