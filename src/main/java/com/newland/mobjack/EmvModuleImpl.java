/*
 * Implements the EMV module by wrapping each operation in a request object sent through the
 * inherited execute. The AID, CA public key and terminal parameter calls turn any exception into
 * false. The issuance, data package and tag requests parse their replies into EmvTransInfo or
 * EmvCardInfo. getAccountInfo runs a PBOC account-info flow and blocks on the inner
 * SyncEmvListener for up to DEFAULT_TIMEOUT_SECONDS. getEmvTransController instead returns an
 * EmvTransactionFlow for the caller to drive with its own listener.
 */
package com.newland.mobjack;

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

import emv.pboc.flow.PbocFlowFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class EmvModuleImpl extends BaseModule implements EmvModule {

    /**
     * Shared packager whose tag table answers getSystemSupportTagRef.
     */
    public static final EmvPackageCodec EMV_PACKAGER = ISOUtils.newEmvPackager();

    public EmvModuleImpl(DeviceContext owner) {
        super(owner);
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_ME11EMV;
    }

    /**
     * volatile so a value set on one thread is visible to other threads that read it; it is only
     * stored and returned here.
     */
    public volatile OnlinePinConfig onlinePinConfig;

    @Override
    public EmvTagRef getSystemSupportTagRef(int tag) {
        return (EmvTagRef) EMV_PACKAGER.getTagRefs().get(tag);
    }

    /**
     * Wait bound in seconds for the issuance, data package and tag requests, and the wait limit
     * used by SyncEmvListener.awaitResult.
     */
    public static final int DEFAULT_TIMEOUT_SECONDS = 60;

    public EmvTransInfo runSecondIssuance(SecondIssuanceRequest secondIssuanceRequest, EmvTransInfo emvTransInfo) {
        IssuanceRequest issuanceRequest = new IssuanceRequest(secondIssuanceRequest);
        // The response is cast and used directly, and parseTransInfo is handed the caller's
        // EmvTransInfo.
        IssuanceRequest.IssuanceResponse response = (IssuanceRequest.IssuanceResponse) execute(issuanceRequest, DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return response.parseTransInfo(emvTransInfo);
    }


    public EmvTransInfo runDataPackage(EmvDataPackage emvDataPackage, EmvTransInfo emvTransInfo) {
        TransDataRequest issuanceRequest = new TransDataRequest(emvDataPackage);
        TransDataRequest.TransDataResponse response = (TransDataRequest.TransDataResponse) execute(issuanceRequest, DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return response.parseTransInfo(emvTransInfo);
    }

    @Override
    public boolean clearAllAID() {
        // Any exception is reported as false rather than thrown; the other AID, CA key and
        // terminal parameter calls follow the same pattern.
        try {
            execute(AidRequest.clearAll());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean addAID(AIDConfig aidConfig) {
        try {
            execute(AidRequest.addAid(aidConfig));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean deleteAID(byte[] aid) {
        try {
            execute(AidRequest.deleteAid(aid));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean clearAllCAPublicKey(byte[] rid) {
        try {
            execute(CapkRequest.clearByRid(rid));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean addCAPublicKey(byte[] rid, CAPublicKey caPublicKey) {
        try {
            execute(CapkRequest.addCapk(rid, caPublicKey));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean deleteCAPublicKey(byte[] rid, int capkIndex) {
        try {
            execute(CapkRequest.deleteCapk(rid, capkIndex));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public byte[] cancleLastFlow(byte[] lastTransData) {
        NegotiateRequest negotiateRequest = new NegotiateRequest(lastTransData);
        // Uses the default execute bound and returns the data carried in the negotiate response.
        NegotiateRequest.NegotiateResponse negotiateResponse = (NegotiateRequest.NegotiateResponse) execute(negotiateRequest);
        return negotiateResponse.getData();
    }

    public EmvTransInfo runTransInfoRequest(Set<Integer> fetchTags) {
        // Copying into a new set merges the caller's tags with the tags EmvTransInfo needs and
        // drops duplicates, so each tag is requested once.
        Set<Integer> allTags = new HashSet<>();
        allTags.addAll(fetchTags);
        // tags always requested to build the trans info
        allTags.addAll(new EmvTransInfo().getRelativeTags());
        TransTagsRequest request = new TransTagsRequest(encodeTagSet(allTags));
        TransTagsRequest.CardInfoResponse response = (TransTagsRequest.CardInfoResponse) execute(request, DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // parseTransInfo receives null, so the result is built from the reply alone.
        return response.parseTransInfo(null);
    }

    public EmvCardInfo getCardInfoRequest(Set<Integer> fetchTags) {
        Set<Integer> allTags = new HashSet<>();
        allTags.addAll(fetchTags);
        // tags always requested to build the card info
        allTags.addAll(AbstractEmvPackage.getRelativeTags(EmvCardInfo.class));
        TransTagsRequest request = new TransTagsRequest(encodeTagSet(allTags));
        TransTagsRequest.CardInfoResponse response = (TransTagsRequest.CardInfoResponse) execute(request, DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // The reply is parsed as card info rather than trans info; otherwise the flow matches
        // runTransInfoRequest.
        return response.parseCardInfo();
    }

    /**
     * Concatenates each tag's bytes from ISOUtils.intToBytes in the set's iteration order, which a
     * HashSet leaves unspecified. An empty set gives an empty array.
     */
    public static byte[] encodeTagSet(Set<Integer> tags) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (Integer tag : tags) {
            byte[] tagBytes = ISOUtils.intToBytes(tag, true);
            try {
                baos.write(tagBytes);
            } catch (IOException e) {
                // The IOException comes only from the OutputStream write signature; it is rethrown
                // as a runtime DeviceRTException with code -100.
                throw new DeviceRTException(-100, "init trans context required tag failed!");
            }

        }
        return baos.toByteArray();
    }

    public void runFlowSwitch(boolean isEmvTransFlow) {
        execute(new TransEndRequest(isEmvTransFlow));

    }

    @Override
    public boolean setTrmnlParams(TerminalConfig terminalConfig) {
        try {
            execute(new EmvTagsRequest(terminalConfig));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    public OnlinePinConfig getOnlinePinConfig() {
        return onlinePinConfig;
    }

    @Override
    public void setOnlinePinConfig(OnlinePinConfig onlinePinConfig) {
        this.onlinePinConfig = onlinePinConfig;
    }

    @Override
    public EmvCardInfo getAccountInfo(Set<Integer> optionTags) {
        SyncEmvListener listener = new SyncEmvListener();
        // Starts the account-info flow with a zero amount; the outcome arrives only through the
        // listener callbacks.
        EmvTransactionFlow iccPbocFlow = new EmvTransactionFlow(this.getOwner(), listener, PbocFlowFactory.forAccountInfo());
        iccPbocFlow.startEmv(new BigDecimal("0.00"), null, false);

        try {
            // Blocks until the listener records card info or an error, or until 60 seconds pass.
            listener.awaitResult();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that callers can still see the interruption.
            Thread.currentThread().interrupt();
            // fall through and report what the listener collected
        }
        // finished is the flag passed to onEmvFinished. When it is false, a stored error is
        // thrown, wrapped unless it is already an EmvTransferException. With no error, for example
        // after a timeout or an unsuccessful finish, the method returns null.
        if (listener.finished) {
            return listener.cardInfo;
        } else {
            if (listener.error != null) {
                if (listener.error instanceof EmvTransferException) {
                    throw (EmvTransferException) listener.error;
                }
                throw new EmvTransferException("failed to get acct info!", listener.error);
            }
        }
        return null;
    }

    @Override
    public EmvTransController getEmvTransController(EmvControllerListener listener) {
        return new EmvTransactionFlow(this.getOwner(), listener, PbocFlowFactory.forTransaction());
    }

    /**
     * Collects the outcome of one flow for getAccountInfo. Every update happens under lock and is
     * followed by notify, which wakes awaitResult.
     */
    public class SyncEmvListener implements EmvControllerListener {
        public Object lock;
        public Throwable error;
        public boolean finished;
        public EmvCardInfo cardInfo;

        public SyncEmvListener() {
            super();
            this.finished = false;
            this.lock = new Object();
        }

        public void onRequestPinEntry(EmvTransController controller, EmvTransInfo trans) throws Exception {
            //do nothing
        }

        public void onRequestOnline(EmvTransController controller, EmvTransInfo trans) throws Exception {
            //do nothing
        }

        public void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo trans) throws Exception {
            //do nothing
        }

        public void onRequestSelectApplication(EmvTransController controller, EmvTransInfo trans) throws Exception {
            //do nothing
        }

        /**
         * Stores the error, which ends the wait in awaitResult.
         */
        public void onError(EmvTransController controller, Exception error) {
            synchronized (this.lock) {
                this.error = error;
                this.lock.notify();
            }
        }

        /**
         * cardInfo is built even when arg0 is false, which still ends the wait; getAccountInfo
         * then treats the run as unfinished.
         */
        public void onEmvFinished(boolean arg0, EmvTransInfo trans) throws Exception {
            synchronized (this.lock) {
                this.finished = arg0;
                cardInfo = new EmvCardInfo(trans.getCardNo(), trans.getInterface_device_serial_number()
                        , trans.getCardSequenceNumber(), trans.getCardExpirationDate());
                this.lock.notify();
            }
        }


        /**
         * A fallback is recorded as an error, so the waiter stops and getAccountInfo throws it.
         */
        public void onFallback(EmvTransInfo trans) throws Exception {
            synchronized (this.lock) {
                this.error = new EmvTransferException("transfer to fallback");
                this.lock.notify();
            }
        }

        public void awaitResult() throws InterruptedException {
            synchronized (this.lock) {
                // The loop waits only for the time left before the deadline and rechecks both
                // fields after each wakeup. A notify that came before the wait is therefore not
                // lost, and early wakeups don't end the wait. For example, a wakeup after 20 s
                // leaves about 40 s.
                long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(DEFAULT_TIMEOUT_SECONDS);
                long remaining;
                while (this.cardInfo == null && this.error == null
                        && (remaining = deadline - System.currentTimeMillis()) > 0) {
                    this.lock.wait(remaining);
                }
            }
        }
    }
}
