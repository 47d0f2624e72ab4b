/*
 * Runs once for each new locked folder. doInBackground builds the path off the main thread, and
 * onPostExecute tells the screen, so the screen can refresh after the folder exists.
 */
package app.task;

import android.os.AsyncTask;

import app.core.CharSubstitution;
import app.core.RandomNameUtils;
import app.ui.ExternalStorageActivity;
import app.util.FileUtils;

import java.io.File;

/**
 * Creates a locked folder: root/.folderLockEncryptedFiles/importantFiles/R1/R2/stored name, where
 * R1/R2 are random folders (made the first time) and the stored name is the substituted form of
 * the typed name.
 */
public class PrepareVaultTask extends AsyncTask<Void, Void, Void> {
    private final ExternalStorageActivity activity;
    private final String folderName;
    private final String rootPath;

    public PrepareVaultTask(ExternalStorageActivity activity, String folderName, String rootPath) {
        this.activity = activity;
        this.folderName = folderName;
        this.rootPath = rootPath;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        File base = new File(rootPath + "/.folderLockEncryptedFiles/importantFiles");
        FileUtils.makeDirectory(base);
        String randomPath = RandomNameUtils.pickRandomFilePath(base.getPath());
        // both random levels are needed; the first run fills the vault with them, unless it can't be written
        while (!randomPath.matches(".+/.+") && base.canWrite()) {
            RandomNameUtils.createTempFolders(base);
            randomPath = RandomNameUtils.pickRandomFilePath(base.getPath());
        }
        // makeDirectory also creates any missing levels between base and the stored name, and it
        // counts an existing folder as success.
        FileUtils.makeDirectory(new File(base, randomPath + "/" + CharSubstitution.decode(folderName)));
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.onTaskComplete();
    }
}
