/*
 * Drives a Wi-Fi card reader over UDP and TCP and relays its events through a Handler to the app's
 * WifiDeviceAdapter. A ReceiveThread started by the constructor listens for 14-byte UDP status
 * broadcasts on port 9889 and tracks whether the reader is present and free, while a timer reports
 * it unplugged after repeated silence. Once the reader is present and free and the state is idle,
 * decodeCard starts a heartbeat sender to the Wi-Fi gateway and a thread running connect. connect
 * sends a checksummed command over TCP port 9888 and reads a reply frame, which parseResponse
 * validates from ringBuffer into the public result fields. These threads share those fields
 * without locking.
 */
package app.card.reader;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

import app.util2.StringUtils2;
import card.reader.CardReaderDevice;
import app.device.impl.WifiDeviceAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Comment: 刷卡器API，该类实现一系列的与刷卡器通信的操作.
 *
 * Functions:
 * <ul><li>When a device is plugged in, notify Device Adapter that device plugged</li>
 * <li>When a card is swiped, give Device Adapter rapid response</li>
 * <li>When a decoding is under process, give Device Adapter rapid response</li>
 * <li>When a decoding is completed, transmit data to Device Adapter</li></ul>
 */

public class CardReader2 {

    public static enum DecodeError {
        DECODE_SWIPE_FAIL, DECODE_CRC_ERROR, DECODE_COMM_ERROR, DECODE_UNKNOWN_ERROR
    }

    /**
     * Has no methods; events reach the app through the WifiDeviceAdapter that the handler casts
     * this listener to.
     */
    public static interface CardListener {
    }

    /**
     * Must be a WifiDeviceAdapter: every handled message casts it, so another implementation
     * throws ClassCastException on the first event.
     */
    public CardListener listener = null;

    public Context context;
    public WifiManager wifiManager = null;

    /**
     * decodeCard only starts a session from STATE_IDLE, and parseResponse moves to RECORDING and
     * then DECODING on a swipe frame. disconnect posts an interrupt only from DECODING or
     * WAITING_FOR_DEVICE, and this class never assigns WAITING_FOR_DEVICE.
     */
    public enum DeviceState2 {
        STATE_IDLE,

        STATE_WAITING_FOR_DEVICE,

        STATE_RECORDING,//录音（刷卡中）

        STATE_DECODING//解码中
    }

    /* 数据变量 */
    public DeviceState2 state = DeviceState2.STATE_IDLE;

    /**
     * The connect thread writes decodeResult when a 0x0300 frame arrives, and decodeCard
     * busy-polls it. The 0xA00 branch of parseResponse sets the other four before connect posts
     * message 9, which hands them to the listener.
     */
    public String decodeResult = null, maskedCardNumber = null, randomNumber = null, trackData = null, cardSerial = null;

    public int dataByte1 = 0, dataByte2 = 0, dataByte3 = 0;

    /**
     * Grows by each non-null parseResponse result and is cleared when a frame yields null, or
     * after a response code consumes it.
     */
    public String receivedData = "";//解析后累积的数据

    public String gatewayAddress;//网关路由器

    public ReceiveThread receiveThread;//udp协议 的 ReceiveThread
    /**
     * Indexed modulo 256: connect appends each complete frame at writeIndex and parseResponse
     * scans from readIndex. After a frame passes its check, the whole buffer is zeroed and both
     * indices return to 0.
     */
    public byte[] ringBuffer = new byte[256];//循环缓存

    public int writeIndex = 0;//循环缓存的 写指针
    public int readIndex = 0;//循环缓存的 读指针
    public int responseCode = 0;//解析后的响应码

    /**
     * Loop condition of ReceiveThread; after it turns false, the loop exits only once the current
     * blocking receive returns.
     */
    public boolean receiving = true;//是否处于等待读取刷卡器信息的状态

    public DatagramSocket heartbeatSocket = null;//发送心跳数据包的udp socket
    public DatagramPacket heartbeatPacket = null;//心跳udp数据包
    /**
     * decodeCard sets bytes 0–4 and zeroes byte 5; connect then overwrites byte 5 with the XOR of
     * all six.
     */
    public byte[] commandFrame = new byte[6];//通过tcp发送给刷卡器的指令帧

