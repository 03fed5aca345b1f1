package app.iap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.a;
import com.android.billingclient.api.c;
import com.android.billingclient.api.e;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.m_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.common.helper.Callback;
import app.common.helper.PrefHelper;

public class IapManager implements IapConfig, IapService {
    private static final String PURCHASED = "PURCHASED";
    private static final String PENDING = "PENDING";

    private static final String PAID_TIMESTAMP_PREFERENCE_KEY = "IAP_PAID_TIMESTAMP_PREFERENCE_KEY";
    private static final String PAID_TOKEN_PREFERENCE_KEY = "IAP_PAID_TOKEN_PREFERENCE_KEY";
    private static final String PAID_ORDER_ID_PREFERENCE_KEY = "IAP_PAID_ORDER_ID_PREFERENCE_KEY";
    private static final String PAID_ORDER_STATUS_PREFERENCE_KEY = "IAP_PAID_ORDER_STATUS_PREFERENCE_KEY";
    private static final String PAID_LAST_CHECK_TIMESTAMP_PREFERENCE_KEY = "IAP_PAID_LAST_CHECK_TIMESTAMP_PREFERENCE_KEY";
    private static final String PAID_ACK_STATUS_PREFERENCE_KEY = "IAP_PAID_ACK_STATUS_PREFERENCE_KEY";
    private static final String PAID_SHOULD_RECHECK_PREFERENCE_KEY = "IAP_PAID_SHOULD_RECHECK_PREFERENCE_KEY";

    private boolean debug = false;
    private boolean dryRun = false;

    private long pendingTimeoutMs = 120000;
    private c billingClient;
    private Callback purchaseCallback;

    private static long recheckIntervalMs = 10000;
    private static long outdateMillis = -1;
    private static boolean checkOutdate = false;

    private static final List<String> skus = new ArrayList<>();
    private static IapService instance = null;

    private IapManager() {
    }

    private c getBillingClient(Context context) {
        if(billingClient == null) {
            c.a builder = c.a(context);
            builder.a(createPurchaseListener(context));

            builder.b();

            billingClient = builder.a();
        }

        return billingClient;
    }

    private com.android.billingclient.api.k createPurchaseListener(Context context) {
        return (billingResult, list) -> {
            handlePurchaseUpdate(context, billingResult, list);
        };
    }

    private void clearPurchaseRecord() {
        saveAckStatus(false);
        PrefHelper.getInstance().putLong(PAID_TIMESTAMP_PREFERENCE_KEY, 0);
        PrefHelper.getInstance().putString(PAID_TOKEN_PREFERENCE_KEY, "");
        PrefHelper.getInstance().putString(PAID_ORDER_ID_PREFERENCE_KEY, "");
        PrefHelper.getInstance().putString(PAID_ORDER_STATUS_PREFERENCE_KEY, "");
    }

    private void recheckPurchase(Context context) {
        connectBilling(context, () -> {
            List<com.android.billingclient.api.j> purchases = queryPurchases(context);
            handlePurchases(context, purchases);
        });
    }

    public static IapService getInstance() {
        if(instance == null) {
            throw new RuntimeException("You have to call HMTIap.init(applicationContext, applicationId) first!!!");
        }

        if(skus.isEmpty()) {
            throw new RuntimeException("You have to call HMTIap.addSku(skuId) first!!!");
        }

        return instance;
    }

    private static IapConfig ensureInstance() {
        if (instance == null) {
            instance = new IapManager();
        }
        return ((IapConfig) instance);
    }

    private long readLastCheckTime() {
        return PrefHelper.getInstance().getLong(PAID_LAST_CHECK_TIMESTAMP_PREFERENCE_KEY);
    }

    private String readOrderStatus() {
        return PrefHelper.getInstance().getString(PAID_ORDER_STATUS_PREFERENCE_KEY, "");
    }

    private String readToken() {
        return PrefHelper.getInstance().getString(PAID_TOKEN_PREFERENCE_KEY, "");
    }

    private boolean readAckStatus() {
        return PrefHelper.getInstance().getBoolean(PAID_ACK_STATUS_PREFERENCE_KEY);
    }

    private boolean isOutdated() {
        long purchaseTime = PrefHelper.getInstance().getLong(PAID_TIMESTAMP_PREFERENCE_KEY);
        return currentTime() - purchaseTime > outdateMillis;
    }

    private void saveLastCheckTime() {
        PrefHelper.getInstance().putLong(PAID_LAST_CHECK_TIMESTAMP_PREFERENCE_KEY,  currentTime());
    }

