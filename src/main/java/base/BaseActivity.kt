/*
 * Gives Kotlin screens shared plumbing: one result launcher whose callback is swapped per launch,
 * the lock flag that onPause checks and resets, storage checks before transfers, and helpers that
 * open, share, restore, delete, sort and rename locked files. A screen that starts another clears
 * the flag, starts it through launchForResult, and in the callback either takes the data or passes
 * the code to handleResultCode, so 1234 climbs back through every open screen. Names pass through
 * FileNameUtils.decryptName on the way to the user and through CharSubstitution.decode on the way
 * back.
 */
package base

import android.content.Intent
import android.text.Spanned
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.core.CharSubstitution
import app.util.FileUtils
import app.core.LockFiles
import app.model.FileItem
import app.task.ShareFilesTask
import app.ui.ExternalStorageActivity
import operations.RestoreFilesTask
import tasks.DeleteFilesTask
import com.midatec.folderlocker.R
import files.AppPreferences
import files.FileBean
import files.FileNameUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.ActivityUtils
import files.MediaItem

/**
 * Base of the Kotlin screens. Like the Java screens, a pause that was not announced (the lock
 * flag still set) closes the screen with result 1234, which closes its callers in turn; a screen
 * clears the flag (setLockOnPause(false)) just before it opens its own screens
 * or shows an ad.
 */
open class BaseActivity : ExternalStorageActivity() {
    /**
     * There is only one callback slot. A second launchForResult before the first result arrives
     * replaces the handler, and the first result then reaches the newer callback.
     */
    private var resultCallback: ((ActivityResult) -> Unit)? = null
    /**
     * Registered while the activity is constructed, because the activity result API needs
     * registration before the activity starts. The lambda forwards each result to whichever
     * callback is current.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        resultCallback?.invoke(it)
    }

    fun setLockOnPause(lock: Boolean) {
        lockOnPause = lock
    }

    override fun onPause() {
        super.onPause()
        if (lockOnPause) {
            setResult(1234, Intent())
            finish()
        }
        // The flag goes back to true after every pause, so setLockOnPause(false) only spares the
        // very next pause.
        lockOnPause = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow takes the same path as the back key, including any
        // handleBackPressed override.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back presses funnel into handleBackPressed, so a subclass overrides that one method.
     */
    override fun onBackPressed() = handleBackPressed()

    /** Back; a screen overrides handleBackPressed. */
    open fun handleBackPressed() = super.onBackPressed()

    open fun exitPlayer() = finish()

    fun launchForResult(intent: Intent, onResult: (ActivityResult) -> Unit) {
        resultCallback = onResult
        resultLauncher.launch(intent)
    }

    /** A screen closed by the lock (1234) closes this one too. */
    fun handleResultCode(resultCode: Int) {
        // Any other code is ignored here, so a caller that wants other results must check them
        // before calling this.
        if (resultCode == 1234) {
            setResult(1234, Intent())
            finish()
        }
    }

    /**
     * onGranted runs only when checkExternalStorage returns false for the path. A true result
     * returns without calling it.
     */
    fun requestWriteAccess(path: String, onGranted: () -> Unit) {
        if (!checkExternalStorage(path)) onGranted()
    }

    /** Runs onReady when both the picked path and the vault it goes to can be written. */
    fun checkBeforeTransfer(path: String, currentSubParent: String, onReady: () -> Unit) {
        // The picked path is checked first. With path checking false and currentSubParent "", the
        // second check is skipped and onReady runs. A true result from either check stops before
        // onReady.
        if (checkExternalStorage(path)) return
        if (currentSubParent.isNotEmpty() && checkExternalStorage(currentSubParent)) return
        onReady()
    }

    /**
     * Only the first item's path is checked, and an empty list throws IndexOutOfBoundsException.
     */
    fun checkBeforeTransfer(items: List<MediaItem>, currentSubParent: String, onReady: () -> Unit) =
        checkBeforeTransfer(items[0].path, currentSubParent, onReady)

    /** Lets the user pick a locked folder; onChosen gets its stored path and its shown path. */
    fun pickFolder(isMove: Boolean, onChosen: (String, String) -> Unit) {
        // Cleared so the pause caused by opening the chooser does not close this screen.
        setLockOnPause(false)
        launchForResult(Intent().setClassName(this, "kk.main.LockedDirChooserActivity")) {
            val data = it.data
            // 7755 marks a chosen folder. Any other code, 1234 included, goes to handleResultCode,
            // and a missing extra becomes an empty string.
            if (it.resultCode == 7755 && data != null) {
                onChosen(data.getStringExtra("selected_folder_original_path") ?: "",
                    data.getStringExtra("selected_folder_readable_path") ?: "")
            } else handleResultCode(it.resultCode)
        }
    }

