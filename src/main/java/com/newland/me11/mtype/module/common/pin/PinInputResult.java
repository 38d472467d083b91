/*
 * Carries the output of PIN entry: the PIN block and a KSN, both byte arrays held by reference and
 * replaceable through the setters.
 */
package com.newland.me11.mtype.module.common.pin;

/**
 * PinInputResult PIN输入结果
 * <ul>
 * <li>PINBLOCK
 * <li>KSN
 * </ul>
 */
public class PinInputResult {
	public byte[] pinblock;
	public byte[] KSN;

	public PinInputResult(byte[] pinblock, byte[] ksn) {
		this.pinblock = pinblock;
		this.KSN = ksn;
	}

	public byte[] getKSN() {
		return KSN;
	}

	public byte[] getPinblock() {
		return pinblock;
	}

	public void setKSN(byte[] ksn) {
		KSN = ksn;
	}

	public void setPinblock(byte[] pinblock) {
		this.pinblock = pinblock;
	}

}
