/*
 * Runs an EMV card transaction as a sequence of SwipeStep stages against the device's EMV module
 * and reports progress to an EmvControllerListener. startFlow first builds an EmvDataPackage from
 * the detected card type, the amounts, the module's online PIN settings and a fixed tag list.
 * driveNextStep then picks the next step, writes that step's code into the package, calls
 * startTransfer and passes the returned EmvTransInfo to the step's processResult. processResult
 * reads the execute result and either finishes, falls back, goes online or calls driveNextStep
 * again, so a run of steps proceeds on the caller's thread. currentStep is volatile and its
 * transitions are checked and set under stepLock; only finishEmv sets FINISHED, and it does
 * nothing once the flow is already FINISHED. Listener callbacks are posted to one static thread
 * pool shared by all instances, and a listener exception routes back into the error path.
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
import com.newland.mobjack.card.swiper.SwipeStep;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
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

public class EmvTransferController implements EmvTransController {
    /**
     * processResult tests the literals 255 and 254 rather than these constants: 255 ends the flow
     * unsuccessfully, while 254 finishes it and raises a fallback to the listener.
     */
    public static final int CODE_CANCELLED = 255;
    public static final int CODE_FINISH_REQUEST = 254;
    public static final int CORE_POOL_SIZE = 5;
    public static final int MAX_POOL_SIZE = 64;
    public static final int DEFAULT_PRIORITY = 1;

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_ACTIVE = 1;
    /**
     * Stored as tag E by prepareTransData; when both IC and NC modules are detected, the IC value
     * wins.
     */
    public static final int CARD_TYPE_ICC = 0;
    public static final int CARD_TYPE_NC = 1;

    /**
     * Through STEP_TO_PBOC_CODE these become tag F: SELECT_APPLICATION sends 0, TRANSFER_CONFIRM
     * 1, PIN_ENTRY 4 and PROCESSING 6.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_CONFIRM = 1;
    public static final int PBOC_STEP_ONLINE = 4;
    public static final int PBOC_STEP_PIN = 6;

    /**
     * Of these, only RESULT_ONLINE (2) and RESULT_REFERRAL (4) are referenced, in secondIssuance;
     * processResult compares raw integers.
     */
    public static final int RESULT_APPROVED = 0;
    public static final int RESULT_DECLINED = 1;
    public static final int RESULT_ONLINE = 2;
    public static final int RESULT_FALLBACK = 3;
    public static final int RESULT_REFERRAL = 4;

    // Static resources
    public static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>(10);
    /**
     * The counter belongs to the single static factory, so thread names keep counting up across
     * all controller instances, starting at 1.
     */
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        public final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable task) {
            return new Thread(task, "EMV EXECUTOR -" + threadCount.getAndIncrement());
        }
    };
    /**
     * With ThreadPoolExecutor's rules, up to 5 threads are created first, then up to 10 tasks
     * queue, then extra threads are added up to 64. Threads above the core size die after 1 second
     * idle. A task submitted beyond that capacity is rejected with the default abort policy, and
     * the exception surfaces in the notify method that submitted it.
     */
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY
    );

    public static DeviceLogger LOGGER = DeviceLoggerFactory.getLogger(EmvTransferController.class);
    /**
     * Keys must cover every step driveNextStep can land on besides ONLINE, SECOND_ISSUANCE and
     * FINISHED; a step missing here makes driveNextStep report an "unknown step" error and finish
     * the flow.
     */
    public static Map<SwipeStep, Integer> STEP_TO_PBOC_CODE = new HashMap<SwipeStep, Integer>();

    /**
     * Computed once at class load and attached as data J to every package that prepareTransData
     * builds.
     */
    public static byte[] TRANS_CONTEXT;

    static {
        STEP_TO_PBOC_CODE.put(SwipeStep.SELECT_APPLICATION, ACTION_NONE);
        STEP_TO_PBOC_CODE.put(SwipeStep.TRANSFER_CONFIRM, ACTION_CONFIRM);
        STEP_TO_PBOC_CODE.put(SwipeStep.PIN_ENTRY, PBOC_STEP_ONLINE);
        STEP_TO_PBOC_CODE.put(SwipeStep.PROCESSING, PBOC_STEP_PIN);
        TRANS_CONTEXT = EmvModuleImpl2.toTagBytes(
                AbstractEmvPackage.getRelativeTags(EmvTransInfo.class)
        );
        LOGGER.debug("trans context:" + Dump.getHexDump(TRANS_CONTEXT));
    }

    /**
     * Filled in the constructor with one handler per step; driveNextStep looks the handler up
     * after it has switched currentStep.
     */
    public final Map<SwipeStep, StepCallback> stepHandlers = new HashMap<SwipeStep, StepCallback>();
    /**
     * Passed to SwipeStep.nextStep to choose the following stage; the three-argument constructor
     * replaces this empty list with the caller's list itself, not a copy.
     */
    public List<SwipeStep> allowedSteps = new ArrayList<SwipeStep>();

    // Module state variables
    public EmvTransInfo transInfo = null;
    public EmvControllerListener listener;
    /**
     * Read by handleSecondIssuance, which fails the flow if it is still null when SECOND_ISSUANCE
     * is reached.
     */
    public SecondIssuanceRequest pendingRequest;
    public Device device;
    /**
     * Volatile so unlocked reads in driveNextStep and processResult see the latest value; every
     * check-then-set transition still happens under stepLock.
     */
    public volatile SwipeStep currentStep = SwipeStep.IDLE;
    private final Object stepLock = new Object();
    /**
     * Rebuilt by each startFlow and reused by every startTransfer call of that flow, with only tag
     * F changed per step.
     */
    public EmvDataPackage transData;
    public EmvModuleImpl2 emvModule;
    /**
     * Starts false and is set only by setOnlineApproved; driveNextStep reads it when leaving
     * PROCESSING to choose ONLINE over FINISHED.
     */
    public boolean onlineApproved = false;

    public EmvTransferController(Device device, EmvControllerListener listener) {
        this.listener = listener;
        this.device = device;
        // The cast requires the device's EMV module to be an EmvModuleImpl2; any other
        // implementation fails here with ClassCastException.
        this.emvModule = (EmvModuleImpl2) device.getStandardModule(ModuleType.COMMON_EMV);
        initStepHandlers();
    }

    public EmvTransferController(Device device, EmvControllerListener listener, List<SwipeStep> allowedSteps) {
        this(device, listener);
        this.allowedSteps = allowedSteps;
        // initStepHandlers has already run in the delegated constructor, so this second call just
        // replaces each map entry with a fresh handler.
        initStepHandlers();
    }

    /**
     * Converts amount to a string of minor units (scaled by 100).
     * Validates range before converting to string.
     */
    private String formatAmount(BigDecimal amount) {
        // Rounds to cents, then scales to minor units: 12.345 becomes 12.35, then 1235.00, then
        // the string "1235".
        BigInteger scaled = amount.setScale(2, RoundingMode.HALF_UP)
                .multiply(new BigDecimal("100"))
                .toBigInteger();

        long amountValue = scaled.longValue();
        // The cap allows 12 digits of minor units: 9999999999.99 gives 999999999999 and passes,
        // while 10000000000.00 throws. Negative amounts are not checked here.
        if (amountValue > 999999999999L) {
            throw new IllegalArgumentException("amt out of range:" + amountValue);
        }

        return Long.toString(amountValue);
    }

    /**
     * Returns the shared EMV executor service.
     *
     * @return thread pool executor for EMV operations
     */
    public static ThreadPoolExecutor getExecutor() {
        return EXECUTOR;
    }

    private void advanceToOnline(EmvTransInfo transInfo) throws Exception {
        // Only a flow sitting in PROCESSING may go online; from any other step the exception
        // reaches driveNextStep's catch and the flow is finished with an error.
        synchronized (this.stepLock) {
            if (this.currentStep != SwipeStep.PROCESSING) {
                throw new EmvTransferException("not accepted step:" + this.currentStep);
            }
            currentStep = SwipeStep.ONLINE;
        }
        // Posted outside the lock and on the executor, so the listener may call back into this
        // controller without holding stepLock.
        notifyRequestOnline(transInfo);
    }

    /**
     * The central error path: it finishes the flow as unsuccessful, logs a failure of that finish,
     * and still posts onError in the finally block.
     */
    private void handleErrorAndFinish(Exception ex) {
        try {
            finishEmv(false);
        } catch (Exception e) {
            LOGGER.error("invoke emv finish command failed!", e);
        } finally {
            notifyError(ex);
        }
    }

    /**
     * Marks transfer as finished and ends the flow on the emv module
     */
    private void finishEmv(boolean isFinishSuccess) {
        synchronized (this.stepLock) {
            // Makes repeated finishes harmless: only the first caller switches to FINISHED and
            // reaches setSimulation, and later callers return at once.
            if (this.currentStep == SwipeStep.FINISHED) {
                return;
            }
            this.currentStep = SwipeStep.FINISHED;
        }
        // Called outside the lock, so the module call cannot block other threads that read or
        // change the step.
        this.emvModule.setSimulation(isFinishSuccess);
    }

    /**
     * Checks if array contains specific ModuleType
     */
    private boolean containsModuleType(ModuleType[] types, ModuleType target) {
        for (ModuleType type : types) {
            // Identity comparison on the enum; an empty array yields false.
            if (target == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds PIN configuration payload as byte array
     *
     * @param config PIN configuration details
     * @return byte array containing encoded PIN config data
     */
    private byte[] buildPinConfigPayload(OnlinePinConfig config) {
        // Returns null for a null config, though prepareTransData only calls this with a non-null
        // one.
        if (config == null) {
            return null;
        }

        // Any failure below, including the length and null checks, is rethrown as
        // EmvTransferException with the cause attached.
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            // Extract working key parameters
            WorkingKey workingKey = config.getWorkingKey();
            if (workingKey == null) {
                throw new IllegalArgumentException("wk should not be null!");
            }

            int keyIndex;
            byte[] keyData;
            // With an external working key, its bytes are embedded; otherwise only the index is
            // sent, and the key length field below becomes 0 followed by no key bytes.
            if (workingKey.isUsingOutWK()) {
                keyIndex = workingKey.getIndex();
                keyData = workingKey.getWk();
            } else {
                keyIndex = workingKey.getIndex();
                keyData = new byte[0];
            }

            // Other PIN configuration fields
            PinManageType pinManageType = config.getPinManageType();
            int inputMaxLen = config.getInputMaxLen();
            byte[] pinPadding = config.getPinPadding();
            boolean enterEnabled = config.isEnterEnabled();
            int timeout = config.getTimeout();
            String displayContent = config.getDisplayContent();

            // Build payload components
            IntCodec intCodec = new IntCodec();

            // key index
            outputStream.write(intCodec.encode(keyIndex));

            // pin manage type
            outputStream.write(new StartPinInputCommand.PinManageTypeEncoder().encode(pinManageType));

            // always 0
            outputStream.write(0);

            // 20 bytes filled with 0x46
            byte[] panData = new byte[20];
            // This 20-byte block is fixed and does not depend on the configuration.
            Arrays.fill(panData, (byte) 0x46);
            outputStream.write(panData);

            // working key length (BCD)
            outputStream.write(ISOUtils.intToBCD(keyData.length, 4, true));

            // working key: variable length
            outputStream.write(keyData);

            // max input length
            outputStream.write(intCodec.encode(inputMaxLen));

            // pin padding: 10 bytes
            if (pinPadding == null) {
                // A missing padding defaults to ten zero bytes; a padding of any length other than
                // 10 is rejected just below.
                pinPadding = new byte[10];
                Arrays.fill(pinPadding, (byte) 0x00);
            }
            if (pinPadding.length != 10) {
                throw new EmvTransferException("pin padding length should be 10!");
            }
            outputStream.write(pinPadding);

            // enter enabled flag
            if (enterEnabled) {
                // The flag goes through the same integer codec as the other numeric fields, as 1
                // or 0.
                outputStream.write(intCodec.encode(1));
            } else {
                outputStream.write(intCodec.encode(0));
            }

            // timeout
            outputStream.write(intCodec.encode(timeout));

            // display content (GBK) preceded by its BCD length
            byte[] displayBytes = displayContent.getBytes("GBK");
            // The prefix counts encoded GBK bytes, not characters, so two common Chinese
            // characters give a length of 4. A null display text throws here and is wrapped below.
            outputStream.write(ISOUtils.intToBCD(displayBytes.length, 4, true));
            outputStream.write(displayBytes);

            byte[] result = outputStream.toByteArray();
            LOGGER.debug("pin config payload:" + Dump.getHexDump(result));
            return result;
        } catch (Exception e) {
            throw new EmvTransferException(
                    "failed to create pinconfg payload:" + e.getMessage(),
                    e
            );
        }
    }

    public static DeviceLogger getLogger() {
        return LOGGER;
    }

    /**
     * Initializes step callback handlers
     */
    private void initStepHandlers() {
        // The keys match those of STEP_TO_PBOC_CODE. PROCESSING gets a handler whose executeStep
        // refuses to run, because only the shared processResult logic is used for it.
        stepHandlers.put(SwipeStep.SELECT_APPLICATION, new SelectApplicationStep());
        stepHandlers.put(SwipeStep.TRANSFER_CONFIRM, new TransferConfirmStep());
        stepHandlers.put(SwipeStep.PIN_ENTRY, new PinEntryStep());
        stepHandlers.put(SwipeStep.PROCESSING, new NoOpStep());
    }

    public static SwipeStep getCurrentStep(EmvTransferController controller) {
        return controller.currentStep;
    }

    /**
     * Advances to next EMV step and executes its handler
     */
    private void driveNextStep() {
        // Runs one transition: it chooses the next step, asks the module to run it, then lets that
        // step's processResult decide whether to continue, which may call back into this method.
        StepCallback callback;

        try {
            if (this.currentStep == null) {
                throw new EmvTransferException("current step should not be null!");
            } else {
                SwipeStep nextStep = null;
                // Leaving PROCESSING does not consult allowedSteps: a result of 3 there set
                // onlineApproved, which sends the flow ONLINE; otherwise the flow finishes
                // successfully.
                if (this.currentStep == SwipeStep.PROCESSING) {
                    if (this.onlineApproved) {
                        nextStep = SwipeStep.ONLINE;
                    } else {
                        nextStep = SwipeStep.FINISHED;
                    }
                } else {
                    // A null result means no further step in allowedSteps, which is treated as a
                    // successful end below.
                    nextStep = this.currentStep.nextStep(this.allowedSteps);
                }
                // end of transfer
                if (nextStep == null) {
                    finishAndNotify(true);
                    return;
                }

                if (nextStep == SwipeStep.ONLINE) {
                    // advanceToOnline itself checks for PROCESSING, so reaching ONLINE from any
                    // other step ends in the error path.
                    advanceToOnline(this.transInfo);
                    return;
                }

                if (nextStep == SwipeStep.SECOND_ISSUANCE) {
                    // Valid only while currentStep is ONLINE; handleSecondIssuance throws
                    // otherwise, and the catch below turns that into a failed finish.
                    handleSecondIssuance();
                    return;
                }

                if (nextStep == SwipeStep.FINISHED) {
                    finishAndNotify(true);
                    return;
                }

                // update current step
                synchronized (this.stepLock) {
                    // Another thread may have finished or cancelled the flow since the step was
                    // read; in that case it stays FINISHED and nothing more is sent to the module.
                    if (this.currentStep == SwipeStep.FINISHED) {
                        return;
                    }
                    this.currentStep = nextStep;
                }

                // start transfer by pboc step
                Integer tagFValue = STEP_TO_PBOC_CODE.get(this.currentStep);
                if (tagFValue == null) {
                    throw new EmvTransferException(
                            "unknown step translate to pboc step:" + nextStep
                    );
                }
                transData.setTagF(tagFValue);
                // The module returns fresh transaction info, which replaces the old one and is
                // what the step's processResult inspects.
                this.transInfo = this.emvModule.startTransfer(this.transData, this.transInfo);

                // invoke next single step callback
                callback = stepHandlers.get(this.currentStep);
                if (callback == null) {
                    throw new EmvTransferException("unknown error!,why callback is null!");
                }
            }
        } catch (Exception error) {
            handleErrorAndFinish(error);
            return;
        }

        // Exceptions from processResult, such as an unknown result code, come here; any nested
        // driveNextStep calls catch their own errors first.
        try {
            ((EmvStep) callback).processResult();
        } catch (Exception e2) {
            handleErrorAndFinish(e2);
        }
    }


    /**
     * Records whether the flow goes online after the processing step.
     */
    private boolean setOnlineApproved(boolean isFinished) {
        // Returns its argument so callers can use it inline; in the shown code it is only ever
        // passed true.
        this.onlineApproved = isFinished;
        return isFinished;
    }

    public static EmvTransInfo getTransInfo(EmvTransferController controller) {
        return controller.transInfo;
    }

    public static EmvControllerListener getListener(EmvTransferController controller) {
        return controller.listener;
    }

    /**
     * Handles second issuance processing
     * Transitions to second issuance state and sends second issuance data if available.
     */
    private void handleSecondIssuance() {
        synchronized (this.stepLock) {
            // Only an ONLINE flow can move to SECOND_ISSUANCE; otherwise the exception propagates
            // to driveNextStep's catch.
            if (this.currentStep != SwipeStep.ONLINE) {
                throw new EmvTransferException("not accepted step:" + this.currentStep);
            }
            this.currentStep = SwipeStep.SECOND_ISSUANCE;
        }

        SecondIssuanceRequest requestData = this.pendingRequest;
        if (requestData != null) {
            try {
                // On success the flow finishes successfully without checking the execute result,
                // unlike the public secondIssuance method.
                this.transInfo = this.emvModule.startSecondIssuance(requestData, this.transInfo);
                finishAndNotify(true);
            } catch (Exception e) {
                handleErrorAndFinish(e);
            }
            return;
        }
        // Reached only when no request was stored; the exception goes to the caller,
        // driveNextStep, which finishes with an error.
        throw new EmvTransferException("second issuance request should not be null!");
    }

    /**
     * Finishes the EMV flow and notifies listener of fallback
     */
    private void finishWithError() {
        try {
            // Ends the flow unsuccessfully and then always posts onFallback with the current info,
            // even if the flow was already FINISHED.
            finishEmv(false);
        } catch (Exception e) {
            handleErrorAndFinish(e);
        } finally {
            notifyFallback(this.transInfo);
        }
    }

    private CardReaderModule getCardReader() {
        // The card reader module must be a CardReaderModule, or this cast throws.
        return (CardReaderModule) this.device.getStandardModule(ModuleType.COMMON_CARDREADER);
    }

    public void startFlow(int tagCValue, int tagDValue, BigDecimal amount, BigDecimal subAmount, boolean setDValue) {
        // Exceptions from prepareTransData, such as no IC/NC card or a bad amount, reach the
        // caller directly and no listener call is made. Errors from driveNextStep are reported
        // through onError instead.
        prepareTransData(tagCValue, tagDValue, amount, subAmount, setDValue);
        driveNextStep();
    }

    @Override
    public void cancelEmv() {
        // Only tells the module; currentStep is left unchanged, so a flow still being driven keeps
        // its step.
        this.emvModule.setSimulation(false);
    }

    @Override
    public void doEmvFinish(boolean success) {
        this.emvModule.setSimulation(success);
    }

    @Override
    public EmvCardInfo getCardInfo(Set<Integer> requiredFields) {
        return this.emvModule.getCardInfo(requiredFields);
    }

    @Override
    public EmvTransInfo getTransferInfo(Set<Integer> requiredFields) {
        return this.emvModule.getTransInfo(requiredFields);
    }

    @Override
    public void secondIssuance(SecondIssuanceRequest request) {
        // A public second-issuance path with no step check: result 1 finishes successfully, 2 or 4
        // finish unsuccessfully, and a null or any other result ends in the error path.
        try {
            this.transInfo = this.emvModule.startSecondIssuance(request, this.transInfo);
            Integer processingCode = this.transInfo.getExecuteRslt();
            if (processingCode == null) {
                throw new ProcessEmvStepException(-1, "processing meet unknown rslt: processCode == null");
            } else {
                switch (processingCode) {
                    case 1:
                        finishAndNotify(true);
                        break;

                    case RESULT_ONLINE:
                    case RESULT_REFERRAL:
                        finishAndNotify(false);
                        break;

                    default:
                        throw new ProcessEmvStepException(
                                processingCode,
                                "unknown processingCode:" + processingCode + ",currentStep:" + this.currentStep
                        );
                }
            }
        } catch (Exception ex) {
            handleErrorAndFinish(ex);
        }
    }

    @Override
    public void selectApplication(byte[] bytes) {
        // Always throws; the same holds for sendPinInputResult and transferConfirm below.
        throw new UnsupportedOperationException("not support this application yet!");
    }

    @Override
    public void sendPinInputResult(byte[] bytes) {
        throw new UnsupportedOperationException("not support this application yet!");
    }

    @Override
    public void startEmv(int processType, int amountType, BigDecimal amount, boolean isSecondIssuance) {
        // No secondary amount is passed, and the last flag becomes tag G through prepareTransData.
        startFlow(processType, amountType, amount, null, isSecondIssuance);
    }

    @Override
    public void startEmv(BigDecimal amount, BigDecimal subAmount, boolean isSecondIssuance) {
        // A secondary amount above zero selects tag C value 4 and is sent along; zero, negative or
        // null selects 0 and is dropped. Both cases use tag D value 1. For example, 0.00 takes the
        // second branch.
        if ((subAmount != null) && (subAmount.compareTo(new BigDecimal("0.00")) > 0)) {
            startFlow(4, 1, amount, subAmount, isSecondIssuance);
        } else {
            startFlow(0, 1, amount, null, isSecondIssuance);
        }
    }

    @Override
    public void transferConfirm(boolean isConfirm) {
        throw new UnsupportedOperationException("not support this application yet!");
    }

    /**
     * Prepares transaction data for EMV processing
     */
    private void prepareTransData(int tagCValue, int tagDValue, BigDecimal amount, BigDecimal subAmount, boolean isSecondIssuance) {
        // Create transaction data
        transData = new EmvDataPackage();

        // obtain cardreader module
        CardReaderModule cardReader = getCardReader();
        // The detected module list from the card reader's last read decides the card type; a null
        // list means that state is unavailable.
        if (cardReader.getDetectedModules() == null) {
            throw new EmvTransferException("get last cardread state failed!");
        }

        // Determine card type parameter according to cardreader state
        if (containsModuleType(cardReader.getDetectedModules(), ModuleType.COMMON_ICCARD)) {
            transData.setTagE(CARD_TYPE_ICC);
        } else if (containsModuleType(cardReader.getDetectedModules(), ModuleType.COMMON_NCCARD)) {
            transData.setTagE(CARD_TYPE_NC);
        } else {
            // Only IC or NC cards may start this flow, so neither type present rejects it.
            throw new EmvTransferException("Magnetic card should not start an emv transfer flow!");
        }

        // Set core transaction parameters
        transData.setTagC(tagCValue);
        transData.setTagD(tagDValue);

        // Format and set amounts
        if (amount != null) {
            // Each amount is stored as a minor-unit string; a null amount leaves its field unset.
            transData.setTerminalId(formatAmount(amount));
        }
        if (subAmount != null) {
            transData.setTerminalName(formatAmount(subAmount));
        }

        // Fetch online PIN configuration
        OnlinePinConfig pinConfig = this.emvModule.getOnlinePinConfig();

        // The second-issuance flag is encoded as 1 or 0.
        transData.setTagG(isSecondIssuance ? 1 : 0);

        // Include PIN configuration if available
        if (pinConfig != null) {
            transData.setDataI(buildPinConfigPayload(pinConfig));
        }

        // Set required transaction context
        transData.setDataJ(TRANS_CONTEXT);
    }

    /**
     * Notifies listener of card fallback scenario
     */
    private void notifyFallback(final EmvTransInfo transInfo) {
        // Runs on the shared executor; if onFallback throws, the flow goes through the error path
        // and onError is posted as well.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onFallback(transInfo);
                } catch (Exception ex) {
                    handleErrorAndFinish(ex);
                }
            }
        });
    }

    private void notifyError(final Exception error) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onError(EmvTransferController.this, error);
                } catch (Exception e) {
                    // A failing onError is only logged, so an error in the listener cannot trigger
                    // another round of error reporting.
                    getLogger().error("do listener onEmvError meeting error!", e);
                }
            }
        });
    }

    /**
     * Notifies listener of online processing request
     */
    private void notifyRequestOnline(final EmvTransInfo transInfo) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onRequestOnline(EmvTransferController.this, transInfo);
                } catch (Exception ex) {
                    // A failure while handling the online request finishes the flow and reports
                    // onError.
                    handleErrorAndFinish(ex);
                }
            }
        });
    }

    private void notifyFinished(final boolean emvResult, final EmvTransInfo transInfo) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onEmvFinished(emvResult, transInfo);
                } catch (Exception ex) {
                    // handleError forwards to handleErrorAndFinish, whose finishEmv does nothing
                    // here because the flow is already finished, so only onError is posted.
                    handleError(ex);
                }
            }
        });
    }

    /**
     * finishEmv does not throw in the shown code, so the finally block is what always posts
     * onEmvFinished, even when the flow was already FINISHED.
     */
    private void finishAndNotify(boolean isSuccess) {
        try {
            finishEmv(isSuccess);
        } catch (Exception ex) {
            handleErrorAndFinish(ex);
        } finally {
            notifyFinished(isSuccess, this.transInfo);
        }
    }

    private void handleError(Exception error) {
        handleErrorAndFinish(error);
    }

    // ==============================================
    // Concrete step implementations
    // ==============================================
    /**
     * Processor for SELECT_APPLICATION step
     */
    public class SelectApplicationStep extends EmvStep {

        /**
         * Each step class shown returns false, so a result of 0 never reaches executeStep and
         * processResult moves straight to driveNextStep.
         */
        @Override
        public boolean matchesCode(int pbocResult) {
            return false;
        }

        @Override
        public void executeStep(int pbocResult) {
            // If it were run, this would ask the listener to choose an application, on the
            // executor thread, with the current info.
            try {
                listener.onRequestSelectApplication(EmvTransferController.this, getTransInfo(EmvTransferController.this));
            } catch (Exception ex) {
                handleError(ex);
            }
        }
    }

    /**
     * Processor for TRANSFER_CONFIRM step
     */
    public class TransferConfirmStep extends EmvStep {

        @Override
        public boolean matchesCode(int pbocResult) {
            return false;
        }

        @Override
        public void executeStep(int pbocResult) {
            try {
                listener.onRequestTransferConfirm(EmvTransferController.this, getTransInfo(EmvTransferController.this));
            } catch (Exception ex) {
                handleError(ex);
            }
        }
    }

    /**
     * Processor for PIN_ENTRY step
     */
    public class PinEntryStep extends EmvStep {

        @Override
        public boolean matchesCode(int pbocResult) {
            return false;
        }

        @Override
        public void executeStep(int pbocResult) {
            try {
                listener.onRequestPinEntry(EmvTransferController.this, getTransInfo(EmvTransferController.this));
            } catch (Exception ex) {
                handleError(ex);
            }
        }
    }

    /**
     * No-operation step implementation
     */
    public class NoOpStep extends EmvStep {

        @Override
        public boolean matchesCode(int pbocResult) {
            return false;
        }

        @Override
        public void executeStep(int pbocResult) {
            // PROCESSING relies only on processResult, and matchesCode returning false keeps this
            // from being called.
            throw new UnsupportedOperationException("never be executed!");
        }
    }

    /**
     * Interface for individual step callbacks
     */
    public interface StepCallback {
    }

    /**
     * Abstract base class for step implementations
     */
    abstract public class EmvStep implements StepCallback {
        /*
         * Common processing logic for PBOC step results
         */
        public void processResult() {
            // Retrieve and validate transaction info
            final EmvTransInfo transInfo = getTransInfo(EmvTransferController.this);
            // Missing info or a missing result is reported as a ProcessEmvStepException with code
            // -1, and the flow finishes with an error.
            if (transInfo == null || transInfo.getExecuteRslt() == null) {
                handleError(new ProcessEmvStepException(-1,
                        "processing meet unknown rslt:" + (getTransInfo(EmvTransferController.this) == null ?
                                "transInfo == null" : "processCode == null")
                ));
                return;
            }

            final Integer rslt = transInfo.getExecuteRslt();

            // For example, with PROCESSING and result 3, onlineApproved is set, driveNextStep
            // chooses ONLINE, and advanceToOnline posts onRequestOnline.
            if (currentStep == SwipeStep.PROCESSING && rslt.intValue() == 3) {
                // processing done, the flow continues online
                setOnlineApproved(true);
            } else {
                // Transfer must be terminated
                if (rslt.intValue() == 2 || rslt.intValue() == 255) {
                    // Results 2 and 255 end the flow unsuccessfully at any step.
                    finishAndNotify(false);
                    return;
                }

                // Processing step completed
                if (currentStep == SwipeStep.PROCESSING && rslt.intValue() == 1) {
                    // Result 1 is a success only in PROCESSING; at any other step it falls through
                    // to the unknown-code exception below.
                    finishAndNotify(true);
                    return;
                }

                if (rslt.intValue() != 0) {
                    if (rslt.intValue() != 254) {
                        // The exception propagates to driveNextStep's second catch, which finishes
                        // the flow with an error; a 3 outside PROCESSING also lands here.
                        throw new ProcessEmvStepException(rslt, "unknown processingCode:" + rslt + ",currentStep:" + currentStep);
                    }
                    // finish and fall back
                    finishWithError();
                    return;
                }

                // give control to the step implementation if it asks for it
                if (matchesCode(rslt.intValue())) {
                    // When a step claims the result, its work runs on the executor and this thread
                    // stops advancing; that step's code must then drive the flow on.
                    getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                executeStep(rslt);
                            } catch (Exception ex) {
                                handleError(ex);
                            }
                        }
                    });
                    return;
                }
            }

            // Advance to next step
            driveNextStep();
        }

        /**
         * Controls whether the code triggers {@link EmvStep#executeStep(int)}.
         * Only invoked for processing result 0.
         *
         * @param pbocResult code result returned from processing
         * @return true if the listener callback should be executed
         */
        abstract public boolean matchesCode(int pbocResult);

        /**
         * Called on an executor thread with the result code, which is 0 on the only path that
         * reaches it.
         */
        abstract public void executeStep(int pbocResult);
    }
}
