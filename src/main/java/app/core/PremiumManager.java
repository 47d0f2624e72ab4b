/*
 * Tracks whether the user owns one in-app product and drives its purchase through BillingHelper.
 * The constructor starts billing setup asynchronously and queries the inventory once setup
 * succeeds. The inventory and purchase listeners set the premium flag and persist "Success"
 * through LockFiles.writeSavedString. The premium flag stays false until the asynchronous query
 * answers, and the hosting activity must pass its activity results to handleActivityResult.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.midatec.folderlocker.R;

import app.util.DialogUtils;
import billing.util.BillingHelper;
import billing.util.BillingResult;
import billing.util.Inventory;
import billing.util.Purchase;

public class PremiumManager {
    private BillingHelper billingClient;
    /**
     * Held in memory only: it starts false on each construction, and the listeners are the only
     * code that changes it.
     */
    private boolean premium = false;
    private String productId = "com.midatec.folderlocker.inapp";
    private Activity activity;
    /**
     * The request code under which the purchase flow is launched; the activity result carrying it
     * goes through handleActivityResult.
     */
    private int requestCode = 8888;

    public PremiumManager(Activity activity) {
        this.activity = activity;
        billingClient = new BillingHelper(activity, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        billingClient.setDebugLogging(false);

        //start setup and query inventory
        billingClient.startSetup(new BillingHelper.SetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                // A setup failure leaves premium false, with no retry and no message to the user.
                if (!result.isSuccess()) {
                    // There was a problem setting up in-app billing
                    return;
                }
                try {
                    // We're good to query inventory.
                    billingClient.queryInventory(inventoryListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    BillingHelper.InventoryListener inventoryListener =
            new BillingHelper.InventoryListener() {
                @Override
                public void onInventoryQueried(BillingResult result, Inventory inventory) {

                    if (result.isFailure()) {
                        return;
                    }
                    Log.d("IAPLocalHelper", "Query inventory was successful.");
                    // Do we have the premium upgrade?
                    premium = inventory.hasPurchase(productId);
                    if (premium) {
                        LockFiles.writeSavedString("Success", activity);
                    }

                    Log.d("IAPLocalHelper", "User is " + (premium ? "PREMIUM" : "NOT PREMIUM"));
                }
            };

    BillingHelper.PurchaseListener purchaseListener
            = new BillingHelper.PurchaseListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            if (result.isFailure()) {
                // Handle error
                return;
            } else if (purchase.getSku().equals(productId)) {
                Log.d("IAPLocalHelper", "Purchase is premium upgrade. Congratulating user.");
                showAlert(activity.getString(R.string.message), activity.getString(R.string.inapp_success_message));
                premium = true;
                LockFiles.writeSavedString("Success", activity);
            }
        }
    };

    private void showAlert(String title, String message) {
        // The dialog is skipped when the activity is null or already finishing.
        if (activity != null && !activity.isFinishing()) {
            Logger.i("alert showing");
            AlertDialog.Builder bld = new AlertDialog.Builder(activity);
            bld.setTitle(title);
            bld.setMessage(message);
            bld.setNeutralButton(activity.getString(R.string.Ok), null);
            bld.create().show();
        }
    }

    private void showError(String text) {
        showAlert("", "Error: " + text);
    }

    public void purchase() {
        // There are three outcomes. If billing is unavailable, an error dialog is shown. If the
        // product is already owned, an already-purchased notice is shown. Otherwise the purchase
        // flow starts, and a launch exception becomes a toast.
        if (billingClient.isBillingAvailable()) {
            if (!premium) {
                try {
                    billingClient.launchPurchase(activity,
                            productId, requestCode, purchaseListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.showToast(activity, activity.getString(R.string.payment_not_setup_yet));
                }
            } else {
                showAlert(activity.getString(R.string.message), activity.getString(R.string.you_have_already_purchased));
            }
        } else {
            showError("Google billing service unavailable on device.\n" +
                    "(Response code : 3");
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return billingClient.handleActivityResult(requestCode, resultCode, data);
    }
}
