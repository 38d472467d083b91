/*
 * Runs a request/response channel to a device over a byte stream. send frames a command, writes it
 * and blocks until a reply with the matching serial arrives or the wait runs out. Each request is
 * stored in pendingRequests under its serial id before the write. The OutputReader thread parses
 * incoming frames, checks ETX and LRC, and then either completes the matching request or passes
 * device messages to onDeviceMessage. The TimeoutMonitor thread scans the same map every 120 ms
 * and completes expired requests. startWorkers must run before any reply can be read, and closing
 * nulls the map, wakes all waiters and then calls implClose.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.DeviceException;
import com.newland.me11.mtype.DeviceInvokeException;
import com.newland.me11.mtype.DeviceOutofLineException;
import com.newland.me11.mtype.DeviceRTException;
import com.newland.me11.mtype.ProcessTimeoutException;
import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;
import com.newland.me11.mtype.util.Dump;
import com.newland.me11.mtype.util.ISOUtils;
import com.newland.me11.mtype.util.SimIdGenerator;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply the raw transport through readBytes, skipBytes, writeBytes and implClose;
 * framing, serial matching and timeouts are handled here.
 */
public abstract class BaseDeviceChannel extends BaseConnection{

    public static DeviceLogger logger = DeviceLoggerFactory.getLogger(BaseDeviceChannel.class);

    /**
     * Upper bound for the length field of an incoming frame, and also the number of bytes the
     * reader asks to skip after a frame fails validation.
     */
    public static final int MAX_PACKET_LEN = 3072;
    public static final byte[] STX = {2};
    /**
     * Sign byte for ordinary requests and replies; an incoming frame whose sign is neither this
     * nor SIGN_DEVICE_MSG is rejected.
     */
    public static final byte[] SIGN_NORMAL = {47};
    /**
     * Sign byte for an unsolicited device frame, which goes to onDeviceMessage instead of a
     * pending request.
     */
    public static final byte[] SIGN_DEVICE_MSG = {63};
    public static final int SIGNAL_NORMAL = 1;
    public static final int SIGNAL_DEVICE = 2;
    public static final int SIGNAL_ALT = 1;
    public static final int SIGNAL_CONFIRM = 1;
    public static final int SIGNAL_RESET = 2;
    public static final int SIGNAL_ERROR = 2;
    public static final byte[] ETX = {0x03};

    public static final int STX_LEN = STX.length;
    /**
     * Bytes in the length, command code, sign and serial fields (2+2+1+1). Also the smallest
     * accepted length field, which leaves a body of at least 2 bytes.
     */
    public static final int HEADER_LEN = 6;
    public static final int ETX_LEN = ETX.length;

    // 保存未决请求
    public Map<Integer, PendingRequest> pendingRequests = Collections
                    .synchronizedMap(new HashMap<Integer, PendingRequest>());

    /**
     * Source of request serial ids; PendingRequest asks it for one while passing the shared static
     * lock.
     */
    public SimIdGenerator serialIdGenerator = new SimIdGenerator(254L);

    /**
     * Wait used when a caller passes a timeout of zero or less: 120000 ms.
     */
    public final static long DEFAULT_TIMEOUT_MS = 1000L * 120L;

    /**
     * Static, so one object is shared by every channel instance; it is only handed to the id
     * generator.
     */
    public final static Object lock = new Object();

    /**
     * Set once by closeChannel and polled by both worker threads; send detects a closed channel
     * through the nulled map instead.
     */
    public Boolean closed = false;

    /**
     * Parses incoming frames; it is created with the channel but runs only after startWorkers.
     */
    public final OutputReader outputReader = new OutputReader();

    /**
     * Expires pending requests; also started by startWorkers and interrupted during close.
     */
    public final TimeoutMonitor timeoutMonitor = new TimeoutMonitor();

    /**
     * A FrameException from a read makes the reader drop the current frame and search for STX
     * again.
     */
    public abstract int readBytes(byte[] bytes) throws FrameException, IOException, InterruptedException;

