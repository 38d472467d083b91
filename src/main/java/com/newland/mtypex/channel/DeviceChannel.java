/*
 * Implements a request/response channel over a byte stream. send frames each request with a
 * one-byte serial number, writes it, and blocks until a reply with that serial arrives or the wait
 * times out. A frame is "LK", a BCD length, a sign byte, a two-byte command, the serial, the body,
 * ETX and an XOR check byte. OutputReader, a background thread, scans the input for frames, checks
 * them, and hands each body to dispatchResponse, which wakes the matching PendingRequest held in
 * pendingRequests. TimeoutWatcher expires stale entries in the same map, and closeConnection wakes
 * everything still waiting and releases the transport.
 */
package com.newland.mtypex.channel;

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
import com.newland.mtypex.core.ChannelParams;
import com.newland.mtypex.core.Request;
import com.newland.mtypex.core.Response;
import com.newland.mtypex.core.ResponseStatus;
import com.newland.mtypex.core.frame.RequestFrame;
import com.newland.mtypex.channel.ChannelCallbacks.ResponseCallback;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * mtypex 设备通信协议通道模板
 */
public abstract class DeviceChannel extends BaseChannel {

    private static DeviceLogger LOGGER = DeviceLoggerFactory.getLogger(DeviceChannel.class);

    // 报文头：1Byte
    private static final int SIGN_LEN = 1;
    // 流水号：1Byte
    private static final int SERIAL_LEN = 1;
    // 长度标签：2Byte
    private static final int LENGTH_FIELD_LEN = 2;
    // 设备错误码：2byte
    private static final int STATUS_LEN = 2;
    // 校验和默认：1byte
    private static final int LRC_LEN = 1;
    // 上位机命令码：2Byte
    private static final int CMD_CODE_LEN = 2;
    // 头节点长度
    private static final int HEADER_LEN = LENGTH_FIELD_LEN + SIGN_LEN + CMD_CODE_LEN + SERIAL_LEN;

    // ETX编码
    private static final byte[] ETX = new byte[] { 0x03 };
    // STX编码
    private static final byte[] STX = new byte[] { (byte) 'L', (byte) 'K' };// LK

    private static final byte[] POSITIVE_SIGN = new byte[] { (byte) 'O' };// O

    private static final byte[] NEGATIVE_SIGN = new byte[] { (byte) '/' };// /

    private static final byte[] ERROR_SIGN = new byte[] { (byte) '?' };// ?

    // 起始控制符(STX)
    private static final int STX_LEN = STX.length;
    // 结束控制符(ETX)
    private static final int ETX_LEN = ETX.length;

    /**
     * Used when the caller passes a timeout of zero or less; 120 * 1000 ms is two minutes.
     */
    private static final long DEFAULT_TIMEOUT_MS = 120 * 1000;

    // 帧数据最大为1.5kb
    protected static final int MAX_PAYLOAD_LEN = 1536;

    /**
     * Outstanding requests keyed by serial number. The field is set to null once the channel
     * closes, and send and TimeoutWatcher check for that. Code that iterates the map synchronizes
     * on it, because a synchronized map's iterators are not locked by themselves.
     */
    private Map<Integer, PendingRequest> pendingRequests = Collections
            .synchronizedMap(new HashMap<Integer, DeviceChannel.PendingRequest>());

    /**
     * Supplies the serial number for each PendingRequest; only the low eight bits go on the wire.
     */
    private SimIdGenerator serialIdGenerator = new SimIdGenerator(254L);

    /**
     * Set to true once by closeConnection; both background threads poll it through isClosed to
     * stop looping.
     */
    private Boolean closed = false;

    /**
     * Static, so one lock object is shared by every DeviceChannel instance; it is handed to the
     * serial generator whenever a PendingRequest is built.
     */
    private static final Object LOCK = new Object();

    private final OutputReader reader = new OutputReader();

    private final TimeoutWatcher timeoutWatcher = new TimeoutWatcher();

    public DeviceChannel(ChannelParams channelParams) {
        super(channelParams);
    }

