package com.norveto.scooterCAM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import camerastub.CameraServer;

/** The settings screen: versions, date-stamp and audio switches, Wi-Fi password. */
@RunWith(RobolectricTestRunner.class)
public class UpgradActivityTest {
    private CameraServer camera;

    @Before
    public void setUp() {
        camera = TestSupport.freshStart();
    }

    @Test
    public void showsCameraVersionNewerFirmwareAndAppVersion() {
        UpgradActivity a = open();
        TestSupport.waitFor("camera version", () -> "0.2.8.0".equals(text(a, R.id.cameraversion)));
        assertEquals("New version available: 0.2.9.0", text(a, R.id.currentversion));
        assertTrue(a.findViewById(R.id.btnUpdateCam).isEnabled());
        // The app's own version is shown as "V1.3.2".
        assertEquals("V1.3.2", text(a, R.id.uavversion));
    }

    @Test
    public void currentCameraIsShownUpToDateAndCannotUpdate() {
        // When the camera already runs the offered version, the status says it is up to date and
        // the update button is disabled.
        camera.setVersion("0.2.9.0.20230612");
        UpgradActivity a = open();
        TestSupport.waitFor("camera version", () -> "0.2.9.0".equals(text(a, R.id.cameraversion)));
        assertEquals("The camera firmware is up to date", text(a, R.id.currentversion));
        assertFalse(a.findViewById(R.id.btnUpdateCam).isEnabled());
    }

    @Test
    public void switchesShowAndSetDateStampAndAudio() {
        UpgradActivity a = open();
        Switch time = a.findViewById(R.id.time_show_switch);
        Switch audio = a.findViewById(R.id.audio_open_switch);
        // Both switches start checked once the camera's settings are read.
        TestSupport.waitFor("switches read from the camera", () -> time.isChecked() && audio.isChecked());

        // Each click toggles one setting on the camera. Turning the date stamp back on leaves
        // audio off, so the switches act independently.
        time.performClick();
        TestSupport.waitFor("date stamp off", () -> camera.getOsd() == 0);
        audio.performClick();
        TestSupport.waitFor("audio off", () -> camera.getAudio() == 0);
        time.performClick();
        TestSupport.waitFor("date stamp on again", () -> camera.getOsd() == 1 && time.isChecked());
        assertFalse(audio.isChecked());
        assertEquals(0, camera.getAudio());
    }

    @Test
    public void changesTheWifiPassword() {
        UpgradActivity a = open();
        // "12345678" is the camera's default password, so this change is accepted.
        expectToast(a, "12345678", "abcdefgh", "abcdefgh", "Password changed, reconnect to the camera's Wi-Fi");
        assertEquals("abcdefgh", camera.getWifiPassword());
    }

    @Test
    public void passwordRulesKeepTheOldPassword() {
        UpgradActivity a = open();
        // A seven-character password is refused before any getwifi request, so the length rule is
        // checked on the phone.
        expectToast(a, "12345678", "abcdefg", "abcdefg", "The passwords must be 8 characters long");
        assertFalse(String.valueOf(camera.requests()), camera.requests().stream().anyMatch(r -> r.contains("getwifi")));
        // A wrong old password is caught, and so are new passwords that don't match.
        expectToast(a, "87654321", "abcdefgh", "abcdefgh", "The old password is wrong");
        expectToast(a, "12345678", "abcdefgh", "abcdefgX", "The new passwords do not match");
        // No setwifi request is sent for any refused attempt, so the camera keeps its old
        // password.
        assertEquals("12345678", camera.getWifiPassword());
        assertFalse(camera.requests().stream().anyMatch(r -> r.contains("setwifi")));
    }

    private UpgradActivity open() {
        return Robolectric.buildActivity(UpgradActivity.class).setup().get();
    }

    private static String text(UpgradActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types the three fields, taps the change button and waits for the expected toast. */
    private void expectToast(UpgradActivity a, String old, String fresh, String confirm, String expected) {
        // Clearing toasts first keeps an earlier toast from satisfying this wait.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.old_password_edittext)).setText(old);
        ((EditText) a.findViewById(R.id.password_edittext)).setText(fresh);
        ((EditText) a.findViewById(R.id.confirm_password_edittext)).setText(confirm);
        ((Button) a.findViewById(R.id.sure_modify_password_bt)).performClick();
        TestSupport.waitFor(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }
}
