/*
 * Tests the contents screen of locked folder Trip, which holds notes.txt, photo.jpg and
 * Sub/inner.txt. The screen is started with the output_folder_name and root_folder extras. Rows
 * are found by their titleTxt text, and checks on disk go through stored, which applies
 * CharSubstitution.decode to reach the name on disk. Most actions long-press a row to select it,
 * press a bottom button, and confirm the AlertDialog. The move test also runs
 * DirectoryChooserActivity and feeds its result back across a stop and restart.
 */
package kk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.midatec.folderlocker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.core.CharSubstitution;
import app.core.LockFiles;
import kk.main.FileListActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FileListLockedActivityTest {
    private File trip;
    /**
     * Kept as a field so the move test can stop, restart and resume the same screen.
     */
    private ActivityController<FileListLockedActivity> controller;
    private FileListLockedActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Vault.setUp();
        trip = Vault.folder("Trip", "notes.txt", "photo.jpg", "Sub/inner.txt");
        Intent intent = new Intent().putExtra("output_folder_name", "Trip").putExtra("root_folder", trip.getPath());
        controller = Robolectric.buildActivity(FileListLockedActivity.class, intent).setup();
        activity = controller.get();
        Vault.idle();
        list = activity.findViewById(R.id.list);
    }

    private View row(String name) {
        return Vault.row(list, R.id.titleTxt, name);
    }

    private File stored(String name) {
        return new File(trip, CharSubstitution.decode(name));
    }

    /** Long-presses the row to select it, presses the bottom button and confirms. */
    private void selectAndPress(String name, int buttonId) {
        // The long press enters selection; idling lets the bottom buttons appear before one is
        // pressed.
        row(name).performLongClick();
        Vault.idle();
        activity.findViewById(buttonId).performClick();
        confirm();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Vault.idle();
    }

    @Test
    public void listsEntriesAndNavigatesIntoSubFolderAndBack() {
        // Expected order is Sub, notes.txt, photo.jpg; opening Sub shows only inner.txt, and back
        // returns to the top level instead of finishing.
        assertEquals(Arrays.asList("Sub", "notes.txt", "photo.jpg"), Vault.rows(list, R.id.titleTxt));
        row("Sub").performClick();
        Vault.idle();
        assertEquals(Collections.singletonList("inner.txt"), Vault.rows(list, R.id.titleTxt));
        activity.onBackPressed();
        Vault.idle();
        assertEquals(Arrays.asList("Sub", "notes.txt", "photo.jpg"), Vault.rows(list, R.id.titleTxt));
    }

    @Test
    public void deleteRemovesTheFileFromDisk() {
        selectAndPress("notes.txt", R.id.delete_button);
        assertFalse(stored("notes.txt").exists());
        assertEquals(Arrays.asList("Sub", "photo.jpg"), Vault.rows(list, R.id.titleTxt));
    }

    @Test
    public void unlockBringsTheFileOutOfTheVault() {
        // Unlock leaves the plain, undecoded name under the storage root's Trip folder.
        selectAndPress("notes.txt", R.id.unlock_button);
        assertFalse(stored("notes.txt").exists());
        assertTrue(new File(Vault.root, "Trip/notes.txt").isFile());
    }

    @Test
    public void moveTakesTheFilesIntoTheFolderChosenInTheChooser() throws Exception {
        File home = Vault.folder("Home");
        row("notes.txt").performLongClick();
        // After the long press selects notes.txt, a plain click adds photo.jpg, so both are moved.
        row("photo.jpg").performClick();
        activity.findViewById(R.id.move_button).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent chooserIntent = shadow.getNextStartedActivityForResult().intent;
        // The list is paused and stopped while the chooser runs in front of it.
        controller.pause().stop();

        DirectoryChooserActivity chooser = Robolectric.buildActivity(DirectoryChooserActivity.class, chooserIntent).setup().get();
        Vault.idle();
        RecyclerView folders = chooser.findViewById(R.id.recyclerView);
        // The chooser lists every locked folder, Home and Trip here.
        assertEquals(Arrays.asList("Home", "Trip"), Vault.rows(folders, R.id.title_text));
        Vault.row(folders, R.id.title_text, "Home").performClick();
        Vault.idle();
        shadowOf(chooser).clickMenuItem(R.id.action_done);
        // Done finishes the chooser with 7755, and this same code is passed back on the next line
        // but one.
        assertEquals(7755, shadowOf(chooser).getResultCode());

        // as on a device, the screen starts again (and reloads) before the result arrives
        controller.restart();
        // The chooser's result intent, carrying the chosen folder, reaches the restarted screen
        // before it resumes.
        shadow.receiveResult(chooserIntent, 7755, shadowOf(chooser).getResultIntent());
        controller.resume();
        Vault.idle();
        // The move still needs its confirmation; after it, both files have left Trip and sit in
        // Home.
        confirm();
        for (String name : new String[]{"notes.txt", "photo.jpg"}) {
            assertFalse(stored(name).exists());
            assertTrue(new File(home, CharSubstitution.decode(name)).isFile());
        }
    }

    @Test
    public void shareSendsTheCopiedFile() {
        row("notes.txt").performLongClick();
        // Sharing copies the file out under its plain name and sends ACTION_SEND whose
        // EXTRA_STREAM path points at that copy.
        activity.findViewById(R.id.share_button).performClick();
        Vault.idle();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        File copy = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("notes.txt", copy.getName());
        assertTrue(copy.isFile());
    }

    @Test
    public void opensATextFileFromTheShareFolderAndAnImageInTheViewer() {
        // A text file opens as ACTION_VIEW on a copy in LockFiles.SHARE_DIR; an image goes to
        // ImageViewerActivity with the decoded name as file_id.
        row("notes.txt").performClick();
        Vault.idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(new File(LockFiles.SHARE_DIR, "notes.txt").getPath(), view.getData().getPath());
        assertTrue(new File(view.getData().getPath()).isFile());

        row("photo.jpg").performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(CharSubstitution.decode("photo.jpg"), viewer.getStringExtra("file_id"));
        // By the time the viewer is started, the static LockFiles.fileList holds 3 entries.
        assertEquals(3, LockFiles.fileList.size());
    }

    @Test
    public void importMenuOpensTheImportScreenForThisFolder() {
        // Import starts FileListActivity in files-only mode, aimed at this folder's path.
        shadowOf(activity).clickMenuItem(R.id.action_import_files);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(trip.getPath(), intent.getStringExtra("current_sub_parent_folder"));
        assertTrue(intent.getBooleanExtra("is_import_files_only", false));
    }

    @Test
    public void chooserCancelReturns7756() {
        // Built with no intent; cancel finishes with 7756.
        DirectoryChooserActivity chooser = Robolectric.buildActivity(DirectoryChooserActivity.class).setup().get();
        shadowOf(chooser).clickMenuItem(R.id.action_cancel);
        assertEquals(7756, shadowOf(chooser).getResultCode());
        assertTrue(chooser.isFinishing());
    }
}
