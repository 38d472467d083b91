/*
 * Stores and reads app preferences in one shared SharedPreferences file, which is opened lazily
 * from the first Context passed in and cached in prefs. put picks the typed editor method from the
 * runtime class of the value, then saves through Editor.apply when reflection found it and through
 * commit otherwise. getWithDefault reads from getAll() and casts the result, falling back to the
 * default when the key is absent.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;
import java.util.Map;

public class PreferencesUtils {

    public static volatile SharedPreferences prefs;

    public PreferencesUtils() {
        // Throwing here makes any attempt to create an instance fail.
        throw new AssertionError();
    }

    /**
     * Editor.apply() looked up by reflection; commit() is used when it is missing.
     */
    public static final Method applyMethod;

    static {
        Method apply;
        try {
            //noinspection JavaReflectionMemberAccess
            apply = SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException unused) {
            // fall through
            apply = null;
        }
        applyMethod = apply;
    }


    public static <T> T get(Context context, String key) {
        return getWithDefault(context, key, null);
    }

    public static <T> void put(Context context, String key, T value) {

        SharedPreferences.Editor editor = getPreferences(context).edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, for example a Double, is saved as its toString() text, so reading it
            // back yields a String.
            editor.putString(key, value == null ? null : value.toString());
        }


        if (applyMethod != null) {
            try {
                applyMethod.invoke(editor);
                // Returning here skips commit; if invoke throws, control falls through to commit,
                // so the write is still saved.
                return;
            } catch (Exception e) {
                // ignore
            }
        }
        editor.commit();
    }

    /**
     * Get with default value t.
     *
     * @param <T>          the type parameter
     * @param key          the key
     * @param defaultValue the default value
     * @return the t
     */
    @SuppressWarnings("unchecked")
    public static <T> T getWithDefault(Context context, String key, T defaultValue) {
        final SharedPreferences prefs = getPreferences(context);
        final Map<String, ?> map = prefs.getAll();
        T value;
        try {
            // The cast is unchecked, so a wrong T is not caught here but where the caller uses the
            // value: an Integer read as a String throws ClassCastException at the call site.
            value = (T) map.get(key);
            if (value != null) {
                return value;
            }
        } catch (Exception e) {
            return defaultValue;
        }
        return defaultValue;
    }



    public static SharedPreferences getPreferences(Context context) {
        if (prefs == null) {
            synchronized (PreferencesUtils.class) {
                if (prefs == null) {
                    // The file name is the package name followed by "PreferencesUtils". Later
                    // calls reuse prefs whatever Context they pass.
                    prefs = context.getSharedPreferences(
                            context.getPackageName() + PreferencesUtils.class.getSimpleName(),
                            Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // Unlike getWithDefault, this goes through getInt, which throws if the stored value is not
        // an int.
        return getPreferences(context).getInt(key, defaultValue);
    }
}
