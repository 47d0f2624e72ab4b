/*
 * Helpers for the file tasks and list screens. moveFile builds on makeDirectory and
 * copyFileLogged, and the count helpers share countVisible, which leaves out dot-names such as the
 * vault's own folder.
 */
package app.util;

import android.content.Context;
import android.text.format.Formatter;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean makeDirectory(File dir) {
        // mkdirs answers false when the folder already exists, so the isDirectory check makes an
        // existing folder count as success.
        return dir.mkdirs() || dir.isDirectory();
    }

    public static boolean copyFileLogged(String srcPath, String destPath) {
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int read;
            // read answers -1 at the end of the file, ending the loop; try-with-resources closes
            // both streams, on failure too.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            Logger.e(e, "copy failed: " + srcPath + " -> " + destPath);
            return false;
        }
    }

    /**
     * Moves by rename, or by copy and delete when the rename fails (e.g. across volumes).
     */
    public static boolean moveFile(File src, File dest) {
        makeDirectory(dest.getParentFile());
        if (src.renameTo(dest)) return true;
        // The source is deleted only after a complete copy, so a failed copy leaves the original
        // in place.
        return copyFileLogged(src.getPath(), dest.getPath()) && src.delete();
    }

    /**
     * Item count for a folder (dot-files left out), formatted size for a file.
     */
    public static String getSizeOrCount(File file, long size, Context context) {
        if (file.isDirectory()) {
            // Folders plus files, dot-names left out: two subfolders, three files and .nomedia
            // give "5 item(s)".
            return countVisible(file.listFiles(), false) + countVisible(file.listFiles(), true) + " item(s)";
        }
        return Formatter.formatFileSize(context, size);
    }

    public static String getFolderSummary(File folder) {
        File[] files = folder.listFiles();
        return countVisible(files, true) + " folder(s), " + countVisible(files, false) + " file(s)";
    }

    private static int countVisible(File[] files, boolean folders) {
        int count = 0;
        if (files != null) {
            for (File file : files) {
                if (!file.getName().startsWith(".") && file.isDirectory() == folders) count++;
            }
        }
        return count;
    }
}
