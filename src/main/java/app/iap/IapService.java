/*
 * Starts a purchase, checks ownership online or from the saved record with an optional callback
 * for each outcome, and reads back the saved purchase time, order id and status.
 */
package app.iap;

import android.app.Activity;
import android.content.Context;

import app.common.helper.Callback;

public interface IapService {
    void startPurchase(Context context, Activity activity, Callback purchaseCallback);
    void checkPurchaseOnline(Context context, Callback purchasedCallback, Callback pendingCallback, Callback unpurchasedCallback);
    boolean checkPurchaseOffline(Context context, Callback purchasedCallback, Callback pendingCallback, Callback unpurchasedCallback);
    boolean isPurchased(Context context);
    long getPurchaseTime();
    String getOrderId();
    String getOrderStatus();
}
