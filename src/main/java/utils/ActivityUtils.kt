/*
 * Gives screens one place to show toasts and dialogs, convert sizes and units, read one preference
 * and adjust the window, keyboard, orientation and transitions. The toast, message and confirm
 * calls only forward to DialogUtils, adding the app's ok label or the platform's cancel label. The
 * permission dialog builds its own AlertDialog instead. Every member carries JvmStatic so Java
 * callers reach it as a static method, and the top-level functions at the end let Kotlin callers
 * skip the object name.
 */
package utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.preference.PreferenceManager
import android.text.Html
import android.text.Spanned
import android.text.format.Formatter
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import app.util.DialogUtils
import com.midatec.folderlocker.R

/** Dialogs, toasts and small window helpers; the dialogs are those of app.util.DialogUtils. */
object ActivityUtils {
    @JvmStatic
    fun showToast(context: Context, message: String) = DialogUtils.showToast(context, message)

    /**
     * The only button is labelled with the app's ok string.
     */
    @JvmStatic
    fun showMessageDialog(context: Context, title: String, message: String) =
        DialogUtils.showMessageDialog(context, title, message, context.getString(R.string.ok))

    /**
     * The cancel button uses the platform's cancel label, and the trailing lambda wraps the
     * no-argument onConfirm for DialogUtils.
     */
    @JvmStatic
    fun showConfirmDialog(context: Context, title: String, message: CharSequence, confirm: String, onConfirm: () -> Unit) =
        DialogUtils.showConfirmDialog(context, title, message, confirm, context.getString(android.R.string.cancel)) { onConfirm() }

    /** Explains a refused permission; the button asks again. */
    @JvmStatic
    fun showPermissionDeniedDialog(activity: Activity, title: String, message: String, button: String, retry: () -> Unit) {
        // Cancel has no listener, so it only dismisses the dialog and never calls retry.
        AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            .setPositiveButton(button) { _, _ -> retry() }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    @JvmStatic
    fun createIntent(context: Context, cls: Class<*>) = Intent(context, cls)

    /**
     * Formatter picks the unit from the size and formats the number for the context's locale.
     */
    @JvmStatic
    fun formatSize(context: Context, bytes: Long): String = Formatter.formatFileSize(context, bytes)

    /**
     * `and` binds tighter than `>=`, so the size bits are masked out first: a large or extra-large
     * layout passes, while a normal or small one fails.
     */
    @JvmStatic
    fun isTablet(context: Context) =
        context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE

    /**
     * Multiplies by the display density and rounds to the nearest pixel: 16 dp at density 2.75 is
     * 44.0, so the result is 44 px.
     */
    @JvmStatic
    fun dpToPx(dp: Int, context: Context) = Math.round(dp * context.resources.displayMetrics.density)

    /**
     * The setting counts as on while the "intruder_selfie" key has never been written.
     */
    @JvmStatic
    fun isIntruderCaptureEnabled(context: Context) =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("intruder_selfie", true)

    /**
     * API 24 and later take the legacy mode flag; older releases only have the deprecated
     * one-argument form, hence the suppression.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun fromHtml(html: String): Spanned =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(html)

    @JvmStatic
    fun hideKeyboard(activity: Activity, view: View) {
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Full screen for the viewers. */
    @JvmStatic
    fun setupWindow(activity: Activity) {
        // The mask equals the flag, so only the fullscreen bit changes and the other window flags
        // stay as they are.
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /** The player keeps the screen on and full screen. */
    @JvmStatic
    fun applyViewSettings(activity: Activity, view: View) {
        // Keeping the screen on is tied to this view, so it lasts only while the view is shown.
        setupWindow(activity)
        view.keepScreenOn = true
    }

    @JvmStatic
    fun toggleOrientation(activity: Activity) {
        // Requests the opposite of the current orientation, so anything that is not landscape,
        // including an undefined orientation, switches to landscape.
        activity.requestedOrientation =
            if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * Zero for both sides turns off the enter and exit animations of the transition just started
     * or finished, so the call must come right after startActivity or finish.
     */
    @JvmStatic
    fun skipTransitionAnimation(activity: Activity) = activity.overridePendingTransition(0, 0)
}

/**
 * Like the two functions below, this only forwards to ActivityUtils so Kotlin code can call it
 * without the prefix.
 */
fun showToast(context: Context, message: String) = ActivityUtils.showToast(context, message)

fun showConfirmDialog(context: Context, title: String, message: CharSequence, confirm: String, onConfirm: () -> Unit) =
    ActivityUtils.showConfirmDialog(context, title, message, confirm, onConfirm)

fun isTablet(context: Context) = ActivityUtils.isTablet(context)
