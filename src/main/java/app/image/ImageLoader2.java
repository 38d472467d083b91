/*
 * Loads an image by URL through a lazily created shared loader. The local copy is looked up in the
 * bundle root directory under the URL's last path segment. If it exists, it is opened and handed
 * straight to the listener; otherwise it is fetched with a GET request whose callback delivers the
 * same three values. In both paths the stream is closed once the listener returns.
 */
package app.image;

import app.bundle.upgrade2.BundlePaths;
import app.http.HttpRequest;
import com.fenvetix.foundation.util.StringUtils;
import business.marketing.model.BusinessMessageCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoader2 {
	public static volatile ImageLoader2 instance;

	public final String getExtension(String url) {
		// Takes the text after the last dot of the last path segment: for "a/b/pic.png" that is
		// "png", and a segment without a dot is returned whole.
		String[] parts = url.split("/");
		return parts[parts.length - 1].split("\\.")[parts[parts.length - 1].split("\\.").length - 1];
	}

	public static ImageLoader2 getInstance() {
		// Double-checked locking: the volatile field keeps the unsynchronized first check from
		// seeing a half-built instance.
		if (instance == null) {
			synchronized (BusinessMessageCache.class) {
				if (instance == null) {
					instance = new ImageLoader2();
				}
			}
		}

		return instance;
	}

	public void loadImage(String url, ImageLoadListener listener) {
		String dir = BundlePaths.getInstance().rootDir.concat(File.separator);
		String savePath = dir.concat(url.split("/")[url.split("/").length - 1]);

		if (StringUtils.isEmpty(url) || StringUtils.isEmpty(savePath)) {
			// The window was hidden when the load began, so it stays hidden.
		} else {
			File file = new File(savePath);
			if (file.exists()) {
				FileInputStream in;
				ImageLoadListener viewListener;
				String extension;
				try {
					in = new FileInputStream(file);
					extension = getExtension(url);
					viewListener = listener;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				}

				viewListener.onImageLoaded(extension, savePath, in);
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();
				builder.requestBuilder.url(url);
				builder.method = "GET";
				builder.callback = new ImageFileCallback(this, file, listener, url, savePath);
				builder.build().enqueue();
			}

		}

	}


	public interface ImageLoadListener {
		void onImageLoaded(String extension, String savePath, InputStream in);
	}
}
