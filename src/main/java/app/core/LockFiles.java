/*
 * Gathers storage and app-wide helpers. These are fixed hidden directories under external storage,
 * a shared static FileItem list, media scanner and MediaStore upkeep, a density scale read from a
 * resource, a network check, and one serialized string kept in the app's private files directory.
 * writeSavedString and readSavedString pair up through the same data3 file, and PremiumManager
 * writes "Success" there after confirming a purchase.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.midatec.folderlocker.R;

import app.model.FileItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class LockFiles {
    /**
     * The directory constants are computed once at class load from the external storage root;
     * REAL_DIR and SHARE_DIR lie inside TMP_DIR.
     */
    private static final String REAL_DIR = Environment.getExternalStorageDirectory().toString() +
            "/.folderLockEncryptedFiles/importantFiles";
    private static final String TMP_DIR = Environment.getExternalStorageDirectory().toString() +
            "/.folderLockEncryptedFiles";
    public static final String SHARE_DIR = Environment.getExternalStorageDirectory().toString() +
            "/.folderLockEncryptedFiles/share";

    /**
     * A mutable static list shared by every caller; nothing here synchronizes or clears it.
     */
    public static ArrayList<FileItem> fileList = new ArrayList<>();

    public static void scanMedia(Activity activity, String path) {
        // Asks the media scanner to index one path; the completion callback is empty, so the scan
        // result is ignored.
        MediaScannerConnection.scanFile(activity, new String[]{path},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }

                });
    }

    public static void deleteFromMediaStore(Activity activity, String path) {
        String whereArg[] = new String[]{path};
        Uri MEDIA_URI = MediaStore.Files.getContentUri("external");
        // Removes the MediaStore rows whose DATA column equals the path exactly, so the file drops
        // out of media queries; the file on disk is not touched.
        activity.getContentResolver().delete(MEDIA_URI, MediaStore.Files.FileColumns.DATA + "=?", whereArg);
    }

    public static int getDpiScale(Activity activity) {
        // The resource string maps to a scale: "1" to "3" give 1, "4" gives 2, "5" gives 3, and
        // anything else falls back to 2.
        String dpiIndicator = activity.getResources().getString(R.string.dpi_indicator);
        if (dpiIndicator.equals("1") || dpiIndicator.equals("2") || dpiIndicator.equals("3")) {
            return 1;
        } else if (dpiIndicator.equals("4")) {
            return 2;
        } else if (dpiIndicator.equals("5")) {
            return 3;
        }
        return 2;
    }

    //check if there's internet connectivity
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection at all, so null is checked before isAvailable
        // and isConnected are called.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && connectivityManager.getActiveNetworkInfo().isAvailable() &&
                connectivityManager.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public static String readSavedString(Activity activity) {
        try {
            ObjectInputStream oi;
            // A missing file, or any read or cast failure, yields "", so callers cannot tell a
            // string that was never written from one that could not be read.
            if (new File(activity.getFilesDir() + "/data3").exists()) {
                oi = new ObjectInputStream(new FileInputStream(activity.getFilesDir() + "/data3"));
                String returnString = (String) oi.readObject();
                oi.close();
                return returnString;
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static void writeSavedString(String str, Activity activity) {
        try {
            // Each call replaces data3 with one serialized String, and any failure is swallowed
            // without notice.
            ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(activity.getFilesDir() + "/data3"));
            os.writeObject(str);
            os.close();
        } catch (Exception e) {
        }

    }
}
