/*
 * Shows the locked folders kept under each storage root's hidden importantFiles tree, and lets the
 * user open, unlock, delete, create or import them. Each onStart runs a FolderLoadTask that scans
 * the roots on a background thread, sorts the results and hands them to FolderAdapter, and then
 * checks for intruder records and camera permission. The lockOnPause flag is shared by every path
 * that leaves the screen: it must be cleared before starting another activity or system dialog, or
 * onPause will finish this activity. Unlock, delete and create work runs in separate tasks whose
 * completion calls onTaskComplete, which reloads the list.
 */
package kk.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.midatec.folderlocker.R;

import app.core.CharSubstitution;
import app.core.FileDeleter;
import app.core.FileNameComparator;
import app.core.LockFiles;
import app.core.PremiumManager;
import app.core.SpacingDecoration;
import app.model.FileItem;
import app.task.DeleteFilesTask;
import app.task.PrepareVaultTask;
import app.task.UnlockFilesTask;
import app.ui.ExternalStorageActivity;
import app.util.AdManager;
import app.util.DialogUtils;
import app.util.FileUtils;
import app.util.StorageUtils;
import app.util.StoreLinks;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import kk.main.FileListActivity;
import kk.main.StorageChooserActivity;
import kk.settings_new.IntruderViewActivity;
import kk.settings_new.SettingsActivity;

public class FolderLockedActivity extends ExternalStorageActivity {
    protected RecyclerView folderList;
    private FolderAdapter adapter;
    protected TextView emptyView;
    protected ProgressBar loadingView;
    /**
     * Holds the most recent load so startFolderLoad can tell whether one is still running.
     */
    private FolderLoadTask loadTask;
    /**
     * True only when LockFiles' saved string equals "Success"; it gates ads, the purchase flow and
     * the ad-free menu entry.
     */
    private boolean adFree;
    private PremiumManager billingHelper;
    /**
     * Allows one exit interstitial per onCreate; onBackPressed clears it after the ad is shown.
     */
    private boolean showExitAd;

    /**
     * Scratch list filled by scanFolder during a load; loadFolderItems clears it first and returns
     * a copy, so the adapter never holds this list itself.
     */
    ArrayList<FileItem> folderItems = new ArrayList<>();

