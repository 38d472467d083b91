/*
 * Runs PIN pad operations (MAC calculation, encryption and decryption, master and working key
 * loading, and PIN entry). Each call builds one command object, passes it to the inherited execute
 * or executeAsync, and casts the reply to that command's nested result type. The key loaders
 * accept answer code "00" and throw DeviceRTException with code -103 for any other code. MAC input
 * longer than 3072 bytes is sent as a chain of first, next and last blocks. PIN entry stores its
 * running StartPinInputCommand in the shared request field so cancelPinInput can cancel it, and
 * return code 6 is treated as a user cancellation.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.DeviceInvokeException;
import com.newland.me11.mtype.DeviceRTException;
import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.event.DeviceEvent;
import com.newland.me11.mtype.event.DeviceEventListener;
import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;
import com.newland.me11.mtype.module.common.pin.AccountInputType;
import com.newland.me11.mtype.module.common.pin.EncryptType;
import com.newland.me11.mtype.module.common.pin.KekUsingType;
import com.newland.me11.mtype.module.common.pin.MacAlgorithm;
import com.newland.me11.mtype.module.common.pin.MacResult;
import com.newland.me11.mtype.module.common.pin.PinInput;
import com.newland.me11.mtype.module.common.pin.PinInputEvent;
import com.newland.me11.mtype.module.common.pin.PinInputResult;
import com.newland.me11.mtype.module.common.pin.PinManageType;
import com.newland.me11.mtype.module.common.pin.WorkingKey;
import com.newland.me11.mtype.module.common.pin.WorkingKeyType;
import com.newland.me11.mtype.util.Dump;

import java.util.concurrent.TimeUnit;

/**
 * 密码输入模块.
 */

public class PinInputModule extends BaseModule implements PinInput {

	public DeviceLogger logger = DeviceLoggerFactory
			.getLogger(PinInputModule.class);

	/**
	 * Holds the PIN entry command in progress. Both startStandardPinInput variants set it, and
	 * cancelPinInput reads and clears it.
	 */
	public StartPinInputCommand request;

	/**
	 * Return code that both startStandardPinInput variants treat as a cancelled entry, giving null
	 * or an empty event instead of a PIN block.
	 */
	public static final int CANCEL_CODE = 6;

	/**
	 * 构造函数.
	 * 
	 * @param deviceContext
	 *            运行时上下文.
	 */
	public PinInputModule(DeviceContext deviceContext) {
		super(deviceContext);
	}
	
	
	/**
	 * 计算MAC.
	 * @param macAlgorithm MAC算法.
	 * @param pinManageType PIN管理框架.
	 * @param workingKey 使用的工作密钥.
	 * @param data 数据.
	 * @return MAC结果.
	 */
	@Override
	public byte[] calcMac(MacAlgorithm macAlgorithm, PinManageType pinManageType, WorkingKey workingKey, byte[] data) {
		CalcMacCommand cmd = new CalcMacCommand(macAlgorithm, pinManageType, workingKey, data);
		return ((CalcMacCommand.CalcMacResult) execute(cmd)).getMac();
	}

	/**
	 * 计算MAC.
	 * @param macAlgorithm MAC算法.
	 * @param workingKey 使用的工作密钥.
	 * @param data 数据.
	 * @return MAC结果.
	 */
	@Override
	public byte[] calcMac(MacAlgorithm macAlgorithm, WorkingKey workingKey, byte[] data) {
		// Same as the overload above except that no PinManageType is passed to the command.
		CalcMacCommand cmd = new CalcMacCommand(macAlgorithm, workingKey, data);
		return ((CalcMacCommand.CalcMacResult) execute(cmd)).getMac();
	}

