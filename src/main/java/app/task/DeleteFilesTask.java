/*
 * The per-item step removes the item's path, and whole folders go through FileDeleter; FileTask
 * runs it for each item in the background and then reports to the screen.
 */
package app.task;

import app.core.FileDeleter;
import app.model.FileItem;
import app.ui.ExternalStorageActivity;

import java.io.File;
import java.util.ArrayList;

/** Deletes the items (files or whole folders) from the vault. */
public class DeleteFilesTask extends FileTask {
    public DeleteFilesTask(ExternalStorageActivity activity, ArrayList<FileItem> items) {
        super(activity, items);
    }

    @Override
    protected void process(FileItem item) {
        new FileDeleter().delete(new File(item.getFilePath()));
    }
}
