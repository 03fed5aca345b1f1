/*
 * Keeps one saved in-app purchase record in preferences for a set of registered SKUs and keeps it
 * in step with the Play Billing library. Setup runs init first, then addSku, then the optional
 * timeouts; getInstance refuses to hand out the service before init and addSku. startPurchase
 * launches the billing flow, and purchase updates come back through the client listener, where
 * they are saved and acknowledged. checkPurchaseOnline queries the store and saves or clears the
 * record. checkPurchaseOffline decides from the saved record alone, expiring stale pending orders
 * and starting rechecks or acknowledgements no more often than the recheck interval allows. Every
 * billing call shares one lazily built client, and calls that need a connection go through
 * connectBilling.
 */
package app.iap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.common.helper.Callback;
import app.common.helper.PrefHelper;

public class IapManager implements IapConfig, IapService {
    /**
     * Order-status values stored under PAID_ORDER_STATUS; checkPurchaseOffline treats anything but
     * PURCHASED as incomplete, including the empty string that clearPurchaseRecord leaves.
     */
    private static final String PURCHASED = "PURCHASED";
    private static final String PENDING = "PENDING";

    /**
     * savePurchaseDetail writes the token, order id, status, time and ack flag together, and
     * clearPurchaseRecord resets them together. The last-check time is kept apart, so clearing a
     * record does not reset the recheck throttle.
     */
    private static final String PAID_TIMESTAMP_PREFERENCE_KEY = "IAP_PAID_TIMESTAMP_PREFERENCE_KEY";
    private static final String PAID_TOKEN_PREFERENCE_KEY = "IAP_PAID_TOKEN_PREFERENCE_KEY";
    private static final String PAID_ORDER_ID_PREFERENCE_KEY = "IAP_PAID_ORDER_ID_PREFERENCE_KEY";
    private static final String PAID_ORDER_STATUS_PREFERENCE_KEY = "IAP_PAID_ORDER_STATUS_PREFERENCE_KEY";
    private static final String PAID_LAST_CHECK_TIMESTAMP_PREFERENCE_KEY = "IAP_PAID_LAST_CHECK_TIMESTAMP_PREFERENCE_KEY";
    private static final String PAID_ACK_STATUS_PREFERENCE_KEY = "IAP_PAID_ACK_STATUS_PREFERENCE_KEY";
    private static final String PAID_SHOULD_RECHECK_PREFERENCE_KEY = "IAP_PAID_SHOULD_RECHECK_PREFERENCE_KEY";

    /**
     * debug turns on debugLog output; dryRun makes removePurchase log instead of consuming.
     */
    private boolean debug = false;
    private boolean dryRun = false;

    /**
     * A purchase that is not PURCHASED and is older than this is consumed and dropped. Example
     * with the default 120000: a purchase time of 1,000,000 and now 1,150,000 gives an age of
     * 150,000, which exceeds 120,000, so it expires.
     */
    private long pendingTimeoutMs = 120000;
    /**
     * Built once by getBillingClient and reused for every connection, query, acknowledgement and
     * consume.
     */
    private BillingClient billingClient;
    /**
     * Set by startPurchase; processPurchase and sendAckRequest run it, and a later startPurchase
     * replaces it.
     */
    private Callback purchaseCallback;

    /**
     * Minimum gap between rechecks or acknowledgements triggered by offline checks, default 10000
     * ms.
     */
    private static long recheckIntervalMs = 10000;
    /**
     * Age limit and switch used by isFresh and isOutdated; outdate handling runs only while
     * checkOutdate is true.
     */
    private static long outdateMillis = -1;
    private static boolean checkOutdate = false;

    /**
     * Every registered id is sent in the details query, and getInstance throws while this list is
     * empty.
     */
    private static final List<String> skus = new ArrayList<>();
    private static IapService instance = null;

    private IapManager() {
    }

