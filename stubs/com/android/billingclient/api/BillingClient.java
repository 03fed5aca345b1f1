// Stand-in for Play Billing 4.0, whose Play Store billing service can't run here: the called members only; it answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects at once and owns no purchase: only a test's own call to addOwnedPurchase gives it one.
 * A billing flow ends USER_CANCELED. Listeners are called on the main thread, as the real client
 * does.
 */
public class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final List<Purchase> owned = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: the store now owns this purchase for the user. */
    public static synchronized void addOwnedPurchase(Purchase purchase) {
        owned.add(purchase);
    }

    public static synchronized void clearOwnedPurchases() {
        owned.clear();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // The connection always succeeds here, unlike the real client, which reports a failure
        // when the Play Store service cannot be reached.
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(OK, "")));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (BillingClient.class) {
            // The sku type is ignored: every owned purchase is returned, while the real client
            // returns only those of the asked type.
            return new Purchase.PurchasesResult(new ArrayList<>(owned));
        }
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        synchronized (BillingClient.class) {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).getPurchaseToken().equals(params.purchaseToken)) {
                    owned.set(i, acknowledged(owned.get(i)));
                }
            }
        }
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(OK, "")));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        synchronized (BillingClient.class) {
            owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        }
        mainHandler.post(() -> responseListener.onConsumeResponse(new BillingResult(OK, ""), params.purchaseToken));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Always cancelled with no purchase screen, where the real client shows the purchase
        // screen and reports the user's choice.
        mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(USER_CANCELED, "User canceled"), null));
        return new BillingResult(OK, "");
    }

    private static Purchase acknowledged(Purchase purchase) {
        try {
            JSONObject json = new JSONObject(purchase.getOriginalJson());
            json.put("acknowledged", true);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
