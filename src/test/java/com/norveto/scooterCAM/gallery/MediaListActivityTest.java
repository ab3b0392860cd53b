/*
 * Exercises MediaListActivity, the full list opened with an int extra "type". In these tests 0
 * lists camera photos, 1 camera videos, 2 phone photos and 3 phone videos, as the titles, files
 * and share types show. open() builds the activity for a type and polls until mPitureBeans holds
 * the expected number of files. Kit.thumbnails lays out the window so the date rows and their
 * grids have child views to click. The tests cover date grouping and the selection count, a
 * download held mid-way by Kit.Gate and then cancelled, deletion on camera and phone, and sharing
 * through FileProvider or a MediaStore provider registered by the test.
 */
package com.norveto.scooterCAM.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norveto.scooterCAM.R;
import com.norveto.scooterCAM.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import camerastub.CameraServer;

@RunWith(RobolectricTestRunner.class)
public class MediaListActivityTest {
    /**
     * Each test sets this from Kit.fresh before it adds any files.
     */
    private CameraServer camera;

    /**
     * mPitureBeans is null until the first list arrives, so the wait checks for null before the
     * size.
     */
    private MediaListActivity open(int type, int files) {
        MediaListActivity a = Robolectric.buildActivity(MediaListActivity.class,
                new Intent().putExtra("type", type)).setup().get();
        // The count passed in must match the files set up, or waitFor keeps polling until it gives
        // up.
        TestSupport.waitFor(files + " files", () -> a.mPitureBeans != null && a.mPitureBeans.size() == files);
        return a;
    }

