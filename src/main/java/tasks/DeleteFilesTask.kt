/*
 * Snapshots the targets and deletes them in order on the IO dispatcher with one shared
 * FileDeleter. It then calls onDone on the main thread.
 */
package tasks

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.core.FileDeleter
import files.FileBean
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Deletes vault entries (files or whole folders) with app.core.FileDeleter; starts on construction
 * and calls onDone on the main thread.
 */
class DeleteFilesTask(activity: AppCompatActivity, files: List<FileBean>, onDone: () -> Unit) {
    init {
        val targets = ArrayList(files)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                val deleter = FileDeleter()
                targets.forEach { deleter.delete(File(it.path)) }
            }
            // If the activity is destroyed first, lifecycleScope is cancelled and onDone is
            // skipped.
            onDone()
        }
    }
}