    public abstract int readBytes(byte[] bytes, int offset, int len) throws FrameException, IOException, InterruptedException;

    /**
     * Used to discard bytes after a frame fails validation.
     */
    public abstract void skipBytes(int nums) throws IOException, InterruptedException;

    public abstract void writeBytes(byte[] bytes) throws IOException;

    @Override
    public DeviceData send(Command cmd, long timeout) throws IOException, InterruptedException {
        return send(cmd, null, timeout);
    }

    @Override
    public DeviceData send(Command c, DeviceHandle.Callback callback, long timeout) throws IOException, InterruptedException {
        CommandCode cmdCode = getCommandCode(c);
        PendingRequest pendingRequest = new PendingRequest(c, callback, timeout);
        Map<Integer, PendingRequest> requests = pendingRequests;
        // pendingRequests is null once closeChannel has run, so a send after close fails here
        // before anything is written.
        if (requests == null)
            throw new IOException("channel closed");
        // Registered before the write so a reply that arrives at once can still find its request.
        requests.put(pendingRequest.serialId, pendingRequest);
        byte[] fullPack;
        try {
            fullPack = pendingRequest.pack();
        } catch (Exception e) {
            // A packing failure is returned as a failed result instead of being thrown.
            return new FailedResponse(e);
        }
        logger.debug("send request[" + Dump.getHexDump(cmdCode.toBytes())
                        + "], full package:" + Dump.getHexDump(fullPack));
        // Serialises writers so frames from concurrent senders are not interleaved on the stream.
        synchronized (this) {
            writeBytes(fullPack);
        }
        // Blocks until complete signals or the timeout elapses; the value is null when the request
        // ended without a recorded result, as on close or expiry.
        return pendingRequest.await();
    }

    /**
     * Called by the reader with a reply's serial byte and body. The key looked up is the unsigned
     * serial minus one: a serial byte of 0x06 finds request 5. A request stays registered while
     * complete returns false, so later frames with the same serial still reach it.
     */
    public void dispatchResponse(byte[] serialNo, byte[] resp) {
        int id = (serialNo[0] & 0xff) - 1;
        // Locks the synchronized map's own monitor, the same one the TimeoutMonitor holds while
        // scanning, so lookup, completion and removal cannot interleave with an expiry pass.
        synchronized (pendingRequests) {
            PendingRequest pendingRequest = pendingRequests.get(id);
            if (pendingRequest != null) {
                logger.debug("notify request:" + id + ",data[" + Dump.getHexDump(resp) + "]");
                boolean completed = pendingRequest.complete(resp);
                if (completed) {
                    pendingRequests.remove(id);
                }
            } else {
                logger.debug("dataFramePackage not found!by serial:" + id);
            }
        }
    }


    public BaseDeviceChannel(ChannelConfig channelConfig) {
        super(channelConfig);
    }

    /**
     * Must be called after construction; without it no reply is read and each send waits out its
     * full timeout.
     */
    public void startWorkers() {
        outputReader.start();
        timeoutMonitor.start();
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        logger.debug("someone try to close connection!");
        // false: the reader thread is interrupted as part of closing.
        closeChannel(false);
    }

