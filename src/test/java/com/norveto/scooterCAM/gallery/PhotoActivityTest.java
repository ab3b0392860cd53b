/*
 * Robolectric tests drive PhotoActivity, the full-screen viewer, over files held by the
 * CameraServer test camera and over files on the phone. They check what its action bar offers,
 * what it asks of the camera and what it hands back to its caller. Each camera test takes its
 * camera from Kit.fresh() and seeds it with addFile before opening the viewer. The viewer reports
 * deletions through its result: code 1 and a "changeData" list of positions, which
 * MediaListActivity applies to its own list when that result is passed back.
 */
package com.norveto.scooterCAM.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.norveto.scooterCAM.R;
import com.norveto.scooterCAM.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import camerastub.CameraServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    /** The viewer as the overview's tiles open it: the kind's list and the tile's position. */
    private static PhotoActivity open(int type, int position, String... paths) {
        ArrayList<PitureBean> beans = new ArrayList<>();
        for (String p : paths) {
            PitureBean b = new PitureBean();
            b.setFileType(type);
            // Kinds 0 and 1 are camera files addressed by their card path, e.g. "sd/photo/<name>".
            // Kinds 2 and up are phone files, so the path becomes the absolute local file and the
            // name is stored on its own.
            b.setPath(type < 2 ? p : Kit.phone(p).getAbsolutePath());
            if (type >= 2) b.setFileName(p);
            beans.add(b);
        }
        // The keys must match those PhotoActivity reads: "POSITION" picks the first page shown and
        // "type" gives the kind of the whole list.
        Intent i = new Intent().putExtra("PITUREBEANS", beans).putExtra("POSITION", position).putExtra("type", type);
        PhotoActivity a = Robolectric.buildActivity(PhotoActivity.class, i).setup().get();
        Kit.layout(a);
        return a;
    }

    private static String title(PhotoActivity a) {
        // The second action-bar text holds the current file's name, so the tests read it to see
        // which page is showing.
        return ((TextView) a.findViewById(R.id.action_bar_2)).getText().toString();
    }

    private static View play(PhotoActivity a) {
        Kit.layout(a);
        // getChildAt(0) is the first attached page. It is the current one only because every
        // caller opens a single file; with several pages it could belong to a neighbour.
        return a.mPhotoVp.getChildAt(0).findViewById(R.id.item_photo_play);
    }

    /** Page through camera photos, download the current one with progress, delete one. */
    @Test
    public void viewerPagesDownloadsAndDeletesCameraPhotos() throws Exception {
        CameraServer camera = Kit.fresh();
        camera.addFile("photo", "2023_06_13_100000.JPG", Kit.bytes(40_000, 1));
        camera.addFile("photo", "2023_06_12_100000.JPG", Kit.bytes(40_000, 2));
        // Position 0 opens the first path, the newer photo, so the title starts on it.
        PhotoActivity a = open(0, 0, "sd/photo/2023_06_13_100000.JPG", "sd/photo/2023_06_12_100000.JPG");
        assertEquals("2023_06_13_100000.JPG", title(a));
        assertEquals(View.GONE, a.mActionBarShare.getVisibility());

        a.mPhotoVp.setCurrentItem(1);
        // Idling lets the page-change callback run before the title is read.
        Kit.idle();
        assertEquals("2023_06_12_100000.JPG", title(a));
        a.mActionBarDownload.performClick();
        // The dialog is up while the download runs. It is dismissed by the time the success toast
        // appears, and it keeps a last progress value above zero.
        assertTrue(a.mProgressDialog.isShowing());
        Kit.waitForToast("File downloaded");
        assertFalse(a.mProgressDialog.isShowing());
        assertTrue(a.mProgressDialog.getProgress() > 0);
        // Once the file is on the phone the download button hides. The saved bytes must equal the
        // second seeded file (fill value 2), not the first.
        assertEquals(View.GONE, a.mActionBarDownload.getVisibility());
        assertArrayEquals(Kit.bytes(40_000, 2), Files.readAllBytes(Kit.phone("2023_06_12_100000.JPG").toPath()));

        Kit.click(a.mActionBarDelete);
        Kit.confirm();
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // The test waits up to 5 s for the delete request to show in the camera's log. The camera
        // logs a request only after acting on it, so files() afterwards already lacks the deleted
        // photo.
        assertTrue(camera.awaitRequest("deletefile.cgi?&-name=sd/photo/2023_06_12_100000.JPG", 5000));
        assertEquals(List.of("2023_06_13_100000.JPG"), camera.files("photo"));
        // With page 1 gone, the viewer falls back to the remaining photo.
        assertEquals("2023_06_13_100000.JPG", title(a));

        Kit.click(a.mActionBar1);
        // Leaving through the first action-bar button returns code 1 and, in "changeData",
        // position 1: the index the deleted photo had in the list the viewer was opened with.
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals(List.of(1), shadowOf(a).getResultIntent().getIntegerArrayListExtra("changeData"));
    }

    /** Deleting the first of several files in the viewer opened from the list drops it from the list. */
    @Test
    public void deletingTheFirstFileIsReportedToTheList() throws Exception {
        CameraServer camera = Kit.fresh();
        camera.addFile("photo", "2023_06_12_100000.JPG", Kit.bytes(10, 1));
        camera.addFile("photo", "2023_06_13_100000.JPG", Kit.bytes(10, 2));
        MediaListActivity list = Robolectric.buildActivity(MediaListActivity.class, new Intent().putExtra("type", 0)).setup().get();
        // The list loads asynchronously, so the test polls until both seeded photos are in
        // mPitureBeans.
        TestSupport.waitFor("2 files", () -> list.mPitureBeans != null && list.mPitureBeans.size() == 2);
        // The first thumbnail is the newer photo, as the title confirms below. The click only
        // records a start-for-result, so the test builds the viewer itself from the captured
        // intent.
        Kit.click(Kit.thumbnails(list, list.findViewById(R.id.media_list_gallery_lv)).get(0));
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        Parcel sent = Parcel.obtain(); // the viewer gets a copy of the list, as on a phone
        opened.intent.writeToParcel(sent, 0);
        sent.setDataPosition(0);
        // The parcel round trip gives the viewer its own bean objects. Deleting there cannot touch
        // the list's beans, so the list depends on the result alone.
        PhotoActivity a = Robolectric.buildActivity(PhotoActivity.class, Intent.CREATOR.createFromParcel(sent)).setup().get();
        assertEquals("2023_06_13_100000.JPG", title(a));

        Kit.click(a.mActionBarDelete);
        Kit.confirm();
        Kit.click(a.mActionBar1);
        // This plays the system's part of returning the viewer's result. The list then drops the
        // newer photo and keeps the older one.
        shadowOf(list).receiveResult(opened.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals(1, list.mPitureBeans.size());
        assertEquals("2023_06_12_100000.JPG", list.mPitureBeans.get(0).getFileName());
    }

    /** A phone video is shared and played through the FileProvider; deleting the last file closes the viewer. */
    @Test
    public void phoneVideoIsSharedPlayedAndDeleted() throws Exception {
        Kit.fresh();
        File video = Kit.phoneFile("2023_06_10_100000.MP4", Kit.bytes(10, 1));
        PhotoActivity a = open(3, 0, "2023_06_10_100000.MP4");
        // A phone file needs no download, so that button is hidden.
        assertEquals(View.GONE, a.mActionBarDownload.getVisibility());

        Kit.click(a.mActionBarShare);
        // Sharing starts a chooser, with the SEND intent inside its EXTRA_INTENT. The shared
        // stream is a content URI from the app's FileProvider, not a file path.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.norveto.scooterCAM.fileprovider", shared.getAuthority());

        Kit.click(play(a));
        // Playing a phone video starts VIEW with the same content URI and type as the share.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(shared, view.getData());
        assertEquals("video/*", view.getType());

        Kit.click(a.mActionBarDelete);
        Kit.confirm();
        // Deleting the only file removes it from disk and closes the viewer with code 1.
        assertFalse(video.exists());
        assertTrue(a.isFinishing());
        assertEquals(1, shadowOf(a).getResultCode());
    }

    /** A camera video must be downloaded before it plays; a download without a readable frame is removed. */
    @Test
    public void cameraVideoIsDownloadedBeforePlayingAndKeptOnlyWithAFrame() throws Exception {
        CameraServer camera = Kit.fresh();
        camera.addFile("video", "2023_06_12_100000.MP4", Kit.bytes(20_000, 1));
        PhotoActivity a = open(1, 0, "sd/video/2023_06_12_100000.MP4");
        // This is the local copy a download creates.
        File local = Kit.phone("2023_06_12_100000.MP4");

        // A camera video does not play at once: play first asks whether to download it, and
        // Kit.confirm accepts.
        Kit.click(play(a));
        Kit.confirm(); // "download it now?"
        // No frame is registered for the local path yet, so the download counts as unreadable. The
        // viewer deletes the file, shows the failure toast and leaves the download button visible.
        Kit.waitForToast("Download failed");
        assertFalse(local.exists());
        assertEquals(View.VISIBLE, a.mActionBarDownload.getVisibility());

        // A frame at time 1 for the local path lets the next download pass the frame check and
        // stay on the phone.
        ShadowMediaMetadataRetriever.addFrame(local.getPath(), 1, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        Kit.click(play(a));
        Kit.confirm();
        Kit.waitForToast("File downloaded");
        assertTrue(local.exists());
        // With the local copy present, play no longer asks and starts VIEW directly.
        Kit.click(play(a));
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
    }
}
