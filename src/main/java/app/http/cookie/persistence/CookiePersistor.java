package app.http.cookie.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import app.http.cookie.cache.CookieCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps persistent cookies in the "cookies" SharedPreferences file, one entry a cookie, each in
 * its Set-Cookie form.
 */
public class CookiePersistor {
    public final SharedPreferences preferences;

    public CookiePersistor(Context context) {
        preferences = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Object value : preferences.getAll().values()) {
            String header = String.valueOf(value);
            int at = header.indexOf('\n');
            HttpUrl url = HttpUrl.parse(header.substring(0, at));
            Cookie cookie = url == null ? null : Cookie.parse(url, header.substring(at + 1));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            String url = (cookie.secure() ? "https://" : "http://") + cookie.domain() + cookie.path();
            editor.putString(CookieCache.keyOf(cookie), url + "\n" + cookie);
        }
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(CookieCache.keyOf(cookie));
        }
        editor.apply();
    }
}
