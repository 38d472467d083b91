/*
 * Starts contactless transactions. Each start method first runs prepareRequest, which fills the
 * instance's requestPackage with a transaction type, a mode value, an optional amount in minor
 * units and the encoded tag list EmvTransInfo relates to. It then executes a StartQpbocCommand
 * with the caller's timeout and returns the response's EmvTransInfo. The tag bytes are computed
 * once at class load and logged in hex. requestPackage is overwritten on every call, so calls on
 * one instance share it.
 */
package com.newland.me.emv;

import com.newland.me.cmd.emv.StartQpbocCommand;
import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;
import com.newland.me11.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.me11.mtype.module.common.emv.EmvTransInfo;
import com.newland.me11.mtype.module.common.emv.QPBOCModule;
import com.newland.me11.mtype.util.Dump;
import com.newland.mtypex.AbstractDevice;
import com.newland.mtypex.AbstractModule;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.concurrent.TimeUnit;

public class DefaultQpbocModule extends AbstractModule implements QPBOCModule {
    public static DeviceLogger LOGGER = DeviceLoggerFactory.getLogger(DefaultQpbocModule.class);
    public DefaultQpbocModule(AbstractDevice devService) {
        super(devService);
    }
    /**
     * Built once from EmvTransInfo's relative tags and reused by every request.
     */
    public static byte[] transInfoTagBytes = DefaultEmvModule.toTagBytes(AbstractEmvPackage.getRelativeTags(EmvTransInfo.class));
    static{
        LOGGER.debug("trans context:"+ Dump.getHexDump(transInfoTagBytes));
    }
    /**
     * Holds the most recently prepared request; it is replaced at the start of each start call.
     */
    public TransRequestPackage requestPackage;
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
     * Rounds to two decimals and writes the value in minor units, e.g. 12.345 becomes 12.35 and
     * then "1235". The largest accepted value is 999999999999 (9999999999.99). 10000000000.00
     * becomes 1000000000000 and throws IllegalArgumentException.
     */
    private String formatAmount(BigDecimal amt){
        amt = amt.setScale(2, RoundingMode.HALF_UP);
        BigInteger amtInt = amt.multiply(new BigDecimal("100")).toBigInteger();
        if(amtInt.compareTo(BigInteger.valueOf(999999999999L)) > 0){
            throw new IllegalArgumentException("amt out of range:" + amtInt);
        }
        return amtInt.toString();
    }
    private void prepareRequest(int transType,int extraC,BigDecimal amt){
        requestPackage = new TransRequestPackage();
        requestPackage.setTransactionType(transType);
        requestPackage.setExtraC(extraC);
        // A null amount leaves amountAuthorized unset instead of failing in formatAmount.
        if(amt != null){
            requestPackage.setAmountAuthorized(formatAmount(amt));
        }
        requestPackage.setExtraBytes(transInfoTagBytes);
    }

    /**
     * 启动非接流程
     * @param transType    交易类型
     * @param transMode    交易模式
     * @param amt          交易金额
     * @param timeout      超时时间
     * @param timeUnit     超时时间的单位
     */
    @Override
    public EmvTransInfo startQPBOC(int transType, int transMode,BigDecimal amt,long timeout, TimeUnit timeUnit) {
        // transMode travels in the package's extraC field.
        prepareRequest(transType,transMode,amt);
        return ((StartQpbocCommand.Response) this.execute(new StartQpbocCommand(requestPackage), timeout, timeUnit)).getTransInfo();
    }

    /**
     * 启动快速支付流程
     * @param amt        交易金额
     * @param timeout    超时时间
     * @param timeUnit   超时时间的单位
     */
    @Override
    public EmvTransInfo startQPBOC(BigDecimal amt,long timeout, TimeUnit timeUnit) {
        // Quick payment reuses the general path with transaction type 0x00 and mode value 11.
        prepareRequest(0x00,11,amt);
        return ((StartQpbocCommand.Response) this.execute(new StartQpbocCommand(requestPackage), timeout, timeUnit)).getTransInfo();
    }
}
