/*
 * Reports and clears cached data. getCacheSize walks the internal cache directory, and the
 * external one when storage is mounted, recursively, then formats the byte total. clearCache
 * empties the image loader's memory and disk caches.
 */
package com.albevel.seller.util;

import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public final class CacheUtils {

    private CacheUtils() {
    }

    public static String getCacheSize(Context context) {
        File cacheDir = context.getCacheDir();
        long size = getFileLen(cacheDir);
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = context.getExternalCacheDir();
            size += getFileLen(externalCacheDir);
        }
        return formatStr(size);
    }

    public static void clearCache() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    private static String formatStr(long size) {
        // Sizes are truncated by shifts, not rounded. For example, 1,572,864 bytes gives 1MB,
        // anything below 1024 bytes shows 0KB, and 1 GiB or more yields null.
        if (size < (1 << 10)) {
            return "0KB";
        } else if (size < (1 << 20)) {
            return (size >> 10) + "KB";
        } else if (size < (1 << 30)) {
            return (size >> 20) + "MB";
        } else {
            return null;
        }
    }

    private static long getFileLen(File dir) {
        long size = 0;
        // listFiles returns null when the path is not a readable directory, and that case counts
        // as zero bytes.
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    size += getFileLen(file);
                } else {
                    size += file.length();
                }
            }
        }
        return size;
    }
}
