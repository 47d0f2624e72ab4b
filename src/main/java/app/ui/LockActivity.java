/*
 * Subclasses build the PIN screens on this base and call loadStoredPin after onCreate to fill
 * pinCode; failCount, lastPassword and intruderPhotoTaken are public state kept for them.
 * Fingerprint listening follows visibility, starting in onResume and cancelled in onPause. A
 * fingerprint success and any answer to the storage permission request both end in openNextScreen,
 * which replaces this screen with FolderLockedActivity.
 */
package app.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.midatec.folderlocker.R;

import app.core.DatabaseManager;
import app.mail.EmailSender;
import kk.settings_new.FingerprintAuthCallback;
import kk.ui.FolderLockedActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base of the PIN screens: the stored PIN from the logininfo table, the intruder photo, fingerprint
 * unlock, the storage permission and the forgotten-PIN mail.
 */
public class LockActivity extends BaseActivity implements FingerprintAuthCallback.FingerprintListener {
    private static final int STORAGE_PERMISSION_REQUEST = 2910;
    public String pinCode;
    public int failCount;
    public String lastPassword = "";
    // Set once an intruder photo was taken, so no further photos are taken on this screen.
    public boolean intruderPhotoTaken;
    public DatabaseManager databaseManager;
    private FingerprintAuthCallback fingerprintAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        databaseManager = new DatabaseManager(this);
    }

    /** Loads the stored PIN into pinCode; answers whether there is one. */
    public boolean loadStoredPin() {
        SQLiteDatabase db = databaseManager.dbHelper.getReadableDatabase();
        Cursor cursor = db.query("logininfo", new String[]{"password"}, null, null, null, null, null);
        // moveToLast takes the last row the query returns, so with several rows only that one
        // counts; with none, pinCode becomes null.
        pinCode = cursor.moveToLast() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        return !TextUtils.isEmpty(pinCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fingerprint unlock needs a loaded PIN, the unlock_with_finger setting and API level 23
        // or later, where FingerprintManager exists; a new callback is made on each resume.
        if (pinCode != null && prefs.getBoolean("unlock_with_finger", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager manager = getSystemService(FingerprintManager.class);
            if (manager != null) {
                fingerprintAuth = new FingerprintAuthCallback(manager, this);
                if (fingerprintAuth.isFingerprintAvailable()) fingerprintAuth.startAuthentication(null);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the sensor from listening while the screen is hidden.
        if (fingerprintAuth != null) fingerprintAuth.cancelAuthentication();
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess() {
        openNextScreen();
    }

    public void openNextScreen() {
        startActivity(new Intent(this, FolderLockedActivity.class));
        // finish() removes the PIN screen, so going back from the next screen does not return
        // here.
        finish();
    }

    /** Answers true when the permission had to be asked for; the next screen opens on the answer. */
    public boolean requestStoragePermission() {
        // Holding the write permission is enough to go on; otherwise read and write are asked for
        // together, and the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) return false;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The next screen opens on any answer to this request, granted or denied.
        if (requestCode == STORAGE_PERMISSION_REQUEST) openNextScreen();
    }

    /**
     * Takes a front-camera photo into .folderLockEncryptedFiles/intruder when the intruder_selfie
     * setting is on and the camera may be used; answers whether a photo was taken.
     */
    public boolean takeIntruderSelfie() {
        // The setting defaults to on. The camera permission must already be held, since this
        // method only checks it and does not ask for it.
        if (!prefs.getBoolean("intruder_selfie", true) || ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return false;
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The loop does not stop at a match, so with several front cameras the highest index is
        // used.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) cameraId = i;
        }
        if (cameraId < 0) return false;
        final File dir = new File(Environment.getExternalStorageDirectory(), ".folderLockEncryptedFiles/intruder");
        try {
            Camera camera = Camera.open(cameraId);
            // The old Camera API takes pictures only while a preview runs, so the preview goes to
            // an unattached SurfaceTexture and nothing appears on screen.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            // takePicture returns at once and the photo arrives later in the callback, so true
            // means the capture started, not that the file was written.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    dir.mkdirs();
                    // Naming each photo by its capture time in milliseconds keeps later photos
                    // from overwriting earlier ones.
                    try (FileOutputStream out = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".jpg"))) {
                        out.write(data);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    camera.release();
                }
            });
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** Mails the stored PIN to the recovery e-mail saved in settings. */
    public void showForgotPasswordDialog() {
        final String email = prefs.getString("recoveryemail", "");
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.forgot_password);
        // Without both a recovery address and a stored PIN, only an explanation is shown.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pinCode)) {
            builder.setMessage(R.string.no_recovery_email).setPositiveButton(R.string.got_it, null).show();
            return;
        }
        builder.setMessage(getString(R.string.send_pin_to, email))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.send, (dialog, which) -> {
                    final String body = getString(R.string.recovery_mail_body, pinCode);
                    // The mail call does network I/O, so it runs on a new thread, and the toast is
                    // posted back with runOnUiThread.
                    new Thread(() -> {
                        String answer = EmailSender.send(getString(R.string.mail_api_key), getString(R.string.mail_from),
                                getString(R.string.app_name), getString(R.string.forgot_password), body, email, "true");
                        // Success is read from the response text containing "success":true; a null
                        // answer or any other text counts as failure.
                        boolean sent = answer != null && answer.contains("\"success\":true");
                        runOnUiThread(() -> Toast.makeText(this, sent ? getString(R.string.recovery_mail_sent, email)
                                : getString(R.string.recovery_mail_failed), Toast.LENGTH_LONG).show());
                    }).start();
                }).show();
    }
}