    /**
     * skipInterruptOutputReader is true when the reader closes from its own finally block, so it
     * does not interrupt and join itself.
     */
    private void closeChannel(boolean skipInterruptOutputReader) {
        logger.debug("receiving conn close signal!");
        boolean doClose = false;
        synchronized (closed) {
            // Only a call that still sees closed as false runs the close sequence; later calls
            // just log.
            if (!closed) {
                closed = true;
                doClose = true;
            }
        }
        if (doClose) {
            logger.debug("start to close connection!");
            if (!outputReader.isInterrupted() && !skipInterruptOutputReader) {
                outputReader.interrupt();
                try {
                    // Waits at most 300 ms for the reader to stop; closing goes on either way.
                    outputReader.join(300L);
                } catch (InterruptedException e) {
                    //ignore;
                }
            }
            try {
                Map<Integer, PendingRequest> copy;
                synchronized (pendingRequests) {
                    // Swapping the field to null makes send fail with "channel closed" and makes
                    // the TimeoutMonitor skip scanning, while the old map is kept for the wake-up
                    // pass.
                    copy = pendingRequests;
                    if (pendingRequests != null) {
                        pendingRequests = null;
                    }
                }
                synchronized (copy) {
                    for (Integer key : copy.keySet()) {
                        PendingRequest pendingRequest = copy.get(key);
                        if (pendingRequest != null) {
                            // complete(null) marks the request done and wakes its waiter without
                            // setting a result, so await returns whatever was already recorded,
                            // usually null.
                            pendingRequest.complete(null);
                        }
                    }
                }
                copy.clear();
                // Stops the expiry thread; it would also exit on its next pass once it sees
                // closed.
                timeoutMonitor.interrupt();
            } catch (Exception e) {
                logger.warn("close connection meet error!", e);
            } finally {
                try {
                    // Runs in finally so the transport is released even if waking the requests
                    // failed.
                    implClose();
                } catch (Exception e) {
                    logger.warn("close implClose meet error!", e);
                }
            }
        }
    }

    /**
     * Releases the transport; the close sequence calls it last, after all waiters are woken.
     */
    public abstract void implClose();

    /**
     * Throws a DeviceException with code -100, which the reader handles by skipping bytes and
     * carrying on rather than stopping.
     */
    private void checkLrc(byte[] src, byte[] portionLcr) throws DeviceException {
        byte[] lrcForPack = calcLrc(src);
        if (!Arrays.equals(lrcForPack, portionLcr)) {
            throw new DeviceException(-100, "lrc not match!expected:" + Dump.getHexDump(portionLcr) + ",but is " + Dump.getHexDump(lrcForPack));
        }
    }

    // XOR of all bytes of the payload
    private byte[] calcLrc(byte[] src) {
        // Seeded with the first byte, so src must not be empty; makePayload output is at least 7
        // bytes. Example: 0x00 0x06 0x12 gives 0x00^0x06^0x12 = 0x14.
        byte lrc = src[0];
        for (int j = 1; j < src.length; j++) {
            lrc ^= src[j];
        }
        return new byte[]{lrc};
    }

    /**
     * Code -101. Thrown by reads and caught ahead of its superclass DeviceException, so it drops
     * only the partial frame and skips no data.
     */
    public class FrameException extends DeviceException {
        public static final long serialVersionUID = 5681193366541171545L;

        public FrameException(String message) {
            super(-101, message);
        }

        public FrameException(String message, Throwable cause) {
            super(-101, message, cause);
        }
    }

    /**
     * Loops until interrupted, closed or hit by an error it cannot recover from; in every case the
     * finally block closes the channel.
     */
    public class OutputReader extends Thread {

