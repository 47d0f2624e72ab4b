/*
 * Finds the storage volumes the app can reach by cutting each app-specific external files
 * directory back to the part before /Android/data, and caches the results in static fields for the
 * life of the process. refreshWritableRoots write-tests those roots in the background and records
 * a failing one in preferences. getVolumeRootPath feeds getExternalFilesDirUri, which builds the
 * document URI that showSdCardAccessDialog hands to the folder picker so it opens on the secondary
 * volume.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.orhanobut.logger.Logger;
import com.midatec.folderlocker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;

public class StorageUtils
{
    /**
     * Result of scanStorageRoots: null until the first getStorageRoots call and never reset in
     * this class, so volumes mounted later are not seen.
     */
    private static HashSet<String> storageRoots;
    /**
     * Result of findVolumeRootPath. An empty result is cached too, so a missing secondary volume
     * is not searched for again.
     */
    private static String cachedRootPath;

    /**
     * Tests a root by creating a file named test in it and deleting it again. Any exception on
     * opening, such as a missing or read-only directory, gives false.
     */
    public static boolean isWritable(String rootPath)
    {
        FileOutputStream stream;
        File file = new File(rootPath + "/test");
        try {
            stream = new FileOutputStream(file);
        } catch (Exception e) {
            return false;
        }
        try {
            stream.close();
        } catch (Exception e2) {
        }
        // Counts as writable only if the file exists after close, and removes it so the test
        // leaves nothing behind.
        if (file.exists()) {
            file.delete();
            return true;
        }
        return false;
    }

    /**
     * Does nothing below KitKat. The work runs on a new thread, so callers get no result and must
     * read the stored key later.
     */
    public static void refreshWritableRoots(final Context context, final SharedPreferences prefs)
    {
        if (VersionUtils.isAtLeast(Build.VERSION_CODES.KITKAT)) {

            new Thread() {
                public void run() {
                    try {
                        // Waits a second before scanning; an interrupt is only logged and the scan
                        // still runs.
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    HashSet<String> storageRoots = StorageUtils.getStorageRoots(context);

                    // Clears the previous result first so a root that now passes is no longer
                    // reported. commit writes synchronously, which this background thread can
                    // afford.
                    prefs.edit().remove("storage_test_root").commit();
                    Logger.i("writable false old deleted");
                    // Remember the roots that fail the write test
                    for (String root : storageRoots) {
                        if (!StorageUtils.isWritable(root)){
                            // Each failing root overwrites the key, so after the loop only the
                            // last failing root in the set's iteration order is stored.
                            prefs.edit().putString("storage_test_root", root).commit();
                            Logger.i("writable false :: " + root);
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Example: a volume root of /storage/ABCD-1234 splits into "", "storage" and "ABCD-1234", so
     * segments[2] is the volume id and the result is the externalstorage document URI for that id.
     * A root with no slashes gives one segment and returns null; other exceptions are logged and
     * also give null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static Uri getExternalFilesDirUri(Context context) {
        try {
            String volumeRoot = getVolumeRootPath(context);
            String[] segments = volumeRoot.split("/");
            if (segments.length < 2) {
                Logger.i("Could not extract volumeId from app's private files path '" + volumeRoot + "'");
                return null;
            }
            String volumeId = segments[2];
            Logger.i("volumeId :: " + volumeId);
            return Uri.parse("content://com.android.externalstorage.documents/document/" + volumeId);
        } catch (Exception e) {
            Log.w("TAG", "getExternalFilesDirUri exception", e);
            return null;
        }
    }

    public static String getExternalStoragePath()
    {
        return Environment.getExternalStorageDirectory().toString();
    }

    public static String getVolumeRootPath(Context context)
    {
        String cachedVolumeRoot = cachedRootPath;
        if (cachedVolumeRoot != null) {
            return cachedVolumeRoot;
        }
        cachedVolumeRoot = findVolumeRootPath(context);
        cachedRootPath = cachedVolumeRoot;
        return cachedVolumeRoot;
    }

    /**
     * Returns the root of the first files directory that is not the primary one:
     * /storage/ABCD-1234/Android/data/pkg/files/external becomes /storage/ABCD-1234. If there is
     * none, it returns an empty string.
     */
    private static String findVolumeRootPath(Context context)
    {
        for (File fileDir : ContextCompat.getExternalFilesDirs(context, "external")) {
            // Null entries stand for volumes that are currently unavailable; the equality check
            // skips the primary volume.
            if (fileDir != null && !fileDir.equals(context.getExternalFilesDir("external"))) {
                String fileDirStr = fileDir.getAbsolutePath();
                int lastSep = fileDirStr.lastIndexOf("/Android/data");
                if (lastSep >= 0) {
                    String absPath = new File(fileDir.getAbsolutePath().substring(0, lastSep)).getPath();
                    Logger.i("1st :: " + absPath);
                    return absPath;
                }
                Log.w("asd", "Unexpected external file dir: " + fileDir.getAbsolutePath());
            }
        }
        return "";
    }

    public static HashSet<String> getStorageRoots(Context context)
    {
        HashSet<String> storageRoots = StorageUtils.storageRoots;
        if (storageRoots != null) {
            return storageRoots;
        }
        storageRoots = scanStorageRoots(context);
        StorageUtils.storageRoots = storageRoots;
        Logger.i(storageRoots.toString());
        return storageRoots;
    }

    /**
     * Unlike findVolumeRootPath, this keeps the primary volume as well; the set drops duplicate
     * roots.
     */
    private static HashSet<String> scanStorageRoots(Context context)
    {
        HashSet<String> result = new HashSet<>();
        for (File fileDir : ContextCompat.getExternalFilesDirs(context, "external")) {
            if (fileDir != null) {
                String fileDirStr = fileDir.getAbsolutePath();
                int lastSep = fileDirStr.lastIndexOf("/Android/data");
                if (lastSep < 0) {
                    Log.w("asd", "Unexpected external file dir: " + fileDir.getAbsolutePath());
                } else {
                    result.add(fileDir.getAbsolutePath().substring(0, lastSep));
                }
            }
        }
        return result;
    }

    public static void showSdCardAccessDialog(final Activity activity)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(R.string.continue_txt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Opens the system folder-tree picker; the chosen tree comes back to the
                    // activity's onActivityResult under request code 42.
                    final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

                    // Start the picker at the volume of the external files dir when possible
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // EXTRA_INITIAL_URI is only read from API 26. If no volume URI can be
                        // built, the picker opens at its default location.
                        final Uri externalAppFilesUri = getExternalFilesDirUri(activity);
                        if (externalAppFilesUri != null) {
                            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, externalAppFilesUri);
                            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                        }
                    }

                    activity.startActivityForResult(intent, 42);


                } catch (ActivityNotFoundException e) {
                    DialogUtils.showMessageDialog(activity, "Sorry", "Some problem are there, It happens in only few devices, We will fix this issue as soon as possible.", "Understood");
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setView(activity.getLayoutInflater().inflate(R.layout.sdcard_access_layout, null));
        // Window features must be requested before the dialog is shown.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Scale the image height to keep the bitmap's aspect ratio.
                ImageView proDialogImage = alertDialog.findViewById(R.id.goProDialogImage);
                Bitmap sourceBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sd_card_permission);

                // Runs in onShow, once the inflated layout belongs to the dialog. The float cast
                // keeps the ratio fractional: a width of 600 with a 400x300 bitmap gives
                // 600*300/400 = 450.
                int imageWidth = proDialogImage.getWidth();
                proDialogImage.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, Math.round(imageWidth*(float)sourceBitmap.getHeight()/sourceBitmap.getWidth())));

            }
        });
        alertDialog.show();
    }
}
