/*
 * Sends one open-card-reader command over the channel given to the constructor and reports the
 * outcome to a listener as an OpenCardReaderEvent. openCardReader builds the request and clears
 * moduleTypes. It then starts the request asynchronously with a converter that turns the device
 * response into an event and records the reader types it names, and keeps the request so
 * cancelCardRead can cancel it.
 */
package com.newland.me.cardreader;

import com.newland.me.command.cardreader.OpenCardReaderRequest;
import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.event.DeviceEvent;
import com.newland.me11.mtype.event.DeviceEventListener;
import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;
import com.newland.me11.mtype.module.common.cardreader.CardReader;
import com.newland.me11.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.me11.mtype.module.common.swiper.TradeShowMsg;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.CommandSupport;
import com.newland.mtypex.DeviceChannel;
import com.newland.mtypex.command.CancelableCommand;
import com.newland.mtypex.protocol.Response;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * Card reader module that opens the device's card readers and reports which one was used.
 */
public class CardReaderImpl extends AbstractModule implements CardReader{

    public DeviceLogger log = DeviceLoggerFactory.getLogger(CardReaderImpl.class);

    /**
     * Set by openCardReader and cleared by cancelCardRead, so it is null before the first open and
     * after a cancel.
     */
    public OpenCardReaderRequest pendingRequest = null;

    /**
     * Holds the reader types from the last converted response. It is null from the start of each
     * openCardReader call until a non-null response arrives.
     */
    public ModuleType[] moduleTypes = null;

    public ModuleType[] getModuleTypes() {
        return moduleTypes;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_CARDREADER;
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public ModuleType[] getSupportCardReaderModule() {
        // Only the swiper is listed, whatever reader types openCardReader is later given.
        return new ModuleType[]{ModuleType.COMMON_SWIPER};
    }

    public CardReaderImpl(DeviceChannel channel) {
        super(channel);
    }

    @Override
    public void openCardReader(final ModuleType[] cardReaders, long timeout,
                               TimeUnit timeoutTimeUnit,
                               TradeShowMsg tradeShowMsg, String supportedEMVVersion, BigDecimal acc,
                               final String supportAllAidFlag,
                               DeviceEventListener<OpenCardReaderEvent> cardReaderEventListener) {
        // toSeconds truncates and the cast narrows to int: 1500 milliseconds become 1 second,
        // while 90 seconds stay 90.
        final int timeoutInSeconds = (int) timeoutTimeUnit.toSeconds(timeout);
        log.debug("start card reader,timeout:" + timeoutInSeconds);
        OpenCardReaderRequest request = new OpenCardReaderRequest(cardReaders,
                timeoutInSeconds, tradeShowMsg, supportedEMVVersion,
                acc, supportAllAidFlag);
        // Cleared so getModuleTypes cannot return the readers of an earlier call while this one is
        // pending.
        moduleTypes = null;
        // the device gets 3 seconds more than the card reading timeout to answer
        asyncInvoke(request, timeoutInSeconds + 3,
                TimeUnit.SECONDS, cardReaderEventListener,
                new CommandSupport.EventConverter() {
                    @Override
                    public DeviceEvent convert(Response resp) {
                        // An exception from handleResponse or the cast becomes an error event
                        // instead of escaping convert. A null response body gives an event with no
                        // reader types and leaves moduleTypes null.
                        try {
                            OpenCardReaderRequest.OpenCardReaderResponse rp = (OpenCardReaderRequest.OpenCardReaderResponse) handleResponse(resp);
                            if (rp == null) {
                                return new OpenCardReaderEvent();
                            }
                            moduleTypes = rp.getModuleTypes();
                            return new OpenCardReaderEvent(moduleTypes);
                        } catch (Exception e) {
                            return new OpenCardReaderEvent(e);
                        }
                    }
                });
        pendingRequest = request;
    }


    @Override
    public void cancelCardRead() {
        // The field is copied to a local and cleared before cancel, so a second call finds null
        // and does nothing.
        CancelableCommand tmp = pendingRequest;
        if (tmp != null) {
            this.pendingRequest = null;
            tmp.cancel();
        }
    }

}