    /**
     * The id must name a TextView in the activity's layout.
     */
    private static String text(MediaListActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Camera photos grouped by date; select mode, one tap, select all and the count. */
    @Test
    public void listGroupsByDateAndCountsTheSelection() throws Exception {
        camera = Kit.fresh();
        camera.addFile("photo", "2023_06_12_100000.JPG", Kit.bytes(10, 1));
        camera.addFile("photo", "2023_06_12_110000.JPG", Kit.bytes(10, 2));
        camera.addFile("photo", "2023_06_13_100000.JPG", Kit.bytes(10, 3));
        MediaListActivity a = open(0, 3);
        assertEquals("Camera photos", text(a, R.id.media_title_text));
        // Thumbnails are taken after a 1080x1920 layout, since the RecyclerViews have no children
        // before one.
        RecyclerView dates = a.findViewById(R.id.media_list_gallery_lv);
        List<View> tiles = Kit.thumbnails(a, dates);
        // The three photos fall into two date rows, 2023_06_13 first and then 2023_06_12.
        assertEquals(2, dates.getChildCount());
        assertEquals("2023_06_13", ((TextView) dates.getChildAt(0).findViewById(R.id.item_gallery_date)).getText());
        assertEquals("2023_06_12", ((TextView) dates.getChildAt(1).findViewById(R.id.item_gallery_date)).getText());
        assertEquals(3, tiles.size());

        // Select mode shows the device control bar with a count of zero.
        Kit.click(a.findViewById(R.id.select_bt));
        assertEquals(View.VISIBLE, a.findViewById(R.id.device_gallery_view_control).getVisibility());
        assertEquals("Selected: 0 photos", text(a, R.id.device_gallery_select_number_tv));
        // The tiles are read again after select mode because the rows may have been rebound.
        tiles = Kit.thumbnails(a, dates);
        // The third tile is the older 2023_06_12 photo, and it matches mPitureBeans index 2, so
        // tile order follows bean order.
        Kit.click(tiles.get(2));
        assertEquals("Selected: 1 photos", text(a, R.id.device_gallery_select_number_tv));
        assertTrue(a.mPitureBeans.get(2).isSeleted());
        // Select all brings the count to all three photos.
        Kit.click(a.findViewById(R.id.select_all_bt));
        assertEquals("Selected: 3 photos", text(a, R.id.device_gallery_select_number_tv));
        assertEquals(null, shadowOf(a).getNextStartedActivity()); // taps select, they don't open the viewer
    }

    /** A camera file downloads with progress shown; cancel stops it and removes the part written. */
    @Test
    public void downloadShowsProgressAndCancelRemovesThePartFile() throws Exception {
        camera = Kit.fresh();
        // A 300,000-byte video gives the download several progress posts, so the gate can stop it
        // part-way.
        camera.addFile("video", "2023_06_12_100000.MP4", Kit.bytes(300_000, 1));
        MediaListActivity a = open(1, 1);
        Kit.click(a.findViewById(R.id.select_bt));
        Kit.click(a.findViewById(R.id.select_all_bt));
        // The gate goes in before the download starts, so the first progress post from the
        // download thread blocks that thread.
        Kit.Gate gate = Kit.Gate.install();
        try {
            // Download, confirm, then wait up to ten seconds for the blocked progress post.
            Kit.click(a.findViewById(R.id.device_action_bar_download));
            Kit.confirm();
            gate.awaitReached();
            // Idling delivers the held post, so the progress text is on screen.
            Kit.idle();
            // The state text shows the (1/1) file counter followed by a percentage, and the partly
            // written file already exists.
            assertTrue(text(a, R.id.gallery_downlaodstate), text(a, R.id.gallery_downlaodstate).matches("正在下载 \\(1/1\\)\\d+%"));
            assertTrue(Kit.phone("2023_06_12_100000.MP4").exists());
            // Back is ignored while the download runs.
            Kit.click(a.backImageView); // refused while downloading
            assertFalse(a.isFinishing());

            Kit.click(a.findViewById(R.id.select_bt)); // leaving select mode cancels
        } finally {
            // Releasing in finally unblocks the download thread and resets the executor delegate
            // even if an assertion above fails.
            gate.release();
        }
        // Once released, the cancelled download shows a toast, hides the progress text and deletes
        // the partial file.
        assertEquals("Download cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.gallery_downlaodstate).getVisibility());
        assertFalse(Kit.phone("2023_06_12_100000.MP4").exists());
        // With no download running, back now finishes the activity.
        Kit.click(a.backImageView);
        assertTrue(a.isFinishing());
    }

    /** The selected files are deleted on the camera, and on the phone. */
    @Test
    public void deleteRemovesSelectedFilesOnCameraAndPhone() throws Exception {
        camera = Kit.fresh();
        camera.addFile("photo", "2023_06_12_100000.JPG", Kit.bytes(10, 1));
        camera.addFile("photo", "2023_06_13_100000.JPG", Kit.bytes(10, 2));
        MediaListActivity a = open(0, 2);
        Kit.click(a.findViewById(R.id.select_bt));
        // The first tile is the newest photo, 2023_06_13, so only that file is sent to the
        // camera's delete command.
        Kit.click(Kit.thumbnails(a, a.findViewById(R.id.media_list_gallery_lv)).get(0));
        Kit.click(a.findViewById(R.id.device_action_bar_delete));
        Kit.confirm();
        assertTrue(camera.awaitRequest("deletefile.cgi?&-name=sd/photo/2023_06_13_100000.JPG", 5000));
        assertEquals(List.of("2023_06_12_100000.JPG"), camera.files("photo"));
        // The list drops the deleted bean as well as the camera file.
        assertEquals(1, a.mPitureBeans.size());

        // Type 2 lists these two phone photos, newest first, so tile 0 is the 2023_06_11 file.
        File keep = Kit.phoneFile("2023_06_10_100000.JPG", Kit.bytes(10, 3));
        File gone = Kit.phoneFile("2023_06_11_100000.JPG", Kit.bytes(10, 4));
        a = open(2, 2);
        Kit.click(a.findViewById(R.id.select_bt));
        // The phone list uses its own control bar and count ids, separate from the camera list's
        // device_ ids.
        assertEquals(View.VISIBLE, a.findViewById(R.id.gallery_view_control).getVisibility());
        Kit.click(Kit.thumbnails(a, a.findViewById(R.id.media_list_gallery_lv)).get(0));
        assertEquals("Selected: 1 photos", text(a, R.id.gallery_select_number_tv));
        // Only the selected file is deleted; the older file stays.
        Kit.click(a.findViewById(R.id.action_bar_delete));
        Kit.confirm();
        assertFalse(gone.exists());
        assertTrue(keep.exists());
        assertEquals(1, a.mPitureBeans.size());
    }

    /** The selected phone files are shared (videos through the FileProvider, photos through MediaStore). */
    @Test
    public void shareSendsTheSelectedPhoneFiles() throws Exception {
        Kit.fresh();
        Kit.phoneFile("2023_06_10_100000.MP4", Kit.bytes(10, 1));
        Kit.phoneFile("2023_06_11_100000.MP4", Kit.bytes(10, 2));
        // Type 3 lists the phone videos, and the count reads in videos.
        MediaListActivity a = open(3, 2);
        Kit.click(a.findViewById(R.id.select_bt));
        Kit.click(a.findViewById(R.id.select_all_bt));
        assertEquals("Selected: 2 videos", text(a, R.id.gallery_select_number_tv));
        Kit.click(a.findViewById(R.id.action_bar_share));
        // Share starts a chooser that wraps an ACTION_SEND_MULTIPLE intent with the video MIME
        // type.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("video/*", send.getType());
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // The first URI is the newest file, served as a content URI by the app's FileProvider, and
        // reading it back gives the file's bytes.
        assertEquals("content", uris.get(0).getScheme());
        assertEquals("com.norveto.scooterCAM.fileprovider", uris.get(0).getAuthority());
        assertTrue(uris.get(0).getPath().endsWith("/2023_06_11_100000.MP4"));
        assertArrayEquals(Kit.bytes(10, 2), a.getContentResolver().openInputStream(uris.get(0)).readAllBytes());

        // The provider is registered under MediaStore's authority, so the photo share's lookup
        // resolves to row 42.
        Robolectric.setupContentProvider(IndexedMediaStore.class, MediaStore.AUTHORITY);
        Kit.phoneFile("2023_06_10_100000.JPG", Kit.bytes(10, 3));
        a = open(2, 1);
        Kit.click(a.findViewById(R.id.select_bt));
        Kit.click(a.findViewById(R.id.select_all_bt));
        Kit.click(a.findViewById(R.id.action_bar_share));
        send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The photo is shared by its media store URI, not a FileProvider one.
        assertEquals(List.of(Uri.parse("content://media/external/images/media/42")), uris);
    }

    /** The phone's media store, which has indexed every file in DCIM (row 42 here). */
    public static class IndexedMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * One row with id 42 is returned only when the selection starts with the DATA column and
         * args[0] names an existing file; otherwise the cursor is empty.
         */
        @Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
            if (sel.startsWith(MediaStore.MediaColumns.DATA) && new File(args[0]).isFile()) c.addRow(new Object[] {42});
            return c;
        }
        /**
         * The remaining provider methods do nothing and return null or zero, because sharing only
         * queries.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