    /**
     * Example: readablePath "Docs", count 3 and isMove true give "Sure? you want to move 3 items,
     * to Docs?", with "move 3 items" and "Docs?" in blue.
     */
    fun buildTransferMessage(readablePath: String, count: Int, isMove: Boolean): Spanned =
        ActivityUtils.fromHtml("Sure? you want to <font color='#0000FF'> " + (if (isMove) "move " else "copy ") + count +
                " items</font>, to <font color='#0000FF'>" + readablePath + "?</font>")

    /** The thumbnail (or with showThumbnails false just the icon) of the file's kind. */
    fun loadThumbnail(fileBean: FileBean, imageView: ImageView, iconView: ImageView?, showThumbnails: Boolean) {
        if (showThumbnails) {
            // Passes the stored path and the icon of the file's kind to the four-argument
            // overload.
            loadThumbnail(fileBean.path, fileBean.iconRes, imageView, iconView)
        } else {
            // Without thumbnails the separate icon view is hidden and the kind's icon fills the
            // main view.
            iconView?.visibility = View.GONE
            imageView.setImageResource(fileBean.iconRes)
        }
    }

    /** Copies a locked file under its shown name into the share folder and opens it with an outside app. */
    fun openFile(fileBean: FileBean) {
        // Cleared because the outside app that opens the file will pause this screen.
        setLockOnPause(false)
        lifecycleScope.launch(Dispatchers.Main) {
            val dest = File(LockFiles.SHARE_DIR, FileNameUtils.decryptName(fileBean.name))
            withContext(Dispatchers.IO) {
                // The copy runs on the IO dispatcher, and only when makeDirectory returns true for
                // the share folder. Otherwise nothing is copied, but the open call below still
                // runs.
                if (FileUtils.makeDirectory(dest.parentFile)) FileUtils.copyFileLogged(fileBean.path, dest.path)
            }
            // Runs on Main after withContext returns, so the copy has finished before the path is
            // handed over.
            app.core.FileTypeUtils.openFile(this@BaseActivity, dest.path)
        }
    }

    /** Shares the files under their shown names with app.task.ShareFilesTask. */
    fun shareFiles(files: List<FileBean>, onDone: (() -> Unit)? = null) {
        // Each FileItem pairs the shown name with the stored path, so the shared copy carries the
        // readable name.
        val items = files.mapTo(ArrayList()) {
            FileItem().apply { name = FileNameUtils.decryptName(it.name); filePath = it.path }
        }
        ShareFilesTask(this, items).execute()
        // onDone is called as soon as execute() returns, not when sharing finishes.
        onDone?.invoke()
    }

    /** Brings the files back out of the vault under their shown names (operations.RestoreFilesTask). */
    fun exportFiles(files: List<FileBean>, onDone: (() -> Unit)? = null) {
        // A null onDone becomes a lambda that does nothing, so the task always gets a callback.
        RestoreFilesTask(this, files) { onDone?.invoke() }
    }

    fun deleteFiles(files: List<FileBean>, onDone: () -> Unit) {
        DeleteFilesTask(this, files, onDone)
    }

    /** Asks for the sort order (kept in the sort setting) and calls onSorted when it is chosen. */
    fun showSortDialog(onSorted: () -> Unit) {
        // The order matches the stored sort index: 0 name A-Z, 1 name Z-A, 2 date old to new, 3
        // date new to old. getSortMode's value marks the checked row.
        val names = arrayOf(getString(R.string.sort_name_a_to_z), getString(R.string.sort_name_z_to_a),
            getString(R.string.sort_date_old_to_new), getString(R.string.sort_date_new_to_old))
        AlertDialog.Builder(this).setTitle(R.string.sort_options)
            .setSingleChoiceItems(names, AppPreferences.getSortMode(this)) { dialog, which ->
                AppPreferences.setSortMode(this, which)
                dialog.dismiss()
                onSorted()
            }.show()
    }

    /** Renames a locked file or folder; the new shown name is stored in its substituted form. */
    fun showRenameDialog(fileBean: FileBean, list: List<FileBean>, onRenamed: () -> Unit) {
        val input = EditText(this)
        // The field starts with the shown name, not the stored one.
        input.setText(FileNameUtils.decryptName(fileBean.name))
        AlertDialog.Builder(this).setTitle(R.string.rename).setView(input)
            .setPositiveButton(R.string.ok) { _, _ ->
                val stored = CharSubstitution.decode(input.text.toString().trim())
                // list holds stored names and includes this file, so confirming the current name
                // unchanged shows the name_exists toast. The dialog closes either way.
                if (stored.isEmpty() || list.any { it.name == stored }) {
                    ActivityUtils.showToast(this, getString(R.string.name_exists))
                } else if (File(fileBean.path).renameTo(File(File(fileBean.path).parent, stored))) {
                    onRenamed()
                }
            }.setNegativeButton(android.R.string.cancel, null).show()
    }
}
