/*
 * For each path, picks a target folder, makes sure it exists, and hands the entry to move under
 * its CharSubstitution.decode name; move recurses into folders. All work runs on the IO
 * dispatcher, and the failure count becomes onDone's flag on the main thread.
 */
package transfer

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.core.CharSubstitution
import app.core.RandomNameUtils
import app.util.FileUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import storage.StorageHelper

/**
 * Moves the picked files or folders into the vault under their stored (substituted) names: into
 * subParentFolder when one is given (a locked folder or a folder in it), else each as a new locked
 * folder, root/.folderLockEncryptedFiles/importantFiles/R1/R2/name, on the storage the path lies
 * on. onDone gets true when some entry could not be moved.
 */
class FileTransferTask(
    activity: AppCompatActivity,
    paths: List<String>,
    subParentFolder: String,
    onDone: (Boolean) -> Unit
) {
    init {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            val failed = withContext(Dispatchers.IO) {
                paths.count { path ->
                    val source = File(path)
                    val folder = if (subParentFolder.isNotEmpty()) File(subParentFolder) else newFolderParent(activity, path)
                    // An entry fails when its folder can be neither found nor made (move is then
                    // skipped) or when move returns false. Three paths with one refusal count 1,
                    // so onDone(true).
                    !(folder.isDirectory || folder.mkdirs()) || !move(source, File(folder, CharSubstitution.decode(source.name)))
                } > 0
            }
            onDone(failed)
        }
    }

    private fun newFolderParent(activity: AppCompatActivity, path: String): File {
        // The trailing slash keeps a root from claiming a longer sibling: a root /storage/emu
        // would not match /storage/emulated/x. A path under no root falls back to the phone path.
        val root = StorageHelper.getStorageRoots(activity).firstOrNull { path.startsWith("$it/") }
            ?: StorageHelper.phonePath(activity)
        val base = File("$root/.folderLockEncryptedFiles/importantFiles")
        FileUtils.makeDirectory(base)
        var randomPath = RandomNameUtils.pickRandomFilePath(base.path)
        // Loops until pickRandomFilePath gives at least two non-empty parts joined by a slash,
        // calling createTempFolders between tries.
        while (!randomPath.matches(Regex(".+/.+"))) {
            RandomNameUtils.createTempFolders(base)
            randomPath = RandomNameUtils.pickRandomFilePath(base.path)
        }
        return File(base, randomPath)
    }

    /** A folder's entries take their stored names too; an existing target is left alone. */
    private fun move(source: File, target: File): Boolean {
        // A folder moved onto an existing folder merges entry by entry; any other existing target
        // is refused.
        if (target.exists() && !(source.isDirectory && target.isDirectory)) return false
        if (source.isDirectory) {
            target.mkdirs()
            val moved = source.listFiles().orEmpty().all { move(it, File(target, CharSubstitution.decode(it.name))) }
            return moved && source.delete()
        }
        // renameTo can fail, for instance across volumes, so FileUtils.moveFile is tried next.
        return source.renameTo(target) || FileUtils.moveFile(source, target)
    }
}
