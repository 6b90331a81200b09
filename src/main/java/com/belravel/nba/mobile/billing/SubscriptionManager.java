/*
 * Answers every subscription question with no. The purchase state starts null, so authorization is
 * false, billing support is fixed at false, and purchase requests only log and return false. The
 * one way to change the state is setPurchaseStateForTest, which stores the new state and forwards
 * it to the registered screen. The screen and the state are both static, shared by the whole
 * process.
 */
package com.belravel.nba.mobile.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.VisibleForTesting;

import com.belravel.common.android.util.DLog;

/**
 * The subscription check of the paid calendar content. No billing service is available to this
 * build, so the stand-in answers "unpaid": the subscription is not authorized, billing is not
 * supported and purchase requests fail. Only a test may change the purchase state, through
 * {@link #setPurchaseStateForTest}.
 */
public class SubscriptionManager {

    private static final String TAG = "Billing";

    /**
     * The screen that shows the billing flow: it launches the store's buy page and tells the user
     * how a purchase went.
     */
    public interface BillingUserInterface {
        void startBuyPageActivity(PendingIntent pendingIntent, Intent intent);

        void onPurchaseStateChanged(Consts.PurchaseState state);
    }

    private static BillingUserInterface userInterface;
    /**
     * Null means nothing has been recorded. Only setPurchaseStateForTest assigns this field, and
     * it accepts null as a reset.
     */
    private static Consts.PurchaseState purchaseState = null;

    private SubscriptionManager() {
    }

    /**
     * Only one screen is kept: a later call replaces it, and passing null stops notifications.
     */
    public static void setUserInterfaceListener(BillingUserInterface listener) {
        userInterface = listener;
    }

    /**
     * Whether the user holds a paid subscription: false unless a purchase has been recorded.
     */
    public static boolean isSubscriptionAuthorized() {
        // Only PURCHASED authorizes; CANCELED, REFUNDED, EXPIRED and null all give false.
        return purchaseState == Consts.PurchaseState.PURCHASED;
    }

    /**
     * Whether subscriptions can be bought on this device: there is no billing service, so no.
     */
    public static boolean isSubscriptionBillingSupported() {
        return false;
    }

    /**
     * Asks the billing service to buy the item; without a billing service nothing can be bought
     * and false is returned.
     */
    public static boolean requestPurchase(Activity activity, String productId, String itemType, String developerPayload) {
        DLog.v(TAG, "Purchase of " + productId + " (" + itemType + ") requested, but no billing service is available");
        return false;
    }

    /**
     * Records a purchase state, as a billing service would report it, and tells the screen.
     * For tests only.
     */
    @VisibleForTesting
    public static void setPurchaseStateForTest(Consts.PurchaseState state) {
        purchaseState = state;
        // A null state clears the record without a callback. With no screen registered, the state
        // is stored without telling anyone.
        if (userInterface != null && state != null) {
            userInterface.onPurchaseStateChanged(state);
        }
    }
}