        // 轮询线程
        @Override
        public void run() {
            try {
                while (true) {
                    if (this.isInterrupted()) {
                        return;
                    }
                    if (isClosed()) {
                        return;
                    }
                    try {
                        try {
                            // frame: STX | len (2, BCD) | cmd code (2) | signed symbol (1) | serial (1) | body | ETX | LRC
                            byte[] stxBytes = new byte[STX.length];
                            // Slides a window of STX.length bytes forward one byte at a time until
                            // it equals STX; with the one-byte STX the copy moves nothing and each
                            // pass just reads the next byte.
                            readBytes(stxBytes);
                            byte[] tmp;
                            while (!Arrays.equals(stxBytes, STX)) {
                                tmp = new byte[STX.length];
                                System.arraycopy(stxBytes, 1, tmp, 0, STX.length - 1);
                                readBytes(tmp, STX.length - 1, 1);
                                stxBytes = tmp;
                                logger.debug("read \"stx\" :" + Dump.getHexDump(stxBytes));
                            }
                            int realLen;
                            byte[] serial;
                            byte[] signedSymbol;
                            byte[] cmdCode;
                            try {
                                byte[] pureLen = new byte[2];
                                readBytes(pureLen);
                                logger.debug("get response len[" + Dump.getHexDump(pureLen) + "]");

                                // Four BCD digits in two bytes: 0x00 0x12 gives 12, which means an
                                // 8-byte body.
                                int packageTotalLen = ISOUtils.bcdToInt(pureLen, 0, 4, true);
                                logger.debug("get response len[" + Dump.getHexDump(pureLen) + "]:" + packageTotalLen);
                                // The lower bound keeps realLen at 2 or more, which complete
                                // relies on to split off the 2-byte response code; the upper bound
                                // stops a corrupt length from forcing a huge allocation.
                                if (packageTotalLen > MAX_PACKET_LEN || packageTotalLen < HEADER_LEN) {
                                    throw new DeviceException(-100,
                                                    "response len should between [" + HEADER_LEN + "," + MAX_PACKET_LEN + "],but receive " + packageTotalLen);
                                }
                                logger.debug("got a response...");
                                cmdCode = new byte[2];
                                readBytes(cmdCode);
                                logger.debug("reached cmd[" + Dump.getHexDump(cmdCode) + "]...");
                                signedSymbol = new byte[1];
                                readBytes(signedSymbol);
                                // A device message is accepted here but routed only after the ETX
                                // and LRC checks pass.
                                if (Arrays.equals(signedSymbol, SIGN_DEVICE_MSG)) {
                                    logger.debug("meet device message,do notify!");
                                } else if (!Arrays.equals(signedSymbol, SIGN_NORMAL)) {
                                    throw new DeviceException(-100,
                                                    "signedSymbol not match,expected:" + Dump.getHexDump(SIGN_NORMAL) + ",but is " + Dump.getHexDump(signedSymbol));
                                }
                                serial = new byte[1];
                                readBytes(serial);

                                logger.debug("and serial[" + Dump.getHexDump(serial) + "]");
                                // length covers cmd code, signed symbol, serial and body
                                realLen = packageTotalLen - 2 - 1 - 1;

                            } catch (FrameException e) {
                                logger.debug("meeting read timeout,may be corrupted data!", e);
                                // Discards what was read of this frame and restarts the STX
                                // search.
                                continue;
                            }

                            try {

                                byte[] data = new byte[realLen];
                                readBytes(data);
                                logger.debug("and body[" + Dump.getHexDump(data) + "]");
                                byte[] end = new byte[ETX.length];
                                readBytes(end);

                                // A wrong ETX is a validation failure handled by skipping bytes,
                                // not a FrameException.
                                if (!Arrays.equals(ETX, end)) {
                                    throw new DeviceException(-100,
                                                    "etx not match!expected[" + Dump.getHexDump(ETX) + "],but is [" + Dump.getHexDump(end) + "]");
                                }
                                // Rebuilds the span between STX and LRC from the parsed fields so
                                // the LRC covers the same bytes the sender XORs; the rebuilt
                                // length, body+4, equals the received length field.
                                byte[] allData = makePayload(serial, cmdCode, data, signedSymbol);
                                byte[] lrc = new byte[1];
                                readBytes(lrc);
                                logger.debug("and lrc[" + Dump.getHexDump(lrc) + "]");
                                checkLrc(allData, lrc);
                                // Device messages get only the body; replies go to the waiting
                                // request by serial.
                                if (Arrays.equals(signedSymbol, SIGN_DEVICE_MSG)) {
                                    onDeviceMessage(data);
                                } else {
                                    dispatchResponse(serial, data);
                                }

                            } catch (FrameException e) {
                                logger.debug("meeting read timeout,may be corrupted data!", e);
                                continue;
                            }
                        } catch (FrameException e1) {
                            //忽略超时
                            continue;
                        } catch (DeviceException e) {
                            logger.error("read meet unknown failed!", e);
                            // A bad length, sign, ETX or LRC asks the transport to skip up to
                            // MAX_PACKET_LEN bytes to get past the bad data before searching for
                            // STX again.
                            skipBytes(MAX_PACKET_LEN);
                        }
                    } catch (InterruptedException e2) {
                        // Interruption, disconnect or any other exception ends the reader, and the
                        // finally block then closes the channel.
                        logger.warn("output reader meet interrupt event!", e2);
                        return;
                    } catch (DeviceOutofLineException e4) {
                        logger.warn("output reader meet device disconnected event!", e4);
                        return;
                    } catch (Exception e3) {
                        logger.error("output reader meet fatal exception! connection should be closed!", e3);
                        return;
                    }
                }
            } finally {
                logger.debug("OutputReader finished:close[" + BaseDeviceChannel.this.isClosed() + "],interrupt:[" + this.isInterrupted() + "]");
                // true because the reader must not interrupt and join its own thread.
                closeChannel(true);
            }

        }
    }


