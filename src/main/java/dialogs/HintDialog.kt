/*
 * Builds the dialog and shows it from the constructor, so creating the object is the whole call.
 * OK has no listener and only dismisses the dialog.
 */
package dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.midatec.folderlocker.R

/** The one-time hint of the locked folder screen; shown as soon as it is created. */
class HintDialog(activity: Activity) {
    init {
        AlertDialog.Builder(activity)
            .setTitle(R.string.hint_title)
            .setMessage(R.string.hint_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
