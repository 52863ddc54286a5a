/*
 * Checks AppBilling against the BillingClient used in tests. An upgrade with nothing bought ends
 * cancelled, with ads on. A fresh purchase is acknowledged and turns ads off. Connecting, pending
 * and already-owned results each set the ads flag again. The purchase a test sets is cleared
 * afterwards, so none leaks into the next test.
 */
package models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.rendalin.dictionary.MainActivity;
import com.rendalin.dictionary.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @After
    public void noPurchase() {
        BillingClient.setPurchaseForTesting(null);
    }

    private static Activity start() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void upgradeButtonUnpaidEndsCancelledWithAdsOn() {
        Activity activity = start();
        // The upgrade button of the launch dialog starts the purchase flow; with no purchase set,
        // it ends as cancelled.
        ShadowDialog.getLatestDialog().findViewById(R.id.removeAds).performClick();
        idle();
        assertEquals("Purchase Cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(AdSettings.showAds(activity));
    }

    @Test
    public void purchaseIsAcknowledgedThenAdsTurnOff() {
        Activity activity = start();
        // Starts out unacknowledged; the flow must acknowledge it, and only then do ads turn off.
        Purchase purchase = new Purchase(Purchase.PurchaseState.PURCHASED, "token", false);
        BillingClient.setPurchaseForTesting(purchase);
        new AppBilling(activity, activity).startPurchase();
        // Idling lets the billing callbacks posted to the main looper run before the checks.
        idle();
        assertTrue(purchase.isAcknowledged());
        assertFalse(AdSettings.showAds(activity));
    }

    @Test
    public void restoreOnConnectPendingAndAlreadyOwned() {
        Activity activity = start();
        AdSettings.setShowAds(activity, false);
        // Building AppBilling is enough to restore purchases: with none found, the flag goes back
        // to showing ads.
        AppBilling billing = new AppBilling(activity, activity);
        idle();
        assertTrue(AdSettings.showAds(activity)); // no purchases: ads back on

        AdSettings.setShowAds(activity, false);
        // A pending purchase is not yet paid, so handling it leaves ads on.
        billing.handlePurchases(Collections.singletonList(new Purchase(Purchase.PurchaseState.PENDING, "pending", false)));
        assertTrue(AdSettings.showAds(activity));

        BillingClient.setPurchaseForTesting(new Purchase(Purchase.PurchaseState.PURCHASED, "token", true));
        // With a null purchase list, the owned state has to come from the purchase set above; the
        // idle lets that finish before the toast and flag are checked.
        billing.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, ""), null);
        idle();
        assertEquals("You're already a Dictionary Pro! Restart App", ShadowToast.getTextOfLatestToast());
        assertFalse(AdSettings.showAds(activity));
    }
}
