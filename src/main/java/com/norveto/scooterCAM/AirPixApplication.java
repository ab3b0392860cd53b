/*
 * Application subclass that keeps a static reference to itself for app-wide access and, at
 * startup, initialises SpUtils and loads the native libraries, picking one of two player libraries
 * by API level.
 */
package com.norveto.scooterCAM;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.norveto.scooterCAM.utils.SpUtils;

public class AirPixApplication extends Application {

    private static AirPixApplication pixapp;

    public AirPixApplication() {
        // Also set in the constructor, so getInstance returns this object even before onCreate
        // runs.
        pixapp = this;
    }

    /* 获取单例.*/
    public static AirPixApplication getInstance() {
        // A null reference only logs a stack trace; null is still returned to the caller.
        if (pixapp == null) {
            try {
                throw new Exception("Application is null!");
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pixapp;
    }

    public static Context getContext() {
        return pixapp.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        pixapp = this;
        SpUtils.getInstance().initSp(this);
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        // Loaded before the player library below, so their code is already in memory when that
        // library loads.
        System.loadLibrary("ffmpeg");
        System.loadLibrary("c++_shared");


        if (sdkVersion < android.os.Build.VERSION_CODES.LOLLIPOP) {
            System.loadLibrary("hi_camplayer_ffmpeg");
        }else {
            System.loadLibrary("hi_camplayer_mediacodec");
        }
    }
}
