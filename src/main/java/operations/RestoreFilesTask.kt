/*
 * Snapshots the list and passes each entry's path in order to UnlockFilesTask.unlock on the IO
 * dispatcher. It then calls onDone on the main thread.
 */
package operations

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.task.UnlockFilesTask
import files.FileBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Brings vault entries back out of the vault under their shown names, as app.task.UnlockFilesTask
 * does; starts on construction and calls onDone on the main thread.
 */
class RestoreFilesTask(activity: AppCompatActivity, files: List<FileBean>, onDone: () -> Unit) {
    init {
        val sources = ArrayList(files)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                sources.forEach { UnlockFilesTask.unlock(activity, it.path) }
            }
            // Tied to lifecycleScope, so a destroyed activity cancels the job before onDone runs.
            onDone()
        }
    }
}