	/**
	 * 计算大数据MAC，超过3072字节时分块发送.
	 * @param macAlgorithm
	 *            MAC算法.
	 * @param pinManageType
	 *            PIN管理框架.
	 * @param workingKey
	 *            使用的工作密钥.
	 * @param inData
	 *            待计算MAC的数据.
	 * @return MAC计算结果.
	 */
	@Override
	public MacResult calcMacWithBigData(MacAlgorithm macAlgorithm,
                                        PinManageType pinManageType, WorkingKey workingKey, byte[] inData) {

		// Null input, or input of at most 3072 bytes, goes out as a single ONLY_BLOCK command. For
		// example, exactly 3072 bytes is one command, while 3073 bytes enters the chunking loop.
		if (inData == null || inData.length <= 3 * 1024) {
			CalcMacCommand cmd = new CalcMacCommand(
					CalcMacCommand.MacBlockType.ONLY_BLOCK, macAlgorithm,
					pinManageType, workingKey, inData);
			CalcMacCommand.CalcMacResult result = (CalcMacCommand.CalcMacResult) execute(cmd);
			return new MacResult(result.getMac(), result.getKsn());
		}

		CalcMacCommand.CalcMacResult result = null;
		boolean isFirstBlock = true;

		// Worked trace for 7000 bytes: FIRST_BLOCK takes 3072 bytes and leaves 3928, NEXT_BLOCK
		// takes 3072 and leaves 856, and LAST_BLOCK sends the final 856. For 6144 bytes,
		// FIRST_BLOCK is followed directly by LAST_BLOCK, because the remaining 3072 is not
		// greater than 3072.
		while (inData.length > 0) {
			if (isFirstBlock) {
				byte[] senToSpd = new byte[3 * 1024];
				System.arraycopy(inData, 0, senToSpd, 0, senToSpd.length);
				byte[] leftData = new byte[inData.length - senToSpd.length];
				System.arraycopy(inData, senToSpd.length, leftData, 0,
						leftData.length);
				// Reassigning inData only changes the local reference, so the caller's array is
				// never modified while the remainder shrinks.
				inData = leftData;
				CalcMacCommand cmd = new CalcMacCommand(
						CalcMacCommand.MacBlockType.FIRST_BLOCK, macAlgorithm,
						pinManageType, workingKey, senToSpd);
				isFirstBlock = false;
				result = (CalcMacCommand.CalcMacResult) execute(cmd);
			} else if (inData.length > 3 * 1024) {
				byte[] senToSpd = new byte[3 * 1024];
				System.arraycopy(inData, 0, senToSpd, 0, senToSpd.length);
				byte[] leftData = new byte[inData.length - senToSpd.length];
				System.arraycopy(inData, senToSpd.length, leftData, 0,
						leftData.length);
				inData = leftData;
				CalcMacCommand cmd = new CalcMacCommand(
						CalcMacCommand.MacBlockType.NEXT_BLOCK, macAlgorithm,
						pinManageType, workingKey, senToSpd);
				result = (CalcMacCommand.CalcMacResult) execute(cmd);
			} else {
				CalcMacCommand cmd = new CalcMacCommand(
						CalcMacCommand.MacBlockType.LAST_BLOCK, macAlgorithm,
						pinManageType, workingKey, inData);
				// An empty array ends the loop right after the last block is sent.
				inData = new byte[0];
				result = (CalcMacCommand.CalcMacResult) execute(cmd);
			}
		}

		// Only the reply to the final block is kept; earlier replies are overwritten. result is
		// non-null here because the loop runs at least once for input over 3072 bytes.
		return new MacResult(result.getMac(), result.getKsn());
	}

	/**
	 * 计算MAC.
	 * @param macAlgorithm MAC算法.
	 * @param pinManageType PIN管理框架.
	 * @param workingKey 使用的工作密钥.
	 * @param data 数据.
	 * @return MAC结果.
	 */
	@Override
	public MacResult calcMacWithKsn(MacAlgorithm macAlgorithm,
                                    PinManageType pinManageType, WorkingKey workingKey, byte[] data) {
		CalcMacCommand cmd = new CalcMacCommand(macAlgorithm, pinManageType,
				workingKey, data);
		CalcMacCommand.CalcMacResult result = (CalcMacCommand.CalcMacResult) execute(cmd);
		return new MacResult(result.getMac(), result.getKsn());
	}

	/**
	 * 终止密码输入.
	 * 
	 */
	@Override
	public void cancelPinInput() {
		// request is cleared before cancel is called, so a repeated cancelPinInput finds nothing
		// and does nothing.
		if (request != null) {
			StartPinInputCommand req = request;
			request = null;
			req.cancel();
		}
	}

