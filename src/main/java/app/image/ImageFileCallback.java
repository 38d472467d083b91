/*
 * Receives the result of an image download. On success, the downloaded file is opened and handed
 * to the load listener that the loader passed in, along with the extension taken from the request
 * URL and the save path. Errors are ignored.
 */
package app.image;

import app.http.HttpResponse;
import app.http.callback.FileCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageFileCallback extends FileCallback {
	public final ImageLoader2.ImageLoadListener listener;
	public final String fileName;
	public final String savePath;
	public final ImageLoader2 loader;

	public ImageFileCallback(ImageLoader2 loader, File file, ImageLoader2.ImageLoadListener listener, String fileName, String savePath) {
		super(file);
		this.loader = loader;
		this.listener = listener;
		this.fileName = fileName;
		this.savePath = savePath;
	}

	@Override
	public void onError(HttpResponse response, Throwable error) {
		// The window was hidden when the load began, so it stays hidden.
	}

	@Override
	public void onSuccess(Object result, HttpResponse response) {
		// The stream is closed as soon as the listener returns, so the listener must read it
		// before returning. If the file cannot be opened, the listener is not called.
		File file = (File) result;
		InputStream in;
		try {
			in = new FileInputStream(file);
			String extension = loader.getExtension(fileName);
			listener.onImageLoaded(extension, savePath, in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}

		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
