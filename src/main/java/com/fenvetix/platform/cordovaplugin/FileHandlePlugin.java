/*
 * Dispatches five file actions from the web layer. Image downloads are posted to the activity's UI
 * thread. Existence checks, copies and reads each run on a new single-thread executor that is shut
 * down straight after submission, which still lets the queued task finish. Deletion runs inline.
 * Relative paths go through resolvePath, which maps them under the storage base path and rejects
 * any that escape it. execute returns true for every recognised action name even when the
 * arguments are unusable, and in those cases sends no callback.
 */
package com.fenvetix.platform.cordovaplugin;

import android.app.Activity;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.foundation.util.LogUtils;
import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.platform.common.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;

/**
 * @comment 文件处理插件类
 */
public class FileHandlePlugin extends CordovaPlugin {

    private final String imageDownloadAction = "imageDownload";
    private final String deleteFileAction = "deleteFile";
    private final String fileExistAction = "fileExist";
    private final String copyFileAction = "copyFile";
    private final String readFileAction = "readFile";

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) {
        boolean isValidAction = false;

        if (action.equals(imageDownloadAction)) {
            isValidAction = true;
            if (data != null) {
                String url = data.optString(0);
                String fileName = data.optString(1);
                Activity activity = cordova.getActivity();
                // An empty URL or file name leaves the call without any callback.
                if (StringUtils.isNotEmpty(url) && StringUtils.isNotEmpty(fileName)) {
                    activity.runOnUiThread(new ImageDownloadTask(this, activity,
                            url, fileName, callbackContext));
                }
            }
        } else if (action.equals(deleteFileAction)) {
            isValidAction = true;
            if (data != null) {
                // An unresolvable path yields "", so no callback is sent; a file that does not
                // exist still gets a success callback.
                String fullPath = resolvePath(data.optString(0));
                if (StringUtils.isNotEmpty(fullPath)) {
                    try {
                        File file = new File(fullPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        LogUtils.log();
                        callbackContext.error(e.getMessage());
                        // Returning here keeps the success callback below from following the
                        // error.
                        return isValidAction;
                    }
                    callbackContext.success();
                }
            }
        } else if (action.equals(fileExistAction)) {
            isValidAction = true;
            if (data != null && data.length() != 0) {
                ScheduledExecutorService scheduled = Executors
                        .newScheduledThreadPool(1);
                scheduled.execute(new FileExistTask(this, data, callbackContext));
                scheduled.shutdown();
            }
        } else if (action.equals(copyFileAction)) {
            isValidAction = true;
            if (data != null && data.length() == 2) {
                String desPath = data.optString(1);
                // Only the source is resolved and checked against the base directory; the
                // destination is passed on as given.
                String srcPath = resolvePath(data.optString(0));
                if (StringUtils.isNotEmpty(desPath) && StringUtils.isNotEmpty(srcPath)) {
                    ScheduledExecutorService scheduled = Executors
                            .newScheduledThreadPool(1);
                    scheduled.execute(new CopyFileTask(this, srcPath, desPath, callbackContext));
                    scheduled.shutdown();
                }
            }
        } else if (action.equals(readFileAction)) {
            isValidAction = true;
            if (data != null && data.length() != 0) {
                ScheduledExecutorService scheduled = Executors
                        .newScheduledThreadPool(1);
                scheduled.execute(new ReadFileTask(this, data, callbackContext));
                scheduled.shutdown();
            }
        }

        return isValidAction;
    }

    /**
     * 解析路径
     */
    static String resolvePath(String path) {
        // "resources/a.js" becomes base + "/webapp/resources/a.js" and "images/x.png" becomes base
        // + "/images/x.png". Paths without a slash, or with another prefix, return "". A path
        // cannot start with both prefixes, so at most one branch sets baseDir.
        String fullPath = "";
        String baseDir = "";
        if (StringUtils.isNotEmpty(path) && path.contains("/")) {
            // 资源前缀为 webapp
            if (path.startsWith("resources")) {
                baseDir = StoragePaths.getInstance().getBasePath() + "/webapp/";
                fullPath = baseDir + path;
            }
            // 图片前缀为images
            if (path.startsWith("images")) {
                baseDir = StoragePaths.getInstance().getBasePath() + "/";
                fullPath = baseDir + path;
            }
        }
        // The containment check turns a path such as "images/../../x" into "" because its
        // canonical form lies outside baseDir.
        if (StringUtils.isNotEmpty(fullPath) && !isInsideDir(baseDir, fullPath)) {
            fullPath = "";
        }
        return fullPath;
    }

    private static boolean isInsideDir(String baseDir, String fullPath) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(fullPath).getCanonicalPath();
            // Adding the separator stops a sibling such as base + "/webapp2" from passing as
            // inside base + "/webapp". An IOException while canonicalizing counts as outside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

}
