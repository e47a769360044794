/*
 * Loads an image URL into an ImageView with one of two libraries: showProfileImage uses Glide, and
 * showImage and showImageWithoutLoading use the Universal Image Loader singleton. The two methods
 * that take a progress bar hide it once loading ends in any way, but only showImage also shows it
 * when loading starts. The loader-based methods initialise the singleton and build their display
 * options again on every call.
 */
package com.obvenix.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norvino.driverstat420.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class UniversalImageLoader {

/**
 * Hides the bar on both success and failure but never shows it, so the caller must make it visible
 * first if it is wanted.
 */
public static void showProfileImage(final ImageView imageView, final Context context, String img_url, final ProgressBar progressBar) {

    Glide.with(context).load(img_url).crossFade().listener(new RequestListener<String, GlideDrawable>() {
        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            progressBar.setVisibility(View.GONE);
            // Returning false in both callbacks lets Glide carry on with its own handling and set
            // the result on the view itself.
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            progressBar.setVisibility(View.GONE);
            return false;
        }
    }).into(imageView);
}
	public static void showImage(final ImageView imageView, Context context, String img_url, final ProgressBar progressBar) {

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// A loading placeholder of 0 shows no image while loading, and an empty or failed URL
		// shows ic_menu_icon. Memory and disk caching are off, so each call fetches the image
		// again after a 500 ms delay and decodes it downsampled by a power of two. The Handler
		// binds to the calling thread's Looper, so that thread must have one.
		DisplayImageOptions options  = new DisplayImageOptions.Builder()
				.showImageOnLoading(0)
				.showImageForEmptyUri(R.drawable.ic_menu_icon)
				.showImageOnFail(R.drawable.ic_menu_icon)
				.resetViewBeforeLoading(false)
				.delayBeforeLoading(500)
				.cacheInMemory(false)
				.cacheOnDisk(false)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler())
				.build();

		// The listener shows the bar when loading starts and hides it on failure, completion or
		// cancellation.
		imageLoader.displayImage(img_url, imageView, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				progressBar.setVisibility(View.GONE);
			}

		});
	}

	/**
	 * Unlike showImage, this shows ic_menu_icon while loading, caches in memory and on disk, and
	 * takes no progress bar or listener.
	 */
	public static void showImageWithoutLoading(ImageView imageView, Context context, String img_url) {

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		DisplayImageOptions options  = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_menu_icon)
				.showImageForEmptyUri(R.drawable.ic_menu_icon)
				.showImageOnFail(R.drawable.ic_menu_icon)
				.resetViewBeforeLoading(false)
				.delayBeforeLoading(500)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler())
				.build();

		imageLoader.displayImage(img_url, imageView, options);
	}
}
