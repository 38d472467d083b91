/*
 * Wraps a MobileMSR obtained from newInstance and forwards each reader call (start, stop, state,
 * KSN, PIN entry, device detection, screen reset) to it. The target lives in one static field, so
 * the newest construction replaces it for every wrapper. Each forwarding method except
 * deleteCSwiper needs that field non-null, so calls are valid only between construction and
 * deleteCSwiper.
 */
package app.swiper;

import android.content.Context;

import com.newland.mobjack_me30e.MobileMSR;

/**
 * 将所有调用委托给 MobileMSR 实例的刷卡器封装类
 */
public final class SwiperWrapper extends MobileMSR
{
    /**
     * Shared by all instances; set by the constructor and cleared by deleteCSwiper.
     */
    public static MobileMSR msr;

    @Override
    public void startCSwiper() {
        msr.startCSwiper();
    }

    @Override
    public void startCSwiper(String expectKsn) {
        msr.startCSwiper(expectKsn);
    }

    @Override
    public void stopCSwiper() {
        msr.stopCSwiper();
    }

    @Override
    public SwiperState getCSwiperState() {
        return msr.getCSwiperState();
    }

    @Override
    public void deleteCSwiper() {
        // The null check lets deleteCSwiper run twice, and the field is cleared either way, so
        // later forwarding calls throw NullPointerException rather than reach the deleted reader.
        if (msr != null)
            msr.deleteCSwiper();;
        msr = null;
    }

    /**
     * Overwrites the static target, so any earlier wrapper now forwards to this new reader too.
     */
    public SwiperWrapper(Context context, SwiperListener swiperListener)
    {
        msr = newInstance(context, swiperListener);
    }

    @Override
    public boolean setStartParameter(int keyIndex, Object value){
        return msr.setStartParameter(keyIndex, value);
    }

    @Override
    public void setDetectDeviceChange(boolean value) {
        msr.setDetectDeviceChange(value);
    }

    @Override
    public String getCSwiperKsn() {
        return msr.getCSwiperKsn();
    }

    @Override
    public boolean detectDeviceChange() {
        return msr.detectDeviceChange();
    }

    @Override
    public void startInputPIN() {
        msr.startInputPIN();
    }

    @Override
    public boolean isDevicePresent() {
        return msr.isDevicePresent();
    }

    @Override
    public void resetScreen() {
        msr.resetScreen();
    }

    // 刷卡结果回调接口。
    public interface SwiperListener
    {

    }

    /**
     * Each constant carries a numeric code from 1 to 4 in decode.
     */
    public enum SwiperError
    {
        DECODE_SWIPE_FAIL(1),
        DECODE_CRC_ERROR(2),
        DECODE_COMM_ERROR(3),
        DECODE_UNKNOWN_ERROR(4);

        public int decode;
        SwiperError(int value) {
            decode = value;
        }
    }

    /**
     * The codes 1 to 4 in state follow the order in which the constants are declared.
     */
    public enum SwiperState
    {
        STATE_IDLE(1),
        STATE_WAITING_FOR_DEVICE(2),
        STATE_RECORDING(3),
        STATE_DECODING(4);
        public int state;

        SwiperState(int state) {
            this.state = state;
        }
    }
}
