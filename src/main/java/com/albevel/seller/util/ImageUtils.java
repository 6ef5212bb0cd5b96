/*
 * Wraps the Universal Image Loader with one shared set of display options. A failed load shows a
 * fixed fail image, results are cached in memory and on disk, and EXIF orientation is applied.
 */
package com.albevel.seller.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.albevel.seller.R;

/**
 * ImageUtils
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    private static DisplayImageOptions options;

    public static void displayImage(Context context, String uri, ImageView imageView) {
        initOptions();
        ImageLoader.getInstance().displayImage(uri, imageView, options, null);
    }

    public static Bitmap loadImageForBitmap(String imgUrl) {
        initOptions();
        // loadImageSync blocks the calling thread until the bitmap has loaded or failed.
        return ImageLoader.getInstance().loadImageSync(imgUrl, options);
    }

    private static void initOptions() {
        // The options are built on first use and reused afterward.
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.image_load_fail)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
        }
    }
}
