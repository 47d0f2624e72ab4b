// Stand-in for the in-app billing helper library (billing.util). No billing service is reached:
// the user owns nothing and a purchase cannot be made. Only a test may record a purchase
// (setOwnedPurchaseForTest), which the next inventory query then reports.
package billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingHelper {
    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onInventoryQueried(BillingResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    private static String ownedSku;

    public BillingHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the purchase that the next inventory query reports (null for none). */
    public static void setOwnedPurchaseForTest(String sku) {
        ownedSku = sku;
    }

    public void setDebugLogging(boolean enable) {
    }

    public void startSetup(SetupListener listener) {
        listener.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful (local inventory only)."));
    }

    public void queryInventory(InventoryListener listener) {
        Inventory inventory = new Inventory();
        if (ownedSku != null) {
            inventory.addPurchase(new Purchase(ownedSku));
        }
        listener.onInventoryQueried(new BillingResult(BillingResult.OK, "Inventory refreshed."), inventory);
    }

    /** There is no billing service to buy from. */
    public boolean isBillingAvailable() {
        return false;
    }

    public void launchPurchase(Activity activity, String sku, int requestCode, PurchaseListener listener) {
        listener.onPurchaseFinished(new BillingResult(BillingResult.BILLING_UNAVAILABLE, "Billing unavailable."), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