    private long readPurchaseTime() {
        return PrefHelper.getInstance().getLong(PAID_TIMESTAMP_PREFERENCE_KEY);
    }

    @Override
    public IapConfig setRecheckInterval(long interval) {
        recheckIntervalMs = interval;
        return ((IapConfig) getInstance());
    }

    public static IapConfig init(Application application, String applicationId) {
        PrefHelper.init(application, applicationId);
        return ensureInstance();
    }

    private void scheduleRecheck() {
        debugLog("addPurchaseRecheckSchedule");
        PrefHelper.getInstance().putBoolean(PAID_SHOULD_RECHECK_PREFERENCE_KEY, true);
        PrefHelper.getInstance().putLong(PAID_LAST_CHECK_TIMESTAMP_PREFERENCE_KEY,  0);
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }

    private void handlePurchases(Context context, List<com.android.billingclient.api.j> purchases) {
        for(com.android.billingclient.api.j purchase: purchases) {
            debugLog("checking " + purchase.a());
            debugLog("state " + purchase.c());
            if (checkOutdate && !isFresh(purchase)) {
                debugLog("Remove " + purchase.a() + " because outdate");
                removePurchase(context, purchase.e());
            } else if (purchase.c() != 2) {
                debugLog("use " + purchase.a() + " because is PURCHASED");
                savePurchaseDetail(purchase);
                if (!purchase.g()) {
                    debugLog("send ack " + purchase.a() + " because is PURCHASED but not ack");
                    acknowledgePurchase(context, purchase);
                }
                break; // Got valid purchase so break out
            } else {
                debugLog(purchase.a() + " is PENDING");
                if ((currentTime() - purchase.d()) > pendingTimeoutMs) {
                    debugLog("remove " + purchase.a() + " because expired PENDING");
                    removePurchase(context, purchase.e());
                } else {
                    debugLog("use " + purchase.a() + " because not expired PENDING, check later");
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


    private List<com.android.billingclient.api.j> queryPurchases(Context context) {
        com.android.billingclient.api.j.a queryBuilder = getBillingClient(context).a("inapp");
        List<com.android.billingclient.api.j> targetPurchases = new ArrayList<com.android.billingclient.api.j>();
        if (queryBuilder.a() != null) {
            return queryBuilder.a();
        } else {
            return targetPurchases;
        }
    }

    @Override
    public IapConfig addSku(String sku) {
        skus.add(sku);
        return ((IapConfig) getInstance());
    }

    @Override
    public boolean isPurchased(Context context) {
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

    private void acknowledgePurchase(Context context, com.android.billingclient.api.j purchase) {
        sendAckRequest(context, purchase, true);
    }

    @Override
    public void checkPurchaseOnline(Context context, Callback paidCallback, Callback pendingCallback, Callback unpaidCallback) {
        debugLog("Start online check");

        connectBilling(context, () -> {
            List<com.android.billingclient.api.j> purchases = queryPurchases(context);

            com.android.billingclient.api.j targetPurchase = findValidPurchase(context, purchases);

            if (targetPurchase != null) {
                savePurchaseDetail(targetPurchase);

                if (targetPurchase.c() == 1) {  // Purchased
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

    private void savePurchaseDetail(com.android.billingclient.api.j purchase) {
        debugLog("------------------------------------------");
        debugLog("Save purchase detail: ");
        debugLog(purchase.b());
        debugLog("------------------------------------------");

        String status = purchase.c() == 1 ? PURCHASED : PENDING;

        saveAckStatus(purchase.g());
        PrefHelper.getInstance().putLong(PAID_TIMESTAMP_PREFERENCE_KEY, purchase.d());
        PrefHelper.getInstance().putString(PAID_TOKEN_PREFERENCE_KEY, purchase.e());
        PrefHelper.getInstance().putString(PAID_ORDER_ID_PREFERENCE_KEY, purchase.a());
        PrefHelper.getInstance().putString(PAID_ORDER_STATUS_PREFERENCE_KEY, status);
    }

    private void handlePurchaseUpdate(Context context, g billingResult, List<com.android.billingclient.api.j> list) {
        if (billingResult.b() == 0
                && list != null) {
            for (com.android.billingclient.api.j purchase : list) {
                processPurchase(context, purchase);
            }
        } else {
            billingResult.b();
        }
    }

    private com.android.billingclient.api.j findValidPurchase(Context context, List<com.android.billingclient.api.j> purchases) {
        com.android.billingclient.api.j targetPurchase = null;
        for(com.android.billingclient.api.j purchase: purchases) {
            debugLog("checking " + purchase.a());
            debugLog("state " + purchase.c());
            if (checkOutdate && !isFresh(purchase)) {
                debugLog("Remove " + purchase.a() + " because outdate");
                removePurchase(context, purchase.e());
            } else if (purchase.c() != 2) {
                targetPurchase = purchase;
                debugLog("use " + purchase.a() + " because is PURCHASED");
                if (!targetPurchase.g()) {
                    debugLog("send ack " + purchase.a() + " because is PURCHASED but not ack");
                    acknowledgePurchase(context, targetPurchase);
                }
                break; // Got valid purchase so break out
            } else {
                debugLog(purchase.a() + " is PENDING");
                if ((currentTime() - purchase.d()) > pendingTimeoutMs) {
                    debugLog("remove " + purchase.a() + " because expired PENDING");
                    removePurchase(context, purchase.e());
                } else {
                    debugLog("use " + purchase.a() + " because not expired PENDING, check later");
                    targetPurchase = purchase;
                    break; // Got valid purchase so break out
                }
            }
        }
        return targetPurchase;
    }


    private void acknowledgeToken(Context context, String token) {
        a.a_2 params_builder = a.b();
        params_builder.a(token);
        final a params = params_builder.a();
        connectBilling(context, () -> {
            debugLog("Send ack request");
            getBillingClient(context).a(params, billingResult -> {
                if (billingResult.b() == 0) {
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
        return PrefHelper.getInstance().getLong(PAID_TIMESTAMP_PREFERENCE_KEY);
    }

    private boolean isFresh(com.android.billingclient.api.j purchase) {
        return (currentTime() - purchase.d()) < outdateMillis;
    }

    private void connectBilling(Context context, Callback doCallback) {
        getBillingClient(context).a(new e() {
            @Override
            public void a(g billingResult) {
                if (billingResult.b() == 0) {
                    if(doCallback != null) {
                        debugLog("onBillingSetupFinished successConnected");
                        doCallback.run();
                    }
                } else {
                    Toast.makeText(context, billingResult.a(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void a() {
                debugLog("onBillingServiceDisconnected");
            }
        });
    }

    @Override
    public void startPurchase(Context context, Activity activity, Callback doCallback) {
        debugLog("Start purchase progress");
        purchaseCallback = doCallback;
        querySkuDetails(context, activity);
    }

    private void saveAckStatus(boolean status) {
        debugLog("Save ack status " + status);
        PrefHelper.getInstance().putBoolean(PAID_ACK_STATUS_PREFERENCE_KEY, status);
    }

    private void removePurchase(Context context, String token) {
        if (!dryRun) {
            h.a removeBuilder = h.b();
            removeBuilder.a(token);
            h params = removeBuilder.a();

            i consumeResponseListener = (billingResult, s) -> {};
            getBillingClient(context).a(params, consumeResponseListener);
        } else {
            debugLog("Dry run remove purchase " + token);
        }
    }

    private void querySkuDetails(Context context, Activity activity) {
        m_2.a params_builder = m_2.c();
        params_builder.a(skus);
        params_builder.a("inapp");

        getBillingClient(context).a(params_builder.a(), (billingResult, list) -> {
            debugLog(billingResult.a());
            debugLog("Code billingResult " + billingResult.b());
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

    private void launchBillingFlow(Context context, com.android.billingclient.api.l_2 skuDetails, Activity activity) {
        f.a builder = f.i();
        builder.a(skuDetails);
        f flowParams = builder.a();

        getBillingClient(context).a(activity, flowParams).b();
    }

    private void processPurchase(Context context, com.android.billingclient.api.j purchase) {
        if (purchase.c() == 1) {
            savePurchaseDetail(purchase);
            sendAckRequest(context, purchase, false);
        } else {
            scheduleRecheck();
            savePurchaseDetail(purchase);
            notifyCallback(purchaseCallback);
        }
    }

    private void sendAckRequest(Context context, com.android.billingclient.api.j purchase, boolean silentMode) {
        a.a_2 builder = a.b();
        builder.a(purchase.e());
        final a params = builder.a();
        connectBilling(context, () -> {
            debugLog("Send ack request");
            getBillingClient(context).a(params, billingResult -> {
                if (billingResult.b() == 0) {
                    saveAckStatus(true);
                    if (!silentMode) {
                        notifyCallback(purchaseCallback);
                    }
                }
            });
        });
    }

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