    /**
     * Returns the parsed Response, a FailedResponse, or null when the wait ended through timeout
     * or close with no reply.
     */
    @Override
    public Response send(Request request, ResponseCallback responseCallback, long timeoutMs)
            throws IOException, InterruptedException {
        // The frame is fetched here only for the command code written to the log; pack fetches it
        // again.
        RequestFrame requestFrame = getRequestFrame(request);
        PendingRequest pendingRequest = new PendingRequest(request, responseCallback, timeoutMs);
        // 将请求加入到请求队列
        Map<Integer, PendingRequest> requests = pendingRequests;
        if (requests == null)
            throw new IOException("channel closed");
        // The request is registered before any bytes are written, so a reply that arrives at once
        // still finds its entry. If packing fails below, the entry stays in the map until
        // TimeoutWatcher expires it.
        requests.put(pendingRequest.serialId, pendingRequest);
        byte[] sendData = null;
        // A packing failure is returned as a FailedResponse rather than thrown, and nothing is
        // written.
        try {
            sendData = pendingRequest.pack();
        } catch (Exception e) {
            return new FailedResponse(e);
        }
        LOGGER.debug("send request[" + Dump.getHexDump(requestFrame.getCmdCode())
                + "], full package:" + Dump.getHexDump(sendData));
        writeBytes(sendData);
        // Blocks the calling thread on the request's own lock until onResponse delivers a result
        // or timeoutMs passes.
        return pendingRequest.await();

    }

    /**
     * Same as the callback form but with no callback, so status-8 notifications from the device
     * are not passed anywhere.
     */
    @Override
    public Response send(Request request, long timeout) throws IOException, InterruptedException {
        return send(request, null, timeout);
    }

    /**
     * Called by the reader thread with the serial byte and the body of a checked frame. The entry
     * is removed only when onResponse reports delivery, so after a notification the request keeps
     * waiting for its final reply.
     */
    public void dispatchResponse(byte[] data1, byte[] data2) {
        // The map key is the received serial minus one: a reply carrying serial byte 0x05 wakes
        // the request stored under 4.
        int serialId = (int) (data1[0] & 0xFF) - 1;
        synchronized (pendingRequests) {
            PendingRequest pendingRequest = pendingRequests.get(serialId);
            if (pendingRequest != null) {
                LOGGER.debug("notify request:" + serialId + ",data[" + Dump.getHexDump(data2) + "]");
                if (pendingRequest.onResponse(data2)) {
                    pendingRequests.remove(serialId);
                }
            } else {
                LOGGER.debug("dataFramePackage not found!by serial:" + serialId);
            }
        }
    }

    /**
     * Its body runs once; later calls only log. inReaderThread is true when called from
     * OutputReader's own finally block, where interrupting and joining the reader would only make
     * that thread wait on itself.
     */
    private void closeConnection(boolean inReaderThread) {
        LOGGER.debug("receiving conn close signal!");
        boolean doClose = false;
        synchronized (closed) {
            if (!closed) {
                doClose = true;
                closed = true;
            }
        }
        if (doClose) {
            LOGGER.debug("start to close connection!");
            if (!reader.isInterrupted() && !inReaderThread) {
                reader.interrupt();
                try {
                    // Waits at most one second for the reader to stop before pending requests are
                    // failed.
                    reader.join(1000);
                } catch (InterruptedException ignore) {
                }
            }
            try {
                Map<Integer, PendingRequest> pendingRequestsTmp;
                // Swapping the field to null under the map's lock makes later send calls fail with
                // "channel closed" and makes TimeoutWatcher skip the map.
                synchronized (pendingRequests) {
                    pendingRequestsTmp = pendingRequests;
                    if (pendingRequestsTmp != null)
                        pendingRequests = null;
                }
                synchronized (pendingRequestsTmp) {
                    for (Integer serialId : pendingRequestsTmp.keySet()) {
                        PendingRequest request = pendingRequestsTmp.get(serialId);
                        if (request != null) {
                            // A null body marks the request done with no new response, so each
                            // thread blocked in await returns.
                            request.onResponse(null);
                        }
                    }
                }
                pendingRequestsTmp.clear();
                // Breaks the watcher out of its sleep; it also exits on its own once isClosed is
                // true.
                timeoutWatcher.interrupt();
            } catch (Exception e) {
                LOGGER.warn("close connection meet error!", e);
            } finally {
                try {
                    // Placed in finally so the transport is released even when failing the pending
                    // requests throws.
                    closeImpl();
                } catch (Exception e) {
                    LOGGER.warn("close implClose meet error!", e);
                }
            }
        }
    }

