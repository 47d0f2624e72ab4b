/*
 * Prepares a vault on Robolectric's emulated external storage and provides helpers that the screen
 * tests share. setUp must run first in each test. It makes AsyncTasks run on the calling thread
 * and clears static caches that still point at an earlier test's storage. It also moves external
 * storage to the volume root derived from the app's files directory. folder and find work under
 * root, while rows and row read only the rows a RecyclerView currently has as children.
 */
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
import app.util.StoragePrefs;
import app.util.StorageUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A vault on Robolectric's emulated external storage, and small helpers for the screens. */
final class Vault {
    static File root;

    static void setUp() throws Exception {
        // Runs the background part of each AsyncTask on the calling thread during execute().
        // idle() then only has to run the results posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // caches kept in statics from an earlier test's storage and application
        for (Field field : new Field[]{StorageUtils.class.getDeclaredField("storageRoots"),
                StorageUtils.class.getDeclaredField("cachedRootPath"), StoragePrefs.class.getDeclaredField("prefs")}) {
            field.setAccessible(true);
            // These are static fields, hence the null target.
            field.set(null, null);
        }
        String files = ContextCompat.getExternalFilesDirs(RuntimeEnvironment.getApplication(), "external")[0].getPath();
        // Cuts the files path at its last /Android/data, so
        // <volume>/Android/data/<package>/files/external becomes <volume>. A path without that
        // part makes substring throw StringIndexOutOfBoundsException.
        root = new File(files.substring(0, files.lastIndexOf("/Android/data")));
        // as on a device, the primary volume is both the storage root and the external storage
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
    }

    static File importantFiles() {
        return new File(root, ".folderLockEncryptedFiles/importantFiles");
    }

    /** Makes a locked folder shown as name holding the given files (shown names). */
    static File folder(String name, String... files) throws Exception {
        // The folder sits two fixed levels down, at r1/r2, where the app would use random levels.
        // Its name on disk is the decoded form of the shown name.
        File dir = new File(importantFiles(), "r1/r2/" + CharSubstitution.decode(name));
        dir.mkdirs();
        for (String shown : files) {
            File file = new File(dir, CharSubstitution.decode(shown));
            file.getParentFile().mkdirs();
            // Each file holds its own shown name as bytes in the default charset. mkdirs on the
            // parent creates any subfolders that a decoded name with separators needs.
            java.nio.file.Files.write(file.toPath(), shown.getBytes());
        }
        return dir;
    }

    /** The locked folder shown as name, wherever its random levels are, or null. */
    static File find(String name) throws Exception {
        // Depth 3 reaches importantFiles/r1/r2/<name>, the layout folder() creates, and nothing
        // deeper is searched. The first path whose last name matches wins, whether file or folder.
        // A missing importantFiles makes walk throw NoSuchFileException.
        try (java.util.stream.Stream<java.nio.file.Path> paths = java.nio.file.Files.walk(importantFiles().toPath(), 3)) {
            return paths.map(java.nio.file.Path::toFile).filter(f -> f.getName().equals(CharSubstitution.decode(name)))
                    .findFirst().orElse(null);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the given views in each shown row, joined by "|". */
    static List<String> rows(RecyclerView list, int... textIds) {
        List<String> rows = new ArrayList<>();
        if (list.getVisibility() != View.VISIBLE) return rows;
        // Only child views are read, that is the rows laid out now, not every item in the adapter.
        // A list that is not VISIBLE gives no rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : textIds) {
                // A bar is added only once the row already has text, so two ids give text1|text2.
                // An empty first text leaves no leading bar.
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
