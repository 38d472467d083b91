/*
 * One queued load request: the URL to fetch and the view that asked for it.
 */
package com.ralrolor.safelottery.lazyloadimage;

import android.widget.ImageView;

class PhotoToLoad {
	public String url;
	public ImageView imageView;
	final ImageLoader loader;

	public PhotoToLoad(ImageLoader l, String u, ImageView i) {
		loader = l;
		url = u;
		imageView = i;
	}
}