    /**
     * Returns true only when a permission request was actually sent (API 23+ and camera not yet
     * granted); on older systems or when already granted it returns false and does nothing.
     */
    private boolean requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(FolderLockedActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The system permission dialog pauses this activity, so lockOnPause is cleared to
                // keep onPause from finishing it; onRequestPermissionsResult sets it back.
                lockOnPause = false;
                ActivityCompat.requestPermissions(FolderLockedActivity.this,
                        new String[]{Manifest.permission.CAMERA},
                        2909);

                return true;
            }
        }

        return false;
    }

    private void showCreateFolderDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(FolderLockedActivity.this);
        alert.setTitle(R.string.create_folder);

        LayoutInflater inflater = this.getLayoutInflater();
        FrameLayout frameLayout = new FrameLayout(FolderLockedActivity.this);

        View layout = inflater.inflate(R.layout.create_folder_dialog, frameLayout, false);
        frameLayout.addView(layout);

        alert.setView(frameLayout);
        final EditText titleEdit = frameLayout.findViewById(R.id.title_edittext);
        final CheckBox saveToExternalStorageCheckbox = frameLayout.findViewById(R.id.sdcard_checkbox);
        final TextView sdcardHintText = frameLayout.findViewById(R.id.sdcard_hint_text);

        // The SD card option appears only when there is more than one storage root; otherwise the
        // checkbox stays hidden and unchecked, so the vault goes to the internal path.
        if (StorageUtils.getStorageRoots(FolderLockedActivity.this).size() > 1) {
            saveToExternalStorageCheckbox.setVisibility(View.VISIBLE);

            saveToExternalStorageCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    sdcardHintText.setVisibility(View.VISIBLE);
                    // Checking the box runs checkExternalStorage on the removable volume's root at
                    // the moment of choice, before the folder is created.
                    checkExternalStorage(StorageUtils.getVolumeRootPath(FolderLockedActivity.this));
                } else {
                    sdcardHintText.setVisibility(View.GONE);
                }
            });
        }

        alert.setPositiveButton(R.string.create, (dialog, which) -> {
            String folderName = titleEdit.getText().toString();
            String rootPath = saveToExternalStorageCheckbox.isChecked()
                    ? StorageUtils.getVolumeRootPath(FolderLockedActivity.this)
                    : StorageUtils.getExternalStoragePath();

            // An empty name closes the dialog without creating anything and without telling the
            // user.
            if (!TextUtils.isEmpty(folderName)) {
                new PrepareVaultTask(FolderLockedActivity.this, folderName, rootPath).execute();
            }
        });
        alert.setNegativeButton(R.string.cancel, null);
        alert.show();
    }

    /**
     * The action string must match "Delete" or "UnLock Folder" exactly; any other value does
     * nothing, and showFolderMenu is the code that passes these strings.
     */
    private void showFolderActionDialog(String action, final FileItem fileItem) {

        if (action.equals("Delete")) {
            // A true result from checkExternalStorage aborts the delete before any confirmation is
            // shown.
            if (checkExternalStorage(fileItem.getFilePath()))
                return;

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FolderLockedActivity.this);
            alertDialogBuilder.setTitle(getString(R.string.warnig));
            alertDialogBuilder.setMessage(String.format(getString(R.string.confirm_delete), fileItem.getName()));
            alertDialogBuilder.setPositiveButton(getString(R.string.yes), (dialog, id) -> {
                // The task takes a list, so the single folder is wrapped in a one-element list.
                ArrayList<FileItem> fileItems = new ArrayList<>();
                fileItems.add(fileItem);
                new DeleteFilesTask(FolderLockedActivity.this, fileItems).execute();
            });
            alertDialogBuilder.setNegativeButton(getString(R.string.no), null);
            alertDialogBuilder.show();
        } else if (action.equals("UnLock Folder")) {
            // The same storage check guards unlocking; a true result ends the call with no dialog.
            if (checkExternalStorage(fileItem.getFilePath()))
                return;

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FolderLockedActivity.this);
            alertDialogBuilder.setTitle(getString(R.string.unlock));
            alertDialogBuilder.setMessage(String.format(getString(R.string.are_you_sure_you_want_to_unLock), fileItem.getName()));
            alertDialogBuilder.setPositiveButton(getString(R.string.yes), (dialog, id) -> {
                if (fileItem != null) {
                    ArrayList<FileItem> fileItems = new ArrayList<>();
                    fileItems.add(fileItem);
                    new UnlockFilesTask(FolderLockedActivity.this, fileItems).execute();
                }
            });
            alertDialogBuilder.setNegativeButton(getString(R.string.no), null);
            alertDialogBuilder.show();
        }
    }

    /**
     * Recursively walks base and adds each directory found at the listing depth to folderItems;
     * directories at that depth are not descended into, and shallower ones are only traversed. Any
     * exception is printed and swallowed, so one unreadable branch stops only its own part of the
     * scan.
     */
    private void scanFolder(File base, String root, String volumeRootPath) {
        try {
            if (base.isDirectory()) {
                // Depth is the number of pieces left after stripping root and splitting on the
                // separator. With root ".../importantFiles", the root itself gives "" and depth 1,
                // "/a" gives 2, "/a/b" gives 3, and "/a/b/c" gives 4, which is the first depth
                // that gets listed.
                int depth = base.getAbsolutePath().replace(root, "").split(File.separator).length;

                // Directories more than three levels below the root are listed as locked folders
                if (depth > 3) {
                    FileItem item = new FileItem();

                    if (base.isDirectory()) {
                        item.setFile(false);
                        // Folders carry size 0; the row text is computed later from the path by
                        // FileUtils.getSizeOrCount.
                        item.setSize(0);
                    } else {
                        item.setFile(true);
                        item.setSize(base.length());
                    }

                    // The displayed name is CharSubstitution.encode of the stored directory name.
                    item.setStoredName(base.getName());
                    item.setFilePath(base.toString());
                    item.setName(CharSubstitution.encode(item.getStoredName()));

                    // The shared flag is set only when a removable volume root is known; otherwise
                    // it keeps the FileItem default, and the adapter uses it to show the SD card
                    // icon.
                    if (!TextUtils.isEmpty(volumeRootPath)) {
                        if (item.getFilePath().startsWith(volumeRootPath)) {
                            item.setShared(true);
                        } else {
                            item.setShared(false);
                        }
                    }

                    folderItems.add(item);
                } else {
                    // listFiles returns null for unreadable or vanished directories, so that case
                    // is skipped instead of failing.
                    File[] list = base.listFiles();

                    if (list != null) {
                        for (File subItem : list) {
                            scanFolder(subItem, root, volumeRootPath);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after every folder load. A stored count of one or more opens IntruderViewActivity after
     * a 500 ms delay, and the camera permission request follows either way, so both can come up
     * together.
     */
    private void showIntruderAlert() {
        int newIntruderCount = prefs.getInt("new_intruder_count", 0);

        if (newIntruderCount >= 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lockOnPause = false;
                    Intent intent = new Intent(FolderLockedActivity.this, IntruderViewActivity.class);
                    // Clearing lockOnPause first keeps the launch of the intruder screen from
                    // finishing this activity.
                    startActivityForResult(intent, 0);
                }
            }, 500);
        }

        requestCameraPermission();
    }

    /**
     * Passes the decoded display name and the real directory path; FileListLockedActivity reads
     * them under these two extra keys.
     */
    private void openFolder(FileItem item) {
        lockOnPause = false;
        Intent intent = new Intent(this, FileListLockedActivity.class);
        intent.putExtra("output_folder_name", item.getName());
        intent.putExtra("root_folder", item.getFilePath());
        startActivityForResult(intent, 0);
    }

    /**
     * Called from FolderLoadTask on a background thread. It rebuilds folderItems from every
     * storage root that has the hidden importantFiles directory; roots without it add nothing.
     */
    private ArrayList<FileItem> loadFolderItems() {
        folderItems.clear();

        String volumeRootPath = StorageUtils.getVolumeRootPath(this);

        for (String root : StorageUtils.getStorageRoots(this)) {
            File importantFiles = new File(root + "/.folderLockEncryptedFiles/importantFiles");
            if (importantFiles.exists()) {
                scanFolder(importantFiles, importantFiles.getAbsolutePath(), volumeRootPath);
            }
        }

        // A copy is returned so a later clear of folderItems cannot empty the list the adapter is
        // showing.
        return new ArrayList<>(folderItems);
    }

    /**
     * A persisted counter starting at 1 goes up once per onCreate, so the prompt first shows on
     * the fifth creation. At 5 the counter stops rising and the prompt returns on every creation
     * until "yes" sets status true or "not now" resets the counter to 1.
     */
    private void showRatingPrompt() {
        boolean shouldNotShow = prefs.getBoolean("status", false);
        if (!shouldNotShow) {
            int counter = prefs.getInt("value", 1);
            if (counter == 5) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setMessage(getString(R.string.rating_string));
                alertDialogBuilder.setPositiveButton(getString(R.string.yes), (dialog, id) -> {
                    StoreLinks.openAppStorePage(FolderLockedActivity.this);
                    prefs.edit().putBoolean("status", true).apply();
                });

                alertDialogBuilder.setNegativeButton(getString(R.string.not_now), (dialog, which) -> {
                    prefs.edit().putInt("value", 1).apply();
                });

                alertDialogBuilder.show();
            } else {
                prefs.edit().putInt("value", counter + 1).apply();
            }
        }
    }

    /**
     * Users without the ad-free purchase get the billing flow; users who have it get a notice
     * instead.
     */
    private void showAdFreeOffer() {
        if (!adFree) {
            // The helper is created lazily here in case onCreate did not create one.
            if (billingHelper == null)
                billingHelper = new PremiumManager(this);

            // The purchase screen pauses this activity, so lockOnPause is cleared first.
            lockOnPause = false;
            billingHelper.purchase();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(FolderLockedActivity.this);
            alertDialog.setTitle(getString(R.string.message));
            alertDialog.setMessage(getString(R.string.you_have_already_purchased));
            alertDialog.setNeutralButton(getString(R.string.Ok), null);

            alertDialog.create().show();
        }
    }

    private void showFolderMenu(View v, final FileItem item) {
        PopupMenu popup = new PopupMenu(FolderLockedActivity.this, v);
        popup.getMenuInflater().inflate(R.menu.popup_menu_album_cover, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.popup_m_unlock) {
                    showFolderActionDialog("UnLock Folder", item);
                } else if (menuItem.getItemId() == R.id.popup_m_delete) {
                    showFolderActionDialog("Delete", item);
                }

                return true;
            }
        });

        popup.show();
    }

    /**
     * With refreshList false the list is replaced or the adapter created, and an empty or null
     * list shows the empty view. With true, only the existing rows are redrawn and list is
     * ignored.
     */
    private void updateFolderList(ArrayList<FileItem> list, boolean refreshList) {
        if (!refreshList) {
            if (list != null && list.size() > 0) {
                // The adapter is reused only if it is still attached; otherwise a new one is built
                // around this list.
                if (adapter != null && folderList.getAdapter() != null) {
                    adapter.setItems(list);
                } else {
                    adapter = new FolderAdapter(this, list);
                    folderList.setAdapter(adapter);
                }

                emptyView.setVisibility(View.GONE);
                folderList.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                folderList.setVisibility(View.GONE);
            }
        } else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs when an unlock, delete, create or import task reports completion; it confirms success
     * and reloads so the change shows up.
     */
    @Override
    public void onTaskComplete() {
        super.onTaskComplete();
        Toast.makeText(this, getString(R.string.process_success), Toast.LENGTH_LONG).show();
        startFolderLoad();
    }

    /**
     * With several storage roots the user first picks a volume; with one root the file list opens
     * straight on phone memory.
     */
    public void openImportChooser() {
        if (StorageUtils.getStorageRoots(this).size() > 1) {
            lockOnPause = false;
            Intent impIntent = new Intent(this, StorageChooserActivity.class);
            impIntent.putExtra("is_import_files_only", false);
            startActivityForResult(impIntent, 0);
        } else {
            lockOnPause = false;
            Intent impIntent = new Intent(this, FileListActivity.class);
            impIntent.putExtra("rootPath", "phone_memory");
            impIntent.putExtra("is_import_files_only", false);
            startActivityForResult(impIntent, 0);
        }
    }

    /**
     * A new load starts only when none has run or the last one has finished; a call during a
     * running load is dropped, and that load's result is the one shown.
     */
    public void startFolderLoad() {
        if (loadTask == null) {
            loadTask = new FolderLoadTask();
            loadTask.execute();
        } else if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new FolderLoadTask();
            loadTask.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper gets first claim on any result. Request code 42 is passed to the
        // superclass, result code 1234 closes this screen, and any other result is ignored without
        // calling super.
        if (billingHelper != null && billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            Logger.i("onActivityResult handled by IABUtil.");
        } else if (requestCode == 42) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == 1234) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press shows an interstitial if one is loaded and clears showExitAd, so a
        // later press leaves normally.
        if (showExitAd && AdManager.isInterstitialLoaded()) {
            // The ad covers this activity, so lockOnPause is cleared to stop onPause from
            // finishing it.
            lockOnPause = false;
            AdManager.showInterstitial(this, prefs, true);
            showExitAd = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_locked_activity);
        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);

        folderList = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.imgNoFiles);
        loadingView = findViewById(R.id.loadingView);
        showExitAd = true;
        // The purchase state is read once per creation; ads and billing are set up only when it is
        // missing.
        adFree = (LockFiles.readSavedString(this).equals("Success"));

        if (!adFree) {
            billingHelper = new PremiumManager(this);

            FrameLayout adContainer = findViewById(R.id.adView_container);

            AdManager.loadBanner(adContainer, getAdSize(), this);
            AdManager.loadInterstitial(this);
        }

        folderList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Adds a spacing of 10 between rows through SpacingDecoration.
        folderList.addItemDecoration(new SpacingDecoration(10));

        // The first touch switches the adapter into scrolling mode, which stops entrance
        // animations until the next setItems. Returning false lets the RecyclerView still handle
        // the touch.
        folderList.setOnTouchListener((v, event) -> {
            if (adapter != null) {
                adapter.setScrollState(true, folderList);
            }

            return false;
        });

        showRatingPrompt();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.folder_locked_activity_menu, menu);

        // The ad-free entry is hidden for owners and when StoreLinks reports store type 1.
        if (adFree || StoreLinks.getStoreType() == 1) {
            menu.findItem(R.id.action_adfree).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_create_folder:
                showCreateFolderDialog();
                break;
            case R.id.action_import_folder:
                openImportChooser();
                break;
            case R.id.action_settings:
                // Each item that opens another screen clears lockOnPause first so leaving does not
                // finish this activity.
                lockOnPause = false;
                startActivityForResult(new Intent(this, SettingsActivity.class), 0);
                break;
            case R.id.action_rate_us:
                lockOnPause = false;
                StoreLinks.openAppStorePage(this);
                // Rating from the menu sets the same status flag as the prompt, so the automatic
                // rating prompt stops appearing.
                prefs.edit().putBoolean("status", true).apply();
                break;
            case R.id.action_share_us:
                lockOnPause = false;
                StoreLinks.shareApp(this, getString(R.string.share_app_msg));
                break;
            case R.id.action_adfree:
                showAdFreeOffer();
                break;
            case R.id.action_all_images:
                lockOnPause = false;

                Intent imgIntent = new Intent(this, FileGridLockedActivity.class);
                imgIntent.putExtra("is_image_load", true);
                startActivityForResult(imgIntent, 0);
                break;
            case R.id.action_all_videos:
                lockOnPause = false;

                Intent vidIntent = new Intent(this, FileGridLockedActivity.class);
                vidIntent.putExtra("is_image_load", false);
                startActivityForResult(vidIntent, 0);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                // Unknown items are still reported as handled, because the method returns true in
                // every case.
                super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While lockOnPause is true, any pause finishes this activity. Code that opens another
        // screen or a system dialog sets it to false first, and onStart sets it back to true.
        if (lockOnPause) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Restores lockOnPause, cleared when the request was sent, whatever the user chose.
            case 2909: {
                lockOnPause = true;
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Logger.i("Granted");
                } else {

                    Logger.i("Denied");
                    // The explanation is offered only after the first denial; its confirm button
                    // calls requestCameraPermission again, and later denials are only logged.
                    boolean showCameraPermissionMsgFirstTime = prefs.getBoolean("camera_msg_show_in_first_time", true);

                    if (showCameraPermissionMsgFirstTime) {
                        prefs.edit().putBoolean("camera_msg_show_in_first_time", false).apply();

                        DialogUtils.showConfirmDialog(FolderLockedActivity.this, "Message", "App needs camera permission to capture intruder photo who attempts to access with a wrong password",
                                "Grant permission", "cancel", new DialogUtils.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        requestCameraPermission();
                                    }
                                });
                    }
                }
                return;
            }
        }
    }

    /**
     * Re-arms the lock on each return to the foreground and reloads the folders, which also
     * re-runs the intruder and permission checks.
     */
    @Override
    protected void onStart() {
        super.onStart();
        lockOnPause = true;
        startFolderLoad();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // On every stop, the share directory under LockFiles.SHARE_DIR is deleted on a separate
        // thread so the delete does not block the main thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                File sharedDir = new File(LockFiles.SHARE_DIR);
                if (sharedDir.exists()) {
                    new FileDeleter().delete(sharedDir);
                }
            }
        };
        thread.start();

    }

    /**
     * Binds FileItems to rows and sends taps to openFolder and long presses or the more button to
     * showFolderMenu. It holds its own list reference, which setItems refills in place.
     */
    class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
        protected Activity activity;
        protected ArrayList<FileItem> items;
        /**
         * Start offset in milliseconds for the next entrance animation; it grows per bound row and
         * is reset by setItems.
         */
        private int animationDelay = 0;
        /**
         * Set by the list's touch listener and cleared only in setItems; while true, bound rows
         * skip the entrance animation.
         */
        private boolean isScrolling = false;

        public FolderAdapter(Activity activity, ArrayList<FileItem> items) {
            this.activity = activity;
            this.items = items;
        }

        /**
         * Staggers rows: after a reset the first bound row starts at 0 ms, the second at 30 ms,
         * the third at 60 ms, and so on. The delay keeps growing for rows bound later.
         */
        protected void animateItemIn(View view) {
            view.clearAnimation();

            Animation animation = AnimationUtils.loadAnimation(FolderLockedActivity.this, R.anim.fade_in_top);
            // The offset is read before the increment, so the increase applies to the next row.
            animation.setStartOffset(animationDelay);
            view.startAnimation(animation);
            animationDelay += 30;
        }

        @Override
        public void onBindViewHolder(final FolderViewHolder holder, int position) {
            final FileItem item = items.get(position);

            holder.titleText.setText(item.getName());

            // sizeText caches the size or count text. It is computed once, when empty, and
            // reused on later binds.
            if (item.getSizeText().length() == 0) {
                item.setSizeText(FileUtils.getSizeOrCount(new File(item.getFilePath()), item.getSize(), activity));
            }

            holder.sizeText.setText(item.getSizeText());

            if (!isScrolling) {
                animateItemIn(holder.layout);
            }

            holder.thumbnail.setImageResource(R.drawable.placeholder_folder);

            if(item.isShared()) {
                holder.sdcardIcon.setVisibility(View.VISIBLE);
            } else {
                holder.sdcardIcon.setVisibility(View.GONE);
            }

            // Listeners are reset on every bind so a recycled holder acts on its current item, not
            // on an earlier one.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFolder(item);
                }
            });
            holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showFolderMenu(view, item);
                    return true;
                }
            });

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFolderMenu(view, item);
                }
            });
        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.folder_activity_list_items, parent, false);

            return new FolderViewHolder(view);
        }

        /**
         * newItems must not be the list this adapter already holds, because clearing items
         * first would empty it too. The clear-then-insert pair makes every row animate in again.
         */
        public void setItems(ArrayList<FileItem> newItems) {
            animationDelay = 0;
            isScrolling = false;
            items.clear();
            notifyDataSetChanged();

            items.addAll(newItems);
            notifyItemRangeInserted(0, items.size());
        }

        /**
         * Passing true also stops any entrance animation still running on the children currently
         * attached.
         */
        public void setScrollState(boolean value, RecyclerView recyclerView) {
            isScrolling = value;

            if (value) {
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View v = recyclerView.getChildAt(i);

                    if (v != null) {
                        v.clearAnimation();
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the row's views once per holder so binding does not search the layout each time.
         */
        protected class FolderViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout layout;
            public ImageView thumbnail, sdcardIcon, moreButton;
            public TextView titleText, sizeText;

            public FolderViewHolder(View itemView) {
                super(itemView);

                layout = itemView.findViewById(R.id.parent_layout);
                thumbnail = itemView.findViewById(R.id.imageview1);
                sdcardIcon = itemView.findViewById(R.id.sdcard_icon);
                titleText = itemView.findViewById(R.id.title_txt);
                sizeText = itemView.findViewById(R.id.filesizeTxt);
                moreButton = itemView.findViewById(R.id.albumMoreBut);
            }
        }
    }

    /**
     * Runs loadFolderItems off the main thread, sorts by FileNameComparator, and applies the
     * result on the main thread. The progress view is shown before the load and hidden after it.
     */
    class FolderLoadTask extends AsyncTask<Void, Void, ArrayList<FileItem>> {
        @Override
        protected ArrayList<FileItem> doInBackground(Void... voids) {
            ArrayList<FileItem> fileItems = loadFolderItems();
            Collections.sort(fileItems, new FileNameComparator());

            return fileItems;
        }

        @Override
        protected void onPostExecute(ArrayList<FileItem> folders) {
            super.onPostExecute(folders);

            updateFolderList(folders, false);
            loadingView.setVisibility(View.GONE);
            // The intruder and camera checks run only after the list is on screen, once per
            // completed load.
            showIntruderAlert();
        }

        @Override
        protected void onPreExecute() {
            // The list and the empty view are both hidden while loading, so updateFolderList
            // decides which one comes back.
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            folderList.setVisibility(View.GONE);
        }
    }
}
