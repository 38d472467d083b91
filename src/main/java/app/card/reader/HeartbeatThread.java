/*
 * Sends the 14-byte heartbeat string by UDP to the reader's gateway address on port 9889 every 800
 * ms until reader.heartbeatActive turns false, like the sender inside decodeCard. The gateway
 * address is resolved once at start, so it must be set first; the socket is closed on exit.
 */
package app.card.reader;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
     * Comment: 发送心跳线程，该线程会向刷卡器每隔 800ms 发送udp 数据包
     *
     */
    public class HeartbeatThread extends Thread {
        public final CardReader2 reader;

        public HeartbeatThread(CardReader2 reader) {
            super();
            this.reader = reader;
        }

        @Override
        public void run() {
            // Sets the flag itself, so a stop requested before run begins is overridden.
            reader.heartbeatActive = true;
            DatagramSocket sender = null;
            try {
                sender = reader.heartbeatSocket = new DatagramSocket();
                reader.heartbeatPacket = new DatagramPacket("LKL_IDT_MOFi-3".getBytes(),
                        "LKL_IDT_MOFi-3".getBytes().length,
                        InetAddress.getByName(reader.gatewayAddress), 9889);
                while (true) {
                    if (reader.heartbeatActive == false) {
                        break;
                    }
                    try {
                        // Sleeps before each send, so the first packet leaves about 800 ms after
                        // start and a stop is noticed within one period.
                        Thread.sleep(800);
                        reader.heartbeatSocket.send(reader.heartbeatPacket);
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
    }
