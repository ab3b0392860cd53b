package com.norveto.scooterCAM;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.norveto.scooterCAM.utils.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.function.BooleanSupplier;

import camerastub.CameraServer;

/** Shared test steps: a fresh camera stand-in and app flags, the phone's Wi-Fi, waiting on the app. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * The camera stand-in in its default state, the app's flags as at a fresh start, and its
     * UDBService ready to bind as on a phone.
     */
    public static CameraServer freshStart() {
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.isGoCameraV = false;
        settings.isGoGrllery = false;
        settings.isFirst_openApp = true;
        settings.isEditMedia = false;
        // Robolectric does not create a bound service itself: it hands over the binder named here.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UDBService.class),
                Robolectric.buildService(UDBService.class).create().get().onBind(null));
        CameraServer camera = CameraServer.get();
        camera.reset();
        return camera;
    }

    /** Puts the phone on the named Wi-Fi network (null: no network). */
    public static void joinWifi(String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setBSSID("02:00:00:00:00:01");
            shadowOf(info).setRssi(-50);
        }
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Runs the main looper until the condition holds (the app's replies come from other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
