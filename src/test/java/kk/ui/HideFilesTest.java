/*
 * Tests hiding content through the FileListActivity picker. One test uses a locked folder's
 * import-files menu and the other uses the folder list's import-folder menu. openPicker clicks the
 * menu item, stops the caller as a device would, and builds the picker from the intent it
 * recorded. After picking, each test restarts and resumes the caller so it reloads, then checks
 * the disk and the listed rows.
 */
package kk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.midatec.folderlocker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import app.core.CharSubstitution;
import kk.main.FileListActivity;
import kk.main.FileListActivityTest;

/** Hiding files and folders from the vault screens' import menus through the file picker. */
@RunWith(RobolectricTestRunner.class)
public class HideFilesTest {
    @Before
    public void setUp() throws Exception {
        Vault.setUp();
    }

    /** Opens the picker the menu item starts, with its caller stopped as on a device. */
    private static FileListActivity openPicker(ActivityController<?> caller, int menuId) throws Exception {
        shadowOf(caller.get()).clickMenuItem(menuId);
        caller.pause().stop();
        // FileListActivityTest.start builds the picker from the intent the menu item started.
        return FileListActivityTest.start(shadowOf(caller.get()).getNextStartedActivity());
    }

    @Test
    public void importFilesMenuOfALockedFolderMovesTwoPickedFilesIntoIt() throws Exception {
        // Photos sits outside the vault with three files, of which only a.jpg and b.txt get
        // picked.
        File photos = new File(Vault.root, "Photos");
        FileListActivityTest.file(photos, "a.jpg");
        FileListActivityTest.file(photos, "b.txt");
        FileListActivityTest.file(photos, "keep.png");
        File secret = Vault.folder("Secret");
        ActivityController<FileListLockedActivity> locked = Robolectric.buildActivity(FileListLockedActivity.class,
                new Intent().putExtra("output_folder_name", "Secret").putExtra("root_folder", secret.getPath())).setup();
        Vault.idle();

        FileListActivity picker = openPicker(locked, R.id.action_import_files);
        RecyclerView files = picker.findViewById(R.id.recyclerView);
        picker.findViewById(R.id.selectButton).performClick();
        // Pressing select with nothing chosen shows no_item_selected and does nothing else.
        assertEquals(picker.getString(R.string.no_item_selected), ShadowToast.getTextOfLatestToast());
        // the vault itself is a hidden folder, and folders cannot be picked when importing files
        assertNull(FileListActivityTest.row(files, ".folderLockEncryptedFiles"));
        FileListActivityTest.row(files, "Photos").itemView.performClick();
        FileListActivityTest.pickAndConfirm(picker, "a.jpg", "b.txt");

        locked.restart().resume();
        Vault.idle();
        // The picked files leave Photos, keep.png stays, and the locked folder now lists a.jpg and
        // b.txt.
        assertArrayEquals(new String[]{"keep.png"}, photos.list());
        assertEquals(Arrays.asList("a.jpg", "b.txt"), Vault.rows(locked.get().findViewById(R.id.list), R.id.titleTxt));
    }

    @Test
    public void importFolderMenuOfTheFolderListMakesANewLockedFolderWithItsContents() throws Exception {
        File trip = new File(Vault.root, "Trip");
        // Builds Trip/Day 1/x.jpg, so the whole nested tree is moved.
        FileListActivityTest.file(new File(trip, "Day 1"), "x.jpg");
        ActivityController<FolderLockedActivity> folders = Robolectric.buildActivity(FolderLockedActivity.class).setup();
        Vault.idle();

        FileListActivityTest.pickAndConfirm(openPicker(folders, R.id.action_import_folder), "Trip");

        folders.restart().resume();
        Vault.idle();
        // Trip leaves the storage root and comes back as a locked folder showing one item; each
        // path segment on disk is decoded on its own.
        assertFalse(trip.exists());
        assertEquals(Collections.singletonList("Trip|1 item(s)"),
                Vault.rows(folders.get().findViewById(R.id.recyclerView), R.id.title_txt, R.id.filesizeTxt));
        assertTrue(new File(Vault.find("Trip"), CharSubstitution.decode("Day 1") + "/" + CharSubstitution.decode("x.jpg")).isFile());
    }
}
