/*
 * Provides the device's EMV operations. Configuration calls for terminal parameters, AIDs, CA
 * public keys and EMV mode each wrap a command object and pass it to the inherited execute method.
 * Query calls merge the caller's tags with the tags the result type needs, encode them with
 * toTagBytes, and read the typed response under the 48-second timeout. getAccountInfo runs a whole
 * EmvController flow synchronously: it blocks on a SyncTransListener until a callback reports
 * completion or an error, or the timeout passes. The online PIN config is only kept in a volatile
 * field for its getter.
 */
package com.newland.me.emv;

import com.newland.me.cmd.emv.AidCommand;
import com.newland.me.cmd.emv.CaPublicKeyCommand;
import com.newland.me.cmd.emv.EmvModeCommand;
import com.newland.me.cmd.emv.QueryTagsCommand;
import com.newland.me.cmd.emv.SectionProvider;
import com.newland.me.cmd.emv.StartTransactionCommand;
import com.newland.me.cmd.emv.SwipeSession;
import com.newland.me11.mtype.DeviceRTException;
import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.emv.AIDConfig;
import com.newland.me11.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.me11.mtype.module.common.emv.CAPublicKey;
import com.newland.me11.mtype.module.common.emv.EmvCardInfo;
import com.newland.me11.mtype.module.common.emv.EmvControllerListener;
import com.newland.me11.mtype.module.common.emv.EmvModule;
import com.newland.me11.mtype.module.common.emv.EmvTagRef;
import com.newland.me11.mtype.module.common.emv.EmvTransController;
import com.newland.me11.mtype.module.common.emv.EmvTransInfo;
import com.newland.me11.mtype.module.common.emv.EmvTransferException;
import com.newland.me11.mtype.module.common.emv.OnlinePinConfig;
import com.newland.me11.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.me11.mtype.module.common.emv.TerminalConfig;
import com.newland.me11.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractDevice;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.common.emv.tag.DefaultTagRefTable;
import com.newland.mtypex.common.emv.tag.TagRefTable;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class DefaultEmvModule extends AbstractModule implements EmvModule {
	/**
	 * Shared limit in seconds for tag queries, transaction starts, second issuance and the
	 * blocking wait in SyncTransListener.awaitResult.
	 */
	public static final int TIMEOUT_SECONDS = 48;

	/**
	 * Concatenates the ISOUtils.intToBytes(tag, true) encoding of each tag in the set's iteration
	 * order. A HashSet argument gives no fixed order. An empty set yields an empty array, and a
	 * null set throws NullPointerException at the loop.
	 */
	public static byte[] toTagBytes(Set<Integer> tagSet) {
		ByteArrayOutputStream tagBytes = new ByteArrayOutputStream();
		for (Integer tagInt : tagSet) {
			byte[] individualTagBytes = ISOUtils.intToBytes(tagInt, true);
			try {
				tagBytes.write(individualTagBytes);
			} catch (IOException e) {
				throw new DeviceRTException(-100,
						"init trans context required tag failed!");
			}
		}
		return tagBytes.toByteArray();
	}

	public DefaultEmvModule(AbstractDevice devService) {
		super(devService);
	}

	/**
	 * 同步模式获取emv交易的执行结果
	 */
	@Override
	public EmvCardInfo getAccountInfo(Set<Integer> tags) {
		// A fresh listener per call keeps results of separate calls apart; the controller reports
		// into it through its callbacks.
		SyncTransListener syncTransListener = new SyncTransListener();
		EmvController emvController = new EmvController(this.getOwner(),
				syncTransListener, EmvStep.ON_WAITING_TO_FINISHED);
		emvController.startEmv(new BigDecimal("0.00"), null, false);
		try {
			syncTransListener.awaitResult();
		} catch (InterruptedException e) {
			// Restores the interrupt flag; execution then falls through to the result checks, so
			// an interruption with no result returns null.
			Thread.currentThread().interrupt();
		}
		// finished is true only when onEmvFinished reported success. A failed finish sets cardInfo
		// but leaves finished false, so it reaches the error check.
		if (syncTransListener.finished) {
			return syncTransListener.cardInfo;
		} else if (syncTransListener.error != null) {
			throw new EmvTransferException("failed to get acct info!",
					syncTransListener.error);
		}
		// Reached on timeout, on interruption, or on an unsuccessful finish with no error
		// recorded.
		return null;
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_EMV;
	}

	/**
	 * One static table shared by every instance for tag reference lookups.
	 */
	public static final TagRefTable TAG_REF_TABLE = new DefaultTagRefTable();

	@Override
	public EmvTagRef getSystemSupportTagRef(int tag) {
		return (EmvTagRef) TAG_REF_TABLE.getTagRefs().get(tag);
	}

	/**
	 * 启动emv交易
	 */
	public EmvTransInfo startTransaction(TransInfoPackage transInfoPackage) {
		return ((StartTransactionCommand.Response) this.execute(new StartTransactionCommand(
				transInfoPackage), TIMEOUT_SECONDS, TimeUnit.SECONDS)).getTransInfo();
	}

	/**
	 * 第二次发卡接口
	 */
	public EmvTransInfo startSecondIssuance(
			SecondIssuanceRequest secondIssuanceRequest) {
		// Second issuance is sent as a SwipeSession command; the response is cast to
		// SwipeSession.Response.
		return ((SwipeSession.Response) this
				.execute(new SwipeSession(
						secondIssuanceRequest), TIMEOUT_SECONDS, TimeUnit.SECONDS))
				.getTransInfo();
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}

	/**
	 * 获取绑定tag的返回数据
	 */
	public EmvTransInfo queryTransInfo(Set<Integer> tags) {
		//对emv执行过程中需要用到的tag也做一次配置，以满足结果顺利返回
		Set<Integer> tagSet = new HashSet<Integer>();
		// The HashSet drops duplicates, so a caller tag that is also one of EmvTransInfo's
		// relative tags is requested only once.
		tagSet.addAll(tags);
		tagSet.addAll(new EmvTransInfo().getRelativeTags());
		return ((QueryTagsCommand.Response) this.execute(new QueryTagsCommand(
				toTagBytes(tagSet)), TIMEOUT_SECONDS, TimeUnit.SECONDS)).getTransInfo();
	}

	/**
	 * Turns controller callbacks into a blocking result. cardInfo, error and finished are written
	 * under lock. Every interactive request callback throws, because this flow expects none of
	 * them.
	 */
	public class SyncTransListener implements EmvControllerListener {
		public boolean finished = false;

		public Object lock = new Object();

		/**
		 * The deadline is fixed once. Each wake-up recomputes the remaining time and loops,
		 * because wait can return early. For example, a wake-up after 10 s with nothing set leaves
		 * 38000 ms to wait. The left > 0 check also prevents calling wait(0), which would wait
		 * with no limit.
		 */
		public void awaitResult() throws InterruptedException {
			synchronized (lock) {
				long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(TIMEOUT_SECONDS);
				long left = deadline - System.currentTimeMillis();
				while (cardInfo == null && error == null && left > 0) {
					lock.wait(left);
					left = deadline - System.currentTimeMillis();
				}
			}
		}

		/**
		 * Set by onEmvFinished whether or not the flow succeeded; a non-null value ends the wait.
		 */
		public EmvCardInfo cardInfo;

		/**
		 * Set by onError; a non-null value ends the wait and becomes the cause of the
		 * EmvTransferException.
		 */
		public Throwable error;

		@Override
		public void onRequestSelectApplication(EmvTransController emvTransController,
				EmvTransInfo transInfo) throws Exception {
			throw new EmvTransferException("not expect invoking!");
		}

		@Override
		public void onRequestPinEntry(EmvTransController emvTransController,
				EmvTransInfo transInfo) throws Exception {
			throw new EmvTransferException("not expect invoking!");
		}

		@Override
		public void onRequestOnline(EmvTransController emvTransController,
				EmvTransInfo transInfo) throws Exception {
			throw new EmvTransferException("not expect invoking!");
		}

		@Override
		public void onEmvFinished(boolean isSuccess, EmvTransInfo transInfo)
				throws Exception {
			// Setting cardInfo under the lock before notify ensures awaitResult's loop condition
			// sees it. notify is enough because only the thread in getAccountInfo waits on this
			// lock.
			synchronized (lock) {
				finished = isSuccess;
				cardInfo = new EmvCardInfo(transInfo.getCardNo(),
						transInfo.getInterface_device_serial_number(),
						transInfo.getCardSequenceNumber(),
						transInfo.getCardExpirationDate());
				lock.notify();
			}
		}

		@Override
		public void onError(EmvTransController emvTransController, Exception exception) {
			synchronized (lock) {
				error = exception;
				lock.notify();
			}
		}

		@Override
		public void onRequestTransferConfirm(EmvTransController emvTransController, EmvTransInfo transInfo) throws Exception {
			throw new EmvTransferException("not expect invoking!");
		}

		@Override
		public void onFallback(EmvTransInfo transInfo) throws Exception {
			throw new EmvTransferException("not expect invoking!");
		}
	}

	/**
	 * 对终端参数进行配置
	 */
	@Override
	public void setTrmnlParams(TerminalConfig terminalConfig) {
		// Uses the execute overload without a timeout argument, unlike the query and start calls.
		this.execute(new SectionProvider(terminalConfig));
	}

	/**
	 * 添加aid
	 */
	@Override
	public void addAID(AIDConfig aidConfig) {
		this.execute(AidCommand.add(aidConfig));
	}

	/**
	 * volatile so a config set by one thread is visible to another reading it through
	 * getOnlinePinConfig.
	 */
	public volatile OnlinePinConfig onlinePinConfig = null;

	@Override
	public void setOnlinePinConfig(OnlinePinConfig onlinePinConfig) {
		this.onlinePinConfig = onlinePinConfig;
	}

	/**
	 * 获取绑定tag的card返回数据
	 */
	public EmvCardInfo queryCardInfo(Set<Integer> tags) {
		Set<Integer> tagSet = new HashSet<Integer>();
		tagSet.addAll(tags);
		// Same merge as queryTransInfo, but with the tags EmvCardInfo relates to, and the result
		// is read with getCardInfo.
		tagSet.addAll(AbstractEmvPackage.getRelativeTags(EmvCardInfo.class));
		return ((QueryTagsCommand.Response) this.execute(new QueryTagsCommand(
				toTagBytes(tagSet)), TIMEOUT_SECONDS, TimeUnit.SECONDS)).getCardInfo();
	}

	/**
	 * 清除所有的aid
	 */
	@Override
	public void clearAllAID() {
		this.execute(AidCommand.clearAll());
	}

	/**
	 * 清除ca公钥
	 */
	@Override
	public void clearAllCAPublicKey(byte[] rid) {
		this.execute(CaPublicKeyCommand.clearAll(rid));
	}

	/**
	 * 删除交易aid
	 */
	@Override
	public void deleteAID(byte[] aid) {
		this.execute(AidCommand.delete(aid));
	}

	/**
	 * 删除ca公钥
	 */
	@Override
	public void deleteCAPublicKey(byte[] rid, int index) {
		this.execute(CaPublicKeyCommand.delete(rid, index));
	}

	/**
	 * 获取高级emv控制流对象
	 */
	@Override
	public EmvTransController getEmvTransController(
			EmvControllerListener emvControllerListener) {
		// Returns a new controller per call, driven by the caller's listener and created without
		// the step argument used in getAccountInfo.
		return new EmvController(this.getOwner(), emvControllerListener);
	}

	/**
	 * 增加ca公钥
	 */
	@Override
	public void addCAPublicKey(byte[] rid, CAPublicKey caPublicKey) {
		this.execute(CaPublicKeyCommand.add(rid, caPublicKey));
	}

	/**
	 * 设置emv模式
	 * 
	 * @param enable
	 *            emv模式
	 */
	public void setEmvEnabled(boolean enable) {
		this.execute(new EmvModeCommand(enable));
	}

	public OnlinePinConfig getOnlinePinConfig() {
		return onlinePinConfig;
	}
}
