package kk.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.core.CharSubstitution;
import app.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A vault on Robolectric's emulated external storage, and small helpers for the screens. */
final class Vault {
    static File root;

    static void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (String name : new String[]{"storageRoots", "cachedRootPath"}) {
            Field field = StorageUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        String files = ContextCompat.getExternalFilesDirs(RuntimeEnvironment.getApplication(), "external")[0].getPath();
        root = new File(files.substring(0, files.lastIndexOf("/Android/data")));
        // as on a device, the primary volume is both the storage root and the external storage
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
    }

    static File importantFiles() {
        return new File(root, ".folderLockEncryptedFiles/importantFiles");
    }

    /** Makes a locked folder shown as name holding the given files (shown names). */
    static File folder(String name, String... files) throws Exception {
        File dir = new File(importantFiles(), "r1/r2/" + CharSubstitution.decode(name));
        dir.mkdirs();
        for (String file : files) write(new File(dir, CharSubstitution.decode(file)));
        return dir;
    }

    static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(file.getName().getBytes());
        }
        return file;
    }

    /** The locked folder shown as name, wherever its random levels are, or null. */
    static File find(String name) {
        File[] level1 = importantFiles().listFiles();
        for (File l1 : level1 == null ? new File[0] : level1) {
            File[] level2 = l1.listFiles();
            for (File l2 : level2 == null ? new File[0] : level2) {
                File dir = new File(l2, CharSubstitution.decode(name));
                if (dir.isDirectory()) return dir;
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the given views in each shown row, joined by "|". */
    static List<String> rows(RecyclerView list, int... textIds) {
        List<String> rows = new ArrayList<>();
        if (list.getVisibility() != View.VISIBLE) return rows;
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : textIds) {
                row.append(row.length() > 0 ? "|" : "").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(textId)).getText().toString().equals(text)) return row;
        }
        throw new AssertionError("no row " + text);
    }
}
