/*
 * Exercises the home screen's routes into CameraActivity under Robolectric: the connect button,
 * and the auto-connect that starts on some camera networks. The connect button starts the camera
 * screen when the phone's SSID is a camera network, and otherwise shows a dialog with cancel and
 * Wi-Fi settings buttons. Auto-connect asks the camera for its work mode, sets its clock, and
 * starts the camera screen for a result. home() sets the SSID before building MainActivity. setUp
 * resets the CameraServer and clears the first-open flag, so home opens on its last guide page
 * with the buttons shown, as HomeTest's later launches do.
 */
package com.norveto.scooterCAM;

import static com.norveto.scooterCAM.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.norveto.scooterCAM.gallery.GalleryFragment;
import com.norveto.scooterCAM.utils.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import camerastub.CameraServer;

/** Home's ways into the camera screen and its gallery button back to home. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CameraServer camera;

    @Before
    public void setUp() {
        camera = TestSupport.freshStart();
        // With the flag false the pager opens on its last page, where the connect button lives.
        AppSettings.getInstance(app).isFirst_openApp = false;
    }

    @Test
    public void connectButtonOpensTheCameraOnACameraNetworkElseTheConnectDialog() {
        MainActivity home = home("Airpix_CAM").get();
        // Empties the started-activity queue, so the next getNextStartedActivity sees only what
        // the click starts.
        while (shadowOf(home).getNextStartedActivity() != null) { } // the permission request
        click(home);
        assertEquals(CameraActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The network changes after home is built, so the button must read the SSID when it is
        // tapped; the dialog appearing shows that it does.
        TestSupport.joinWifi("HomeNet");
        click(home);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_connect_cancle).performClick();
        // The dismiss runs as posted work, so the looper is idled before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Cancel only closes the dialog and starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        click(home);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.dialog_connect_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void autoConnectProbesSetsTheClockAndOpensTheCamera() {
        MainActivity home = home("S12A_CAM").get();
        // Auto-connect starts the camera screen for a result rather than with a plain start.
        ShadowActivity.IntentForResult started = awaitCamera(home);
        assertEquals(10000, started.requestCode);
        assertTrue(camera.awaitRequest("setsystime.cgi", 5000));
        // The work-mode request comes first: the camera is asked before its clock is set.
        assertTrue(camera.requests().get(0).startsWith("GET /cgi-bin/hisnet/getworkmode.cgi"));
        String time = camera.getTime();
        assertTrue(time, time.matches("\\d{14}"));
        // The time the camera stored must equal the time sent in the query, with format 0 and an
        // empty time zone.
        assertTrue(camera.requests().contains(
                "GET /cgi-bin/hisnet/setsystime.cgi?[&-time=" + time + "][&-timeformat=0][&-timezone=]"));
    }

    @Test
    public void cameraNamesAreS12OrAeeForAutoConnectAndAlsoAirpixOrAirNeoForTheButton() {
        MainActivity home = home("AirNeo_CAM").get();
        // Half a second with no work-mode request shows that AirNeo does not auto-connect.
        assertFalse(camera.awaitRequest("getworkmode.cgi", 500)); // no auto-connect on AirNeo
        // The button accepts every name in this loop; the same home is reused, and only the SSID
        // changes between taps.
        for (String ssid : new String[] {"AirNeo_CAM", "S12A_CAM", "AEE_CAM"}) {
            TestSupport.joinWifi(ssid);
            click(home);
            assertEquals(ssid, CameraActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // A fresh home on an AEE network auto-connects, with the same request code as on S12A.
        assertEquals(10000, awaitCamera(home("AEE_CAM").get()).requestCode);
    }

    @Test
    public void galleryButtonOfACameraOpenedByTheHomeButtonShowsTheGallery() {
        // Airpix does not auto-connect, so the camera intent comes from the button.
        ActivityController<MainActivity> home = home("Airpix_CAM");
        click(home.get());
        leaveCameraForGallery(home, shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void galleryButtonOfAnAutoConnectedCameraShowsTheGallery() {
        // On S12A the camera intent comes from auto-connect, so no click is needed.
        ActivityController<MainActivity> home = home("S12A_CAM");
        leaveCameraForGallery(home, awaitCamera(home.get()).intent);
    }

    private ActivityController<MainActivity> home(String ssid) {
        TestSupport.joinWifi(ssid);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The connect button, then one pass of the main looper (it posts; ButterKnife re-enables clicks). */
    private static void click(MainActivity home) {
        home.findViewById(R.id.bt_home_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the head of the for-result queue targets CameraActivity, peeking so it stays
     * queued, then removes and returns it. If some other for-result intent is at the head, the
     * wait times out.
     */
    private static ShadowActivity.IntentForResult awaitCamera(MainActivity home) {
        ComponentName cameraScreen = new ComponentName(home, CameraActivity.class);
        waitFor("camera screen", () -> shadowOf(home).peekNextStartedActivityForResult() != null
                && cameraScreen.equals(shadowOf(home).peekNextStartedActivityForResult().intent.getComponent()));
        return shadowOf(home).getNextStartedActivityForResult();
    }

    /** Runs the camera screen from the intent home started, taps its gallery button, and returns home as the system does. */
    private static void leaveCameraForGallery(ActivityController<MainActivity> home, Intent started) {
        // Home is paused and stopped first, as when another activity covers it.
        home.pause().stop();
        // The camera screen is built from the intent home started, so it gets the same extras.
        ActivityController<CameraActivity> cam = Robolectric.buildActivity(CameraActivity.class, started).setup();
        cam.get().findViewById(R.id.camera_ver_piture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The gallery button finishes the camera screen.
        assertTrue(cam.get().isFinishing());
        cam.pause();
        // Home restarts and gets a cancelled result with no data before it resumes, then the
        // camera is stopped and destroyed, in the order the system uses.
        home.restart();
        shadowOf(home.get()).receiveResult(started, Activity.RESULT_CANCELED, null);
        home.resume();
        cam.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // After the result, home's nav host holds the GalleryFragment.
        assertTrue(home.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof GalleryFragment);
    }
}
