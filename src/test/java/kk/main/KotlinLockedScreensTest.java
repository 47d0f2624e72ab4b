package kk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.midatec.folderlocker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.core.CharSubstitution;

/** The Kotlin screens of a locked folder, each opened with its extras on a vault on the emulated storage. */
@RunWith(RobolectricTestRunner.class)
public class KotlinLockedScreensTest {
    private File folder;

    @Before
    public void makeVault() {
        File vault = new File(Environment.getExternalStorageDirectory(), ".folderLockEncryptedFiles/importantFiles/Rq3x/K8pz");
        folder = new File(vault, CharSubstitution.decode("Holiday"));
        assertTrue(folder.mkdirs());
    }

    private static File put(File dir, String shownName) throws Exception {
        File file = new File(dir, CharSubstitution.decode(shownName));
        Files.write(file.toPath(), shownName.getBytes());
        return file;
    }

    /** Lets the screens' background work and the main-thread posts that follow it run. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static void confirmLatestDialog() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void lockedListListsTheFolderAndDeletesAFile() throws Exception {
        File notes = put(folder, "notes.txt");
        File plan = put(folder, "plan.txt");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockedFileListActivity.class)
                .putExtra("output_folder_name", "Holiday").putExtra("rootPath", folder.getPath());
        Activity activity = Robolectric.buildActivity(LockedFileListActivity.class, intent).setup().get();
        settle();
        RecyclerView list = laidOut(activity, R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // rows sorted by shown name: notes.txt first
        assertEquals("notes.txt", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.nameText)).getText().toString());

        list.getChildAt(0).findViewById(R.id.itemLayout).performLongClick();
        activity.findViewById(R.id.deleteButton).performClick();
        confirmLatestDialog();

        assertFalse(notes.exists());
        assertTrue(plan.exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
