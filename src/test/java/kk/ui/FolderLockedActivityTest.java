/*
 * Tests the screen that lists locked folders. Each test makes folders with Vault.folder, then
 * calls start, which builds a fresh activity and idles until loading ends. Rows are read by their
 * title_txt and filesizeTxt text. Row actions go through popupAction, which opens the row's
 * more-button popup, clicks an item by position, and confirms the dialog; position 0 unlocks and 1
 * deletes. Tests also cover folder creation, a root that cannot be written, long press, keeping a
 * storage tree grant, the rating prompt and the intruder redirect.
 */
package kk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.midatec.folderlocker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.core.LockFiles;
import kk.main.TestVaultKt;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import kk.settings_new.IntruderViewActivity;

@RunWith(RobolectricTestRunner.class)
public class FolderLockedActivityTest {
    private FolderLockedActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Vault.setUp();
    }

    private void start() {
        activity = Robolectric.buildActivity(FolderLockedActivity.class).setup().get();
        Vault.idle();
        list = activity.findViewById(R.id.recyclerView);
    }

    /** Opens the row's popup menu, picks the item and confirms the dialog. */
    private void popupAction(String folder, int position) {
        Vault.row(list, R.id.title_txt, folder).findViewById(R.id.albumMoreBut).performClick();
        Vault.idle();
        // The popup is read from the application shadow, and its content view must be a ListView
        // for the item click to work.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, position, position);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Vault.idle();
    }

    @Test
    public void listsLockedFoldersWithNamesAndCounts() throws Exception {
        Vault.folder("Beta");
        Vault.folder("Alpha", "a.txt", "b.jpg");
        start();
        // Each expected string joins a row's two text views with "|", for example "Alpha|2
        // item(s)"; Alpha is listed before Beta.
        assertEquals(Arrays.asList("Alpha|2 item(s)", "Beta|0 item(s)"), Vault.rows(list, R.id.title_txt, R.id.filesizeTxt));
    }

    private void createFolder(String name) {
        // The create dialog's title_edittext holds the name, and the positive button makes the
        // folder.
        shadowOf(activity).clickMenuItem(R.id.action_create_folder);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title_edittext)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Vault.idle();
    }

    @Test
    public void createFolderMakesItOnDiskAndInTheList() throws Exception {
        start();
        createFolder("Trip");
        // The folder must exist on disk as well as appear in the list.
        assertNotNull(Vault.find("Trip"));
        assertEquals(Collections.singletonList("Trip|0 item(s)"), Vault.rows(list, R.id.title_txt, R.id.filesizeTxt));
    }

    @Test
    public void createFolderOnARootThatCannotBeWrittenEnds() throws Exception {
        start();
        // nothing can be made under a plain file, even by root
        File card = new File(Vault.root, "card");
        // createNewFile returns true only for a new file, so the root really is a plain file.
        assertTrue(card.createNewFile());
        ShadowEnvironment.setExternalStorageDirectory(card.toPath());
        // tasks on their own threads, so that one that never ends can't hold up the test
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            thread.start();
        });
        createFolder("Trip");
        // Polls up to 100 times, 50 ms each plus an idle, until a toast appears, then checks its
        // text against process_success.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            Vault.idle();
        }
        assertEquals(activity.getString(R.string.process_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressOnAFolderShowsItsMenuWithoutOpeningIt() throws Exception {
        Vault.folder("Trip");
        start();
        // After the long press the popup must be showing, and this loop drains every recorded
        // start until null, checking that none opens the folder's contents.
        TestVaultKt.longPress(Vault.row(list, R.id.title_txt, "Trip"));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(new ComponentName(activity, FileListLockedActivity.class), started.intent.getComponent());
        }
    }

    @Test
    public void deleteRemovesTheFolderFromDiskAndList() throws Exception {
        File trip = Vault.folder("Trip", "a.txt");
        Vault.folder("Home");
        start();
        // Position 1 deletes Trip from disk, and only Home remains.
        popupAction("Trip", 1);
        assertFalse(trip.exists());
        assertEquals(Collections.singletonList("Home"), Vault.rows(list, R.id.title_txt));
    }

    @Test
    public void unlockMovesTheFilesOutOfTheVault() throws Exception {
        File trip = Vault.folder("Trip", "a.txt", "b.jpg");
        start();
        // Position 0 moves each file to the storage root's Trip folder under its plain name; with
        // no folders left, imgNoFiles is visible.
        popupAction("Trip", 0);
        assertFalse(trip.exists());
        assertTrue(new File(Vault.root, "Trip/a.txt").isFile());
        assertTrue(new File(Vault.root, "Trip/b.jpg").isFile());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgNoFiles).getVisibility());
    }

    @Test
    public void adFreeTakesTheUnpaidPath() {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_adfree);
        // The ad-free item shows a dialog whose message contains "unavailable", and the saved
        // string must not become "Success".
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("unavailable"));
        assertNotEquals("Success", LockFiles.readSavedString(activity));
    }

    @Test
    public void folderOnAVolumeWithoutWriteAccessAsksForTreeAccessAndKeepsTheGrant() throws Exception {
        File trip = Vault.folder("Trip");
        start();
        Thread.sleep(1500); // the write probe started in onCreate has finished
        // Points storage_test_root at the vault's root, so the next delete leaves Trip in place
        // and starts ACTION_OPEN_DOCUMENT_TREE with request code 42.
        activity.prefs.edit().putString("storage_test_root", Vault.root.getPath()).commit();
        popupAction("Trip", 1);
        assertTrue(trip.exists());
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals(42, picker.requestCode);

        // Once a tree URI comes back with RESULT_OK, the same delete succeeds, which shows the
        // grant was kept.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A")));
        popupAction("Trip", 1);
        assertFalse(trip.exists());
    }

    @Test
    public void ratingPromptShowsOnTheFifthStart() {
        // Starts one to four show no dialog; the fifth shows the rating_string prompt.
        for (int i = 1; i < 5; i++) {
            start();
            assertNull(ShadowDialog.getLatestDialog());
        }
        start();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.rating_string),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void newIntruderPhotoOpensTheIntruderScreen() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("new_intruder_count", 1).commit();
        start();
        // Advancing the clock 600 ms runs the screen's delayed check of new_intruder_count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        assertEquals(IntruderViewActivity.class.getName(), intent.getComponent().getClassName());
    }
}
