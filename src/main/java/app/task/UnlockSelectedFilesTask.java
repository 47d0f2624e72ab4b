/*
 * Adds no behaviour: the progress dialog, the per-item unlock and the callback all come from
 * UnlockFilesTask and FileTask.
 */
package app.task;

import app.model.FileItem;
import app.ui.ExternalStorageActivity;

import java.util.ArrayList;

/** Unlocks the files and folders selected inside a locked folder, as UnlockFilesTask does. */
public class UnlockSelectedFilesTask extends UnlockFilesTask {
    public UnlockSelectedFilesTask(ExternalStorageActivity activity, ArrayList<FileItem> items) {
        super(activity, items);
    }
}
