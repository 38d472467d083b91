/*
 * Weex image loader that rewrites URLs containing "/static/" to the configured server and loads
 * the result into the view with Glide. Other URLs load unchanged, and a null URL is ignored.
 */
package app.weex;

import android.widget.ImageView;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class WeexImageAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        if (url == null) {
            return;
        }

        String msg = "original url: " + url;
        if (url.contains("/static/")) {
            // Keeps everything from "/static/" onward, so "a/b/static/logo.png" with version 3
            // becomes the server URL plus "/3/static/logo.png".
            url = String.format("%s/%s%s", WeexConfig.getInstance().getServerUrl(), WeexConfig.getInstance().getWeexVersion(), url.substring((url.indexOf("/static/"))));
            if (WeexConfig.getInstance().isUseLocalUrl()) {
                // Recomputing the "/static/" tail from the rewritten URL gives the same tail, now
                // joined to the local server instead.
                url = String.format("%s%s", WeexConfig.getInstance().getLocalWxUrl(), url.substring((url.indexOf("/static/"))));
            } else if (WeexConfig.getInstance().special) {
                url = String.format("%s/special/%s%s", WeexConfig.getInstance().getServerUrl(), WeexConfig.getInstance().specialDir, url.substring((url.indexOf("/static/"))));
            }
        }
        msg = "after transform url: " + url;
        com.bumptech.glide.Glide.with(com.taobao.weex.WXEnvironment.sApplication).load(url).into(view);
    }
}
