package com.norveto.scooterCAM.videoEdit;

import android.os.Bundle;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultFragmenterImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.norveto.scooterCAM.R;
import com.norveto.scooterCAM.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Trims a phone video (extras "path" and "name") to a start and an end picked in whole seconds and
 * saves the cut as a new file in the phone's video folder; finishes with RESULT_OK once it is saved.
 */
public class VideoEditActivity extends AppCompatActivity {

    private String mPath;
    private String mName;
    private SeekBar mStartBar;
    private SeekBar mEndBar;
    private TextView mStartText;
    private TextView mEndText;
    private Button mSaveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        mPath = getIntent().getStringExtra("path");
        mName = getIntent().getStringExtra("name");
        mStartBar = findViewById(R.id.video_edit_start_bar);
        mEndBar = findViewById(R.id.video_edit_end_bar);
        mStartText = findViewById(R.id.video_edit_start_text);
        mEndText = findViewById(R.id.video_edit_end_text);
        mSaveButton = findViewById(R.id.video_edit_save);
        ((TextView) findViewById(R.id.video_edit_title)).setText(mName);

        int seconds = 0;
        try {
            seconds = (int) Math.ceil(duration(mPath));
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, getString(R.string.video_edit_failed), Toast.LENGTH_SHORT).show();
        }
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showTimes();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        mStartBar.setMax(seconds);
        mEndBar.setMax(seconds);
        mEndBar.setProgress(seconds);
        mStartBar.setOnSeekBarChangeListener(listener);
        mEndBar.setOnSeekBarChangeListener(listener);
        showTimes();
        mSaveButton.setOnClickListener(v -> save());
    }

    private void showTimes() {
        mStartText.setText(getString(R.string.video_edit_start, mStartBar.getProgress()));
        mEndText.setText(getString(R.string.video_edit_end, mEndBar.getProgress()));
        mSaveButton.setEnabled(mEndBar.getProgress() > mStartBar.getProgress());
    }

    private void save() {
        final int start = mStartBar.getProgress();
        final int end = mEndBar.getProgress();
        // The new name keeps the source's name (and so its date prefix, by which the gallery groups).
        String base = mName.contains(".") ? mName.substring(0, mName.lastIndexOf('.')) : mName;
        final File dst = new File(Utils.getInnerVideoSDCardPath(), base + "_" + start + "-" + end + "s.mp4");
        mSaveButton.setEnabled(false);
        new Thread(() -> {
            boolean ok;
            try {
                trim(mPath, dst.getAbsolutePath(), start, end);
                ok = true;
            } catch (IOException | RuntimeException e) {
                dst.delete();
                ok = false;
            }
            final boolean saved = ok;
            runOnUiThread(() -> {
                if (saved) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(this, getString(R.string.video_edit_failed), Toast.LENGTH_SHORT).show();
                    showTimes();
                }
            });
        }).start();
    }

    /** Seconds of the video as its movie header states them. */
    static double duration(String path) throws IOException {
        try (IsoFile iso = new IsoFile(path)) {
            MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
            return (double) header.getDuration() / header.getTimescale();
        }
    }

    /** Writes src from startSec (moved back to the key frame at or before it) to endSec into dst. */
    static void trim(String src, String dst, double startSec, double endSec) throws IOException {
        Movie in = MovieCreator.build(src);
        for (Track t : in.getTracks()) {
            long[] sync = t.getSyncSamples();
            if (sync != null && sync.length > 0) startSec = syncTimeAtOrBefore(t, startSec);
        }
        Movie out = new Movie();
        for (Track t : in.getTracks()) {
            long from = sampleAt(t, startSec), to = sampleAt(t, endSec);
            if (to > from) out.addTrack(new CroppedTrack(t, from, to));
        }
        try (FileOutputStream fos = new FileOutputStream(dst)) {
            builder().build(out).writeContainer(fos.getChannel());
        } finally {
            for (Track t : in.getTracks()) t.close();
        }
    }

    /** The default fragmenter writes no chunks for a cut of 1 s with a single key frame. */
    static DefaultMp4Builder builder() {
        DefaultMp4Builder builder = new DefaultMp4Builder();
        builder.setFragmenter(new DefaultFragmenterImpl(2));
        return builder;
    }

    /** Index of the first sample starting at or after sec (the sample count if none does). */
    static long sampleAt(Track t, double sec) {
        long[] d = t.getSampleDurations();
        double limit = sec * t.getTrackMetaData().getTimescale() - 1e-6;
        long time = 0;
        for (int i = 0; i < d.length; i++) {
            if (time >= limit) return i;
            time += d[i];
        }
        return d.length;
    }

    /** Start (in seconds) of the last key frame starting at or before sec. */
    static double syncTimeAtOrBefore(Track t, double sec) {
        long[] d = t.getSampleDurations(), sync = t.getSyncSamples(); // sync: 1-based sample numbers
        double ts = t.getTrackMetaData().getTimescale(), best = 0;
        long time = 0;
        for (int i = 0, k = 0; i < d.length && time / ts <= sec + 1e-6; time += d[i++]) {
            if (k < sync.length && sync[k] == i + 1) {
                best = time / ts;
                k++;
            }
        }
        return best;
    }
}
