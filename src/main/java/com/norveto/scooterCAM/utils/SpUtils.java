/*
 * Single eagerly created holder of the private "scooterCAM" preferences. getString and putString
 * fail with a NullPointerException until initSp has set mSp, and putString writes asynchronously
 * through apply.
 */
package com.norveto.scooterCAM.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String preferences of the app; initSp must run first (AirPixApplication.onCreate).
 */
public class SpUtils {
    private static final SpUtils sInstance = new SpUtils();
    private SharedPreferences mSp;

    public static SpUtils getInstance() {
        return sInstance;
    }

    public void initSp(Context context) {
        mSp = context.getSharedPreferences("scooterCAM", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }
}
