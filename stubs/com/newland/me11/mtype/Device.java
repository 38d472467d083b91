// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype;

import com.newland.me11.mtype.conn.DeviceConnParams;
import com.newland.me11.mtype.tlv.TLVPackage;

import java.io.InputStream;
import java.util.Date;

/** A connected reader and its modules. */
public interface Device {
    void cancelCurrentExecute();

    boolean echo(byte[] testData);

    BatteryInfoResult getBatteryInfo();

    Date getDeviceDate();

    DeviceInfo getDeviceInfo();

    DeviceState getDeviceState();

    Module getExModule(String moduleType);

    Module getStandardModule(ModuleType moduleType);

    ModuleType[] getSupportStandardModule();

    String[] getSupportExModule();

    TLVPackage getDeviceParams(int... tags);

    void reset();

    void setCSN(String csn);

    void setDeviceDate(Date date);

    void setDeviceParams(TLVPackage params);

    void shutdown();

    void sleep();

    void updateApp(InputStream in);

    void updateFirmware(InputStream in);

    boolean isAlive();

    void destroy();

    /** Attaches the connection parameters that carry the app's link callbacks. */
    default void setBundle(DeviceConnParams params) {
    }
}