    /**
     * Builds length, command code, sign, serial, body and ETX, without STX or LRC. pack uses it
     * for sending and the reader uses it to rebuild a received frame for the LRC check. Example: a
     * 3-byte body gives a length field of 7 and a 10-byte array.
     */
    private byte[] makePayload(byte[] serialIn, byte[] cmdCodeIn, byte[] data, byte[] signedSymbolIn) {
        if (serialIn == null) {
            throw new IllegalArgumentException("serial should not be null!");
        }
        if (cmdCodeIn == null) {
            throw new IllegalArgumentException("cmdcode should not be null!");
        }
        if (data == null) {
            throw new IllegalArgumentException("body should not be null!");
        }
        byte[] allData = new byte[data.length + HEADER_LEN + ETX_LEN];
        logger.debug("start make request payload...");
        // The length counts command code, sign, serial and body (body + 4), written as 4 BCD
        // digits in 2 bytes.
        byte[] packageLen = ISOUtils.intToBCD(data.length + 4, 4, true);
        System.arraycopy(packageLen, 0, allData, 0, 2);
        logger.debug("pack up len[" + Dump.getHexDump(packageLen) + "]");
        int itr = 2;

        logger.debug("pack up cmd[" + Dump.getHexDump(cmdCodeIn) + "]");
        System.arraycopy(cmdCodeIn, 0, allData, itr, 2);
        itr += 2;

        logger.debug("pack up signedSymbol[" + Dump.getHexDump(signedSymbolIn) + "]");
        // Only the first byte of the sign and serial arrays is used.
        System.arraycopy(signedSymbolIn, 0, allData, itr, 1);
        itr++;

        logger.debug("pack up serial[" + Dump.getHexDump(serialIn) + "]");
        System.arraycopy(serialIn, 0, allData, itr, 1);
        itr++;

        logger.debug("pack up body[" + Dump.getHexDump(data) + "]");
        System.arraycopy(data, 0, allData, itr, data.length);
        itr += data.length;

        logger.debug("pack up ETX[" + Dump.getHexDump(ETX) + "]");
        System.arraycopy(ETX, 0, allData, itr, ETX_LEN);
        logger.debug("make payload finish...[" + Dump.getHexDump(allData) + "]," + "total len:" + allData.length);

        return allData;
    }

    public static DeviceLogger getLogger() {
        return logger;
    }

    public static byte[] getStx() {
        return STX;
    }

    public static byte[] getDeviceMsgSign() {
        return SIGN_DEVICE_MSG;
    }

    public static byte[] getNormalSign() {
        return SIGN_NORMAL;
    }

    public static byte[] getEtx() {
        return ETX;
    }

    public static Object getLock() {
        return lock;
    }

    /**
     * Returns STX_LEN, which pack uses as the size of the leading marker.
     */
    public static int getHeaderLen() {
        return STX_LEN;
    }

    /**
     * One in-flight command: holds its serial id, callback and result, plus a monitor that the
     * sender waits on and complete notifies.
     */
    public class PendingRequest {

        public DeviceHandle.Callback callback;
        public int serialId;
        public DeviceData result;
        /**
         * Set under waitLock; once true, complete ignores further data and await returns without
         * waiting.
         */
        public volatile boolean done = false;
        public final Object waitLock = new Object();
        /**
         * Creation time in ms; the TimeoutMonitor expires the request once it is older than
         * timeout.
         */
        public Long createdTime = System.currentTimeMillis();
        public Long timeout;
        public Command command;

