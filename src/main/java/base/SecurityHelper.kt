package base

import app.ui.ExternalStorageActivity

/** Write access to a storage root that refused the write test (a removable card). */
object SecurityHelper {
    /** True when the access dialog had to be shown for path; the caller then stops. */
    fun requiresStorageAccess(activity: ExternalStorageActivity, path: String) = activity.checkExternalStorage(path)
}
