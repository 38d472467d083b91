/*
 * Runs one card read from start to end on the calling thread. It connects, checks the amount, and
 * opens the card reader with display text taken from tradeInfo. It then blocks until the reader's
 * open result arrives and acts on the first reader type that opened. A swipe fills
 * controller.cardData from the tracks and posts cardDataNotifier, while an IC card starts an EMV
 * transaction whose later callbacks go through EmvListener. Every other outcome ends by posting an
 * error, timeout, cancel or decode-error notifier and returning, so the caller learns results only
 * through the listeners.
 */
package com.fenvetix.cswiper6.bluetooth;

import com.newland.me.b.b.c;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.swiper.ReadSwiperResult;
import com.newland.mtype.module.common.swiper.SwipRespCode;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TradeShowMsg;
import com.newland.mtype.util.ISOUtils;

import java.math.BigDecimal;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Should run off the UI thread, because it blocks waiting for the reader's answer.
 */
public class OpenAndReadTask implements Runnable {
    final CSwiperController controller;
    final String amount;
    final ModuleType[] cardTypes;

    /**
     * A null or blank amount means no amount is sent; cardTypes goes unchanged to openCardReader
     * as the reader types to open.
     */
    public OpenAndReadTask(CSwiperController controller, String amount, ModuleType[] cardTypes) {
        this.controller = controller;
        this.amount = amount;
        this.cardTypes = cardTypes;
    }

