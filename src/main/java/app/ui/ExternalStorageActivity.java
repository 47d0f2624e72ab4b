/*
 * onCreate refreshes the writable-root state before any action. checkExternalStorage guards each
 * file action on a removable volume, and onActivityResult stores the tree access the user grants.
 * Screens override onTaskComplete to react when a task ends.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.util.StoragePrefs;
import app.util.StorageUtils;

/**
 * Base of the vault screens: write access to a removable volume (SD card) and the end of the file
 * tasks (app.task), which call onTaskComplete().
 */
public class ExternalStorageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StorageUtils.refreshWritableRoots(this, prefs);
    }

    /**
     * True when the action on path must stop: the path lies on the volume that failed the write
     * test and no folder-tree access was granted yet. The access dialog is then shown.
     */
    public boolean checkExternalStorage(String path) {
        String root = StoragePrefs.getStorageTestRoot();
        // A plain prefix test: with test root /mnt/sd and no grant, an action on /mnt/sd/Photos
        // stops here, while a path elsewhere goes ahead.
        if (root.length() > 0 && path.startsWith(root) && !StoragePrefs.hasExternalStoragePermission()) {
            // The dialog leads to another screen, so the lock flag is cleared to keep that pause
            // from closing this one.
            lockOnPause = false;
            StorageUtils.showSdCardAccessDialog(this);
            return true;
        }
        return false;
    }

    /** Called when a file task has finished. */
    public void onTaskComplete() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the folder-tree picker opened by StorageUtils.showSdCardAccessDialog
        if (requestCode == 42 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri treeUri = data.getData();
            // Taking the grant as persistable keeps read and write access to the tree after the
            // app restarts; the two preferences record the granted tree.
            getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            prefs.edit().putString("storage_test_external_uri", treeUri.toString())
                    .putBoolean("storage_test_external_storage_permission", true).apply();
        } else if (resultCode == 1234) {
            // a screen closed by the lock closes this one too
            setResult(1234, new Intent());
            finish();
        }
    }
}
