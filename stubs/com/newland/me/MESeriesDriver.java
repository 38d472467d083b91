// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not
// available here). It opens the link with the ME11 SDK stand-in's ME3x driver (Bluetooth goes
// through StandInChannel to the stand-in reader) and shows that device and its modules under this
// SDK's types.
package com.newland.me;

import android.content.Context;
import android.os.Handler;

import com.newland.me.b.b.c_2;
import com.newland.me11.ME3xDriver;
import com.newland.me11.mtype.conn.DeviceConnParams;
import com.newland.me11.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.Module;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.manage.DeviceManager;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.module.common.swiper.ReadSwiperResult;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TradeShowMsg;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class MESeriesDriver implements DeviceDriver {
    private final ME3xDriver me11Driver = new ME3xDriver();

    @Override
    public Device connect(Context context, DeviceConnParams params,
                          final DeviceEventListener<ConnectionCloseEvent> closeListener) throws Exception {
        if (params == null) {
            throw new IllegalArgumentException("no connection parameters");
        }
        com.newland.me11.mtype.event.DeviceEventListener<com.newland.me11.mtype.ConnectionCloseEvent> onClose =
                closeListener == null ? null
                        : new Forward<com.newland.me11.mtype.ConnectionCloseEvent>(closeListener.getUIHandler()) {
                    @Override
                    public void onEvent(com.newland.me11.mtype.ConnectionCloseEvent e, Handler h) {
                        closeListener.onEvent(new ConnectionCloseEvent(e.isSuccess(), e.getException()), h);
                    }
                };
        return new MEDevice(me11Driver.connect(context, params, onClose));
    }

    /** The ME11 SDK's timeout under this SDK's type; other failures pass unchanged. */
    static Throwable mapped(Throwable e) {
        if (e instanceof com.newland.me11.mtype.ProcessTimeoutException && !(e instanceof ProcessTimeoutException)) {
            return new ProcessTimeoutException(e.getMessage());
        }
        return e;
    }

    static RuntimeException mapped(RuntimeException e) {
        return (RuntimeException) mapped((Throwable) e);
    }

    static com.newland.me11.mtype.ModuleType toMe11(ModuleType type) {
        return com.newland.me11.mtype.ModuleType.valueOf(type.name());
    }

    /** An ME11 SDK listener that hands its events on to this SDK's listener. */
    abstract static class Forward<T extends com.newland.me11.mtype.event.DeviceEvent>
            implements com.newland.me11.mtype.event.DeviceEventListener<T> {
        private final Handler handler;

        Forward(Handler handler) {
            this.handler = handler;
        }

        @Override
        public Handler getUIHandler() {
            return handler;
        }
    }

    /** The connected reader: each module of this SDK wraps the ME11 device's module of that type. */
    static class MEDevice implements Device {
        final com.newland.me11.mtype.Device device;

        MEDevice(com.newland.me11.mtype.Device device) {
            this.device = device;
        }

        com.newland.me11.mtype.Module me11(ModuleType type) {
            return device.getStandardModule(toMe11(type));
        }

        @Override
        public Module getStandardModule(ModuleType type) {
            switch (type) {
                case COMMON_CARDREADER:
                    return new CardReaderModule(this);
                case COMMON_SWIPER:
                    return new SwiperModule(this);
                case COMMON_PININPUT:
                    return new PinInputModule(this);
                case COMMON_SECURITY:
                    return new SecurityModuleImpl(this);
                case COMMON_EMV:
                    return new EmvModule(this);
                case COMMON_QPBOC:
                    return new QpbocModule(this);
                case COMMON_DEVICEMANAGER:
                    return new Manager(this);
                default:
                    return null;
            }
        }

        @Override
        public boolean isAlive() {
            return device.isAlive();
        }

        @Override
        public void destroy() {
            device.destroy();
        }
    }

    abstract static class BaseModule implements Module {
        final MEDevice owner;
        private final ModuleType type;

        BaseModule(MEDevice owner, ModuleType type) {
            this.owner = owner;
            this.type = type;
        }

        @Override
        public ModuleType getStandardModuleType() {
            return type;
        }
    }

    static class CardReaderModule extends BaseModule implements CardReader {
        CardReaderModule(MEDevice owner) {
            super(owner, ModuleType.COMMON_CARDREADER);
        }

        private com.newland.me11.mtype.module.common.cardreader.CardReader reader() {
            return (com.newland.me11.mtype.module.common.cardreader.CardReader) owner.me11(ModuleType.COMMON_CARDREADER);
        }

        @Override
        public void cancelCardRead() {
            reader().cancelCardRead();
        }

        /** The reader shows the full-screen text, or else the message (with the amount when given). */
        @Override
        public void openCardReader(ModuleType[] types, long timeout, TimeUnit unit, TradeShowMsg showMsg, String message,
                                   BigDecimal amount, String fullScreenText,
                                   final DeviceEventListener<? super OpenCardReaderEvent> listener) {
            String shown = showMsg == TradeShowMsg.FULLSCREEN_MSG ? fullScreenText
                    : message == null ? null : amount == null ? message : message + " " + amount.toPlainString();
            com.newland.me11.mtype.ModuleType[] me11Types = new com.newland.me11.mtype.ModuleType[types.length];
            for (int i = 0; i < types.length; i++) {
                me11Types[i] = toMe11(types[i]);
            }
            try {
                reader().openCardReader(shown, me11Types, timeout, unit,
                        new Forward<com.newland.me11.mtype.module.common.cardreader.OpenCardReaderEvent>(listener.getUIHandler()) {
                            @Override
                            public void onEvent(com.newland.me11.mtype.module.common.cardreader.OpenCardReaderEvent e, Handler h) {
                                com.newland.me11.mtype.ModuleType[] opened = e.getOpenedCardReaders();
                                ModuleType[] mine = null;
                                if (opened != null) {
                                    mine = new ModuleType[opened.length];
                                    for (int i = 0; i < opened.length; i++) {
                                        mine[i] = ModuleType.valueOf(opened[i].name());
                                    }
                                }
                                listener.onEvent(new OpenCardReaderEvent(e.state, mine, mapped(e.getException())), h);
                            }
                        });
            } catch (RuntimeException e) {
                throw mapped(e);
            }
        }
    }

    static class SwiperModule extends BaseModule implements Swiper {
        SwiperModule(MEDevice owner) {
            super(owner, ModuleType.COMMON_SWIPER);
        }

        @Override
        public ReadSwiperResult readTrack(SwiperReadModel[] models, byte[] label) {
            com.newland.me11.mtype.module.common.swiper.SwiperReadModel[] me11Models =
                    new com.newland.me11.mtype.module.common.swiper.SwiperReadModel[models.length];
            for (int i = 0; i < models.length; i++) {
                me11Models[i] = com.newland.me11.mtype.module.common.swiper.SwiperReadModel.valueOf(models[i].name());
            }
            try {
                return new ReadSwiperResult(((com.newland.me11.mtype.module.common.swiper.Swiper)
                        owner.me11(ModuleType.COMMON_SWIPER)).readTrack(me11Models, label));
            } catch (RuntimeException e) {
                throw mapped(e);
            }
        }
    }

    static class PinInputModule extends BaseModule implements PinInput {
        PinInputModule(MEDevice owner) {
            super(owner, ModuleType.COMMON_PININPUT);
        }

        private com.newland.me11.mtype.module.common.pin.PinInput pad() {
            return (com.newland.me11.mtype.module.common.pin.PinInput) owner.me11(ModuleType.COMMON_PININPUT);
        }

        @Override
        public void cancelPinInput() {
            pad().cancelPinInput();
        }

        /** A PIN entry with the reader's default key and no account, its result sent to the listener. */
        @Override
        public void startPinInputWithNonBlock(int maxPinLen, long timeout, TimeUnit unit,
                                              final DeviceEventListener<PinInputEvent> listener) {
            try {
                pad().startStandardPinInput(null, null, null, null, maxPinLen, null, false, null, timeout, unit,
                        new Forward<com.newland.me11.mtype.module.common.pin.PinInputEvent>(listener.getUIHandler()) {
                            @Override
                            public void onEvent(com.newland.me11.mtype.module.common.pin.PinInputEvent e, Handler h) {
                                listener.onEvent(new PinInputEvent(e, mapped(e.getException())), h);
                            }
                        });
            } catch (RuntimeException e) {
                throw mapped(e);
            }
        }
    }

    static class SecurityModuleImpl extends BaseModule implements SecurityModule {
        SecurityModuleImpl(MEDevice owner) {
            super(owner, ModuleType.COMMON_SECURITY);
        }

        @Override
        public DeviceInfo getDeviceInfo() {
            return new DeviceInfo(((com.newland.me11.mtype.module.common.security.SecurityModule)
                    owner.me11(ModuleType.COMMON_SECURITY)).getDeviceInfo());
        }
    }

    static class Manager extends BaseModule implements DeviceManager {
        Manager(MEDevice owner) {
            super(owner, ModuleType.COMMON_DEVICEMANAGER);
        }

        @Override
        public void reset() {
            owner.device.reset();
        }
    }

    static class QpbocModule extends BaseModule implements QPBOCModule {
        QpbocModule(MEDevice owner) {
            super(owner, ModuleType.COMMON_QPBOC);
        }

        @Override
        public EmvTransInfo startQPBOC(int transType, int flowType, BigDecimal amount, long timeout, TimeUnit unit) {
            try {
                com.newland.me11.mtype.module.common.emv.EmvTransInfo info =
                        ((com.newland.me11.mtype.module.common.emv.QPBOCModule) owner.me11(ModuleType.COMMON_QPBOC))
                                .startQPBOC(transType, flowType, amount, timeout, unit);
                return info == null ? null : new EmvTransInfo(info);
            } catch (RuntimeException e) {
                throw mapped(e);
            }
        }
    }

    /** The EMV module: its controller drives the ME11 device's EMV flow and reports in this SDK's types. */
    static class EmvModule extends BaseModule implements c_2 {
        EmvModule(MEDevice owner) {
            super(owner, ModuleType.COMMON_EMV);
        }

        @Override
        public EmvTransController getEmvTransController(final EmvControllerListener listener) {
            final Controller controller = new Controller(owner);
            controller.delegate = ((com.newland.me11.mtype.module.common.emv.EmvModule) owner.me11(ModuleType.COMMON_EMV))
                    .getEmvTransController(new com.newland.me11.mtype.module.common.emv.EmvControllerListener() {
                        @Override
                        public void onEmvFinished(boolean ok, com.newland.me11.mtype.module.common.emv.EmvTransInfo info) throws Exception {
                            listener.onEmvFinished(ok, wrap(info));
                        }

                        @Override
                        public void onError(com.newland.me11.mtype.module.common.emv.EmvTransController c, Exception e) {
                            Throwable t = mapped(e);
                            listener.onError(controller, t instanceof Exception ? (Exception) t : e);
                        }

                        @Override
                        public void onFallback(com.newland.me11.mtype.module.common.emv.EmvTransInfo info) throws Exception {
                            listener.onFallback(wrap(info));
                        }

                        @Override
                        public void onRequestOnline(com.newland.me11.mtype.module.common.emv.EmvTransController c,
                                                    com.newland.me11.mtype.module.common.emv.EmvTransInfo info) throws Exception {
                            listener.onRequestOnline(controller, wrap(info));
                        }

                        @Override
                        public void onRequestPinEntry(com.newland.me11.mtype.module.common.emv.EmvTransController c,
                                                      com.newland.me11.mtype.module.common.emv.EmvTransInfo info) throws Exception {
                            listener.onRequestPinEntry(controller, wrap(info));
                        }

                        @Override
                        public void onRequestSelectApplication(com.newland.me11.mtype.module.common.emv.EmvTransController c,
                                                               com.newland.me11.mtype.module.common.emv.EmvTransInfo info) throws Exception {
                            listener.onRequestSelectApplication(controller, wrap(info));
                        }

                        @Override
                        public void onRequestTransferConfirm(com.newland.me11.mtype.module.common.emv.EmvTransController c,
                                                             com.newland.me11.mtype.module.common.emv.EmvTransInfo info) throws Exception {
                            listener.onRequestTransferConfirm(controller, wrap(info));
                        }
                    });
            return controller;
        }

        private static EmvTransInfo wrap(com.newland.me11.mtype.module.common.emv.EmvTransInfo info) {
            return info == null ? null : new EmvTransInfo(info);
        }
    }

    static class Controller implements EmvTransController {
        private final MEDevice owner;
        com.newland.me11.mtype.module.common.emv.EmvTransController delegate;

        Controller(MEDevice owner) {
            this.owner = owner;
        }

        @Override
        public void cancelEmv() {
            delegate.cancelEmv();
        }

        /** With true the command running on the reader is stopped first. */
        @Override
        public void cancelEmv(boolean now) {
            if (now) {
                owner.device.cancelCurrentExecute();
            }
            delegate.cancelEmv();
        }

        @Override
        public void secondIssuance(SecondIssuanceRequest request) {
            delegate.secondIssuance(request);
        }

        @Override
        public void startEmv(int processCode, int cardInsertType, BigDecimal amount, boolean forceOnline) {
            delegate.startEmv(processCode, cardInsertType, amount, forceOnline);
        }
    }
}
