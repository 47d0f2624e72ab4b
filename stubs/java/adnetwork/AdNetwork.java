// Stand-in for the ad network SDK behind app.util.AdManager: it is never filled, so no banner or
// interstitial ever shows.
package adnetwork;

import android.content.Context;
import android.view.ViewGroup;

public final class AdNetwork {
    public static class AdSize {
        public final int width;
        public final int height;

        public AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static void initialize() {
    }

    /** Returns whether a banner was placed in the container: never. */
    public static boolean requestBanner(ViewGroup container, AdSize size) {
        return false;
    }

    /** Returns whether an interstitial was loaded: never. */
    public static boolean requestInterstitial(Context context) {
        return false;
    }

    /** Returns whether a loaded interstitial was shown: never. */
    public static boolean showInterstitial(Context context) {
        return false;
    }
}
