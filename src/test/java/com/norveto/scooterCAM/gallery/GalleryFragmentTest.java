/*
 * Tests GalleryFragment, the tabbed gallery inside MainActivity, as it appears after the camera
 * screen returns through its gallery button. The gallery() helper fakes that return: it starts
 * CameraActivity for a result, sets AppSettings.isGoGrllery, delivers RESULT_OK and idles the
 * looper so navigation runs, then reads the fragment from nav_host_fragment. The tests switch
 * between the camera photo, camera video and phone photo tabs, waiting on mPitureBeans each time.
 * They cover select all, download, delete and back, and a reload on resume of a camera tab that
 * was empty.
 */
package com.norveto.scooterCAM.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.norveto.scooterCAM.CameraActivity;
import com.norveto.scooterCAM.MainActivity;
import com.norveto.scooterCAM.R;
import com.norveto.scooterCAM.SplashFragment;
import com.norveto.scooterCAM.TestSupport;
import com.norveto.scooterCAM.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import camerastub.CameraServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {

    /** Tabbed gallery after the camera screen's gallery button: tabs, select all, download, delete, back. */
    @Test
    public void tabsSelectDownloadDeleteAndBack() throws Exception {
        // There are two 20,000-byte camera photos, one small camera video, and one older photo
        // already on the phone.
        CameraServer camera = Kit.fresh();
        camera.addFile("photo", "2023_06_12_100000.JPG", Kit.bytes(20_000, 1));
        camera.addFile("photo", "2023_06_13_100000.JPG", Kit.bytes(20_000, 2));
        camera.addFile("video", "2023_06_13_110000.MP4", Kit.bytes(10, 3));
        File old = Kit.phoneFile("2023_06_01_100000.JPG", Kit.bytes(10, 4));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GalleryFragment f = gallery(main);
        // The camera photo tab opens first, and the test waits for both of its beans.
        TestSupport.waitFor("camera photos", () -> f.mPitureBeans != null && f.mPitureBeans.size() == 2);

        // Entering select mode shows the control bar. Select all, download and the confirm dialog
        // then copy both photos to the phone.
        Kit.click(f.mGalleryCameraSelect);
        assertEquals(View.VISIBLE, f.mGalleryViewControl.getVisibility());
        Kit.click(f.mGallerySelectAll);
        Kit.click(f.mGalleryDownlaod);
        Kit.confirm();
        Kit.waitForToast("Download completed");
        // The downloaded copy must match the camera's bytes exactly.
        assertArrayEquals(Kit.bytes(20_000, 2), Files.readAllBytes(Kit.phone("2023_06_13_100000.JPG").toPath()));
        assertTrue(Kit.phone("2023_06_12_100000.JPG").exists());

        Kit.click(f.mGalleryCameraVideo);
        // fileType 1 marks camera videos here, and 2 marks phone photos on the next tab.
        TestSupport.waitFor("camera videos", () -> f.mPitureBeans.size() == 1 && f.mPitureBeans.get(0).getFileType() == 1);
        Kit.click(f.mGalleryLocalPicture);
        // The phone tab has three photos, the old one and the two just downloaded, and no download
        // button.
        TestSupport.waitFor("phone photos", () -> f.mPitureBeans.size() == 3 && f.mPitureBeans.get(0).getFileType() == 2);
        assertEquals(View.GONE, f.mGalleryDownlaod.getVisibility());
        // Date rows run newest first, so the third tile belongs to the oldest file.
        List<View> tiles = Kit.thumbnails(main, f.mGalleryLv);
        Kit.click(tiles.get(2)); // the oldest, from 2023_06_01
        // Deleting after confirmation removes the file on the phone and drops the beans from three
        // to two.
        Kit.click(f.mGalleryDelete);
        Kit.confirm();
        assertFalse(old.exists());
        assertEquals(2, f.mPitureBeans.size());

        // The back button pops the gallery and leaves SplashFragment showing.
        Kit.click(f.mBtnBack);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        assertTrue(shown instanceof SplashFragment);
    }

    @Test
    public void anEmptyCameraTabReloadsFromTheCameraOnResume() throws Exception {
        CameraServer camera = Kit.fresh();
        Kit.phoneFile("2023_06_01_100000.JPG", Kit.bytes(10, 4));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        GalleryFragment f = gallery(main.get());
        // Waiting for the first list request ensures the photo is added after the empty list was
        // fetched.
        assertTrue(camera.awaitRequest("getdirfilelist.cgi", 5000));
        camera.addFile("photo", "2023_06_12_100000.JPG", Kit.bytes(100, 1));
        main.pause().resume();
        TestSupport.waitFor("a list", () -> f.mPitureBeans.size() == 1);
        // fileType 0 marks the bean as a camera photo.
        assertEquals(0, f.mPitureBeans.get(0).getFileType());
    }

    /** The tabbed gallery, shown as after the camera screen's gallery button. */
    private static GalleryFragment gallery(MainActivity main) {
        Intent cameraScreen = new Intent(main, CameraActivity.class);
        // 10000 is the request code the result is delivered against below.
        main.startActivityForResult(cameraScreen, 10000);
        AppSettings.getInstance(main).isGoGrllery = true; // the camera screen closes through its gallery button
        // Delivering RESULT_OK runs MainActivity's result handling, which reads isGoGrllery.
        shadowOf(main).receiveResult(cameraScreen, Activity.RESULT_OK, null);
        // Idling the main looper lets the navigation to the gallery fragment finish before it is
        // looked up.
        Kit.idle();
        return (GalleryFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }
}
