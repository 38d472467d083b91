/*
 * Runs one EMV card transaction on the device's EMV module as a small step machine. A start call
 * builds a TransInfoPackage from the amounts, after checking that the card reader's last read
 * listed an IC or NC card module. advanceStep then moves currentStep forward; the only step it
 * executes is ON_WAITING_TO_FINISHED, which calls emvModule.startTransaction and hands the result
 * code to WaitingStepHandler. That code leads to approval, abort, an online request, fallback or
 * an error. Listener callbacks run on a shared static thread pool, and failures are routed through
 * onFailure, which finishes the module and reports the error.
 */
package com.newland.me.emv;

import com.newland.me.cardreader.CardReaderImpl;
import com.newland.me11.mtype.Device;
import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;
import com.newland.me11.mtype.module.common.emv.EmvCardInfo;
import com.newland.me11.mtype.module.common.emv.EmvControllerListener;
import com.newland.me11.mtype.module.common.emv.EmvTransController;
import com.newland.me11.mtype.module.common.emv.EmvTransInfo;
import com.newland.me11.mtype.module.common.emv.EmvTransferException;
import com.newland.me11.mtype.module.common.emv.OnlinePinConfig;
import com.newland.me11.mtype.module.common.emv.ProcessEmvStepException;
import com.newland.me11.mtype.module.common.emv.SecondIssuanceRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class EmvController
  implements EmvTransController
{
	public DefaultEmvModule emvModule;
	
	public EmvControllerListener listener;
	
	public Device device;
	
	/**
	 * Volatile because listener callbacks and onFailure run on pool threads and read or change it.
	 * Only finishEmv sets FINISHED, so that value marks a transaction already closed.
	 */
	public volatile EmvStep currentStep = EmvStep.PREPARED;
	
	public TransInfoPackage request;
	
	/**
	 * Keyed by step: advanceStep looks up the handler for the step it has just entered.
	 * registerHandlers puts a WaitingStepHandler under ON_WAITING_TO_FINISHED.
	 */
	public final TreeMap<EmvStep, StepCallback> stepHandlers = new TreeMap<EmvStep,EmvController.StepCallback>();
	
	/**
	 * Set by StepHandler when the waiting step returns RESULT_REQUEST_ONLINE; advanceStep then
	 * goes to ON_ONLINEREQUEST instead of FINISHED.
	 */
	public boolean onlineRequired = false;
	
	/**
	 * When set, advanceStep ends the transaction as approved whenever it is called while
	 * currentStep's ordinal is not past this step's ordinal.
	 */
	public EmvStep startStep = null;
	
	/**
	 * Codes compared with getExecuteRslt(). RESULT_SUCCESS and RESULT_CONTINUE share 0, and
	 * RESULT_ONLINE and RESULT_APPROVED share 1.
	 */
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_ONLINE = 1;
	/**
	 * Written into the request's extra F field just before the waiting step starts the
	 * transaction.
	 */
	public static final int STEP_LIMIT = 6;
	public static final int RESULT_CONTINUE = 0;
	public static final int RESULT_APPROVED = 1;
	public static final int RESULT_ABORTED = 2;
	public static final int RESULT_REQUEST_ONLINE = 3;
	public static final int RESULT_RETRY = 4;
	public static final int RESULT_UNKNOWN = 255;
	public static final int RESULT_FALLBACK = 254;
	/**
	 * Read by enterSecondIssuance; it must be assigned before advanceStep reaches
	 * ON_SECONDISSUANCE, otherwise that step fails.
	 */
	public SecondIssuanceRequest pendingSecondIssuance;



	public static DeviceLogger logger = DeviceLoggerFactory.getLogger(EmvController.class);

			public static final int CORE_POOL_SIZE = 5;

			public static final int MAX_POOL_SIZE = 64;

			public static final int KEEP_ALIVE_TIME = 1;

			/**
			 * With this bounded queue of 10, tasks beyond the 5 core threads queue first; once the
			 * queue is full, new threads are created up to 64, and past that execute throws
			 * RejectedExecutionException under the default policy.
			 */
			public static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(
					10);

			public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {

				public final AtomicInteger counter = new AtomicInteger(1);

				@Override
				public Thread newThread(Runnable r) {
					return new Thread(r, "EMV EXECUTOR -" + counter.getAndIncrement());
				}
			};

			/**
			 * Static, so every controller's listener callbacks share these threads and run in
			 * parallel with the code that posted them. Threads above the core count exit after one
			 * idle second.
			 */
			public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(
					CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, WORK_QUEUE,
					THREAD_FACTORY);

	public EmvController(Device device,EmvControllerListener listener) {
		this.listener = listener;
		this.device = device;
		this.emvModule = (DefaultEmvModule)device.getStandardModule(ModuleType.COMMON_EMV);
		registerHandlers();
	}
	public EmvController(Device device,EmvControllerListener listener,EmvStep startStep) {
		this(device, listener);
		this.startStep = startStep;
		registerHandlers();
	}
	/**
	 * 	注册handlers，持有每个步骤的处理器
	 */
	private void registerHandlers(){
		//结束状态处理器
		stepHandlers.put(EmvStep.ON_WAITING_TO_FINISHED, new WaitingStepHandler());
	}
	@Override
	public void startEmv(BigDecimal amount, BigDecimal otheramount,
						boolean forceOnline) {		
		// A positive other amount selects transaction type 4 and keeps the amount; null, zero or
		// negative drops it and uses type 0. For example, 5.00 gives type 4, while 0.00 gives type
		// 0. Amount type is 1 on both paths.
		if(otheramount != null && otheramount.compareTo(new BigDecimal("0.00")) > 0){
			startTransaction(4, 1, amount, otheramount , forceOnline);
		}else{
			startTransaction(0, 1, amount, null, forceOnline);	
		}				
	}
	@Override
	public void startEmv(int transType, int amountType, BigDecimal amount,
						boolean forceOnline) {
		startTransaction(transType, amountType, amount, null , forceOnline);
	
	}
	public void startTransaction(int transType, int amountType, BigDecimal amount, BigDecimal otheramount,
			boolean forceOnline) {
		// prepareTransaction runs outside advanceStep's try block, so a missing card reader state,
		// a read without IC or NC card, or an out-of-range amount throws to the caller instead of
		// being reported through onError.
		prepareTransaction(transType, amountType, amount, otheramount , forceOnline);
		advanceStep(null);	
	}
	@Override
	public void cancelEmv() {
		emvModule.setEmvEnabled(false);
	}

	@Override
	public void cancelEmv(boolean forceComplete) {
		emvModule.setEmvEnabled(forceComplete);
	}

	@Override
	public void selectApplication(byte[] selectIndex) {
		throw new UnsupportedOperationException("not support this application yet!");
	}

	@Override
	public void transferConfirm(boolean confirm) {
		throw new UnsupportedOperationException("not support this application yet!");
	}

	@Override
	public void sendPinInputResult(byte[] sendPinInputResult) {
		throw new UnsupportedOperationException("not support this application yet!");
	}

	@Override
	public EmvCardInfo getCardInfo(Set<Integer> excludes) {
		return emvModule.queryCardInfo(excludes);
	}

	@Override
	public EmvTransInfo getTransferInfo(Set<Integer> excludes) {
		return emvModule.queryTransInfo(excludes);
	}

	/**
	 * Code 1 reports approval, and 2 or 4 report a failed finish. A null code, any other value, or
	 * an exception from the module goes to onFailure. The returned info is null when the module
	 * call itself threw.
	 */
	@Override
	public EmvTransInfo secondIssuance(SecondIssuanceRequest request) {
		EmvTransInfo transInfo = null;
		try {
			transInfo = emvModule.startSecondIssuance(request);
			Integer processCode = transInfo.getExecuteRslt();
			if (processCode == null) {
				throw new ProcessEmvStepException(-1, "processing meet unknown rslt: processCode == null");
			}
			switch (processCode) {
			case RESULT_APPROVED:
				finishAndNotify(true, transInfo);
				break;
			case RESULT_ABORTED:
			case RESULT_RETRY:
				finishAndNotify(false, transInfo);
				break;
			default:
				throw new ProcessEmvStepException(processCode, "unknown processingCode:" + processCode + ",currentStep:"
						+ currentStep);
			}
		} catch (Exception e) {
			onFailure(e);
		}
		return transInfo;
	}
	
	private String formatAmount(BigDecimal amount) {
		// Converts to minor units: rounds half up to two decimals, then multiplies by 100, so
		// 12.345 becomes 12.35 and then "1235". Values above twelve digits are rejected.
		long centalAmount = amount.setScale(2, RoundingMode.HALF_UP).multiply(new BigDecimal("100")).toBigInteger()
				.longValue();
		if (centalAmount > 999999999999L)
			throw new IllegalArgumentException("amt out of range:" + centalAmount);
		System.out.println("金额：" + Long.toString(centalAmount));
		return Long.toString(centalAmount);
	}
	private void prepareTransaction(int transType, int amountType, BigDecimal amountAuthorized,
			BigDecimal amountOther, boolean forceOnline) {
		request = new TransInfoPackage();
		CardReaderImpl cardReader = getCardReader();

		if (cardReader.getModuleTypes() == null) {
			throw new EmvTransferException("get last cardread state failed!");
		}
		// Only a last read that lists COMMON_ICCARD or COMMON_NCCARD may start the flow; otherwise
		// it is rejected as magnetic.
		if (!containsType(cardReader.getModuleTypes(), ModuleType.COMMON_ICCARD)
				&& !containsType(cardReader.getModuleTypes(), ModuleType.COMMON_NCCARD)) {
			throw new EmvTransferException("Magnetic card should not start an emv transfer flow!");
		}

		request.setTransactionType(transType);
		// amountType travels in extra D, and forceOnline travels as 1 or 0 in extra G.
		request.setExtraD(amountType);
		if (amountAuthorized != null) {
			request.setAmountAuthorized(formatAmount(amountAuthorized));
		}
		if (amountOther != null) {
			request.setAmountOther(formatAmount(amountOther));
		}
		emvModule.getOnlinePinConfig();
		request.setExtraG(forceOnline ? 1 : 0);
	}
	
	private byte[] buildOnlinePin(OnlinePinConfig onlinePinConfig) {
		
		return new byte[0];
	}
	

	private boolean containsType(ModuleType[] moduleTypes, ModuleType moduleType) {
		for (ModuleType currentType : moduleTypes) {
			if (moduleType == currentType) {
				return true;
			}
		}
		return false;
	}
	
	private void finishEmv(boolean forceFinished) {
		// Returns early when already FINISHED, so when several finish paths run, such as onFailure
		// after finishAndNotify, the module flag is set only once.
		synchronized (currentStep) {
			if (currentStep == EmvStep.FINISHED) {
				return;
			}
			currentStep = EmvStep.FINISHED;
		}
		emvModule.setEmvEnabled(forceFinished);
	}
	/**
	 * Moves the transaction one step and runs it. Errors while choosing or entering a step, and
	 * errors from the step handler, are caught separately and passed to onFailure rather than
	 * thrown.
	 */
	private void advanceStep(EmvTransInfo transInfo) {
		StepCallback callback = null;
		try {
			/*
			 * 如果当前步骤为空，表明此次交易仍然没有被启动
			 */
			if (currentStep == null) {
				throw new EmvTransferException("current step should not be null!");
			}
			/*
			 * 判断是否到达结尾，如果是,则根据是否需要online来决定跳转到下一步(online发生在结束状态)
			 */
			EmvStep next;
			// The waiting step is the last executed step, and its successor depends on
			// onlineRequired: result code 3 leads to ON_ONLINEREQUEST, while code 0 leads to
			// FINISHED.
			if (currentStep == EmvStep.ON_WAITING_TO_FINISHED) {
				if (onlineRequired) {
					next = EmvStep.ON_ONLINEREQUEST;
				} else {
					next = EmvStep.FINISHED;
				}
			} else {
				next = currentStep.next();
			}
			if (next == null) {
				throw new EmvTransferException("next step should not be null!");
			}

			/*
			 * 如果startStep不为空,且当前步骤仍然没有超过startStep 则直接结束
			 */
			if (startStep != null && currentStep.ordinal() <= startStep.ordinal()) {
				// Checked before the step changes. With startStep set, any call while
				// currentStep's ordinal is at or below startStep's ends the transaction as
				// approved with the given info, which is null on the first call from
				// startTransaction.
				finishAndNotify(true, transInfo);
				return;
			}
			/*
			 * 处理结束状态
			 */
			if (next == EmvStep.ON_ONLINEREQUEST) {
				// The online and second issuance steps are entered through their own methods,
				// which check the current step and hand off to the listener or the module rather
				// than to a step handler.
				enterOnlineRequest(transInfo);
				return;
			}
			if (next == EmvStep.ON_SECONDISSUANCE) {
				enterSecondIssuance();
				return;
			}
			if (next == EmvStep.FINISHED) {
				finishAndNotify(true, transInfo);
				return;
			}
			// The new step is stored before the module call, so the handler's checks of
			// currentStep see ON_WAITING_TO_FINISHED. Any other step reaching the switch is an
			// error.
			currentStep = next;
			switch (currentStep) {
			case ON_WAITING_TO_FINISHED:
				request.setExtraF(STEP_LIMIT);
				transInfo = emvModule.startTransaction(request);
				callback = stepHandlers.get(currentStep);
				if (callback == null) {
					throw new EmvTransferException("unknown error!,why callback is null!");
				}
				break;
			default:
				throw new EmvTransferException("unknown step to execute:" + next);
			}
		} catch (Exception e) {
			
			onFailure(e);
			return;
		}

		// callback is non-null here because every other path has already returned. The cast relies
		// on registered callbacks being StepHandler subclasses.
		StepHandler stepHandler = (StepHandler)callback;
		try {
			// Runs outside the first try, so an unknown result code thrown by the handler is also
			// passed to onFailure.
			stepHandler.handleResult(transInfo);
		} catch (Exception e) {
			onFailure(e);
		}
	}
	
	private void enterOnlineRequest(final EmvTransInfo transInfo) throws Exception {
		synchronized (currentStep) {
			if (currentStep != EmvStep.ON_WAITING_TO_FINISHED) {
				throw new EmvTransferException("not accepted step:" + currentStep);
			}
			currentStep = EmvStep.ON_ONLINEREQUEST;
		}
		notifyOnlineRequest(transInfo);
	}

	public abstract class StepHandler implements StepCallback {

			/**
			 * 处理当前步骤的执行结果
			 * 
			 * @param result
			 */
			public void handleResult(final EmvTransInfo result) {
				// The order of checks matters: code 3 at the waiting step requests online, 2 or
				// 255 finish as failed, 1 at the waiting step approves, 0 advances, 254 falls
				// back, and anything else, such as 4, is thrown as unknown.
				Integer processCode = result.getExecuteRslt();
				if (processCode == null) {
					onFailure(
							new ProcessEmvStepException(-1, "processing meet unknown rslt:"+(result==null?"transInfo == null":"processCode == null")));
					return;
				}
				// Advancing with onlineRequired set leads advanceStep to enterOnlineRequest and
				// then to the listener's onRequestOnline.
				if (currentStep == EmvStep.ON_WAITING_TO_FINISHED && processCode == RESULT_REQUEST_ONLINE) {
					// 强制表示需要联机
					onlineRequired = true;
					advanceStep(result);
					return;
				}
				/*
				 * 根据返回处理情况来判断是否要继续进行后续操作
				 */
				if (processCode == RESULT_ABORTED || processCode == RESULT_UNKNOWN) {
					finishAndNotify(false, result);
					return;
				}
				if (currentStep == EmvStep.ON_WAITING_TO_FINISHED &&
					processCode == RESULT_APPROVED) {
					finishAndNotify(true, result);
					return;
				}

				// At the waiting step with onlineRequired false, advancing reaches FINISHED and
				// reports approval.
				if (processCode == RESULT_SUCCESS) {
					/*
					 * 转移至后续步骤
					 */
					advanceStep(result);
					return;
				}
				if (processCode == RESULT_FALLBACK) {
					
					/*
					 * 交易失败，需要回退到主流程重新刷卡
					 */
					handleFallback(result);
					return;
				}
				/*
				 * 无法处理的状态码
				 */
				throw new ProcessEmvStepException(processCode, "unknown processingCode:" + processCode
						+ ",currentStep:" + currentStep);
			}
		}
	public class WaitingStepHandler extends StepHandler {

	}
	public interface StepCallback {
		
		
	}
	
	/**
	 * notifyFinished runs in finally, so the listener hears onEmvFinished even when finishEmv
	 * throws; in that case it also receives onError from onFailure.
	 */
	private void finishAndNotify(final boolean value, final EmvTransInfo transInfo) {
		try {
			finishEmv(value);
		} catch (Exception e) {
			onFailure(e);
		} finally {
			notifyFinished(value, transInfo);
		}
	}
	
	/**
	 * 通知交易错误
	 * 
	 * @param e
	 */
	private void notifyError(final Exception e) {
		// Listener errors here are only logged and not passed to onFailure, so a failing onError
		// cannot post another error notification.
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onError(EmvController.this, e);
				} catch (Exception ex) {
					getLogger().error("do listener onEmvError meeting error!", ex);
				}
			}
		});
	}
	public static ThreadPoolExecutor getExecutor() {
		return EXECUTOR;
	}
	public static DeviceLogger getLogger() {
		return logger;
	}
	/**
	 * 通知交易结束
	 * 
	 * @param forceFinished
	 * @param transInfo 
	 */
	private void notifyFinished(final boolean forceFinished, final EmvTransInfo transInfo) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onEmvFinished(forceFinished, transInfo);
				} catch (Exception e) {
					// A listener failure ends the transaction through onFailure. finishEmv skips
					// the module call when the step is already FINISHED, and onError is still
					// posted.
					onFailure(e);
				}

			}
		});
	}
	
	/**
	 * 通知请求联机
	 * 
	 * @param transInfo
	 */
	private void notifyOnlineRequest(final EmvTransInfo transInfo) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onRequestOnline(EmvController.this,transInfo);
				} catch (Exception e) {
					onFailure(e);
				}
			}
		});
	}
	/**
	 * Follows the same pattern as finishAndNotify: the module is finished with false, then
	 * onFallback is posted in finally.
	 */
	private void handleFallback(EmvTransInfo transInfo) {
		try {
			finishEmv(false);
		} catch (Exception e) {
			onFailure(e);
		} finally {
			notifyFallback(transInfo);
		}

	}
	
	private void enterSecondIssuance() {
		synchronized (currentStep) {
			if (currentStep != EmvStep.ON_ONLINEREQUEST) {
				throw new EmvTransferException("not accepted step:" + currentStep);
			}
			currentStep = EmvStep.ON_SECONDISSUANCE;
		}
		// Checked after currentStep has moved to ON_SECONDISSUANCE, so a missing request leaves
		// that step set until onFailure marks it FINISHED.
		if (pendingSecondIssuance == null) {
			throw new EmvTransferException("second issuance request should not be null!");
		}
		try {
			EmvTransInfo transInfo = emvModule.startSecondIssuance(pendingSecondIssuance);
			finishAndNotify(true, transInfo);
		} catch (Exception e) {
			onFailure(e);
		}
	}
	
	private void notifyFallback(final EmvTransInfo transInfo) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFallback(transInfo);
				} catch (Exception e) {
					onFailure(e);
				}
			}
		});
	}
	private CardReaderImpl getCardReader() {
		return (CardReaderImpl)device.getStandardModule(ModuleType.COMMON_CARDREADER);
	}
	/**
	 * Finishes with false, then posts onError in finally. A failing finish is only logged, so it
	 * does not replace the original error.
	 */
	private void onFailure(Exception e) {
		try {
			finishEmv(false);
		} catch (Exception ex2) {
			logger.error("invoke emv finish command failed!", ex2);
		} finally {
			notifyError(e);
		}
	}
}
