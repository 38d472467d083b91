/*
 * Drives a card terminal's EMV module. Configuration calls (AIDs, CA public keys, terminal
 * parameters) each send one request through the inherited execute and turn any exception into
 * false. Tag queries and transfer steps return parsed responses and let exceptions propagate. Tag
 * queries merge the caller's tags with a result class's own tags, encode them with toTagBytes and
 * wait up to 60 seconds. getAccountInfo runs a full controller flow and blocks on a
 * CallbackListener until a callback arrives or the wait runs out.
 */
package com.newland.mobjack;

import support.emv.flow.SwiperFactory;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class EmvModuleImpl2 extends BaseModule implements EmvModule {

    /**
     * Wait limit in seconds used by startTransfer and CallbackListener.waitForResult; the tag
     * queries and second issuance pass a literal 60 instead.
     */
    public static final int TIMEOUT_SECONDS = 60;
    /**
     * Built once per class and shared by all instances; getSystemSupportTagRef looks tags up in
     * its table.
     */
    public static final EmvPackageCodec PACKAGER = ISOUtils.newEmvPackager();
    /**
     * Volatile so a config set on one thread is seen by another thread reading it; this class only
     * stores and returns it.
     */
    public volatile OnlinePinConfig onlinePinConfig;

    public EmvModuleImpl2(DeviceContext deviceContext){
        super(deviceContext);
    }

    @Override
    public boolean addAID(AIDConfig aidConfig) {
        // Any exception from the device call, runtime ones included, is swallowed and reported as
        // false, so the caller learns nothing about the cause; the other boolean methods below
        // follow the same pattern.
        try {
            execute(AidRequest.addAid(aidConfig));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean addCAPublicKey(byte[] bytes, CAPublicKey caPublicKey) {
        try {
            execute(CapkRequest.addCapk(bytes, caPublicKey));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Concatenates each tag's encoded bytes with no separator or count, in the set's iteration
     * order, which for a HashSet is unspecified; an empty set yields an empty array and a null
     * element throws when unboxed.
     */
    public static byte[] toTagBytes(Set<Integer> tags) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Iterator<Integer> iterator = tags.iterator();
        while (iterator.hasNext()) {
            Integer tag = iterator.next();
            byte[] pkt = ISOUtils.intToBytes(tag.intValue(), true);
            try {
                baos.write(pkt);
            } catch (IOException e) {
                // The write goes to an in-memory stream; the checked exception is rethrown
                // unchecked with code -100 so the method needs no throws clause.
                throw new DeviceRTException(-100, "init trans context required tag failed!");
            }
        }
        return baos.toByteArray();
    }

    @Override
    public EmvCardInfo getAccountInfo(Set<Integer> returnTags) {
        // A fresh listener per call keeps the results of separate calls apart.
        CallbackListener listener = new CallbackListener();
        EmvTransferController controller = new EmvTransferController(
                getOwner(), listener,
                SwiperFactory.forAccountInfo());
        // Starts the flow with a zero amount; the outcome reaches this method only through the
        // listener's callbacks.
        controller.startEmv(new BigDecimal("0.00"), null, false);
        try {
            listener.waitForResult();
        } catch (InterruptedException ignore) {
            // Restores the interrupt flag, then falls through to read whatever the listener holds
            // so far.
            Thread.currentThread().interrupt();
        }
        Throwable throwable;
        // Reads under the same lock the callbacks write under, so the latest values are seen.
        synchronized (listener.lock) {
            // Only a flow reported finished with true yields card info; onEmvFinished with false
            // leaves finished false, so with no error the method returns null, as it also does
            // after a timeout with no callback.
            if (listener.finished)
                return listener.cardInfo;
            throwable = listener.error;
        }
        if (throwable != null) {
            // Other throwables are wrapped, so callers see a single exception type.
            if (!(throwable instanceof EmvTransferException))
                throw new EmvTransferException("failed to get acct info!",
                        throwable);
            else
                throw (EmvTransferException) throwable;
        } else {
            return null;
        }
    }

    /**
     * The HashSet drops duplicates, so a tag the caller asks for that EmvCardInfo also needs is
     * sent once; a null returnTags throws from addAll.
     */
    public EmvCardInfo getCardInfo(Set<Integer> returnTags) {
        Set<Integer> tags = new HashSet<Integer>();
        tags.addAll(returnTags);
        tags.addAll(AbstractEmvPackage.getRelativeTags(EmvCardInfo.class));
        return ((TransTagsRequest.CardInfoResponse) execute(
                new TransTagsRequest(toTagBytes(tags)), 60L, TimeUnit.SECONDS))
                .parseCardInfo();
    }

    @Override
    public byte[] cancleLastFlow(byte[] bytes) {
        // Unlike the configuration calls, failures here propagate to the caller.
        return ((NegotiateRequest.NegotiateResponse) execute(new NegotiateRequest(bytes)))
                .getData();
    }

    @Override
    public boolean clearAllAID() {
        try {
            execute(AidRequest.clearAll());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean clearAllCAPublicKey(byte[] bytes) {
        try {
            execute(CapkRequest.clearByRid(bytes));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean deleteAID(byte[] bytes) {
        try {
            execute(AidRequest.deleteAid(bytes));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean deleteCAPublicKey(byte[] bytes, int i) {
        try {
            execute(CapkRequest.deleteCapk(bytes, i));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public EmvTransController getEmvTransController(EmvControllerListener emvControllerListener) {
        // Each call builds a new controller bound to the caller's listener; unlike getAccountInfo,
        // nothing here waits for the flow.
        return new EmvTransferController(
                getOwner(), emvControllerListener,
                SwiperFactory.forTransaction());
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_EMV;
    }

    @Override
    public EmvTagRef getSystemSupportTagRef(int tag) {
        // Boxes the tag to key the packager's table and casts the entry.
        return (EmvTagRef) PACKAGER.getTagRefs().get(Integer.valueOf(tag));
    }

    public EmvTransInfo getTransInfo(Set<Integer> returnTags) {
        Set<Integer> tags = new HashSet<Integer>();
        tags.addAll(returnTags);
        // Tags come from a new EmvTransInfo instance here, whereas getCardInfo uses the static
        // lookup by class.
        tags.addAll(new EmvTransInfo().getRelativeTags());
        return ((TransTagsRequest.CardInfoResponse) execute(
                new TransTagsRequest(toTagBytes(tags)), 60L, TimeUnit.SECONDS))
                .parseTransInfo(null);
    }

    public OnlinePinConfig getOnlinePinConfig() {
        return onlinePinConfig;
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public void setOnlinePinConfig(OnlinePinConfig onlinePinConfig) {
        this.onlinePinConfig = onlinePinConfig;
    }

    public void setSimulation(boolean flag) {
        // Sends the flag as a TransEndRequest; exceptions propagate.
        execute(new TransEndRequest(flag));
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

    /**
     * The caller's transInfo is passed to the response parser together with the device reply.
     */
    public EmvTransInfo startSecondIssuance(SecondIssuanceRequest request, EmvTransInfo transInfo) {
        IssuanceRequest issuanceRequest = new IssuanceRequest(request);
        IssuanceRequest.IssuanceResponse resp = (IssuanceRequest.IssuanceResponse) execute(
                issuanceRequest, 60L, TimeUnit.SECONDS);
        return resp.parseTransInfo(transInfo);
    }

    public EmvTransInfo startTransfer(EmvDataPackage emvDataPackage, EmvTransInfo emvTransInfo) {
        return ((TransDataRequest.TransDataResponse) execute(
                new TransDataRequest(emvDataPackage),
                TIMEOUT_SECONDS,
                TimeUnit.SECONDS))
                .parseTransInfo(emvTransInfo);
    }

    /**
     * Bridges the controller callbacks to the blocking getAccountInfo: cardInfo, finished and
     * error are written and read only inside synchronized(lock), and each callback that writes
     * them ends with notify to wake the waiting caller.
     */
    public class CallbackListener implements EmvControllerListener {

        @Override
        public void onEmvFinished(boolean flag, EmvTransInfo emvTransInfo)
                throws Exception {
            synchronized (lock) {
                finished = flag;
                // cardInfo is set even when flag is false, and that alone ends the loop in
                // waitForResult.
                cardInfo = new EmvCardInfo(emvTransInfo.getCardNo(),
                        emvTransInfo.getInterface_device_serial_number(),
                        emvTransInfo.getCardSequenceNumber(),
                        emvTransInfo.getCardExpirationDate());
                lock.notify();
            }
        }

        @Override
        public void onError(EmvTransController controller, Exception exception) {
            synchronized (lock) {
                error = exception;
                lock.notify();
            }
        }

        @Override
        public void onFallback(EmvTransInfo emvtransinfo) throws Exception {
            synchronized (lock) {
                // Fallback is recorded as an error, so the waiting caller throws instead of
                // returning.
                error = new EmvTransferException("transfer to fallback");
                lock.notify();
            }
        }

        @Override
        public void onRequestOnline(EmvTransController controller,
                                    EmvTransInfo emvtransinfo) throws Exception {
        }

        @Override
        public void onRequestPinEntry(EmvTransController controller,
                                      EmvTransInfo emvtransinfo) throws Exception {
        }

        @Override
        public void onRequestSelectApplication(EmvTransController controller,
                                               EmvTransInfo emvtransinfo) throws Exception {
        }

        @Override
        public void onRequestTransferConfirm(EmvTransController controller,
                                             EmvTransInfo emvtransinfo) throws Exception {
        }

        public EmvCardInfo cardInfo;
        public boolean finished;
        /**
         * Monitor for all fields here; it is created in the constructor before any callback can
         * use it.
         */
        public Object lock;
        public Throwable error;

        public void waitForResult() throws InterruptedException {
            synchronized (lock) {
                // Waits only while no callback has come, up to TIMEOUT_SECONDS. Callers decide
                // from finished and error, which stay unset if no callback arrived.
                long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(TIMEOUT_SECONDS);
                long left;
                // The loop absorbs spurious wakeups and recomputes the time left; for example, a
                // wakeup after 20 s waits at most 40 s more.
                while (cardInfo == null && error == null
                        && (left = deadline - System.currentTimeMillis()) > 0) {
                    // wait releases the lock, letting a callback enter, set its field and notify.
                    lock.wait(left);
                }
            }
        }

        public CallbackListener() {
            super();
            lock = new Object();
            finished = false;
        }
    }


}
