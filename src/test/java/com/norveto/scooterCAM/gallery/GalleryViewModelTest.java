package com.norveto.scooterCAM.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.norveto.scooterCAM.TestSupport;
import com.norveto.scooterCAM.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import camerastub.CameraServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewModelTest {
    private final GalleryViewModel vm = new GalleryViewModel();
    private final List<String> states = new ArrayList<>();

    private List<String> names() {
        return vm.getRemodeData().getValue().stream().map(PitureBean::getFileName).collect(Collectors.toList());
    }

    private void load(boolean videos, int count) {
        if (videos) vm.getRemodeVideo();
        else vm.getRemodePiture();
        TestSupport.waitFor(count + " camera files", () -> vm.getRemodeData().getValue() != null
                && vm.getRemodeData().getValue().size() == count);
    }

    private void download(String endState) {
        states.clear();
        vm.downloadSelected();
        TestSupport.waitFor(endState, () -> states.contains(endState));
    }

    /** The camera's list: one file per ';'-ended path; the trailing piece (a newline) is no file. */
    @Test
    public void cameraListKeepsOnlyTheSemicolonEndedPaths() throws Exception {
        CameraServer camera = Kit.fresh();
        camera.addFile("photo", "2023_06_12_100000.JPG", Kit.bytes(10, 1));
        camera.addFile("photo", "2023_06_13_100000.JPG", Kit.bytes(10, 2));
        load(false, 2);
        PitureBean first = vm.getRemodeData().getValue().get(0);
        assertEquals("sd/photo/2023_06_13_100000.JPG", first.getPath());
        assertEquals("2023_06_13_100000.JPG", first.getFileName());
        assertEquals("http://192.168.0.1/sd/photo/2023_06_13_100000.JPG", first.getPath_thm());
        assertEquals(1, vm.getRemodeData().getValue().get(1).getPosition());
    }

    /** The phone scan drops the unfinished download, keeps only photo (or video) names, newest name first. */
    @Test
    public void localScanRemovesUnfinishedDownloadsAndSortsNewestFirst() throws Exception {
        Kit.fresh();
        for (String n : new String[] {"2023_06_12_100000.JPG", "2023_06_13_100000.jpg", "2023_06_14_100000.JPG",
                "2023_06_11_100000.png", "notes.txt", "2023_06_11_100000.MP4", "2023_06_15_100000.MP4"}) {
            Kit.phoneFile(n, Kit.bytes(10, 1));
        }
        SpUtils.getInstance().putString("currentDownloadPhotoFile", "2023_06_14_100000.JPG");
        SpUtils.getInstance().putString("currentDownloadVideoFile", "2023_06_15_100000.MP4");
        vm.getLocalphoto();
        Kit.idle();
        assertEquals(List.of("2023_06_13_100000.jpg", "2023_06_12_100000.JPG", "2023_06_11_100000.png"), names());
        assertFalse(Kit.phone("2023_06_14_100000.JPG").exists());
        assertEquals(2, vm.getRemodeData().getValue().get(0).getFileType());
        vm.getLocalVideo();
        Kit.idle();
        assertEquals(List.of("2023_06_11_100000.MP4"), names());
        assertFalse(Kit.phone("2023_06_15_100000.MP4").exists());
        assertTrue(Kit.phone("notes.txt").exists());
    }

    /**
     * The chain downloads the selected files one after another: files already on the phone are
     * skipped, a failed one is removed and the next goes on, a failed last one is reported; a video
     * is kept only when a frame can be read from it, and one the reader rejects does not stop the
     * chain.
     */
    @Test
    public void downloadChainSkipsDownloadedGoesOnAfterFailureAndKeepsOnlyPlayableVideos() throws Exception {
        CameraServer camera = Kit.fresh();
        vm.getDownlaodState().observeForever(states::add);
        camera.addFile("photo", "2023_06_14_100000.JPG", Kit.bytes(20_000, 1));
        camera.addFile("photo", "2023_06_13_100000.JPG", Kit.bytes(10, 2));
        camera.addFile("photo", "2023_06_12_100000.JPG", Kit.bytes(20_000, 3));
        Kit.phoneFile("2023_06_13_100000.JPG", Kit.bytes(10, 4));
        load(false, 3);
        camera.reset(); // the newest photo is gone from the card by the time it is asked for
        camera.addFile("photo", "2023_06_12_100000.JPG", Kit.bytes(20_000, 3));
        vm.selectAll(true);
        download("下载完成");
        assertFalse(states.contains("下载失败"));
        assertFalse(Kit.phone("2023_06_14_100000.JPG").exists());
        assertArrayEquals(Kit.bytes(10, 4), Files.readAllBytes(Kit.phone("2023_06_13_100000.JPG").toPath()));
        assertArrayEquals(Kit.bytes(20_000, 3), Files.readAllBytes(Kit.phone("2023_06_12_100000.JPG").toPath()));
        assertEquals("", SpUtils.getInstance().getString("currentDownloadPhotoFile", "?"));
        assertTrue(camera.requests().stream().noneMatch(r -> r.contains("2023_06_13")));

        download("下载失败"); // only the missing one is left, and it is the last
        vm.selectAll(false);
        vm.getRemodeData().getValue().get(1).setSeletState(true);
        download("选择的文件已下载");

        camera.addFile("video", "2023_06_12_100000.MP4", Kit.bytes(20_000, 5));
        camera.addFile("video", "2023_06_13_100000.MP4", Kit.bytes(20_000, 6));
        File playable = Kit.phone("2023_06_13_100000.MP4");
        ShadowMediaMetadataRetriever.addFrame(playable.getPath(), 1, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        camera.addFile("video", "2023_06_14_100000.MP4", Kit.bytes(20_000, 7)); // the reader rejects it
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(Kit.phone("2023_06_14_100000.MP4").getPath()),
                new IllegalArgumentException());
        load(true, 3);
        vm.selectAll(true);
        download("下载完成");
        assertArrayEquals(Kit.bytes(20_000, 6), Files.readAllBytes(playable.toPath()));
        assertFalse(Kit.phone("2023_06_12_100000.MP4").exists());
        assertFalse(Kit.phone("2023_06_14_100000.MP4").exists());
    }
}
