/*
 * Carries one card read: which card modules reported a card, the contactless card type byte and
 * the card serial number, each with a getter and a setter.
 */
package com.newland.me11.mtype.module.common.cardreader;

import com.newland.me11.mtype.ModuleType;

/**
 * 包含读卡器读卡结果.
*/
public class CardReaderResult {
	
	public ModuleType[] opencardtype;

	public byte nccardtype;

	public byte[] snr;
	
	/**
	 * 读卡器读卡结果对象.
	 * @param opencardtype 读到的卡，可能有多个
	 * @param nccardtype 非接触式卡类型.仅当opencardtype包含{@link ModuleType#COMMON_NCCARD}时有效.
	 * @param snr 卡的序列号
	 */
	
	public CardReaderResult(ModuleType[] opencardtype,byte nccardtype,byte[] snr){
		// The arrays are kept by reference, so later changes the caller makes to them show through
		// the getters.
		this.opencardtype = opencardtype;
		this.nccardtype = nccardtype;
		this.snr = snr;
	}

	public byte getNccardtype() {
		return nccardtype;
	}

	public ModuleType[] getOpencardtype() {
		return opencardtype;
	}

	public byte[] getSnr() {
		return snr;
	}

	public void setNccardtype(byte nccardtype) {
		this.nccardtype = nccardtype;
	}

	public void setOpencardtype(ModuleType[] opencardtype) {
		this.opencardtype = opencardtype;
	}

	public void setSnr(byte[] snr) {
		this.snr = snr;
	}


}
