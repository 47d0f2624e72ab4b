package kk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.midatec.folderlocker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.LockFiles;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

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
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView().findViewById(android.R.id.list);
        items = items != null ? items : (ListView) popup.getContentView();
        items.performItemClick(null, position, position);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Vault.idle();
    }

    @Test
    public void listsLockedFoldersWithNamesAndCounts() throws Exception {
        Vault.folder("Beta");
        Vault.folder("Alpha", "a.txt", "b.jpg");
        start();
        assertEquals(Arrays.asList("Alpha|2 item(s)", "Beta|0 item(s)"), Vault.rows(list, R.id.title_txt, R.id.filesizeTxt));
    }

    @Test
    public void emptyVaultShowsTheEmptyText() {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgNoFiles).getVisibility());
    }

    @Test
    public void createFolderMakesItOnDiskAndInTheList() {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_create_folder);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title_edittext)).setText("Trip");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Vault.idle();
        assertNotNull(Vault.find("Trip"));
        assertEquals(Collections.singletonList("Trip|0 item(s)"), Vault.rows(list, R.id.title_txt, R.id.filesizeTxt));
    }

    @Test
    public void deleteRemovesTheFolderFromDiskAndList() throws Exception {
        File trip = Vault.folder("Trip", "a.txt");
        Vault.folder("Home");
        start();
        popupAction("Trip", 1);
        assertFalse(trip.exists());
        assertEquals(Collections.singletonList("Home"), Vault.rows(list, R.id.title_txt));
    }

    @Test
    public void unlockMovesTheFilesOutOfTheVault() throws Exception {
        File trip = Vault.folder("Trip", "a.txt", "b.jpg");
        start();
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
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("unavailable"));
        assertNotEquals("Success", LockFiles.readSavedString(activity));
    }
}
