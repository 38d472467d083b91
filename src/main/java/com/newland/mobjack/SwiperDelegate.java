/*
 * Swiper front end that forwards each call to one target built by SwiperBase.create. The target
 * sits in a static field, so each new SwiperDelegate replaces it for all instances, and close on
 * any instance clears it for all. Each forwarding method first checks for null, so after close the
 * calls do nothing and return false or STATUS_IDLE.
 */
package com.newland.mobjack;

import android.content.Context;

/**
 * 刷卡器代理，所有操作转发给内部创建的刷卡器实例
 */
public final class SwiperDelegate extends SwiperBase {
    
    // App反馈刷卡状态。
    public enum CSwiperStatus {
        STATUS_IDLE(0x01),// 未启动刷卡
        STATUS_WAIT_DEVICE(0x02),// 等待刷卡器接入
        STATUS_DETECTING(0x03),// 正在准备刷卡
        STATUS_READY(0x04),// 准备完成,刷卡器接入并完成了初始化
        ;
        /**
         * Numeric code for the status, 0x01 to 0x04 in declaration order, returned by getState.
         */
        public int state;

        private CSwiperStatus(int state) {
            this.state = state;
        }

        public int getState() {
            return this.state;
        }
    }

    /**
     * 刷卡器消息回调接口
     */
    public interface SwiperListener {
        void onReady();

        /**
         * 刷卡状态发生变化
         * 
         * @param status
         *            新的状态
         */
        void onStateChanged(int status);

        /**
         * 有错误发生时反馈错误码
         * 
         * @param error
         *            错误代码
         * @param message
         *            提示信息
         */
        void onError(int error, String message);

        /**
         * 读到卡片数据，但是解析失败
         * 
         * @param error
         *            解析错误类型
         */
        void onDecodeError(DecodeError error);

        /**
         * 读到卡片数据，返回数据
         * 
         * @param arg0
         *            卡片数据
         */
        void onSwipeData(String arg0);

        void onDataReceived(byte[] arg0, int arg1);

        /**
         * 监听到刷卡设备接入
         */
        void onDetected();

        /**
         * 监听到刷卡设备断开
         */
        void onRemoved();

        /**
         * 刷卡器超时
         */
        void onTimeout();

        /**
         * 刷卡已取消
         */
        void onCancel();

    }
    
    // 刷卡解析错误
    // DECODE_SWIPE_FAIL：刷卡失败；
    // DECODE_CRC_ERROR：磁道解析校验错误；
    // DECODE_COMM_ERROR：通讯错误；
    // DECODE_UNKNOWN_ERROR：未知错误；
    public enum DecodeError {
        /**
         * Each constant holds a numeric code from 0x01 to 0x04, read through getDecode.
         */
        DECODE_SWIPE_FAIL(0x01), DECODE_CRC_ERROR(0x02), DECODE_COMM_ERROR(0x03), DECODE_UNKNOWN_ERROR(0x04);

        public int decode;

        private DecodeError(int decode) {
            this.decode = decode;
        }

        public int getDecode() {
            return this.decode;
        }
    }
    
    
    /**
     * Shared by all instances; null before the first construction and after close.
     */
    public static SwiperBase delegate;

    public SwiperDelegate(Context context, SwiperListener swiperListener) {
        // Replaces any target held before; the earlier one is not closed here.
        delegate = SwiperBase.create(context, swiperListener);
    }

    // 重写关闭刷卡代理
    @Override
    public void close() {
        if (delegate != null) {
            delegate.close();
        }
        // Set even when already null, so repeated close calls do nothing further.
        delegate = null;
    }

    @Override
    public void setLevel(int power) {
        if (delegate != null) {
            delegate.setLevel(power);
        }
    }

    @Override
    public boolean send(byte[] data) {
        if (delegate != null) {
            return delegate.send(data);
        }
        // Without a target nothing was sent.
        return false;
    }

    /**
     * 获取控制器当前工作状态。
     * 
     * @return CSwiperStatus 控制器当前工作状态。
     */
    @Override
    public CSwiperStatus getStatus() {
        // After close() there is no target, so report the idle state.
        if (delegate != null) {
            return delegate.getStatus();
        }
        return CSwiperStatus.STATUS_IDLE;
    }

    @Override
    public void start() {
        if (delegate != null) {
            // Ignored when there is no target, as are stop and setLevel.
            delegate.start();
        }
    }

    @Override
    public void stop() {
        if (delegate != null) {
            delegate.stop();
        }
    }

    @Override
    public boolean isReady() {
        if (delegate != null) {
            return delegate.isReady();
        }
        // Without a target the swiper is reported as not ready.
        return false;
    }

}
