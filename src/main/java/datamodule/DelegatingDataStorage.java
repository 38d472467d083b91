/*
 * Forwards every storage call to delegate, which DataModuleManager.init sets to a
 * SqliteDataStorage. Until then, save and delete do nothing and get returns null, which
 * StorageUploadProcessor treats as no data. Every method is synchronized on this one shared
 * instance.
 */
package datamodule;

import java.util.Map;

/**
 * 顶层存储器
 */
public class DelegatingDataStorage implements DataStorage {

    public static volatile DelegatingDataStorage instance;

    public DataStorage delegate;

    public static DelegatingDataStorage getInstance() {
        if (instance == null) {
            synchronized (DelegatingDataStorage.class) {
                if (instance == null) {
                    instance = new DelegatingDataStorage();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void save(String type, String saveTime, String data) {
        if (delegate != null) {
            delegate.save(type, saveTime, data);
        }
    }

    @Override
    public synchronized void delete(String saveTime) {
        if (delegate != null) {
            delegate.delete(saveTime);
        }
    }

    @Override
    public synchronized Map<String, String> get(String type) {
        return delegate == null ? null : delegate.get(type);
    }
}