    public Socket socket = null;//socket  for   tcp
    public InputStream inputStream = null;//socket的字节输入流
    public OutputStream outputStream = null;//socket的字节输出流
    /**
     * Set only after the TCP socket opens; it keeps connect's read loop running and lets a busy
     * broadcast count as available to this instance.
     */
    public boolean connected = false;//标识刷卡器是否已连接上

    public boolean heartbeatActive = false;//标识 发送心跳的线程是否活动

    /**
     * Created by the receive thread; while held, Android's Wi-Fi stack passes multicast packets it
     * would otherwise filter. The silence timer releases and reacquires it.
     */
    public WifiManager.MulticastLock multicastLock = null;//多播锁

    /**
     * Built without a Looper argument, so it binds to the constructing thread's Looper:
     * CardReader2 must be created on a thread that has one, and every callback below runs there.
     * Codes: 0 plugged, 1 unplugged, 2 waiting for device, 3 no device, 4 waiting for swipe, 5
     * decoding start, 7 interrupted, 8 timeout, 9 decode completed, 10 swipe fail, 11 unknown
     * error, 12 busy, 13 no KSN, 14 swipe detected; 6 and other codes are ignored.
     */
    public Handler handler = new Handler() {//将刷卡器事件转发给设备监听器
        @Override
        public void handleMessage(Message msg) {//接收消息
            CardReaderDevice.CardReaderDeviceListener listener = null;
            switch (msg.what) {
                case 0:
                    // Each case re-reads the adapter's listener and drops the event while it is
                    // null.
                    listener = ((WifiDeviceAdapter) CardReader2.this.listener).listener;
                    if ((listener != null))
                        listener.onDevicePlugged();
                    break;
                case 1:
                    listener = ((WifiDeviceAdapter) CardReader2.this.listener).listener;
                    if ((listener != null))
                        listener.onDeviceUnplugged();
                    break;
                case 2:
                    listener = ((WifiDeviceAdapter) CardReader2.this.listener).listener;
                    if ((listener != null))
                        listener.onWaitingForDevice();
                    break;
                case 3:
                    listener = ((WifiDeviceAdapter) CardReader2.this.listener).listener;
                    if ((listener != null))
                        listener.onNoDeviceDetected();
                    break;
                case 4:
                    listener = ((WifiDeviceAdapter) CardReader2.this.listener).listener;
                    if ((listener != null))
                        listener.onWaitingForCardSwipe();
                    break;
                case 5:
                    listener = ((WifiDeviceAdapter) CardReader2.this.listener).listener;
                    if ((listener != null))
                        listener.onDecodingStart();
                    break;
                case 7:
                    listener = ((WifiDeviceAdapter) CardReader2.this.listener).listener;
                    if ((listener != null))
                        listener.onInterrupted();
                    break;
                case 8:
                    listener = ((WifiDeviceAdapter) CardReader2.this.listener).listener;
                    if ((listener != null))
                        listener.onTimeout();
                    break;
                case 9:
                    listener = ((WifiDeviceAdapter) CardReader2.this.listener).listener;
                    // Format ID and cardholder name are fixed strings; the other arguments are
                    // fields that parseResponse filled just before connect posted this message.
                    if ((listener != null))
                        listener.onDecodeCompleted("formatID", decodeResult, trackData, dataByte1, dataByte2, dataByte3, randomNumber, maskedCardNumber, cardSerial, "持卡人姓名");
                    break;
                case 10:
                    ((WifiDeviceAdapter) CardReader2.this.listener).onWifiStateChanged(DecodeError.DECODE_SWIPE_FAIL);
                    break;
                case 11:
                    ((WifiDeviceAdapter) CardReader2.this.listener).onWifiStateChanged(DecodeError.DECODE_UNKNOWN_ERROR);
                    break;
                case 12:
                    listener = ((WifiDeviceAdapter) CardReader2.this.listener).listener;
                    if ((listener != null))
                        listener.onError(-4, "设备被占用");
                    break;
                case 13:
                    listener = ((WifiDeviceAdapter) CardReader2.this.listener).listener;
                    if ((listener != null))
                        listener.onError(-3, "ERROR_FAIL_TO_GET_KSN");
                    break;
                case 14:
                    listener = ((WifiDeviceAdapter) CardReader2.this.listener).listener;
                    if ((listener != null))
                        listener.onCardSwipeDetected();
                    break;
                default:
                    break;
            }
        }
    };

