/*
 * A Robolectric test follows the path from the gallery viewer into VideoEditActivity and back. A
 * 3-second MP4 built with mp4parser is opened in PhotoActivity as a phone video, and the edit
 * button must start the editor for a result with the file's path and name. The editor cuts one
 * second into a new file beside the source. Returning RESULT_OK to the viewer must make it list
 * the cut while still leaving out a photo in the same folder.
 */
package com.norveto.scooterCAM.videoEdit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.norveto.scooterCAM.R;
import com.norveto.scooterCAM.TestSupport;
import com.norveto.scooterCAM.gallery.PhotoActivity;
import com.norveto.scooterCAM.gallery.PitureBean;
import com.norveto.scooterCAM.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    @Test
    public void editButtonCutsThePhoneVideoIntoANewFileTheViewerThenLists() throws Exception {
        File source = new File(Utils.getInnerVideoSDCardPath(), "2024_05_01_120000.mp4");
        writeVideo(source);
        File photo = new File(Utils.getInnerPhotoSDCardPath(), "2024_05_02_090000.JPG");
        assertTrue(photo.createNewFile()); // photos and videos share one folder on Android 11+
        PitureBean bean = new PitureBean();
        // Kind 3 is a phone video, so the path is a local file.
        bean.setFileType(3);
        bean.setPath(source.getAbsolutePath());
        bean.setFileName(source.getName());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putExtra("PITUREBEANS", new ArrayList<>(List.of(bean))).putExtra("POSITION", 0);
        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, open).setup().get();

        viewer.findViewById(R.id.action_bar_edit).performClick();
        ShadowActivity.IntentForResult started = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(VideoEditActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(source.getAbsolutePath(), started.intent.getStringExtra("path"));
        assertEquals(source.getName(), started.intent.getStringExtra("name"));

        // On the 3-second source, start progress 1 and end progress 2 select the cut whose length
        // the check below expects to be 1.0 s.
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, started.intent).setup().get();
        ((SeekBar) editor.findViewById(R.id.video_edit_start_bar)).setProgress(1);
        ((SeekBar) editor.findViewById(R.id.video_edit_end_bar)).setProgress(2);
        editor.findViewById(R.id.video_edit_save).performClick();
        // The cut is written before the activity finishes, so the test polls isFinishing.
        TestSupport.waitFor("the cut video", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Cut files end in "s.mp4", which the source, ending in "0.mp4", does not, so the filter
        // finds only the new file.
        File[] cuts = source.getParentFile().listFiles((dir, name) -> name.endsWith("s.mp4"));
        assertEquals(1, cuts.length);
        String name = cuts[0].getName();
        assertTrue(name, name.startsWith("2024_05_01") && name.endsWith(".mp4"));
        // The cut must last 1.0 s within 0.05 s, measured with the editor's own duration helper.
        assertEquals(1.0, VideoEditActivity.duration(cuts[0].getPath()), 0.05);

        // No data is needed: on RESULT_OK the viewer rebuilds mPitureBeans from the folder.
        shadowOf(viewer).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(viewer.mPitureBeans.stream().anyMatch(b -> b.getFileName().equals(name)));
        // The photo that shares the folder must not appear among the viewer's videos.
        assertTrue(viewer.mPitureBeans.stream().noneMatch(b -> b.getFileName().equals(photo.getName())));
        // After the rebuild, the edit button must send the name still shown in the title, so
        // position and list stay in step.
        String shown = ((TextView) viewer.findViewById(R.id.action_bar_2)).getText().toString();
        viewer.findViewById(R.id.action_bar_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next test's clicks only after this
        assertEquals(shown, shadowOf(viewer).getNextStartedActivityForResult().intent.getStringExtra("name"));
    }

    /** A 3 s video track at 25 frames a second with a key frame each second and dummy samples. */
    private static void writeVideo(File file) throws IOException {
        // A timescale of 25 and 75 samples of duration 1 give 75 / 25 = 3 s.
        Movie movie = new Movie();
        movie.addTrack(new AbstractTrack("test") {
            final TrackMetaData meta = new TrackMetaData();
            final SampleDescriptionBox stsd = new SampleDescriptionBox();

            {
                meta.setTimescale(25);
                VisualSampleEntry avc1 = new VisualSampleEntry(VisualSampleEntry.TYPE3);
                avc1.setWidth(16);
                avc1.setHeight(16);
                stsd.addBox(avc1);
            }

            public SampleDescriptionBox getSampleDescriptionBox() {
                return stsd;
            }

            public long[] getSampleDurations() {
                long[] durations = new long[75];
                Arrays.fill(durations, 1);
                return durations;
            }

            public long[] getSyncSamples() {
                // Sync sample numbers are 1-based: samples 1, 26 and 51 start at 0 s, 1 s and 2 s,
                // so there is a key frame at each whole second.
                return new long[]{1, 26, 51};
            }

            public TrackMetaData getTrackMetaData() {
                return meta;
            }

            public String getHandler() {
                // The "vide" handler marks the track as video.
                return "vide";
            }

            public List<Sample> getSamples() {
                List<Sample> samples = new ArrayList<>();
                // Each sample is four bytes, the first being its index, so the samples differ but
                // carry no picture.
                for (int i = 0; i < 75; i++) samples.add(new SampleImpl(ByteBuffer.wrap(new byte[]{(byte) i, 0, 0, 0})));
                return samples;
            }

            public void close() {
            }
        });
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The editor's own builder turns the Movie into an MP4 container, written straight to
            // the file's channel.
            VideoEditActivity.builder().build(movie).writeContainer(out.getChannel());
        }
    }
}
