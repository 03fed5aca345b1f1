/*
 * Chained setup calls that register SKU ids and set the recheck interval and pending timeout in
 * milliseconds.
 */
package app.iap;

public interface IapConfig {
    IapConfig addSku(String skuId);
    IapConfig setRecheckInterval(long recheckInterval);
    IapConfig setPendingTimeout(long pendingTimeout);
}
