/*
 * Wraps the default SharedPreferences in one shared instance. Reads go straight to the preferences
 * with fixed defaults (empty string, false, 0). Every put or remove writes into one shared editor
 * and then schedules that editor's commit on the RxJava io scheduler, so the method returns before
 * the write is done. Until that commit runs, a get straight after a put may still return the old
 * value, and one commit saves every edit pending on the editor.
 */
package app.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.config2.AppManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class PreferenceHelper {

    public SharedPreferences.Editor editor;
    public SharedPreferences preferences;
    public static PreferenceHelper instance;

    /**
     * Needs AppManager's context to be set before the first getInstance call.
     */
    public PreferenceHelper() {
        preferences = PreferenceManager.getDefaultSharedPreferences(AppManager.getInstance().getContext());
        editor = preferences.edit();
    }

    /**
     * Synchronized, so only one instance and one editor are ever made.
     */
    public static synchronized PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    /**
     * 保存int值到sharePreference中
     */
    public void putInt(String key, int value) {
        this.editor.putInt(key, value);
        this.commit();
    }

    /**
     * 获得String值
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * 移除
     */
    public void remove(String key) {
        this.editor.remove(key);
        this.commit();
    }

    /**
     * 在后台线程提交修改
     */
    public final void commit() {
        // Each call subscribes a new one-shot Observable that commits the shared editor on an io
        // thread.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                editor.commit();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Commits the changes made through the editor.
     */
    public void save() {
        // Only schedules the same background commit.
        commit();
    }

    /**
     * 保存布尔值到sharepreference中
     */
    public void putBoolean(String key, boolean value) {
        this.editor.putBoolean(key, value);
        this.commit();
    }

    /**
     * 获得String值
     */
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * 获得boolean值
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * 保存String值到sharePreference中
     */
    public void putString(String key, String value) {
        this.editor.putString(key, value);
        this.commit();
    }

    /**
     * 获得boolean值
     */
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public void putFloat(String key, float value) {
        this.editor.putFloat(key, value);
        this.commit();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        this.editor.putLong(key, value);
        this.commit();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

}
