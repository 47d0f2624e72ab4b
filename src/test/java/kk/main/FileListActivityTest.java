/*
 * Drives the file picker screen under Robolectric on the emulated external storage. It checks that
 * folders come before files, that the sort dialog re-sorts the list, and that back climbs out of a
 * subfolder before closing the screen. It also checks that the storage chooser forwards its extras
 * to the picker and passes the picker's result code back. The static helpers are public for
 * sharing: waitFor advances the main looper's fake clock while real threads run, and row and names
 * only see rows that currently have views.
 */
package kk.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.midatec.folderlocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;


@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {
    private final File phone = Environment.getExternalStorageDirectory();

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 300 rounds, each moving the looper 50 ms of fake time and sleeping 10 ms of
        // real time for background work, so the wait gives up after about 15 s of fake time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Asserting once more turns a timeout into a test failure instead of a silent return.
        assertTrue(condition.getAsBoolean());
    }

    public static File file(File dir, String name) throws Exception {
        // The parent folders are created first, and the file's content is its own name, so "a.txt"
        // holds five bytes.
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(name.getBytes());
        }
        return f;
    }

    public static RecyclerView.ViewHolder row(RecyclerView list, String name) {
        // Only attached child views are searched, so a row without a view yet returns null and
        // callers wait for it.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (((TextView) holder.itemView.findViewById(R.id.nameText)).getText().toString().equals(name)) return holder;
        }
        return null;
    }

    public static FileListActivity start(Intent intent) throws InterruptedException {
        // setup runs the activity through create, start, resume and visible before the list is
        // looked up.
        FileListActivity activity = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Either rows or the empty view means the first listing has finished.
        waitFor(() -> list.getChildCount() > 0 || activity.findViewById(R.id.emptyView).isShown());
        return activity;
    }

    public static void pickAndConfirm(FileListActivity activity, String... names) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (String name : names) {
            // Each row is awaited before its tick box is clicked, since the listing may still be
            // loading.
            waitFor(() -> row(list, name) != null);
            row(list, name).itemView.findViewById(R.id.multiSelectImg).performClick();
        }
        // Select asks for confirmation; the latest dialog is that prompt, and its positive button
        // commits the ticked rows.
        activity.findViewById(R.id.selectButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        // The picker must end with the 1111 result code.
        assertEquals(1111, shadowOf(activity).getResultCode());
    }

    static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.nameText)).getText()).append(' ');
        return names.toString().trim();
    }

    @Test
    public void listsFoldersFirstInTheChosenSortAndClimbsBack() throws Exception {
        new File(phone, "Empty").mkdirs();
        file(phone, "a.txt");
        file(phone, "c.txt");
        FileListActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class)
                .putExtra("rootPath", "phone_memory"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The folder comes first, then the files in the default order.
        waitFor(() -> names(list).equals("Empty a.txt c.txt"));

        shadowOf(activity).clickMenuItem(R.id.action_sort);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing the second sort entry puts c.txt before a.txt while the folder keeps its place
        // at the top.
        dialog.getListView().setItemChecked(1, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> names(list).equals("Empty c.txt a.txt"));

        row(list, "Empty").itemView.performClick();
        // The opened folder is empty, so the empty view appears once the overlay is gone.
        waitFor(() -> activity.findViewById(R.id.emptyView).isShown() && !activity.findViewById(R.id.overlay).isShown());
        // The first back starts listing the parent.
        activity.onBackPressed();
        // while the parent is listed, back is refused
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.wait_before_go_back)));
        // Once the parent listing ends, the rows are back in the chosen sort, so the sort survives
        // the climb.
        waitFor(() -> names(list).equals("Empty c.txt a.txt") && !activity.findViewById(R.id.overlay).isShown());
        activity.onBackPressed();
        // At the top level, back closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storageChooserOpensThePickerAndPassesItsResultBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StorageChooserActivity.class)
                .putExtra("current_sub_parent_folder", "/vault/folder")
                .putExtra("is_import_files_only", true);
        StorageChooserActivity activity = Robolectric.buildActivity(StorageChooserActivity.class, intent).setup().get();
        // Choosing phone memory must start the picker with rootPath set and with both extras
        // passed through unchanged.
        activity.findViewById(R.id.phoneMemoryContainer).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("phone_memory", started.getStringExtra("rootPath"));
        assertEquals("/vault/folder", started.getStringExtra("current_sub_parent_folder"));
        assertTrue(started.getBooleanExtra("is_import_files_only", false));
        // Handing the picker's 1111 result back makes the chooser finish with the same code.
        shadowOf(activity).receiveResult(started, 1111, new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(1111, shadowOf(activity).getResultCode());
    }
}
