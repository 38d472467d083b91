/*
 * Adapts a CSwiperController from a separate package to CardReaderDevice as an AUDIO reader with
 * id 0002, delegating each call directly to the controller; start, stop and reset2 map to
 * startSwiping, requestStop and release.
 */
package app.device.impl;

import android.content.Context;

import com.fenvetix.cswiper2.CSwiperController;

import card.reader.CardReaderDevice;
import app.pos.device.code.ErrorCodeMapper;

public class Cswiper2Adapter implements CardReaderDevice, CSwiperController.SwiperHost {

    public final CSwiperController cswiper2;

    public CardReaderDeviceListener listener;

    public Cswiper2Adapter(final Context context) {
        cswiper2 = new CSwiperController(context, this);
    }

    @Override
    public String getId() {
        return "0002";
    }

    @Override
    public String getType() {
        return "AUDIO";
    }

    @Override
    public boolean isReady() {
        // Readiness is whatever isAvailable reports; no state check is made here.
        return cswiper2.isAvailable();
    }

    @Override
    public String getKSN() {
        // getKSN returns the controller's readSerialNumber result as it is.
        return cswiper2.readSerialNumber();
    }

    @Override
    public int getState() {
        return ErrorCodeMapper.stateCode(cswiper2.getState().toString());
    }

    @Override
    public void reset2() {
        cswiper2.release();
    }

    @Override
    public void start() {
        cswiper2.startSwiping();
    }

    @Override
    public void stop() {
        cswiper2.requestStop();
    }

    @Override
    public void setListener(final CardReaderDeviceListener listener) {
        this.listener = listener;
    }
}