    public CardReader2(Context context, CardListener listener){//构造器
        this.context = context;
        this.listener = listener;

        wifiManager = (WifiManager) this.context
                .getSystemService(Context.WIFI_SERVICE);
        // Started after wifiManager is set because run creates the multicast lock from it;
        // constructing a reader therefore binds UDP port 9889 at once.
        receiveThread = new ReceiveThread();//线程 去读取刷卡器发来的信息
        receiveThread.start();//启动接收线程
    }

    /**
     * Listens for the reader's UDP status broadcasts and keeps the presence flags that decodeCard
     * reads; a Timer on its own thread declares the reader gone after repeated silence.
     */
    public class ReceiveThread extends Thread {//线程 去读取刷卡器发来的信息

        public DatagramSocket socket;
        public DatagramPacket packet;

        /**
         * True after a status string ending in -0, or after one ending in -1 while connected is
         * true; decodeCard refuses to start while it is false.
         */
        public boolean deviceOn = false;
        /**
         * Set to "" before each receive and to the packet text after it, so the timer counts a
         * tick as silent only while the loop is blocked waiting.
         */
        public String lastMessage = "";
        public String message = "";
        /**
         * Consecutive silent timer ticks; every received packet resets it to 0.
         */
        public int missedCount = 0;
        /**
         * True until the first status packet is seen, so message 0 is posted once per appearance;
         * the unplug path sets it back to true.
         */
        public boolean firstPacket = true;
        public boolean heartbeatSeen = false;
        /**
         * Lets the unplug path run only once per silent spell; a silent tick with missedCount at 4
         * or below sets it true again.
         */
        public boolean retryAllowed = true;
        public int port = 9889;//端口

