package kk.main

import android.os.Looper
import androidx.core.content.ContextCompat
import app.core.CharSubstitution
import app.util.StorageUtils
import java.io.File
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** A locked folder shown as [shownName] on Robolectric's emulated storage, made the storage root as on a device. */
fun lockedFolder(shownName: String): File {
    listOf("storageRoots", "cachedRootPath").forEach {
        StorageUtils::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
    }
    val files = ContextCompat.getExternalFilesDirs(RuntimeEnvironment.getApplication(), "external")[0].path
    val root = File(files.substring(0, files.lastIndexOf("/Android/data")))
    ShadowEnvironment.setExternalStorageDirectory(root.toPath())
    return File(root, ".folderLockEncryptedFiles/importantFiles/k3x/q7z/" + CharSubstitution.decode(shownName)).apply { mkdirs() }
}

/** Runs the main looper until [done] holds (the screens load on background threads), at most 10 s. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
