package com.fenvetix.lphone.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenvetix.lphone.util.CorresponseUtil;

/**
 * One step of a card read on the built-in reader (4 open, 5 wait for the swipe, 6 read the tracks,
 * 7 stop, 129/130 the same with data): sends the step to the reader and hands the answer to the
 * controller's handler as a message of the step's number. The bundle holds booValue (the reader
 * accepted), bArrayValue (link up 1/0, the reader's result code) and strValue (the answer text).
 */
public class ITask implements Runnable {
    public static boolean isOpened;
    public final int command;
    public final byte[] data;
    public final Handler handler;

    public ITask(int command, byte[] data, Handler handler) {
        this.command = command;
        this.data = data;
        this.handler = handler;
    }

    @Override
    public void run() {
        Bundle bundle = null;
        if (command == 7) {
            CorresponseUtil.isStopCswiper = true;
        } else {
            CorresponseUtil.nextPackageId();
            byte[] answer = isOpened ? CorresponseUtil.exchange(command, data) : null;
            bundle = new Bundle();
            boolean accepted = answer != null && answer.length > 0 && answer[0] == 0;
            bundle.putBoolean("booValue", accepted);
            bundle.putByteArray("bArrayValue", new byte[] {(byte) (answer == null ? 0 : 1),
                    answer == null || answer.length == 0 ? 1 : answer[0]});
            if (accepted && (command == 6 || command == 130)) {
                bundle.putString("strValue", new String(answer, 1, answer.length - 1));
            }
        }
        handler.sendMessage(Message.obtain(handler, command, bundle));
    }
}
