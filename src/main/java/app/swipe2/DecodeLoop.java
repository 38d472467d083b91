/*
 * Consumer thread body for AudioSwipeDecoder. It polls the sample queue every 50 ms and waits for
 * a block that looks like the start of a swipe. It then collects blocks into a fixed buffer and
 * hands the signal to the native track decoder once the signal fades or exceeds 27000 samples. A
 * successful decode is encrypted into a CardData, stored on the session and announced through the
 * session's handler, and a failed decode is reported as DECODE_SWIPE_FAIL. The thread ends only
 * when the decoder's running flag is cleared.
 */
package app.swipe2;

import card.swiper.SwiperTypes;
import com.newland.mobjack.NativeMD;
import com.newland.mobjack.inner.CSwiperController2;

/**
 * 不断从队列读取数据,然后不断循环解码的线程
 */
public class DecodeLoop implements Runnable {
    public final AudioSwipeDecoder decoder;

    public DecodeLoop(AudioSwipeDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public void run() {
        //原始采样数据缓存
        final short buffer[] = new short[4 * 8000];

        boolean ready;

        short[] sample;

        while (true) {

            // Reset at the start of each swipe attempt, including after every decode.
            int signalLength = 0;

            while (true) {

                //不断尝试是否被意外停止
                if (!decoder.running) {
                    // Checked before each poll, so a stop takes effect within about 50 ms unless a
                    // decode is running.
                    return;
                }

                try {
                    //每50毫秒轮询一次队列
                    Thread.sleep(50L);

                    sample = decoder.sampleQueue.poll();
                    //没有数据则继续等
                    if (sample == null) {
                        continue;
                    }

                    decoder.session.isAvailable();

                    if (!decoder.signalStarted) {
                        //发现可疑数据则开始累计：自前向后统计幅度超过600的正负翻转次数
                        ready = false;
                        // The same flip count as hasSwipePattern, but scanning forward with a
                        // fixed threshold of 600.
                        int length = sample.length;
                        if (length >= 1000) {
                            short peak = 0;
                            int crossings = 0;
                            for (int i = 0; i < length; i++) {
                                if (peak >= 0) {
                                    if (sample[i] < 0) {
                                        if (peak > 600) {
                                            crossings++;
                                        }
                                        peak = sample[i];
                                    } else if (peak <= sample[i]) {
                                        peak = sample[i];
                                    }
                                } else if (sample[i] > 0) {
                                    if (peak < -600) {
                                        crossings++;
                                    }
                                    peak = sample[i];
                                } else if (peak >= sample[i]) {
                                    peak = sample[i];
                                }
                                // After 500 samples with no qualifying flip, the block is judged
                                // quiet and the scan stops.
                                if (crossings == 0 && i > 500) {
                                    break;
                                }
                            }
                            ready = crossings > 5;
                        }

                        if (ready) {
                            decoder.signalStarted = true;
                        } else {
                            // A block that doesn't start a signal is not kept: signalLength goes
                            // back to 0, so the copy below is overwritten by the next block.
                            signalLength = 0;
                        }
                    }

                    //累计接收数据
                    System.arraycopy(sample, 0, buffer, signalLength, sample.length);
                    signalLength += sample.length;

                    //如果已经累计有可设数据，则进行有效数据检测
                    if (decoder.signalStarted) {

                        // Once a signal has started, each new block is tested on its own,
                        // including the one that triggered the start. The first block without the
                        // pattern ends the signal.
                        ready = decoder.hasSwipePattern(sample, 0, sample.length, (short) 600);
                        // 信号结束或累计超过27000个采样点时进行解码
                        if (!ready || signalLength > 27 * 1000) {
                            try {
                                byte[] result = new byte[50];
                                // The native decoder writes up to 50 bytes into result and returns
                                // their count. A count of 0 or less means failure.
                                int len = NativeMD.decodeT2(buffer, signalLength, result, 50);

                                if (len > 0) {
                                    CardDataCodec.parseTrack(result, len);
                                    CardData wrapper = new CardData();
                                    // Only the encrypted block is stored; dataLength keeps the
                                    // plaintext length.
                                    wrapper.rawData = CardDataCodec.encryptBlock(result, len);
                                    wrapper.dataLength = len;

                                    //保存在缓存的敏感数据都需要完全清零
                                    for (int i = 0; i < len; i++) {
                                        result[i] = 0;
                                    }
                                    SwipeDecoder session = decoder.session;
                                    // The swiper is stopped before the result is handed over, and
                                    // the completion task is posted so listeners run on the
                                    // handler's thread.
                                    session.controller.stopCSwiper();
                                    session.swipeData = wrapper;
                                    session.handler.post(CSwiperController2.swipeDecodedTask(session.controller));
                                } else {
                                    decoder.session.reportResult(SwiperTypes.ErrorCode.DECODE_SWIPE_FAIL);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Clearing the flag makes the next block pass the start test again,
                            // and break returns to the outer loop, which resets signalLength.
                            decoder.signalStarted = false;
                            break;
                        }
                    }
                } catch (Exception e) {
                    // An error in one pass, including an interrupted sleep, is printed and polling
                    // goes on.
                    e.printStackTrace();
                }
            }
        }
    }
}