	/**
	 * 解密.
	 * @param workingKey 工作密钥.
	 * @param encryptType 加密算法.
	 * @param data 密文数据.
	 * @param iv 初始向量.
	 * @return 解密结果数据.
	 */
	@Override
	public byte[] decrypt(WorkingKey workingKey, EncryptType encryptType,
			byte[] data, byte[] iv) {
		DecryptCommand cmd = new DecryptCommand(workingKey, encryptType, data, iv);
		// decrypt and encrypt use execute's default wait, unlike the master key loaders, which
		// pass 5 seconds.
		return ((DecryptCommand.DecryptResult) execute(cmd)).getData();
	}

	/**
	 * 加密.
	 * @param workingKey 工作密钥.
	 * @param encryptType 加密算法.
	 * @param data 原文数据.
	 * @param iv 初始向量.
	 * @return 密文结果数据.
	 */
	@Override
	public byte[] encrypt(WorkingKey workingKey, EncryptType encryptType,
			byte[] data, byte[] iv) {
		EncryptCommand cmd = new EncryptCommand(workingKey, encryptType, data, iv);
		return ((EncryptCommand.EncryptResult) execute(cmd)).getData();
	}

	/**
	 * 获取模块扩展类型.
	 * 
	 * @return 模块扩展类型.
	 */
	@Override
	public String getExModuleType() {
		return null;
	}

