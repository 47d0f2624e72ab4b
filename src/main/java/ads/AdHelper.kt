package ads

import android.app.Activity
import android.preference.PreferenceManager
import android.view.ViewGroup
import app.util.AdManager

/**
 * Ads of the Kotlin screens, through app.util.AdManager. The show calls answer whether an
 * interstitial was shown, so that the screen can let the pause it causes pass.
 */
object AdHelper {
    fun showInterstitial(activity: Activity): Boolean =
        AdManager.showInterstitial(activity, PreferenceManager.getDefaultSharedPreferences(activity), false)

    fun showInterstitialAd(activity: Activity) = showInterstitial(activity)
    fun shouldShowAdOnLaunch(activity: Activity) = showInterstitial(activity)
    fun shouldShowOnLaunch(activity: Activity) = showInterstitial(activity)
    fun shouldShowAd(activity: Activity) = showInterstitial(activity)
    fun shouldShow(activity: Activity) = showInterstitial(activity)
    fun isAdEnabled(activity: Activity) = showInterstitial(activity)

    fun loadBanner(container: ViewGroup, activity: Activity) {
        if (activity is app.ui.BaseActivity) AdManager.loadBanner(container, activity.adSize, activity)
    }

    fun hideBanner(container: ViewGroup) = container.removeAllViews()

    fun destroyBanner(container: ViewGroup) = hideBanner(container)
}
