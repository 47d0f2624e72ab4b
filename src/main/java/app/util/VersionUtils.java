/*
 * Reports whether the device's Android API level is at least the one asked for.
 */
package app.util;

import android.os.Build;

public class VersionUtils {
    public static boolean isAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
