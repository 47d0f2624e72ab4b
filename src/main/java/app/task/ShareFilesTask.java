/*
 * process() runs on the background thread and collects a file Uri for each copy that succeeded.
 * onDone runs on the main thread after the dialog closes and builds one share intent from them
 * instead of calling onTaskComplete.
 */
package app.task;

import android.content.Intent;
import android.net.Uri;

import app.core.LockFiles;
import app.model.FileItem;
import app.ui.ExternalStorageActivity;
import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Copies the files into LockFiles.SHARE_DIR under their display names and sends them with a
 * share intent. Folders are skipped.
 */
public class ShareFilesTask extends FileTask {
    private final ArrayList<Uri> uris = new ArrayList<>();

    public ShareFilesTask(ExternalStorageActivity activity, ArrayList<FileItem> items) {
        super(activity, items);
    }

    @Override
    protected void process(FileItem item) {
        File dest = new File(LockFiles.SHARE_DIR, item.getName());
        // The checks stop at the first false, so a folder or a missing path is skipped before
        // anything is created or copied.
        if (new File(item.getFilePath()).isFile() && FileUtils.makeDirectory(dest.getParentFile())
                && FileUtils.copyFileLogged(item.getFilePath(), dest.getPath())) {
            uris.add(Uri.fromFile(dest));
        }
    }

    @Override
    protected void onDone() {
        if (uris.isEmpty()) return;
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("*/*");
        // The share sheet pauses this screen; clearing the flag keeps that pause from closing it.
        activity.lockOnPause = false;
        activity.startActivity(intent);
    }
}
