package operations

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.core.FileDeleter
import files.FileBean
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Copies vault entries (files or folders) into another vault folder under their stored names;
 * starts on construction and calls onDone on the main thread when every entry is handled.
 */
class CopyFilesTask(
    activity: AppCompatActivity,
    files: List<FileBean>,
    destination: String,
    onDone: () -> Unit
) {
    init {
        val sources = ArrayList(files)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                sources.forEach { transfer(File(it.path), destination, false) }
            }
            onDone()
        }
    }

    companion object {
        /** Copies or moves source into the folder destination; a failed entry is logged and skipped. */
        fun transfer(source: File, destination: String, move: Boolean): Boolean {
            val target = File(destination, source.name)
            return try {
                if (move && source.renameTo(target)) return true
                source.copyRecursively(target)
                if (move) FileDeleter().delete(source)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }
}