    /**
     * The listener is bound to the context of the first call; later calls reuse the client built
     * then.
     */
    private BillingClient getBillingClient(Context context) {
        if(billingClient == null) {
            BillingClient.Builder builder = BillingClient.newBuilder(context);
            builder.setListener(createPurchaseListener(context));

            // Lets the store deliver purchases in pending state, which the pending handling below
            // relies on.
            builder.enablePendingPurchases();

            billingClient = builder.build();
        }

        return billingClient;
    }

    private com.android.billingclient.api.PurchasesUpdatedListener createPurchaseListener(Context context) {
        return (billingResult, list) -> {
            handlePurchaseUpdate(context, billingResult, list);
        };
    }

    /**
     * Empties the token so checkPurchaseOffline reports unpaid, sets the ack flag false and the
     * time to 0, and leaves the last-check time unchanged.
     */
    private void clearPurchaseRecord() {
        saveAckStatus(false);
        PrefHelper.getInstance().putLong(PAID_TIMESTAMP_PREFERENCE_KEY, 0);
        PrefHelper.getInstance().putString(PAID_TOKEN_PREFERENCE_KEY, "");
        PrefHelper.getInstance().putString(PAID_ORDER_ID_PREFERENCE_KEY, "");
        PrefHelper.getInstance().putString(PAID_ORDER_STATUS_PREFERENCE_KEY, "");
    }

    /**
     * Queries once connected and lets handlePurchases save the first usable purchase; the result
     * lands after checkPurchaseOffline has already returned.
     */
    private void recheckPurchase(Context context) {
        connectBilling(context, () -> {
            List<com.android.billingclient.api.Purchase> purchases = queryPurchases(context);
            handlePurchases(context, purchases);
        });
    }

    /**
     * Throws unless init and at least one addSku have run. The config setters return through here,
     * so setRecheckInterval or setPendingTimeout called before any addSku throws; addSku itself is
     * fine because it adds before calling this.
     */
    public static IapService getInstance() {
        if(instance == null) {
            throw new RuntimeException("You have to call HMTIap.init(applicationContext, applicationId) first!!!");
        }

        if(skus.isEmpty()) {
            throw new RuntimeException("You have to call HMTIap.addSku(skuId) first!!!");
        }

        return instance;
    }

    /**
     * Skips the SKU check so that init can return the config before any SKU exists.
     */
    private static IapConfig ensureInstance() {
        if (instance == null) {
            instance = new IapManager();
        }
        return ((IapConfig) instance);
    }

    private long readLastCheckTime() {
        return PrefHelper.getInstance().getLongOne(PAID_LAST_CHECK_TIMESTAMP_PREFERENCE_KEY);
    }

    private String readOrderStatus() {
        return PrefHelper.getInstance().getString(PAID_ORDER_STATUS_PREFERENCE_KEY, "");
    }

    private String readToken() {
        return PrefHelper.getInstance().getString(PAID_TOKEN_PREFERENCE_KEY, "");
    }

    private boolean readAckStatus() {
        return PrefHelper.getInstance().getBooleanOrTrue(PAID_ACK_STATUS_PREFERENCE_KEY);
    }

    /**
     * Age compared to outdateMillis with a strict greater-than, while isFresh uses a strict
     * less-than. An age exactly equal to outdateMillis is therefore consumed by the live checks
     * but kept by the offline check.
     */
    private boolean isOutdated() {
        long purchaseTime = PrefHelper.getInstance().getLongOne(PAID_TIMESTAMP_PREFERENCE_KEY);
        return currentTime() - purchaseTime > outdateMillis;
    }

    private void saveLastCheckTime() {
        PrefHelper.getInstance().putLong(PAID_LAST_CHECK_TIMESTAMP_PREFERENCE_KEY,  currentTime());
    }

    private long readPurchaseTime() {
        return PrefHelper.getInstance().getLongOne(PAID_TIMESTAMP_PREFERENCE_KEY);
    }

    @Override
    public IapConfig setRecheckInterval(long interval) {
        recheckIntervalMs = interval;
        return ((IapConfig) getInstance());
    }