        public PendingRequest(Command c, DeviceHandle.Callback callback, Long timeout) {
            this.callback = callback;
            // The id is also the map key in send and, cut to its low 8 bits, the serial byte in
            // pack.
            serialId = serialIdGenerator.getId(getLock(), Integer.valueOf(SIGNAL_DEVICE)).intValue();
            this.command = c;
            // Zero or negative falls back to DEFAULT_TIMEOUT_MS.
            if (timeout > 0) {
                this.timeout = timeout;
            } else {
                this.timeout = DEFAULT_TIMEOUT_MS;
            }
        }

        /**
         * Returns true when the request is finished and may leave the map, false for an
         * intermediate event. null data, from close or expiry, finishes it without setting a
         * result.
         */
        public boolean complete(byte[] respData) {
            synchronized (waitLock) {
                // A repeat call after finishing reports finished and leaves result as it is.
                if (done) {
                    return true;
                }
                boolean over = true;
                if (respData != null) {
                    byte[] nativeCode = new byte[2];
                    // The first 2 body bytes are the response code and the rest is payload.
                    byte[] data = new byte[respData.length - nativeCode.length];
                    System.arraycopy(respData, 0, nativeCode, 0, 2);
                    System.arraycopy(respData, 2, data, 0, data.length);

                    try {
                        // The code is two ASCII digits: bytes 0x30 0x37 read as "07" and parse to
                        // 7.
                        String nativeCodeStr = new String(nativeCode, "iso8859-1");
                        int respCode = Integer.valueOf(nativeCodeStr);
                        logger.debug("receive resp nativeCode:" + respCode);
                        // 0 decodes a success, 7 becomes a ProcessTimeoutException, 8 is an event,
                        // and any other number becomes a DeviceInvokeException carrying the code
                        // text.
                        if (respCode == 0) {
                            logger.debug("start unpack response,content[" + Dump.getHexDump(data) + "]");
                            result = decodeResponse(command, data);
                        } else if (respCode == 7) {
                            final ProcessTimeoutException e = new ProcessTimeoutException("device invoke timeout!" + respCode);
                            result = new FailedResponse(e);
                        } else if (respCode == 8) {
                            // intermediate event: hand it to the callback and keep waiting
                            over = false;
                            if (callback != null) {
                                try {
                                    callback.onEvent(decodeEvent(command, data));
                                } catch (Exception e) {
                                    // A callback failure is stored in result, but over stays
                                    // false, so the request stays open and this frame does not
                                    // wake the waiter.
                                    final DeviceRTException e1 = new DeviceRTException(-105, "serialize response failed![" + Dump.getHexDump(respData) + "]", e);
                                    result = new FailedResponse(e1);
                                }
                            }
                        } else {
                            final DeviceInvokeException e = new DeviceInvokeException(nativeCodeStr, "device invoke failed!" + respCode);
                            result = new FailedResponse(e);
                        }
                    } catch (Exception e) {
                        // Non-numeric code text or a decode failure also finishes the request,
                        // with a DeviceRTException of code -105 as its result.
                        over = true;
                        final DeviceRTException e1 = new DeviceRTException(-105, "serialize response failed![" + Dump.getHexDump(respData) + "]", e);
                        result = new FailedResponse(e1);
                    }

                }
                if (over) {
                    logger.debug("notify thread:" + waitLock + ",serialId:" + serialId);
                    // Only the sender waits on waitLock; done is set in the same locked block, so
                    // await sees it either before waiting or after being notified.
                    waitLock.notify();
                    done = true;
                }
                return over;
            }
        }

