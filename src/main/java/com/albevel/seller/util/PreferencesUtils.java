/*
 * Reads and writes long values in a private preferences file, saving synchronously with commit.
 */
package com.albevel.seller.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "seller";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key) {
        // Returns -1 when the key is absent.
        return get(context).getLong(key, -1);
    }

    public static boolean putLong(Context context, String key, long value) {
        // commit blocks until the write is done and returns whether it succeeded.
        return get(context).edit().putLong(key, value).commit();
    }

    public static void removeSharedPreferenceByKey(Context context, String key) {
        get(context).edit().remove(key).commit();
    }
}
