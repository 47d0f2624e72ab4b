/*
 * Gives the Kotlin and Java UI tests three helpers: one sets up a locked folder on emulated
 * storage, one waits for background loading by draining the main looper, and one replays a long
 * press. lockedFolder clears StorageUtils' cached roots and points the emulated external storage
 * at the volume root before making the folder, so later StorageUtils lookups start from that root.
 */
package kk.main

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.CharSubstitution
import app.util.StorageUtils
import java.io.File
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** A locked folder shown as [shownName] on Robolectric's emulated storage, made the storage root as on a device. */
fun lockedFolder(shownName: String): File {
    listOf("storageRoots", "cachedRootPath").forEach {
        // set(null, null) writes null into the static field, and isAccessible lifts the access
        // check for it.
        StorageUtils::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
    }
    // For a files dir such as X/Android/data/p/files/external, cutting at the last "/Android/data"
    // leaves X, the volume root; a path without that segment makes substring throw, since
    // lastIndexOf returns -1.
    val files = ContextCompat.getExternalFilesDirs(RuntimeEnvironment.getApplication(), "external")[0].path
    val root = File(files.substring(0, files.lastIndexOf("/Android/data")))
    ShadowEnvironment.setExternalStorageDirectory(root.toPath())
    // The directory is created under the decoded name, and mkdirs' result is ignored, so an
    // existing folder is simply returned.
    return File(root, ".folderLockEncryptedFiles/importantFiles/k3x/q7z/" + CharSubstitution.decode(shownName)).apply { mkdirs() }
}

/** Runs the main looper until [done] holds (the screens load on background threads), at most 10 s. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    // done is checked before each pass, so a condition that already holds returns at once; at the
    // 10000 ms deadline the loop just stops, and the caller's assertions must catch the failure.
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/**
 * Presses [view] in its list as a finger does for a long press: down, held past the long-press time, then
 * up, each through the list, which hands the touch on to the row under it (or cancels it if the row goes).
 */
fun longPress(view: View) {
    var list = view.parent as View
    // A parent that is not a View before any RecyclerView is reached ends this climb with a
    // ClassCastException.
    while (list !is RecyclerView) list = list.parent as View
    // Maps the row's bounds into the list's coordinates, so the event lands on the row's centre.
    val at = Rect(0, 0, view.width, view.height).also { list.offsetDescendantRectToMyCoords(view, it) }
    val t = SystemClock.uptimeMillis()
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0))
    // Advancing the paused main looper by one second runs the delayed long-press callback the row
    // posted on ACTION_DOWN.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    // The up event reuses down time t, so the two events form one gesture.
    list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0))
    shadowOf(Looper.getMainLooper()).idle()
}
