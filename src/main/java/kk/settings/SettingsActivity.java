/*
 * Hosts the settings screen and handles the camera permission it may need. On creation it sets up
 * the toolbar with the settings title and puts a PreferencesFragment in its container.
 * requestCameraPermission stores a callback in permissionCallback and either runs it at once or
 * asks the system for camera access. onRequestPermissionsResult then runs that stored callback
 * when access is granted, or shows a dialog whose action asks again with the same callback.
 */
package kk.settings;

import kotlin.Unit;

import fragments.PreferencesFragment;

import kotlin.jvm.functions.Function0;

import logging.Logger;

import utils.ActivityUtils;

import base.BaseActivity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class SettingsActivity extends BaseActivity {

    /**
     * Marks this activity's camera request so onRequestPermissionsResult can tell its result apart
     * from any other request code.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE_SETTINGS = 2001;

    /**
     * Replaced on every requestCameraPermission call and may be null, in which case a grant only
     * logs.
     */
    private Function0<Unit> permissionCallback; // Run once the camera permission request is resolved

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        styleActionBar(getSupportActionBar());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.app_settings);
        }

        // replace removes any fragment already in the settingsFragment container before adding the
        // new PreferencesFragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settingsFragment, new PreferencesFragment())
                .commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE_SETTINGS) {
            // An empty result array, as when the request is interrupted, counts as a denial. Only
            // the first entry is checked because the request asks for CAMERA alone.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Logger.Companion.log("Permission Denied");

                String deniedMessage = getString(R.string.camera_permission_denied);
                String rationaleMessage = "App needs camera permission to capture intruder photo who attempts to access with a wrong password";

                // Asks for the permission again, keeping the stored callback
                final class RetryPermissionRequest implements Function0<Unit> {
                    public final void retry() {
                        // Reads permissionCallback when retry runs, so each denial can lead to
                        // another dialog until access is granted.
                        requestCameraPermission(permissionCallback);
                    }

                    @Override
                    public Unit invoke() {
                        retry();
                        return Unit.INSTANCE;
                    }
                }

                ActivityUtils.showPermissionDeniedDialog(this, deniedMessage, rationaleMessage, "Grant permission", new RetryPermissionRequest());
            } else {
                Logger.Companion.log("Permission Granted");
                // Copied to a local so the null check and the call use the same reference.
                Function0<Unit> callback = permissionCallback;
                if (callback != null) {
                    callback.invoke();
                }
            }
        }
    }

    public final void requestCameraPermission(Function0<Unit> callback) {
        permissionCallback = callback;
        // When intruder capture is off, no camera access is needed, so the callback runs at once.
        if (ActivityUtils.isIntruderCaptureEnabled(this)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Asking shows a system dialog that pauses and resumes this activity, so
                // lock-on-pause is switched off before the request.
                setLockOnPause(false);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE_SETTINGS);
            } else {
                // Access is already held, so no request is made.
                if (callback != null) callback.invoke();
            }
        } else if (callback != null) callback.invoke();
    }
}
