/*
 * Tests the premium flow against the billing stub, whose owned purchases are a static list that
 * own seeds. IapManager is a singleton: checkPurchaseOnline queries the store and runs the paid,
 * pending or unpaid callback, while checkPurchaseOffline answers without the store. Each test
 * calls idle after a click or check so that the listeners the stub posts to the main thread have
 * run.
 */
package com.galbedex.callhistoryeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import app.iap.IapConfig;
import app.iap.IapManager;

public class PremiumTest extends AppTestBase {
    /**
     * Builds the purchase JSON the stub parses: state 1 is purchased, 2 pending; every purchase
     * has order id GPA.42 and an empty signature.
     */
    private static void own(String token, int state, long time, boolean acknowledged) throws Exception {
        BillingClient.addOwnedPurchase(new Purchase("{\"orderId\":\"GPA.42\",\"purchaseTime\":" + time
                + ",\"purchaseState\":" + state + ",\"purchaseToken\":\"" + token + "\",\"acknowledged\":" + acknowledged + "}", ""));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static boolean storeOwnsAnything() {
        // A fresh client sees the same purchases, since the stub keeps them in a static list.
        return !BillingClient.newBuilder(null).build().queryPurchases("inapp").getPurchasesList().isEmpty();
    }

    @Test
    public void updateToProWhileUnpaidEndsCancelledAndStaysUnpaid() {
        MainNavActivity activity = startApp();
        clickMenu(currentPage(activity).getView(), "Premium...");
        // With nothing owned the stub ends the billing flow as cancelled, so the page stays, the
        // app is not premium and no order id is saved.
        currentPage(activity).getView().findViewById(R.id.btUpdateToPro).performClick();
        idle();
        assertEquals(R.id.fmUpgrade, nav(activity).getCurrentDestination().getId());
        assertFalse(MainNavActivity.isPremium(app));
        assertEquals("", IapManager.getInstance().getOrderId());
    }

    @Test
    public void anOwnedPurchaseIsRestoredAndPremiumThenOpensThePaymentPage() throws Exception {
        long bought = 1_700_000_000_000L;
        own("tok-1", 1, bought, false);
        MainNavActivity activity = startApp();
        clickMenu(currentPage(activity).getView(), "Premium...");
        // An owned, unacknowledged purchase is restored instead of a billing flow starting, with a
        // toast and a move to the payment page.
        currentPage(activity).getView().findViewById(R.id.btUpdateToPro).performClick();
        idle();
        assertEquals(app.getString(R.string.iap_success_restore_payment), lastToast());
        assertEquals(R.id.fmPayment, nav(activity).getCurrentDestination().getId());

        nav(activity).popBackStack(R.id.fmMenu, false);
        idle();
        // Once premium, the same menu entry goes straight to the payment page, which shows the
        // restored order.
        clickMenu(currentPage(activity).getView(), "Premium...");
        assertEquals(R.id.fmPayment, nav(activity).getCurrentDestination().getId());
        View page = currentPage(activity).getView();
        assertEquals("GPA.42", text(page, R.id.tvPaymentOrderId));
        assertEquals("PURCHASED", text(page, R.id.tvPaymentOrderStatus));
        // The expected date uses the same pattern in the default time zone, so the check holds
        // whatever the machine's zone.
        assertEquals(new SimpleDateFormat("dd MMM, yyyy HH:mm:ss").format(new Date(bought)), text(page, R.id.tvPaymentOrderDate));
    }

    @Test
    public void feedbackOpensTheStorePageOfThePackage() {
        MainNavActivity activity = startApp();
        clickMenu(currentPage(activity).getView(), "Feedback");
        confirmDialog();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.galbedex.callhistoryeditor", store.getDataString());
    }

    @Test
    public void offlineRulesNothingSavedUnpaidExpiredPendingDroppedUnacknowledgedAcknowledged() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        // With no check done yet the offline answer is false and only the unpaid callback runs.
        assertFalse(IapManager.getInstance().checkPurchaseOffline(app, () -> result.set("paid"), () -> result.set("pending"), () -> result.set("unpaid")));
        assertEquals("unpaid", result.get());

        own("tok-pending", 2, System.currentTimeMillis() - 60_000, false);
        IapManager.getInstance().checkPurchaseOnline(app, null, () -> result.set("pending"), null);
        idle();
        assertEquals("pending", result.get());
        assertTrue(IapManager.getInstance().checkPurchaseOffline(app, null, null, null));
        ((IapConfig) IapManager.getInstance()).setPendingTimeout(30_000);
        assertFalse(IapManager.getInstance().checkPurchaseOffline(app, null, null, null));
        idle();
        assertFalse(storeOwnsAnything());
        assertEquals("", IapManager.getInstance().getOrderStatus());

        own("tok-new", 1, System.currentTimeMillis(), false);
        IapManager.getInstance().checkPurchaseOnline(app, () -> result.set("paid"), null, null);
        idle();
        assertEquals("paid", result.get());
        // get(0) is the new purchase, as the pending one is gone; the online check acknowledged it
        // in the store.
        assertTrue(BillingClient.newBuilder(null).build().queryPurchases("inapp").getPurchasesList().get(0).isAcknowledged());
        assertTrue(IapManager.getInstance().checkPurchaseOffline(app, null, null, null));
    }
}
