/*
 * Opens store pages and a share sheet for this app. The store comes from the static storeType flag
 * set through setStoreType: 0 selects Google Play URIs and any other value selects Amazon Appstore
 * URIs. Every method swallows exceptions, so a missing store app or handler fails silently.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class StoreLinks {
    /*0 = Google Play, anything else = Amazon Appstore*/
    private static int storeType = 0;

    public static int getStoreType() {
        return storeType;
    }

    public static void setStoreType(int store) {
        storeType = store;
    }

    public static void openDeveloperPage(Activity activity) {
        try {
            Intent goToMarket = null;
            if (storeType == 0) {
                goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio"));
            } else {
                // The non-zero branch builds the Amazon link from this app's own package name with
                // showAll=1.
                goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + activity.getApplicationContext().getPackageName() + "&showAll=1"));
            }
            // NO_HISTORY keeps the store screen off the back stack once the user leaves it;
            // NEW_DOCUMENT opens it as a separate task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            activity.startActivity(goToMarket);
        } catch (Exception e) {
        }
    }

    public static void openAppStorePage(Activity activity) {
        try {
            final String packageName = activity.getApplicationContext().getPackageName();
            Intent goToMarket = null;
            if (storeType == 0) {
                goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            } else {
                goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + packageName));
            }
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            activity.startActivity(goToMarket);
        } catch (Exception e) {
        }
    }

    public static void shareApp(Activity activity, String shareText) {
        try {
            shareText = TextUtils.isEmpty(shareText) ? "Look at this awesome app\n" : shareText;
            final String packageName = activity.getApplicationContext().getPackageName();
            // A web link for either store, so that any recipient can open it.
            final String storeUrl = storeType == 0 ?
                    "https://play.google.com/store/apps/details?id=" + packageName :
                    "https://www.amazon.com/gp/mas/dl/android?p=" + packageName;

            // ACTION_SEND with text/plain lets the user pick any app that accepts shared text.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + storeUrl);
            shareIntent.setType("text/plain");
            activity.startActivity(shareIntent);
        } catch (Exception e) {
        }
    }
}
