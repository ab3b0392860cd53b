/*
 * A Robolectric test writes a 64×64 JPEG and opens EditImageActivity on it with "srcPath" and
 * "dstPath" extras. It then draws one horizontal stroke with synthetic touch events and presses
 * save. It checks that the activity finishes with RESULT_OK and that a decodable image as wide as
 * the editor view lands at the destination.
 */
package com.norveto.scooterCAM.gallery.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.norveto.scooterCAM.R;
import com.norveto.scooterCAM.TestSupport;
import com.norveto.scooterCAM.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import ja.burhanrashid52.photoeditor.DrawingView;

@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    @Test
    public void aStrokeDrawnOnThePhotoIsSavedToTheDestination() throws Exception {
        File source = new File(Utils.getInnerPhotoSDCardPath(), "2024_05_01_120000.jpg");
        File destination = new File(Utils.getInnerPhotoSDCardPath(), "2024_05_01_37.jpg");
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(source)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra("srcPath", source.getPath()).putExtra("dstPath", destination.getPath());
        // visible() attaches the window, so the editor view is laid out with a real width before
        // the touches and the save.
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().visible().get();

        ViewGroup editor = activity.findViewById(R.id.edit_image_view);
        // All events share one time stamp. The down at x 20, eighteen moves from 30 to 200 in
        // steps of 10, and the up at 200 form one stroke along y 100.
        long now = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 100, 0));
        for (int x = 30; x <= 200; x += 10) {
            editor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 100, 0));
        // Robolectric's legacy graphics paint no pixels, so the stroke is checked in the brush layer.
        DrawingView brush = null;
        // The brush layer is found by type among the editor's direct children; the last match
        // wins.
        for (int i = 0; i < editor.getChildCount(); i++) {
            if (editor.getChildAt(i) instanceof DrawingView) brush = (DrawingView) editor.getChildAt(i);
        }
        // One down–move–up sequence must leave exactly one path in the first element of the
        // drawing-path pair.
        assertEquals(1, brush.getDrawingPath().first.size());
        activity.findViewById(R.id.edit_image_save).performClick();
        // The test polls until the activity finishes, and only then reads the saved file.
        TestSupport.waitFor("the saved photo", activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(destination.getPath());
        assertNotNull(saved);
        // The saved width follows the editor view, not the 64-pixel source.
        assertEquals(editor.getWidth(), saved.getWidth());
    }
}
