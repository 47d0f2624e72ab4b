/*
 * Tests the settings screens under Robolectric. Most tests build SettingsActivity, take the
 * PreferenceFragmentCompat in content_frame, click a preference by key, and check either the
 * screen it starts or the preference's own state. Robolectric only records started activities, so
 * openFromSettings reads the recorded intent and builds that screen from it. storePin, type,
 * message and start come from the static import of LoginActivityTest; start yields a
 * LoginActivity. The recovery-email test runs a local MailApiServer and hands its URL over through
 * the mail.api.url system property.
 */
package kk.settings_new;

import static kk.ui.LoginActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.midatec.folderlocker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import androidx.appcompat.app.AlertDialog;
import kk.ui.LoginActivity;
import kk.ui.PasswordChangeActivity;
import kk.ui.RecoveryEmailActivity;
import mailapi.MailApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Grants external storage read and write up front, so the screens' storage permission
        // checks pass in every test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens settings, clicks the preference and answers the screen it starts, created. */
    private <T extends Activity> T openFromSettings(String key, Class<T> screen) {
        // setup() takes the activity through create, start and resume, so the preference fragment
        // is attached before it is looked up.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        fragment.findPreference(key).performClick();
        // The preference must start its screen for a result; otherwise this returns null and the
        // next line throws a NullPointerException.
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building with the recorded intent gives the new screen the same extras settings sent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void changedPinReplacesOldOne() {
        storePin("1234");
        PasswordChangeActivity change = openFromSettings("change_pin", PasswordChangeActivity.class);
        // A wrong current PIN leaves the screen open and shows wrong_password.
        type(change, "0000");
        assertEquals(app.getString(R.string.wrong_password), message(change));
        // After the right current PIN, the new PIN is typed twice, and only then does the screen
        // finish.
        type(change, "1234");
        type(change, "5678");
        type(change, "5678");
        assertTrue(change.isFinishing());

        // A fresh login proves the change was stored: 1234 is now refused, while 5678 starts the
        // folder list.
        LoginActivity login = start();
        type(login, "1234");
        assertEquals(app.getString(R.string.wrong_password), message(login));
        type(login, "5678");
        assertEquals("kk.ui.FolderLockedActivity", shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedRecoveryEmailReceivesForgottenPin() throws Exception {
        storePin("2468");
        RecoveryEmailActivity screen = openFromSettings("recoveryemail", RecoveryEmailActivity.class);
        EditText input = screen.findViewById(R.id.recovery_email_input);
        // Saving text that is not an address keeps the screen open; only the valid address lets it
        // finish.
        input.setText("not-an-address");
        screen.findViewById(R.id.recovery_email_save).performClick();
        assertFalse(screen.isFinishing());
        input.setText("owner@example.org");
        screen.findViewById(R.id.recovery_email_save).performClick();
        assertTrue(screen.isFinishing());

        // Port 0 lets the server bind any free port; the property is set before the login screen
        // starts and cleared in finally, so other tests never see it.
        MailApiServer server = new MailApiServer(0);
        System.setProperty("mail.api.url", server.url());
        try {
            LoginActivity login = start();
            // The forget-PIN menu item opens a dialog, and its positive button triggers the send.
            shadowOf(login).clickMenuItem(R.id.action_forget_bin);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The send completes off the main looper, so this polls up to 100 × 50 ms = 5 s; if
            // nothing arrives, get(0) throws and the test fails.
            for (int i = 0; i < 100 && server.messages.isEmpty(); i++) Thread.sleep(50);
            Map<String, String> mail = server.messages.get(0);
            assertEquals("owner@example.org", mail.get("to"));
            // The mail must go to the saved address and carry the stored PIN 2468.
            assertTrue(mail.get("bodyHtml").contains("2468"));
        } finally {
            System.clearProperty("mail.api.url");
            server.close();
        }
    }

    @Test
    public void intruderPhotosListNewestFirstAndDelete() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), ".folderLockEncryptedFiles/intruder");
        dir.mkdirs();
        File older = new File(dir, "1.jpg"), newer = new File(dir, "2.jpg");
        older.createNewFile();
        newer.createNewFile();
        // Two empty files, the second given the later modification time, so the ordering check has
        // a clear winner.
        older.setLastModified(1_600_000_000_000L);
        newer.setLastModified(1_700_000_000_000L);

        IntruderViewActivity screen = openFromSettings("breakin_attempts", IntruderViewActivity.class);
        ListView list = screen.findViewById(R.id.listview1);
        // populateItems makes the ListView build its rows without a layout pass.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        // Formats with the screen's pattern under the JVM's default locale and time zone; the
        // first row must show the newer file's time.
        String newest = new SimpleDateFormat("MMM dd yyyy, hh:mm:ss a").format(new Date(newer.lastModified()));
        assertEquals(newest, ((TextView) list.getChildAt(0).findViewById(R.id.time_text)).getText().toString());

        // Deleting the first row removes only 2.jpg, and the adapter shrinks from 2 to 1.
        list.getChildAt(0).findViewById(R.id.intruder_delete).performClick();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void pauseFinishesWithLockResultUnlessOwnScreenOpened() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Pausing without opening one of its own screens finishes settings with result code 1234.
        controller.pause();
        assertTrue(controller.get().isFinishing());
        assertEquals(1234, shadowOf(controller.get()).getResultCode());

        ActivityController<SettingsActivity> second = Robolectric.buildActivity(SettingsActivity.class).setup();
        ((PreferenceFragmentCompat) second.get().getSupportFragmentManager().findFragmentById(R.id.content_frame))
                .findPreference("change_pin").performClick();
        // Once change_pin has started its screen, the same pause leaves settings running.
        second.pause();
        assertFalse(second.get().isFinishing());
    }

    @Test
    public void olderSettingsScreenOpensSamePreferences() {
        // The older settings activity hosts its fragment under settingsFragment, and its
        // change_pin key still opens PasswordChangeActivity.
        kk.settings.SettingsActivity settings = Robolectric.buildActivity(kk.settings.SettingsActivity.class).setup().get();
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settingsFragment))
                .findPreference("change_pin").performClick();
        assertEquals(PasswordChangeActivity.class.getName(),
                shadowOf(settings).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void fingerprintSwitchTurnsOnOnlyWithEnrolledFinger() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchPreference finger = ((PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame)).findPreference("unlock_with_finger");
        // Hardware alone is not enough: with no enrolled fingerprint the click leaves the switch
        // off, and after one fingerprint is enrolled the same click turns it on.
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        finger.performClick();
        assertFalse(finger.isChecked());
        fingerprints.setDefaultFingerprints(1);
        finger.performClick();
        assertTrue(finger.isChecked());
    }
}
