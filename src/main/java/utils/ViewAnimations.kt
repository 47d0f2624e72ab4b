/*
 * Slides and fades views through each view's ViewPropertyAnimator. It also holds an image check by
 * path and an item-count label.
 */
package utils

import android.view.View
import app.model.FileType
import files.FileTypeUtils

/** Shows or hides the viewer's bars by sliding them out of the screen edge. */
object ViewAnimations {
    fun animateToolbar(view: View, show: Boolean, duration: Long) {
        // Hiding moves the bar up by its own height, so a view not yet laid out has height 0 and
        // does not move.
        view.animate().translationY(if (show) 0f else -view.height.toFloat()).setDuration(duration).start()
    }

    fun animateBottom(view: View, show: Boolean, duration: Long) {
        view.animate().translationY(if (show) 0f else view.height.toFloat()).setDuration(duration).start()
    }
}

fun View.fadeIn(duration: Long) {
    // Starting from alpha 0 and visible makes the fade begin from nothing, and clearing the
    // listener drops any listener left on the view's shared animator by an earlier call.
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).setListener(null).start()
}

fun View.fadeOut(duration: Long, onEnd: (() -> Unit)? = null) {
    // Alpha goes back to 1 when the fade ends, so the view shows again unless onEnd hides or
    // removes it.
    animate().alpha(0f).setDuration(duration).withEndAction { alpha = 1f; onEnd?.invoke() }.start()
}

/** Slides the view up into place (show) or down out of sight. */
fun View.slide(show: Boolean = true, duration: Long, onEnd: (() -> Unit)? = null) {
    // Showing first parks the view one height below its place, so it always rises from the bottom
    // edge.
    if (show) translationY = height.toFloat()
    animate().translationY(if (show) 0f else height.toFloat()).setDuration(duration)
        .withEndAction { onEnd?.invoke() }.start()
}

fun isImage(path: String) = FileTypeUtils.getCategory(path) == FileType.IMAGES

fun formatCount(count: Int) = "$count item(s)"
