/*
 * Sets up the data-module system. init clears cached modules, puts a SqliteDataStorage behind
 * DelegatingDataStorage, and hands the upload URL, public key and extra params to DataUploader. It
 * then parses the manifest, creates one module per entry and starts MonitorService. getModule
 * returns cached modules and creates missing ones from the manifest on demand. Both methods are
 * synchronized on the singleton, and getModule returns null until init has completed.
 */
package datamodule;

import android.content.Context;

import com.fenvetix.basedatamodule.MonitorService;

import app.log.LogHub;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DataModule管理类
 */
public final class DataModuleManager {

    public Map<String, DataModule> modules = new ConcurrentHashMap<>();
    /**
     * Set only as the last step of init, so an exception anywhere earlier in init leaves it false.
     */
    public boolean initialized;

    public static volatile DataModuleManager instance;

    public static DataModuleManager getInstance() {
        if (instance == null) {
            synchronized (DataModuleManager.class) {
                if (instance == null) {
                    instance = new DataModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     * @param context 上下文
     * @param url 上传地址
     * @param pubKey 公钥字符串
     */
    public synchronized void init(Context context, String url, String pubKey, Map<String, String> params) {
        //清空实例
        modules.clear();

        //初始化本地存储服务
        DelegatingDataStorage.getInstance().delegate = new SqliteDataStorage(context.getApplicationContext());
        //设置上传地址
        DataUploader uploader = DataUploader.getInstance();
        uploader.url = url;
        uploader.publicKey = pubKey;
        // Copies params; a null map makes the HashMap constructor throw, so callers must pass at
        // least an empty map.
        uploader.extraParams = new HashMap<>(params);
        //初始化DataModule
        ModuleManifestParser.getInstance().parse(context.getApplicationContext());
        ModuleManifestParser parser = ModuleManifestParser.getInstance();
        Map<String, DataModule> created = modules;
        Context applicationContext = context.getApplicationContext();
        // Entries whose class cannot be created are left out rather than stored as null, so
        // getModule tries to create them again later.
        for (Map.Entry<String, String> entry : Collections.unmodifiableMap(parser.modules).entrySet()) {
            DataModule module = parser.createModule(entry.getValue(), applicationContext);
            if (module != null) {
                created.put(entry.getKey(), module);
            }
        }
        //初始化上传系统服务
        MonitorService.start(context.getApplicationContext());
        initialized = true;
    }

    public synchronized DataModule getModule(String type, Context context) {
        if (!isInitialized()) {
            return null;
        }

        DataModule module = modules.get(type);
        if (module == null) {
            // A type absent from the manifest yields a null class name, which createModule logs
            // and rejects, so the call returns null.
            module = ModuleManifestParser.getInstance().createModule(
                                ModuleManifestParser.getInstance().modules.get(type)
                                , context.getApplicationContext());
            if (module == null) {
                return null;
            }
            modules.put(type, module);
        }
        return module;
    }

    public final boolean isInitialized() {
        if (!initialized) {
            LogHub.error("LKLDataModule", "请初始化DataModuleManager。");
        }
        return initialized;
    }

    public static void logException(Exception e) {
        LogHub.errorWithCause("LKLDataModule", e, e.getMessage());
    }
}
