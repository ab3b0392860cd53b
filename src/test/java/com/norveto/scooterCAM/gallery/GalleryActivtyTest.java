/*
 * Drives the gallery overview screen against a stubbed camera server under Robolectric. Each test
 * fills the camera and the phone's photo folder through Kit, builds GalleryActivty, then polls
 * with TestSupport.waitFor until the background HTTP calls have settled before it asserts. The
 * first test checks three things: a running recording is stopped before the folder lists are
 * fetched, the tiles match the camera and phone files, and the tiles and list button start the
 * expected intents. The second checks that a count reply from a camera with no card ends the chain
 * before any list request. The crash handler swapped in is restored in finally, so later tests
 * keep the earlier default handler.
 */
package com.norveto.scooterCAM.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.norveto.scooterCAM.R;
import com.norveto.scooterCAM.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import camerastub.CameraServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivtyTest {

    /** The overview stops a recording, shows up to two tiles a kind, opens the viewer and the list. */
    @Test
    public void overviewShowsTwoTilesOfEachKindAndOpensViewerAndList() throws Exception {
        // Kit.fresh runs first because it moves the public folders under external storage, and the
        // phone files below are written there.
        CameraServer camera = Kit.fresh();
        // In normal record mode with recording on, the activity has to send a stop before it can
        // list files.
        camera.setWorkMode(CameraServer.NORM_REC);
        camera.setRecording(true);
        camera.setTime("20230614090000"); // the stopped recording is named 2023_06_14_090000_0001.MP4
        // There are three camera photos, but only the two newest names, 2023_06_13_100000 and
        // 2023_06_12_110000, get tiles.
        for (String n : new String[] {"2023_06_12_100000.JPG", "2023_06_12_110000.JPG", "2023_06_13_100000.JPG"}) {
            camera.addFile("photo", n, Kit.bytes(100, 1));
        }
        // There is one phone photo, so local_photo_2 stays GONE. There are two phone videos, so
        // local_video_layout_2 is VISIBLE.
        Kit.phoneFile("2023_06_10_100000.JPG", Kit.bytes(10, 2));
        Kit.phoneFile("2023_06_10_100000.MP4", Kit.bytes(10, 3));
        Kit.phoneFile("2023_06_11_100000.MP4", Kit.bytes(10, 4));

        // setup() runs create, start and resume, and this starts the camera requests.
        GalleryActivty activity = Robolectric.buildActivity(GalleryActivty.class).setup().get();
        View devicePhoto2 = activity.findViewById(R.id.device_photo_2);
        View deviceVideo1 = activity.findViewById(R.id.device_video_layout_1);
        View deviceVideo2 = activity.findViewById(R.id.device_video_layout_2);
        // Both list requests (photo and video) must have gone out. The video row must show one
        // tile, because only the stopped recording is on the card, while the photo row shows two.
        TestSupport.waitFor("both camera rows", () -> camera.requests().stream().filter(r -> r.contains("getdirfilelist")).count() == 2
                && deviceVideo2.getVisibility() == View.GONE && devicePhoto2.getVisibility() == View.VISIBLE);
        // The stop is the second request the camera saw, so it comes before both list requests.
        assertTrue(camera.requests().toString(), camera.requests().get(1).contains("workmodecmd.cgi?-cmd=stop"));
        assertFalse(camera.isRecording());
        assertEquals(View.VISIBLE, deviceVideo1.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.local_photo_1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.local_photo_2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.local_video_layout_2).getVisibility());
        // the tiles load the newest camera files from the camera
        assertTrue(camera.awaitRequest("GET /sd/photo/2023_06_13_100000.JPG", 5000));
        assertTrue(camera.awaitRequest("GET /sd/photo/2023_06_12_110000.JPG", 5000));
        assertTrue(camera.awaitRequest("GET /sd/video/2023_06_14_090000_0001.MP4", 5000));

        // The second camera photo tile starts PhotoActivity for a result with POSITION 1 and the
        // full bean list, whose index 1 is the second-newest photo.
        Kit.click(devicePhoto2);
        Intent viewer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("POSITION", -1));
        List<PitureBean> beans = (List<PitureBean>) viewer.getSerializableExtra("PITUREBEANS");
        assertEquals("2023_06_12_110000.JPG", beans.get(1).getFileName());

        // The first phone video tile opens the viewer with the phone videos, ordered by name from
        // newest to oldest.
        Kit.click(activity.findViewById(R.id.local_video_1));
        viewer = shadowOf(activity).getNextStartedActivityForResult().intent;
        beans = (List<PitureBean>) viewer.getSerializableExtra("PITUREBEANS");
        assertEquals("2023_06_11_100000.MP4", beans.get(0).getFileName()); // newest name first

        // The device video list button opens MediaListActivity with type 1, the same type
        // MediaListActivityTest uses for camera videos.
        Kit.click(activity.findViewById(R.id.check_device_videos));
        Intent list = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("type", -1));

        // The first back press does not finish the activity; only a second press does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * A camera without a card answers the count with no quoted number: no list is asked for, and
     * nothing crashes.
     */
    @Test
    public void countWithoutANumberAsksForNoList() throws Exception {
        CameraServer camera = Kit.fresh();
        // With the SD status set to 0, the count reply carries no quoted number.
        camera.setSdStatus(0);
        // Exceptions thrown on OkHttp callback threads are collected here rather than lost. The
        // list is copy-on-write because other threads add to it.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            GalleryActivty activity = Robolectric.buildActivity(GalleryActivty.class).setup().get();
            // The wait ends when the dispatcher has no running calls and both count requests,
            // photo and video, have been made.
            TestSupport.waitFor("both counts", () -> activity.okHttpClient.dispatcher().runningCallsCount() == 0
                    && camera.requests().stream().filter(r -> r.contains("getdirfilecount.cgi")).count() == 2);
            Thread.sleep(300); // a crashed callback's thread reports after the call is counted done
            assertEquals(List.of(), crashes);
            // Neither count led to a list request.
            assertFalse(camera.requests().toString().contains("getdirfilelist"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
