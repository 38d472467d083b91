/*
 * Declares the calls for managing one device connection. There are two init overloads taking an
 * Android Context, a driver, connection parameters and a close listener. It also declares connect,
 * disconnect, destroy, the driver version getters, getDevice, and a state query returning
 * DeviceConnState.
 */
package com.newland.me11;

import android.content.Context;

import com.newland.me11.mtype.ConnectionCloseEvent;
import com.newland.me11.mtype.Device;
import com.newland.me11.mtype.DeviceDriver;
import com.newland.me11.mtype.conn.DeviceConnParams;
import com.newland.me11.mtype.event.DeviceEventListener;

public interface DeviceManager
{

    /**
     * @param mContext          上下文
     * @param deviceDriverClass 设备的驱动类型
     * @param params            到设备的连接方式
     * @param closeListener     设备到APP端的连接关闭事件监听器
     */
    public abstract void init(Context mContext, DeviceDriver deviceDriverClass, DeviceConnParams params,
            DeviceEventListener<ConnectionCloseEvent> closeListener);

    /**
     * Same as the other init, but names the driver by its class name as a string instead of
     * passing a DeviceDriver object.
     */
    public abstract void init(Context mContext, String deviceDriverClassName, DeviceConnParams params,
            DeviceEventListener<ConnectionCloseEvent> closeListener);

    /**
     * @throws Exception
     */
    public abstract void connect() throws Exception;

    public abstract void disconnect();
    
    /**
     * The major and minor driver version numbers are reported separately, each as an int.
     */
    public abstract int getDriverMajorVersion();

	public abstract int getDriverMinorVersion();

    public abstract void destroy();

    /**
     * 获得到设备的访问对象
     *
     * @return 设备访问对象
     */
    public abstract Device getDevice();

    /**
     * 获得当前到设备是否正常连接.<br />
     *
     * @return 当前的连接状态
     */
    public abstract DeviceConnState getDeviceConnState();


    /**
     * Constants are declared NOT_INIT, CONNECTING, CONNECTED, DISCONNECTING, DISCONNCECTED, which
     * fixes their ordinals at 0 to 4. Any code comparing states by ordinal depends on this order.
     */
    public enum DeviceConnState
    {
        /**
         * 设备还未进行初始化.
         */
        NOT_INIT,
        /**
         * 正在连接
         */
        CONNECTING,
        /**
         * 已经建立连接
         */
        CONNECTED,
        /**
         * 正在关闭连接
         */
        DISCONNECTING,
        /**
         * 连接已经关闭
         */
        DISCONNCECTED;
    }
}
