/*
 * Thin Kotlin front for AdManager: the interstitial call reads the default preferences and always
 * passes exiting as false, and a banner is requested only for screens extending BaseActivity,
 * which supply its size.
 */
package ads

import android.app.Activity
import android.preference.PreferenceManager
import android.view.ViewGroup
import app.util.AdManager

/**
 * Ads of the Kotlin screens, through app.util.AdManager. showInterstitial answers whether an
 * interstitial was shown, so that the screen can let the pause it causes pass.
 */
object AdHelper {
    fun showInterstitial(activity: Activity): Boolean =
        AdManager.showInterstitial(activity, PreferenceManager.getDefaultSharedPreferences(activity), false)

    fun loadBanner(container: ViewGroup, activity: Activity) {
        if (activity is app.ui.BaseActivity) AdManager.loadBanner(container, activity.adSize, activity)
    }

    fun hideBanner(container: ViewGroup) = container.removeAllViews()
}
