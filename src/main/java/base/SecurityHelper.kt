package base

import android.app.Activity
import app.util.StoragePrefs
import app.util.StorageUtils

/** Write access to a storage root that refused the write test (a removable card). */
object SecurityHelper {
    /**
     * True when path lies on the root that failed the write test and no folder access was given
     * yet; the access dialog is then shown and the caller stops.
     */
    fun requiresStorageAccess(activity: Activity, path: String): Boolean {
        val root = StoragePrefs.getStorageTestRoot()
        if (root.isNotEmpty() && path.startsWith(root) && !StoragePrefs.hasExternalStoragePermission()) {
            StorageUtils.showSdCardAccessDialog(activity)
            return true
        }
        return false
    }
}
