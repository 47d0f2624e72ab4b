/*
 * Forwards storage-root questions to app.util.StorageUtils, with no caching.
 */
package storage

import android.content.Context
import app.util.StorageUtils

/** Storage roots, through app.util.StorageUtils. */
object StorageHelper {
    fun phonePath(context: Context): String = StorageUtils.getExternalStoragePath()

    /** The root of the removable volume, "" when there is none. */
    fun sdCardPath(context: Context): String = StorageUtils.getVolumeRootPath(context)

    /**
     * hasSdCard needs a volume root path, while hasRemovableStorage below needs a second storage
     * root. A single root gives false there.
     */
    fun hasSdCard(context: Context) = sdCardPath(context).isNotEmpty()

    /** More than one storage root, as the Java import menu decides. */
    fun hasRemovableStorage(context: Context) = getStorageRoots(context).size > 1

    fun getStorageRoots(context: Context): Set<String> = StorageUtils.getStorageRoots(context)
}
