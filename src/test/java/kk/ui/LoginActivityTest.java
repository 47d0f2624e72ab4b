/*
 * Drives the PIN screen under Robolectric by clicking its keypad buttons and reading its status
 * line, then checks which activity it starts. The helpers are public static so other tests in the
 * package can drive the same screen. A stored PIN is a row in the logininfo table, so it has to be
 * written before start() for the screen to ask for it. The last two tests use Vault to lay out a
 * locked folder on emulated storage, and they pass activity results up the chain by hand.
 */
package kk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.midatec.folderlocker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import app.core.DatabaseManager;
import mailapi.MailApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    public static void storePin(String pin) {
        ContentValues values = new ContentValues();
        values.put("password", pin);
        // Writes straight to the database the screen reads and skips the create-and-confirm steps.
        // With "1234" stored, a new LoginActivity asks for the PIN instead of asking to create
        // one.
        new DatabaseManager(RuntimeEnvironment.getApplication()).insertRow(values, "logininfo");
    }

    /** Types the digits on the PIN screen's keypad and lets the delayed check run. */
    public static void type(Activity activity, String digits) {
        // Each character must match a key's text exactly, as in "1234" or "DEL". Any other
        // character makes findButton return null, and the click then throws NullPointerException.
        // With the keypad in the stubs, digits past the PIN length are ignored.
        for (char c : digits.toCharArray()) findButton(activity.findViewById(R.id.pin_lock_view), String.valueOf(c)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    public static Button findButton(View view, String text) {
        // Searches depth-first in child order and returns the first match. Visibility is not
        // checked, so the hidden blank key matches an empty text.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String message(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txtDisplay)).getText().toString();
    }

    public static void assertOpensFolderList(LoginActivity activity) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so a second call gets
        // the next intent or null. The target is compared by class name as a string.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("kk.ui.FolderLockedActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void createdPinIsStoredAndOpensFolderList() {
        LoginActivity first = start();
        assertTrue(message(first).startsWith(app.getString(R.string.create_password)));
        type(first, "1234");
        assertEquals(app.getString(R.string.re_enter_password), message(first));
        type(first, "1234");
        assertOpensFolderList(first);

        // A second screen in the same test sees the PIN that the first screen saved. It asks for
        // that PIN and accepts the same digits.
        LoginActivity second = start();
        assertEquals(app.getString(R.string.enter_password), message(second));
        type(second, "1234");
        assertOpensFolderList(second);
    }

    @Test
    public void mismatchedSecondEntryDiscardsBoth() {
        LoginActivity activity = start();
        type(activity, "1234");
        type(activity, "5678");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(message(activity).startsWith(app.getString(R.string.create_password)));
        // This shows that the mismatch dropped both entries. 5678 is taken as a new first entry
        // and the screen asks to re-enter it. It does not open the folder list as a match with the
        // 5678 typed just before.
        type(activity, "5678");
        assertEquals(app.getString(R.string.re_enter_password), message(activity));
        assertFalse(start().loadStoredPin());
    }

    @Test
    public void wrongPinShowsMessageAndPastThresholdTakesIntruderPhoto() {
        storePin("1234");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers camera 0 as front-facing with ShadowCamera, so the screen has a front camera
        // for the photo. The camera permission was granted just above.
        ShadowCamera.addCameraInfo(0, front);
        File dir = new File(Environment.getExternalStorageDirectory(), ".folderLockEncryptedFiles/intruder");

        LoginActivity activity = start();
        type(activity, "0000");
        assertEquals(app.getString(R.string.wrong_password), message(activity));
        assertFalse(dir.exists());
        type(activity, "0000");
        // The second wrong PIN passes the threshold: exactly one photo file appears, and
        // new_intruder_count in default preferences goes from 0 to 1. If no folder was made,
        // listFiles() returns null and this line throws instead of failing the assertion.
        assertEquals(1, dir.listFiles().length);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("new_intruder_count", 0));
        type(activity, "1234");
        assertOpensFolderList(activity);
    }

    @Test
    public void fingerprintUnlocksWhenEnabled() {
        storePin("1234");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("unlock_with_finger", true).commit();
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        LoginActivity activity = start();
        // The shadow hands success to the callback of the screen's pending authenticate call. The
        // screen must therefore have started listening during setup for anything to open.
        fingerprints.authenticationSucceeds();
        assertOpensFolderList(activity);
    }

    @Test
    public void forgotPinMailsStoredPinToRecoveryAddress() throws Exception {
        storePin("4321");
        LoginActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_forget_bin);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()
                .toString().equals(app.getString(R.string.no_recovery_email)));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("recoveryemail", "me@example.org").commit();
        MailApiServer server = new MailApiServer(0);
        // Points the screen's mail client at the local test server. The finally block clears the
        // property and closes the server, so later tests in the same JVM do not see them.
        System.setProperty("mail.api.url", server.url());
        try {
            shadowOf(activity).clickMenuItem(R.id.action_forget_bin);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Waits up to 100 × 50 ms, that is 5 seconds, because the send finishes on another
            // thread. If no message arrives, get(0) below throws IndexOutOfBoundsException.
            for (int i = 0; i < 100 && server.messages.isEmpty(); i++) Thread.sleep(50);
            Map<String, String> mail = server.messages.get(0);
            assertEquals("me@example.org", mail.get("to"));
            assertTrue(mail.get("bodyHtml").contains("4321"));
        } finally {
            System.clearProperty("mail.api.url");
            server.close();
        }
    }

    @Test
    public void leavingTheViewerOverTheGridClosesEveryScreenDownToTheFolderList() throws Exception {
        Vault.setUp();
        Vault.folder("A", "a.jpg");
        FolderLockedActivity folders = Robolectric.buildActivity(FolderLockedActivity.class).setup().get();
        Vault.idle();
        shadowOf(folders).clickMenuItem(R.id.action_all_images);
        // Robolectric records started activities but launches none. Each for-result intent is
        // taken from the shadow, and the next screen is built from it by hand.
        Intent gridIntent = shadowOf(folders).getNextStartedActivityForResult().intent;
        FileGridLockedActivity grid = Robolectric.buildActivity(FileGridLockedActivity.class, gridIntent).setup().get();
        Vault.idle();
        ((RecyclerView) grid.findViewById(R.id.list)).getChildAt(0).performClick();
        Intent viewerIntent = shadowOf(grid).getNextStartedActivityForResult().intent;
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, viewerIntent).setup().pause().get();

        assertTrue(viewer.isFinishing());
        // Results are not delivered automatically either. receiveResult hands the viewer's result
        // code and data to the grid, which must then finish as well. The grid's result in turn
        // closes the folder list.
        shadowOf(grid).receiveResult(viewerIntent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertTrue(grid.isFinishing());
        shadowOf(folders).receiveResult(gridIntent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertTrue(folders.isFinishing());
    }

    @Test
    public void leavingTheFolderListAfterADeniedCameraClosesIt() throws Exception {
        Vault.setUp();
        ActivityController<FolderLockedActivity> folders = Robolectric.buildActivity(FolderLockedActivity.class).setup();
        Vault.idle();
        // Robolectric shows no permission dialog, so the denial is delivered by calling the result
        // method directly.
        folders.get().onRequestPermissionsResult(2909, new String[]{Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertTrue(folders.pause().get().isFinishing());
    }
}