    /**
     * Transport hooks. OutputReader ignores the returned count, so implementations must fill the
     * requested range or throw. A ChannelException is treated as a read timeout, and an
     * InterruptedException stops the reader.
     */
    public abstract int readBytes(byte[] buffer) throws ChannelException, IOException, InterruptedException;

    public abstract int readBytes(byte[] buffer, int offset, int len)
            throws ChannelException, IOException, InterruptedException;

    /**
     * Used by the reader to discard up to MAX_PAYLOAD_LEN bytes after a malformed frame, so
     * scanning restarts past it.
     */
    public abstract void skipBytes(int i) throws IOException, InterruptedException;

    /**
     * Receives a complete frame from PendingRequest.pack.
     */
    public abstract void writeBytes(byte[] data) throws IOException;

    /**
     * Called once, from closeConnection, after pending requests have been woken.
     */
    public abstract void closeImpl();

    @Override
    public void close() {
        LOGGER.debug("someone try to close connection!");
        closeConnection(false);
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    /**
     * Until this is called no reply is read, so send waits out its full timeout. Thread.start
     * allows each thread to be started only once.
     */
    public void startThreads() {
        reader.start();
        timeoutWatcher.start();
    }

    /**
     * Builds the part of a frame that the check byte covers: length (2), sign (1), command (2),
     * serial (1), body, ETX (1). request selects '/' for outgoing frames and 'O' when rebuilding
     * received ones.
     */
    private byte[] buildPayload(boolean request, byte[] serialId, byte[] devCmd, byte[] data) {
        if (serialId == null)
            throw new IllegalArgumentException("serial should not be null!");
        if (devCmd == null)
            throw new IllegalArgumentException("cmdcode should not be null!");
        if (data == null)
            throw new IllegalArgumentException("body should not be null!");
        // The total size is HEADER_LEN plus the body plus ETX; a 10-byte body gives 6 + 10 + 1 =
        // 17 bytes.
        byte[] resFrame = new byte[HEADER_LEN + data.length + ETX_LEN];
        LOGGER.debug("start make request payload...");
        // The length value counts the sign, command, serial and body, but not the length field,
        // ETX or check byte. For a 10-byte body it is 10 + 1 + 2 + 1 = 14, written as four BCD
        // digits in the two-byte field.
        byte[] dataLen = ISOUtils.intToBCD(data.length + SIGN_LEN + CMD_CODE_LEN + SERIAL_LEN,
                LENGTH_FIELD_LEN * 2, true);
        System.arraycopy(dataLen, 0, resFrame, 0, 2);
        LOGGER.debug("pack up len[" + Dump.getHexDump(dataLen) + "]");
        LOGGER.debug("pack up signedSymbol[" + Dump.getHexDump(NEGATIVE_SIGN) + "]");
        if (request) {
            System.arraycopy(NEGATIVE_SIGN, 0, resFrame, LENGTH_FIELD_LEN, SIGN_LEN);
        } else {
            System.arraycopy(POSITIVE_SIGN, 0, resFrame, LENGTH_FIELD_LEN, SIGN_LEN);
        }
        LOGGER.debug("pack up cmd[" + Dump.getHexDump(devCmd) + "]");
        System.arraycopy(devCmd, 0, resFrame, LENGTH_FIELD_LEN + SIGN_LEN,
                CMD_CODE_LEN);
        LOGGER.debug("pack up serial[" + Dump.getHexDump(serialId) + "]");
        System.arraycopy(serialId, 0, resFrame, LENGTH_FIELD_LEN + SIGN_LEN + CMD_CODE_LEN,
                SERIAL_LEN);
        LOGGER.debug("pack up body[" + Dump.getHexDump(data) + "]");
        System.arraycopy(data, 0, resFrame, HEADER_LEN, data.length);
        LOGGER.debug("pack up ETX[" + Dump.getHexDump(ETX) + "]");
        System.arraycopy(ETX, 0, resFrame, HEADER_LEN + data.length, ETX_LEN);
        LOGGER.debug("make payload finish...[" + Dump.getHexDump(resFrame) + "],total len:"
                + resFrame.length);
        return resFrame;
    }

    /**
     * Throws DeviceException -100 when the XOR of the rebuilt payload differs from the received
     * byte; the reader treats that like any other malformed frame.
     */
    private void verifyLrc(byte[] expection, byte[] lrcBytes) throws DeviceException {
        byte[] lrc = computeLrc(expection);
        if (!Arrays.equals(lrc, lrcBytes)) {
            throw new DeviceException(-100,
                    "lrc not match!expected:" + Dump.getHexDump(lrcBytes) + ",but is "
                            + Dump.getHexDump(lrc));
        }
    }

    // 对全部字节做异或校验
    private byte[] computeLrc(byte[] expection) {
        // XOR over every byte: for 0x00, 0x06, 0x4F the result is 0x06 ^ 0x4F = 0x49. The do-while
        // reads index 1 before testing, so the input needs at least two bytes; payloads from
        // buildPayload have at least seven.
        byte result = expection[0];
        int i = 0;
        do {
            i++;
            result ^= expection[i];
        } while (i < expection.length - 1);
        return new byte[] { result };
    }

    /**
     * Result used for failures: status FAILED, not successful, not cancelled, with the cause kept
     * for the caller.
     */
    private static class FailedResponse implements Response {

        private Throwable cause;

        public FailedResponse(Throwable cause) {
            this.cause = cause;
        }

        @Override
        public ResponseStatus getStatus() {
            return ResponseStatus.FAILED;
        }

        @Override
        public boolean isSuccess() {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public Throwable getCause() {
            return cause;
        }
    }

    public static DeviceLogger getLogger() {
        return LOGGER;
    }

    public static byte[] getStx() {
        return STX;
    }

    public static byte[] getPositiveSign() {
        return POSITIVE_SIGN;
    }

    public static byte[] getEtx() {
        return ETX;
    }

    /**
     * Static accessors used by PendingRequest to reach the class-wide constants and lock.
     */
    public static Object getLock() {
        return LOCK;
    }

    public static int getStxLength() {
        return STX_LEN;
    }

    /**
     * Error code -101. Because it extends DeviceException, the reader's catch clauses for it must
     * stay ahead of the DeviceException clause. While the reader is hunting for STX it is ignored;
     * later in a frame it is logged and the partial frame is abandoned.
     */
    public class ChannelException extends DeviceException {

        private static final long serialVersionUID = 5681193366541171545L;

        public ChannelException(String message, Throwable cause) {
            super(-101, message, cause);
        }

        public ChannelException(String message) {
            super(-101, message);
        }

    }

    /**
     * Polls every 120 ms. A request older than its own timeoutMs is woken with no response and
     * removed.
     */
    private class TimeoutWatcher
            extends Thread {

        @Override
        public void run() {
            Long now = 0L;
            // Exits on interrupt, on close, or when its sleep is interrupted.
            while (!isInterrupted() && !isClosed()) {
                Map<Integer, PendingRequest> requests = pendingRequests;
                if (requests != null) {
                    now = System.currentTimeMillis();
                    synchronized (requests) {
                        Iterator<Map.Entry<Integer, PendingRequest>> iterator = requests
                                .entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<Integer, PendingRequest> next = iterator.next();
                            PendingRequest value = next.getValue();
                            if (value != null) {
                                // An entry is kept while createdAt >= now - timeoutMs. With
                                // timeoutMs 5000 and createdAt 1000, the entry survives until now
                                // reaches 6001, when 1000 >= 1001 fails.
                                if (value.createdAt >= now
                                        - value.timeoutMs) {
                                    continue;
                                }
                                LOGGER.debug("notify a timeout cmd!" + value.serialId);
                                // The entry is removed below whatever onResponse returns, so
                                // notifications cannot keep an expired request alive.
                                value.onResponse(null);
                            }
                            // Also drops entries whose value is null.
                            iterator.remove();
                        }
                    }
                    try {
                        Thread.sleep(120);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }

    }

    /**
     * Reads one frame at a time, field by field, and checks its length, sign, ETX and check byte
     * before dispatching it. Malformed frames are skipped. Interruption, disconnection or any
     * other exception ends the loop and closes the channel.
     */
    private class OutputReader
            extends Thread {

        @Override
        public void run() {
            try {
                while (!isInterrupted() && !isClosed()) {
                    try {
                        try {
                            byte[] stxBytes = new byte[STX_LEN];
                            readBytes(stxBytes);
                            // Slides a two-byte window forward one byte at a time until it equals
                            // "LK": with input "xLK" the window goes from "xL" to "LK".
                            while (!Arrays.equals(stxBytes, STX)) {
                                byte[] curBytes = new byte[STX_LEN];
                                System.arraycopy(stxBytes, 1, curBytes, 0, STX_LEN - 1);
                                readBytes(curBytes, STX_LEN - 1, 1);
                                stxBytes = curBytes;
                                LOGGER.debug("read \"stx\" :" + Dump.getHexDump(stxBytes));
                            }
                            try {
                                byte[] dataLen = new byte[LENGTH_FIELD_LEN];
                                readBytes(dataLen);
                                LOGGER.debug("get response len[" + Dump.getHexDump(dataLen) + "]");
                                // The length must lie between HEADER_LEN (6) and MAX_PAYLOAD_LEN
                                // (1536). The lower bound leaves the body at least two bytes for
                                // the status code parsed in onResponse.
                                int lenInt = ISOUtils.bcdToInt(dataLen, 0, LENGTH_FIELD_LEN * 2, true);
                                LOGGER.debug(
                                        "get response len[" + Dump.getHexDump(dataLen) + "]:" + lenInt);
                                if (lenInt > MAX_PAYLOAD_LEN || lenInt < HEADER_LEN) {
                                    throw new DeviceException(-100, "response len should between ["
                                            + HEADER_LEN + "," + MAX_PAYLOAD_LEN
                                            + "],but receive " + lenInt);
                                }
                                // 检查标志位
                                byte[] signedSymbol = new byte[SIGN_LEN];
                                readBytes(signedSymbol);
                                // Only frames signed 'O' are accepted; '/' is the sign this class
                                // puts on its own requests.
                                if (!Arrays.equals(signedSymbol, getPositiveSign())) {
                                    throw new DeviceException(-100, "signedSymbol not match,expected:"
                                            + Dump.getHexDump(getPositiveSign()) + ",but is "
                                            + Dump.getHexDump(signedSymbol));
                                }
                                LOGGER.debug("got a response...");
                                byte[] devCmd = new byte[CMD_CODE_LEN];
                                readBytes(devCmd);
                                LOGGER.debug("reached cmd[" + Dump.getHexDump(devCmd) + "]...");

                                byte[] data1 = new byte[SERIAL_LEN];
                                readBytes(data1);
                                LOGGER.debug("and serial[" + Dump.getHexDump(data1) + "]");

                                // The body length is the length value less the sign, command and
                                // serial: a length of 14 leaves 10 body bytes.
                                int bodyLen = lenInt - CMD_CODE_LEN - SERIAL_LEN - SIGN_LEN;
                                byte[] data = new byte[bodyLen];
                                readBytes(data);
                                LOGGER.debug("and body[" + Dump.getHexDump(data) + "]");

                                byte[] etx = new byte[ETX.length];
                                readBytes(etx);
                                if (!Arrays.equals(getEtx(), etx)) {
                                    throw new DeviceException(-100,
                                            "etx not match!expected[" + Dump.getHexDump(getEtx())
                                                    + "],but is [" + Dump.getHexDump(etx) + "]");
                                }
                                // The check byte covers everything from the length field through
                                // ETX, so the payload is rebuilt from the parsed fields with the
                                // 'O' sign to recompute it.
                                byte[] toVerify = buildPayload(false, data1, devCmd, data);
                                byte[] lrcBytes = new byte[LRC_LEN];
                                readBytes(lrcBytes);
                                LOGGER.debug("and lrc[" + Dump.getHexDump(lrcBytes) + "]");
                                verifyLrc(toVerify, lrcBytes);
                                // Reached only after every check has passed.
                                dispatchResponse(data1, data);
                            } catch (ChannelException e) {
                                LOGGER.debug("meeting read timeout,may be corrupted data!", e);
                            }
                        } catch (ChannelException e) {
                            // 等待STX时读超时，继续等待
                        } catch (DeviceException e) {
                            // Length, sign, ETX and check-byte failures land here. Discarding
                            // MAX_PAYLOAD_LEN bytes drops the rest of the bad frame, and possibly
                            // data after it, before STX scanning resumes.
                            LOGGER.error("read meet unknown failed!", e);
                            skipBytes(MAX_PAYLOAD_LEN);
                        }
                    } catch (InterruptedException e) {
                        // Interruption comes from closeConnection or from outside and ends the
                        // reader.
                        LOGGER.warn("output reader meet interrupt event!", e);
                        break;
                    } catch (DeviceOutofLineException e) {
                        LOGGER.warn("output reader meet device disconnected event!", e);
                        break;
                    } catch (Exception e) {
                        LOGGER.error("output reader meet fatal exception! connection should be closed!",
                                e);
                        break;
                    }
                }
            } finally {
                LOGGER.debug("OutputReader finished:close[" + isClosed() + "],interrupt:["
                        + isInterrupted() + "]");
                // Passes true so closeConnection skips interrupting and joining this thread.
                closeConnection(true);
            }
        }

    }

    /**
     * One outstanding call: it holds the request, the optional callback, its serial, timeout and
     * creation time. Through waitLock it hands the final Response from the reader thread to the
     * thread blocked in await.
     */
    private class PendingRequest {

        private Response response;
        private Request request;

        private int serialId;

        /**
         * Set only after notify and under waitLock. await checks it so that a reply delivered
         * before the wait began is not missed.
         */
        private volatile boolean done = false;
        private final Object waitLock = new Object();
        private ResponseCallback responseCallback;
        private Long timeoutMs;
        /**
         * Creation time read by TimeoutWatcher; it is set when the object is built, before the
         * frame is written.
         */
        private Long createdAt = System.currentTimeMillis();

        public PendingRequest(Request request, ResponseCallback responseCallback, Long timeoutMs) {
            this.responseCallback = responseCallback;
            // Draws a serial from the channel's generator under the class-wide lock.
            serialId = getSerialIdGenerator().getId(getLock(), 2).intValue();
            this.request = request;
            // A timeout of zero or less falls back to DEFAULT_TIMEOUT_MS.
            if (timeoutMs > 0) {
                this.timeoutMs = timeoutMs;
            } else {
                this.timeoutMs = DEFAULT_TIMEOUT_MS;
            }
        }

        /**
         * Returns true when the request is finished and its map entry can be removed, false when
         * it must keep waiting. A null body, sent on timeout or close, finishes it with whatever
         * response is already set. Later calls on a finished request return true without changing
         * it.
         */
        public boolean onResponse(byte[] body) {
            synchronized (waitLock) {
                if (!done) {
                    boolean deliver = true;
                    if (body != null) {
                        deliver = false;
                        byte[] devCmdByte = new byte[CMD_CODE_LEN];
                        // The first two body bytes are a status code; the rest is the data passed
                        // to the parser or the callback.
                        byte[] data = new byte[body.length - devCmdByte.length];
                        System.arraycopy(body, 0, devCmdByte, 0, CMD_CODE_LEN);
                        System.arraycopy(body, CMD_CODE_LEN, data, 0, data.length);
                        try {
                            // The status bytes are read as ASCII decimal: "00" gives 0 and "07"
                            // gives 7. Non-digits throw and land in the catch below as a failed
                            // response.
                            String devCmd = new String(devCmdByte, "iso8859-1");
                            int devCmdInt = Integer.valueOf(devCmd);
                            getLogger().debug("receive resp nativeCode:" + devCmdInt);
                            if (devCmdInt == 0) {
                                // 正常返回
                                getLogger().debug(
                                        "start unpack response,content[" + Dump.getHexDump(data) + "]");
                                // Status 0: the data is parsed into the Response that await
                                // returns.
                                Response resp = parseResponse(request, data);
                                response = resp;
                                deliver = true;
                            } else if (devCmdInt == 7) {
                                // 超时
                                response = new FailedResponse(
                                        new ProcessTimeoutException("device invoke timeout!" + devCmdInt));
                                // Status 7 ends the wait with a ProcessTimeoutException failure.
                                deliver = true;
                            } else if (devCmdInt == 8) {
                                // Status 8 is an intermediate notification: the callback gets the
                                // parsed data and deliver stays false, so the reader keeps the
                                // entry and the caller keeps waiting.
                                try {
                                    if (responseCallback != null) {
                                        Object lineParam = parseNotifyParam(request, data);
                                        responseCallback.onNotify(lineParam);
                                    }
                                } catch (Exception e) {
                                    response = new FailedResponse(new DeviceRTException(-105,
                                            "serialize response failed![" + Dump.getHexDump(body) + "]", e));
                                }
                            } else {
                                // 设备返回错误码
                                response = new FailedResponse(
                                        new DeviceInvokeException(devCmd, "device invoke failed!" + devCmdInt));
                                // Any other status fails with a DeviceInvokeException that carries
                                // the two status characters.
                                deliver = true;
                            }
                        } catch (Exception e) {
                            // Decode or parse errors also finish the request, as a
                            // DeviceRTException -105 failure.
                            deliver = true;
                            response = new FailedResponse(new DeviceRTException(-105,
                                    "serialize response failed![" + Dump.getHexDump(body) + "]", e));
                        }
                    }
                    if (deliver) {
                        getLogger()
                                .debug("notify thread:" + waitLock + ",serialId:" + serialId);

                        // Both this and the done flag happen under waitLock, so the waiter sees
                        // done set as soon as it reacquires the lock.
                        waitLock.notify();
                        done = true;
                    }
                    return deliver;
                } else {
                    // Already finished: reported as done so callers drop the entry.
                    return true;
                }
            }

        }

        /**
         * The wire form of the request is "LK", then the payload from buildPayload, then its XOR
         * check byte; STX is outside the check. With a 10-byte body the frame is 2 + 17 + 1 = 20
         * bytes.
         */
        public byte[] pack() {
            RequestFrame rf = getRequestFrame(request);
            // Only the low eight bits of the serial fit the one-byte field.
            byte[] payload = buildPayload(true, new byte[] { (byte) (serialId & 0xFF) },
                    rf.getCmdCode(), getRequestBody(request));
            byte[] lrc = computeLrc(payload);
            byte[] ret = new byte[payload.length + getStxLength() + LRC_LEN];
            getLogger().debug("start pack up request...");
            getLogger().debug("pack up stx[" + Dump.getHexDump(getStx()) + "]");
            System.arraycopy(getStx(), 0, ret, 0, getStx().length);
            int i = 0 + getStx().length;
            getLogger().debug("pack up payload[" + Dump.getHexDump(payload) + "]");
            System.arraycopy(payload, 0, ret, i, payload.length);
            i = i + payload.length;
            getLogger().debug("pack up lrc[" + Dump.getHexDump(lrc) + "]");
            System.arraycopy(lrc, 0, ret, i, LRC_LEN);
            getLogger().debug("end pack up request...[" + Dump.getHexDump(ret) + "]");
            return ret;
        }

        /**
         * Returns the response set by onResponse, at once when the request is already done. The
         * result is null when the request was woken by a timeout or a close.
         */
        public Response await() throws InterruptedException {
            synchronized (waitLock) {
                getLogger().debug("start waiting!!thread:" + waitLock + ",serialId:" + serialId);
                // Waits at most timeoutMs. Skipping the wait when done is already set covers a
                // reply processed before this thread reached the lock.
                if (!done) waitLock.wait(TimeUnit.MILLISECONDS.toMillis(timeoutMs));
                getLogger().debug(
                        "notify finished!thread:" + waitLock + ",serialId:" + serialId + " finished!");
                return response;
            }
        }
    }

    /**
     * Exposed so PendingRequest draws its serials from this channel's generator.
     */
    public SimIdGenerator getSerialIdGenerator() {
        return serialIdGenerator;
    }

}
