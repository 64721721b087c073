/*
 * Stand-in for Banner (com.youth.banner.loader.ImageLoader): the app subclasses it to load one banner
 * picture (a URL, a drawable id, ...) into the ImageView the Banner made with createImageView. Written for
 * this project from its callers.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

	public abstract void displayImage(Context context, Object path, ImageView imageView);

	/** The view one banner page shows its picture in. */
	public ImageView createImageView(Context context) {
		return new ImageView(context);
	}
}
