/*
 * Runs a QPBOC transaction on the device in a single request. prepareRequest fills a TransRequest
 * with transaction type, flow type, amount in cents and a fixed tag list. startQPBOC then sends it
 * as a TagDataRequest with the caller's timeout and parses the reply into EmvTransInfo. The
 * request is kept in an instance field between the two steps and replaced on each call.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;
import com.newland.me11.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.me11.mtype.module.common.emv.EmvTransInfo;
import com.newland.me11.mtype.module.common.emv.QPBOCModule;
import com.newland.me11.mtype.util.Dump;
import app.util2.StringUtils2;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.concurrent.TimeUnit;

public class QpbocModuleImpl extends BaseModule implements QPBOCModule {

    public TransRequest request;
    public static DeviceLogger LOGGER = DeviceLoggerFactory.getLogger(QpbocModuleImpl.class);


    /**
     * 获取交易上下文请求的交易数据标签
     */
    public static byte[] TRANS_CONTEXT = EmvModuleImpl2.toTagBytes(AbstractEmvPackage.getRelativeTags(EmvTransInfo.class));

    static {
        // Runs once at class load, right after TRANS_CONTEXT is built, logging its hex dump.
        LOGGER.debug(StringUtils2.startBuilder("trans context:").append(Dump.getHexDump(TRANS_CONTEXT)).toString());
    }


    public QpbocModuleImpl(DeviceContext deviceContext) {
        super(deviceContext);
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_QPBOC;
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    /**
     * Rounds to cents, then drops the scale: 12.345 becomes 12.35, times 100 gives 1235.00,
     * returned as "1235"; the largest accepted is 9999999999.99, giving "999999999999", and
     * 10000000000.00 throws.
     */
    private String formatAmount(BigDecimal amount) {
        amount = amount.setScale(2, RoundingMode.HALF_UP);
        BigInteger amt = amount.multiply(new BigDecimal("100")).toBigInteger();
        // amount in cents must fit into 12 digits
        if (amt.compareTo(BigInteger.valueOf(999999999999L)) > 0) {
            throw new IllegalArgumentException(StringUtils2.startBuilder("amt out of range:").append(amt.toString()).toString());
        }
        return amt.toString();
    }

    private void prepareRequest(int transType, int flowtype, BigDecimal amount) {
        request = new TransRequest();
        request.setTransType(transType);
        request.setFlowType(flowtype);
        // A null amount leaves the amount field unset.
        if (amount != null)
            request.setAmount(formatAmount(amount));
        request.setTransContext(TRANS_CONTEXT);
    }

    @Override
    public EmvTransInfo startQPBOC(int transType, int flowtype, BigDecimal amount, long timeout, TimeUnit timeUnit) {
        prepareRequest(transType, flowtype, amount);
        return ((TagDataRequest.TagDataResponse) execute(new TagDataRequest(request), timeout, timeUnit)).parseTransInfo();
    }

    @Override
    public EmvTransInfo startQPBOC(BigDecimal amount, long timeout, TimeUnit timeUnit) {
        // This overload uses a fixed transaction type 0 and flow type 11.
        prepareRequest(0, 11, amount);
        return ((TagDataRequest.TagDataResponse) execute(new TagDataRequest(request), timeout, timeUnit)).parseTransInfo();
    }

}
