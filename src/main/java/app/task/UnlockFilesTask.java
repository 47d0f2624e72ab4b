/*
 * process() hands each item's stored path to the static unlock, which maps it to its place outside
 * the vault and moves it with moveOut. Both are static, so code without a FileTask can reuse them.
 */
package app.task;

import android.app.Activity;

import app.core.CharSubstitution;
import app.core.LockFiles;
import app.model.FileItem;
import app.ui.ExternalStorageActivity;
import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Brings the items out of the vault onto the same storage: an item stored at
 * root/.folderLockEncryptedFiles/importantFiles/R1/R2/Folder/... goes to root/Folder/..., every
 * name in its display form.
 */
public class UnlockFilesTask extends FileTask {
    private static final String VAULT = "/.folderLockEncryptedFiles/importantFiles/";

    public UnlockFilesTask(ExternalStorageActivity activity, ArrayList<FileItem> items) {
        super(activity, items);
    }

    @Override
    protected void process(FileItem item) {
        unlock(activity, item.getFilePath());
    }

    /** Unlocks the one stored path; the Kotlin screens' restore runs this too. */
    public static void unlock(Activity activity, String path) {
        int index = path.indexOf(VAULT);
        if (index < 0) return;
        // Example: for root/.folderLockEncryptedFiles/importantFiles/R1/R2/A/b the segments are
        // R1, R2, A and b, and the loop builds root followed by the encoded forms of A and b.
        String[] segments = path.substring(index + VAULT.length()).split("/");
        // the first two segments are the random levels above the locked folder
        StringBuilder dest = new StringBuilder(path.substring(0, index));
        for (int i = 2; i < segments.length; i++) {
            dest.append('/').append(CharSubstitution.encode(segments[i]));
        }
        moveOut(activity, new File(path), new File(dest.toString()));
    }

    private static void moveOut(Activity activity, File src, File dest) {
        File[] children = src.listFiles();
        if (children != null) {
            for (File child : children) {
                moveOut(activity, child, new File(dest, CharSubstitution.encode(child.getName())));
            }
            // After the children have moved, the folder itself is made at its destination, which
            // also covers an empty folder, and then the stored folder is deleted.
            FileUtils.makeDirectory(dest);
            src.delete();
        } else if (FileUtils.moveFile(src, dest)) {
            LockFiles.scanMedia(activity, dest.getPath());
        }
    }
}
