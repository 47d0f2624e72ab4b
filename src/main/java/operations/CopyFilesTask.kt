/*
 * Snapshots the list and copies each entry on the IO dispatcher inside the activity's
 * lifecycleScope. It then returns to the main thread for onDone.
 */
package operations

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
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
                sources.forEach {
                    val source = File(it.path)
                    // a folder is copied with everything in it; a failed entry is skipped
                    runCatching { source.copyRecursively(File(destination, source.name)) }
                }
            }
            // If the activity is destroyed first, lifecycleScope is cancelled and onDone is not
            // reached.
            onDone()
        }
    }
}
