/*
 * Reads storage-test results from the app's default shared preferences. Each getter fetches those
 * preferences into the shared static field on first use. The string getters return an empty string
 * when nothing is stored.
 */
package app.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import kk.ui.MyApplication;

public class StoragePrefs
{
    private static SharedPreferences prefs;

    // root that failed the write test
    public static String getStorageTestRoot()
    {
        if (prefs == null){
            prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        }
        return prefs.getString("storage_test_root", "");
    }

    public static String getStorageTestExternalUri()
    {
        if (prefs == null){
            prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        }
        return prefs.getString("storage_test_external_uri", "");
    }

    public static boolean hasExternalStoragePermission()
    {
        if (prefs == null){
            prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        }
        return prefs.getBoolean("storage_test_external_storage_permission", false);
    }

    public static boolean hasStorageTestRoot()
    {
        if (prefs == null){
            prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        }
        // Checks only whether the key is present, which the string getter cannot show because it
        // substitutes a default.
        return prefs.contains("storage_test_root");
    }

}
