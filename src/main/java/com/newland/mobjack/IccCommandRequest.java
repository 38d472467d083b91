/*
 * Request that sends a command to the smart card in a given slot and of a given card type, and
 * returns the card's reply bytes.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.iccard.ICCardSlot;
import com.newland.me11.mtype.module.common.iccard.ICCardType;

/**
 * 智能卡APDU指令传输请求命令<br/>
 */
@CommandDef(code = { (byte) 0xE1, 0x05 }, responseClass = IccCommandRequest.IccCommandResponse.class)
public class IccCommandRequest extends BaseCommand {

	// Slot and card type go first as one-byte fields in index order, and the command bytes follow
	// them.
	@FieldDef(name = "卡Slot", index = 0, maxLength = 1, minLength = 1, codec = CardSlotConverter.class)
	public ICCardSlot slot;

	@FieldDef(name = "卡类型", index = 1, maxLength = 1, minLength = 1, codec = CardTypeConverter.class)
	public ICCardType iCCardType;

	// Command bytes, at most 1024; the constructor stores the caller's array as passed.
	@FieldDef(name = "数据", index = 2, maxLength = 1024, codec = ByteArrayCodec.class)
	public byte[] req;

	/**
	 * 创建智能卡APDU指令传输请求命令<br/>
	 * 
	 * @param slot
	 *            卡槽
	 * @param iCCardType
	 *            卡类型
	 * @param request
	 *            向卡中发送的指令
	 */
	public IccCommandRequest(ICCardSlot slot, ICCardType iCCardType, byte[] request) {

		this.slot = slot;
		this.iCCardType = iCCardType;
		this.req = request;
	}

	@DataTag
	public static class IccCommandResponse extends BaseData {
		/**
		 * Raw reply bytes from the card, at most 1024.
		 */
		@FieldDef(name = "应答数据", index = 0, maxLength = 1024, codec = ByteArrayCodec.class)
		public byte[] response;

		/**
		 * 获取智能卡响应数据<br/>
		 * 
		 * @return 响应数据
		 */
		public byte[] getResponse() {
			return response;
		}
	}
}
