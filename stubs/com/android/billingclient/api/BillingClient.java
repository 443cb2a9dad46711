// Stand-in for Play Billing's BillingClient: an in-process store with no Play Store behind it.
// It connects, lists the products asked for, and answers unpaid: the purchase flow is always
// cancelled. Only a test's own call to BillingStandIn.recordPurchase puts a purchase in it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing in this stub, and build does not need it, unlike Play Billing, whose build
         * throws when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Succeeds at once on the caller's thread here, and onBillingServiceDisconnected is never
     * called; Play Billing binds to the Play Store service and answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        BillingStandIn.clients.add(this);
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
        BillingStandIn.clients.remove(this);
    }

    private BillingResult notReady() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onSkuDetailsResponse(notReady(), null);
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        // Every SKU asked for is listed, whether or not it exists, unlike Play Billing, which
        // lists only the app's own products.
        for (String sku : params.getSkusList()) details.add(new SkuDetails(sku, params.getSkuType()));
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    /** Unpaid: the flow ends as if the user closed it, and no purchase is made. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return notReady();
        BillingResult result = new BillingResult(BillingResponseCode.USER_CANCELED, "No payment in the stand-in");
        listener.onPurchasesUpdated(result, null);
        return result;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(notReady(), null);
        List<Purchase> owned = new ArrayList<>();
        for (Purchase p : BillingStandIn.purchases) if (p.getSkuType().equals(skuType)) owned.add(p);
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), owned);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = BillingStandIn.find(params.getPurchaseToken());
        if (purchase != null) purchase.acknowledged = true;
        responseListener.onAcknowledgePurchaseResponse(result(purchase));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = BillingStandIn.find(params.getPurchaseToken());
        if (purchase != null) BillingStandIn.purchases.remove(purchase);
        responseListener.onConsumeResponse(result(purchase), params.getPurchaseToken());
    }

    private BillingResult result(Purchase purchase) {
        if (!ready) return notReady();
        return purchase == null
                ? new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No such purchase")
                : new BillingResult(BillingResponseCode.OK, "");
    }

    void deliver(List<Purchase> purchases) {
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }
}
