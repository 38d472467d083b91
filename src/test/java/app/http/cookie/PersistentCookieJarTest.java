package app.http.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.http.cookie.cache.CookieCache;
import app.http.cookie.persistence.CookiePersistor;

import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The session cookie of the app's client outlives a restart until the server expires it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PersistentCookieJarTest {
    final HttpUrl url = HttpUrl.get("http://127.0.0.1/pmobile/login.do");

    PersistentCookieJar restart() {
        return new PersistentCookieJar(new CookieCache(), new CookiePersistor(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void persistentCookiesSurviveARestartAndExpiredOnesAreDropped() {
        restart().saveFromResponse(url, Arrays.asList(
                Cookie.parse(url, "SESSION=abc; Max-Age=3600; Path=/"),
                Cookie.parse(url, "TEMP=1; Path=/")));

        List<Cookie> loaded = restart().loadForRequest(HttpUrl.get("http://127.0.0.1/pmobile/other.do"));
        assertEquals(1, loaded.size());
        assertEquals("abc", loaded.get(0).value());

        PersistentCookieJar jar = restart();
        jar.saveFromResponse(url, Arrays.asList(Cookie.parse(url, "SESSION=; Max-Age=0; Path=/")));
        assertTrue(jar.loadForRequest(url).isEmpty());
        assertTrue(restart().loadForRequest(url).isEmpty());
    }
}
