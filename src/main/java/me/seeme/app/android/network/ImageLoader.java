/*
 * Loads remote images into ImageViews with Glide, or with Picasso for publisher images, using one
 * placeholder and one error drawable per loader instance. Channel images can first be rewritten
 * into a signed Thumbor URL sized to the request and are then cropped to a circle. A null or empty
 * URL leaves the view untouched. Any exception thrown while starting a load is logged instead of
 * propagating.
 */
package me.seeme.app.android.network;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.squareup.pollexor.Thumbor;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppPreferences;
import me.seeme.app.android.custom.CircleTransform;
import me.seeme.app.android.custom.PublisherTransform;

public class ImageLoader {

	Context context;
	int placeholderResId = 0;
	int errorResId = 0;

	/**
	 * Uses default_rectangle for both the placeholder and the error image.
	 */
	public ImageLoader(Context ctx) {
		context = ctx;
		placeholderResId = R.drawable.default_rectangle;
		errorResId = R.drawable.default_rectangle;
	}

	public ImageLoader(Context ctx, int placeholderId, int errorId) {
		context = ctx;
		placeholderResId = placeholderId;
		errorResId = errorId;
	}

	/**
	 * The host and secure key are read from AppPreferences, with the given fallbacks. Thumbor
	 * signs the path with the key and asks for a smart crop of width by height; for example, 200
	 * and 120 give a 200x120 crop.
	 */
	private String buildThumborUrl(String origin, int width, int height) {
		String host = AppPreferences.getThumborHost(context, "https://img.imagecdn.example");
		String encodedSecureKey = AppPreferences.getThumborKey(context, "THUMBOR_SECURE_KEY");
		String signedPath = Thumbor.create(host, encodedSecureKey).buildImage(origin).resize(width, height).smart().toUrl();
		AppLogger.info("Load Thumbor url " + origin + "\n" + signedPath);
		return signedPath;
	}

	public void loadImage(final String url, final ImageView imageView) {
		// Null or empty URLs start no load, so the view keeps whatever image it had rather than
		// showing the placeholder.
		if (url != null && !url.isEmpty()) {
			try {
				Glide.with(context).load(url).placeholder(placeholderResId)
						.error(errorResId).into(imageView);
				AppLogger.debug("Load Image url " + url);
			} catch (Exception e) {
				AppLogger.error("Load Image Exception " + e.toString());
			}
		}
	}

	public void loadImageSized(final String url, final ImageView imageView,
			int w, int h) {
		if (url != null && !url.isEmpty()) {
			try {
				// override makes Glide decode the image at w by h pixels instead of at the view's
				// measured size.
				Glide.with(context).load(url).placeholder(placeholderResId)
						.error(errorResId).override(w, h)
						.into(imageView);
				AppLogger.debug("Load Image set w x h url " + url + "\n" + w + " x " + h
						);
			} catch (Exception e) {
				AppLogger.error("Load Image set w x h Exception " + e.toString());
			}
		}
	}

	/**
	 * Delegates unchanged to loadImageSized.
	 */
	public void loadImage(final String url, final ImageView imageView, int w, int h) {
		loadImageSized(url, imageView, w, h);
	}

	public void loadChannelImage(final String originalUrl, final ImageView imageView,
			int w, int h, float resize) {
		String url = originalUrl;
		// The Thumbor rewrite is used only when both sides are positive; for example, w=0 and
		// h=120 loads the original URL as is.
		if (w > 0 && h > 0 && originalUrl != null && !originalUrl.isEmpty()) {
			url = buildThumborUrl(originalUrl, w, h);
		}
		if (url != null && !url.isEmpty()) {
			try {
				// resize is handed to CircleTransform unchanged, and its effect is defined there.
				Glide.with(context).load(url).placeholder(placeholderResId)
						.error(errorResId).override(w, h)
						.transform(new CircleTransform(context, resize))
						.into(imageView);
				AppLogger.debug("Load Channel url " + url + "\n" + w + " x " + h
						);
			} catch (Exception e) {
				AppLogger.error("Load Channel Exception " + e.toString());
			}

		}
	}

	public void loadPublisherImage(final String url, final ImageView imageView) {
		if (url != null && !url.isEmpty()) {
			try {
				// Unlike the other loaders, this goes through Picasso instead of Glide and passes no
				// target size.
				Picasso.with(context).load(url)
						.placeholder(placeholderResId).error(errorResId)
						.transform(new PublisherTransform())
						.into(imageView);
				AppLogger.debug("Load Publisher url " + url);
			} catch (Exception e) {
				AppLogger.error("Load Publisher Exception " + e.toString());
			}
		}
	}

}
