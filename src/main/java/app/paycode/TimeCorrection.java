/*
 * Keeps a clock offset in the default SharedPreferences under "timeCorrectionMinutes" and caches
 * it in memory under a lock. currentTime adds the raw value to System.currentTimeMillis. The cache
 * is dropped after each write and whenever the preference changes, so the next read reloads it.
 * Without a Context there is no storage: the offset reads as 0 and writes are ignored.
 */
package app.paycode;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TimeCorrection
        implements SharedPreferences.OnSharedPreferenceChangeListener
{
    public Integer cachedOffsetMinutes;
    public final Object lock = new Object();
    public final SharedPreferences prefs;

    public TimeCorrection(Context context)
    {
        if (context != null)
        {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Registering lets changes made elsewhere to the preference clear the cache.
            prefs.registerOnSharedPreferenceChangeListener(this);
        }
        else
        {
            prefs = null;
        }
    }

    public long currentTime()
    {
        return System.currentTimeMillis() + getOffsetMinutes();
    }

    public int getOffsetMinutes()
    {
        synchronized (lock)
        {
            if (prefs == null)
            {
                return 0;
            }
            if (cachedOffsetMinutes == null)
            {
                try
                {
                    // A missing value reads as 0.
                    cachedOffsetMinutes = prefs.getInt("timeCorrectionMinutes", 0);
                }
                catch (ClassCastException e)
                {
                    // the value may have been stored as a string
                    cachedOffsetMinutes = Integer.valueOf(prefs.getString("timeCorrectionMinutes", "0"));
                }
            }
            return cachedOffsetMinutes;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key)
    {
        if (key.equals("timeCorrectionMinutes"))
        {
            cachedOffsetMinutes = null;
        }
    }

    public void setOffsetMinutes(int minutes)
    {
        synchronized (lock)
        {
            if (prefs == null) {
                return;
            }
            // commit writes synchronously before the cache is cleared, so the next read sees the
            // new value.
            prefs.edit().putInt("timeCorrectionMinutes", minutes).commit();
            cachedOffsetMinutes = null;
            return;
        }
    }
}
