/*
 * Drives CameraActivity under Robolectric against a CameraServer; each test sets the server's
 * state before opening the screen and checks its requests and stored files afterwards. setUp
 * obtains the server from TestSupport.freshStart, joins the S12A_CAM network and registers a
 * UDBService binder for the screen's bindService. Work that waits on the network is awaited with
 * waitFor. Work timed by the screen's SendThread is driven by startTicks and tick, which advance
 * Robolectric's clock one second at a time and run the SendThread loopers, then the main looper.
 * open records every controller so tearDown can destroy whatever a test leaves open.
 */
package com.norveto.scooterCAM;

import static com.norveto.scooterCAM.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.hisilicon.camplayer.HiCamPlayer;
import com.norveto.scooterCAM.utils.AppSettings;
import com.norveto.scooterCAM.utils.PixAlerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import camerastub.CameraServer;

/** The camera screen against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every controller open() built, so tearDown can destroy the screens a test left alive.
     */
    private final List<ActivityController<CameraActivity>> opened = new ArrayList<>();
    private CameraServer camera;
    /**
     * The service whose binder bindService returns, so tests can inspect its listener list.
     */
    private UDBService service;

    @Before
    public void setUp() {
        camera = TestSupport.freshStart();
        // A network of this name keeps the camera screen open;
        // closesWhenThePhoneLeavesTheCameraWifi shows names that do and do not.
        TestSupport.joinWifi("S12A_CAM");
        // Robolectric does not create a bound service itself: it hands the binder named here.
        service = Robolectric.buildService(UDBService.class).create().get();
        // The same binder answers every bind, so each screen opened in a test talks to this one
        // service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UDBService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        // Screens a test already destroyed are skipped; the rest are destroyed so their bindings
        // and SendThread end before the next test.
        for (ActivityController<CameraActivity> c : opened) if (!c.get().isDestroyed()) c.destroy();
    }

    @Test
    public void previewPlaysOnTheSurfaceAndStopsWithIt() {
        CameraActivity a = open().get();
        // No player exists until the preview surface is created.
        assertNull(a.player);
        ShadowSurfaceView.FakeSurfaceHolder holder = createSurface(a);
        HiCamPlayer player = a.player;
        assertEquals(HiCamPlayer.HiCamPlayerState.STARTED, player.getState());
        assertEquals("rtsp://192.168.0.1:554/livestream/1", player.getDataSource());
        // Destroying the surface must end the player and clear the field.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceDestroyed(holder);
        assertEquals(HiCamPlayer.HiCamPlayerState.END, player.getState());
        assertNull(a.player);
    }

    @Test
    public void statusShowsCardModeRecordingSignalAndOffersTheUpgrade() {
        camera.setWorkMode(CameraServer.NORM_REC);
        camera.setRecording(true);
        CameraActivity a = open().get();
        // 3500 MB free of 8000: 4 tenths, the middle icon
        waitFor("SD level", () -> level(a, R.id.camera_ver_sdstate) == 1);
        waitFor("recording state", () -> image(a, R.id.camera_ver_camerabutton) == R.drawable.video_button_sel);
        assertEquals(R.drawable.landscapevideo, image(a, R.id.camera_ver_camera_icon));
        // The signal level is asserted only after the first tick, which drives the signal update.
        startTicks();
        tick(1);
        assertEquals(4, level(a, R.id.camera_ver_signal));
        // The upgrade offer arrives as a PixAlerDialog; its dialog_connect_setting button starts
        // UpgradActivity once the main looper has run the click.
        waitFor("upgrade offer", () -> ShadowDialog.getLatestDialog() instanceof PixAlerDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_connect_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UpgradActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sdLevelsFollowTheFreeTenths() {
        // Free space is cut to whole tenths of 8000 MB. 2399 MB is 2.99, so 2 tenths and level 2,
        // while 2400 MB is exactly 3 tenths and level 1, which puts the boundary at 3.
        camera.setSdFreeSpace(2399); // 2 tenths: almost full
        CameraActivity a = open().get();
        waitFor("almost full", () -> level(a, R.id.camera_ver_sdstate) == 2);
        camera.setSdFreeSpace(5600); // 7 tenths: plenty
        click(a, R.id.camera_ver_camera_icon); // a mode switch re-reads the card
        waitFor("plenty", () -> level(a, R.id.camera_ver_sdstate) == 0);
        camera.setSdFreeSpace(2400); // 3 tenths: low
        click(a, R.id.camera_ver_camera_icon);
        waitFor("low", () -> level(a, R.id.camera_ver_sdstate) == 1);
    }

    @Test
    public void missingCardIsToldAndAnUnformattedOneIsFormatted() {
        // Status 0 leads only to the no-card toast; status 4 leads to the format command, after
        // which the server reports status 1.
        camera.setSdStatus(0);
        open();
        waitFor("no-card toast", () -> app.getString(R.string.hint_sdcard_not_detected).equals(ShadowToast.getTextOfLatestToast()));
        camera.setSdStatus(4);
        open();
        waitFor("format done", () -> app.getString(R.string.format_complete).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(camera.requests().contains("GET /cgi-bin/hisnet/sdcommand.cgi?&-format&-partition=1"));
        assertEquals(1, camera.getSdStatus());
    }

    @Test
    public void shutterTakesAPhotoWithTheShutterSound() throws Exception {
        // Without setWorkMode the screen is in photo mode (the mode switch test goes from it to
        // NORM_REC), so the shutter takes a photo.
        CameraActivity a = open().get();
        click(a, R.id.camera_ver_camerabutton);
        ShadowSoundPool sounds = sounds(a);
        // The file count is checked only after the sound has played.
        waitFor("shutter sound", () -> sounds.wasResourcePlayed(R.raw.camera_click));
        assertEquals(1, camera.files("photo").size());
    }

    @Test
    public void shutterStartsAndStopsRecordingInVideoMode() throws Exception {
        camera.setWorkMode(CameraServer.NORM_REC);
        CameraActivity a = open().get();
        // The mode icon is waited for, since the screen learns the work mode from the server after
        // opening.
        waitFor("video mode", () -> image(a, R.id.camera_ver_camera_icon) == R.drawable.landscapevideo);
        click(a, R.id.camera_ver_camerabutton);
        waitFor("recording", () -> image(a, R.id.camera_ver_camerabutton) == R.drawable.video_button_sel);
        assertTrue(camera.isRecording());
        // A second shutter tap stops recording, leaving one video file on the server.
        click(a, R.id.camera_ver_camerabutton);
        waitFor("stopped", () -> image(a, R.id.camera_ver_camerabutton) == R.drawable.video_button);
        assertFalse(camera.isRecording());
        assertEquals(1, camera.files("video").size());
        assertTrue(sounds(a).wasResourcePlayed(R.raw.video_record));
    }

    @Test
    public void modeSwitchTogglesPhotoAndVideoAndRestartsThePreview() {
        CameraActivity a = open().get();
        // A surface is created first so there is a player for the mode switch to replace.
        createSurface(a);
        HiCamPlayer first = a.player;
        click(a, R.id.camera_ver_camera_icon);
        // The player swap happens asynchronously, so the wait also requires a new player before
        // the old one is checked.
        waitFor("video mode", () -> image(a, R.id.camera_ver_camera_icon) == R.drawable.landscapevideo && a.player != first);
        assertEquals(CameraServer.NORM_REC, camera.getWorkMode());
        assertTrue(camera.requests().contains("GET /cgi-bin/hisnet/setworkmode.cgi?&-workmode=NORM_REC"));
        assertEquals(HiCamPlayer.HiCamPlayerState.END, first.getState());
        assertEquals(HiCamPlayer.HiCamPlayerState.STARTED, a.player.getState());
        assertEquals(R.drawable.video_button, image(a, R.id.camera_ver_camerabutton));
        click(a, R.id.camera_ver_camera_icon);
        waitFor("photo mode", () -> image(a, R.id.camera_ver_camera_icon) == R.drawable.landscapephoto);
        assertEquals(CameraServer.PHOTO, camera.getWorkMode());
    }

    @Test
    public void audioButtonMutesAndUnmutes() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        CameraActivity a = open().get();
        // Audio toggling needs no network, so the idle inside click is enough before asserting.
        assertEquals(R.drawable.icon_audio_, image(a, R.id.camera_ver_audio));
        click(a, R.id.camera_ver_audio);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.icon_audio_no, image(a, R.id.camera_ver_audio));
        click(a, R.id.camera_ver_audio);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.icon_audio_, image(a, R.id.camera_ver_audio));
    }

    @Test
    public void landscapeShowsItsControlsAndAPreviewTapHidesAndShowsThem() {
        ActivityController<CameraActivity> c = open();
        CameraActivity a = c.get();
        click(a, R.id.video_view); // portrait: a tap changes nothing
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_title).getVisibility());
        // The click only requests landscape; the layout changes once rotate delivers the
        // configuration change.
        click(a, R.id.camera_ver_transverse);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        rotate(c, "+land");
        assertEquals(View.GONE, a.findViewById(R.id.camera_view_ver).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_hor_view_scene).getVisibility());
        // In landscape each preview tap flips the title bar and the horizontal controls between
        // hidden and shown.
        click(a, R.id.video_view);
        assertEquals(View.GONE, a.findViewById(R.id.layout_title).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.camera_hor_view_scene).getVisibility());
        click(a, R.id.video_view);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_title).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_hor_view_scene).getVisibility());
        click(a, R.id.camera_hor_transverse);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        rotate(c, "+port");
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_view_ver).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.camera_hor_view_scene).getVisibility());
    }

    @Test
    public void settingsButtonOpensTheUpgradeScreen() {
        CameraActivity a = open().get();
        click(a, R.id.action_bar_3);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UpgradActivity.class.getName(), started.intent.getComponent().getClassName());
        // The screen is started for a result, with request code 10003.
        assertEquals(10003, started.requestCode);
    }

    @Test
    public void whileRecordingSettingsGalleryAndModeSwitchAreRefused() {
        camera.setWorkMode(CameraServer.NORM_REC);
        camera.setRecording(true);
        CameraActivity a = open().get();
        waitFor("recording state", () -> image(a, R.id.camera_ver_camerabutton) == R.drawable.video_button_sel);
        click(a, R.id.action_bar_3);
        assertEquals(app.getString(R.string.isRecording), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Cleared so the next assertion sees a toast from the gallery click rather than the
        // settings click's identical one.
        ShadowToast.reset();
        click(a, R.id.camera_ver_piture);
        assertEquals(app.getString(R.string.isRecording), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // isGoGrllery stays false, so MainActivity will not switch to the gallery when this screen
        // returns.
        assertFalse(AppSettings.getInstance(a).isGoGrllery);
        click(a, R.id.camera_ver_camera_icon);
        assertEquals(app.getString(R.string.camera_stop_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isReplayer);
    }

    @Test
    public void backPressedTwiceLeaves() {
        CameraActivity a = open().get();
        // The first press only warns; the second, with no time passing, finishes.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void closesWhenThePhoneLeavesTheCameraWifi() {
        CameraActivity a = open().get();
        // SendThread checks the network once per second, so each Wi-Fi change is followed by one
        // tick.
        startTicks();
        tick(1);
        TestSupport.joinWifi("AEE_CAM");
        tick(1);
        assertFalse(a.isFinishing());
        // the home button accepts Airpix networks, the camera screen does not
        TestSupport.joinWifi("Airpix_CAM");
        tick(1);
        assertTrue(a.isFinishing());
    }

    @Test
    public void closesAfterAbout21SecondsHidden() {
        ActivityController<CameraActivity> c = open();
        startTicks();
        // Hidden means stopped. After 20 ticks the screen stays and the 21st closes it, so the
        // limit lies after 20 s and by 21 s.
        c.pause().stop();
        tick(20);
        assertFalse(c.get().isFinishing());
        tick(1);
        assertTrue(c.get().isFinishing());
    }

    /** Wi-Fi off on older Android: no saved-network list. */
    @Implements(WifiManager.class)
    public static class WifiOffManager extends ShadowWifiManager {
        @Implementation
        protected List<WifiConfiguration> getConfiguredNetworks() {
            return null;
        }
    }

    @Test
    @Config(shadows = WifiOffManager.class)
    public void withWifiOffOnOlderAndroidHomeStaysAndTheCameraScreenCloses() {
        // Location is granted so MainActivity.onCreate's permission check finds it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // No network at all, with the saved-network list null as the shadow returns it.
        TestSupport.joinWifi(null);
        // Setting up MainActivity here exercises its start with no network; the camera screen then
        // closes on its first tick.
        Robolectric.buildActivity(MainActivity.class).setup();
        CameraActivity a = open().get();
        startTicks();
        tick(1);
        assertTrue(a.isFinishing());
    }

    @Test
    public void sendThreadEndsWithTheScreen() throws Exception {
        // SendThreads of earlier screens may still be alive, so the new one is found by
        // difference.
        List<Looper> before = sendLoopers();
        ActivityController<CameraActivity> c = open();
        waitFor("SendThread", () -> sendLoopers().size() > before.size());
        List<Looper> mine = sendLoopers();
        mine.removeAll(before);
        Thread send = mine.get(0).getThread();
        // Idling it first runs what the thread had queued, so only its next timed tick remains.
        shadowOf(mine.get(0)).idle();
        c.pause().stop().destroy();
        // One second on the clock brings the thread's delayed work due, so it can run after the
        // screen is gone.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Bounded wait: a thread that never ends fails the assertion instead of hanging the test.
        send.join(5000);
        assertFalse(send.isAlive());
    }

    @Test
    public void udbServiceTellsTheBoundScreenOfWifiBroadcasts() {
        ActivityController<CameraActivity> c = open();
        // Opening the screen registers it with the service as a listener.
        assertTrue(service.mDataChangeInterFaces.contains(c.get()));
        List<Boolean> heard = new ArrayList<>();
        service.addDataChangeInterFace(heard::add);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.joinWifi("HomeNet");
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // On S12A_CAM the broadcast reports true; after joining HomeNet it reports false.
        assertEquals(List.of(true, false), heard);
        c.destroy();
        // Destroying the screen unbinds its one connection.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    private ActivityController<CameraActivity> open() {
        // setup takes the screen through create, start and resume, so it is visible.
        ActivityController<CameraActivity> c = Robolectric.buildActivity(CameraActivity.class).setup();
        opened.add(c);
        return c;
    }

    /** What the system does once the preview's surface exists. */
    private static ShadowSurfaceView.FakeSurfaceHolder createSurface(CameraActivity a) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(R.id.video_view)).getFakeSurfaceHolder();
        // The callbacks are copied so one that removes itself during the loop does not disturb the
        // iteration.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);
        return holder;
    }

    /** A click, then one pass of the main looper (ButterKnife drops further clicks until then). */
    private static void click(CameraActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int image(CameraActivity a, int id) {
        // The resource id the current drawable was built from, so icons compare as R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int level(CameraActivity a, int id) {
        // The drawable's level, through which the SD and signal icons show their state as numbers.
        return ((ImageView) a.findViewById(id)).getDrawable().getLevel();
    }

    private static ShadowSoundPool sounds(CameraActivity a) throws Exception {
        // mSoundPool is private, so it is read by reflection; renaming it breaks these tests with
        // NoSuchFieldException.
        Field pool = CameraActivity.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(a));
    }

    private void rotate(ActivityController<CameraActivity> c, String qualifiers) {
        // Qualifiers are set first, so the configuration passed on carries the new orientation.
        RuntimeEnvironment.setQualifiers(qualifiers);
        c.configurationChange(new Configuration(app.getResources().getConfiguration()));
    }

    /** Waits until the SendThread loops, so its first tick is due one second from now. */
    private static void startTicks() {
        waitFor("SendThread", () -> !sendLoopers().isEmpty());
        for (Looper l : sendLoopers()) shadowOf(l).idle();
    }

    /** Advances Robolectric's clock second by second, letting SendThread and then the main looper run. */
    private static void tick(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // The clock moves first, so delayed messages come due; SendThread runs before the main
            // looper, so UI work it posts in that second is done before the next assertion.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            for (Looper l : sendLoopers()) shadowOf(l).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<Looper> sendLoopers() {
        List<Looper> loopers = new ArrayList<>();
        for (Looper l : ShadowLooper.getAllLoopers()) {
            Thread t = l.getThread();
            // Only live threads count, so ended SendThreads of earlier screens are left out; the
            // class is matched by its binary name.
            if (t.isAlive() && t.getClass().getName().endsWith("CameraActivity$SendThread")) loopers.add(l);
        }
        return loopers;
    }
}
