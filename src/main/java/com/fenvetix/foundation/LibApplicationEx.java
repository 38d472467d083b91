/*
 * Application subclass that keeps a static reference to itself, prepares MultiDex and the
 * SQLCipher native libraries at startup, and reports a channel code read from entry names inside
 * the installed package.
 */
package com.fenvetix.foundation;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import android.support.multidex.MultiDex;

import com.debugtools.core.DebugTool;

import app.BuildConfig;

import net.sqlcipher.database.SQLiteDatabase;

public class LibApplicationEx extends com.fenvetix.core.LibApplicationEx {

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static LibApplicationEx instance;

    public static LibApplicationEx getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (BuildConfig.DEBUG) {
            DebugTool debugTool = DebugTool.INSTANCE;
        }
        instance = this;
        // SQLCipher's native libraries are loaded here so later encrypted database calls can use
        // them.
        SQLiteDatabase.loadLibs(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    // channel是个识别应用渠道的号码，取自安装包内名为lklchannel_xxx的文件，找不到时为"99"
    private static String channel = "";

    public final String getChannel() {
        // Once a value has been stored, including the fallback, later calls return it without
        // reopening the package.
        if (!"".equals(channel)) {
            return channel;
        } else {
            // 获取应用安装包路径
            String sourcePath = getPackageCodePath();

            ZipFile zipfile = null;
            try {

                zipfile = new ZipFile(sourcePath);
                // 遍历安装包子文件
                Enumeration<?> entries = zipfile.entries();

                while (entries.hasMoreElements()) {
                    ZipEntry entry = ((ZipEntry) entries.nextElement());
                    String entryName = entry.getName();
                    if (entryName.contains("lklchannel_")) {
                        // Only the piece after the first underscore is kept, e.g. an entry named
                        // assets/lklchannel_1024 splits into assets/lklchannel and 1024, giving
                        // channel 1024.
                        String[] strings = entryName.split("_");
                        channel = strings[1];
                        return channel;
                    }
                }
            } catch (IOException e) {
                // 读取失败时使用默认渠道
            } finally {
                if (zipfile != null) {
                    try {
                        zipfile.close();
                    } catch (IOException e) {
                    }
                }
            }
            // Reached when no entry matches or opening the package fails.
            channel = "99";
            return "99";
        }
    }


}
