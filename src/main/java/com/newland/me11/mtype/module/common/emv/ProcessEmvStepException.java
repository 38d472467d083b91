/*
 * Signals a failed EMV flow step: it keeps the caller's processing code alongside the message,
 * while the parent exception always reports device error code -107.
 */
package com.newland.me11.mtype.module.common.emv;

public class ProcessEmvStepException extends EmvTransferException {

	public static final long serialVersionUID = -8435963120933288513L;

	/** 流程处理码 */
	public int              processingCode      = 0;

	/***
	 * @param processingCode
	 *            处理代码
	 * @param message
	 *            错误消息
	 */
	public ProcessEmvStepException(int processingCode, String message) {
		super(message);
		// The only constructor sets this, so the default 0 remains only when 0 is passed.
		this.processingCode = processingCode;
	}

	/***
	 * @return 流程处理码
	 */
	public int getProcessingCode() {
		return processingCode;
	}
}
