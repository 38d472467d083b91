/*
 * Runs an EMV card transaction as a step machine over EmvStep values, driving the device's EMV
 * module one step per request. startTransfer builds a request package from the card reader state,
 * the amounts and any online PIN config. runNextStep then picks the next step, sends its code to
 * the module and passes the returned result code to that step's callback, which moves on, requests
 * online processing or ends the flow. Writes to currentStep happen under stepLock, and every end
 * path calls finishEmv, which marks FINISHED once before calling setSimulation. Finish, error,
 * fallback and online notices reach the listener from a shared static thread pool, not from the
 * calling thread.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.Device;
import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;
import com.newland.me11.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.me11.mtype.module.common.emv.EmvCardInfo;
import com.newland.me11.mtype.module.common.emv.EmvControllerListener;
import com.newland.me11.mtype.module.common.emv.EmvTransController;
import com.newland.me11.mtype.module.common.emv.EmvTransInfo;
import com.newland.me11.mtype.module.common.emv.EmvTransferException;
import com.newland.me11.mtype.module.common.emv.OnlinePinConfig;
import com.newland.me11.mtype.module.common.emv.ProcessEmvStepException;
import com.newland.me11.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.me11.mtype.module.common.pin.PinManageType;
import com.newland.me11.mtype.module.common.pin.WorkingKey;
import com.newland.me11.mtype.util.Dump;
import com.newland.me11.mtype.util.ISOUtils;
import card.swiper.emv.EmvStep;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class EmvTransactionFlow implements EmvTransController {

    /**
     * Result code 0xff; executeResult handles it like RESULT_ONLINE and ends the flow with
     * finishFlow(false).
     */
    public static final int MAX_PROCESS_CODE = 0xff;
    /**
     * Result code 0xfe; executeResult responds with cancelFlow, which finishes with false and
     * posts onFallback to the listener.
     */
    public static final int PIN_BYPASS_CODE = 0xfe;
    public static final int CORE_POOL_SIZE = 5;
    public static final int MAX_POOL_SIZE = 64;
    public static final int STEP_FLAG_ONE = 1;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_ACTIVE = 1;

    /**
     * Written to tag E by prepareTransfer when the card reader lists the IC card module; it wins
     * over CARD_TYPE_NC when both are listed.
     */
    public static final int CARD_TYPE_ICC = 0;

    /**
     * Tag E value when only the NC card module is listed.
     */
    public static final int CARD_TYPE_NC = 1;

    /**
     * Tag G value when forceOnline is false; ACTION_CONFIRM is sent when it is true.
     */
    public static final int ACTION_NONE = 0;

    public static final int ACTION_CONFIRM = 1;

    public static final int PBOC_STEP_ONLINE = 4;
    public static final int PBOC_STEP_PIN = 6;
    /**
     * RESULT_FALLBACK during PROCESS sets pendingFlag, so the flow goes to ONLINE instead of
     * FINISHED; the other codes below are matched in executeResult and secondIssuance.
     */
    public static final int RESULT_FALLBACK = 3;
    public static final int RESULT_ONLINE = 2;
    public static final int RESULT_APPROVED = 0;
    public static final int RESULT_DECLINED = 1;
    public static final int RESULT_REFERRAL = 4;

    /**
     * Shared by every flow instance for listener notices; built in the static block.
     */
    public static final ThreadPoolExecutor EXECUTOR;
    public static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(10);
    /**
     * Names threads "EMV EXECUTOR -1", "EMV EXECUTOR -2" and so on, counting across the whole
     * process.
     */
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        public final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, new StringBuilder("EMV EXECUTOR -").append(counter.getAndIncrement()).toString());
        }

    };
    public static DeviceLogger LOGGER = DeviceLoggerFactory.getLogger(EmvTransferController.class);
    /**
     * Maps each step that is sent to the module to its tag F code; runNextStep throws for any step
     * it lacks.
     */
    public static Map<EmvStep, Integer> STEP_TO_PBOC_CODE = new HashMap<EmvStep, Integer>();
    /**
     * Set once in the static block and sent unchanged as data J of every request.
     */
    public static byte[] TRANS_CONTEXT;

    /**
     * Null before the first step; each startTransfer or startSecondIssuance reply replaces it and
     * is passed back on the next call.
     */
    public EmvTransInfo transInfo = null;
    /**
     * Volatile because callbacks and pool threads read it without the lock; every write happens
     * inside a stepLock block.
     */
    public volatile EmvStep currentStep = EmvStep.START;
    /**
     * Guards the check-and-set of currentStep, so a step change and a finish cannot both succeed
     * from the same state.
     */
    private final Object stepLock = new Object();
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public final Map<EmvStep, StepCallback> stepCallbacks = new HashMap<EmvStep, EmvTransactionFlow.StepCallback>();

    public EmvControllerListener listener;
    /**
     * Built fresh by prepareTransfer and reused for every step of one flow; only tag F changes
     * between steps.
     */
    public EmvDataPackage pbocRequest;
    /**
     * Consumed by handleSecondIssuance, which throws when it is null.
     */
    public SecondIssuanceRequest pendingIssuanceRequest;
    /**
     * Set when PROCESS returns RESULT_FALLBACK or through setPendingFlag; after PROCESS, true
     * leads runNextStep to ONLINE and false to FINISHED.
     */
    public boolean pendingFlag = false;

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public List<EmvStep> stepList = new ArrayList<EmvStep>();

    public Device device;
    public EmvModuleImpl2 emvModule;

    /**
     * Marker type; every stored instance is an AbstractStepCallback subclass, which runNextStep
     * relies on when it casts.
     */
    public interface StepCallback {
    }

    static {
        // 5 core threads, up to 64, extra threads end after 1 idle second, and at most 10 queued
        // tasks; once 64 threads are busy and the queue is full, execute throws
        // RejectedExecutionException under the default handler.
        EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS,
                WORK_QUEUE,
                THREAD_FACTORY);

        // PIN_ENTRY maps to the value of PBOC_STEP_ONLINE (4) and PROCESS to the value of
        // PBOC_STEP_PIN (6), so the codes sent are 0, 1, 4 and 6.
        STEP_TO_PBOC_CODE.put(EmvStep.SELECT_APPLICATION, 0);
        STEP_TO_PBOC_CODE.put(EmvStep.TRANSFER_CONFIRM, 1);
        STEP_TO_PBOC_CODE.put(EmvStep.PIN_ENTRY, PBOC_STEP_ONLINE);
        STEP_TO_PBOC_CODE.put(EmvStep.PROCESS, PBOC_STEP_PIN);
        // Collects the tags EmvTransInfo relates to and logs them once as hex.
        TRANS_CONTEXT = EmvModuleImpl2.toTagBytes(AbstractEmvPackage.getRelativeTags(EmvTransInfo.class));
        LOGGER.debug(new StringBuilder("trans context:").append(Dump.getHexDump(TRANS_CONTEXT)).toString());
    }

    public EmvTransactionFlow(Device device, EmvControllerListener listener) {
        this.listener = listener;
        this.device = device;
        // The device's EMV module must be an EmvModuleImpl2, or this cast fails.
        this.emvModule = (EmvModuleImpl2) device.getStandardModule(ModuleType.COMMON_EMV);
        initCallbacks();
    }

    public EmvTransactionFlow(Device device, EmvControllerListener listener, List<EmvStep> stepList) {
        // The list given here is what nextStep consults; the callbacks are registered again under
        // the same four keys.
        this(device, listener);
        this.stepList = stepList;
        initCallbacks();
    }

    @Override
    public void cancelEmv() {
        // Only calls setSimulation(false); currentStep is left as it was and the listener is not
        // notified.
        emvModule.setSimulation(false);
    }

    @Override
    public void doEmvFinish(boolean isOnline) {
        // Passes the flag to the module without changing currentStep or notifying the listener.
        emvModule.setSimulation(isOnline);
    }

    @Override
    public EmvCardInfo getCardInfo(Set<Integer> tags) {
        return emvModule.getCardInfo(tags);
    }

    @Override
    public EmvTransInfo getTransferInfo(Set<Integer> tags) {
        return emvModule.getTransInfo(tags);
    }

    @Override
    public void secondIssuance(SecondIssuanceRequest issuanceRequest) {
        try {
            // Runs whatever currentStep is, feeding in the current transInfo and keeping the
            // module's reply as the new transInfo.
            transInfo = emvModule.startSecondIssuance(issuanceRequest, this.transInfo);
            Integer processCode = transInfo.getExecuteRslt();
            if (processCode == null) {
                throw new ProcessEmvStepException(-1, "processing meet unknown rslt: processCode == null");
            }
            // RESULT_ONLINE or RESULT_REFERRAL ends with finishFlow(false) and RESULT_DECLINED
            // with finishFlow(true); any other code, RESULT_APPROVED included, is thrown and
            // caught below.
            switch (processCode) {
                case RESULT_ONLINE:
                case RESULT_REFERRAL:
                    finishFlow(false);
                    break;
                case RESULT_DECLINED:
                    finishFlow(true);
                    break;
                default:
                    throw new ProcessEmvStepException(processCode, "unknown processingCode:" + processCode + ",currentStep:"
                            + currentStep);

            }
        } catch (Exception e) {
            // Finishes with false and posts onError; nothing is thrown back to the caller.
            finishWithError(e);
        }
    }

    @Override
    public void selectApplication(byte[] value) {
        throw new UnsupportedOperationException("not support this application yet!");
    }

    @Override
    public void sendPinInputResult(byte[] result) {
        throw new UnsupportedOperationException("not support this application yet!");
    }

    @Override
    public void startEmv(int emvProcessCode, int cardInsertType, BigDecimal transAmount, boolean forceOnline) {
        // No cashback amount is passed on.
        startTransfer(emvProcessCode, cardInsertType, transAmount, null, forceOnline);
    }

    @Override
    public void startEmv(BigDecimal transAmount, BigDecimal cashBackAmount, boolean forceOnline) {
        // Zero or negative amounts use the char '1', which widens to int 49; positive amounts use
        // 0. The insert type is always 1 and cashBackAmount is passed on only when above zero.
        if (cashBackAmount != null && cashBackAmount.compareTo(new BigDecimal("0.00")) <= 0) {
            cashBackAmount = null;
        }
        if (transAmount.compareTo(new BigDecimal("0.00")) <= 0) {
            startTransfer('1', 1, transAmount, cashBackAmount, forceOnline);
        } else {
            startTransfer(0, 1, transAmount, cashBackAmount, forceOnline);
        }
    }

    @Override
    public void transferConfirm(boolean result) {
        throw new UnsupportedOperationException("not support this application yet!");
    }

    /**
     * Only valid from PROCESS; the check and the move to ONLINE share one lock block, so two
     * callers cannot both enter ONLINE. Otherwise it throws, and runNextStep turns that into
     * finishWithError.
     */
    private void enterOnlineStep(EmvTransInfo emvTransInfo) throws Exception {
        synchronized (this.stepLock) {
            if (this.currentStep != EmvStep.PROCESS) {
                throw new EmvTransferException("not accepted step:" + this.currentStep);
            }
            this.currentStep = EmvStep.ONLINE;
        }

        // Posted to the pool after the lock is released.
        notifyRequestOnline(emvTransInfo);
    }

    private boolean containsType(ModuleType[] supportedModules, ModuleType moduleType) {
        // Enum constants compare by identity here.
        for (ModuleType t : supportedModules) {
            if (moduleType == t) {
                return true;
            }
        }
        return false;
    }

    /**
     * Serializes the online PIN config into the bytes sent as data I, in this order: key index,
     * manage type, a zero byte, a 20-byte fill, length-prefixed key bytes, max PIN length, 10
     * padding bytes, enter flag, timeout and length-prefixed display text. A null config yields
     * null; any failure, including a null working key or display text, is rethrown as
     * EmvTransferException.
     */
    private byte[] buildPinConfigPayload(OnlinePinConfig inputConfig) {
        if (inputConfig == null) {
            return null;
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            WorkingKey wk = inputConfig.getWorkingKey();
            if (wk == null) {
                throw new IllegalArgumentException("wk should not be null!");
            }

            int keyIndex;
            byte[] wkBytes;
            // Both branches send the key index; only an outside working key adds its bytes,
            // otherwise the length field is zero with nothing after it.
            if (wk.isUsingOutWK()) {
                keyIndex = wk.getIndex();
                wkBytes = wk.getWk();
            } else {
                keyIndex = wk.getIndex();
                wkBytes = new byte[0];
            }

            PinManageType managerType = inputConfig.getPinManageType();
            int maxPinLen = inputConfig.getInputMaxLen();
            byte[] padding = inputConfig.getPinPadding();
            boolean enterKey = inputConfig.isEnterEnabled();
            int timeOut = inputConfig.getTimeout();
            String content = inputConfig.getDisplayContent();

            IntCodec codec = new IntCodec();
            buffer.write(codec.encode(keyIndex));
            StartPinInputCommand.PinManageTypeEncoder pme = new StartPinInputCommand.PinManageTypeEncoder();
            buffer.write(pme.encode(managerType));

            buffer.write(0);
            byte pinInfo[] = new byte[20];
            Arrays.fill(pinInfo, (byte) 0x46/* F */);
            buffer.write(pinInfo);
            // Length as 4 BCD digits, so a 16-byte key is written as the digits 0016 before the
            // key itself.
            buffer.write(ISOUtils.intToBCD(wkBytes.length, 4, true));
            buffer.write(wkBytes);
            buffer.write(codec.encode(maxPinLen));// 输入最大密码长度
            // A missing padding becomes 10 zero bytes; a supplied one must be exactly 10 bytes
            // long.
            if (padding == null) {
                padding = new byte[10];
                Arrays.fill(padding, (byte) 0);
            }
            if (padding.length != 10) {
                throw new EmvTransferException("pin padding length should be 10!");
            }
            buffer.write(padding);
            // Enter key flag as an encoded 1 or 0.
            if (enterKey) {
                buffer.write(codec.encode(1));
            } else {
                buffer.write(codec.encode(0));
            }
            buffer.write(codec.encode(timeOut));
            // Encoded as GBK, so the BCD prefix counts encoded bytes, not characters; a null text
            // throws here.
            byte[] contextBytes = content.getBytes("GBK");
            buffer.write(ISOUtils.intToBCD(contextBytes.length, 4, true));
            buffer.write(contextBytes);

            byte[] rslt = buffer.toByteArray();
            LOGGER.debug("pin config payload:" + Dump.getHexDump(rslt));
            return rslt;
        } catch (Exception e) {
            // Also catches the EmvTransferException and IllegalArgumentException thrown above, so
            // callers see one exception type with the cause kept.
            throw new EmvTransferException(new StringBuilder("failed to create pinconfg payload:").append(e.getMessage()).toString(),
                    e);
        }
    }

    /**
     * Builds a fresh pbocRequest for a new flow. It runs outside runNextStep's try block, so its
     * exceptions go straight to the startTransfer caller with no listener notice.
     */
    private void prepareTransfer(int emvProcessCode,
                                 int cardInsertType,
                                 BigDecimal transAmount,
                                 BigDecimal cashBackAmount,
                                 boolean forceOnline) {
        this.pbocRequest = new EmvDataPackage();
        ME11ExternalCardReader cardReadState = getCardReadState();
        if (cardReadState.getSupportedModules() == null) {
            throw new EmvTransferException("get last cardread state failed!");
        }
        // A card read that lists neither the IC nor the NC module is treated as magnetic and
        // refused.
        if (containsType(cardReadState.getSupportedModules(), ModuleType.COMMON_ICCARD)) {
            this.pbocRequest.setTagE(CARD_TYPE_ICC);
        } else if (containsType(cardReadState.getSupportedModules(), ModuleType.COMMON_NCCARD)) {
            this.pbocRequest.setTagE(CARD_TYPE_NC);
        } else {
            throw new EmvTransferException("Magnetic card should not start an emv transfer flow!");
        }
        this.pbocRequest.setTagC(emvProcessCode);
        this.pbocRequest.setTagD(cardInsertType);
        // Amounts go in as cent strings from toAmountString; a null amount leaves the field unset.
        if (transAmount != null) {
            this.pbocRequest.setTerminalId(toAmountString(transAmount));
        }
        if (cashBackAmount != null) {
            this.pbocRequest.setTerminalName(toAmountString(cashBackAmount));
        }
        OnlinePinConfig pinConfig = this.emvModule.getOnlinePinConfig();
        // Tag F is not set here; runNextStep sets it for each step.
        this.pbocRequest.setTagG(forceOnline ? ACTION_CONFIRM : ACTION_NONE);
        if (pinConfig != null) {
            this.pbocRequest.setDataI(buildPinConfigPayload(pinConfig));
        }
        this.pbocRequest.setDataJ(TRANS_CONTEXT);
    }

    private ME11ExternalCardReader getCardReadState() {
        // Looks up the extension module by the name ME11_EXTERNAL; its supported modules tell
        // which reader took the card.
        return (ME11ExternalCardReader) this.device.getExModule("ME11_EXTERNAL");
    }

    /**
     * Only valid from ONLINE; it moves to SECOND_ISSUANCE under the lock, runs the pending request
     * with the current transInfo and finishes with true whatever result code comes back. Module
     * failures end in finishWithError.
     */
    private void handleSecondIssuance() {
        synchronized (this.stepLock) {
            if (this.currentStep != EmvStep.ONLINE) {
                throw new EmvTransferException("not accepted step:" + this.currentStep);
            }
            this.currentStep = EmvStep.SECOND_ISSUANCE;
        }

        if (this.pendingIssuanceRequest != null) {
            try {
                this.transInfo = this.emvModule.startSecondIssuance(this.pendingIssuanceRequest, this.transInfo);
                finishFlow(true);
            } catch (Exception e) {
                finishWithError(e);
            }
            return;
        }
        throw new EmvTransferException("second issuance request should not be null!");
    }

    /**
     * Rounds to 2 decimals with HALF_UP and scales to cents, e.g. 12.345 becomes 12.35, then
     * 1235.00, then "1235". Values above 999999999999 cents, twelve digits, are refused.
     */
    private String toAmountString(BigDecimal amount) {
        BigDecimal tmp = amount.setScale(2, RoundingMode.HALF_UP);
        tmp = tmp.multiply(new BigDecimal("100"));
        long amt = tmp.toBigInteger().longValue();
        if (amt > 999999999999L) {
            throw new IllegalArgumentException("amt out of range:" + amt);
        }
        return Long.toString(amt);
    }

    private void initCallbacks() {
        // Only these four steps get callbacks; PROCESS uses UnsupportedStepCallback, whose
        // inherited executeResult still handles the PROCESS result codes.
        this.stepCallbacks.put(EmvStep.SELECT_APPLICATION, new SelectApplicationCallback());
        this.stepCallbacks.put(EmvStep.TRANSFER_CONFIRM, new TransferConfirmCallback());
        this.stepCallbacks.put(EmvStep.PIN_ENTRY, new PinEntryCallback());
        this.stepCallbacks.put(EmvStep.PROCESS, new UnsupportedStepCallback());
    }

    /**
     * Advances the flow by one step and is re-entered through runStep from executeResult after
     * each successful step, so a flow runs as a chain of nested calls. Any exception, including
     * those from enterOnlineStep, handleSecondIssuance or a callback, ends in finishWithError.
     */
    private void runNextStep() {
        try {
            if (this.currentStep == null) {
                throw new EmvTransferException("current step should not be null!");
            }
            // After PROCESS the choice comes from pendingFlag, not from stepList. Example: PROCESS
            // returned RESULT_FALLBACK, so pendingFlag is true, nextStep is ONLINE, and
            // enterOnlineStep moves there and posts onRequestOnline.
            EmvStep nextStep = this.currentStep == EmvStep.PROCESS ?
                    this.pendingFlag ? EmvStep.ONLINE : EmvStep.FINISHED : this.currentStep.nextStep(this.stepList);
            // A null from nextStep is taken as the normal end of the list.
            if (nextStep == null) {
                // normally finished

                finishFlow(true);
                return;
            }

            // ONLINE is only accepted from PROCESS, so reaching it from any other step ends in an
            // error.
            if (nextStep == EmvStep.ONLINE) {
                enterOnlineStep(this.transInfo);
                return;
            }

            if (nextStep == EmvStep.SECOND_ISSUANCE) {
                handleSecondIssuance();
                return;
            }

            if (nextStep == EmvStep.FINISHED) {
                finishFlow(true);
                return;
            }
            // A finish that happened meanwhile wins; this call then stops without sending
            // anything.
            synchronized (this.stepLock) {
                if (this.currentStep == EmvStep.FINISHED) {
                    return;
                }
                this.currentStep = nextStep;
            }
            // currentStep has already moved when an unmapped step throws here.
            Integer stepCode = STEP_TO_PBOC_CODE.get(this.currentStep);
            if (stepCode == null) {
                throw new EmvTransferException("unknown step translate to pboc step:" + nextStep);
            }
            this.pbocRequest.setTagF(stepCode);
            // Blocks on the module; its reply replaces transInfo before the callback reads it.
            this.transInfo = this.emvModule.startTransfer(pbocRequest, this.transInfo);
            StepCallback callback = this.stepCallbacks.get(this.currentStep);
            if (callback == null) {
                throw new EmvTransferException("unknown error!,why callback is null!");
            }

            ((AbstractStepCallback) callback).executeResult();
        } catch (Exception e) {
            finishWithError(e);
        }

    }

    /**
     * onFallback is posted from finally, so it is sent even when finishing failed, in which case
     * the listener also gets onError.
     */
    private void cancelFlow() {
        try {
            this.finishEmv(false);
        } catch (Exception e) {
            this.finishWithError(e);
        } finally {
            notifyFallback(transInfo);
        }
    }

    /**
     * Failures while finishing are only logged, so the original exception is the one posted to
     * onError and this method does not throw.
     */
    private void finishWithError(Exception e) {
        try {
            this.finishEmv(false);
        } catch (Exception ex) {
            LOGGER.error("invoke emv finish command failed!", ex);
        } finally {
            notifyError(e);
        }
    }

    /**
     * onEmvFinished is posted from finally: when finishEmv throws, the listener gets both onError
     * and onEmvFinished, and when the flow was already FINISHED the module call is skipped but
     * onEmvFinished is still posted.
     */
    private void finishFlow(boolean isOnlineNeed) {
        try {
            this.finishEmv(isOnlineNeed);
        } catch (Exception e) {
            this.finishWithError(e);
        } finally {
            notifyFinished(isOnlineNeed,this.transInfo);
        }

    }

    /**
     * Only the first call reaches setSimulation; later calls see FINISHED and return, so repeated
     * finish paths reach the module once.
     */
    private void finishEmv(boolean isOnlineNeed) {
        synchronized (this.stepLock) {
            if (this.currentStep == EmvStep.FINISHED) {
                return;
            }
            this.currentStep = EmvStep.FINISHED;
        }
        this.emvModule.setSimulation(isOnlineNeed);
    }



    /**
     * Listener failures are only logged here, since routing them through reportError would post
     * onError again.
     */
    private void notifyError(final Exception e) {
        EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    listener.onError(EmvTransactionFlow.this,e);
                } catch (Exception ex) {
                    LOGGER.error("do listener onEmvError meeting error!", ex);
                }
            }
        });
    }

    /**
     * transInfo is captured at call time, so the listener sees the value from when the finish was
     * requested. A listener exception goes to reportError, which posts onError.
     */
    private void notifyFinished(final boolean isOnline,final EmvTransInfo transInfo) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onEmvFinished(isOnline,transInfo);
                } catch (Exception e) {
                    reportError(EmvTransactionFlow.this, e);
                }
            }
        });
    }

    /**
     * A listener exception goes to reportError, as in notifyFinished.
     */
    private void notifyFallback(final EmvTransInfo transInfo) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onFallback(transInfo);
                } catch (Exception e) {
                    reportError(EmvTransactionFlow.this, e);
                }
            }
        });
    }

    /**
     * A listener exception ends the flow through reportError.
     */
    private void notifyRequestOnline(final EmvTransInfo transInfo) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onRequestOnline(EmvTransactionFlow.this,transInfo);
                } catch (Exception e) {
                    reportError(EmvTransactionFlow.this, e);
                }
            }
        });
    }

    /**
     * Turns the module's result code for the step just sent into the next move, reading and
     * writing the enclosing flow's fields directly.
     */
    public abstract class AbstractStepCallback implements StepCallback {

        /**
         * Decision order: a missing result reports an error; RESULT_FALLBACK in PROCESS sets
         * pendingFlag and continues; RESULT_ONLINE or 0xff finishes with false; RESULT_DECLINED in
         * PROCESS finishes with true; RESULT_APPROVED continues, on the pool if isAsync says so;
         * 0xfe cancels to fallback; anything else throws ProcessEmvStepException, which
         * runNextStep catches.
         */
        public void executeResult() {
            if (transInfo != null && transInfo.getExecuteRslt() != null) {
                final Integer processCode = transInfo.getExecuteRslt();

                // processCode is an Integer; comparing it with an int constant unboxes it, so
                // these are value comparisons.
                if (currentStep == EmvStep.PROCESS && processCode == RESULT_FALLBACK) {
                    EmvTransactionFlow.this.pendingFlag = true;
                } else {
                    if (processCode == RESULT_ONLINE || processCode == MAX_PROCESS_CODE) {
                        finishFlow(false);
                        return;
                    }

                    // 1 is the value of RESULT_DECLINED.
                    if (EmvTransactionFlow.this.currentStep == EmvStep.PROCESS && processCode == 1) {
                        finishFlow(true);
                        return;
                    }

                    if (processCode == RESULT_APPROVED) {
                        if (isAsync(processCode)) {
                            // The async branch calls invokeCallback on the pool instead of moving
                            // on; every subclass shown returns false from isAsync, so result 0
                            // goes to runStep.
                            getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        invokeCallback(processCode);
                                    } catch (Exception e) {
                                        reportError(EmvTransactionFlow.this, e);
                                    }
                                }
                            });
                        } else {
                            runStep(EmvTransactionFlow.this);
                        }
                        return;
                    }
                    if (processCode == PIN_BYPASS_CODE) {
                        finishFromStep(EmvTransactionFlow.this);
                        return;
                    }
                    // Thrown to runNextStep, whose catch calls finishWithError.
                    throw new ProcessEmvStepException(processCode, "unknown processingCode:" + processCode + ",currentStep:"
                            + currentStep);
                }
            } else {
                reportError(EmvTransactionFlow.this, new ProcessEmvStepException(-1, new StringBuilder("processing meet unknown rslt:").append(transInfo == null?"transInfo == null":"processCode == null").toString()));
                return;
            }

            // Reached only after RESULT_FALLBACK in PROCESS.
            runStep(EmvTransactionFlow.this);
        }

        /**
         * 是否需要异步执行callback
         */
        public abstract boolean isAsync(int processCode);

        /**
         * Runs only from the async branch for RESULT_APPROVED; the subclasses below forward the
         * step to the listener.
         */
        public abstract void invokeCallback(int processCode);
    }

    /**
     * For SELECT_APPLICATION; isAsync is false, so RESULT_APPROVED moves straight to the next
     * step.
     */
    public class SelectApplicationCallback extends AbstractStepCallback {

        @Override
        public boolean isAsync(int processCode) {
            return false;
        }

        @Override
        public void invokeCallback(int processCode) {
            try {
                // Listener failures end the flow through reportError.
                getListener(EmvTransactionFlow.this).onRequestSelectApplication(EmvTransactionFlow.this,getTransInfo(EmvTransactionFlow.this));
            } catch (Exception e) {
                reportError(EmvTransactionFlow.this, e);
            }
        }
    }

    /**
     * For TRANSFER_CONFIRM; synchronous like the others.
     */
    public class TransferConfirmCallback extends AbstractStepCallback {

        @Override
        public boolean isAsync(int processCode) {
            return false;
        }

        @Override
        public void invokeCallback(int processCode) {
            try {
                listener.onRequestTransferConfirm(EmvTransactionFlow.this, transInfo);
            } catch (Exception e) {
                reportError(EmvTransactionFlow.this, e);
            }
        }
    }

    /**
     * For PIN_ENTRY; synchronous like the others.
     */
    public class PinEntryCallback extends AbstractStepCallback {

        @Override
        public boolean isAsync(int processCode) {
            return false;
        }

        @Override
        public void invokeCallback(int processCode) {
            try {
                listener.onRequestPinEntry(EmvTransactionFlow.this, transInfo);
            } catch (Exception e) {
                reportError(EmvTransactionFlow.this, e);
            }
        }
    }

    /**
     * Registered for PROCESS, whose results are decided in executeResult; isAsync is false, so
     * invokeCallback is not reached from there.
     */
    public class UnsupportedStepCallback extends AbstractStepCallback {

        @Override
        public boolean isAsync(int processCode) {
            return false;
        }

        @Override
        public void invokeCallback(int processCode) {
            throw new UnsupportedOperationException("never be executed!");
        }

    }

    /**
     * These static helpers let the inner callbacks reach the flow's state and its private methods.
     */
    public static EmvTransInfo getTransInfo(EmvTransactionFlow emvTransFlow) {
        return emvTransFlow.transInfo;
    }

    public static ThreadPoolExecutor getExecutor() {
        return EXECUTOR;
    }

    public static DeviceLogger getLogger() {
        return LOGGER;
    }

    public static EmvStep getCurrentStep(EmvTransactionFlow emvTransFlow) {
        return emvTransFlow.currentStep;
    }

    /**
     * Cancels to fallback: finishes with false and posts onFallback.
     */
    public static void finishFromStep(EmvTransactionFlow emvTransFlow) {
        emvTransFlow.cancelFlow();
    }

    /**
     * Finishes with false and posts onError.
     */
    public static void reportError(EmvTransactionFlow emvTransFlow, Exception e) {
        emvTransFlow.finishWithError(e);
    }

    /**
     * Advances to the next step on the caller's thread.
     */
    public static void runStep(EmvTransactionFlow emvTransFlow) {
        emvTransFlow.runNextStep();
    }

    public static EmvControllerListener getListener(EmvTransactionFlow emvTransFlow) {
        return emvTransFlow.listener;
    }

    /**
     * Entry point for both startEmv overloads; configuration errors from prepareTransfer are
     * thrown here, while later failures reach the listener. The first runNextStep starts from
     * currentStep START.
     */
    public void startTransfer(int emvProcessCode, int cardInsert, BigDecimal moneyAmount, BigDecimal cashBackAmount,
                              boolean forceOnline) {
        this.prepareTransfer(emvProcessCode, cardInsert, moneyAmount, cashBackAmount, forceOnline);
        runNextStep();
    }

    /**
     * Returns the value it just stored.
     */
    public static boolean setPendingFlag(EmvTransactionFlow emvTransFlow, boolean pendingFlag) {
        emvTransFlow.pendingFlag = pendingFlag;
        return emvTransFlow.pendingFlag;
    }

    /**
     * Ends the flow through finishFlow, so onEmvFinished is posted with the given flag.
     */
    public static void doFinish(EmvTransactionFlow emvTransFlow, boolean finishStatus) {
        emvTransFlow.finishFlow(finishStatus);
    }

}
