/*
 * Snapshots the list, moves each entry in turn with FileUtils.moveFile on the IO dispatcher, then
 * returns to the main thread for onDone.
 */
package operations

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.util.FileUtils
import files.FileBean
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Moves vault entries into another vault folder under their stored names, as
 * app.task.MoveFilesTask does; starts on construction and calls onDone on the main
 * thread when every entry is handled.
 */
class MoveFilesTask(
    activity: AppCompatActivity,
    files: List<FileBean>,
    destination: String,
    onDone: () -> Unit
) {
    init {
        val sources = ArrayList(files)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                sources.forEach {
                    val source = File(it.path)
                    // The target keeps the source's own name, so a stored name stays stored in the
                    // new folder.
                    FileUtils.moveFile(source, File(destination, source.name))
                }
            }
            onDone()
        }
    }
}
