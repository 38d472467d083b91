/*
 * Reacts to headset plug broadcasts by tracking the plug state in the MobileMSRImpl controller
 * and, on each change, stopping the reader or posting its tasks to the decoder's handler.
 */
package app.swipe3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.newland.mobjack_me30e.inner.MobileMSRImpl;

public class HeadsetPlugReceiver extends BroadcastReceiver {
    public final MobileMSRImpl controller;

    public HeadsetPlugReceiver(MobileMSRImpl controller, HeadsetPlugReceiver unused) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Media-button broadcasts are aborted so lower-priority receivers do not get them, then
        // dropped by the check below.
        if(intent.getAction().equalsIgnoreCase(Intent.ACTION_MEDIA_BUTTON))
            this.abortBroadcast();
        if(!intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG))
            return;
        boolean plugged = AudioWorker.isPlugged(intent);
        // Acts only when the stored mode differs from the new plug state, so repeated plug or
        // unplug broadcasts are ignored.
        if (MobileMSRImpl.isInputPinMode(controller)&&!plugged) {
            MobileMSRImpl.setInputPinMode(controller, false);
            SwipeDecoder decoder = MobileMSRImpl.getReaderState(controller);
            // On unplug, an empty string is sent and the reader is stopped before the poll and
            // result tasks are queued.
            MobileMSRImpl.sendData(decoder.reader, "");
            decoder.reader.stopCSwiper();
            if (MobileMSRImpl.isDeviceChangeEnabled(decoder.reader)) {
                decoder.handler.post(MobileMSRImpl.getPollTask(decoder.reader));
                decoder.handler.post(MobileMSRImpl.getResultTask(decoder.reader));
            }
        } else if(!MobileMSRImpl.isInputPinMode(controller)&&plugged) {
            MobileMSRImpl.setInputPinMode(controller, true);
            SwipeDecoder decoder = MobileMSRImpl.getReaderState(controller);
            if (MobileMSRImpl.isDeviceChangeEnabled(decoder.reader)) {
                decoder.handler.post(MobileMSRImpl.getRecordTask(decoder.reader));
            }
        }
    }
}
