/*
 * Template for the vault's batch operations. onPreExecute shows the dialog on the main thread.
 * doInBackground calls the subclass's process() once per item, in list order. onPostExecute closes
 * the dialog and calls onDone, which subclasses may override to replace the default callback.
 */
package app.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.midatec.folderlocker.R;

import app.model.FileItem;
import app.ui.ExternalStorageActivity;

import java.util.ArrayList;

/**
 * Runs a file operation on the given items off the main thread behind a progress dialog, then
 * tells the screen through onTaskComplete().
 */
abstract class FileTask extends AsyncTask<Void, Void, Void> {
    protected final ExternalStorageActivity activity;
    protected final ArrayList<FileItem> items;
    private ProgressDialog progressDialog;

    FileTask(ExternalStorageActivity activity, ArrayList<FileItem> items) {
        this.activity = activity;
        // a copy, since the screen clears its selection list when the task ends
        this.items = new ArrayList<>(items);
    }

    /**
     * Runs on the background thread, one item per call, so it must not touch views.
     */
    protected abstract void process(FileItem item);

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.loading));
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (FileItem item : items) {
            process(item);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (progressDialog.isShowing()) progressDialog.dismiss();
        onDone();
    }

    protected void onDone() {
        activity.onTaskComplete();
    }
}
