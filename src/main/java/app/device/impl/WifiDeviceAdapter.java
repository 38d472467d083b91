/*
 * Adapts a CardReader2 Wi-Fi reader to CardReaderDevice as type WIFI with id 0007, driving it
 * mostly by writing the reader's public fields and posting numbered messages to its handler.
 * Readiness needs a heartbeat to have been seen and the device to be reported on. start also
 * requires the idle state; it then moves to waiting for the device, fills the command frame, and
 * launches the heartbeat and connect threads.
 */
package app.device.impl;

import android.content.Context;

import card.reader.CardReaderDevice;
import app.pos.device.code.ErrorCodeMapper;
import app.card.reader.CardReader2;
import app.card.reader.ConnectRunnable;
import app.card.reader.HeartbeatThread;

import java.io.IOException;

/**
 * for wifi adapter
 */
public class WifiDeviceAdapter implements CardReaderDevice, CardReader2.CardListener {

    public final CardReader2 wifiReader;
    public CardReaderDeviceListener listener;

    public WifiDeviceAdapter(final Context context) {
        wifiReader = new CardReader2(context, this);
    }

    @Override
    public String getId() {
        return "0007";
    }

    @Override
    public String getType() {
        return "WIFI";
    }

    @Override
    public boolean isReady() {
        boolean isReady = false;
        final CardReader2.ReceiveThread receiveThread = wifiReader.receiveThread;
        if (receiveThread.heartbeatSeen) {
            if (receiveThread.deviceOn) {
                isReady = true;
            } else {
                // When a heartbeat is present but the device is off, this readiness query posts
                // message 12 as a side effect and returns false.
                wifiReader.handler.sendEmptyMessage(12);
            }
        }
        return isReady;
    }

    @Override
    public String getKSN() {
        return wifiReader.decodeCard();
    }

    @Override
    public int getState() {
        return ErrorCodeMapper.stateCode(wifiReader.state.toString());
    }

    @Override
    public void start() {
        // decodeCard is called here only while decodeResult is still null, so later starts reuse
        // the stored result.
        if (wifiReader.decodeResult == null) {
            wifiReader.decodeResult = wifiReader.decodeCard();
        }
        final CardReader2.ReceiveThread receiveThread = wifiReader.receiveThread;
        if (receiveThread.heartbeatSeen) {
            if (receiveThread.deviceOn) {
                // A reader that is not idle makes start throw; the message says the device state
                // is not idle.
                if (wifiReader.state != CardReader2.DeviceState2.STATE_IDLE) {
                    throw new IllegalStateException("设备状态非空闲");
                }
                // The state is changed and message 2 posted before the frame is written and the
                // threads start, so the waiting state is already set when they begin.
                wifiReader.state = CardReader2.DeviceState2.STATE_WAITING_FOR_DEVICE;
                wifiReader.handler.sendEmptyMessage(2);
                wifiReader.commandFrame[0] = -86;
                wifiReader.commandFrame[1] = 2;
                wifiReader.commandFrame[2] = 10;
                wifiReader.commandFrame[3] = 0;
                wifiReader.commandFrame[4] = 15;
                wifiReader.commandFrame[5] = 0;
                new HeartbeatThread(wifiReader).start();
                new Thread(new ConnectRunnable(wifiReader)).start();
                wifiReader.handler.sendEmptyMessage(4);
            } else {
                wifiReader.handler.sendEmptyMessage(12);
            }
        } else {
            // With no heartbeat seen, message 3 is posted and the state is forced back to idle.
            wifiReader.handler.sendEmptyMessage(3);
            wifiReader.state = CardReader2.DeviceState2.STATE_IDLE;
        }
    }

    @Override
    public void reset2() {
        wifiReader.receiving = false;
        wifiReader.connected = false;
        // Streams are closed only when both exist; an IOException while closing the input skips
        // closing the output.
        if (wifiReader.inputStream != null && wifiReader.outputStream != null) {
            try {
                wifiReader.inputStream.close();
                wifiReader.outputStream.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stop() {
        wifiReader.disconnect();
    }

    @Override
    public void setListener(final CardReaderDeviceListener listener) {
        this.listener = listener;
    }

    public void onWifiStateChanged(final CardReader2.DecodeError decodeError) {
        if (listener == null) {
            return;
        }
        listener.onProgress(decodeError == null ? 4 : ErrorCodeMapper.errorCode(decodeError.toString()));
    }
}
