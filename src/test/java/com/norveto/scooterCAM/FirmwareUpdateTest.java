/*
 * Drives UpgradActivity's firmware update against the CameraServer. Setup waits until the status
 * line offers a new version. A tap on the update button uploads the bundled package, and the first
 * test then checks the bytes the camera got, each status text shown on the way, the progress
 * dialog, the toast, and the end of the activity's TCP thread. The second test checks three
 * refusals in turn: already the latest, a full SD card, and an error reply to the upgrade request.
 * Each shows a status and sends no POST.
 */
package com.norveto.scooterCAM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import camerastub.CameraServer;

/** Firmware update on the settings screen and the camera's refusals. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    private CameraServer camera;
    private UpgradActivity activity;
    private TextView status;

    @Before
    public void setUp() {
        camera = TestSupport.freshStart();
        // Sets the camera's update delay to 800 ms before the activity opens.
        camera.setUpdateDelayMs(800);
        activity = Robolectric.buildActivity(UpgradActivity.class).setup().get();
        status = activity.findViewById(R.id.currentversion);
        // Every test starts only once the screen has offered an update, so the button tap has
        // something to act on.
        TestSupport.waitFor("an update offered", () -> status.getText().toString().startsWith("New version"));
    }

    @Test
    public void uploadsTheBundledPackageAndShowsTheNewVersion() throws Exception {
        List<String> shown = new ArrayList<>();
        // The status line is overwritten as the upload goes on, so a watcher records every text;
        // the final wait would see only the last one.
        status.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        activity.findViewById(R.id.btnUpdateCam).performClick();
        TestSupport.waitFor("the new version", () -> status.getText().toString().equals("Camera version: 0.2.9.0.20230612"));

        byte[] bundled;
        // The bytes the camera received must match the package bundled in the app's assets.
        try (InputStream in = activity.getAssets().open("SD_S12A_0.2.9.0.20230612.sw")) {
            bundled = in.readAllBytes();
        }
        assertArrayEquals(bundled, camera.lastUpload());
        assertEquals("0.2.9.0.20230612", camera.getVersion());
        // At least one progress text of the form "Uploading: N%" must have appeared.
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.matches("Uploading: \\d+%")));
        assertTrue(shown.toString(), shown.containsAll(List.of("Starting upload",
                "Upload finished, waiting for the camera", "File uploaded, the camera is upgrading", "Upgrade finished")));
        // The latest dialog is the upload's ProgressDialog, and by now it is dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertFalse(dialog.isShowing());
        assertEquals("Upgrade finished", ShadowToast.getTextOfLatestToast());
        // Once finished, the activity sends "TCP stopsendMSG", and its mTcpThread must end within
        // two seconds.
        assertTrue(camera.awaitRequest("TCP stopsendMSG", 2000));
        Thread tcp = activity.mTcpThread;
        tcp.join(2000);
        assertFalse("status thread still running", tcp.isAlive());
    }

    @Test
    public void refusedRequestsUploadNothingAndAllowAnotherTry() {
        // The camera changes stack up: each one stays in effect for the following taps on the same
        // activity.
        camera.setVersion("0.2.9.0.20230612");
        expectStatus("This is the latest version");
        camera.setVersion("0.2.8.0.20230101");
        camera.setSdStatus(0);
        expectStatus("Not enough memory on the camera's SD card");
        camera.setForcedUpgradeReply("Error: -1\n");
        expectStatus("Upgrade request failed");
        // None of the refusals led to an upload or to any POST request.
        assertNull(camera.lastUpload());
        assertFalse(camera.requests().stream().anyMatch(r -> r.startsWith("POST")));
    }

    /**
     * Taps update and waits for the exact status; reusing one activity for each call shows that a
     * refusal leaves another try open.
     */
    private void expectStatus(String expected) {
        activity.findViewById(R.id.btnUpdateCam).performClick();
        TestSupport.waitFor(expected, () -> status.getText().toString().equals(expected));
    }
}
