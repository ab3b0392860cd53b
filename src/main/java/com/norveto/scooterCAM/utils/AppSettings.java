package com.norveto.scooterCAM.utils;

import android.content.Context;

/**
 * App-wide flags shared by the screens for the life of the process.
 */
public class AppSettings {
    private static AppSettings sInstance;

    /** Set once the camera screen has been opened. */
    public boolean isGoCameraV;
    /** Set when the camera screen closes through its gallery button. */
    public boolean isGoGrllery;
    /** True until the last guide page has been shown. */
    public boolean isFirst_openApp = true;
    /** Set when an editor is opened, so the gallery reloads its local list. */
    public boolean isEditMedia;
    private byte mCameraMode;

    private AppSettings() {
    }

    public static synchronized AppSettings getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppSettings();
        }
        return sInstance;
    }

    public void setCamera_Mode(byte mode) {
        mCameraMode = mode;
    }
}
