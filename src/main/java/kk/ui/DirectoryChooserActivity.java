/*
 * Lets the user browse the app's hidden important-files storage and pick a folder, returning its
 * real path and a readable display path to the caller. Each start runs LoadTask with no path,
 * which collects the directories three levels below every storage root's
 * .folderLockEncryptedFiles/importantFiles folder into a sorted top-level list. Tapping an entry
 * runs LoadTask with that entry's path to list its visible subfolders. currentPath and
 * readablePath are shared by the click handler, LoadTask, onBackPressed and the Done action, so
 * they must move in step: each tap adds one segment and each back step removes one.
 */
package kk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.midatec.folderlocker.R;

import app.core.CharSubstitution;
import app.core.FileNameComparator;
import app.core.FileTypeUtils;
import app.model.FileItem;
import app.ui.ExternalStorageActivity;
import app.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class DirectoryChooserActivity extends ExternalStorageActivity {

    /**
     * Top-level entries. They are loaded only while this list is empty, then reused on later
     * starts and when back returns to the top.
     */
    private ArrayList<FileItem> importantFiles = new ArrayList<>();
    /**
     * Subfolders of currentPath, refilled by loadFolders on each navigation; showItems hands this
     * same list object to the adapter.
     */
    private ArrayList<FileItem> folderItems = new ArrayList<>();

    private FileAdapter adapter;
    private RecyclerView recyclerView;

    private TextView pathText;

    private TextView noItemsText;

    /**
     * Absolute path of the folder being listed. Empty means the top-level list is showing, which
     * onBackPressed treats as nothing to go up from.
     */
    private String currentPath = "";
    /**
     * Display path built from encoded names, one "/name" per tap (for example "", then "/X", then
     * "/X/Y"). It is shown after "Path : " and returned on Done.
     */
    private String readablePath = "";

    protected ProgressBar loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_manager_directory_chooser_activity);
        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        styleActionBar(getSupportActionBar());

        getSupportActionBar().setTitle("");

        HashSet<String> roots = StorageUtils.getStorageRoots(this);

        String[] storageRoots = new String[roots.size()];
        roots.toArray(storageRoots);

        noItemsText = findViewById(R.id.no_items);

        loadingView = findViewById(R.id.loadingView);
        pathText = findViewById(R.id.selected_folder_text);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.file_manager_directory_chooser_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            // Cancel and Done finish with distinct result codes (7756 and 7755). Only Done carries
            // the two path extras, so a caller should check for 7755 before reading them.
            case R.id.action_cancel:
                setResult(7756, new Intent());
                finish();
                break;
            // The Up arrow goes through onBackPressed, so it climbs one folder level instead of
            // leaving whenever a folder is open.
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_done:
                Intent resultIntent = new Intent();
                resultIntent.putExtra("selected_folder_original_path", currentPath);
                resultIntent.putExtra("selected_folder_readable_path", readablePath);
                setResult(7755, resultIntent);
                finish();
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen while the flag is set closes the chooser with result 1234
        if (lockOnPause) {
            setResult(1234, new Intent());
            finish();
        }

        lockOnPause = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        lockOnPause = true;
        // A null path means the top-level list is shown. If importantFiles is already filled, it
        // is shown again without rescanning storage.
        new LoadTask(null).execute();
    }

    /**
     * Runs one listing off the main thread. onPreExecute shows the spinner and hides both the list
     * and the empty text, doInBackground fills importantFiles or folderItems, and onPostExecute
     * shows the matching list with the current readablePath.
     */
    class LoadTask extends AsyncTask<Void, Void, Void> {

        private String path;

        public LoadTask(String path) {
            this.path = path;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (path == null) {
                if (importantFiles == null || importantFiles.size() == 0) {
                    importantFiles = loadImportantFiles();
                    Collections.sort(importantFiles, new FileNameComparator());
                }
            } else {
                loadFolders(path);
            }


            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (path == null)
                showItems(importantFiles);
            else
                showItems(folderItems);

            loadingView.setVisibility(View.GONE);
            pathText.setText("Path : " + readablePath);
        }

        @Override
        protected void onPreExecute() {
            loadingView.setVisibility(View.VISIBLE);
            noItemsText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * Walks down from base and lists directories exactly three levels below it. With base
     * ".../importantFiles", the folder ".../importantFiles/a/b/c" gives "/a/b/c", which splits
     * into 4 parts and is listed. "/a/b" splits into 3 parts and is searched further. Listed
     * directories are not descended into, and plain files are ignored.
     */
    private void collectImportantFiles(File file, String base, String externalStorageRootPath) {
        // The catch is per call, so an exception in one subtree only skips that subtree while its
        // siblings are still visited.
        try {
            if (file.isDirectory()) {
                String relativePath = file.getAbsolutePath().replace(base, "");
                int length = relativePath.split(File.separator).length;
                // Directories deep enough below the base are listed; shallower ones are searched further
                if (length > 3) {

                    FileItem item = new FileItem();
                    if (file.isDirectory()) {
                        item.setFile(false);
                        item.setSize(0);
                    } else {
                        item.setFile(true);
                        item.setSize(file.length());
                    }

                    item.setStoredName(file.getName());
                    item.setFilePath(file.toString());
                    item.setName(CharSubstitution.encode(item.getStoredName()));

                    // When no volume root path is known, the shared flag is left at its default.
                    // Otherwise it marks entries that lie on that volume.
                    if (!TextUtils.isEmpty(externalStorageRootPath)) {

                        if (item.getFilePath().startsWith(externalStorageRootPath)) {
                            item.setShared(true);
                        } else {
                            item.setShared(false);
                        }

                    }

                    importantFiles.add(item);

                } else {
                    // listFiles returns null for an unreadable directory, which is then skipped.
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            collectImportantFiles(files[i], base, externalStorageRootPath);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Rebuilds the top-level list from scratch across all storage roots; roots without the marker
     * folder contribute nothing.
     */
    private ArrayList<FileItem> loadImportantFiles() {
        importantFiles.clear();
        ArrayList<String> storageDirectoryPaths = new ArrayList<>();

        storageDirectoryPaths.addAll(StorageUtils.getStorageRoots(this));
        String externalStorageRootPath = StorageUtils.getVolumeRootPath(this);
        for (String path : storageDirectoryPaths) {
            File base = new File(path + "/.folderLockEncryptedFiles/importantFiles");
            if (base.exists()) {
                collectImportantFiles(base, base.getAbsolutePath(), externalStorageRootPath);
            }
        }

        // Returns a copy, which the caller assigns back to importantFiles and sorts by name.
        return new ArrayList<>(importantFiles);
    }

    /**
     * If path is not a directory, neither currentPath nor folderItems changes, so the previous
     * listing is shown again.
     */
    private void loadFolders(String path) {

        File file = new File(path);

        if (file.isDirectory()) {
            currentPath = path;

            folderItems.clear();
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    file = files[i];
                    // Names starting with "." are hidden from the chooser.
                    if (!file.getName().startsWith("."))

                    {
                        FileItem item = new FileItem();
                        // Only directories become entries, since the screen picks a folder; files
                        // are dropped.
                        if (file.isDirectory()) {
                            item.setFile(false);
                            item.setSize(0);
                            item.setName(CharSubstitution.encode(file.getName()));
                            item.setStoredName(file.getName());
                            item.setFilePath(file.toString());
                            item.setType(FileTypeUtils.getFileType(item.getName()));
                            folderItems.add(item);
                        }
                    }
                }
            }


        }
    }

    /**
     * The adapter is created on the first non-empty list and afterwards only has its list swapped.
     * An empty or null list shows the no-items text instead.
     */
    private void showItems(ArrayList<FileItem> items) {

        if (items != null && items.size() > 0) {

            if (adapter == null) {
                adapter = new FileAdapter(this, items);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }

            recyclerView.setVisibility(View.VISIBLE);
            noItemsText.setVisibility(View.GONE);
        } else {
            noItemsText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * Goes up one level inside the important-files tree, or falls back to the default back
     * behaviour when no folder is open. For example, from ".../importantFiles/a/b/c/d" the parent
     * gives "/a/b/c" (4 parts), so it loads that parent. From ".../importantFiles/a/b/c" the
     * parent gives "/a/b" (3 parts), so it returns to the top-level list.
     */
    @Override
    public void onBackPressed() {
        boolean handled = false;

        if (currentPath != null && currentPath.length() > 0) {


            File file = new File(currentPath);
            file = file.getParentFile();

            if (file != null) {
                handled = true;

                String path = file.getAbsolutePath();
                int index = path.indexOf("/.folderLockEncryptedFiles/importantFiles");
                // Relies on the parent path containing the marker folder, which holds because
                // navigation starts from top-level entries under it.
                String relativePath = path.substring(index);
                relativePath = relativePath.replace("/.folderLockEncryptedFiles/importantFiles", "");
                Logger.i(relativePath);
                Logger.i("temp :: " + relativePath.split("/").length);
                if (relativePath.split("/").length > 3) {
                    // Drops the last "/name" segment so readablePath stays in step with
                    // currentPath.
                    readablePath = readablePath.substring(0, readablePath.lastIndexOf("/"));
                    new LoadTask(file.getAbsolutePath()).execute();
                } else {
                    // Resetting both paths to empty makes the next back press leave the screen and
                    // makes Done return empty paths.
                    readablePath = "";
                    currentPath = "";
                    folderItems.clear();
                    showItems(importantFiles);
                    pathText.setText("Path : ");
                }

            }
        }

        if (!handled) {
            super.onBackPressed();
        }


    }


    /**
     * Shows entry names. A tap on an entry opens that folder through a new LoadTask.
     */
    private class FileAdapter extends RecyclerView.Adapter<FileAdapter.ItemViewHolder> {
        private Activity activity;
        private ArrayList<FileItem> items;


        public FileAdapter(Activity activity, ArrayList<FileItem> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            final FileItem item = items.get(position);

            holder.title.setText(item.getName());
            holder.parent.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // readablePath is extended before loading, and onPostExecute then
                            // shows it. currentPath changes only once loadFolders confirms the
                            // entry is a directory.
                            readablePath = readablePath + "/" + item.getName();

                            new LoadTask(item.getFilePath()).execute();
                        }
                    }
            );
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(activity).inflate(R.layout.file_manager_directory_chooser_activity_items, parent, false);
            return new ItemViewHolder(view);
        }

        public void setItems(ArrayList<FileItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout parent;
            ImageView icon;
            TextView title;

            public ItemViewHolder(View itemView) {
                super(itemView);
                parent = itemView.findViewById(R.id.parent);
                icon = itemView.findViewById(R.id.image_icon);
                title = itemView.findViewById(R.id.title_text);
            }
        }
    }

}
