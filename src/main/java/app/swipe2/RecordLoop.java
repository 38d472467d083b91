/*
 * Consumer thread body for a CaptureController. It polls reader.source every 50 ms and looks for a
 * packet preamble in each block. After a preamble it collects blocks until a trailer appears or
 * the buffer passes 52795 samples, then decodes the packet and passes it to reader.handler.
 * reader.finished marks the collecting phase: it is set when a preamble is found and cleared after
 * each decode attempt. The thread returns only when reader.running is cleared.
 */
package app.swipe2;

/**
 * 不断从队列读取数据,然后不断循环解码的线程
 */
public class RecordLoop implements Runnable {
    public final CaptureController reader;
    public RecordLoop(CaptureController reader) {
        this.reader = reader;
    }

    @Override
    public void run() {

        //原始采样数据缓存
        final short buffer[] = new short[55000];

        short[] sample;

        int posPeak  = 0;

        int pos;

        int sampleSize;

        while (true) {

            int offset = 0;

            while (true) {

                //不断尝试是否被意外停止
                if (!reader.running) {
                    reader.running = false;
                    return;
                }

                try {

                    //每50毫秒轮询一次队列
                    Thread.sleep(50L);

                    sample = reader.source.poll();

                    //没有数据则进入下一次循环，等待新的数据
                    if (sample == null) {
                        continue;
                    }

                    //如果尚未进入解码阶段
                    if(!reader.finished) {

                        sampleSize = sample.length;

                        //如果存在前导信号，则进入解码阶段
                        pos = PacketDecoder.findPreamble(sample, 0, sampleSize, 0);
                        // Mode 1 is tried only when mode 0 gives 0 or less. Example: mode 0 giving
                        // -5 and mode 1 giving 120 starts decoding.
                        if(pos <= 0 )
                            pos = PacketDecoder.findPreamble(sample, 0, sampleSize, 1);

                        if (pos >= 0) {

                            // A preamble past sample 200 drops the previous block. Otherwise the
                            // previous block stays in the buffer as lead-in, for example when the
                            // preamble is at 50.
                            if (pos > 200) {
                                offset = 0;
                            }

                            //准备解码
                            reader.handler.reset();
                            reader.finished = true;

                        } else {

                            //发现波峰
                            if(posPeak < pos) {
                                posPeak = pos;
                            } else {

                                if( pos >= -3 && posPeak < -50) {
                                    offset = 0;
                                    System.out.println("Perheps DATA");
                                }

                                if(pos >= -3)
                                    posPeak = 0;
                            }

                            // Without a preamble, offset returns to 0, so the block copied below
                            // is kept only as possible lead-in for the next block.
                            offset = 0;
                        }
                    }

                    //累计接收数据，直到获得完整的数据
                    System.arraycopy(sample, 0, buffer, offset, sample.length);
                    offset += sample.length;

                    if(reader.finished) {
                        //查找尾部信号
                        pos = PacketDecoder.findTrailer(sample,0, sample.length);


                        if(pos > 0 || offset > 52795) {

                            try {
                                reader.handler.isAvailable();

                                DecodedPacket packet;

                                //进行解码
                                packet = PacketDecoder.decodePacket(buffer, offset, 0);
                                // If mode 0 gives a nonzero status, mode 1 is tried, and the
                                // handler receives the packet from the last attempt.
                                if(packet.status != 0) {
                                    packet = PacketDecoder.decodePacket(buffer, offset, 1);
                                }

                                int status = packet.status;

                                reader.handler.handlePacket(packet);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Back to preamble search; break also resets offset to 0 for the next
                            // packet.
                            reader.finished = false;
                            break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
