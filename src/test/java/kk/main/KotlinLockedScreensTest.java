/*
 * Exercises the vault's list, filter and photo picker screens on a locked folder named Holiday,
 * made before each test. Files go in under their CharSubstitution stored names and are checked on
 * disk, while the screens are driven through clicks, long presses and dialogs. Two helpers cover
 * Robolectric's gaps: laidOut forces a layout so rows exist as views, and confirmNextDialog waits
 * for a new dialog rather than pressing an older one such as the one-time hint. The photo picker
 * reads a fake MediaStore provider that the test registers.
 */
package kk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.core.CharSubstitution;

/** The Kotlin screens of the vault, each opened with its extras on a vault on the emulated storage. */
@RunWith(RobolectricTestRunner.class)
public class KotlinLockedScreensTest {
    /**
     * Assigned by makeVault before every test, so each test starts from its own folder.
     */
    private File folder;

    @Before
    public void makeVault() {
        folder = TestVaultKt.lockedFolder("Holiday");
    }

    private static File put(File dir, String shownName) throws Exception {
        // The file on disk has the stored name while its content is the shown name; the stored
        // file is returned so tests can check where it went.
        File file = new File(dir, CharSubstitution.decode(shownName));
        Files.write(file.toPath(), shownName.getBytes());
        return file;
    }

