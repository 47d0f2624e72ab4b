/*
 * One static flag links the calls: loadInterstitial records whether the request succeeded, and
 * showInterstitial consumes it, so each loaded interstitial is shown at most once.
 */
package app.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import adnetwork.AdNetwork;

/**
 * Banner and interstitial ads through the ad network. showInterstitial answers whether an
 * interstitial was shown.
 */
public class AdManager {
    private static boolean interstitialLoaded;

    public static void init() {
        AdNetwork.initialize();
    }

    public static void loadBanner(ViewGroup container, AdNetwork.AdSize adSize, Activity activity) {
        AdNetwork.requestBanner(container, adSize);
    }

    public static void loadInterstitial(Activity activity) {
        interstitialLoaded = AdNetwork.requestInterstitial(activity);
    }

    public static boolean isInterstitialLoaded() {
        return interstitialLoaded;
    }

    public static boolean showInterstitial(Activity activity, SharedPreferences prefs, boolean exiting) {
        if (!interstitialLoaded) return false;
        // Cleared before the show, so even a show that fails needs a new loadInterstitial before
        // the next try.
        interstitialLoaded = false;
        return AdNetwork.showInterstitial(activity);
    }
}