    /**
     * Must run before anything else, because every read and write here goes through
     * PrefHelper.getInstance().
     */
    public static IapConfig init(Application application, String applicationId) {
        PrefHelper.init(application, applicationId);
        return ensureInstance();
    }

    /**
     * Setting the last-check time to 0 makes now - 0 exceed the interval, so the next offline
     * check rechecks at once.
     */
    private void scheduleRecheck() {
        debugLog("addPurchaseRecheckSchedule");
        PrefHelper.getInstance().putBoolean(PAID_SHOULD_RECHECK_PREFERENCE_KEY, true);
        PrefHelper.getInstance().putLong(PAID_LAST_CHECK_TIMESTAMP_PREFERENCE_KEY,  0);
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Walks the queried purchases in order and stops at the first usable one. Outdated purchases
     * (when checkOutdate is set) and pending ones past pendingTimeoutMs are consumed and skipped.
     * When nothing qualifies, the saved record is left as it was.
     */
    private void handlePurchases(Context context, List<com.android.billingclient.api.Purchase> purchases) {
        for(com.android.billingclient.api.Purchase purchase: purchases) {
            debugLog("checking " + purchase.getOrderId());
            debugLog("state " + purchase.getPurchaseState());
            if (checkOutdate && !isFresh(purchase)) {
                debugLog("Remove " + purchase.getOrderId() + " because outdate");
                removePurchase(context, purchase.getPurchaseToken());
            } else if (purchase.getPurchaseState() != 2) {
                debugLog("use " + purchase.getOrderId() + " because is PURCHASED");
                // savePurchaseDetail writes PURCHASED only for state 1, so a state other than 1 or
                // 2 is taken here but saved as PENDING.
                savePurchaseDetail(purchase);
                if (!purchase.isAcknowledged()) {
                    debugLog("send ack " + purchase.getOrderId() + " because is PURCHASED but not ack");
                    acknowledgePurchase(context, purchase);
                }
                break; // Got valid purchase so break out
            } else {
                debugLog(purchase.getOrderId() + " is PENDING");
                // Age is measured from the store's purchase time; with the default timeout, a
                // pending purchase made three minutes ago is consumed.
                if ((currentTime() - purchase.getPurchaseTime()) > pendingTimeoutMs) {
                    debugLog("remove " + purchase.getOrderId() + " because expired PENDING");
                    removePurchase(context, purchase.getPurchaseToken());
                } else {
                    debugLog("use " + purchase.getOrderId() + " because not expired PENDING, check later");
                    savePurchaseDetail(purchase);
                    break;
                }
            }
        }
    }

    @Override
    public IapConfig setPendingTimeout(long pendingTimeout) {
        pendingTimeoutMs = pendingTimeout;
        return ((IapConfig) getInstance());
    }


    /**
     * Synchronous query for in-app purchases; a null list becomes an empty one, so callers can
     * loop without checking for null.
     */
    private List<com.android.billingclient.api.Purchase> queryPurchases(Context context) {
        com.android.billingclient.api.Purchase.PurchasesResult queryBuilder = getBillingClient(context).queryPurchases("inapp");
        List<com.android.billingclient.api.Purchase> targetPurchases = new ArrayList<com.android.billingclient.api.Purchase>();
        if (queryBuilder.getPurchasesList() != null) {
            return queryBuilder.getPurchasesList();
        } else {
            return targetPurchases;
        }
    }

    @Override
    public IapConfig addSku(String sku) {
        // Duplicates are not filtered, so the same id added twice is sent twice.
        skus.add(sku);
        return ((IapConfig) getInstance());
    }

    @Override
    public boolean isPurchased(Context context) {
        // Delegates with no callbacks, so it returns true for an unexpired pending record as well
        // as for a paid one.
        return getInstance().checkPurchaseOffline(context, null, null, null);
    }

    @Override
    public boolean checkPurchaseOffline(Context context, Callback paidCallback, Callback pendingCallback, Callback unpaidCallback) {
        debugLog("isPurchasedCheckOffline");
        if (readToken().isEmpty()) {
            debugLog("Not have any purchase saved");

            notifyCallback(unpaidCallback);
            return false;
        } else {
            if (!readOrderStatus().equals(PURCHASED)) {
                if ((currentTime() - readPurchaseTime()) > pendingTimeoutMs) {
                    debugLog("Order status is not complete but expired, remove it");
                    removePurchase(context, readToken());
                    clearPurchaseRecord();

                    notifyCallback(unpaidCallback);
                    return false;
                } else {
                    // The time is saved before the recheck starts, so checks within the interval
                    // skip it even while the recheck is in flight. Example: last check 5000 ms ago
                    // with the default 10000 means no recheck.
                    if ((currentTime() - readLastCheckTime()) > recheckIntervalMs) {
                        debugLog("Recheck pending purchase");
                        saveLastCheckTime();
                        recheckPurchase(context);
                    } else {
                        debugLog("Last check time too short");
                    }

                    notifyCallback(pendingCallback);
                    return true;
                }
            } else {
                // Retries acknowledgement on the same throttle; paidCallback still fires whether
                // or not the ack has succeeded.
                if (!readAckStatus()) {
                    if ((currentTime() - readLastCheckTime()) > recheckIntervalMs) {
                        debugLog("Purchased not ack yet, begin send ack for purchase");
                        saveLastCheckTime();
                        acknowledgeToken(context, readToken());
                    } else {
                        debugLog("Last check ack time too short");
                    }
                }

                // Purchased but outdated
                if (checkOutdate && isOutdated()) {
                    debugLog("Purchase is outdate, remove it");
                    removePurchase(context, readToken());
                    clearPurchaseRecord();

                    notifyCallback(unpaidCallback);
                    return false;
                }

                notifyCallback(paidCallback);
                return true;
            }
        }
    }

    @Override
    public String getOrderStatus() {
        return PrefHelper.getInstance().getStringOrEmpty(PAID_ORDER_STATUS_PREFERENCE_KEY);
    }

    /**
     * Silent, unlike the processPurchase path: success sets the ack flag but does not run
     * purchaseCallback.
     */
    private void acknowledgePurchase(Context context, com.android.billingclient.api.Purchase purchase) {
        sendAckRequest(context, purchase, true);
    }

    @Override
    public void checkPurchaseOnline(Context context, Callback paidCallback, Callback pendingCallback, Callback unpaidCallback) {
        debugLog("Start online check");

        connectBilling(context, () -> {
            List<com.android.billingclient.api.Purchase> purchases = queryPurchases(context);

            com.android.billingclient.api.Purchase targetPurchase = findValidPurchase(context, purchases);

            if (targetPurchase != null) {
                savePurchaseDetail(targetPurchase);

                // Any kept state other than 1, normally pending, goes to pendingCallback.
                if (targetPurchase.getPurchaseState() == 1) {  // Purchased
                    notifyCallback(paidCallback);
                } else {    // Pending
                    notifyCallback(pendingCallback);
                }
            } else {
                clearPurchaseRecord();
                notifyCallback(unpaidCallback);
            }
        });
    }

    /**
     * Overwrites the single saved record and leaves the last-check time unchanged.
     */
    private void savePurchaseDetail(com.android.billingclient.api.Purchase purchase) {
        debugLog("------------------------------------------");
        debugLog("Save purchase detail: ");
        debugLog(purchase.getOriginalJson());
        debugLog("------------------------------------------");

        String status = purchase.getPurchaseState() == 1 ? PURCHASED : PENDING;

        saveAckStatus(purchase.isAcknowledged());
        PrefHelper.getInstance().putLong(PAID_TIMESTAMP_PREFERENCE_KEY, purchase.getPurchaseTime());
        PrefHelper.getInstance().putString(PAID_TOKEN_PREFERENCE_KEY, purchase.getPurchaseToken());
        PrefHelper.getInstance().putString(PAID_ORDER_ID_PREFERENCE_KEY, purchase.getOrderId());
        PrefHelper.getInstance().putString(PAID_ORDER_STATUS_PREFERENCE_KEY, status);
    }

    private void handlePurchaseUpdate(Context context, BillingResult billingResult, List<com.android.billingclient.api.Purchase> list) {
        // Only a response code of 0 with a non-null list is processed. Several purchases in one
        // update overwrite the saved record in turn, so the last one wins.
        if (billingResult.getResponseCode() == 0
                && list != null) {
            for (com.android.billingclient.api.Purchase purchase : list) {
                processPurchase(context, purchase);
            }
        } else {
            billingResult.getResponseCode();
        }
    }

    /**
     * Makes the same choice as handlePurchases, with the same consumes and acknowledgement, but
     * returns the purchase instead of saving it, or null when none qualifies.
     */
    private com.android.billingclient.api.Purchase findValidPurchase(Context context, List<com.android.billingclient.api.Purchase> purchases) {
        com.android.billingclient.api.Purchase targetPurchase = null;
        for(com.android.billingclient.api.Purchase purchase: purchases) {
            debugLog("checking " + purchase.getOrderId());
            debugLog("state " + purchase.getPurchaseState());
            if (checkOutdate && !isFresh(purchase)) {
                debugLog("Remove " + purchase.getOrderId() + " because outdate");
                removePurchase(context, purchase.getPurchaseToken());
            } else if (purchase.getPurchaseState() != 2) {
                targetPurchase = purchase;
                debugLog("use " + purchase.getOrderId() + " because is PURCHASED");
                if (!targetPurchase.isAcknowledged()) {
                    debugLog("send ack " + purchase.getOrderId() + " because is PURCHASED but not ack");
                    acknowledgePurchase(context, targetPurchase);
                }
                break; // Got valid purchase so break out
            } else {
                debugLog(purchase.getOrderId() + " is PENDING");
                if ((currentTime() - purchase.getPurchaseTime()) > pendingTimeoutMs) {
                    debugLog("remove " + purchase.getOrderId() + " because expired PENDING");
                    removePurchase(context, purchase.getPurchaseToken());
                } else {
                    debugLog("use " + purchase.getOrderId() + " because not expired PENDING, check later");
                    targetPurchase = purchase;
                    break; // Got valid purchase so break out
                }
            }
        }
        return targetPurchase;
    }


    /**
     * Acknowledges by the stored token when no Purchase object is at hand. The flag is set only on
     * a response code of 0, so a failure leaves it false for the next check past the interval.
     */
    private void acknowledgeToken(Context context, String token) {
        AcknowledgePurchaseParams.Builder params_builder = AcknowledgePurchaseParams.newBuilder();
        params_builder.setPurchaseToken(token);
        final AcknowledgePurchaseParams params = params_builder.build();
        connectBilling(context, () -> {
            debugLog("Send ack request");
            getBillingClient(context).acknowledgePurchase(params, billingResult -> {
                if (billingResult.getResponseCode() == 0) {
                    saveAckStatus(true);
                }
            });
        });
    }

    private void debugLog(String message) {
        if(debug) {
            Log.d("HMTIap", "Debug " + message);
        }
    }

    @Override
    public long getPurchaseTime() {
        return PrefHelper.getInstance().getLongOne(PAID_TIMESTAMP_PREFERENCE_KEY);
    }

    private boolean isFresh(com.android.billingclient.api.Purchase purchase) {
        return (currentTime() - purchase.getPurchaseTime()) < outdateMillis;
    }

    /**
     * Starts a connection on every call and runs doCallback only on a response code of 0;
     * otherwise it shows the debug message as a toast. A disconnect is only logged, and nothing is
     * retried.
     */
    private void connectBilling(Context context, Callback doCallback) {
        getBillingClient(context).startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    if(doCallback != null) {
                        debugLog("onBillingSetupFinished successConnected");
                        doCallback.run();
                    }
                } else {
                    Toast.makeText(context, billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                debugLog("onBillingServiceDisconnected");
            }
        });
    }

    @Override
    public void startPurchase(Context context, Activity activity, Callback doCallback) {
        debugLog("Start purchase progress");
        // Nothing is bought if the details query returns no entries or activity is null.
        purchaseCallback = doCallback;
        querySkuDetails(context, activity);
    }

    private void saveAckStatus(boolean status) {
        debugLog("Save ack status " + status);
        PrefHelper.getInstance().putBoolean(PAID_ACK_STATUS_PREFERENCE_KEY, status);
    }

    /**
     * Consumes asynchronously, so the one-time product no longer counts as owned in later queries;
     * the empty listener leaves the result unobserved.
     */
    private void removePurchase(Context context, String token) {
        if (!dryRun) {
            ConsumeParams.Builder removeBuilder = ConsumeParams.newBuilder();
            removeBuilder.setPurchaseToken(token);
            ConsumeParams params = removeBuilder.build();

            ConsumeResponseListener consumeResponseListener = (billingResult, s) -> {};
            getBillingClient(context).consumeAsync(params, consumeResponseListener);
        } else {
            debugLog("Dry run remove purchase " + token);
        }
    }

    /**
     * Sends all registered SKUs as in-app products and launches the flow for the first returned
     * detail, so with several SKUs the order of the returned list decides which one is offered.
     */
    private void querySkuDetails(Context context, Activity activity) {
        SkuDetailsParams.Builder params_builder = SkuDetailsParams.newBuilder();
        params_builder.setSkusList(skus);
        params_builder.setType("inapp");

        getBillingClient(context).querySkuDetailsAsync(params_builder.build(), (billingResult, list) -> {
            debugLog(billingResult.getDebugMessage());
            debugLog("Code billingResult " + billingResult.getResponseCode());
            if(list != null) {
                if (!list.isEmpty()) {
                    debugLog("Sku detail list size " + list.size());
                    if(activity != null) {
                        launchBillingFlow(context, list.get(0), activity);
                    }
                }
            } else {
                debugLog("Sku detail list null");
            }
        });
    }

    /**
     * The outcome arrives through the purchase listener in handlePurchaseUpdate, not through the
     * returned result.
     */
    private void launchBillingFlow(Context context, com.android.billingclient.api.SkuDetails skuDetails, Activity activity) {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(skuDetails);
        BillingFlowParams flowParams = builder.build();

        getBillingClient(context).launchBillingFlow(activity, flowParams).getResponseCode();
    }

    /**
     * State 1 is saved, then acknowledged, and purchaseCallback runs after the ack succeeds. Any
     * other state is saved, a recheck is scheduled and purchaseCallback runs at once, so callers
     * see completion for pending purchases too.
     */
    private void processPurchase(Context context, com.android.billingclient.api.Purchase purchase) {
        if (purchase.getPurchaseState() == 1) {
            savePurchaseDetail(purchase);
            sendAckRequest(context, purchase, false);
        } else {
            scheduleRecheck();
            savePurchaseDetail(purchase);
            notifyCallback(purchaseCallback);
        }
    }

    /**
     * silentMode is false from processPurchase, so purchaseCallback runs after a successful ack;
     * acknowledgePurchase passes true.
     */
    private void sendAckRequest(Context context, com.android.billingclient.api.Purchase purchase, boolean silentMode) {
        AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
        builder.setPurchaseToken(purchase.getPurchaseToken());
        final AcknowledgePurchaseParams params = builder.build();
        connectBilling(context, () -> {
            debugLog("Send ack request");
            getBillingClient(context).acknowledgePurchase(params, billingResult -> {
                if (billingResult.getResponseCode() == 0) {
                    saveAckStatus(true);
                    if (!silentMode) {
                        notifyCallback(purchaseCallback);
                    }
                }
            });
        });
    }

    /**
     * Makes every callback parameter optional, as isPurchased relies on by passing nulls.
     */
    private void notifyCallback(Callback callback) {
        if(callback != null) {
            callback.run();
        }
    }

    @Override
    public String getOrderId() {
        return PrefHelper.getInstance().getStringOrEmpty(PAID_ORDER_ID_PREFERENCE_KEY);
    }
}
