/*
 * Per-item step of a move batch: each item keeps its stored file name and goes under the
 * destination folder, by rename or by copy and delete through FileUtils.moveFile.
 */
package app.task;

import app.model.FileItem;
import app.ui.ExternalStorageActivity;
import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

/** Moves the items, under their stored names, into another folder of the vault. */
public class MoveFilesTask extends FileTask {
    private final String destination;

    public MoveFilesTask(ExternalStorageActivity activity, ArrayList<FileItem> items, String destination) {
        super(activity, items);
        this.destination = destination;
    }

    @Override
    protected void process(FileItem item) {
        File src = new File(item.getFilePath());
        FileUtils.moveFile(src, new File(destination, src.getName()));
    }
}
