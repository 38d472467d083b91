// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype;

/** What a reader reports about itself. */
public interface DeviceInfo {
    String getAppVer();

    String getBootVersion();

    String getCSN();

    String getCustomSN();

    String getFirmwareVer();

    String getKSN();

    DeviceType getPID();

    byte[] getPIDNums();

    String getSN();

    String getUdid();

    String getVID();

    boolean isDUKPTkeyLoaded();

    boolean isFactoryModel();

    boolean isMainkeyLoaded();

    boolean isSupportAudio();

    boolean isSupportBlueTooth();

    boolean isSupportICCard();

    boolean isSupportLCD();

    boolean isSupportMagCard();

    boolean isSupportOffLine();

    boolean isSupportPrint();

    boolean isSupportQuickPass();

    boolean isSupportUSB();

    boolean isWorkingkeyLoaded();
}