        @Override
        public void run() {
            multicastLock = wifiManager.createMulticastLock("LKL_IDT_MOFI");//创建多播锁
            multicastLock.acquire();//获取多播锁
            // Each status string is 14 bytes long, so the buffer holds exactly one.
            byte[] data = new byte[14];
            Timer timer = null;
            try {
                socket = new DatagramSocket(port);//监听刷卡器的udp广播
                packet = new DatagramPacket(data, data.length);

                timer = new Timer();
                // First tick after 500 ms, then every 1200 ms. With no packets, ticks at 0.5, 1.7,
                // 2.9, 4.1 and 5.3 s raise missedCount to 5, and the tick at 6.5 s posts message 1
                // and disconnects.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (lastMessage.equalsIgnoreCase("")) {
                            if (missedCount > 4) {
                                if (retryAllowed) {
                                    handler.sendEmptyMessage(1);
                                    // Re-arms message 0 and requires a fresh status packet before
                                    // decodeCard proceeds.
                                    firstPacket = true;
                                    heartbeatSeen = false;
                                    retryAllowed = false;
                                    String status = "断开了..0=" + missedCount;
                                    disconnect();
                                    multicastLock.release();//释放多播锁
                                    multicastLock.acquire();//获取多播锁
                                }
                            } else {
                                missedCount++;
                                retryAllowed = true;
                                String status = "1=..." + missedCount;
                            }
                        }
                    }
                }, 500, 1200);
                while (receiving) {
                    lastMessage = "";
                    socket.receive(packet);
                    // Decodes the whole 14-byte array, regardless of the received length.
                    message = new String(packet.getData());//接收刷卡器发来的消息
                    missedCount = 0;
                    lastMessage = message;
                    if (("LKL_IDT_MOFi-0".equals(message)) || ("LKL_IDT_MOFi-1".equals(message))) {
                        if (firstPacket) {
                            handler.sendEmptyMessage(0);//设备已连接
                            firstPacket = false;
                        }
                        heartbeatSeen = true;
                        if ("LKL_IDT_MOFi-0".equals(message)) {
                            deviceOn = true;//设备空闲
                        }
                        if ("LKL_IDT_MOFi-1".equals(message)) {
                            // A busy status still means available when this instance holds the
                            // connection.
                            if (connected) {
                                deviceOn = true;//本机已连接
                            } else {
                                deviceOn = false;//设备被占用
                            }
                        }
                    }
                }
                socket.close();
                socket = null;
                multicastLock.release();//释放多播锁
            } catch (Exception e) {
                // Any failure ends the thread, such as the port already being bound: the timer is
                // cancelled and the socket and lock are freed, so no further presence updates
                // occur.
                e.printStackTrace();
                if (timer != null) {
                    timer.cancel();
                }
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
                if (multicastLock.isHeld()) {
                    multicastLock.release();//释放多播锁
                }
            }
        }
    }

    /**
     * Stops both session threads through their flags: the heartbeat loop watches heartbeatActive
     * and connect's read loop watches connected. Then it closes the TCP streams, posts message 7
     * if a session was underway and returns to idle. The silence timer calls it; exceptions are
     * only logged.
     */
    public void disconnect() {//断开连接
        try {
            connected = false;
            heartbeatActive = false;
            connected = false;
            if (inputStream != null) inputStream.close();
            if (outputStream != null) outputStream.close();
            heartbeatActive = false;
            if ((inputStream != null) && (outputStream != null)) {
                inputStream.close();
                outputStream.close();
            }
            if (state == DeviceState2.STATE_DECODING) {
                handler.sendEmptyMessage(7);//通知中断
            }
            if (state == DeviceState2.STATE_WAITING_FOR_DEVICE) {
                handler.sendEmptyMessage(7);//通知中断
            }
            state = DeviceState2.STATE_IDLE;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 回调进行银行卡解码
     *
     * @return 解码数据
     */
    public String decodeCard() {
        // Cleared first so the wait below only sees a result stored during this call.
        decodeResult = null;
        // Only the first call waits 1200 ms, one timer period, which gives the receive thread time
        // to see a status packet before heartbeatSeen is checked.
        if (initialDelay) {
            try {
                initialDelay = false;
                Thread.sleep(1200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        if (receiveThread.heartbeatSeen) {
            if (receiveThread.deviceOn) {
                if (state == DeviceState2.STATE_IDLE) {
                    // Byte 5 must be 0 here because connect XORs all six bytes, this one included,
                    // to make the check byte; for these values the check is 0xA4.
                    commandFrame[0] = (byte) 0xAA;
                    commandFrame[1] = (byte) 0x02;
                    commandFrame[2] = (byte) 0x03;
                    commandFrame[3] = (byte) 0x00;
                    commandFrame[4] = (byte) 0x0F;
                    commandFrame[5] = (byte) 0x00;
                    // The reader is reached at the DHCP gateway address; the heartbeat thread
                    // resolves it once, so it must be set before that thread starts.
                    gatewayAddress = Formatter.formatIpAddress(wifiManager
                            .getDhcpInfo().gateway);//路由器地址
                    // Same loop as HeartbeatThread: a 14-byte UDP packet to the gateway on port
                    // 9889 every 800 ms until heartbeatActive turns false.
                    new Thread() {//发送心跳数据包
                        public void run() {
                            heartbeatActive = true;//线程存活
                            DatagramSocket sender = null;
                            try {
                                sender = heartbeatSocket = new DatagramSocket();//心跳数据包的发送者 udp
                                heartbeatPacket = new DatagramPacket("LKL_IDT_MOFi-3".getBytes(),
                                        "LKL_IDT_MOFi-3".getBytes().length,
                                        InetAddress.getByName(gatewayAddress), 9889);
                                while (true) {
                                    if (heartbeatActive == false) {
                                        break;
                                    }
                                    try {
                                        Thread.sleep(800);
                                        heartbeatSocket.send(heartbeatPacket);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (sender != null) {
                                    sender.close();
                                }
                            }
                        }
                    }.start();
                    // Same work as ConnectRunnable; connect gets its own thread because it loops
                    // until a frame arrives or connected is cleared.
                    new Thread(new Runnable() {
                        public void run() {
                            connect();//连接到刷卡器
                        }
                    }).start();
                }
                if(decodeResult == null){
                    long requestTime = System.currentTimeMillis();
                    // Spins without sleeping for up to 1500 ms while the connect thread stores a
                    // 0x0300 result; on expiry it posts message 13 and returns what decodeResult
                    // holds, normally null.
                    while(decodeResult == null){
                        long responseTime = System.currentTimeMillis();
                        if(responseTime - requestTime > 1500){
                            handler.sendEmptyMessage(13);
                            break;
                        }
                    }
                    return decodeResult;
                }else{
                    state = DeviceState2.STATE_IDLE;
                    return decodeResult;
                }
            } else {
                //刷卡器被占用，则弹设备被占用框
                handler.sendEmptyMessage(12);
                // An empty string marks a busy reader; the other failure paths return null.
                return "";
            }
        } else {
            handler.sendEmptyMessage(3);
            state = DeviceState2.STATE_IDLE;
            decodeResult = null;
        }
        return decodeResult;
    }

    /**
     * Runs on a worker thread: opens TCP to the gateway and sends commandFrame with its XOR check.
     * It then polls the stream until a complete reply frame is read, parsed and acted on, after
     * which it closes the streams and stops the heartbeat.
     */
    public void connect() {//连接到刷卡器  ，不需要udp socket
        gatewayAddress = Formatter.formatIpAddress(wifiManager
                .getDhcpInfo().gateway);//路由器地址
        // Appends the port and splits it off again, so url is the bare gateway IP and port is
        // 9888.
        String macUrl = gatewayAddress + ":9888";
        int spl = macUrl.indexOf(":");
        String url = macUrl.substring(0, spl);//去减除端口外的IP
        String sip = "sip" + url;

        int port = Integer.parseInt((macUrl.substring(spl + 1)));
        String sport = "port" + port;

        try {
            socket = new Socket(url, port);//连接到刷卡器
            socket.setSoTimeout(1500);//1500ms-I/O读写操作的超时时间
            outputStream = socket.getOutputStream();//tcp协议 发送
            inputStream = socket.getInputStream();//tcp协议 接收
            // Set only on success; if the socket fails, the read loop below never runs.
            connected = true;

        } catch (IOException e) {
            e.printStackTrace();
        }

        //末字节为前面各字节的异或校验
        byte checkByte = 0;
        byte xorByte = 0;
        for (byte b : commandFrame) {
            xorByte ^= b;
        }
        checkByte = xorByte;
        commandFrame[5] = checkByte;
        // Skips the send when the socket failed; a write error posts message 7.
        if (outputStream != null) {
            try {
                outputStream.write(commandFrame);//发送数据
                outputStream.flush();//清除缓存
            } catch (IOException e) {
                handler.sendEmptyMessage(7);
                e.printStackTrace();
            }
        }
        //接收数据
        int readCount = 0;//已读取的次数
        int recvIndex = 0;//接收指针
        int packageLength = 0;
        byte[] getBuffer = new byte[256];
        // Busy-polls available() without sleeping: a chunk is read only when bytes are waiting.
        // The loop ends when connected is cleared, here or by disconnect.
        while (connected) {
            try {
                if (inputStream != null && inputStream.available() > 0) {
                    byte[] buffer = new byte[64];
                    int i = inputStream.read(buffer);//接受到的字节数
                    if (readCount == 0) {
                        // Byte 1 of the first chunk is the data length, and a whole frame is that
                        // plus 4 bytes (start, length, end marker, check); for example, length
                        // 0x1E means 34 bytes.
                        packageLength = buffer[1] & 0xff;//数据部分的数据长度
                    }
                    recvIndex += i;//实时的字节总数
                    for (int x = 0; x < i; x++) {
                        int pos = recvIndex - i + x;
                        if (pos >= 0 && pos < getBuffer.length) {
                            getBuffer[pos] = buffer[x];//拼接到接收缓存
                        }
                    }
                    if (recvIndex < packageLength + 4) {
                        readCount++;
                    } else {
                        if (i > 0) {
                            // Copies only the expected frame, at most 256 bytes, into the ring
                            // buffer; any extra bytes in the same chunk are discarded.
                            int frameLength = Math.min(packageLength + 4, getBuffer.length);
                            for (int y = 0; y < frameLength; y++) {
                                ringBuffer[writeIndex++] = getBuffer[y];//写入循环缓存
                                writeIndex %= 256;
                            }
                            String w_Rx_Data = "w_Rx_Data = " + writeIndex;
                            String dataString = parseResponse();
                            if (dataString != null) {//接受到的响应不为空
                                receivedData += dataString;//累积解析数据
                            } else {
                                receivedData = "";
                            }
                            // receivedData is never null here in this class, so this block,
                            // including the session close at its end, runs after every complete
                            // frame.
                            if (receivedData != null) {
                                // 0x0300 stores the accumulated text as decodeResult for
                                // decodeCard. 0xA00 posts 9, 0xA02 posts 8, 0xA03 posts 10, and
                                // the two cancel codes only reset. Every code except 0x0300
                                // returns the state to IDLE.
                                if (responseCode == 0x0300) {//MSR_Decode_Complete_Info
                                    if (("".equals(decodeResult)) || (decodeResult == null)) {
                                        ;
                                    } else {
                                        decodeResult = "";
                                    }
                                    decodeResult = receivedData;
                                    receivedData = "";
                                }
                                if (responseCode == 0xA00) {
                                    // MSR_Decode_Final_Info
                                    handler.sendEmptyMessage(9);
                                    receivedData = "";
                                    state = DeviceState2.STATE_IDLE;
                                }
                                if (responseCode == 0xA02) {
                                    // MSR_Decode_Timeout
                                    handler.sendEmptyMessage(8);//刷卡超时
                                    receivedData = "";
                                    state = DeviceState2.STATE_IDLE;
                                }
                                if (responseCode == 0xA03) {
                                    // MSR_Decode_Fail
                                    handler.sendEmptyMessage(10);//返回刷卡失败
                                    receivedData = "";
                                    state = DeviceState2.STATE_IDLE;
                                }
                                if (responseCode == 0xB00) {//MSR_Decode_Cancel
                                    receivedData = "";
                                    state = DeviceState2.STATE_IDLE;
                                }
                                if (responseCode == 0xB01) {//MSR_Decode_Cancel
                                    receivedData = "";
                                    state = DeviceState2.STATE_IDLE;
                                }
                                // One frame per connection: the streams close and the heartbeat
                                // stops whatever the code was.
                                connected = false;
                                inputStream.close();
                                outputStream.close();
                                heartbeatActive = false;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first decodeCard call clears it, so only that call sleeps.
     */
    public boolean initialDelay = true;
    /**
     * 对循环缓存中接收到的数据帧进行解析。
     */
    public String parseResponse() {

        // Counts the bytes waiting between readIndex and writeIndex modulo 256; for example,
        // readIndex 250 and writeIndex 4 give 10. Zero means there is nothing to parse.
        int i = readIndex;
        int xASALength = 0;
        while (i != writeIndex) {
            i++;
            i %= 256;
            xASALength++;
        }
        if (xASALength == 0) {
            return null;
        }
        String r_Data = null;
        boolean bBreak = false;
        byte crc = 0;
        byte[] data = new byte[256];
        // Tries each offset as a frame start. A frame is byte 0x55, a length byte n, n data bytes
        // and 0x0F, then a check byte equal to the XOR of the first n + 3 bytes.
        for (int j = 0; j < xASALength; j++) {
            bBreak = false;
            byte valueStart = ringBuffer[(readIndex + j) % 256];
            byte dataLength = ringBuffer[(readIndex + j + 1) % 256];
            byte valueEnd = ringBuffer[(readIndex + j + Math.abs(dataLength)
                    + 2) % 256];
            byte crcByte = ringBuffer[(readIndex + j + Math.abs(dataLength)
                    + 3) % 256];
            if (0x55 == (valueStart & 0xFF)) {
                if (0x0F == (valueEnd & 0xFF)) {
                    for (int k = 0; k < Math.abs(dataLength) + 4; k++) {
                        data[k] = ringBuffer[(readIndex + j + k) % 256];
                    }
                } else {
                    continue;
                }
                crc = 0;
                for (int k = 0; k < Math.abs(dataLength) + 3; k++) {
                    crc ^= data[k];
                }
                //校验数据
                if (crc == crcByte) {
                    // On a good check the buffer is wiped and the indices reset, so any bytes
                    // after this frame are lost.
                    for (int m = 0; m < 256; m++) {
                        ringBuffer[m] = 0;
                    }
                    writeIndex = 0;
                    readIndex = 0;
                    StringBuffer sb = new StringBuffer(data.length * 2);
                    // Hex-encodes all 256 bytes as two lowercase digits each, then keeps the first
                    // (n + 4) * 2 characters, which is the frame itself.
                    for (i = 0; i < data.length; i++) {
                        int v = data[i];
                        while (v < 0) {
                            v += 256;
                        }
                        if (v < 16) {
                            sb.append("0");
                        }
                        sb.append(Integer.toString(v, 16));
                    }
                    r_Data = sb.toString()
                            .substring(0, (Math.abs(dataLength) + 4) * 2);
                    bBreak = true;
                    break;
                }
            }
        }
        //对接收到的内容 进行解析
        if (bBreak) {
            // Bytes 2 and 3 form the response code high byte first; for example, 0A 00 gives
            // 0xA00.
            responseCode = (data[2] * 256 + data[3])
                    & 0xFFFF;
            switch (responseCode) {
                case 0x0300:// 0x0300-MSR_Decode_Complete_Info
                    return StringUtils2.substringFromEnd(r_Data, -4, 8);
                case 0xA00:// 刷卡完成
                    /*
                     * 发送检测到刷卡的消息
                     */
                    handler.sendEmptyMessage(14);
                    // Posts swipe detected (14), then decoding start (5), leaving the state at
                    // DECODING.
                    state = DeviceState2.STATE_RECORDING;
                    handler.sendEmptyMessage(5);
                    state = DeviceState2.STATE_DECODING;
                    int finalDataLength = Integer.parseInt(
                            r_Data.substring(2, 4), 16);
                    r_Data = StringUtils2.substringBetween(r_Data, 4, 8);
                    dataByte1 = Integer.parseInt(r_Data.substring(0, 2), 16);
                    dataByte2 = Integer.parseInt(r_Data.substring(2, 4), 16);
                    dataByte3 = Integer.parseInt(r_Data.substring(4, 6), 16);
                    // The next 20 hex characters hold the card number; if they end in a,
                    // everything from the first a is cut. For example, 1234567890123456aaaa gives
                    // 1234567890123456.
                    String cardNo = r_Data.substring(6, 26);
                    if (cardNo.endsWith("a")) {
                        cardNo = cardNo.substring(0, cardNo.indexOf("a"));
                    }
                    // Masking keeps the first 6 and last 4 digits: in a 16-digit number, 6 stars
                    // replace characters 6 to 11, giving 123456******3456.
                    String xingHao = "";
                    //将卡号打点
                    for (int n = 0; n < cardNo.length() - 10; n++) {
                        xingHao += "*";
                    }
                    String maskCardNo = cardNo.replace(
                            cardNo.substring(6, cardNo.length() - 4), xingHao);
                    // Next come 16 hex characters of random number, uppercased, then track data
                    // whose byte count is the frame length minus 27. For example, length 60 gives
                    // 33 bytes, which are hex characters 42 to 107.
                    String randomNum = r_Data.substring(26, 42).toUpperCase();
                    int dataLengthFixed = finalDataLength - 2 - 3 - 10 - 8
                            - 4;
                    String trackDataLength = r_Data.substring(42, 42
                            + dataLengthFixed * 2);
                    String cardSerialNumTemp = r_Data.substring(42 + dataLengthFixed * 2, r_Data.length());
                    // Keeps characters 1, 3 and 5 and everything from 7 onward of the remaining
                    // text; for example, 0a0b0c0d gives abcd.
                    String cardSerialNumWithSpace = cardSerialNumTemp.substring(1, 2)
                            .concat(cardSerialNumTemp.substring(3, 4))
                            .concat(cardSerialNumTemp.substring(5, 6))
                            .concat(cardSerialNumTemp.substring(7));
                    trackData = trackDataLength;
                    cardSerial = cardSerialNumWithSpace;
                    String returnStr = "刷卡成功：\n银行卡号：" + maskCardNo + "\n";
                    maskedCardNumber = maskCardNo;
                    returnStr = StringUtils2.appendThree(new StringBuilder(returnStr), "随机数：", randomNum, "\n");
                    randomNumber = randomNum;
                    returnStr = StringUtils2.appendIntAndText(new StringBuilder(returnStr).append("T1："), dataByte1, "\n");
                    returnStr = StringUtils2.appendIntAndText(new StringBuilder(returnStr).append("T2："), dataByte2, "\n");
                    return StringUtils2.appendIntAndText(new StringBuilder(returnStr).append("T3："), dataByte3, "\n");
                case 0xA02:// 刷卡超时
                    // A timeout returns to IDLE here; the text asks the user to swipe within 30
                    // seconds of starting.
                    state = DeviceState2.STATE_IDLE;
                    return "刷卡超时：请在启动后30秒内刷卡！";
                case 0xA03:// 刷卡失败
                    // Failure posts 14, 5 and 14 again and leaves the state at DECODING; connect
                    // sets IDLE afterward.
                    handler.sendEmptyMessage(14);
                    state = DeviceState2.STATE_RECORDING;
                    handler.sendEmptyMessage(5);
                    state = DeviceState2.STATE_DECODING;
                    handler.sendEmptyMessage(14);
                    return "刷卡错误：请注意刷卡姿势及速度！";
                case 0xB00:// 取消成功
                case 0xB01:// 取消成功
                    return "取消成功";
            }
            return null;
        } else {
            return null;
        }
    }
}
