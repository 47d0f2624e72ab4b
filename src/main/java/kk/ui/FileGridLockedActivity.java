/*
 * Shows the locked images or videos found under a fixed vault folder on each storage root in a
 * grid, and lets the user open, share, move, unlock or delete them. On each start, LoadFilesTask
 * walks those folders off the main thread with collectFiles and swaps the result into allFiles.
 * refreshList then sorts the list and hands it to GridAdapter. Taps and long presses on grid cells
 * call back into onItemClick and selectItem, which keep selectedFiles and each item's checked flag
 * in step and switch the toolbar and bottom bar through setSelectionMode. The lockOnPause flag,
 * set in onStart and onResume and cleared before launching this app's own screens, decides whether
 * a pause closes the screen.
 */
package kk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.midatec.folderlocker.R;

import app.core.CharSubstitution;
import app.core.FileTypeUtils;
import app.core.LockFiles;
import app.core.SpacingDecoration;
import app.model.FileItem;
import app.model.FileType;
import app.task.DeleteFilesTask;
import app.task.ShareFilesTask;
import app.task.MoveFilesTask;
import app.task.UnlockFilesTask;
import app.ui.ExternalStorageActivity;
import app.util.AdManager;
import app.util.DialogUtils;
import app.util.FileUtils;
import app.util.LayoutUtils;
import app.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import kk.main.VideoPlayerActivity;

/**
 * lockOnPause, prefs, checkExternalStorage and the toolbar and ad helpers used below are inherited
 * from ExternalStorageActivity.
 */
public class FileGridLockedActivity extends ExternalStorageActivity {

    /**
     * All three menu items stay null until onCreateOptionsMenu runs, which is why setSelectionMode
     * returns early while editItem is null.
     */
    private MenuItem selectAllItem;
    private MenuItem editItem, addItem;
    private ProgressBar progressBar;
    private TextView noItemsView;

    private RecyclerView recyclerView;
    /**
     * Created lazily by refreshList the first time the list is non-empty, and rebuilt if the
     * RecyclerView has no adapter attached.
     */
    private GridAdapter adapter = null;

    /**
     * Read from the launching intent and defaulting to true; it picks which file type collectFiles
     * keeps and which title updateTitle shows.
     */
    private boolean imageMode;
    private boolean allSelected;
    private boolean selectionMode;
    /**
     * Holds the result of the interstitial call in onCreate until the first onResume consumes it.
     */
    private boolean interstitialShown = false;

    /**
     * Replaced as a whole by LoadFilesTask rather than edited, so any earlier reference to the
     * list keeps the old items.
     */
    private ArrayList<FileItem> allFiles = new ArrayList<>();
    /**
     * Holds the same FileItem objects as allFiles, so membership here and each item's checked flag
     * must be changed together.
     */
    private ArrayList<FileItem> selectedFiles = new ArrayList<>();

    private RelativeLayout bottomLayout;

    /**
     * The ticks drawn in onBindViewHolder follow each item's checked flag, not this list, so every
     * flag is reset before the grid is rebound. Selection mode is switched off before refreshList
     * so the rebind hides the tick icons.
     */
    private void clearSelection() {
        selectedFiles.clear();

        for (FileItem item : allFiles) {
            item.setChecked(false);
        }

        setSelectionMode(false);
        refreshList();
    }

