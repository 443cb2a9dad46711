// Stand-in for Play Billing's Purchase: a purchase held by the billing stand-in.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public BillingResult getBillingResult() { return billingResult; }
        public int getResponseCode() { return billingResult.getResponseCode(); }
        public List<Purchase> getPurchasesList() { return purchasesList; }
    }

    private final String sku;
    private final String skuType;
    private final String purchaseToken;
    private final String orderId;
    private final String signature;
    boolean acknowledged;

    Purchase(String sku, String skuType, String purchaseToken, String orderId, String signature) {
        this.sku = sku;
        this.skuType = skuType;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.signature = signature;
    }

    public String getSku() { return sku; }
    String getSkuType() { return skuType; }
    public String getPurchaseToken() { return purchaseToken; }
    public String getOrderId() { return orderId; }
    public String getSignature() { return signature; }
    /**
     * Always PURCHASED in this stub; Play Billing reports PENDING for a purchase that is not yet
     * paid.
     */
    public int getPurchaseState() { return PurchaseState.PURCHASED; }
    public boolean isAcknowledged() { return acknowledged; }
    /** A subscription held by the stand-in renews until it is consumed. */
    public boolean isAutoRenewing() { return BillingClient.SkuType.SUBS.equals(skuType); }
}