    @Override
    public final void run() {
        try {
            // If already connected, connectBluetooth only logs, so an existing connection is
            // reused.
            this.controller.connectBluetooth();
        } catch (Exception e) {
            e.printStackTrace();
            this.controller.errorMessage = "设备连接失败!";
            this.controller.uiHandler.post(this.controller.errorNotifier);
            return;
        }
        // device is null here when no btAddress was set, and connectBluetooth has already posted
        // that error.
        if (null == this.controller.device) {
            return;
        }
        try {
            // Cleared on each read, so a PIN cancel cancels EMV only after this read has taken the
            // IC-card branch.
            controller.emvActive = false;
            BigDecimal bigDecimalAmount = null;
            if (null != amount && !this.amount.trim().equals("")) {
                // Allows at most two decimals and no leading zeros: "12.50" and "0.5" pass, while
                // "012", "1.234" and ".5" are rejected.
                Pattern pattern = Pattern.compile("^([1-9]\\d*|0)(\\.\\d{1,2})?$");
                Matcher matcher = pattern.matcher(this.amount.trim());
                if (!matcher.matches()) {
                    this.controller.errorMessage = "金额输入有误!";
                    this.controller.uiHandler.post(this.controller.errorNotifier);
                    return;
                }
                // Built from the trimmed text, so " 8.8 " becomes 8.8.
                bigDecimalAmount = new BigDecimal(this.amount.trim());
            }
            CardReader cardReader = (CardReader) this.controller.device.getStandardModule(ModuleType.COMMON_CARDREADER);
            if (null == cardReader) {
                this.controller.errorMessage = "开启读卡器失败!";
                this.controller.uiHandler.post(this.controller.errorNotifier);
                return;
            }
            // Set and announced before tradeInfo is checked, so onCardReadStarted can come right
            // before an error.
            this.controller.controllerState = CSwiperController.CSwiperControllerState.STATE_RECORDING;
            this.controller.uiHandler.post(this.controller.cardReadStartNotifier);
            CSwiperController.OpenCardReaderListener openHelper = new CSwiperController.OpenCardReaderListener(this.controller, (byte) 0);
            // An empty tradeInfo ends the read before the reader is opened.
            if (this.controller.tradeInfo.isEmpty()) {
                this.controller.errorMessage = "交易信息未设置!";
                this.controller.uiHandler.post(this.controller.errorNotifier);
                return;
            }

            TradeShowMsg showMsgType = null;

            String fullscreenContent = null;
            String content = null;
            // Keys 1 and 2 give the default-message text, mapping the codes "1", "2" and "3" to
            // fixed labels and passing other text through; key 3 gives full-screen text. With both
            // kinds present, the last key visited decides showMsgType. A null or non-String value
            // makes the outer catch report a read failure.
            for (Integer key : (Set<Integer>) this.controller.tradeInfo.keySet()) {
                if(key == CSwiperController.KEY_1 || key == CSwiperController.KEY_2) {
                    content = (String) this.controller.tradeInfo.get(key);
                    if (content.equals("1")) {
                        content = "收款";
                    } else if (content.equals("2")) {
                        content = "交易撤销";
                    } else if (content.equals("3")) {
                        content = "余额查询";
                    }
                    showMsgType = TradeShowMsg.DEFAULT_MSG;
                } else if(key == CSwiperController.KEY_3) {
                    fullscreenContent = (String) this.controller.tradeInfo.get(key);
                    showMsgType = TradeShowMsg.FULLSCREEN_MSG;
                }
            }
            // A missing key leaves the field null, and only the IC-card branch rejects that.
            this.controller.emvTransType = (Integer) this.controller.tradeInfo.get(CSwiperController.KEY_4);
            this.controller.emvTransFlag = (Integer) this.controller.tradeInfo.get(CSwiperController.KEY_5);
            this.controller.emvForceOnline = (Boolean) this.controller.tradeInfo.get(CSwiperController.KEY_6);
            // Cleared before opening, so even a failed or cancelled read uses up the trade info.
            this.controller.tradeInfo.clear();
            try {
                // openCardReader reports through openHelper; checking finished under its lock
                // covers an event that arrives before this thread starts waiting.
                cardReader.openCardReader(this.cardTypes, CSwiperController.TIMEOUT_SECONDS, TimeUnit.SECONDS, showMsgType, content, bigDecimalAmount, fullscreenContent, openHelper);
                synchronized (openHelper.lock) {
                    if(!openHelper.finished) {
                        openHelper.lock.wait();
                    }
                }
            } catch (Exception e) {
                // Each failure cancels the pending card read before posting: a timeout posts
                // timeoutNotifier, an interrupt of the waiting thread posts cancelNotifier, and
                // anything else posts an error.
                if (e instanceof ProcessTimeoutException) {
                    cardReader.cancelCardRead();
                    this.controller.uiHandler.post(this.controller.timeoutNotifier);
                    return;
                } else if (e instanceof InterruptedException) {
                    cardReader.cancelCardRead();
                    this.controller.uiHandler.post(this.controller.cancelNotifier);
                    return;
                } else {
                    cardReader.cancelCardRead();
                    this.controller.errorMessage = "打开读卡器失败!";
                    this.controller.uiHandler.post(this.controller.errorNotifier);
                    return;
                }
            }

            // Waking with no event is reported as a failed open.
            OpenCardReaderEvent openResult = openHelper.event;
            if (null == openResult) {
                this.controller.errorMessage = "打开读卡器失败!";
                this.controller.uiHandler.post(this.controller.errorNotifier);
                return;
            } else if (null != openResult.getException() && openResult.getException() instanceof ProcessTimeoutException) {
                this.controller.uiHandler.post(this.controller.timeoutNotifier);
                return;
            } else {
                ModuleType[] openedCardReaders = openResult.getOpenedCardReaders();
                // A user cancel, or no reader opened, counts as a cancel and is checked before
                // isSuccess.
                if (openResult.isUserCanceled() || null == openedCardReaders || openedCardReaders.length <= 0) {
                    this.controller.uiHandler.post(this.controller.cancelNotifier);
                    return;
                } else if (!openResult.isSuccess()) {
                    this.controller.errorMessage = "打开读卡器失败!";
                    this.controller.uiHandler.post(this.controller.errorNotifier);
                    return;
                } else {
                    this.controller.uiHandler.post(this.controller.openSuccessNotifier);
                    // Only the first opened reader type decides the path.
                    switch (openedCardReaders[0]) {
                        case COMMON_SWIPER:
                            Swiper swiper = (Swiper) this.controller.device.getStandardModule(ModuleType.COMMON_SWIPER);
                            ReadSwiperResult swiperResult = null;
                            try {
                                // Asks for all three tracks; the outcome is checked through
                                // getResultCode below.
                                swiperResult = swiper.readTrack(new SwiperReadModel[]{SwiperReadModel.READ_FIRST_TRACK, SwiperReadModel.READ_SECOND_TRACK,
                                        SwiperReadModel.READ_THIRD_TRACK}, new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) -1, (byte) -1, (byte) -1,
                                        (byte) -1, (byte) -1, (byte) 0, (byte) 0});
                            } catch (Exception e1) {
                                if (e1 instanceof ProcessTimeoutException) {
                                    this.controller.uiHandler.post(this.controller.timeoutNotifier);
                                    return;
                                } else {
                                    this.controller.errorMessage = "读取磁条卡信息失败!";
                                    this.controller.uiHandler.post(this.controller.errorNotifier);
                                    return;
                                }
                            }

                            this.controller.controllerState = CSwiperController.CSwiperControllerState.STATE_DECODING;
                            this.controller.uiHandler.post(this.controller.decodingNotifier);
                            // Any result code other than SUCCESS becomes DECODE_SWIPE_FAIL.
                            if (swiperResult.getResultCode() == SwipRespCode.SUCCESS) {
                                controller.cardData = new CardData();
                                // track1 holds the getDeviceId result, which CardDataNotifier
                                // passes on as deviceId; the connection already exists, so no
                                // reconnect happens.
                                controller.cardData.track1 = this.controller.getDeviceId();
                                // track2 holds the hex of the second-and-third-track data, and
                                // track3 the hex of the first-track data, or "" when there is
                                // none.
                                controller.cardData.track2 = ISOUtils.hexString(swiperResult.getSecondThirdTrackData());
                                if (null != swiperResult.getFirstTrackData()) {
                                    this.controller.cardData.track3 = ISOUtils.hexString(swiperResult.getFirstTrackData());
                                } else {
                                    this.controller.cardData.track3 = "";
                                }
                                this.controller.cardData.track1Length = swiperResult.getFistTrackLen();
                                this.controller.cardData.track2Length = swiperResult.getSecondTrackLen();
                                this.controller.cardData.track3Length = swiperResult.getThirdTrackLen();
                                this.controller.cardData.random = ISOUtils.hexString(swiperResult.getRandom());
                                this.controller.cardData.pan = swiperResult.getPan();
                                this.controller.cardData.validDate = swiperResult.getValidateDate();
                                // Kept on the controller until CardDataNotifier delivers the card
                                // data and clears them.
                                this.controller.serviceCode = swiperResult.getServiceCode();
                                this.controller.expiryDate = swiperResult.getExpiryDate();
                                this.controller.uiHandler.post(this.controller.cardDataNotifier);
                                return;
                            } else {
                                this.controller.decodeResult = CSwiperController.DecodeResult.DECODE_SWIPE_FAIL;
                                this.controller.uiHandler.post(this.controller.decodeResultNotifier);
                                return;
                            }
                        case COMMON_ICCARD:
                            // Set before the trade-type check, so it stays true even when that
                            // check stops the read.
                            this.controller.emvActive = true;
                            c emvModule = (c) this.controller.device.getStandardModule(ModuleType.COMMON_EMV);
                            // EmvListener relays this transaction's requests and results to the
                            // controller's emvListener.
                            this.controller.emvController = emvModule.getEmvTransController(new EmvListener(this.controller));
                            // All three values from keys 4, 5 and 6 must have been set in
                            // tradeInfo.
                            if (null == this.controller.emvTransType || null == this.controller.emvTransFlag || null == this.controller.emvForceOnline) {
                                this.controller.errorMessage = "ic卡交易请先设置交易类型!";
                                this.controller.uiHandler.post(this.controller.errorNotifier);
                                return;
                            } else {
                                // Starts the transaction and returns; its progress arrives in
                                // EmvListener.
                                this.controller.emvController.startEmv(this.controller.emvTransType.intValue(), this.controller.emvTransFlag.intValue(),
                                        bigDecimalAmount, this.controller.emvForceOnline.booleanValue());
                                return;
                            }
                    }
                    // Reached only for an opened reader type other than swiper or IC card, since
                    // both of those cases return.
                    this.controller.errorMessage = "不支持的刷卡类型!";
                    this.controller.uiHandler.post(this.controller.errorNotifier);
                }
            }

        } catch (Exception e2) {
            // An interrupt is reported as a cancel, and any other exception as an error whose
            // message ends with the exception text.
            if (e2 instanceof InterruptedException) {
                this.controller.uiHandler.post(this.controller.cancelNotifier);
            } else {
                this.controller.errorMessage = "读卡失败 " + e2.getMessage();
                this.controller.uiHandler.post(this.controller.errorNotifier);
            }
        }
    }
}
