package com.norveto.scooterCAM.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norveto.scooterCAM.R;
import com.norveto.scooterCAM.TestSupport;
import com.norveto.scooterCAM.utils.Utils;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import camerastub.CameraServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** Steps shared by the gallery tests. */
final class Kit {
    private Kit() {
    }

    /**
     * A fresh camera and app, and a phone whose public folders (DCIM) lie under its external
     * storage as on a device (Robolectric keeps them apart); Glide's and FileProvider's caches of
     * earlier tests dropped.
     */
    static CameraServer fresh() throws Exception {
        CameraServer camera = TestSupport.freshStart();
        Glide.tearDown();
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Field f = FileProvider.class.getDeclaredField("sCache");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
        return camera;
    }

    static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 31 + seed);
        return b;
    }

    /** A file in the phone's photo (or video) folder; both are DCIM/ActionScooter on SDK 35. */
    static File phoneFile(String name, byte[] data) throws IOException {
        File dir = new File(Utils.getInnerPhotoSDCardPathDir());
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), data);
        return f;
    }

    static File phone(String name) {
        return new File(Utils.getInnerPhotoSDCardPathDir(), name);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and lets the main looper run (ButterKnife drops a second click until it has). */
    static void click(View v) {
        v.performClick();
        idle();
    }

    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The thumbnails of every date row of a GalleryDateAdapter list, in order. */
    static List<View> thumbnails(Activity a, RecyclerView dates) {
        layout(a);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < dates.getChildCount(); i++) {
            RecyclerView grid = dates.getChildAt(i).findViewById(R.id.gallery_item_list);
            for (int j = 0; j < grid.getChildCount(); j++) out.add(grid.getChildAt(j).findViewById(R.id.item_gallery_iv));
        }
        return out;
    }

    static void waitForToast(String text) {
        TestSupport.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Presses the confirm button of the PixAlerDialog showing. */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        click(d.findViewById(R.id.dialog_connect_setting));
    }

    /**
     * Holds the first LiveData post from a background thread (e.g. a download's first progress
     * report) until release(), so a test can look at and act on a download that is under way.
     */
    static final class Gate extends DefaultTaskExecutor {
        final CountDownLatch reached = new CountDownLatch(1);
        final CountDownLatch released = new CountDownLatch(1);

        static Gate install() {
            Gate g = new Gate();
            ArchTaskExecutor.getInstance().setDelegate(g);
            return g;
        }

        @Override
        public void postToMainThread(Runnable runnable) {
            super.postToMainThread(runnable);
            if (isMainThread() || reached.getCount() == 0) return;
            reached.countDown();
            try {
                released.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        void awaitReached() throws InterruptedException {
            if (!reached.await(10, java.util.concurrent.TimeUnit.SECONDS)) throw new AssertionError("no post");
        }

        void release() {
            released.countDown();
            ArchTaskExecutor.getInstance().setDelegate(null);
        }
    }
}