    /** The MediaStore as the photo picker reads it: the rows a test puts in. */
    public static final class MediaRows extends ContentProvider {
        /**
         * The columns follow the order of the test's addRow values: id, path, display name, bucket
         * name, bucket id, size and modified date.
         */
        final MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED});

        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets the same cursor, whatever the uri, projection, selection or order, so
         * the picker sees exactly the rows the test added.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return rows; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Inserts, deletes and updates change nothing and report no rows touched.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // An exact 1080 by 1920 measure and layout makes the RecyclerView attach views for its
        // rows, which getChildAt then finds.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static int count(Activity activity, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(id)).getAdapter();
        // Returns zero while no adapter is set, so polling can start before the list is filled.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Waits for a dialog newer than the one shown now and presses its positive button. */
    private static void confirmNextDialog(Runnable action) {
        // Taken before the action so the wait below compares by identity: only a dialog shown
        // after the action counts, not the hint already on screen.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        TestVaultKt.idleUntil(() -> ShadowDialog.getLatestDialog() != before);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the locked folder as the search screen does, once its rows and the one-time hint are shown. */
    private ActivityController<LockedFileListActivity> openLockedListScreen(int rows) {
        // The folder is passed both by name and by full path, as the search screen passes them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockedFileListActivity.class)
                .putExtra("output_folder_name", "Holiday").putExtra("rootPath", folder.getPath());
        // The controller is returned rather than the activity so callers can take the screen
        // through pause, stop, restart and resume.
        ActivityController<LockedFileListActivity> controller = Robolectric.buildActivity(LockedFileListActivity.class, intent).setup();
        // the hint comes about 650 ms after the start
        TestVaultKt.idleUntil(() -> count(controller.get(), R.id.recyclerView) == rows && ShadowDialog.getLatestDialog() != null);
        return controller;
    }

    private Activity openLockedList(int rows) {
        return openLockedListScreen(rows).get();
    }

    private static void longPressRow(Activity activity, int index) {
        // Long-pressing a row's item layout selects it, and the bottom buttons then act on that
        // selection.
        laidOut(activity, R.id.recyclerView).getChildAt(index).findViewById(R.id.itemLayout).performLongClick();
    }

    @Test
    public void lockedListListsTheFolderAndDeletesAFile() throws Exception {
        File notes = put(folder, "notes.txt");
        File plan = put(folder, "plan.txt");
        Activity activity = openLockedList(2);
        // rows sorted by shown name
        TextView first = laidOut(activity, R.id.recyclerView).getChildAt(0).findViewById(R.id.nameText);
        // notes.txt sorts before plan.txt, so the first row is notes.
        assertEquals("notes.txt", first.getText().toString());

        longPressRow(activity, 0);
        // Delete asks for confirmation, and only that new dialog is confirmed.
        confirmNextDialog(() -> activity.findViewById(R.id.deleteButton).performClick());
        TestVaultKt.idleUntil(() -> count(activity, R.id.recyclerView) == 1);

        assertFalse(notes.exists());
        assertTrue(plan.exists());
        // notes is gone, plan stays, and the list is down to one row.
        assertEquals(1, count(activity, R.id.recyclerView));
    }

    @Test
    public void lockedListRestoresAFileOutOfTheVault() throws Exception {
        File notes = put(folder, "notes.txt");
        Activity activity = openLockedList(1);
        longPressRow(activity, 0);
        confirmNextDialog(() -> activity.findViewById(R.id.restoreButton).performClick());
        // The wait polls the file itself rather than the list's refresh.
        TestVaultKt.idleUntil(() -> !notes.exists());

        assertFalse(notes.exists());
        // The part before "/.folderLock" is the storage root: a folder at R/.folderLock/... gives
        // R, and the file must come back as R/Holiday/notes.txt under its shown name.
        String root = folder.getPath().substring(0, folder.getPath().indexOf("/.folderLock"));
        assertTrue(new File(root, "Holiday/notes.txt").isFile());
    }

    /**
     * Presses the bottom button, answers the folder chooser with target and confirms once the screen,
     * stopped under the chooser and started again before the answer as on a device, has reloaded.
     */
    private static void transferFirstRow(ActivityController<LockedFileListActivity> controller, int button, File target) {
        Activity activity = controller.get();
        longPressRow(activity, 0);
        activity.findViewById(button).performClick();
        // The button must open LockedDirChooserActivity; the test answers that chooser instead of
        // running it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(LockedDirChooserActivity.class.getName(), chooser.getComponent().getClassName());
        // Stopping, restarting and then delivering the result before resume follows the device
        // order, where the activity result arrives before onResume.
        controller.pause().stop();
        // Recorded after the stop, so the confirmation awaited below is newer than any dialog
        // shown so far.
        Dialog before = ShadowDialog.getLatestDialog();
        controller.restart();
        // The answer carries 7755 with the target's full path and a readable path.
        shadowOf(activity).receiveResult(chooser, 7755, new Intent()
                .putExtra("selected_folder_original_path", target.getPath()).putExtra("selected_folder_readable_path", "/Family"));
        controller.resume();
        // The dialog is pressed only once the screen has reloaded, with the bottom actions hidden
        // and the list shown again.
        TestVaultKt.idleUntil(() -> ShadowDialog.getLatestDialog() != before
                && activity.findViewById(R.id.bottomActionsLayout).getVisibility() == View.GONE
                && activity.findViewById(R.id.recyclerView).getVisibility() != View.GONE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void lockedListMovesAndCopiesIntoAnotherLockedFolder() throws Exception {
        File notes = put(folder, "notes.txt");
        File family = new File(folder.getParentFile(), CharSubstitution.decode("Family"));
        assertTrue(family.mkdirs());
        ActivityController<LockedFileListActivity> controller = openLockedListScreen(1);

        // Copying leaves the source file in place.
        transferFirstRow(controller, R.id.copyButton, family);
        TestVaultKt.idleUntil(() -> new File(family, notes.getName()).exists());
        assertTrue(notes.exists());

        // Moving the same row into the same folder removes the source, and the target keeps a file
        // under the same stored name.
        transferFirstRow(controller, R.id.moveButton, family);
        TestVaultKt.idleUntil(() -> !notes.exists());
        assertFalse(notes.exists());
        assertTrue(new File(family, notes.getName()).exists());
    }

    @Test
    public void filterViewListsTheImagesOfTheVaultAndDropsAnExportedOne() throws Exception {
        File beach = put(folder, "beach.jpg");
        put(folder, "clip.mp4");
        File other = new File(folder.getParentFile(), CharSubstitution.decode("Family"));
        assertTrue(other.mkdirs());
        put(other, "dinner.png");
        // is_image_load asks the filter screen for the images of every locked folder.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockedFilterViewActivity.class)
                .putExtra("is_image_load", true);
        Activity activity = Robolectric.buildActivity(LockedFilterViewActivity.class, intent).setup().get();
        TestVaultKt.idleUntil(() -> count(activity, R.id.recyclerView) > 0);
        // beach.jpg and dinner.png, from two folders, are listed, while clip.mp4 is not.
        assertEquals(2, count(activity, R.id.recyclerView));

        // Which image comes first is not fixed, so the final check only needs one of the two to
        // have left its stored place.
        laidOut(activity, R.id.recyclerView).getChildAt(0).performLongClick();
        activity.findViewById(R.id.exportButton).performClick();
        TestVaultKt.idleUntil(() -> count(activity, R.id.recyclerView) == 1);
        assertEquals(1, count(activity, R.id.recyclerView));
        assertFalse(beach.exists() && new File(other, CharSubstitution.decode("dinner.png")).exists());
    }

    @Test
    public void photoPickerHidesAMediaStoreImageIntoTheLockedFolder() throws Exception {
        // DCIM/Camera under the storage root holds the photo outside the vault.
        File camera = new File(folder.getPath().substring(0, folder.getPath().indexOf("/.folderLock")), "DCIM/Camera");
        assertTrue(camera.mkdirs());
        File photo = new File(camera, "sunset.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        MediaRows media = new MediaRows();
        // One row holds id 1, the photo's path and name, bucket Camera with id 7, size 3 to match
        // the three bytes written, and modified time 1.
        media.rows.addRow(new Object[]{1L, photo.getPath(), "sunset.jpg", "Camera", 7L, 3L, 1L});
        // Registered under the MediaStore authority, so queries the picker sends there reach
        // MediaRows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);

        // the locked folder's "import photos" opens the picker
        Activity list = openLockedList(0);
        shadowOf(list).clickMenuItem(R.id.importPhotos);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(FileListPhotoActivity.class.getName(), intent.getComponent().getClassName());
        // The picker is built from the very intent the list started, so it receives the list's
        // extras.
        Activity activity = Robolectric.buildActivity(FileListPhotoActivity.class, intent).setup().get();
        TestVaultKt.idleUntil(() -> count(activity, R.id.photoRecycler) == 1);
        laidOut(activity, R.id.photoRecycler).getChildAt(0).performClick();
        // Clicking the photo selects it, and the folder button asks for confirmation before hiding
        // it.
        confirmNextDialog(() -> activity.findViewById(R.id.folderButton).performClick());
        TestVaultKt.idleUntil(activity::isFinishing);

        // The photo is moved, not copied: it leaves the camera folder and appears in Holiday under
        // its stored name.
        assertFalse(photo.exists());
        assertTrue(new File(folder, CharSubstitution.decode("sunset.jpg")).exists());
        assertEquals(1111, shadowOf(activity).getResultCode());
    }
}
