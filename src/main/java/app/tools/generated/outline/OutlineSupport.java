package app.tools.generated.outline;

import android.widget.TextView;

import java.util.Map;

import androidx.fragment.app.Fragment;

import app.http.HttpClient;
import app.http.RequestParams;
import app.util2.StringUtils2;
import core.common.util.helper.CommonHelper;
import com.fenvetix.library.util.ToastUtil;

/** Text, file and parameter helpers shared by the real-name, upgrade and integrity code. */
public class OutlineSupport {

    /** The view's text without surrounding spaces, "" when it has none. */
    public static String textOf(TextView view) {
        return view.getText() == null ? "" : view.getText().toString().trim();
    }

    /** The text between a header of start characters and a trailer of trailer characters: ("62220", 1, 0) gives "6222". */
    public static String cutString(String s, int trailer, int start) {
        return s.substring(start, s.length() - trailer);
    }

    public static boolean fileExists(String path) {
        return StringUtils2.fileExists(path);
    }

    public static void showToast(CharSequence text) {
        ToastUtil.show(text);
    }

    public static void showToast(int resId) {
        ToastUtil.show(resId);
    }

    public static void showToast(Fragment fragment, int resId) {
        ToastUtil.show(fragment.getActivity(), resId);
    }

    public static RequestParams newParams(Map<String, String> source, String... keysAndValues) {
        return StringUtils2.buildParams(source, keysAndValues);
    }

    public static RequestParams buildParams(Map<String, String> source, String... keysAndValues) {
        return StringUtils2.buildParams(source, keysAndValues);
    }

    public static HttpClient addParamAndBuildRequest(RequestParams params, String key, String value, String url, RequestParams requestParams) {
        return CommonHelper.buildRequest(params, key, value, url, requestParams);
    }

    public static HttpClient newRequest(RequestParams params, String key, String value, String url, RequestParams requestParams) {
        return CommonHelper.buildRequest(params, key, value, url, requestParams);
    }
}
