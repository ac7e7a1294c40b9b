package com.telrivan.benyalai.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Loads news and event images into their views. Glide does the work: a background download,
 * a memory cache and a disk cache, and a recycled row's view gets only its latest image.
 */
public class ImageLoader {

    private final Context context;

    public ImageLoader(Context context) {
        // The application context keeps loads alive independent of the screen that started them.
        this.context = context.getApplicationContext();
    }

    /** Shows the image at url in imageView once it is loaded (from cache when it can). */
    public void DisplayImage(String url, ImageView imageView) {
        // SOURCE keeps the downloaded original on disk rather than each resized result. One url
        // shown at several sizes is therefore fetched once.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }
}