    /**
     * Walks dir recursively and adds only images in image mode or only videos otherwise. The name
     * is stored encoded, the stored name as the bare file name and the file path as the absolute
     * path. A failure here drops only the current file or directory, and an unlistable directory
     * (null listFiles) is skipped.
     */
    private void collectFiles(File dir, ArrayList<FileItem> found) {
        try {
            // Anything that is not a plain file is treated as a directory and descended into.
            if (dir.isFile()) {
                String name = CharSubstitution.encode(dir.getName());
                // The type is worked out from the encoded name, not from the name on disk.
                FileType fileType = FileTypeUtils.getFileType(name);

                if ((imageMode && fileType == FileType.IMAGES) || (!imageMode && fileType == FileType.VIDEOS)) {
                    FileItem item = new FileItem();
                    item.setFile(true);
                    item.setSize(dir.length());
                    item.setName(name);
                    item.setStoredName(dir.getName());
                    item.setFilePath(dir.getAbsolutePath());
                    item.setType(fileType);
                    found.add(item);
                }
            } else {
                File[] files = dir.listFiles();

                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        collectFiles(files[i], found);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a long press. It acts only when selection mode is off, so the pressed item becomes
     * the first selection and refreshList rebinds every cell to show the check icons. Once the
     * mode is on, a long press does nothing and only taps toggle items.
     */
    private void selectItem(FileItem item, ImageView selectIcon) {
        if (!selectionMode) {
            setSelectionMode(true);
            selectIcon.setVisibility(View.VISIBLE);
            item.setChecked(true);
            selectedFiles.add(item);
            refreshList();
        }
    }

    /**
     * allSelected is true when the next press should select everything. It starts true in
     * onCreate, each press flips it, and leaving selection mode sets it back to true.
     */
    private void toggleSelectAll() {
        // Example: with 5 files and 2 already ticked, the list is cleared first, so all 5 are
        // added once with no duplicates and the title becomes 5/5.
        if (allSelected) {
            selectedFiles.clear();

            for (FileItem item : allFiles) {
                item.setChecked(true);
                selectedFiles.add(item);
            }

            allSelected = false;
        } else {
            // Removing each item by object leaves selectedFiles empty, because it only ever holds
            // items from allFiles.
            for (FileItem item : allFiles) {
                item.setChecked(false);
                selectedFiles.remove(item);
            }

            allSelected = true;
        }

        refreshList();
    }

    private void setSelectionMode(boolean on) {

        // Before the menu exists, neither the mode nor the views change, so a call this early is
        // silently dropped.
        if (editItem == null) {
            return;
        }

        if (on) {
            selectionMode = true;
            editItem.setVisible(false);
            selectAllItem.setVisible(true);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            selectionMode = false;
            // Resets select-all so the next press after re-entering selection mode selects
            // everything.
            allSelected = true;
            bottomLayout.setVisibility(View.GONE);
            editItem.setVisible(true);
            selectAllItem.setVisible(false);
        }
    }

    @Override
    public void onTaskComplete() {
        // The reload builds fresh FileItem objects, so the old checked flags are discarded along
        // with the cleared selection list.
        super.onTaskComplete();
        Toast.makeText(this, getString(R.string.process_success), Toast.LENGTH_LONG).show();
        selectedFiles.clear();
        new LoadFilesTask().execute();
        setSelectionMode(false);
    }

    /**
     * Example: count 3 and path /sdcard/Pics give "Sure? you want to move 3 items, to
     * /sdcard/Pics?" with the part from "move" and the path shown in blue.
     */
    protected Spanned buildMoveMessage(String newPath, int count) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Sure? you want to ");
        stringBuilder.append("<font color='#0000FF'> move " + count + " items</font>");
        stringBuilder.append(", to <font color='#0000FF'>" + newPath + "?</font>");
        return Html.fromHtml(stringBuilder.toString());
    }

    /**
     * In selection mode, a tap flips the tick on the cell's own icon and updates only the title
     * instead of rebinding the whole grid. Outside it, the item's type picks the viewer. Items
     * that fall through every branch are copied out and opened by another app.
     */
    public void onItemClick(ImageView selectIcon, FileItem item, int index) {
        if (selectionMode) {
            if (item.isChecked()) {
                selectIcon.setImageResource(R.drawable.untic);
                item.setChecked(false);
                selectedFiles.remove(item);
            } else {
                selectIcon.setImageResource(R.drawable.tic);
                item.setChecked(true);
                selectedFiles.add(item);
            }
            updateTitle();
        } else if (item.getType() == FileType.IMAGES) {
            // Cleared so the pause caused by opening the viewer does not close this screen.
            lockOnPause = false;
            Intent intent = new Intent(this, ImageViewerActivity.class);
            // The image viewer pages through the shared list
            LockFiles.fileList = allFiles;
            intent.putExtra("file_id", item.getStoredName());
            startActivityForResult(intent, 0);
        } else if (item.getType() == FileType.VIDEOS && prefs.getBoolean("play_our_player_video", true)) {
            lockOnPause = false;
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("video_path", item.getFilePath());
            intent.putExtra("video_path_qualified_name", item.getName());
            startActivityForResult(intent, 0);
        } else if (item.getType() == FileType.MUSICS && prefs.getBoolean("play_our_player_audio", true)) {
            lockOnPause = false;
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("video_path", item.getFilePath());
            intent.putExtra("video_path_qualified_name", item.getName());
            startActivityForResult(intent, 0);
        } else {
            // Runs the copy off the main thread behind a progress dialog; the file is opened once
            // the copy returns.
            new CopyToFolderTask().execute(item);
        }
    }

    /**
     * On an empty or null list, only the empty view is shown and the adapter is not touched.
     */
    public void refreshList() {
        if (allFiles == null || allFiles.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noItemsView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.stopScroll();
            noItemsView.setVisibility(View.GONE);
            // Kept invisible while the list is sorted and swapped in, so half-updated cells are
            // not drawn.
            recyclerView.setVisibility(View.INVISIBLE);

            Collections.sort(allFiles, new LayoutUtils.NameComparator());
            // Collections.sort is stable, so items that FolderFirstComparator treats as equal keep
            // the name order from the first sort.
            Collections.sort(allFiles, new LayoutUtils.FolderFirstComparator());

            if (adapter == null || recyclerView.getAdapter() == null) {
                adapter = new GridAdapter(this);
                adapter.replaceItems(allFiles);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.replaceItems(allFiles);
            }

            recyclerView.setVisibility(View.VISIBLE);
        }

        updateTitle();
    }

    /**
     * Example: with 2 of 10 items selected the title reads "2/10" and the subtitle is cleared.
     * With none selected it reads "Images" or "Videos" with "10 item(s)".
     */
    protected void updateTitle() {

        if (selectedFiles.size() > 0) {
            getSupportActionBar().setTitle(selectedFiles.size() + "/" + allFiles.size());
            getSupportActionBar().setSubtitle("");
        } else {
            getSupportActionBar().setTitle(imageMode ? "Images" : "Videos");
            getSupportActionBar().setSubtitle(allFiles.size() + " item(s)");
        }
    }

    /**
     * Only the first selected file's path is passed to checkExternalStorage. When that check
     * returns true, no dialog is shown.
     */
    public void deleteClick(View v) {
        if (selectedFiles.size() > 0) {
            if (checkExternalStorage(selectedFiles.get(0).getFilePath())) return;

            String msg = String.format(getString(R.string.you_are_selected_file_do_you_want_to_delete), selectedFiles.size());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.delete));
            builder.setMessage(msg);
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // The task receives the selectedFiles list itself, not a copy.
                    new DeleteFilesTask(FileGridLockedActivity.this, selectedFiles).execute();
                }
            });

            builder.create().show();
        }
    }

    /**
     * The chosen folder comes back through onActivityResult. lockOnPause is cleared so opening the
     * chooser does not close this screen.
     */
    public void moveButClicked(View v) {
        if (selectedFiles.size() > 0) {
            lockOnPause = false;
            startActivityForResult(new Intent(this, DirectoryChooserActivity.class), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result of 7755 carries the chosen folder's real path and a readable path for display.
        // 7756 is only logged as a cancel, and any other result is ignored.
        if (resultCode == 7755) {
            String newAbsolutePath = data.getStringExtra("selected_folder_original_path");
            String newReadablePath = data.getStringExtra("selected_folder_readable_path");
            File firstSelected = new File(selectedFiles.get(0).getFilePath());
            // Only the first selected file is compared. Example: with it at /a/vault/x.jpg and
            // /a/vault chosen, the parents match and the move is refused.
            if (firstSelected.getParent().equals(newAbsolutePath)) {
                DialogUtils.showMessageDialog(this, "Message", "You have select the same folder, Select different folder to move files", "Close");
            } else {
                DialogUtils.showSpannedConfirmDialog(this, "Confirm", buildMoveMessage(newReadablePath, selectedFiles.size()), "Do it", "Cancel", new DialogUtils.ConfirmListener() {

                    public void onConfirm() {
                        // The real path is used for the move, while the readable one is only shown
                        // in the dialog.
                        new MoveFilesTask(FileGridLockedActivity.this, selectedFiles, newAbsolutePath).execute();
                    }
                });
            }
        } else if (resultCode == 7756) {
            Logger.i("DirectoryChooserActivity :: cancelled");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode, and only a second press closes the screen.
        if (selectionMode) {
            clearSelection();
        } else {
            finish();
        }
    }

    /**
     * Sets up the views and grid but loads no files; onStart does the loading each time the screen
     * becomes visible.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_grid_locked_activity);
        setToolbar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        styleActionBar(getSupportActionBar());

        recyclerView = findViewById(R.id.list);
        noItemsView = findViewById(R.id.no_items);
        bottomLayout = findViewById(R.id.bottomLayout);
        progressBar = findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        // A missing extra means image mode.
        imageMode = getIntent().getBooleanExtra("is_image_load", true);
        allSelected = true;
        recyclerView.setLayoutManager(new GridLayoutManager(this, LayoutUtils.getGridColumns(this)));
        recyclerView.addItemDecoration(new SpacingDecoration(5));

        FrameLayout adContainer = findViewById(R.id.adView_container);
        AdManager.loadBanner(adContainer, getAdSize(), this);
        // The return value decides whether the first onResume leaves lockOnPause false.
        interstitialShown = AdManager.showInterstitial(this, prefs, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.file_viewer_locked_activity_menu, menu);
        addItem = menu.findItem(R.id.action_add);
        editItem = menu.findItem(R.id.clh_edit);
        selectAllItem = menu.findItem(R.id.clh_selectall);
        // Called here because setSelectionMode did nothing before these menu items existed. It
        // hides the bottom bar and the select-all item and shows the edit item.
        setSelectionMode(false);
        addItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.clh_edit:
                // The edit item only turns selection mode on. refreshList then rebinds the grid so
                // every cell shows an empty tick.
                setSelectionMode(true);
                refreshList();
                break;
            case R.id.clh_selectall:
                toggleSelectAll();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Any pause while lockOnPause is still true finishes the screen with result 1234. Launching
     * our own screens clears the flag first to avoid this. The flag is set back to true after
     * every pause, so each launch only covers one pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen other than through an own screen closes it
        if (lockOnPause) {
            setResult(1234, new Intent());
            finish();
        }
        lockOnPause = true;
    }

    /**
     * Runs after onStart. If an interstitial was shown in onCreate, the pause it causes must not
     * close the screen, so lockOnPause stays false once. interstitialShown is then cleared so this happens
     * only on the first resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        lockOnPause = !interstitialShown;
        interstitialShown = false;
    }

    @Override
    protected void onStart() {
        // Runs before onResume, which may overwrite the flag set here. The reload on every start
        // refreshes the grid after returning from the viewer, player or folder chooser.
        super.onStart();
        lockOnPause = true;
        new LoadFilesTask().execute();
    }

    /**
     * Shares the current selection without leaving selection mode; only onTaskComplete, if it
     * runs, clears it.
     */
    public void shareButClicked(View v) {
        if (selectedFiles.size() > 0) {
            new ShareFilesTask(this, selectedFiles).execute();
        }
    }

    public void unLockButtonClick(View v) {
        if (selectedFiles.size() > 0) {
            // Same guard as deleteClick: only the first selected file's path is checked.
            if (checkExternalStorage(selectedFiles.get(0).getFilePath())) return;

            String msg = String.format(getString(R.string.you_are_selected_file_do_you_want_to_unlock), selectedFiles.size());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.unlock));
            builder.setMessage(msg);
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.setPositiveButton(getString(R.string.unlock), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    new UnlockFilesTask(FileGridLockedActivity.this, selectedFiles).execute();
                }
            });

            builder.create().show();
        }
    }

    /**
     * Copies one locked file into LockFiles.SHARE_DIR under the item's encoded name so another app
     * can open it.
     */
    private class CopyToFolderTask extends AsyncTask<FileItem, Void, String> {
        private ProgressDialog progressDialog;

        protected String doInBackground(FileItem... items) {
            FileItem item = items[0];

            File shareDir = new File(LockFiles.SHARE_DIR);
            String destPath = LockFiles.SHARE_DIR + "/" + item.getName();

            // The copy is attempted when the folder was just created or already exists; otherwise
            // it is skipped.
            if (shareDir.mkdirs() || shareDir.isDirectory()) {
                FileUtils.copyFileLogged(item.getFilePath(), destPath);
            }

            // The destination path is returned whether or not a copy happened, and onPostExecute
            // opens it either way.
            return destPath;
        }

        protected void onPostExecute(String destPath) {
            super.onPostExecute(destPath);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Cleared because opening the file hands control to another app, and that pause must
            // not close this screen.
            lockOnPause = false;
            FileTypeUtils.openFile(FileGridLockedActivity.this, destPath);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(FileGridLockedActivity.this, null, getString(R.string.loading));
        }
    }

    /**
     * Scans the vault folder on each storage root and then refreshes the grid on the main thread.
     */
    class LoadFilesTask extends AsyncTask<Void, Void, Void> {

        public Void doInBackground(Void... params) {
            // Filled apart and then swapped in, so the main thread never sees the list half built.
            ArrayList<FileItem> found = new ArrayList<>();

            for (String root : StorageUtils.getStorageRoots(FileGridLockedActivity.this)) {
                // The same relative vault path is looked up under each root, and roots without it
                // are skipped.
                File vaultDir = new File(root + "/.folderLockEncryptedFiles/importantFiles");
                if (vaultDir.exists()) {
                    collectFiles(vaultDir, found);
                }
            }
            allFiles = found;

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);
            refreshList();
        }

        /**
         * Only the progress bar is visible while scanning. refreshList decides afterwards which of
         * the grid or the empty view to show.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            noItemsView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds FileItems to grid cells and sends taps and long presses back to the activity's
     * onItemClick and selectItem.
     */
    class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {

        private Activity context;
        private ArrayList<FileItem> items = new ArrayList<>();

        private class GridViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbView;
            public ImageView selectIcon;
            public ImageView videoIcon;
            public RelativeLayout itemLayout;

            public GridViewHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.parent_layout);
                thumbView = itemView.findViewById(R.id.imageview1);
                selectIcon = itemView.findViewById(R.id.multi_select_img);
                videoIcon = itemView.findViewById(R.id.video_icon);
            }
        }

        private GridAdapter(Activity context) {
            this.context = context;
        }

        /**
         * Copies the references from newItems into the adapter's own list. The clear is notified
         * first and the new range afterwards, so the RecyclerView first drops every cell and then
         * inserts all of them.
         */
        private void replaceItems(ArrayList<FileItem> newItems) {
            items.clear();
            notifyDataSetChanged();
            items.addAll(newItems);
            notifyItemRangeInserted(0, newItems.size());
        }

        @Override
        public void onBindViewHolder(final GridViewHolder holder, final int position) {
            final FileItem item = items.get(position);

            // A placeholder icon of -1 means the icon has not been worked out yet. The result
            // is stored on the item so it is computed only once per item.
            if (item.getPlaceholderIcon() == -1) {
                item.setPlaceholderIcon(FileTypeUtils.getPlaceholderIcon(item.getName()));
            }

            // Picasso drops any pending load into this recycled view, so an earlier item's
            // thumbnail cannot land on this cell.
            MyApplication.picasso.cancelRequest(holder.thumbView);
            loadThumbnail(item.getFilePath(), item.getPlaceholderIcon(), holder.thumbView, holder.videoIcon);

            // The tick icon shows only in selection mode, with the tick or empty drawable taken
            // from the item's checked flag.
            if (selectionMode) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                if (item.isChecked()) {
                    holder.selectIcon.setImageResource(R.drawable.tic);
                } else {
                    holder.selectIcon.setImageResource(R.drawable.untic);
                }
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }

            // The listener captures this item and position when bound, so the cell must be rebound
            // whenever the item at its position changes.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onItemClick(holder.selectIcon, item, position);
                }
            });

            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                public boolean onLongClick(View v) {
                    selectItem(item, holder.selectIcon);
                    return true;
                }
            });
        }

        @Override
        public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching to parent; the RecyclerView adds the view itself.
            View itemView = LayoutInflater.from(context).inflate(R.layout.child_list_grid_items, parent, false);
            return new GridViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Counts the adapter's own copy, which only changes through replaceItems.
            return items.size();
        }
    }
}
