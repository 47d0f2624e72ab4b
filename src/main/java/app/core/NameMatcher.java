/*
 * Maps a path to the storage root that contains it. The roots come from StorageUtils and are
 * cached lazily in a static list, and the primary external storage path is returned whenever no
 * other root matches.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import app.util.StorageUtils;

import java.util.ArrayList;

public abstract class NameMatcher {

    private static ArrayList<String> cachedNames;

    public NameMatcher() {
    }

    // Find the cached/actual match for requested name
    public static String findMatchingName(String name, Context appContext) {
        String matchedName = "";

        // (Re)initialize if necessary
        if (cachedNames == null || cachedNames.size() == 0) {
            cachedNames = new ArrayList<>();
            cachedNames.addAll(StorageUtils.getStorageRoots(appContext));
        }

        // Check if we have more than just primary path
        if (cachedNames.size() > 1) {
            // Check if the requested name contains one of the cached names
            for (String cachedName : cachedNames) {
                if (name.contains(cachedName)) {
                    matchedName = cachedName;
                    break;
                }
            }
        }

        // If not found, we return the primary so that we avoid null returns
        return !TextUtils.isEmpty(matchedName) ? matchedName : StorageUtils.getExternalStoragePath();
    }
}
