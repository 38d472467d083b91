/*
 * Handles file actions from JavaScript: downloading an image into a directory, and deleting,
 * checking, reading and copying files. Before deleting or copying, resolvePath maps relative web
 * paths into the bundle's www directory. Downloads are posted to the UI thread through
 * SaveBitmapTask. Existence checks, reads and copies each run on a fresh single-thread executor
 * that is shut down right after the task is queued, so it stops once that task ends. Each task is
 * handed this plugin and the callback context.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import android.app.Activity;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import app.bill.util.AppUtils;
import app.bundle.upgrade2.BundlePaths;
import app.cordova.plugin.task.FileReadTask;
import app.cordova.plugin.task.ImageBase64Task;
import app.cordova.plugin.task.ReadImageFileTask;
import app.cordova.plugin.task.SaveBitmapTask;
import app.log.LogHub;
import app.util2.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 文件处理：图片下载
 */
public class FileHandlePlugin extends CordovaPlugin {
    /**
     * 复制文件到指定目录，复制完成后删除原文件
     */
    public final File copyFileTo(String sourceFilePath, String destDirectory, String fileName) {
        // A null or empty source or destination returns null without touching the disk.
        if (AppUtils.isNullOrEmptyString(sourceFilePath) || AppUtils.isNullOrEmptyString(destDirectory)) {
            return null;
        }
        File newFile = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            // 原文件
            File sourceFile = new File(sourceFilePath);
            // A missing source, or a source that is a directory, leaves newFile null, so the
            // method returns null.
            if (sourceFile.exists() && sourceFile.isFile()) {
                // 未传入文件名，使用原文件名
                if (!StringUtils2.isNotEmpty(fileName)) {
                    fileName = sourceFile.getName();
                }
                // 创建目标文件夹
                File destDir = new File(destDirectory);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }

                // An existing file with the same name in the target directory is overwritten by
                // FileOutputStream.
                newFile = new File(destDir, fileName);
                fis = new FileInputStream(sourceFile);
                fos = new FileOutputStream(newFile);

                byte b[] = new byte[256];
                int n = 0;
                // Copies in 256-byte chunks until read returns -1. The source is deleted only
                // after the whole copy has gone through, so the method acts as a move.
                while ((n = fis.read(b, 0, b.length)) != -1) {
                    fos.write(b, 0, n);
                }

                // 删除原文件
                sourceFile.delete();
            }
        } catch (Exception e) {
            // On failure, the partly written target is removed once the output stream has been
            // opened, and null is returned. The source is kept.
            e.printStackTrace();
            if (fos != null) {
                AppUtils.closeQuietly(fos);
                newFile.delete();
            }
            newFile = null;
        } finally {
            // Both streams are closed whether or not the copy succeeded.
            AppUtils.closeQuietly(fos);
            AppUtils.closeQuietly(fis);
        }
        return newFile;
    }

    // 路径替换
    public final String resolvePath(String path) {
        // Returns an empty string unless the path contains "/" and starts with "resources" or
        // "images". For example, "images/a.png" becomes wwwDir + "/images/a.png",
        // "resources/x/b.png" becomes wwwDir + "/webapp/resources/x/b.png", and "a.png" becomes
        // "".
        String rtnPath = "";
        if (StringUtils2.isNotEmpty(path) && path.contains("/")) {
            if (path.startsWith("resources")) {
                rtnPath = BundlePaths.getInstance().getWwwDir() + "/webapp/" + path;
            }
            if (path.startsWith("images")) {
                rtnPath = BundlePaths.getInstance().getWwwDir() + "/" + path;
            }
        }
        return rtnPath;
    }


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            //图片下载
            case "imageDownload": {
                if (args != null) {
                    // 图片url
                    String imgUrl = args.optString(0);
                    // 文件路径
                    String dirPath = args.optString(1);
                    Activity activity = cordova.getActivity();
                    // The download task is posted to the UI thread only when both the URL and the
                    // directory are non-empty; otherwise the action returns true without calling
                    // back.
                    if (StringUtils2.isNotEmpty(imgUrl)
                            && StringUtils2.isNotEmpty(dirPath)) {
                        SaveBitmapTask networkTask = new SaveBitmapTask(this, activity, imgUrl, dirPath, callbackContext);
                        activity.runOnUiThread(networkTask);
                    }
                }
            }
            return true;
            //删除文件
            case "deleteFile": {
                if (args != null) {
                    // Only paths accepted by resolvePath can be deleted; anything else gets the
                    // empty-path error.
                    String filePath = resolvePath(args.optString(0));
                    if (StringUtils2.isNotEmpty(filePath)) {
                        try {
                            File fileInfo = new File(filePath);
                            if (fileInfo.exists()) {
                                fileInfo.delete();
                            }
                        } catch (Exception e) {
                            LogHub.error("", e.getMessage());
                            callbackContext.error(e.getMessage());
                            return true;
                        }
                        // Success is reported whether or not the file existed.
                        callbackContext.success();
                    } else {
                        callbackContext.error("文件路径为空");
                    }
                }
            }
            return true;
            //判断文件是否存在
            case "fileExist": {
                if (args != null && args.length() != 0) {
                    // Each call makes a one-thread executor that runs the task off the calling
                    // thread. Calling shutdown right after execute still lets the queued task run
                    // to completion.
                    ScheduledExecutorService scheduledExecutorService = Executors
                            .newScheduledThreadPool(1);
                    Runnable task = new ReadImageFileTask(this, args, callbackContext);
                    scheduledExecutorService.execute(task);
                    scheduledExecutorService.shutdown();
                } else {
                    callbackContext.error("文件路径为空");
                }
            }
            return true;
            case "copyFile": {
                // Requires exactly two arguments: the source path, which goes through resolvePath,
                // and the destination directory, which is used as given. Any other count returns
                // true with no callback.
                if (args != null && args.length() == 2) {
                    String directoryPath = args.optString(1);
                    String oldFileName = resolvePath(args.optString(0));
                    if (StringUtils2.isNotEmpty(directoryPath) && StringUtils2.isNotEmpty(oldFileName)) {
                        ScheduledExecutorService imageBase64Executor = Executors.newScheduledThreadPool(1);
                        imageBase64Executor.execute(new ImageBase64Task(this, oldFileName, directoryPath, callbackContext));
                        imageBase64Executor.shutdown();
                    } else {
                        callbackContext.error("参数错误");
                    }
                }
            }
            return true;
            case "readFile": {
                // An empty or null argument list returns true with no callback.
                if (args != null && args.length() != 0) {
                    ScheduledExecutorService scheduledExecutorService = Executors
                            .newScheduledThreadPool(1);
                    Runnable task = new FileReadTask(this, args, callbackContext);
                    scheduledExecutorService.execute(task);
                    scheduledExecutorService.shutdown();
                }
            }
            return true;
        }
        // Unknown actions return false instead of going to the base class.
        return false;
    }
}