        /**
         * Builds the outgoing frame: STX, then the payload from makePayload with the normal sign,
         * then the LRC of that payload. A 3-byte command body gives a 10-byte payload and a
         * 12-byte frame.
         */
        public byte[] pack() {
            CommandCode cmdCodeOfCommand = BaseDeviceChannel.this.getCommandCode(command);

            byte[] serial = new byte[1];
            // Only the low 8 bits of the id fit: id 300 is sent as 0x2C.
            serial[0] = (byte) (serialId & 0xff);
            byte[] payload = makePayload(serial, cmdCodeOfCommand.toBytes(), encodeCommand(command), getNormalSign());
            byte[] lrc = calcLrc(payload);
            int totalAll = payload.length;
            byte[] allData = new byte[getHeaderLen() + totalAll + 1];

            logger.debug("start pack up request...");

            logger.debug("pack up stx[" + Dump.getHexDump(getStx()) + "]");

            int itr = 0;
            System.arraycopy(getStx(), 0, allData, itr, getStx().length);
            itr += getStx().length;

            logger.debug("pack up payload[" + Dump.getHexDump(payload) + "]");
            System.arraycopy(payload, 0, allData, itr, payload.length);
            itr += payload.length;

            logger.debug("pack up lrc[" + Dump.getHexDump(lrc) + "]");
            System.arraycopy(lrc, 0, allData, itr, 1);

            logger.debug("end pack up request...[" + Dump.getHexDump(allData) + "]");

            return allData;
        }

        /**
         * Returns the result at once when the request is already done, else after a notify or once
         * the wait elapses. It is null if nothing was recorded by then.
         */
        public DeviceData await() throws InterruptedException {
            synchronized (waitLock) {
                logger.debug("start waiting!!thread:" + waitLock + ",serialId:" + serialId);
                // Checking done first avoids waiting when complete already ran before this thread
                // took the lock; toMillis on milliseconds leaves timeout unchanged.
                if (!done) waitLock.wait(TimeUnit.MILLISECONDS.toMillis(timeout));
                logger.debug("notify finished!thread:" + waitLock + ",serialId:" + serialId + " finished!");
                return result;
            }
        }
    }

    /**
     * Every 120 ms it completes with null and removes each request older than its timeout; it also
     * removes null entries.
     */
    public class TimeoutMonitor extends Thread {
        @Override
        public void run() {
            Long now = 0L;
            while (true) {
                if (this.isInterrupted()) {
                    return;
                }
                if (isClosed()) {
                    return;
                }
                // Read once per pass; after close it is null and nothing is scanned.
                Map<Integer, PendingRequest> requests = pendingRequests;
                if (requests != null) {
                    now = System.currentTimeMillis();
                    // Iterating a synchronized map requires holding its lock, the same one
                    // dispatchResponse takes, so a reply and an expiry of one request cannot
                    // interleave.
                    synchronized (requests) {
                        for (Iterator<Map.Entry<Integer, PendingRequest>> iterator = requests.entrySet().iterator(); iterator.hasNext(); ) {
                            Map.Entry<Integer, PendingRequest> ite = iterator.next();
                            if (ite.getValue() != null) {
                                PendingRequest pendingRequest = ite.getValue();
                                // Example: a request created at 1000 with timeout 120000 is kept
                                // while now is 121000 or less and expires from 121001.
                                if (pendingRequest.createdTime >= (now - pendingRequest.timeout)) {
                                    continue;
                                }
                                logger.debug("notify a timeout cmd!" + pendingRequest.serialId);
                                pendingRequest.complete(null);
                            }
                            // Reached only for expired or null entries; live ones skip it through
                            // continue.
                            iterator.remove();
                        }
                    }
                    try {
                        // An interrupt during the sleep ends the thread, which is how close stops
                        // it.
                        Thread.sleep(120);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Result for any failure: carries the cause, reports FAILED and has no result.
     */
    public class FailedResponse implements DeviceData {
        public Throwable cause;

        public FailedResponse(Throwable cause) {
            this.cause = cause;
        }

        @Override
        public boolean isSuccess() {
            return false;
        }

        @Override
        public Throwable getException() {
            return cause;
        }

        @Override
        public ResultStatus getStatus() {
            return ResultStatus.FAILED;
        }

        @Override
        public boolean hasResult() {
            return false;
        }

    }

}