	/**
	 * @return 标准模块类型.
	 */
	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_PININPUT;
	}

	@Override
	public boolean isStandardModule() {
		return false;
	}

	/**
	 * 加载主密钥.
	 * @param kekUsingType 加载类型.
	 * @param keyIdx 密钥索引.
	 * @param keyValue 密钥数据.
	 * @return 返回数据.
	 */
	@Override
	public byte[] loadMainKey(KekUsingType kekUsingType, int keyIdx,
			byte[] keyValue) {
		LoadMainKeyCommand cmd = new LoadMainKeyCommand(kekUsingType, keyIdx, keyValue);
		// Master key loading waits with an explicit 5-second limit on execute.
		LoadMainKeyCommand.LoadMainKeyResult result = (LoadMainKeyCommand.LoadMainKeyResult) execute(cmd,5,TimeUnit.SECONDS);
		String answerCode = result.getAnswerCode();
		// Comparing with "00".equals also treats a null answer code as failure, without a
		// NullPointerException.
		if("00".equals(answerCode)){
			byte[] checkValue = result.getData();
			// The check value is logged as a hex dump before it is returned to the caller.
			logger.debug("load mk check:" + Dump.getHexDump(checkValue));
			return checkValue;
		}else{
			throw new DeviceRTException(-103, "load main key failed: AnswerCode = "
					+ answerCode);
		}

	}

	/**
	 * 加载主密钥.
	 * @param kekUsingType 加载类型.
	 * @param keyIdx 密钥索引.
	 * @param keyValue 密钥数据.
	 * @param alg MK加载类型.
	 * @return 返回数据.
	 */
	@Override
	public byte[] loadMainKey(KekUsingType kekUsingType, int keyIdx,
			byte[] keyValue, int alg) {
		LoadMainKeyCommand cmd = new LoadMainKeyCommand(kekUsingType, keyIdx,
				keyValue, alg);
		LoadMainKeyCommand.LoadMainKeyResult result = (LoadMainKeyCommand.LoadMainKeyResult) execute(cmd,5,TimeUnit.SECONDS);
		String answerCode = result.getAnswerCode();
		if("00".equals(answerCode)){
			byte[] checkValue = result.getData();
			logger.debug("load mk check:" + Dump.getHexDump(checkValue));
			return checkValue;
		}else{
			throw new DeviceRTException(-103, "load main key failed: AnswerCode = "
					+ answerCode);
		}
	}

	/**
	 * 加载工作密钥.
	 * @param workingKeyType 工作密钥业务类型.
	 * @param mkIdx 主密钥索引号.
	 * @param wkIdx 工作密钥索引号.
	 * @param keyValue 新的工作密钥.
	 * @return 返回结果数据.
	 */
	@Override
	public byte[] loadWorkingKey(WorkingKeyType workingKeyType, int mkIdx,
			int wkIdx, byte[] keyValue) {

		LoadWorkingKeyCommand cmd = new LoadWorkingKeyCommand(workingKeyType,
				mkIdx, wkIdx, keyValue);
		// Working key loading uses execute's default wait, but otherwise follows the same
		// answer-code check as the master key loaders.
		LoadWorkingKeyCommand.LoadWorkingKeyResult result = (LoadWorkingKeyCommand.LoadWorkingKeyResult) execute(cmd);
		String answerCode = result.getAnswerCode();
		if("00".equals(answerCode)){
			byte[] checkValue = result.getData();
			logger.debug("load wk check:" + Dump.getHexDump(checkValue));
			return checkValue;
		}else{
			throw new DeviceRTException(-103, "load working key failed: AnswerCode = "
					+ answerCode);
		}
	}

	/**
	 * 密文PIN输入.
	 * @param workingKey 工作密钥.
	 * @param pinManageType PIN管理框架.
	 * @param accountInputType 账号参与计算方式.
	 * @param accountNumber 账号信息.
	 * @param timeout 超时时间.
	 * @param pinLen 密文的pin长度.
	 * @param welcomeInformationTime 预留时间.
	 * @param welcomeInformationInfo 预留信息.
	 * @return 返回数据，状态非0时返回null.
	 */
	@Override
	public PinInputResult startPinInputWithoutKeyboard(WorkingKey workingKey,
			PinManageType pinManageType, AccountInputType accountInputType,
			String accountNumber, byte[] timeout, int pinLen,
			byte[] welcomeInformationTime, byte[] welcomeInformationInfo) {
		StartPinInputWithoutKeyboardCommand.PinInputWithoutKeyboardResult result = (StartPinInputWithoutKeyboardCommand.PinInputWithoutKeyboardResult) execute(new StartPinInputWithoutKeyboardCommand(workingKey, pinManageType, accountInputType, accountNumber, timeout, pinLen, welcomeInformationTime, welcomeInformationInfo));
		byte[] data = result.status;
		// Only the first status byte is compared with zero. Zero yields the PIN block and KSN; any
		// other value makes the method return null.
		if ((new byte[]{0}[0]) == (data[0])) {
			byte[] pinBlock = result.getPinBlock();
			byte[] ksn = result.getKsn();
			return new PinInputResult(pinBlock, ksn);
		} else {
			return null;
		}

	}

	/**
	 * 阻塞方式PIN输入.
	 * @param workingKey 工作密钥.
	 * @param pinManageType PIN管理框架.
	 * @param accountInputType 账号参与计算方式.
	 * @param accountNumber 账号信息.
	 * @param maxPinLen PIN的最大长度.
	 * @param keySequenceValue 随机序列数据.
	 * @param hintText 提示信息.
	 * @param timeout 超时时间.
	 * @param timeunit 超时时间单位.
	 * @return 返回结果.
	 */
	@Override
	public PinInputEvent startStandardPinInput(WorkingKey workingKey,
                                               PinManageType pinManageType, AccountInputType accountInputType,
                                               String accountNumber, int maxPinLen, byte[] keySequenceValue,
                                               boolean isInputKeyScatter, String hintText, long timeout,
                                               TimeUnit timeunit) {

		// The timeout is truncated to whole seconds, so 1500 ms becomes 1 s. The execute wait then
		// adds 3 seconds, giving 4 s.
		int timeoutSeconds = (int) timeunit.toSeconds(timeout);

		StartPinInputCommand cmd = new StartPinInputCommand(workingKey, pinManageType, accountInputType, accountNumber, maxPinLen, keySequenceValue, isInputKeyScatter, hintText, timeoutSeconds);
		// request is set before the blocking execute, so cancelPinInput can reach this command
		// while the call is still waiting.
		request = cmd;
		DeviceData resp = execute(cmd, timeoutSeconds + 3, TimeUnit.SECONDS);
		if(resp == null){
			return null;
		}
		// Key-press notifications cannot be delivered by a blocking call, so a notification reply
		// ends the call with null.
		if (resp instanceof StartPinInputCommand.PinNotificationResult) {
			logger.debug("not support notification using blocking method!");
			return null;
		}
		StartPinInputCommand.PinInputResult2 pinInputResult2 = (StartPinInputCommand.PinInputResult2) resp;
		// null is returned for no reply, for a notification and for the cancel code alike. Callers
		// cannot tell these cases apart.
		if(CANCEL_CODE == pinInputResult2.getReturnCode()){
			logger.debug("user cancel input:" + "return code:" + pinInputResult2.getReturnCode());
			return null;
		}
		PinInputEvent event = new PinInputEvent(
				pinInputResult2.getPinBlock(),pinInputResult2.getPinLength(),pinInputResult2.getKsn());
		return event;
	}

	/**
	 * 异步方式的密文PIN输入.
	 * @param workingKey 工作密钥.
	 * @param pinManageType PIN管理框架.
	 * @param accountInputType 账号参与计算方式.
	 * @param accountNumber 账号信息.
	 * @param timeout PIN的最大长度.
	 * @param usage 随机序列数据.
	 * @param inputInfo 提示信息.
	 * @param time 超时时间.
	 * @param timeunit 超时时间单位.
	 * @param listener 监听器.
	 */
	@Override
	public void startStandardPinInput(WorkingKey workingKey,
			PinManageType pinManageType, AccountInputType accountInputType,
			String accountNumber, int timeout, byte[] usage, boolean dispType,
			String inputInfo, long time, TimeUnit timeunit,
			final DeviceEventListener<PinInputEvent> listener) {
		// 超时时间换算为秒
		int timeoutSeconds = (int) timeunit.toSeconds(time);
		// The int named timeout fills the constructor position that maxPinLen fills in the
		// blocking variant, and usage and dispType fill the positions of keySequenceValue and
		// isInputKeyScatter.
		StartPinInputCommand cmd = new StartPinInputCommand(workingKey,
				pinManageType, accountInputType, accountNumber, timeout,
				usage, dispType, inputInfo, timeoutSeconds);
		// The callback turns each device response into a PinInputEvent for the listener. It
		// reports notifications as well as the final result, which the blocking variant cannot do.
		executeAsync(cmd, timeoutSeconds + 3, TimeUnit.SECONDS, listener,
				new CallbackRegistry.ResponseCallback() {
					@Override
					public DeviceEvent onResponse(DeviceData resp) {
						PinInputEvent event;
						try {
							// A null result from processResponse becomes an empty PinInputEvent.
							DeviceData data = PinInputModule.this.processResponse(resp);
							if (data == null) {
								event = new PinInputEvent();
							} else if (data instanceof StartPinInputCommand.PinNotificationResult) {
								StartPinInputCommand.PinNotificationResult pinNotificationData = (StartPinInputCommand.PinNotificationResult) data;
								// Notify code 0x0d maps to ENTER and 0x0a to BACKSPACE. Any other
								// code becomes an event carrying a DeviceInvokeException that
								// includes the code as hex.
								if (pinNotificationData.getNotifyCode() == 0x0d) {
									event = new PinInputEvent(PinInputEvent.NotifyStep.ENTER);
								} else if (pinNotificationData.getNotifyCode() == 0x0a) {
									event = new PinInputEvent(PinInputEvent.NotifyStep.BACKSPACE);
								} else {
									DeviceInvokeException dye = new DeviceInvokeException(
											"unknown notification type!"
													+ Dump.getHexDump(new byte[] { (byte) pinNotificationData
													.getNotifyCode() }));
									event = new PinInputEvent(dye);
								}
							} else {
								StartPinInputCommand.PinInputResult2 pinInputResult2 = (StartPinInputCommand.PinInputResult2) data;
								// A cancel return code gives an empty event. Otherwise the event
								// carries the PIN block, PIN length and KSN.
								if(CANCEL_CODE == pinInputResult2.getReturnCode()){
									logger.debug("user cancel input:" + "return code:" + pinInputResult2.getReturnCode());
									event = new PinInputEvent();
								}else{
									event = new PinInputEvent(
											pinInputResult2.getPinBlock(), pinInputResult2.getPinLength(), pinInputResult2.getKsn());
								}
							}
						} catch (Exception e) {
							// Any exception while building the event, including a failed cast, is
							// wrapped in the event rather than thrown out of the callback.
							event = new PinInputEvent(e);
						}
						return event;
					}
				});
		// request is assigned only after executeAsync returns, so cancelPinInput cannot reach this
		// command before then.
		request = cmd;
	}

}
